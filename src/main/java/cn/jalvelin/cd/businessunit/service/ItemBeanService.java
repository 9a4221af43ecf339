/*
 * Gives ItemBean records the inherited create, read, update and delete handling of
 * AbstractCrudService, with getCardOptions supplying the DAO. The four DAOs below are injected by
 * Spring but are not read in the methods shown.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.BusinessUnitsDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.a.dao.ProductTypeDao;
import cn.jalvelin.cd.dao.bill.ProductDeliveryDao;
import cn.jalvelin.cd.domain.base.ItemBean;
import cn.jalvelin.cd.d.base.AbstractCrudService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * The bean is registered under the name itemBeanService, so an injection point asking for that
 * name gets this instance.
 */
@Service("itemBeanService")
public  class ItemBeanService extends AbstractCrudService<ItemBean> implements cn.jalvelin.cd.d.service.ItemBeanDao {
	private ProductTypeDao productTypeDao;
	private ProductDao productDao;
	private BusinessUnitsDao businessUnitsDao;
	private ProductDeliveryDao productDeliveryDao;

	/**
	 * Fixed once when the service instance is created, not per call.
	 */
	private Date date = new Date();

	@Resource
	public void setProductDeliveryDao(ProductDeliveryDao productDeliveryDao) {
		this.productDeliveryDao = productDeliveryDao;
	}

	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setBusinessUnitsDao(BusinessUnitsDao businessUnitsDao) {
		this.businessUnitsDao = businessUnitsDao;
	}

	@Resource
	public void setProductTypeDao(ProductTypeDao productTypeDao) {
		this.productTypeDao = productTypeDao;
	}

	@Override
	protected GenericDao<ItemBean> getCardOptions() {
		// Backed by the inherited itemBeanDao, not by any of the DAOs injected here.
		return itemBeanDao;
	}


}
