/*
 * Adds a name count and a name lookup for Combo to GenericDao.
 */
package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;

import java.util.List;

public interface ComboDao extends GenericDao<Combo> {
    Long countByName(Combo combo);

    List<Combo> findByName(String name);


}
