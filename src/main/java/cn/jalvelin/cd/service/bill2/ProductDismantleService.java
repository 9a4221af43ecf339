/*
 * Posts dismantle bills to stock. Each detail row either leaves the out warehouse or enters the in
 * warehouse, depending on its dismantle flag. applyBill and onDiscard both drive applyDetailStock
 * with mirrored warehouses and flags, so audit and discard share one set of stock logic. An
 * outbound row keeps its stock cost on the row, and an inbound row keeps the id of the stock
 * record it creates; these fields carry state from posting to discard. Rows that use serial
 * numbers must hold exactly one per unit.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductDismantleDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductDismantleMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.ProductTransferDetail;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productDismantleService")
public class ProductDismantleService extends ProductTransferServiceBase<ProductDismantleMaster>
		implements
		cn.jalvelin.cd.service.bill.ProductDismantleService {
	private ProductDismantleDao productDismantleDao;

	@Resource
	public void setProductDismantleDao(ProductDismantleDao productDismantleDao) {
		this.productDismantleDao = productDismantleDao;
	}

	protected void applyBill(ProductDismantleMaster master) {
		Warehouse outWarehouse = master.getOutWarehouse();
		Warehouse inWarehouse = master.getInWarehouse();
		for (ProductTransferDetail detail : master.getDetails()) {
			// Flag 0 goes out and flag 1 comes in; a row with any other value moves no stock.
			applyDetailStock(master, outWarehouse, inWarehouse, detail, detail
					.getDismantle().intValue() == 0, detail.getDismantle()
					.intValue() == 1);
		}
		// Saves the master so that the cost amounts and stock record ids just set on its rows are
		// stored.
		productDismantleDao.update(master);
	}

	private void applyDetailStock(ProductDismantleMaster master,
			Warehouse outWarehouse, Warehouse inWarehouse,
			ProductTransferDetail detail, boolean outflag, boolean inflag) {
		// The product is reloaded by id rather than taken from the row, so the serial-number test
		// uses the stored product.
		Product product = productService.getById(detail.getProduct().getId());
		BigDecimal quantity = convertQuantity(detail, product);
		if (outflag) {
			// 出:减少产品数量, 记下出库成本
			detail.setCostAmount(productStockDetailService.calcStockQuantity(outWarehouse, product, quantity, detail
					.getStockDetailID(), false));
			if (product.useSeriesNumber()) {
				// 序列号个数须与数量一致
				checkSeriesNumbers(detail);
				productSeriesNumberService.stockOut(detail.SNToSNArray(), product,
						outWarehouse, master.getBillType(), detail.getId());
			}
		} else if (inflag) {
			// 入: 审核时按录入金额, 作废时按出库时的成本退回
			ProductStockDetail psdetail = new ProductStockDetail(
					5, master
							.getBillDate(), master.getItem(), master.getId(),
					detail.getId(), inWarehouse, product, quantity, State.DISCARD
							.equals(master.getState()) ? detail.getCostAmount() : detail.getAmount());
			productStockDetailService.insert(psdetail);
			// Kept on the row so that a later outbound pass, such as onDiscard, deducts from
			// this same stock record.
			detail.setStockDetailID(psdetail.getId());
			if (product.useSeriesNumber()) {
				// 序列号个数须与数量一致
				checkSeriesNumbers(detail);
				productSeriesNumberService.stockIn(detail.SNToSNArray(), product,
						inWarehouse, master.getBillType(), detail.getId());
			}
		}
	}

	/**
	 * Undoes applyBill by swapping both the warehouses and the directions. Rows with 1 leave the
	 * in warehouse and rows with 0 return to the out warehouse at the cost they left at. Unlike
	 * applyBill, the master is not saved here.
	 */
	protected void onDiscard(ProductDismantleMaster master) {
		// The inbound branch tests for DISCARD, so the master's state must already be DISCARD here
		// for returned rows to use their recorded cost instead of the entered amount.
		Warehouse outWarehouse = master.getInWarehouse();
		Warehouse inWarehouse = master.getOutWarehouse();
		for (ProductTransferDetail detail : master.getDetails()) {
			applyDetailStock(master, outWarehouse, inWarehouse, detail, detail
					.getDismantle().intValue() == 1, detail.getDismantle()
					.intValue() == 0);
		}
	}

	protected ProductDismantleMaster createMaster() {
		return new ProductDismantleMaster();
	}

	@Override
	protected GenericDao<ProductDismantleMaster> getCardOptions() {
		return productDismantleDao;
	}

	/**
	 * Splits the comma-separated serial numbers and compares the count with the row's entered
	 * quantity truncated to an int, not the converted quantity. For example, "A,B,C" passes with
	 * quantity 3 and throws MessageException with quantity 2. Java's split drops trailing empty
	 * strings, so "A,B," counts as 2.
	 */
	protected void checkSeriesNumbers(ProductTransferDetail detail) {
		String strNumber = detail.getSeriesNumbers();
		String[] snb = strNumber.split(",");
		if (snb.length != detail.getQuantity().intValue()) {
			throw new MessageException("pss.exception.noteq", detail
					.getProduct().getName()
					+ "序列号数", "数量");
		}
	}

	@Override
	protected String getMasterClassName() {
		return "ProductDismantleMaster";
	}

	@Override
	protected ProductDismantleMaster newBill() {
		return createMaster();
	}
}
