/*
 * Reads and saves one SystemSetting object, and does not extend IBaseService.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.SystemSetting;

/*******************************************************************************
 * 系统设置服务
 * 
 */
public interface ISystemSettingService {

	public SystemSetting getSetting();

	public void save(SystemSetting setting);
}
