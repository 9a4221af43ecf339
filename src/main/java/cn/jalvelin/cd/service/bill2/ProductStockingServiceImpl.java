/*
 * Keeps product count bills. New and updated counts get their details linked back to the count.
 * applyBill turns each line's difference from warehouse stock into loss or profit bills, which are
 * inserted through their own services. onDiscard finds those bills again by the count's number in
 * their memos. Which bills it touches depends on the inherited previousState, so only a count
 * discarded from the audited or complete state affects the generated bills.
 */
package cn.jalvelin.cd.service.bill2;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.dao.bill.ProductStockingDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.InventoryCommonDetail;
import cn.jalvelin.cd.domain.bill.InventoryCommonMaster;
import cn.jalvelin.cd.domain.bill.InventoryLossMaster;
import cn.jalvelin.cd.domain.bill.InventoryProfitMaster;
import cn.jalvelin.cd.domain.bill.ProductStockingDetail;
import cn.jalvelin.cd.domain.bill.ProductStockingMaster;
import cn.jalvelin.cd.service.bill.InventoryLossService;
import cn.jalvelin.cd.service.bill.InventoryProfitService;
import cn.jalvelin.cd.service.bill.ProductStockDetailService;
import cn.jalvelin.cd.service.bill.ProductStockingService;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 商品盘点. Auditing a count compares each counted quantity with the stock of the warehouse: a
 * shortfall becomes an audited inventory loss bill, a surplus an audited inventory profit bill
 * (both carry the count's number in their memos). Discarding the count discards those bills.
 */
@Service("productStockingService")
public class ProductStockingServiceImpl extends AbstractBillService<ProductStockingMaster> implements
		ProductStockingService {

	/** bill types of the loss and profit bills a count produces (those the serial-number trace reads) */
	private static final int LOSS_BILL_TYPE = 6;
	private static final int PROFIT_BILL_TYPE = 5;

	private ProductStockingDao productStockingDao;
	private ProductStockDetailService productStockDetailService;
	private InventoryLossService inventoryLossService;
	private InventoryProfitService inventoryProfitService;

	@Resource
	public void setProductStockingDao(ProductStockingDao productStockingDao) {
		this.productStockingDao = productStockingDao;
	}

	@Resource
	public void setProductStockDetailService(ProductStockDetailService productStockDetailService) {
		this.productStockDetailService = productStockDetailService;
	}

	@Resource
	public void setInventoryLossService(InventoryLossService inventoryLossService) {
		this.inventoryLossService = inventoryLossService;
	}

	@Resource
	public void setInventoryProfitService(InventoryProfitService inventoryProfitService) {
		this.inventoryProfitService = inventoryProfitService;
	}

	@Override
	protected GenericDao<ProductStockingMaster> getCardOptions() {
		return productStockingDao;
	}

	/** 按单号查找盘点单, null when no bill has that number. */
	@SuppressWarnings("unchecked")
	@Override
	public ProductStockingMaster findByNo(String item) {
		// If several counts share a number, the first one the query returns is used.
		List<ProductStockingMaster> list = productStockingDao.findByNamedParam(
				"from ProductStockingMaster o where o.item=:item", "item", item);
		return list.size() > 0 ? list.get(0) : null;
	}

	@Override
	protected ProductStockingMaster loadDbMaster(ProductStockingMaster master) {
		return productStockingDao.findById(master.getId());
	}

	@Override
	protected String getMasterClassName() {
		return "ProductStockingMaster";
	}

	@Override
	protected ProductStockingMaster newBill() {
		return new ProductStockingMaster();
	}

	/** The details of a new count point at it. */
	@Override
	protected void initNewMaster(ProductStockingMaster master) {
		super.initNewMaster(master);
		// This runs after the base initialisation so that every detail sent with a new count
		// refers to this count as its master.
		for (ProductStockingDetail detail : master.getDetails()) {
			detail.setMaster(master);
		}
	}

	/** Details sent with an update replace the stored ones. */
	@Override
	protected void copyFields(ProductStockingMaster source, ProductStockingMaster dbRecord) {
		// An empty detail list leaves the stored details untouched. The same-instance test matters
		// because clearing the stored list would otherwise also empty the source it is copied
		// from.
		if (source.getDetails().size() > 0 && source.getDetails() != dbRecord.getDetails()) {
			List<ProductStockingDetail> details = new java.util.ArrayList<ProductStockingDetail>(source.getDetails());
			// Clearing and re-adding keeps the same collection object on the stored record rather
			// than replacing it.
			dbRecord.getDetails().clear();
			for (ProductStockingDetail detail : details) {
				detail.setMaster(dbRecord);
				dbRecord.getDetails().add(detail);
			}
		}
	}

	/**
	 * The difference between counted and stocked quantity of each line goes into a loss bill
	 * (less counted) or a profit bill (more counted, valued at the line's amount per counted unit).
	 */
	@Override
	protected void applyBill(ProductStockingMaster master) {
		InventoryLossMaster loss = new InventoryLossMaster();
		InventoryProfitMaster profit = new InventoryProfitMaster();
		for (ProductStockingDetail detail : master.getDetails()) {
			Product product = productDao.findById(detail.getProduct().getId());
			// A missing counted quantity counts as zero, so a line left blank against a stock of 5
			// becomes a loss of 5.
			BigDecimal counted = detail.getQuantity() == null ? BigDecimal.ZERO : detail.getQuantity();
			BigDecimal stock = productStockDetailService.getStockQuantity(master.getWarehouse(), product);
			// For example, counted 3 against stock 5 gives -2, which becomes a loss line of
			// quantity 2 valued at zero. A difference of zero adds no line.
			BigDecimal diff = counted.subtract(stock == null ? BigDecimal.ZERO : stock);
			if (diff.signum() < 0) {
				addLine(loss, product, diff.negate(), BigDecimal.ZERO);
			} else if (diff.signum() > 0) {
				BigDecimal amount = BigDecimal.ZERO;
				// The counted check avoids dividing by zero. That can happen when stock is
				// negative: counted 0 against stock -3 gives a surplus of 3 with amount zero.
				if (detail.getAmount() != null && counted.signum() > 0) {
					// For example, a line amount of 100 for 10 counted with a surplus of 4 gives
					// 100 × 4 / 10 = 40.00.
					amount = detail.getAmount().multiply(diff).divide(counted, 2, BigDecimal.ROUND_HALF_UP);
				}
				addLine(profit, product, diff, amount);
			}
		}
		// A bill is inserted only if it has lines, so a count that matches stock exactly creates
		// neither bill.
		if (!loss.getDetails().isEmpty()) {
			inventoryLossService.insert(prepare(loss, master, LOSS_BILL_TYPE));
		}
		if (!profit.getDetails().isEmpty()) {
			inventoryProfitService.insert(prepare(profit, master, PROFIT_BILL_TYPE));
		}
	}

	private void addLine(InventoryCommonMaster bill, Product product, BigDecimal quantity, BigDecimal amount) {
		InventoryCommonDetail line = new InventoryCommonDetail();
		line.setProduct(product);
		// The unit name comes from the product's default unit relation and is left unset when
		// there is none. The ratio of 1 means the quantity is in that unit.
		ProductUnitRelation baseUnit = productUnitRelationDao.findDefaultByProductId(product.getId());
		if (baseUnit != null) {
			line.setProductUnit(baseUnit.getProductUnit().getName());
		}
		line.setBaseUnitRatio(1);
		line.setQuantity(quantity);
		line.setAmount(amount);
		// Lines are numbered 0, 1, 2 and so on in the order they are added.
		line.setOrders(bill.getDetails().size());
		line.setMaster(bill);
		bill.getDetails().add(line);
	}

	/**
	 * The bill is marked audited before insertion. Its memo holds the count's number, which
	 * onDiscard uses to find it. Loss lines carry amount zero, so a loss bill's total is always
	 * zero.
	 */
	private <M extends InventoryCommonMaster> M prepare(M bill, ProductStockingMaster master, int billType) {
		bill.setBillType(billType);
		bill.setBillDate(master.getBillDate());
		bill.setEmployee(master.getEmployee());
		bill.setWarehouse(master.getWarehouse());
		bill.setMemos(master.getItem());
		bill.setState(State.AUDITED);
		BigDecimal total = BigDecimal.ZERO;
		for (InventoryCommonDetail line : bill.getDetails()) {
			total = total.add(line.getAmount());
		}
		bill.setAmount(total);
		return bill;
	}

	/** Discards the loss and profit bills the audit of this count produced. */
	@Override
	protected void onDiscard(ProductStockingMaster master) {
		// Only a count that was audited or complete has produced bills; discarding it from any
		// other state changes nothing else.
		if (!State.AUDITED.equals(previousState.get()) && !State.COMPLETE.equals(previousState.get())) {
			return;
		}
		// Bills already discarded are left out so that none is discarded twice.
		@SuppressWarnings("unchecked")
		List<InventoryCommonMaster> bills = productStockingDao.findByNamedParam(
				"from InventoryCommonMaster o where o.memos=:item and o.state<>:discard",
				new String[] { "item", "discard" }, new Object[] { master.getItem(), State.DISCARD });
		for (InventoryCommonMaster bill : bills) {
			// Any bill that is not a loss bill is handed to the profit service.
			if (bill instanceof InventoryLossMaster) {
				inventoryLossService.discard(bill.getId().toString());
			} else {
				inventoryProfitService.discard(bill.getId().toString());
			}
		}
	}
}
