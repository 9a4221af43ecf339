/*
 * Service for product cost-adjustment bills, built on the save steps in AbstractBillService.
 * prepareSave checks for an employee, warehouse and bill date, defaults the state and null
 * amounts, and drops detail lines with no usable quantity. It then requires the detail new amounts
 * to add up to the master's new amount. completeSave adjusts the cost of each line's stock detail,
 * records the returned old amount on the line, and saves a new stock detail at the new amount.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductCostAdjustDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustDetail;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.bill.ProductCostAdjustService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.number.NumberHelper;
import cn.jalvelin.cd.util.state.StateManager;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productCostAdjustService")
public class ProductCostAdjustServiceImpl extends AbstractBillService
		implements ProductCostAdjustService {

	private ProductCostAdjustDao productCostAdjustDao;

	private ProductStockDetailDao stockDetailDao;

	@Resource
	public void setStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.stockDetailDao = productStockDetailDao;
	}

	@Resource
	public void setProductCostAdjustDao(
			ProductCostAdjustDao productCostAdjustDao) {
		this.productCostAdjustDao = productCostAdjustDao;
	}

	protected ProductCostAdjustMaster findRecord(ProductCostAdjustMaster master) {
		return (ProductCostAdjustMaster) this.getById(master.getId());
	}

	protected void validateMaster(ProductCostAdjustMaster master) {

		if (master == null) {
			// A null master fails with a BusinessException built without any message key.
			throw new BusinessException();
		}
		if ((master.getEmployee() == null)
				|| (master.getEmployee().getId() == null)) {
			throw new BusinessException("pss.exception.empty",
					"pss.employee");
		}
		if ((master.getWarehouse() == null)
				|| (master.getWarehouse().getId() == null)) {
			throw new BusinessException("pss.exception.empty",
					"pss.warehouse");
		}
		if (master.getBillDate() == null) {
			throw new BusinessException("pss.exception.empty",
					"pss.datescape");
		}
		if (master.getState() == null) {
			master.setState(StateManager.getDefaultState());
		}
		// Zeroing nulls here lets the compareTo below work on a bill that has no amounts.
		master.setNewAmount(NumberHelper.nullToZero(master.getNewAmount()));
		master.setOldAmount(NumberHelper.nullToZero(master.getOldAmount()));

		BigDecimal newAmount = sumNewAmounts(master);
		// compareTo ignores scale, so 10.0 and 10.00 match. Any other difference in value fails
		// with the noteq message.
		int fact = newAmount.compareTo(master.getNewAmount());
		if (fact != 0)
			throw new BusinessException("pss.exception.noteq",
					"pss.amount", "pss.detail");
	}

	/**
	 * Also edits the details: it removes bad lines, numbers the rest from 0 and links each one to
	 * the master. The summed total is its result.
	 */
	private BigDecimal sumNewAmounts(ProductCostAdjustMaster master) {
		BigDecimal total = BigDecimal.ZERO ;
		List<ProductCostAdjustDetail> details = master.getDetails();
		if ((details != null)) {

			for (int i = 0; i < details.size(); i++) {
				ProductCostAdjustDetail detail1 = details.get(i);
				if ((detail1.getQuantity() == null)
						|| (detail1.getQuantity().intValue() < 1)) {
					details.remove(i);
					// Stepping back after a removal makes the element that shifted into slot i get
					// checked as well.
					i--;
				}
			}
			if(details.size()>0){
				int order = 0;
				for (ProductCostAdjustDetail detail : details) {
					detail.setOrders(order++);
					detail.setMaster(master);
					// A null new amount adds zero.
					total = total.add(NumberHelper.nullToZero(detail.getNewAmount()));
				}
				return total;
			}else{
				// A list that becomes empty after filtering fails the same way as a null list.
				throw new BusinessException("pss.exception.empty",
						"pss.detail");
			}
			
		} else {
			throw new BusinessException("pss.exception.empty",
					"pss.detail");
		}
	}

	protected void updateStockDetails(ProductCostAdjustMaster master) {
		Warehouse warehouse = master.getWarehouse();
		for (ProductCostAdjustDetail detail : master.getDetails()) {
			// adjustCost receives the integer part of the quantity and the line's linked stock
			// detail id. Its return value is kept as the line's old amount.
			BigDecimal oldAmount = stockDetailDao.adjustCost(
					warehouse, detail.getProduct(),
					new BigDecimal(detail.getQuantity().intValue()),
					detail.getStockDetailID());
			detail.setOldAmount(oldAmount);

			// The new stock detail carries the same truncated quantity and the line's new amount.
			ProductStockDetail psdetail = new ProductStockDetail(warehouse,
					detail.getProduct(),
					new BigDecimal(detail.getQuantity().intValue()),
					detail.getNewAmount());
			stockDetailDao.save(psdetail);

		}
	}

	@Override
	protected GenericDao<ProductCostAdjustMaster> getDao() {
		return productCostAdjustDao;
	}

	@Override
	protected void completeSave(Object master) {
		updateStockDetails((ProductCostAdjustMaster) master);

	}

	@Override
	protected void prepareSave(Object master) {
		validateMaster((ProductCostAdjustMaster) master);

	}

	@Override
	protected Object loadRecord(Object master) {
		return findRecord((ProductCostAdjustMaster) master);
	}

}
