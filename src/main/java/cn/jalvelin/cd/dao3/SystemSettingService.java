package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.sys.SystemSetting;

/**
 * 系统设置Service
 */
public interface SystemSettingService {

	/**
	 * 获取系统设置
	 * 
	 * @return
	 */
	public SystemSetting getSystemSetting();

	/**
	 * 保存系统设置
	 * 
	 * @param systemSetting
	 */
	public void saveSystemSetting(SystemSetting systemSetting);
}
