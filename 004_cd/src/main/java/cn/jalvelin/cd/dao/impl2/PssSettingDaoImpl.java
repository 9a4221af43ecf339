package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.base.BaseDaoImpl;
import cn.jalvelin.cd.dao.sys.PssSettingDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.util.ConstValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Each getter queries storage again; the parsed values are not cached.
 */
@Repository("pssSettingDao")
public class PssSettingDaoImpl extends BaseDaoImpl<PssSetting> implements PssSettingDao {

	private List<PssSetting> settings = new ArrayList<>();

	@Override
	public void updateValue(String subName, String value) {
		// A null readonly keeps the stored readonly flag.
		updateValueWithReadonly(subName, value,null);
	}
	@Override
	public void updateValueWithReadonly(String subName, String value,Boolean readonly) {
		PssSetting setting = new PssSetting();
		setting.setSubName(subName);
		List<PssSetting> results = this.findByExample(setting);
		// The update runs only when exactly one row has the subName. No row or several rows only
		// log an error, and the caller sees no failure.
		if(null != results && results.size() == 1){
			PssSetting pssSetting = results.get(0);
			pssSetting.setValue(value);
			if(readonly != null){
				pssSetting.setReadonly(readonly);
			}
			update(pssSetting);
		}else{
			logger.error("pss_setting item is null or duplicate subName");
		}
	}

	public void saveSetting(PssSetting setting) {


	}

	@Override
	public PssSetting findByName(String subName) {
		PssSetting pssSetting = new PssSetting();
		pssSetting.setSubName(subName);
		List<PssSetting> settings = this.findByExample(pssSetting);
		if(null != settings && settings.size()==1){
			return settings.get(0);
		}
		return null;
	}

	@Override
	public String findValue(String subName) {
		PssSetting setting = findByName(subName);
		if(null != setting)
			return setting.getValue();
		else
			return null;
	}

	@Override
	public Integer getPriceScale() {
		return findIntValue("priceScale");
	}

	/**
	 * A missing or duplicate key gives null, and new BigDecimal then throws. Parsing via
	 * BigDecimal reads "2.0" as 2 and truncates "2.7" to 2.
	 */
	private Integer findIntValue(String subName) {
		String priceStr = findValue(subName);
		return new BigDecimal(priceStr).intValue();
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any case; a missing key or any other text
	 * gives false.
	 */
	private Boolean findBooleanValue(String subName) {
		String priceStr = findValue(subName);
		return Boolean.valueOf(priceStr);
	}

	/**
	 * A missing key or non-numeric text throws.
	 */
	private BigDecimal findDecimalValue(String subName) {
		return new BigDecimal(findValue(subName));
	}

	@Override
	public Integer getAmountScale() {
		return findIntValue("amountScale");
	}

	@Override
	public Integer getQuantityScale() {
		return findIntValue("quantityScale");
	}

	@Override
	public Integer getDecimalDigits() {
		// Fixed at 4 and not read from storage.
		return 4;
	}

	@Override
	public Integer getState() {
		return findIntValue("state");
	}

	@Override
	public void initState() {
		updateValue("state", ConstValue.SYS_STATE_INIT.toString());
		// The open date is cleared so that none survives a reset to the init state.
		updateValue("opendate", "");
	}

	@Override
	public void openPeriod(Date openDate) {
		updateValue("state", ConstValue.SYS_STATE_AFTEROPEN.toString());
		updateValue("opendate", cn.jalvelin.cd.util.DateUtil.formatDate(openDate));
	}

	@Override
	public void markAfterBill() {
		updateValue("state", ConstValue.SYS_STATE_AFTERBILL.toString());
	}

	@Override
	public Boolean isCostUnusualWarn() {
		return findBooleanValue("costUnusualWarn");
	}

	@Override
	public BigDecimal getUnusualPercent() {
		return findDecimalValue("unusualPercent");
	}

	@Override
	public Boolean isBillChangeOrderPrice() {
		return findBooleanValue("billChangeOrderPrice");
	}

	@Override
	public Boolean isRememberWarehouse() {
		return findBooleanValue("rememberWarehouse");
	}

	@Override
	public Boolean isRememberEmployee() {
		return findBooleanValue("rememberEmployee");
	}
	@Override
	public Boolean isRememberAccount() {
		return findBooleanValue("rememberAccount");
	}
	@Override
	public Boolean isAutoFitAmount() {
		return findBooleanValue("autoFitAmount");
	}
	@Override
	public Boolean isChangeEmployee() {
		return findBooleanValue("changeEmployee");
	}

	@Override
	public Boolean isChangeBillDate() {
		return findBooleanValue("changeBillDate");
	}

	@Override
	public Boolean isPerformArExceed() {
		return findBooleanValue("performARExceed");
	}

	@Override
	public Boolean isPriceBelowPurchaseWarn() {
		return findBooleanValue("priceBelowPurchaseWarn");
	}

	@Override
	public Boolean isPerformPriceBelowPurchase() {
		return findBooleanValue("performPriceBelowPurchase");
	}

	@Override
	public Boolean isAutoSaveNestPurchasePrice() {
		return findBooleanValue("autoSaveNestPurchasePrice");
	}

	@Override
	public Boolean isAutoSaveNestDeliveryPrice() {
		return findBooleanValue("autoSaveNestDeliveryPrice");
	}
	@Override
	public Boolean isSaveBeforePrint() {
		return findBooleanValue("saveBeforePrint");
	}

	@Override
	public List<PssSetting> findValidSettingAndShowList() {
		// Lists status 1 settings but leaves dataUrl, token and industypeCode out of the shown
		// list.
		String hql = "from " + this.getEntityClass().getName() + " o where o.status=1 AND o.subName<>'dataUrl' AND o.subName<>'token' AND o.subName<>'industypeCode' ";
		return findByHql(hql,null);
	}

}
