/*
 * Registers the Spring service bean productPlanDeliveryService on top of
 * ProductPlanServiceAbstractImpl, backed by a single while_ DAO injected by the bean name
 * productPlanDeliveryDao. That one object serves both as the base DAO, cast to do__2, and as the
 * plan DAO, cast to throw_. try__3 and case__2 take Object-typed masters from the superclass, cast
 * them, and call the typed saveFundAccount and reloadMaster.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.do_.if_.throw_;
import cn.jalvelin.cd.do_.if_.while_;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.service.bill.IProductPlanDeliveryService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productPlanDeliveryService")
public class ProductPlanDeliveryServiceImpl extends ProductPlanServiceAbstractImpl implements IProductPlanDeliveryService {
	private while_ productPlanDeliveryDao;
	
		
	/**
	 * The explicit name pins injection to the bean called productPlanDeliveryDao, however many
	 * beans match the type.
	 */
	@Resource(name="productPlanDeliveryDao")
	public void setProductPlanDeliveryDao(while_ productPlanDeliveryDao) {
		this.productPlanDeliveryDao = productPlanDeliveryDao;
	}

	@Override
	public do__2<ProductPlanDeliveryMaster> getBaseDao() {
		return (do__2<ProductPlanDeliveryMaster>) productPlanDeliveryDao;
	}

	@Override
	protected throw_<ProductPlanDeliveryMaster> getPlanDao() {
		// This is the same object getBaseDao returns, so it must implement both do__2 and throw_,
		// or the matching cast throws ClassCastException when called.
		return (throw_<ProductPlanDeliveryMaster>) productPlanDeliveryDao;
	}

	/**
	 * 按 id 重新加载单据
	 * @param master
	 * @return master
	 */
	protected ProductPlanDeliveryMaster reloadMaster(ProductPlanDeliveryMaster master) {
		// The result comes from getById on the stored id, cast to ProductPlanDeliveryMaster.
		return (ProductPlanDeliveryMaster) getById(master.getId());
	}
	
	protected void saveFundAccount(ProductPlanDeliveryMaster master){
		
	}

	@Override
	protected void try__3(Object master) {
		// A master that is not a ProductPlanDeliveryMaster throws ClassCastException at this cast.
		saveFundAccount((ProductPlanDeliveryMaster)master);
	}

	@Override
	protected Object case__2(Object master) {
		return reloadMaster((ProductPlanDeliveryMaster) master);
	}
}
