/*
 * Declares data access for BaseData: lookup by name, storing a name/value pair under a
 * BaseDataType, and a duplicate count.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataDao extends BaseDao<BaseData>{
	public BaseData findByName(String name);

	public void saveValue(String name, String value, BaseDataType entity);
	
	public Long countDuplicate(BaseData entity);
}
