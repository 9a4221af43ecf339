/*
 * Contract for named system settings: reading and updating values by name, the scales for
 * decimals, prices, amounts and quantities, and a state value with its init and period-opening
 * steps. It also exposes boolean switches that govern bill entry, warnings and remembered
 * defaults.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.sys.PssSetting;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface PssSettingDao extends BaseDao<PssSetting> {

	void updateValue(String subName, String value);
	
	/**
	 * Unlike updateValue, this also sets the setting's readonly flag together with the value.
	 */
	void updateValueWithReadonly(String subName, String value,Boolean readonly);

	PssSetting findByName(String subName);

	String findValue(String string);

	Integer getDecimalDigits();

	Integer getPriceScale();

	Integer getAmountScale();

	Integer getQuantityScale();

	Integer getState();

	List<PssSetting> findValidSettingAndShowList();

	void initState();

	void openPeriod(Date currentTime);

	void markAfterBill();

	Boolean isCostUnusualWarn();

	BigDecimal getUnusualPercent();

	Boolean isBillChangeOrderPrice();

	Boolean isRememberWarehouse();

	Boolean isRememberEmployee();

	Boolean isRememberAccount();

	Boolean isAutoFitAmount();

	Boolean isChangeEmployee();

	Boolean isChangeBillDate();

	Boolean isPerformArExceed();

	Boolean isPriceBelowPurchaseWarn();

	Boolean isPerformPriceBelowPurchase();

	Boolean isAutoSaveNestPurchasePrice();

	Boolean isAutoSaveNestDeliveryPrice();

	Boolean isSaveBeforePrint();



}
