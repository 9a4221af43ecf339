/*
 * Spring service for product model detail rows that hands productModelDetailDao to the CRUD base
 * class and refuses to save a detail when the DAO counts an existing duplicate. saveDetail
 * persists nothing; it returns that same duplicate count, so callers can test for a clash.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductModelDetailDao;
import cn.jalvelin.cd.domain.base.ProductModelDetail;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.exception.MessageException;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productModelDetailService")
public class ProductModelDetailService extends AbstractCrudService<ProductModelDetail> implements cn.jalvelin.cd.d.service.ProductModelDetailDao {
	private ProductModelDetailDao productModelDetailDao;

	@Resource
	public void setProductModelDetailDao(ProductModelDetailDao productModelDetailDao) {
		this.productModelDetailDao = productModelDetailDao;
	}

	@Override
	public GenericDao<ProductModelDetail> getCardOptions() {
		return productModelDetailDao;
	}

	@Override
	protected void checkLogic(ProductModelDetail t) {
		// The duplicate check runs before the base checks, so a clash stops the save before they
		// are reached.
		Long existRecord = productModelDetailDao.countDuplicate(t);
		if (existRecord > 0) {
			throw new MessageException("pss.exception.exist", "pss.combodetail");
		}
		super.checkLogic(t);
	}

	@Override
	public Long saveDetail(ProductModelDetail productModelDetail) {
		return productModelDetailDao.countDuplicate(productModelDetail);
	}


}
