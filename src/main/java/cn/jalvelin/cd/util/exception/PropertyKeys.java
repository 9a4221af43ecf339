/*
 * Holds string constants for property and entity names, each value starting with pss. and mostly
 * lower-case dotted words. The class holds no state or logic, and several constants here share a
 * name with one in ExceptionKeys but not its value. Because values are compared as exact strings,
 * a key must be used exactly as written here.
 */
package cn.jalvelin.cd.util.exception;

/**
 * 属性名称的key统一放在这里
 */
public class PropertyKeys {
	public static final String PRODUCT_TYPE = "pss.producttype";
	/**
	 * The in and out variants extend this value with a dotted suffix, so the three form one prefix
	 * family; the FUND_ACCOUNT keys below follow the same pattern.
	 */
	public static final String WAREHOUSE = "pss.warehouse";
	public static final String WAREHOUSE_IN = "pss.warehouse.in";
	public static final String WAREHOUSE_OUT = "pss.warehouse.out";

	public static final String FUND_ACCOUNT = "pss.fundaccount";
	public static final String FUND_ACCOUNT_IN = "pss.fundaccount.in";
	public static final String FUND_ACCOUNT_OUT = "pss.fundaccount.out";
	public static final String BUSINESS_UNIT = "pss.businessunit";
	public static final String EMPLOYEE = "pss.employee";
	public static final String CONTACT = "pss.contact";
	public final static String ARAP = "pss.arap";
	public final static String CURRENT_PAY = "pss.currentpay";
	public static final String DETAIL = "pss.detail";
	public static final String DETAIL_TOTAL = "pss.detail.total";
	public static final String AMOUNT = "pss.amount";
	public static final String PAID = "pss.paid";
	public static final String QUANTITY = "pss.quantity";
	public static final String PRODUCT = "pss.product";
	public final static String DATE_SCOPE = "pss.datescape";
	public final static String PRODUCT_COMMON_MASTER_ID = "pss.productcommonmasterid";
	public final static String RECEIVABLE="pss.receiveable";
	public final static String PAYABLE="pss.payable";
	public final static String NAME="pss.model.name";
	public final static String PURCHASE_PRICE="pss.purchase.price";
	public final static String END_DATE="pss.enddate";
	/**
	 * The bill keys share the pss.bill. prefix, while BILL_TYPE and BILL_DATE further down are
	 * joined without the dot and fall outside it.
	 */
	public final static String BILL_ITEM="pss.bill.item";
	public final static String BILL_STATE="pss.bill.state";
	public final static String BILL_OUT_QUANTITY="pss.bill.outquantity";
	
	public final static String PERIOD_OPENED = "pss.period.opended";
	public final static String PERIOD_NOT_OPENED = "pss.period.notopended";
	public final static String PRODUCT_COST_METHOD = "pss.product.costmethod";
	public final static String PRICE = "pss.price";
	public static final String EIGHT = "pss.eight";
	/**
	 * Same constant name as ExceptionKeys.ZERO but a different value, so the two are separate keys
	 * and cannot stand in for each other.
	 */
	public static final String ZERO = "pss.zero";
	public final static String DIVISOR = "pss.divisor";
	public final static String TREE_PARENT_ID="pss.tree.parentid";
	public final static String START_DATE = "pss.startdate";
	public final static String TODAY = "pss.today";
	public final static String COST_AMOUNT = "pss.costamount";
	public final static String STOCK_DETAIL_ID = "pss.stockdetailid";
	public final static String USER = "pss.user";
	public final static String DATA_STATE="pss.datastate";
	public final static String BILL_TYPE = "pss.billtype";
	public static final String ADVANCE = "pss.advance";
	public static final String BURSARY = "pss.bursary";
	public static final String BASE_DATA = "pss.basedata";
	public static final String DEPARTMENT = "pss.department";
	public static final String REGION = "pss.region";
	/**
	 * REGION_PARENT extends the REGION value with .parent, just as DEPARTMENT_MANAGER and
	 * DEPARTMENT_NAME extend the DEPARTMENT value.
	 */
	public static final String REGION_PARENT = "pss.region.parent";
	public static final String ROLE = "pss.role";
	
	public static final String INVOICE_TYPE = "pss.invoicetype";
	public static final String DIFF_PRICE = "pss.diffprice";
	public static final String STOCK_QUANTITY = "pss.stockquantity";
	
	public static final String LEAVE_DAY = "pss.leaveday";
	public static final String BIRTHDAY = "pss.birthday";
	public static final String HIRE_DAY = "pss.hireday";
	public static final String MULTI_SELECT = "pss.multiselect";
	public static final String DISCOUNT = "pss.discount";
	public static final String AGE = "pss.age";
	public static final String DELIVERY_PRICE = "pss.delivery.price";
	public static final String BILL_DATE = "pss.billdate";
	/**
	 * Same name as ExceptionKeys.VIP_CARD but a different value; VIP_CARD_OP_TYPE and the two VIP
	 * card amount keys extend this value with a dotted suffix.
	 */
	public static final String VIP_CARD = "pss.vipcard";
	
	public static final String VIP_TYPE = "pss.viptype";
	public static final String VIP_NO = "pss.vipno";
	/**
	 * Joined without a dot, so unlike VIP_CARD_OP_TYPE this value does not fall under the
	 * pss.vipcard. prefix.
	 */
	public static final String VIP_CARD_INVALID = "pss.vipcardinvalid";
	public static final String COMBO="pss.combo";
	public static final String COMBO_DETAIL="pss.combodetail";
	/**
	 * Differs from ExceptionKeys.NOT_ENOUGH, whose value carries the pss.exception segment.
	 */
	public static final String NOT_ENOUGH="pss.notenough";
	public static final String LEVEL_NOT_ENOUGH = "pss.levelnotenough";
	public static final String VIP_CARD_OP_TYPE="pss.vipcard.optype";
	
	public static final String DEPARTMENT_MANAGER="pss.department.manager";
	
	public static final String GIFT="pss.gift";
	public static final String VIP_CARD_RECEIVE_AMOUNT="pss.vipcard.receiveamount";
	public static final String VIP_CARD_CHARGE_AMOUNT="pss.vipcard.chargeamount";
	public static final String PRODUCT_UNIT_NAME="pss.productunit.name";
	public static final String PRODUCT_UNIT="pss.productunit";
	/**
	 * Extends the PRODUCT_UNIT_NAME value by .num, which in turn extends the PRODUCT_UNIT value.
	 */
	public static final String PRODUCT_UNIT_NAME_NUM="pss.productunit.name.num";
	public static final String BASE_DATA_TYPE="pss.basedatatype";
	public static final String ITEM="pss.item";
	public static final String DEPARTMENT_NAME="pss.department.name";
	public static final String WAREHOUSE_NAME="pss.waerhouse.name";
	public static final String PRODUCT_NAME="pss.product.name";
	/**
	 * The only value here containing an upper-case letter; string keys match case exactly, so it
	 * must be written as shown.
	 */
	public static final String PRODUCT_MODEL_NAME="pss.productModel.name";
	public static final String DISCARD = "pss.discard";
	
}
