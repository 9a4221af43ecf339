/*
 * Handles cost change bills, which revalue stock already in a warehouse. applyBill converts each
 * line's quantity with calculateAmount and gets the cost of the line's current lot from
 * calcStockQuantity, keeping it as the old amount. It then inserts a lot of the same quantity at
 * the new amount and points the line at it. revertBill reverses this: calcStockCost is given the
 * revalued lot at the new amount, and a lot at the old amount is inserted. afterUpdate reloads
 * each line's product after the base update and calls updatePrice.
 */
package cn.jalvelin.cd.service.bill.impl;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductChangeCostDetail;
import cn.jalvelin.cd.domain.bill.ProductChangeCostMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.d.service.ProductDao;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.util.code.ItemGenAble;

import java.math.BigDecimal;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("productChangeCostService")
public class ProductChangeCostService<T extends ProductChangeCostMaster> extends
		AbstractBillService<ProductChangeCostMaster> implements
		cn.jalvelin.cd.service.bill.ProductChangeCostService, ItemGenAble {
	private cn.jalvelin.cd.dao.bill.ProductChangeCostService productChangeCostDao;
	private ProductStockDetailService productStockDetailService;
	protected ProductDao productService;

	@Resource
	public void setProductService(ProductDao productService) {
		this.productService = productService;
	}

	@Resource
	public void setProductStockDetailService(
			ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Override
	protected ProductChangeCostMaster loadMaster(ProductChangeCostMaster master) {
		return (ProductChangeCostMaster) getById(master.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "ProductChangeCostMaster";
	}

	@Resource
	public void setProductChangeCostDao(
			cn.jalvelin.cd.dao.bill.ProductChangeCostService productChangeCostDao) {
		this.productChangeCostDao = productChangeCostDao;
	}

	@Override
	protected GenericDao<ProductChangeCostMaster> getCardOptions() {
		return this.productChangeCostDao;
	}

	/**
	 * The stock quantity comes from the product service's calculateAmount on the line's unit and
	 * quantity, so apply and revert use the same figure while the line is unchanged.
	 */
	public BigDecimal calcConvertedQuantity(ProductChangeCostDetail detail,
			Product product) {
		return this.productService.calculateAmount(product,
				detail.getProductUnit(), detail.getQuantity());
	}

	@Override
	public ProductChangeCostMaster findByNo(String item) {
		return this.productChangeCostDao
				.findByBillNo(item);
	}

	@Override
	protected void afterUpdate(ProductChangeCostMaster master) {
		super.afterUpdate(master);
		// Runs after the base update, so each line is relinked to the bill and gets its product
		// reloaded before updatePrice is called.
		for (ProductChangeCostDetail detail : master.getDetails()) {
			detail.setMaster(master);
			Product product = this.productService.getById(detail
					.getProduct().getId());
			detail.setProduct(product);
			this.productService.updatePrice(detail.getProductUnit(),
					detail.getQuantity());
		}
	}

	@Override
	protected void applyBill(ProductChangeCostMaster master) {
		Warehouse warehouse = master.getWarehouse();
		for (ProductChangeCostDetail detail : master.getDetails()) {
			Product product = detail.getProduct();
			BigDecimal quantity = calcConvertedQuantity(detail, product);

			BigDecimal cost = this.productStockDetailService
					.calcStockQuantity(warehouse, product, quantity,
							detail.getStockDetailID(), false);
			// The old amount is stored before the line is repointed, because revertBill writes it
			// back as the restored lot's amount.
			detail.setOldAmount(cost);

			// The quantity stays the same and only the amount changes. For example, 10 units whose
			// lot cost 100, with a new amount of 120, leave oldAmount at 100 and a new lot at 120.
			ProductStockDetail psdetail = new ProductStockDetail(
					12, master.getBillDate(), master.getItem(),
					master.getId(), detail.getId(), warehouse, product,
					quantity, detail.getNewAmount());
			this.productStockDetailService.insert(psdetail);
			// From here the line names the revalued lot, which revertBill takes back.
			detail.setStockDetailID(psdetail.getId());
		}
	}

	@Override
	protected void revertBill(ProductChangeCostMaster master) {
		Warehouse warehouse = master.getWarehouse();
		for (ProductChangeCostDetail detail : master.getDetails()) {
			Product product = detail.getProduct();
			BigDecimal quantity = calcConvertedQuantity(detail, product);

			this.productStockDetailService.calcStockCost(warehouse, product,
					quantity, detail.getNewAmount(), detail.getStockDetailID(),
					false);

			// The restoring lot keeps the bill's number and line id, with the amount saved by
			// applyBill.
			ProductStockDetail psdetail = new ProductStockDetail(
					12, master.getBillDate(), master.getItem(),
					master.getId(), detail.getId(), warehouse, product,
					quantity, detail.getOldAmount());
			this.productStockDetailService.insert(psdetail);
		}
	}

	@Override
	protected ProductChangeCostMaster createMaster() {
		return new ProductChangeCostMaster();
	}
}
