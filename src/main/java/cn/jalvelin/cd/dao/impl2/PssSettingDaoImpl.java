/*
 * Spring repository "pssSettingDao" that stores settings as rows keyed by subName, each holding a
 * string value. Writes go through saveValueWithReadonly, which updates a row only when exactly one
 * row has that subName and logs an error otherwise; it never inserts. Typed getters read the value
 * through findBySubName and parse it as an integer, decimal or boolean. State transitions write
 * the state code and the open date.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.DateUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("pssSettingDao")
public class PssSettingDaoImpl extends BaseDao<PssSetting> implements
		PssSettingDao {
	private List<PssSetting> settings = new ArrayList<PssSetting>();

	@Override
	public void saveValue(String subName, String value) {
		// A null readonly leaves the row's readonly flag as it is.
		saveValueWithReadonly(subName, value, (Boolean) null);
	}

	@Override
	public void saveValueWithReadonly(String subName, String value,
			Boolean readonly) {
		// 通过subName获取PssSetting实例
		PssSetting setting = new PssSetting();
		setting.setSubName(subName);
		List<PssSetting> results = findByExample(setting);
		if (null != results && results.size() == 1) {
			PssSetting pssSetting = results.get(0);
			pssSetting.setValue(value);
			if (readonly != null) {
				pssSetting.setReadonly(readonly);
			}
			update(pssSetting);
		} else {
			logger.error("pss_setting item is null or duplicate subName");
		}
	}

	// 不做任何校验
	public void validateSetting(PssSetting setting) {
	}

	@Override
	public PssSetting findBySubName(String subName) {
		PssSetting pssSetting = new PssSetting();
		pssSetting.setSubName(subName);
		List<PssSetting> settings = findByExample(pssSetting);
		// Also null when several rows share the subName, not only when none does.
		if (null != settings && settings.size() == 1) {
			return settings.get(0);
		}
		return null;
	}

	@Override
	public String findValue(String subName) {
		PssSetting setting = findBySubName(subName);
		if (null != setting) {
			return setting.getValue();
		}
		return null;
	}

	@Override
	public Integer getPriceScale() {
		return getInt("priceScale");
	}

	private Integer getInt(String subName) {
		String priceStr = findValue(subName);
		// Parsing through BigDecimal accepts "2.0" and drops any fraction, so "2.9" yields 2; a
		// null or non-numeric value throws.
		return new BigDecimal(priceStr).intValue();
	}

	private Boolean getBoolean(String subName) {
		String priceStr = findValue(subName);
		// Boolean.valueOf is true only for "true" in any letter case; null, empty or other text
		// gives false.
		return Boolean.valueOf(priceStr);
	}

	private BigDecimal getDecimal(String subName) {
		return new BigDecimal(findValue(subName));
	}

	@Override
	public Integer getAmountScale() {
		return getInt("amountScale");
	}

	@Override
	public Integer getQuantityScale() {
		return getInt("quantityScale");
	}

	@Override
	public Integer getDefaultScale() {
		// Fixed at 4 and not read from storage.
		return 4;
	}

	@Override
	public Integer getState() {
		return getInt("state");
	}

	@Override
	public void setStateInit() {
		saveValue("state", ConstValue.SYS_STATE_INIT.toString());
		// The open date is set to an empty string; the row is kept.
		saveValue("opendate", "");
	}

	@Override
	public void setStateAfterOpen(Date openDate) {
		saveValue("state",
				ConstValue.SYS_STATE_AFTEROPEN.toString());
		// The open date is stored as text from DateUtil2.formatDate, so readers of "opendate" must
		// parse that format.
		saveValue("opendate", DateUtil2.formatDate(openDate));
	}

	@Override
	public void setStateAfterBill() {
		saveValue("state",
				ConstValue.SYS_STATE_AFTERBILL.toString());
	}

	@Override
	public Boolean isCostUnusualWarn() {
		return getBoolean("costUnusualWarn");
	}

	@Override
	public BigDecimal getUnusualPercent() {
		return getDecimal("unusualPercent");
	}

	@Override
	public Boolean isBillChangeOrderPrice() {
		return getBoolean("billChangeOrderPrice");
	}

	@Override
	public Boolean isRememberWarehouse() {
		return getBoolean("rememberWarehouse");
	}

	@Override
	public Boolean isRememberEmployee() {
		return getBoolean("rememberEmployee");
	}

	@Override
	public Boolean isRememberAccount() {
		return getBoolean("rememberAccount");
	}

	@Override
	public Boolean isAutoFitAmount() {
		return getBoolean("autoFitAmount");
	}

	@Override
	public Boolean isChangeEmployee() {
		return getBoolean("changeEmployee");
	}

	@Override
	public Boolean isChangeBillDate() {
		return getBoolean("changeBillDate");
	}

	/**
	 * 判断执行单据金额是否可以超过应收金额
	 */
	@Override
	public Boolean isPerformARExceed() {
		return getBoolean("performARExceed");
	}

	@Override
	public Boolean isPriceBelowPurchaseWarn() {
		return getBoolean("priceBelowPurchaseWarn");
	}

	@Override
	public Boolean isPerformPriceBelowPurchase() {
		return getBoolean("performPriceBelowPurchase");
	}

	@Override
	public Boolean isAutoSaveNestPurchasePrice() {
		return getBoolean("autoSaveNestPurchasePrice");
	}

	@Override
	public Boolean isAutoSaveNestDeliveryPrice() {
		return getBoolean("autoSaveNestDeliveryPrice");
	}

	@Override
	public Boolean isSaveBeforePrint() {
		return getBoolean("saveBeforePrint");
	}

	@Override
	public List<PssSetting> findAllActive() {
		// Only rows with status 1 are kept, and three subNames are excluded by literal.
		String hql = "from " + getEntityClass().getName()
				+ " o where o.status=1"
				+ " AND o.subName<>'dataUrl' AND o.subName<>'token' AND o.subName<>'industypeCode' ";
		return findListByMap(hql, null);
	}

	@Override
	public Boolean isOnlyMarket() {
		return getBoolean("onlyMarket");
	}

	@Override
	public boolean isInventoryAllowNegate() {
		// The Boolean is unboxed here; it is never null, because Boolean.valueOf never returns
		// null.
		return getBoolean("inventoryAllowNegate");
	}
}
