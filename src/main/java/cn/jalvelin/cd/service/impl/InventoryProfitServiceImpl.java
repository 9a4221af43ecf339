/*
 * Service for inventory-profit bills, built on the save steps in AbstractBillService. prepareSave
 * sets the default state for new or stateless bills, and mergeRecord replaces the stored bill's
 * details with the incoming ones. completeSave writes one stock detail per line and, for products
 * flagged to use serial numbers, checks and stores them. loadRecord reloads the bill by id.
 * productDao and productSeriesNumberDao are inherited.
 */
package cn.jalvelin.cd.service.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.InventoryProfitDao;
import cn.jalvelin.cd.dao.bill.ProductStockDetailDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.bill.ProductSeriesNumber;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.bill.InventoryProfitService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.state.State;
import cn.jalvelin.cd.util.state.StateManager;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("inventoryProfitService")
public class InventoryProfitServiceImpl extends AbstractBillService implements
		InventoryProfitService {

	private InventoryProfitDao inventoryProfitDao;

	private ProductStockDetailDao stockDetailDao;

	@Resource
	public void setStockDetailDao(ProductStockDetailDao productStockDetailDao) {
		this.stockDetailDao = productStockDetailDao;
	}

	@Resource
	public void setInventoryProfitDao(InventoryProfitDao inventoryProfitDao) {
		this.inventoryProfitDao = inventoryProfitDao;
	}

	@Override
	public GenericDao<InventoryProfitMaster> getDao() {
		return inventoryProfitDao;
	}

	protected InventoryProfitMaster findRecord(InventoryProfitMaster master) {
		return inventoryProfitDao.getById(master.getId());
	}

	protected void applyDefaultState(InventoryProfitMaster master) {
		// A bill explicitly in State.NEW is also moved to the default state, not only a null one.
		if (master.getState() == null || State.NEW.equals(master.getState())) {
			master.setState(StateManager.getDefaultState());
		}
	}

	protected void copyDetails(InventoryProfitMaster t,
			InventoryProfitMaster dbRecord) {
		// Replacing the contents in place keeps dbRecord's own list object rather than swapping in
		// the incoming one.
		dbRecord.getDetails().clear();
		dbRecord.getDetails().addAll(t.getDetails());
	}

	protected void createStockDetails(InventoryProfitMaster master) {
		List<InventoryCommonDetail> details = master.getDetails();
		for (InventoryCommonDetail detail : details) {
			Product product = detail.getProduct();
			// The product is reloaded so that its useSeriesNumber flag comes from storage, not
			// from the submitted detail.
			if (null != product) {
				Long productId = product.getId();
				product = productDao.getById(productId);
			}
			// The stock record gets type 7 and the absolute quantity, so a line entered as -4 is
			// stored as 4; the amount is passed unchanged.
			ProductStockDetail psdetail = new ProductStockDetail(
					7, master.getBillDate(),
					master.getItem(), master.getId(), detail.getId(),
					master.getWarehouse(), detail.getProduct(), detail
							.getQuantity().abs(), detail.getAmount());
			stockDetailDao.save(psdetail);
			// A null flag is treated as false.
			if (null!=product.getUseSeriesNumber() && product.getUseSeriesNumber()) {
				this.saveSeriesNumbers(detail);
			}
		}

	}

	protected void saveSeriesNumbers(InventoryCommonDetail detail) {
		// The numbers come from one comma-separated string without trimming: "A1,A2" gives
		// ["A1","A2"], while "A1, A2" keeps the leading space. A null string gives an empty array,
		// which passes the check only when the quantity is below 1.
		String strNumber = detail.getSeriesNumbers();
		String[] snb = new String[0];
		if (null != strNumber) {
			snb = strNumber.split(",");
		}
		// Checking before the loop means a count mismatch or any existing number aborts before a
		// single number is saved.
		this.checkSeriesNumbers(snb, detail);
		for (String str : snb) {
			ProductSeriesNumber inProductSeriesNumber = new ProductSeriesNumber();
			inProductSeriesNumber.setProduct(detail.getProduct());
			// The warehouse is taken from the detail's master, so the detail must be linked to its
			// master.
			inProductSeriesNumber.setWarehouse(detail.getMaster()
					.getWarehouse());
			inProductSeriesNumber.setSeriesNumber(str);
			inProductSeriesNumber.setStockInID(detail.getId());
			inProductSeriesNumber.setInType(5);
			inProductSeriesNumber.setStockInTime(this.getDbTime());
			inProductSeriesNumber.setState(1);
			this.productSeriesNumberDao.save(inProductSeriesNumber);
		}
	}
	/**
	 * Applies the same rules as the product bill check: the count must equal the integer part of
	 * the quantity, and all numbers that already exist are reported together in one exception.
	 */
	public Boolean checkSeriesNumbers(String[] snb, InventoryCommonDetail detail) {
		Product product = this.productDao.getById(detail.getProduct().getId());
		String numStr = "";
		if (snb.length != detail.getQuantity().intValue()) {
			throw new BusinessException("pss.exception.noteq",
					new String(product.getName() + "序列号数"),
					new String("录入数"));
		}

		for (String str : snb) {
			if (null != this.productSeriesNumberDao.findBySeriesNumber(str,
					detail.getProduct(), null)) {
				if (StringUtils.isBlank(numStr)) {
					numStr = product.getName() + "中已经存在这些序列号：";
				}
				numStr = numStr + str + ",";
			}
		}
		if (!StringUtils.isBlank(numStr)) {
			throw new BusinessException("pss.exception.exist", new String(
					numStr));
		}

		return true;
	}

	@Override
	protected void mergeRecord(Object t, Object dbRecord) {
		copyDetails((InventoryProfitMaster) t, (InventoryProfitMaster) dbRecord);
	}

	@Override
	protected void completeSave(Object master) {
		createStockDetails((InventoryProfitMaster) master);
	}

	@Override
	protected void prepareSave(Object master) {
		applyDefaultState((InventoryProfitMaster) master);
	}

	@Override
	protected Object loadRecord(Object master) {
		return findRecord((InventoryProfitMaster) master);
	}

}
