/*
 * Declares data access for Combo entities, adding a duplicate count and a list lookup by name.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Combo;

import java.util.List;

public interface ComboDao extends BaseDao<Combo>{
    /**
     * 数据重复性判断(name,item)
     * @param t
     * @return
     */
    public Long countDuplicate(Combo t);

    public List<Combo> findByName(String name);
}
