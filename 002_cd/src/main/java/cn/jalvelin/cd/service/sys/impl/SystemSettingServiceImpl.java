package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.dao.sys.SystemSettingDao;
import cn.jalvelin.cd.domain.sys.SystemSetting;
import cn.jalvelin.cd.service.sys.SystemSettingService;

/**
 * Reads the SystemSetting through the DAO on every call; nothing is cached.
 */
public class SystemSettingServiceImpl implements SystemSettingService {

	private SystemSettingDao systemSettingDao;

	public void setSystemSettingDao(SystemSettingDao systemSettingDao) {
		this.systemSettingDao = systemSettingDao;
	}

	@Override
	public SystemSetting getSystemSetting() {
		return systemSettingDao.getSystemSetting();
	}

	@Override
	public void saveSystemSetting(SystemSetting systemSetting) {

	}

}
