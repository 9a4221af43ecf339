/*
 * Serves the one SystemSetting held by SystemSettingDao through two read methods, getSystemSetting
 * and getSetting, which return the same DAO result.
 */
package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.sys.SystemSettingDao;
import cn.jalvelin.cd.domain.sys.SystemSetting;
import cn.jalvelin.cd.d.service2.SystemSettingService;

/**
 * Reads the SystemSetting through the DAO on every call; nothing is cached.
 */
public class SystemSettingServiceImpl implements SystemSettingService {

	private SystemSettingDao systemSettingDao;

	/**
	 * Nothing in this class injects the DAO, so this setter must run before either read method, or
	 * the reads throw NullPointerException.
	 */
	public void setSystemSettingDao(SystemSettingDao systemSettingDao) {
		this.systemSettingDao = systemSettingDao;
	}

	@Override
	public SystemSetting getSystemSetting() {
		return systemSettingDao.getSetting();
	}

	@Override
	public void saveSystemSetting(SystemSetting systemSetting) {

	}

	public SystemSetting getSetting() {
		return this.systemSettingDao.getSetting();
	}

	public void save(SystemSetting systemSetting) {

	}

}
