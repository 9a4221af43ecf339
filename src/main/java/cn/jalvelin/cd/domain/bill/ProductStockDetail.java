/*
 * Holds one stock lot: each stock-in creates one row with a quantity in and an amount, and later
 * stock-outs raise outquantity and lower amount on that row. It also records the bill that brought
 * the stock in: type, date, number, bill id and bill-line id. It may record a source stock row as
 * well. The two building constructors fill the quantities consistently, while the no-argument one,
 * used for plain bean filling, leaves every field null.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.Warehouse;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 库存明细（每次入库一条，出库时累加出库数量、扣减金额）
 */
public class ProductStockDetail extends IdModel {

	private static final long serialVersionUID = 1L;

	private Warehouse warehouse;
	private Product product;
	/**
	 * Set once at creation from the constructor's quantity. The setter can still change it.
	 */
	private BigDecimal inquantity;		//入库数量
	/**
	 * Starts at zero in the building constructors, so stock-out code can add to it without a null
	 * check. The no-argument constructor leaves it null.
	 */
	private BigDecimal outquantity;		//已出库数量
	/**
	 * Starts as the full amount passed in, so it equals the entry value until stock-out reduces
	 * it.
	 */
	private BigDecimal amount;			//剩余金额
	private Integer billType;			//入库单据类型
	private Date billDate;
	private String billItem;			//入库单据编号
	private Long billId;				//入库单据ID
	private Long billDetailId;			//入库单据明细ID
	private String empName;				//经手人
	private String memos;
	/**
	 * A Long id of another stock row, separate from billDetailId, which points at a bill line
	 * rather than a stock row.
	 */
	private Long stockDetailId;			//来源库存明细ID（指定批次）

	public ProductStockDetail() {
	}

	/**
	 * A stock entry of a bill: quantity goes in as inquantity, nothing is out yet.
	 */
	public ProductStockDetail(Integer billType, Date billDate, String billItem, Long billId,
			Long billDetailId, Warehouse warehouse, Product product, BigDecimal quantity,
			BigDecimal amount) {
		// Delegates first, so warehouse, product and the quantities are set the same way as in the
		// short constructor before the bill fields are added.
		this(warehouse, product, quantity, amount);
		this.billType = billType;
		this.billDate = billDate;
		this.billItem = billItem;
		this.billId = billId;
		this.billDetailId = billDetailId;
	}

	/**
	 * A stock entry without bill data: quantity goes in as inquantity, nothing is out yet.
	 */
	public ProductStockDetail(Warehouse warehouse, Product product, BigDecimal quantity,
			BigDecimal amount) {
		this.warehouse = warehouse;
		this.product = product;
		// Example: new ProductStockDetail(w, p, 10, 250) gives inquantity 10, outquantity 0 and
		// amount 250.
		this.inquantity = quantity;
		this.outquantity = BigDecimal.ZERO;
		this.amount = amount;
	}

	public Warehouse getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(Warehouse warehouse) {
		this.warehouse = warehouse;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public BigDecimal getInquantity() {
		return inquantity;
	}

	public void setInquantity(BigDecimal inquantity) {
		this.inquantity = inquantity;
	}

	public BigDecimal getOutquantity() {
		return outquantity;
	}

	public void setOutquantity(BigDecimal outquantity) {
		this.outquantity = outquantity;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public Integer getBillType() {
		return billType;
	}

	public void setBillType(Integer billType) {
		this.billType = billType;
	}

	public Date getBillDate() {
		return billDate;
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}

	public String getBillItem() {
		return billItem;
	}

	public void setBillItem(String billItem) {
		this.billItem = billItem;
	}

	public Long getBillId() {
		return billId;
	}

	public void setBillId(Long billId) {
		this.billId = billId;
	}

	public Long getBillDetailId() {
		return billDetailId;
	}

	public void setBillDetailId(Long billDetailId) {
		this.billDetailId = billDetailId;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	public Long getStockDetailId() {
		return stockDetailId;
	}

	public void setStockDetailId(Long stockDetailId) {
		this.stockDetailId = stockDetailId;
	}
}
