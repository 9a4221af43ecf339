/*
 * Handles cost adjustment bills that revalue stock already held in a warehouse. checkLogic checks
 * the header, drops details with a quantity below one, numbers the rest and requires their new
 * amounts to add up to the header's new amount. applyBill records each detail's old stock value
 * and inserts a stock record at the new amount, keeping the record id on the detail. onDiscard
 * uses the saved id and old amount to reverse that.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductCostAdjustDao;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustDetail;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.math.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import cn.jalvelin.cd.service.bill.ProductCostAdjustService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;

@Service("productCostAdjustService")
public class ProductCostAdjustServiceImpl extends AbstractBillService<ProductCostAdjustMaster> implements
		ProductCostAdjustService {

	private ProductCostAdjustDao productCostAdjustDao;
	private ProductStockDetailService productStockDetailService;

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setProductCostAdjustDao(
			ProductCostAdjustDao productCostAdjustDao) {
		this.productCostAdjustDao = productCostAdjustDao;
	}

	@Override
	protected ProductCostAdjustMaster loadDbMaster(ProductCostAdjustMaster master) {
		return (ProductCostAdjustMaster) getById(master.getId());
	}

	@Override
	protected void checkLogic(ProductCostAdjustMaster master) {
		if (master == null) {
			throw new MessageException();
		}
		if (master.getEmployee() == null || master.getEmployee().getId() == null) {
			throw new MessageException("pss.exception.empty", "pss.employee");
		}
		if (master.getWarehouse() == null || master.getWarehouse().getId() == null) {
			throw new MessageException("pss.exception.empty", "pss.warehouse");
		}
		if (master.getBillDate() == null) {
			throw new MessageException("pss.exception.empty", "pss.datescape");
		}
		// Null header amounts become zero, so a bill left blank can only pass with details whose
		// new amounts also total zero.
		master.setNewAmount(NumberUtils.decimalOrZero(master.getNewAmount()));
		master.setOldAmount(NumberUtils.decimalOrZero(master.getOldAmount()));
		// Besides summing, this call prunes and renumbers the details in place.
		BigDecimal newAmount = sumNewAmounts(master);
		// compareTo ignores scale, so a header of 50 matches details of 30.00 and 20.0.
		if (newAmount.compareTo(master.getNewAmount()) != 0) {
			throw new MessageException("pss.exception.noteq", "pss.amount", "pss.detail");
		}
		super.checkLogic(master);
	}

	@Override
	protected String getMasterClassName() {
		return "ProductCostAdjustMaster";
	}

	private BigDecimal sumNewAmounts(ProductCostAdjustMaster master) {
		List<ProductCostAdjustDetail> details = master.getDetails();
		// A null list and a list left empty after pruning fail with the same message.
		if (details == null) {
			throw new MessageException("pss.exception.empty", "pss.detail");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < details.size(); i++) {
			ProductCostAdjustDetail detail = details.get(i);
			// The quantity is truncated, so 0.5 counts as 0 and is removed. Stepping i back
			// re-reads the element shifted into the freed slot: for quantities [0, 2], index 0 is
			// removed and the 2 is then checked at index 0.
			if (detail.getQuantity() == null || detail.getQuantity().intValue() < 1) {
				details.remove(i);
				i--;
			}
		}
		if (details.size() > 0) {
			int order = 0;
			for (ProductCostAdjustDetail detail : details) {
				// Orders start at 0 in list order after pruning.
				detail.setOrders(order++);
				detail.setMaster(master);
				total = total.add(NumberUtils.decimalOrZero(detail.getNewAmount()));
			}
			return total;
		} else {
			throw new MessageException("pss.exception.empty", "pss.detail");
		}

	}

	@Override
	protected void applyBill(ProductCostAdjustMaster master) {
        // 设置库存数量
        Warehouse warehouse = master.getWarehouse();
        for (ProductCostAdjustDetail detail : master.getDetails()) {

            // Each detail's old amount is read before the new amount goes in for it. The quantity is
            // truncated to a whole number.
            BigDecimal oldAmount = productStockDetailService.calcStockQuantity(warehouse,
                    detail.getProduct(), new BigDecimal(detail.getQuantity().intValue()),
                    detail.getStockDetailID(), false);
            // Kept on the detail so onDiscard can put the stock back in at this value.
            detail.setOldAmount(oldAmount);

            ProductStockDetail psdetail = new ProductStockDetail(warehouse, detail
                    .getProduct(), new BigDecimal(detail.getQuantity().intValue()), detail
                    .getNewAmount());
            productStockDetailService.insert(psdetail);
            // Stores the new record's id so onDiscard can pass it to calcStockCost.
            detail.setStockDetailID(psdetail.getId());
        }
    }

	/**
	 * Takes back what applyBill booked: the quantity goes out at the new amount and comes back in
	 * at the old one. Only a posted bill comes here (AbstractBillService.afterSave).
	 */
	@Override
	protected void onDiscard(ProductCostAdjustMaster master) {
		Warehouse warehouse = master.getWarehouse();
		for (ProductCostAdjustDetail detail : master.getDetails()) {
			// Truncated just as in applyBill, so the discard moves the same whole units that the
			// audit booked.
			BigDecimal quantity = new BigDecimal(detail.getQuantity().intValue());
			productStockDetailService.calcStockCost(warehouse, detail.getProduct(), quantity,
					detail.getNewAmount(), detail.getStockDetailID(), false);
			productStockDetailService.insert(new ProductStockDetail(warehouse,
					detail.getProduct(), quantity, detail.getOldAmount()));
		}
	}

	@Override
	protected ProductCostAdjustMaster newBill() {
		return new ProductCostAdjustMaster();
	}

	@Override
	protected GenericDao<ProductCostAdjustMaster> getCardOptions() {
		// The base class saves and loads this bill type through this DAO.
		return productCostAdjustDao;
	}

}
