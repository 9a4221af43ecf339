/*
 * Looks up product unit conversion relations. Besides the generic CRUD base, it offers finders by
 * product id, barcode, unit id and relation id, and each one passes straight to a single DAO call
 * on productUnitRelationDao.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.ProductUnitRelationService;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.ProductUnitRelationDao;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
* 产品单位转换Service
*/
@Service("productUnitRelationService")
public class ProductUnitRelationServiceImpl extends AbstractCrudService<ProductUnitRelation> implements ProductUnitRelationService {

	private ProductUnitRelationDao  productUnitRelationDao;
	
	@Resource(name="productUnitRelationDao")
	public void setProductUnitRelationDao(
			ProductUnitRelationDao productUnitRelationDao) {
		this.productUnitRelationDao = productUnitRelationDao;
	}
	@Override
	protected GenericDao<ProductUnitRelation> getDao() {
		return productUnitRelationDao;
	}
	@Override
	public List<ProductUnitRelation> findByProductId(Long productId) {
		return productUnitRelationDao.findByProductId(productId);
	}
	@Override
	public List<ProductUnitRelation> findByBarcode(String barcode) {
		return productUnitRelationDao.findByCode(barcode);
	}
	
	@Override
	public List<ProductUnitRelation> findByUnitId(Long unitId){
		return productUnitRelationDao.findByUnitId(unitId);
	}
	@Override
	public ProductUnitRelation findByRelationId(Long relationId) {
		return productUnitRelationDao.getByRelationId(relationId);
	}
	
	
	
}
