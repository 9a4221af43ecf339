/*
 * Flattens one ProductCommonDetail line and its Product into display strings, one per column, with
 * each field marked as a detail field for Excel output. The only constructor does all the work: it
 * joins the product's model and property parts with "/", turns the numeric amounts into decimal
 * strings and shows the gift flag as a tick. The accessors then just read or replace those
 * strings, and since an explicit constructor exists, an instance can only be made from a domain
 * detail.
 */
package cn.jalvelin.cd.vo.bill;

import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.bill.ProductCommonDetail;

/**
 * 商品录入从表VO
 */
public class ProductCommonBillDetailVO {
	/*
	 * 商品名称
	 */
	@BillDetailForExcel(name = "商品名称", isDetail = true)
	private String name;

	/*
	 * 型号/规格
	 */
	@BillDetailForExcel(name = "型号/规格", isDetail = true)
	private String model;

	/*
	 * 属性
	 */
	@BillDetailForExcel(name = "属性", isDetail = true)
	private String property;

	/*
	 * 单位
	 */
	@BillDetailForExcel(name = "单位", isDetail = true)
	private String productUnit;

	/*
	 * 数量
	 */
	@BillDetailForExcel(name = "数量", isDetail = true)
	private String quantity;

	/*
	 * 单价
	 */
	@BillDetailForExcel(name = "单价", isDetail = true)
	private String price;

	/*
	 * 金额
	 */
	@BillDetailForExcel(name = "金额", isDetail = true)
	private String amount;

	/*
	 * 赠品
	 */
	@BillDetailForExcel(name = "赠品", isDetail = true)
	private String gift;

	/*
	 * 备注
	 */
	@BillDetailForExcel(name = "备注", isDetail = true)
	private String memos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getMemos() {
		return memos;
	}

	public void setMemos(String memos) {
		this.memos = memos;
	}

	/**
	 * The product, quantity, price and amount are used without null checks, so every detail passed
	 * in must supply them.
	 */
	public ProductCommonBillDetailVO(ProductCommonDetail detail) {
		Product p = detail.getProduct();

		// Model joins marque and specification with "/", skipping a null marque and a null or
		// blank specification: "A1" plus "10mm" gives "A1/10mm", and a null marque plus "10mm"
		// gives "10mm".
		String model = "";
		if (null != p.getMarque()) {
			model = p.getMarque();
		}

		if (null != p.getSpecification() && !p.getSpecification().equals("")) {
			if (model.equals("")) {
				model = p.getSpecification();
			}else{
				model += "/" + p.getSpecification();
			}
		}

		// Properties 1 to 3 are joined the same way in order, skipping nulls, so "red", null, "L"
		// gives "red/L".
		String property = "";
		if (null != p.getProperty1()) {
			property = p.getProperty1();
		}
		if (null != p.getProperty2()) {
			if (property.equals("")) {
				property = p.getProperty2();
			}else{
				property += "/" + p.getProperty2();
			}
		}
		if (null != p.getProperty3()) {
			if (property.equals("")) {
				property = p.getProperty3();
			}else{
				property += "/" + p.getProperty3();
			}
		}

		this.name = p.getName();
		this.model = model;
		this.property = property;

		this.productUnit = detail.getProductUnit();
		// doubleValue makes a quantity of 3 read "3.0", while 10000000 comes out as "1.0E7".
		this.quantity = String.valueOf(detail.getQuantity().doubleValue());
		this.price = String.valueOf(detail.getPrice().doubleValue());
		this.amount = String.valueOf(detail.getAmount().doubleValue());
		// A null gift flag counts as false; only true gives the tick.
		if (detail.getGift()!=null&&detail.getGift() == true) {
			this.gift = "√";
		}else{
			this.gift = "";
		}
		this.memos = detail.getMemos();
	}
}
