/*
 * Declares system-wide maintenance: loading and repairing data by type, deleting business and
 * period data, backing up the database, and initialising settings, dictionaries, regions and
 * permissions.
 */
package cn.jalvelin.cd.service.sys;

public interface ISystemService {
	void saveinitData(String type);

	/**
	 * Unlike saveinitData, this declares a checked Exception, so callers must catch it or pass it
	 * on.
	 */
	void updaterepair(String type) throws Exception;

	/**
	 * 删除业务数据
	 */
	void deleteBusinessData() throws Exception;
	/**
	 * 删除业务数据和期间数据
	 * @throws Exception
	 */
	void deleteBusinessDataAndPeriodData() throws Exception;

	/**
	 * 初始化系统设置
	 */
	void initSystemSetting();

	 void backupDataBase();
    /**
     * 初始化字典和会计期间
     */
    public void  initBursary();
    
    /**
     * 初始化地区
     */
    public void initRegion();
    /**
     * 初始化权限
     */
    public void  initActionResource();
   
  
}
