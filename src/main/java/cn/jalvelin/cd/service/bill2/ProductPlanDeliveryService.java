/*
 * Spring service for delivery production plans that uses one ProductPlanDeliveryDao as both its
 * card DAO and its plan DAO. A master is reloaded through getById, which throws when the id is
 * unknown. Neither audit nor discard changes any balance.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductBillDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productPlanDeliveryService")
public class ProductPlanDeliveryService extends AbstractProductPlanService<ProductPlanDeliveryMaster>
		implements cn.jalvelin.cd.service.bill.ProductPlanDeliveryService {
	private ProductPlanDeliveryDao productPlanDeliveryDao;

	/**
	 * Injected by the bean name productPlanDeliveryDao.
	 */
	@Resource(name = "productPlanDeliveryDao")
	public void setProductPlanDeliveryDao(ProductPlanDeliveryDao productPlanDeliveryDao) {
		this.productPlanDeliveryDao = productPlanDeliveryDao;
	}

	@Override
	public GenericDao<ProductPlanDeliveryMaster> getCardOptions() {
		return productPlanDeliveryDao;
	}

	@Override
	protected ProductBillDao<ProductPlanDeliveryMaster> getPlanDao() {
		return productPlanDeliveryDao;
	}

	@Override
	protected ProductPlanDeliveryMaster loadDbMaster(ProductPlanDeliveryMaster master) {
		return this.getById(master.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "ProductPlanDeliveryMaster";
	}

	/**
	 * Left empty: an audited plan posts nothing.
	 */
	@Override
	protected void applyBill(ProductPlanDeliveryMaster master) {
	}

	/**
	 * Discarding likewise has no side effects here.
	 */
	@Override
	protected void onDiscard(ProductPlanDeliveryMaster master) {
	}

	protected ProductPlanDeliveryMaster newMaster() {
		return new ProductPlanDeliveryMaster();
	}

	@Override
	protected ProductPlanDeliveryMaster newBill() {
		// New bills come from newMaster, so both creation paths yield a fresh
		// ProductPlanDeliveryMaster.
		return this.newMaster();
	}
}
