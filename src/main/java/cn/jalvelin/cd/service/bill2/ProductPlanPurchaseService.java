/*
 * Spring service for purchase production plans. The injected ProductPlanPurchaseDao serves as both
 * card DAO and plan DAO, masters reload through getById, and audit and discard post nothing.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.dao.bill.ProductPlanPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productPlanPurchaseService")
public class ProductPlanPurchaseService extends AbstractProductPlanService<ProductPlanPurchaseMaster> implements
		cn.jalvelin.cd.service.bill.ProductPlanPurchaseService {
	
	private ProductPlanPurchaseDao productPlanPurchaseDao;
	
	@Resource
	public void setProductPlanPurchaseDao(
			ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}

	@Override
	public GenericDao<ProductPlanPurchaseMaster> getCardOptions() {
		return productPlanPurchaseDao;
	}

	@Override
	protected ProductBillDao<ProductPlanPurchaseMaster> getPlanDao() {
		return productPlanPurchaseDao;
	}

	@Override
	protected ProductPlanPurchaseMaster loadDbMaster(ProductPlanPurchaseMaster master) {
		// getById throws a not-exist message when the id has no record, so a null master is never
		// returned.
		return this.getById(master.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "ProductPlanPurchaseMaster";
	}

	/**
	 * Left empty: an audited plan posts nothing.
	 */
	@Override
	protected void applyBill(ProductPlanPurchaseMaster master) {
	}

	/**
	 * Discarding likewise has no side effects here.
	 */
	@Override
	protected void onDiscard(ProductPlanPurchaseMaster master) {
	}

	protected ProductPlanPurchaseMaster newMaster() {
		return new ProductPlanPurchaseMaster();
	}

	@Override
	protected ProductPlanPurchaseMaster newBill() {
		// Creation always goes through newMaster, which returns a fresh ProductPlanPurchaseMaster.
		return this.newMaster();
	}
}
