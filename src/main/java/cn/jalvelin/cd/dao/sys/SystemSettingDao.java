/*
 * Reads and saves a SystemSetting without extending any shared DAO contract.
 */
package cn.jalvelin.cd.dao.sys;

import cn.jalvelin.cd.domain.sys.SystemSetting;

public interface SystemSettingDao {
    SystemSetting getSetting();

    void save(SystemSetting setting);
}
