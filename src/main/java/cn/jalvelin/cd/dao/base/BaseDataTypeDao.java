/*
 * Declares a name check and a lookup by sn for BaseDataType records, on top of the generic DAO.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.BaseDataType;

public interface BaseDataTypeDao extends GenericDao<BaseDataType> {

    public abstract boolean isNameTaken(BaseDataType t);

    public abstract BaseDataType findBySn(String sn);

}
