/*
 * Declares reading and updating SystemSetting; unlike most services here it does not extend
 * BaseService.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.SystemSetting;

public interface SystemSettingService {
    SystemSetting getSystemSetting();
    
    void updateSystemSetting(SystemSetting setting);
}
