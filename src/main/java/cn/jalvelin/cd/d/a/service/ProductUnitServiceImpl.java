/*
 * Provides CRUD for product units through the generic base, which reaches ProductUnitDao through
 * getDao, and adds a lookup by name that returns the single unit the DAO's findByName gives.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.ProductUnitService;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ProductUnitDao;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
* 产品单位Service
*/
@Service("productUnitService")
public class ProductUnitServiceImpl extends AbstractCrudService<ProductUnit> implements ProductUnitService {

	
	private ProductUnitDao productUnitDao;
	
	@Resource
	public void setProductUnitDao(ProductUnitDao productUnitDao) {
		this.productUnitDao = productUnitDao;
	}
	@Override
	protected GenericDao<ProductUnit> getDao() {
		return productUnitDao;
	}
	
	@Override
	public ProductUnit findByName(String name) {
		return productUnitDao.findByName(name);
	}
}
