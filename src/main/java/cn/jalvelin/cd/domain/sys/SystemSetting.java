/*
 * Collects the group and element names used for the system configuration, under the root name
 * SYS_XML_ROOT, for system info, company info, edit options and retail. It also holds the running
 * system's name, version, state, opening date and current accounting period in one shared
 * instance. That instance is created when the class loads and is reached only through getInstance,
 * since the constructor is private. Other code fills the values in through setters; until then
 * state is the initial constant and the rest are null. The current day can be pinned through
 * setCurrentDay; otherwise getCurrentDay computes today's midnight on each call.
 */
package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.util.ConstValue;

import java.util.Calendar;
import java.util.Date;

public class SystemSetting {

	/**
	 * Root name under which the SYS_ group names and the element names below are grouped.
	 */
	public static final String SYS_XML_ROOT = "systemconfiguration";

	// 系统
	public static final String SYS_SYSTEMINFOGROUP = "systeminfo";
	// 单位
	public static final String SYS_COMPANYINFOGROUP = "companyinfo";
	// 编辑选项
	public static final String SYS_EDITOPTIONGROUP = "editoption";
	// 零售
	public static final String SYS_RETAILGROUP = "retail";

	// system 元素
	public static final String SYSTEMINFO_SYSTEMNAME = "systemname"; // 系统名称
	public static final String SYSTEMINFO_SYSTEMVERSION = "systemversion";// 系统版本
	public static final String SYSTEMINFO_STATE = "state";// 系统状态
	public static final String SYSTEMINFO_OPENDATE = "opendate";// 启用日期
	public static final String SYSTEMINFO_LOCALE = "locale";// 默认语言
	public static final String SYSTEMINFO_DATAURL = "dataUrl";// 远程数据地址

	// company 元素
	public static final String COMPANY_NAME = "companyname";
	public static final String COMPANY_INDSTYPENAME = "industypeName";
	public static final String COMPANY_INDSTYPECODE = "industypeCode";
	public static final String COMPANY_RADDRESS = "registeredaddress";
	public static final String COMPANY_BADDRESS = "businessaddress";
	public static final String COMPANY_TEL = "telephonenumber";
	public static final String COMPANY_FAX = "fax";
	public static final String COMPANY_EMAIL = "email";
	public static final String COMPANY_TAXNO = "taxNo";
	public static final String COMPANY_ORGNO = "organizationCode";
	public static final String COMPANY_LR = "legalRepresentative";
	public static final String COMPANY_BS = "businessScope";
	public static final String COMPANY_MERCHANTNO = "merchantNo";
	public static final String COMPANY_TOKEN = "token";

	// system options
	// 月关闭日
	public static final String EDITOPTION_MONTHCLOSEDAY = "monthCloseDay";
	// 自动月关闭
	public static final String EDITOPTION_AUTOMONTHCLOSE = "autoMonthClose";
	// 四舍五入方式
	public final static Object EDITOPTION_ROUNDINGMODE = "roundingMode";
	// 单价小数位数
	public static final String EDITOPTION_PRICESCALE = "priceScale";
	// 金额小数位数
	public static final String EDITOPTION_AMOUNTSCALE = "amountScale";
	// 数量小数位数
	public static final String EDITOPTION_QUANTITYSCALE = "quantityScale";
	// 单品核算成本方式
	public static final String EDITOPTION_UNITECOSTMETHOD = "uniteCostMethod";
	// 默认核算成本方式
	public static final String EDITOPTION_DEFAULTCOSTMETHOD = "defaultCostMethod";
	// 成本异常警告
	public static final String EDITOPTION_COSTUNUSUALWARN = "costUnusualWarn";
	// 异常百分比
	public static final String EDITOPTION_UNUSUALPERCENT = "unusualPercent";

	// 信用额度推送通知
	public static final String EDITOPTION_CREDITLINEPUSHNOTIFICATION = "creditLinePushNotification";
	// 生日推送通知
	public static final String EDITOPTION_BIRTHDAYPUSHNOTIFICATION = "birthdayPushNotification";
	// 重复登录
	public static final String EDITOPTION_REPEATLOGIN = "repeatLogin";
	// 打印前保存
	public static final String EDITOPTION_SAVEBEFOREPRINT = "saveBeforePrint";
	// 自动生成单据明细
	public static final String EDITOPTION_AUTOGENERATEBILLITEM = "autoGenerateBillItem";
	// 单据按合单改价
	public static final String EDITOPTION_BILLCHANGEORDERPRICE = "billChangeOrderPrice";
	// 进货价异常警告
	public static final String EDITOPTION_PURCHASEPRICEUNUSUALWARN = "purchasePriceUnusualwarn";
	// 记住最近使用仓库
	public static final String EDITOPTION_REMEMBER_WAR = "rememberWarehouse";
	// 记住最近业务人员
	public static final String EDITOPTION_REMEMBER_EMP = "rememberEmployee";
	// 记住最近使用账户
	public static final String EDITOPTION_REMEMBER_ACC = "rememberAccount";
	// 自动调整支付金额
	public static final String EDITOPTION_AUTOFIT_AMOUNT = "autoFitAmount";
	// 单据日期可修改
	public static final String EDITOPTION_CHANGEBILLDATE = "changeBillDate";
	// 单据必须为当天日期
	public static final String EDITOPTION_BILLDATEMUSTTODAY = "billDateMustToday";
	// 部门不能空
	public static final String EDITOPTION_DEPARTMENTBENULL = "departmentBeNull";
	// 经手人不能空
	public static final String EDITOPTION_EMPLOYEEBENULL = "employeeBeNull";
	// 更改制单经手人
	public static final String EDITOPTION_CHANGEEMPLOYEE = "changeEmployee";
	// 额库存不足占用
	public static final String EDITOPTION_INVENTORYWARN = "inventoryWarn";
	// 自动保存下级往来单位进货价
	public static final String EDITOPTION_AUTOSAVENESTPURCHASEPRICE = "autoSaveNestPurchasePrice";

	// 自动保存下级往来单位送货价
	public static final String EDITOPTION_AUTOSAVENESTDELIVERYPRICE = "autoSaveNestDeliveryPrice";
	// 自动生成摘要信息
	public static final String EDITOPTION_AUTOGENSUMMARY = "autoGenSummary";
	// 近期业务往来 信用超额
	public static final String EDITOPTION_PERFORMAREXCEED = "performARExceed";
	// 近期业务往来 进货低于
	public static final String EDITOPTION_PERFORMPRICEBELOWPURCHASE = "performPriceBelowPurchase";

	// 售价低于进货成本警告
	public static final String EDITOPTION_PRICEBELOWPURCHASEWARN = "priceBelowPurchaseWarn";
	// 售价低于限价警告
	public static final String EDITOPTION_PRICEBELOWALOWWARN = "priceBelowAlowWarn";
	// 显示实际库存
	public static final String EDITOPTION_DISPREALSTOCK = "dispRealStock";
	// 显示往来账
	public static final String EDITOPTION_DISPARAP = "dispARAP";
	// 允许负数库存
	public static final String EDITOPTION_ALOWNEGATIVESTOCK = "alowNegativeStock";
	// 默认皮肤
	public static final String EDITOPTION_DEFAULTSKIN = "defaultSkin";

	// 零售设置编码格式
	public static final String RETAIL_CODEFORMAT = "codeFormat";
	// 零售设置客户数量
	public static final String RETAIL_CUSTOMNUM = "customNum";
	/**
	 * This holds a value rather than an element name, unlike the EDITOPTION_ and RETAIL_ keys
	 * around it.
	 */
	public static final String DEFAULTSKIN = "blue";

	// 零售启用选项
	/*** 盘点是否调库 **/
	public static final String EDITOPTION_INVENTORY_ALLOWNEGATE = "inventoryAllowNegate";
	/*** 是否行业版 **/
	public static final String EDITOPTION_ONLY_MARKET = "onlyMarket";

	/*** 默认启动日期 **/
	public static final String DEFAULT_START_DATE = "defaultStartDate";

	/**
	 * Created eagerly during class initialisation, which the JVM runs once, so every getInstance
	 * call, from any thread, sees this same object.
	 */
	private static SystemSetting instance = new SystemSetting();
	/**
	 * Static even though it is set and read through the instance, so a pinned day applies to all
	 * callers; null means no day is pinned.
	 */
	private static Date currentDay;
	private String systemName;
	private String systemVersion;
	/**
	 * Starts at ConstValue.SYS_STATE_INIT; setState replaces it with whatever Integer it gets,
	 * null included.
	 */
	private Integer state = ConstValue.SYS_STATE_INIT;
	private Date openningDate;
	/**
	 * Null until setCurrentPeriod is called; getCurrentPeriod gives no fallback.
	 */
	private AccountingPeriod currentPeriod;

	private SystemSetting() {
	}

	/**
	 * Returns the eagerly built object, so no lazy creation or locking is needed here.
	 */
	public static SystemSetting getInstance() {
		return instance;
	}

	/**
	 * Returns the day given to setCurrentDay if one was set; otherwise builds local midnight of today
	 * on every call. For example, 14:35:20.123 becomes 00:00:00.000 of the same day in the default
	 * time zone.
	 */
	public Date getCurrentDay() {
		// A pinned day is returned as the same Date object, so a caller that changes it also
		// changes what later calls return.
		if (currentDay != null) {
			return currentDay;
		}
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour field; clearing only HOUR would leave the AM/PM field, so
		// 14:35 would become 12:00 noon instead of midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Clearing milliseconds too makes two calls on the same day return Dates that are equal by
		// equals, which compares milliseconds.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Stores the Date as given, with no rounding to midnight, so a value with a time part is
	 * returned with that time; passing null makes getCurrentDay compute today again.
	 */
	public void setCurrentDay(Date currentDay) {
		SystemSetting.currentDay = currentDay;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getOpenningDate() {
		return openningDate;
	}

	public void setOpenningDate(Date openningDate) {
		this.openningDate = openningDate;
	}

	public AccountingPeriod getCurrentPeriod() {
		return currentPeriod;
	}

	public void setCurrentPeriod(AccountingPeriod currentPeriod) {
		this.currentPeriod = currentPeriod;
	}
}
