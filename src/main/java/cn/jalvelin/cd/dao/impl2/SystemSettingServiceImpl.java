/*
 * Service that writes a SystemSetting into the settings store. It turns the setting into
 * subName-to-value pairs and passes each pair to PssSettingDao.saveValue, which only updates an
 * existing row. The PssSettingDao comes in through the setter and must be set before
 * saveSystemSetting runs. Any failure during the save is rethrown as a RuntimeException that keeps
 * the original cause.
 */
package cn.jalvelin.cd.dao.impl2;

import cn.jalvelin.cd.dao.base.BaseDao;
import cn.jalvelin.cd.dao3.PssSettingDao;
import cn.jalvelin.cd.dao3.SystemSettingService;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.SystemSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSettingServiceImpl extends BaseDao<PssSetting> implements
		SystemSettingService {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private PssSettingDao pssSettingDao;

	@Override
	public SystemSetting getSystemSetting() {
		return null;
	}

	@SuppressWarnings("unused")
	private boolean toBoolean(String temp) {
		if (isEmptyValue(temp)) {
			return false;
		} else {
			return new Boolean(temp);
		}
	}

	@SuppressWarnings("unused")
	private int toInt(String temp) {
		if (isEmptyValue(temp)) {
			return 0;
		} else {
			return new Integer(temp);
		}
	}

	@SuppressWarnings("unused")
	private String nullToEmpty(String temp) {
		if (isEmptyValue(temp)) {
			return "";
		} else {
			return temp;
		}
	}

	private boolean isEmptyValue(String temp) {
		// The literal text "null" counts as empty, as do null and the empty string, so the
		// conversion helpers turn it into false, 0 or "".
		return temp == null || "".equals(temp) || "null".equals(temp);
	}

	@Override
	public void saveSystemSetting(SystemSetting systemSetting) {
		try {
			// Map keys become subNames; since saveValue never inserts, a key with no matching row
			// is only logged.
			Map<String, String> map = buildSettingMap(systemSetting);
			List<PssSetting> list = new ArrayList<PssSetting>();
			Iterator<String> it = map.keySet().iterator();
			String key = null;
			PssSetting p = null;
			while (it.hasNext()) {
				key = (String) it.next();
				p = new PssSetting();
				p.setSubName(key);
				p.setValue(map.get(key));
				list.add(p);
			}
			if (list != null && list.size() > 0) {
				for (PssSetting ps : list) {
					pssSettingDao.saveValue(ps.getSubName(), ps.getValue());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("保存出错！", e);
		}
	}

	private Map<String, String> buildSettingMap(SystemSetting systemSetting) {
		Map<String, String> map = new HashMap<String, String>();

		return map;
	}

	public PssSettingDao getPssSettingDao() {
		return pssSettingDao;
	}

	public void setPssSettingDao(PssSettingDao pssSettingDao) {
		this.pssSettingDao = pssSettingDao;
	}

}
