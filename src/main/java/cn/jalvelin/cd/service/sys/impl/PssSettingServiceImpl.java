/*
 * Reads and writes system settings, held as sub-name/value rows, through PssSettingDao, and keeps
 * an in-memory cache of the rows whose status is 1. listSettings fills the cache only when it is
 * empty, and listEnabledSettings always reloads it. Every typed getter goes through getSettingMap,
 * so it sees cached values. initSettings, deleteSetting and saveState reload the cache after
 * writing, but saveSettings does not.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("pssSettingService")
public class PssSettingServiceImpl implements PssSettingService {

	private PssSettingDao pssSettingDao;
	/**
	 * Shared across calls. The list is replaced whole rather than edited, and only inside the two
	 * synchronized methods.
	 */
	private List<PssSetting> cachedSettings = new ArrayList<PssSetting>();

	@Resource(name = "pssSettingDao")
	public void setPssSettingDao(PssSettingDao pssSettingDao) {
		this.pssSettingDao = pssSettingDao;
	}

	@Override
	public void saveSettings(List<PssSetting> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (PssSetting setting : list) {
			PssSetting tmpSetting = pssSettingDao
					.findBySubName(setting.getSubName());
			// 禁止修改用户不可修改的参数.
			if (tmpSetting != null && !tmpSetting.getReadonly()) {
				pssSettingDao.saveValueWithReadonly(setting.getSubName(),
						setting.getValue(), setting.getReadonly());
			}
		}
	}

	@Override
	public PssSetting findSettingByCode(String subName) {
		return pssSettingDao.findBySubName(subName);
	}

	@Override
	public synchronized List<PssSetting> listSettings() {
		// 缓存为空时才加载设置.
		if (cachedSettings.isEmpty()) {
			cachedSettings = loadValidSettings();
		}
		return cachedSettings;
	}

	private List<PssSetting> loadValidSettings() {
		PssSetting example = new PssSetting();
		example.setStatus(1);
		return pssSettingDao.findByExample(example);
	}

	@Override
	public synchronized List<PssSetting> listEnabledSettings() {
		cachedSettings = loadValidSettings();
		return cachedSettings;
	}

	@Override
	public Map<String, String> getSettingMap() {
		List<PssSetting> validSettings = listSettings();
		// A new map is built on every call. If two rows share a sub-name, the later one in the
		// list wins.
		Map<String, String> result = new HashMap<String, String>();
		for (PssSetting setting : validSettings) {
			result.put(setting.getSubName(), setting.getValue());
		}
		return result;
	}

	@Override
	public int getPriceScale() {
		return getIntSetting("priceScale");
	}

	@Override
	public int getPriceRounding() {
		return getIntSetting("quantityScale");
	}

	@Override
	public int getRoundingMode() {
		return getIntSetting("roundingMode");
	}

	@Override
	public int getAmountScale() {
		return getIntSetting("amountScale");
	}

	@Override
	public int getAmountRounding() {
		return getIntSetting("state");
	}

	@Override
	public void initSettings() {
		pssSettingDao.saveValue("state",
				ConstValue.SYS_STATE_AFTERBILL.toString());
		listEnabledSettings();
	}

	@Override
	public int getQuantityScale() {
		// 不支持.在单位信息中定义的.
		return 4;
	}

	@Override
	public String getCurrencyCode() {
		return getSettingMap().get("dataUrl");
	}

	@Override
	public boolean isNegativeStockAllowed() {
		return getBoolSetting("onlyMarket");
	}

	@Override
	public boolean isCostCalcEnabled() {
		return getBoolSetting("inventoryAllowNegate");
	}

	@Override
	public void setPeriodStart(Date billDate) {
		// The stored start date is parsed before billDate is checked. A bill whose millisecond
		// time is earlier than that date is refused, and on success nothing is written.
		String dateStr = getSettingMap().get("defaultStartDate");
		Date defaultStartDate = parseDate(dateStr);
		if (null == billDate) {
			throw new MessageException("pss.exception.empty", "pss.billdate");
		}
		if (defaultStartDate.getTime() > billDate.getTime()) {
			throw new MessageException("pss.exception.lt", "pss.billdate",
					"pss.startdate");
		}

	}

	@Override
	public void updateSetting(String dateStr) {
		saveState(ConstValue.SYS_STATE_AFTEROPEN.toString(), dateStr);
	}

	@Override
	public void resetSettings() {
		saveState(ConstValue.SYS_STATE_INIT.toString(), "");
	}

	@Override
	public void deleteSetting(String dateStr) {
		pssSettingDao.saveValue("defaultStartDate", dateStr);
		listEnabledSettings();
	}

	/**
	 * Writes state and opendate. deleteSetting then stores the same dateStr as defaultStartDate
	 * and reloads the cache.
	 */
	private void saveState(String state, String dateStr) {
		pssSettingDao.saveValue("state", state);
		pssSettingDao.saveValue("opendate", dateStr);
		// 更新缓存.
		deleteSetting(dateStr);
	}

	@Override
	public List<PssSetting> listAllSettings() {
		// Always queries the DAO and bypasses the cache.
		return pssSettingDao.findAllActive();
	}

	/**
	 * A missing sub-name gives null, and Integer.valueOf then throws NumberFormatException. Stored
	 * values must be plain decimal integers.
	 */
	private Integer getIntSetting(String subName) {
		String priceStr = getSettingMap().get(subName);
		return Integer.valueOf(priceStr);
	}

	/**
	 * Boolean.valueOf returns true only for "true", ignoring case. A missing value or any other
	 * text reads as false.
	 */
	private Boolean getBoolSetting(String subName) {
		String boolStr = getSettingMap().get(subName);
		return Boolean.valueOf(boolStr);
	}

	private Date parseDate(String dateStr) {
		return DateUtil2.parseDate(dateStr);
	}

}
