/*
 * Extends IBaseService for Combo with a do__2<Combo> getter and a lookup by name.
 */
package cn.jalvelin.cd.service.base;

import cn.jalvelin.cd.do_.do__2;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.service.IBaseService;

public interface IComboService extends IBaseService<Combo> {

    do__2<Combo> getBaseDao();

    Combo findByName(String name);

}
