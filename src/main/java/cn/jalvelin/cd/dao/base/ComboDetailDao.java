/*
 * Declares a duplicate count and a lookup of ComboDetail rows by the id of their owning combo.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.List;

public interface ComboDetailDao extends GenericDao<ComboDetail> {

    public abstract Long countDuplicates(ComboDetail combo);

    public abstract List<ComboDetail> findByComboId(Long comboID);

}
