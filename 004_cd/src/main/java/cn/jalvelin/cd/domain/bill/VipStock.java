package cn.jalvelin.cd.domain.bill;

import cn.jalvelin.cd.domain.IdModel;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.util.modelaware.DispAware;

import java.math.BigDecimal;
import java.util.Date;

/**
 * VIP库存
 */



public class VipStock  extends IdModel implements DispAware<VipStock>{
	/**
	 * Stock held on a VIP card for one product. Every field is set on its own and nothing here
	 * ties the total, consumed and current figures together, so whoever changes one of them must
	 * keep the related ones consistent.
	 */
	private static final long serialVersionUID = 1L;

	private VipCard vipCard;		//VIP卡
	private Product product;		//商品
	private BigDecimal totalQuantity;		//总数量
	private BigDecimal totalAmount;			//总金额
	private BigDecimal consumedQuantity;  	//已消费数量
	private BigDecimal consumedAmount;		//已消费金额
	private BigDecimal currentQuantity;		//当前数量
	private BigDecimal currentAmount;		//当前金额
	/**
	 * Stored as given. It is not derived from amount and quantity: with totalQuantity 10 and
	 * totalAmount 20, price still holds whatever was last set.
	 */
	private BigDecimal price;				//价格
	/**
	 * Nothing checks that beginDate comes before invalidDate, and either date may be null.
	 */
	private Date beginDate;
	private Date invalidDate;				//失效日期
	private String memos;			

	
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
	public VipStock toDisp(boolean b) {
		return null;
	}
	
	/**
	 * Embeds the toString of the card and product, and prints null for any field not yet set.
	 */
	@Override
	public String toString() {
		return "VipStock [vipCard=" + vipCard + ", product=" + product
				+ ", totalQuantity=" + totalQuantity + ", totalAmount="
				+ totalAmount + ", consumedQuantity=" + consumedQuantity
				+ ", consumedAmount=" + consumedAmount + ", currentQuantity="
				+ currentQuantity + ", currentAmount=" + currentAmount
				+ ", price=" + price + ", beginDate=" + beginDate
				+ ", invalidDate=" + invalidDate + ", memos=" + memos + "]";
	}
	
	
}
