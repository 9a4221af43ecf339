/*
 * Saves system settings as name/value pairs through an injected PssSettingDao. save turns a
 * SystemSetting into a string map, wraps each entry in a PssSetting and passes its name and value
 * to saveValue one by one. The private parse helpers turn text into booleans, ints and strings,
 * mapping blank text, including the literal null, to false, 0 or the empty string. pssSettingDao
 * comes through its setter and must be set before save runs.
 */
package cn.jalvelin.cd.dao.sys.impl2;

import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.SystemSetting;
import cn.jalvelin.cd.dao3.PssSettingDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSettingDao extends BaseDao<PssSetting> implements
		cn.jalvelin.cd.dao.sys.SystemSettingDao {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	private PssSettingDao pssSettingDao;

	// 获取系统参数，目前直接返回 null
	@Override
	public SystemSetting getSetting() {
		return null;

	}

	// 将string 转化为boolean.注意boolean数据格式的转换
	private boolean parseBoolean(String temp) {
		if (this.isBlank(temp))
			return false;
		// Boolean(String) gives true only for "true" in any case; any other text, such as "yes",
		// gives false.
		return new Boolean(temp);
	}

	// 将string 转化为int，注意数字的转换。
	private int parseInt(String temp) {
		if (this.isBlank(temp))
			return 0;
		// Text that is not a number, such as "abc", throws NumberFormatException.
		return new Integer(temp);
	}

	// 将string的进行检查
	private String parseString(String temp) {
		if (this.isBlank(temp)) {
			return "";
		}
		return temp;
	}

	// 判断字符串是否为 null、空串或 "null"
	private boolean isBlank(String temp) {
		return temp == null || "".equals(temp) || "null".equals(temp);
	}

	// 开始的保存功能。其中包括保存参数list。
	@Override
	public void save(SystemSetting systemSetting) {
		try {
			Map<String, String> map = this.toSettingMap(systemSetting);
			List<PssSetting> list = new ArrayList<PssSetting>();
			// HashMap iteration order is unspecified, so the settings are saved in no fixed order.
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				PssSetting p = new PssSetting();
				p.setSubName(key);
				p.setValue(map.get(key));
				list.add(p);
			}
			if (list != null && list.size() > 0) {
				for (PssSetting ps : list) {
					this.pssSettingDao.saveValue(ps.getSubName(), ps.getValue());
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing pssSettingDao, is rethrown unchecked with the cause
			// attached.
			throw new RuntimeException("保存出错！", e);
		}
	}

	// 将系统参数转换为键值对，目前返回空的 map
	private Map<String, String> toSettingMap(SystemSetting systemSetting) {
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
