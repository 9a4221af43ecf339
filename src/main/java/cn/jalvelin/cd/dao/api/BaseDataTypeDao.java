/*
 * Declares tree-capable data access for BaseDataType, adding a boolean duplicate check and a
 * lookup by SN.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.TreeDao;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataTypeDao extends TreeDao<BaseDataType> {

    public boolean existsDuplicate(BaseDataType entity);

    public BaseDataType findBySN(String SN);
}
