/*
 * Handles inventory loss bills, which take stock out of a warehouse. initNewMaster runs the base
 * setup, then reloads each line's product, checks serial-number counts and passes the line's unit
 * and quantity to updatePrice. applyBill prices each line through calcStockQuantity, stores the
 * cost on the line and the sum on the bill, and takes serial numbers out. revertBill writes each
 * line back as a stock detail at that stored cost and puts the serial numbers back in. Line
 * quantities are used as absolute values, so a line entered as negative counts the same as a
 * positive one.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ProductDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.service.bill.ProductSeriesNumberService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("inventoryLossService")
public class InventoryLossService extends AbstractBillService<InventoryLossMaster> implements
		cn.jalvelin.cd.service.bill.InventoryLossService {
	private cn.jalvelin.cd.dao.bill.InventoryLossDao inventoryLossDao;
	private ProductDao productDao;
	private ProductStockDetailService productStockDetailService;
	private ProductSeriesNumberService productSeriesNumberService;
	private cn.jalvelin.cd.d.service.ProductDao productService;

	@Resource
	public void setProductService(
			cn.jalvelin.cd.d.service.ProductDao productService) {
		this.productService = productService;
	}

	@Resource
	public void setProductSeriesNumberService(
			ProductSeriesNumberService productSeriesNumberService) {
		this.productSeriesNumberService = productSeriesNumberService;
	}

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Override
	@Resource
	public void setProductDao(ProductDao productDao) {
		this.productDao = productDao;
	}

	@Resource
	public void setInventoryLossDao(
			cn.jalvelin.cd.dao.bill.InventoryLossDao inventoryLossDao) {
		this.inventoryLossDao = inventoryLossDao;
	}

	@Override
	public GenericDao<InventoryLossMaster> getCardOptions() {
		return this.inventoryLossDao;
	}

	@Override
	protected InventoryLossMaster loadMaster(InventoryLossMaster master) {
		return this.inventoryLossDao.findById(master
				.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "InventoryLossMaster";
	}

	@Override
	protected void copyDetails(InventoryLossMaster source,
			InventoryLossMaster dbRecord) {
		// An empty list from the source leaves the stored details as they are. A non-empty list
		// replaces them all. The source may be the stored bill itself, so its lines are copied first.
		if (source.getDetails().size() > 0) {
			List<InventoryCommonDetail> details = new ArrayList<InventoryCommonDetail>(source.getDetails());
			dbRecord.getDetails().clear();
			dbRecord.getDetails().addAll(details);
		}
	}

	/**
	 * The bill's amount is the sum of the line costs returned by calcStockQuantity. The bill is
	 * saved with the costs filled in, so revertBill can later read each line's amount. For
	 * example, a line of -3 with ratio 12 asks for 36 base units, and line costs of 40 and 60 give
	 * a bill amount of 100.
	 */
	@Override
	protected void applyBill(InventoryLossMaster master) {
		List<InventoryCommonDetail> details = master.getDetails();

		BigDecimal total = BigDecimal.ZERO;
		for (InventoryCommonDetail detail : details) {
			Product product = detail.getProduct();
			// A line without a base-unit ratio is treated as already counted in base units.
			BigDecimal baseUnitRatio = BigDecimal.ONE;
			if (null != detail.getBaseUnitRatio()) {
				baseUnitRatio = new BigDecimal(detail.getBaseUnitRatio()
						.intValue());
			}

			BigDecimal cost = this.productStockDetailService.calcStockQuantity(
					master.getWarehouse(), product, detail.getQuantity().abs()
							.multiply(baseUnitRatio),
					detail.getStockDetailID(), false);

			detail.setAmount(cost);
			total = total.add(cost);
			// The line's serial numbers are taken out of the bill's warehouse under the line's id.
			if (product.useSeriesNumber()) {
				this.productSeriesNumberService.stockOut(detail.SNToSNArray(),
						detail.getProduct(), detail.getMaster().getWarehouse(),
						6, detail.getId());
			}
		}

		master.setAmount(total);

		this.inventoryLossDao.update(master);
	}

	@Override
	protected void revertBill(InventoryLossMaster master) {
		// Nothing is restored for a bill that was NEW and is now discarded; any other reversal
		// writes every line back.
		if ((!State.NEW.equals(previousState.get()))
				|| (!State.DISCARD.equals(master.getState()))) {
			for (InventoryCommonDetail detail : master.getDetails()) {
				// The restoring stock detail uses the same base quantity as
				// InventoryProfitService.baseQuantity, and the cost that applyBill stored on the
				// line.
				ProductStockDetail productStockDetail = new ProductStockDetail(
						master.getBillType().intValue(),
						master.getBillDate(), master.getItem(),
						master.getId(), detail.getId(),
						master.getWarehouse(), detail.getProduct(),
						InventoryProfitService.baseQuantity(detail), detail.getAmount());

				this.productStockDetailService.insert(productStockDetail);
				if (detail.getProduct().useSeriesNumber())
					this.productSeriesNumberService.stockIn(
							detail.SNToSNArray(), detail.getProduct(),
							master.getWarehouse(), master.getBillType()
									.intValue(), detail.getId());
			}
		}
	}

	@Override
	protected InventoryLossMaster createMaster() {
		return new InventoryLossMaster();
	}

	/**
	 * The base setup runs first; then each line is linked to this bill and gets its product
	 * reloaded.
	 */
	@Override
	protected void initNewMaster(InventoryLossMaster master) {
		super.initNewMaster(master);

		for (InventoryCommonDetail detail : master.getDetails()) {
			detail.setMaster(master);
			Product product = this.productService.getById(detail
					.getProduct().getId());
			detail.setProduct(product);

			// For products with serial numbers, the count of entered numbers must equal the
			// absolute quantity truncated to an integer: 3 numbers fit a quantity of -3, and 2 do
			// not.
			if ((product.useSeriesNumber())
					&& (detail.SNToSNArray().length != detail.getQuantity()
							.abs().intValue())) {
				throw new MessageException("pss.exception.noteq", new String(
						new StringBuilder().append(product.getName())
								.append("序列号数").toString()), new String("录入数"));
			}

			this.productService.updatePrice(detail.getProductUnit(),
					detail.getQuantity());
		}
	}

	@Override
	protected InventoryLossMaster checkStateChange(InventoryLossMaster master) {
		// A bill with no state is handled as AUDITED by the state check.
		if (master.getState() == null) {
			master.setState(State.AUDITED);
		}
		return (InventoryLossMaster) super.checkStateChange(master);
	}
}
