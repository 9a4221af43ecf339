/*
 * Standalone contract, not built on GenericDao, for fetching a SystemSetting and saving one.
 */
package cn.jalvelin.cd.dao3;

import cn.jalvelin.cd.domain.sys.SystemSetting;

public interface SystemSettingDao {

    SystemSetting getSystemSetting();

    void saveSystemSetting(SystemSetting systemSetting);

}
