/*
 * Models one stored-value holding on a member card for a single product: the quantity and amount
 * loaded, consumed and remaining, the product unit, a retail unit price, a validity window and
 * notes. It extends IdModel rather than BillBase, so it carries an id but no bill type. The class
 * only stores these values; nothing in it derives the remaining figures from the total and
 * consumed ones, or checks them against each other. toDisp returns a display copy in which the
 * card and product are replaced, null-safely, by their detailed display forms.
 */
package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.BeanCopyUtil;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员储值
 *
 */
public class VipStock extends IdModel implements DispAware<VipStock>{
	
	private static final long serialVersionUID = 1L;

	private VipCard vipCard;//持卡会员
			
	private Product product;//物品
	
	private String productUnit;//物品单位

	/**
	 * Quantities and amounts are all BigDecimal with no scale set here, so equality checks should
	 * use compareTo: 5.0 and 5.00 are not equal by equals.
	 */
	private BigDecimal totalQuantity;//数量
	
	private BigDecimal totalAmount;//金额
	
	private BigDecimal consumedQuantity;//消费数量
	
	private BigDecimal consumedAmount;//消费金额
	
	private BigDecimal currentQuantity;//剩余数量
	
	private BigDecimal currentAmount;//卡内余额
	
	/*零售单价*/
	private BigDecimal price;

	/**
	 * The validity window is two plain Date fields; nothing here checks that beginDate precedes
	 * invalidDate.
	 */
	private Date beginDate;//生效日期
	
	private Date invalidDate;//失效日期
	
	private String memos;//备注

	public VipCard getVipCard() {
		return vipCard;
	}

	public void setVipCard(VipCard vipCard) {
		this.vipCard = vipCard;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
	
	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public BigDecimal getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(BigDecimal totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getConsumedQuantity() {
		return consumedQuantity;
	}

	public void setConsumedQuantity(BigDecimal consumedQuantity) {
		this.consumedQuantity = consumedQuantity;
	}

	public BigDecimal getConsumedAmount() {
		return consumedAmount;
	}

	public void setConsumedAmount(BigDecimal consumedAmount) {
		this.consumedAmount = consumedAmount;
	}

	public BigDecimal getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(BigDecimal currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	public BigDecimal getCurrentAmount() {
		return currentAmount;
	}

	public void setCurrentAmount(BigDecimal currentAmount) {
		this.currentAmount = currentAmount;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getInvalidDate() {
		return invalidDate;
	}

	public void setInvalidDate(Date invalidDate) {
		this.invalidDate = invalidDate;
	}
	
	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	@Override
	public VipStock toDisp(boolean withDetail) {
		VipStock vipStock = new VipStock();
		BeanCopyUtil.copyProperties(this, vipStock, "product", "vipCard");
		// Without detail the copy keeps only what the property copy gave it; with detail, a null
		// card or product stays null instead of failing.
		if (withDetail) {
			vipStock.setVipCard(vipCard==null ? null : vipCard.toDisp(true));
			vipStock.setProduct(product==null ? null : product.toDisp(true));
		}
		return vipStock;
	}
	
	@Override
	public String toString() {
		// The nested card and product print through their own toString, and productUnit is not
		// included.
		return "VipStock [vipCard=" + vipCard + ", product=" + product + ", totalQuantity=" + totalQuantity
				+ ", totalAmount=" + totalAmount + ", consumedQuantity=" + consumedQuantity + ", consumedAmount="
				+ consumedAmount + ", currentQuantity=" + currentQuantity + ", currentAmount=" + currentAmount
				+ ", price=" + price + ", beginDate=" + beginDate
				+ ", invalidDate=" + invalidDate + ", memos=" + memos + "]";
	}
	
}
