/*
 * Handles inventory profit bills, which add found stock to a warehouse. applyBill inserts one
 * stock detail per line at the line's base quantity and amount, records the new detail's id on the
 * line, and brings serial numbers in. revertBill passes that id back to calcStockCost and takes
 * the serial numbers out. initNewMaster runs the base setup, then reloads each line's product,
 * checks serial counts and calls updatePrice. baseQuantity is shared with InventoryLossService, so
 * both bills convert quantities in the same way.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("inventoryProfitService")
public class InventoryProfitService extends AbstractBillService<InventoryProfitMaster> implements
		cn.jalvelin.cd.service.bill.InventoryProfitService {
	private cn.jalvelin.cd.dao.bill.InventoryProfitDao inventoryProfitDao;
	private ProductStockDetailService productStockDetailService;
	private ProductDao productService;
	private ProductSeriesNumberService productSeriesNumberService;

	@Resource
	public void setProductSeriesNumberService(
			ProductSeriesNumberService productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}

	@Resource
	public void setProductService(ProductDao productService) {
		this.productService = productService;
	}

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setInventoryProfitDao(
			cn.jalvelin.cd.dao.bill.InventoryProfitDao inventoryProfitDao) {
		this.inventoryProfitDao = inventoryProfitDao;
	}

	@Override
	public GenericDao<InventoryProfitMaster> getCardOptions() {
		return this.inventoryProfitDao;
	}

	@Override
	protected InventoryProfitMaster loadMaster(InventoryProfitMaster master) {
		return this.inventoryProfitDao.findById(master
				.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "InventoryProfitMaster";
	}

	@Override
	protected void copyDetails(InventoryProfitMaster source,
			InventoryProfitMaster dbRecord) {
		// An empty list from the source leaves the stored details as they are. A non-empty list
		// replaces them all. The source may be the stored bill itself, so its lines are copied first.
		if (source.getDetails().size() > 0) {
			List<InventoryCommonDetail> details = new ArrayList<InventoryCommonDetail>(source.getDetails());
			dbRecord.getDetails().clear();
			dbRecord.getDetails().addAll(details);
		}
	}

	@Override
	protected InventoryProfitMaster checkStateChange(InventoryProfitMaster master) {
		// A bill with no state is handled as AUDITED by the state check.
		if (master.getState() == null) {
			master.setState(State.AUDITED);
		}
		return (InventoryProfitMaster) super.checkStateChange(master);
	}

	/**
	 * Each line becomes its own stock lot valued at the line's amount. For example, 5 boxes at
	 * ratio 10 with amount 200 enter as 50 base units with amount 200.
	 */
	@Override
	protected void applyBill(InventoryProfitMaster master) {
		List<InventoryCommonDetail> details = master.getDetails();

		for (InventoryCommonDetail detail : details) {
			Product product = detail.getProduct();
			ProductStockDetail psdetail = new ProductStockDetail(
					master.getBillType().intValue(),
					master.getBillDate(), master.getItem(),
					master.getId(), detail.getId(),
					master.getWarehouse(), detail.getProduct(), baseQuantity(detail),
					detail.getAmount());
			this.productStockDetailService.insert(psdetail);
			// Kept on the line so that revertBill takes back this lot.
			detail.setStockDetailID(psdetail.getId());

			// Serial numbers go into the line's warehouse under the bill type and line id.
			if (product.useSeriesNumber())
				this.productSeriesNumberService.stockIn(detail.SNToSNArray(),
						detail.getProduct(), detail.getMaster().getWarehouse(),
						detail.getMaster().getBillType().intValue(), detail
								.getId());
		}
	}

	@Override
	protected void revertBill(InventoryProfitMaster master) {
		// Nothing is taken back for a bill that was NEW and is now discarded; any other reversal
		// handles every line.
		if ((!State.NEW.equals(previousState.get()))
				|| (!State.DISCARD.equals(master.getState())))
			for (InventoryCommonDetail detail : master.getDetails()) {
				Product product = detail.getProduct();

				// The lot recorded by applyBill is named by the line's stock detail id, with the
				// same base quantity and amount it was entered with.
				this.productStockDetailService.calcStockCost(
						master.getWarehouse(), product, baseQuantity(detail),
						detail.getAmount(), detail.getStockDetailID(), false);

				if (product.useSeriesNumber())
					this.productSeriesNumberService.stockOut(
							detail.SNToSNArray(), product,
							master.getWarehouse(), master.getBillType()
									.intValue(), detail.getId());
			}
	}

	/** The absolute quantity in base units (quantity x the line's base-unit ratio; a missing ratio counts as 1). */
	static BigDecimal baseQuantity(InventoryCommonDetail detail) {
		// For example, quantity -4 with ratio 6 gives 24; with no ratio it gives 4.
		return detail.getQuantity().abs().multiply(new BigDecimal(
				null == detail.getBaseUnitRatio() ? 1 : detail.getBaseUnitRatio().intValue()));
	}

	@Override
	protected InventoryProfitMaster createMaster() {
		return new InventoryProfitMaster();
	}

	@Override
	protected void initNewMaster(InventoryProfitMaster master) {
		super.initNewMaster(master);

		List<InventoryCommonDetail> details = master.getDetails();

		for (InventoryCommonDetail detail : details) {
			detail.setMaster(master);
			Product product = this.productService.getById(detail
					.getProduct().getId());
			detail.setProduct(product);

			// Here the serial count is compared with the quantity itself truncated to an integer,
			// not with its absolute value: a quantity of 2.7 needs 2 numbers.
			if ((product.useSeriesNumber())
					&& (detail.SNToSNArray().length != detail.getQuantity()
							.intValue())) {
				throw new MessageException("pss.exception.noteq", new String(
						new StringBuilder().append(product.getName())
								.append("序列号数").toString()), new String("录入数"));
			}

			this.productService.updatePrice(detail.getProductUnit(),
					detail.getQuantity());
		}
	}
}
