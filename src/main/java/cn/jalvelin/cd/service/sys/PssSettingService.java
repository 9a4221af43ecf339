/*
 * Declares PssSetting operations: listing enabled or all settings, saving a batch, lookup by key,
 * and a map view keyed by String.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.service.BaseService;
import cn.jalvelin.cd.domain.sys.PssSetting;

import java.util.List;
import java.util.Map;

public interface PssSettingService extends BaseService<PssSetting> {
    List<PssSetting> getEnabledSettings();
    
    List<PssSetting> getAllSettings();
    
    void saveAll(List<PssSetting> settings);
    
    PssSetting findByKey(String key);
    
    Map<String, Object> getSettingsMap();
}
