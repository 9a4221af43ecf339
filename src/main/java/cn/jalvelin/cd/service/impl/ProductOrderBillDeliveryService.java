/*
 * Serves delivery order bills by giving the shared order-bill flow in ProductOrderBillService the
 * delivery order DAO, the delivery plan DAO and a fund account DAO. The inherited flow calls the
 * Object-typed or base-typed bridge methods at the bottom, which cast to
 * ProductOrderBillDeliveryMaster and forward to the typed methods above; any other master type
 * fails with ClassCastException. On save, accounting moves the paid amount through the fund
 * account and the business unit's receivable. Updating is refused. Settling first runs the
 * inherited settle, then fills missing completed quantities with zero.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.base.FundAccountDao;
import cn.jalvelin.cd.dao.bill.ProductOrderBillDeliveryDao;
import cn.jalvelin.cd.dao.bill.ProductPlanCommonDao;
import cn.jalvelin.cd.dao.bill.ProductPlanDeliveryDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductOrderBillDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductOrderBillMaster;
import cn.jalvelin.cd.domain.bill.ProductPlanDeliveryMaster;
import cn.jalvelin.cd.service.bill.IProductOrderBillDeliveryService;
import cn.jalvelin.cd.util.number.NumberUtil;
import cn.jalvelin.cd.util.query.ObjectQuery;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@SuppressWarnings("all")
@Service("productOrderBillDeliveryService")
public class ProductOrderBillDeliveryService extends ProductOrderBillService implements IProductOrderBillDeliveryService {

	private ProductOrderBillDeliveryDao productOrderBillDeliveryDao;
	/**
	 * Only postAccounting uses this DAO.
	 */
	private FundAccountDao fundAccountDao;
	private ProductPlanDeliveryDao productPlanDeliveryDao;

	@Resource
	public void setProductOrderBillDeliveryDao(
			ProductOrderBillDeliveryDao productOrderBillDeliveryDao) {
		this.productOrderBillDeliveryDao = productOrderBillDeliveryDao;
	}

	@Resource
	public void setProductPlanDeliveryDao(
			ProductPlanDeliveryDao productPlanDeliveryDao) {
		this.productPlanDeliveryDao = productPlanDeliveryDao;
	}

	@Resource
	public void setFundAccountDao(FundAccountDao fundAccountDao) {
		this.fundAccountDao = fundAccountDao;
	}

    /**
     * Plain and filtered listing both go straight to the delivery order DAO, with nothing done to
     * the results.
     */
    @Override
    public List<ProductOrderBillDeliveryMaster> queryMasters(
            ObjectQuery objectQuery) {
        return productOrderBillDeliveryDao.queryMasters(objectQuery);
    }

    @Override
    public List<ProductOrderBillDeliveryMaster> queryMastersByFilter(
            ObjectQuery objectQuery) {
        return productOrderBillDeliveryDao.queryMastersByFilter(objectQuery);
    }

	/**
	 * Always throws, with a message saying update is not supported yet, so update(Object) can
	 * never change a delivery order bill.
	 */
	public void updateMaster(ProductOrderBillDeliveryMaster master) {
		throw new RuntimeException("更新暂不支持");
	}

	/**
	 * The inherited generic save and load work on this DAO.
	 */
	@Override
	protected GenericDao<ProductOrderBillDeliveryMaster> getDao() {
		return productOrderBillDeliveryDao;
	}

	/**
	 * The parent's buildMemoText uses this DAO to turn linked plan quantities into memo text.
	 */
	@Override
	protected ProductPlanCommonDao<ProductPlanDeliveryMaster> getPlanDao() {
		return productPlanDeliveryDao;
	}

	/**
	 * The paid amount enters the fund account and lowers the business unit's receivable, dated by
	 * the bill date.
	 */
	protected void postAccounting(ProductOrderBillDeliveryMaster master) {
		// The fund account call gets the negated paid amount, with null read as zero, so paid 200
		// is passed as -200. The receivable call gets paid unchanged, together with the bill date.
		fundAccountDao.reduceBalance(master.getFundAccount().getId(),
				NumberUtil.nullToZero(master.getPaid()).negate());
		businessUnitsDao.reduceReceivableWithDate(master.getBusinessUnit().getId(),
				master.getPaid(), master.getBillDate());
	}

	/**
	 * Only the id of the argument is read; the result is a fresh copy from the DAO.
	 */
	protected ProductOrderBillDeliveryMaster loadMaster(ProductOrderBillDeliveryMaster master) {
		return productOrderBillDeliveryDao.getById(master.getId());
	}


    /**
     * A null DAO result, such as when nothing was delivered for this warehouse and product, comes
     * back as zero rather than null.
     */
    @Override
    public BigDecimal queryOrderDeliveredQty(Warehouse warehouse, Product product) {
        return NumberUtil.nullToZero(productOrderBillDeliveryDao
                .queryOrderDeliveredQty(warehouse, product));
    }

    /**
     * Calling super.settle reaches the parent's settle directly, so it does not loop back into
     * settle(Object) below. Afterwards each detail whose completeQuantity is null gets zero, so
     * completed quantities of null and 5 become 0 and 5. Returns true unless an exception is
     * thrown.
     */
    public Boolean initCompleteQuantities(ProductOrderBillDeliveryMaster master){
    	super.settle(master);
        for (int i = 0; i < master.getDetails().size(); i++) {
            if(master.getDetails().get(i).getCompleteQuantity() == null){
                master.getDetails().get(i).setCompleteQuantity(BigDecimal.ZERO);
            }
        }
        return true;
    }

	/**
	 * ProductOrderBillService.validate calls this bridge, and it forwards to the delivery overload
	 * above.
	 */
	@Override
	protected void postAccounting(ProductOrderBillMaster master) {
		postAccounting((ProductOrderBillDeliveryMaster) master);
	}

	@Override
	public void update(Object t) {
		updateMaster((ProductOrderBillDeliveryMaster) t);
	}

	@Override
	protected Object loadById(Object t) {
		return loadMaster((ProductOrderBillDeliveryMaster) t);
	}

	/**
	 * Settling a delivery bill means the inherited settle plus the zero-filling in
	 * initCompleteQuantities.
	 */
	@Override
	public Boolean settle(Object obj){
		return initCompleteQuantities((ProductOrderBillDeliveryMaster) obj);
	}

}
