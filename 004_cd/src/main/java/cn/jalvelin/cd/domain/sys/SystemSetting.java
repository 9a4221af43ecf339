package cn.jalvelin.cd.domain.sys;

import cn.jalvelin.cd.util.ConstValue;

import java.util.Calendar;
import java.util.Date;

/**
 * Process-wide settings held in a single instance created when the class loads. The constructor is
 * private, so getInstance is the only way to reach it. A setter changes the value for every
 * caller, and none of them synchronize.
 */
public class SystemSetting {
	//系统配置
	public static final String SYS_XML_ROOT = "systemconfiguration";
	//系统信息组
	public static final String SYS_SYSTEMINFOGROUP = "systeminfo";
	//公司信息组
	public static final String SYS_COMPANYINFOGROUP = "companyinfo";
	//编辑选项组
	public static final String SYS_EDITOPTIONGROUP = "editoption";
	// 零售选项组
	public static final String SYS_RETAILGROUP = "retail";

	/**
	 * Key names in the systeminfo group. The string values are the keys; the constant names only
	 * label them.
	 */
	public static final String SYSTEMINFO_SYSTEMNAME = "systemname";
	public static final String SYSTEMINFO_SYSTEMVERSION = "systemversion";
	public static final String SYSTEMINFO_STATE = "state";
	public static final String SYSTEMINFO_OPENDATE = "opendate";
	public static final String SYSTEMINFO_LOCALE = "locale";
	public static final String SYSTEMINFO_DATAURL="dataUrl";

	/**
	 * Key names in the companyinfo group.
	 */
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

	/**
	 * Key names in the editoption group.
	 */
	public static final String EDITOPTION_MONTHCLOSEDAY = "monthCloseDay";
	public static final String EDITOPTION_AUTOMONTHCLOSE = "autoMonthClose";
	public static final Object EDITOPTION_ROUNDINGMODE = "roundingMode";
	public static final String EDITOPTION_PRICESCALE = "priceScale";
	public static final String EDITOPTION_AMOUNTSCALE = "amountScale";
	public static final String EDITOPTION_QUANTITYSCALE = "quantityScale";
	public static final String EDITOPTION_UNITECOSTMETHOD = "uniteCostMethod";
	public static final String EDITOPTION_DEFAULTCOSTMETHOD = "defaultCostMethod";
	public static final String EDITOPTION_COSTUNUSUALWARN = "costUnusualWarn";
	public static final String EDITOPTION_UNUSUALPERCENT = "unusualPercent";
	public static final String EDITOPTION_CREDITLINEPUSHNOTIFICATION = "creditLinePushNotification";
	public static final String EDITOPTION_BIRTHDAYPUSHNOTIFICATION = "birthdayPushNotification";
	public static final String EDITOPTION_REPEATLOGIN = "repeatLogin";
	public static final String EDITOPTION_SAVEBEFOREPRINT = "saveBeforePrint";
	public static final String EDITOPTION_AUTOGENERATEBILLITEM = "autoGenerateBillItem";
	public static final String EDITOPTION_BILLCHANGEORDERPRICE = "billChangeOrderPrice";
	public static final String EDITOPTION_PURCHASEPRICEUNUSUALWARN ="purchasePriceUnusualwarn";
	public static final String EDITOPTION_REMEMBER_WAR = "rememberWarehouse";
	public static final String EDITOPTION_REMEMBER_EMP = "rememberEmployee";
	public static final String EDITOPTION_REMEMBER_ACC = "rememberAccount";
	public static final String EDITOPTION_AUTOFIT_AMOUNT ="autoFitAmount";
	public static final String EDITOPTION_CHANGEBILLDATE ="changeBillDate";
	public static final String EDITOPTION_BILLDATEMUSTTODAY ="billDateMustToday";
	public static final String EDITOPTION_DEPARTMENTBENULL ="departmentBeNull";
	public static final String EDITOPTION_EMPLOYEEBENULL ="employeeBeNull";
	public static final String EDITOPTION_CHANGEEMPLOYEE ="changeEmployee";
	public static final String EDITOPTION_INVENTORYWARN ="inventoryWarn";
	public static final String EDITOPTION_AUTOSAVENESTPURCHASEPRICE ="autoSaveNestPurchasePrice";
	public static final String EDITOPTION_AUTOSAVENESTDELIVERYPRICE ="autoSaveNestDeliveryPrice";
	public static final String EDITOPTION_AUTOGENSUMMARY ="autoGenSummary";
	public static final String EDITOPTION_PERFORMAREXCEED ="performARExceed";
	public static final String EDITOPTION_PERFORMPRICEBELOWPURCHASE ="performPriceBelowPurchase";
	public static final String EDITOPTION_PRICEBELOWPURCHASEWARN ="priceBelowPurchaseWarn";
	public static final String EDITOPTION_PRICEBELOWALOWWARN ="priceBelowAlowWarn";
	public static final String EDITOPTION_DISPREALSTOCK="dispRealStock";
	public static final String EDITOPTION_DISPARAP="dispARAP";
	public static final String EDITOPTION_ALOWNEGATIVESTOCK="alowNegativeStock";
	public static final String EDITOPTION_DEFAULTSKIN="defaultSkin";

	/**
	 * Key names in the retail group.
	 */
	public static final String RETAIL_CODEFORMAT = "codeFormat";
	public static final String RETAIL_CUSTOMNUM = "customNum";

	/**
	 * A skin value, not a key. The key for this option is EDITOPTION_DEFAULTSKIN.
	 */
	public static final String DEFAULTSKIN="blue";

	private static SystemSetting instance=new SystemSetting();
	private static Date currentDay;
	private String systemName;
	private String systemVersion;
	/**
	 * Holds ConstValue.SYS_STATE_INIT until setState is called.
	 */
	private Integer state=ConstValue.SYS_STATE_INIT;
	private Date openningDate;
	private AccountingPeriod currentPeriod;
	
	private SystemSetting(){
	}
	/**
	 * Always returns the same instance.
	 */
	public static SystemSetting getInstance(){
		return instance;
	}
	
	/**
	 * Builds a new Calendar on each call in the default time zone and clears the hour, minute,
	 * second and millisecond, so 14:35:12.250 becomes 00:00:00.000 of the same date. Each call
	 * returns a fresh Date that a caller may change without affecting others. Two calls that
	 * straddle midnight return different days.
	 */
	public Date getCurrentDay() {
		Calendar cf=Calendar.getInstance();
		cf.set(Calendar.HOUR_OF_DAY, 0);
		cf.set(Calendar.MINUTE, 0);
		cf.set(Calendar.SECOND, 0);
		cf.set(Calendar.MILLISECOND, 0);
		Date date=cf.getTime();
		
		return date;
	}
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
