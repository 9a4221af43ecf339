/*
 * Extends IBaseService for VipType with a do__2<VipType> getter and a lookup by type name.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.service.IBaseService;

public interface IVipTypeService extends IBaseService<VipType> {

    do__2<VipType> getBaseDao();
//查询VipType
    VipType findByName(String typeName);
}
