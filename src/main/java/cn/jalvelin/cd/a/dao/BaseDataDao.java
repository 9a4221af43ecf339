/*
 * Declares name-keyed lookup, value update and duplicate counts for BaseData records, adding them
 * to the query and save operations inherited from GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataDao extends GenericDao<BaseData> {
    BaseData findByName(String name);

    void updateValue(String name, String value, BaseDataType dataType);

    public Long countDuplicateName(BaseData vipType);

    public Long countByNameAndType(String name, BaseDataType dataType);


}
