package cn.jalvelin.cd.service.sys.impl;

import cn.jalvelin.cd.do_.int_.this_;
import cn.jalvelin.cd.domain.sys.SystemSetting;
import cn.jalvelin.cd.service.sys.ISystemSettingService;

public class SystemSettingServiceImpl implements ISystemSettingService
{
	private this_ systemSettingDao;

	public void setSystemSettingDao(this_ systemSettingDao) {
		this.systemSettingDao = systemSettingDao;
	}

	@Override
	public SystemSetting getSetting() {
		return this.systemSettingDao.getSetting();
	}

	@Override
	public void save(SystemSetting systemSetting)
	{
		
	}

}
