package cn.jalvelin.cd.d.service2;

import cn.jalvelin.cd.domain.sys.SystemSetting;

/**
 * 系统设置服务类接口
 */
public interface SystemSettingService {
	/**
	 * 获取系统设置信息
	 * @return 系统设置
	 */
	public SystemSetting getSystemSetting();

	/**
	 * 保存系统设置信息
	 * @param systemSetting 系统设置
	 */
	public void saveSystemSetting(SystemSetting systemSetting);
}
