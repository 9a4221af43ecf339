/*
 * Declares a name-based duplicate count and a by-name list search for Combo records.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Combo;

import java.util.List;

public interface ComboDao extends GenericDao<Combo> {

    public abstract Long countDuplicates(Combo combo);

    public abstract List<Combo> findByName(String name);

}
