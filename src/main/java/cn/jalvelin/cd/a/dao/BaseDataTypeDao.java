/*
 * Adds a name-existence check and a lookup by sn for BaseDataType to GenericDao's operations.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataTypeDao extends GenericDao<BaseDataType> {
    boolean existsByName(BaseDataType dataType);

    BaseDataType findBySn(String sn);

}
