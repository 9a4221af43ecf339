/*
 * Serves purchase plans by giving the shared ProductPlanService the purchase plan DAO. The same
 * DAO is both the generic bill DAO and the plan DAO for queries and counts. Nothing runs before a
 * save. Loading by id uses the inherited findById, with a cast back to the purchase plan type.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.dao.bill2.ProductPlanPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.service.bill.IProductPlanPurchaseService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service("productPlanPurchaseService")
public class ProductPlanPurchaseService extends
		ProductPlanService implements
		IProductPlanPurchaseService {

	private ProductPlanPurchaseDao productPlanPurchaseDao;

	@Resource
	public void setProductPlanPurchaseDao(
			ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}

	@Override
	public GenericDao<ProductPlanPurchaseMaster> getDao() {
		return productPlanPurchaseDao;
	}

	@Override
	protected ProductPlanCommonDao<ProductPlanPurchaseMaster> getPlanDao() {
		return productPlanPurchaseDao;
	}

	/**
	 * The cast assumes findById returns a purchase plan for this id.
	 */
	protected ProductPlanPurchaseMaster loadPlan(ProductPlanPurchaseMaster master) {
		return (ProductPlanPurchaseMaster) this.findById(master.getId());
	}

	/**
	 * No checks run before a purchase plan is saved; doBeforeSave reaches only this empty method.
	 */
	protected void onBeforeSave(ProductPlanPurchaseMaster t) {
	}

	@Override
	protected void doBeforeSave(Object t) {
		onBeforeSave((ProductPlanPurchaseMaster) t);
	}

	@Override
	protected Object loadById(Object t) {
		return loadPlan((ProductPlanPurchaseMaster) t);
	}

}
