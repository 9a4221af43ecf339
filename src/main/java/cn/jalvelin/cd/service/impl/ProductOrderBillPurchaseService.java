/*
 * Serves purchase order bills the same way the delivery service serves delivery bills. It gives
 * the shared flow in ProductOrderBillService the purchase order DAO, the purchase plan DAO and a
 * fund account DAO. The bridge methods at the end cast base-typed arguments to
 * ProductOrderBillPurchaseMaster and forward to the typed methods. On save, accounting adds the
 * paid amount to the fund account and lowers the business unit's payable, and updates are refused.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillPurchaseDao;
import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.dao.bill2.ProductPlanPurchaseDao;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillPurchaseMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanPurchaseMaster;
import cn.jalvelin.cd.service.bill.IProductOrderBillPurchaseService;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service("productOrderBillPurchaseService")
public class ProductOrderBillPurchaseService extends ProductOrderBillService
		implements IProductOrderBillPurchaseService {

	private ProductOrderBillPurchaseDao productOrderBillPurchaseDao;
	/**
	 * Only postAccounting uses this DAO.
	 */
	private FundAccountDao fundAccountDao;
	private ProductPlanPurchaseDao productPlanPurchaseDao;

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}
	@Resource
	public void setProductPlanPurchaseDao(
			ProductPlanPurchaseDao productPlanPurchaseDao) {
		this.productPlanPurchaseDao = productPlanPurchaseDao;
	}
	@Resource
	public void setProductOrderBillPurchaseDao(ProductOrderBillPurchaseDao productOrderBillPurchaseDao) {
		this.productOrderBillPurchaseDao = productOrderBillPurchaseDao;
	}

    /**
     * Plain and filtered listing both go straight to the purchase order DAO.
     */
    @Override
    public List<ProductOrderBillPurchaseMaster> queryMasters(
            ObjectQuery objectQuery) {
        return productOrderBillPurchaseDao.queryMasters(objectQuery);
    }

    @Override
    public List<ProductOrderBillPurchaseMaster> queryMastersByFilter(
            ObjectQuery objectQuery) {
        return productOrderBillPurchaseDao.queryMastersByFilter(objectQuery);
    }

	/**
	 * Always throws, with a message saying update is not supported yet, so update(Object) always
	 * fails for purchase order bills.
	 */
	public void updateMaster(ProductOrderBillPurchaseMaster master) {
		throw new RuntimeException("更新暂不支持");
	}

	@Override
	protected GenericDao<ProductOrderBillPurchaseMaster> getDao() {
		return productOrderBillPurchaseDao;
	}

	/**
	 * The parent's buildMemoText reads linked plan items through this DAO.
	 */
	@Override
	protected ProductPlanCommonDao<ProductPlanPurchaseMaster> getPlanDao() {
		return productPlanPurchaseDao;
	}

	/**
	 * Paid is passed to increaseBalance as it is, with no null-to-zero step and no negation,
	 * unlike the delivery side. The payable reduction uses the same paid figure, dated by the bill
	 * date. The parent only reaches this when the bill has a fund account and a positive arap.
	 */
	protected void postAccounting(ProductOrderBillPurchaseMaster master) {
		fundAccountDao.increaseBalance(master.getFundAccount().getId(), master.getPaid());
		businessUnitsDao.reducePayableWithDate(master.getBusinessUnit().getId(),
				master.getPaid(), master.getBillDate());
	}

	/**
	 * Only the id of the argument is read; the result is a fresh copy from the DAO.
	 */
	protected ProductOrderBillPurchaseMaster loadMaster(ProductOrderBillPurchaseMaster master) {
		return productOrderBillPurchaseDao.getById(master.getId());
	}

	/**
	 * ProductOrderBillService.validate enters here, and the cast fails with ClassCastException for
	 * any other master type.
	 */
	@Override
	protected void postAccounting(ProductOrderBillMaster master) {
		postAccounting((ProductOrderBillPurchaseMaster) master);
	}

	@Override
	protected Object loadById(Object t) {
		return loadMaster((ProductOrderBillPurchaseMaster) t);
	}

	@Override
	public void update(Object t) {
		updateMaster((ProductOrderBillPurchaseMaster) t);
	}
}
