/*
 * Declares BaseData lookups by name, a value-and-type update keyed by name, and a count of other
 * records sharing a name.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataDao extends GenericDao<BaseData> {

    public abstract BaseData findByName(String name);

    public abstract void updateValueByType(String name, String value, BaseDataType dataType);

    public abstract Long countDuplicates(BaseData baseData);
}
