/*
 * Declares the settings service for PssSetting: it reads valid settings as a list or a map, finds
 * one by name and updates settings in bulk.
 */
package cn.jalvelin.cd.service.sys;

import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;
import java.util.Map;

/*******************************************************************************
 * 进销存设置服务
 * 
 */
public interface IPssSettingService extends IBaseService<PssSetting> {

    /**
     * Gives the valid settings as a list, where findValidSettingMap gives them as name-keyed
     * values.
     */
    public List<PssSetting> findValidSettingList();
    
    /**
     * A second list query beside findValidSettingList, for settings that also carry a show flag.
     */
    public List<PssSetting> findValidSettingAndShowList();
	/**
	 * 批量更新
	 * @param settings 设置
	 */
	 public void updateBySubName(List<PssSetting> settings);
	 /**
	  * 根据名称获取设置
	  * @param name 设置名称
	  * @return 设置
	  */
	 public PssSetting findByName(String name);
	 /**
	  * 获取所有的有效的配置，以MAP的形式返回
	  * @return MAP
	  */
	 public Map<String,Object> findValidSettingMap();
}
