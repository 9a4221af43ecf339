/*
 * Repository for ComboDetail that counts rows by id and lists the details belonging to one combo
 * by navigating o.combo.id.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.ComboDetailDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDetailDao")
public class ComboDetailDaoImpl extends BaseDao<ComboDetail> implements ComboDetailDao {

    @Override
    public Long countById(ComboDetail comboDetail) {
        // Counts rows with the detail's id, so the result reports whether that id is already
        // stored.
        String hql = "select count(o) from " + entityClass.getName() + " o where o.id=:id";
        Map<String, Object> paramValue = new HashMap<>();
        paramValue.put("id", comboDetail.getId());
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<ComboDetail> findByComboId(Long comboID) {
        // The entity name is written literally instead of taken from entityClass; the cid
        // parameter is the combo's id.
        String hql="from  ComboDetail o where o.combo.id = :cid";
        return findByNamedParam(hql,"cid",comboID);
    }


}
