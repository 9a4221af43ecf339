/*
 * Extends IBaseService for ComboDetail with an existence check that returns a Long, a lookup by
 * combo id and a getter returning do__2<ComboDetail>.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.service.IBaseService;

import java.util.List;

public interface IComboDetailService extends IBaseService<ComboDetail> {

    do__2<ComboDetail> getBaseDao();

    //检查组合产品明细是否存在
    Long checkExist(ComboDetail detail);

    List<ComboDetail> findByComboID(Long comboID);
}
