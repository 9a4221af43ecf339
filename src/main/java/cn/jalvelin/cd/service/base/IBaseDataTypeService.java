/*
 * Extends the generic tree service for BaseDataType with a single lookup by its sn string.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.service.IBaseTreeService;

public interface IBaseDataTypeService extends IBaseTreeService<BaseDataType> {
    BaseDataType findBySN(String sn);
}
