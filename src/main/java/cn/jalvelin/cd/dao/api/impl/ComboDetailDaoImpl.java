/*
 * Reads combo detail rows: an existence count by primary key and the list of details attached to
 * one combo.
 */
package cn.jalvelin.cd.dao.api.impl;

import cn.jalvelin.cd.dao.api.ComboDetailDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("comboDetailDao")
public class ComboDetailDaoImpl extends BaseDao<ComboDetail> implements ComboDetailDao {

    /**
     * 检查指定主键的套餐明细是否存在，返回记录数
     */
    @Override
    public Long checkExist(ComboDetail comboDetail) {
        // Because id is the key, the count is 0 or 1; a null id matches no row, since = null is
        // never true in SQL.
        String hql = "select count(o) from " + entityClass.getName() + " o where o.id=:id";
        Map<String, Object> paramValue = new HashMap<String, Object>();
        paramValue.put("id", comboDetail.getId());
        return (Long) findUnique(hql, paramValue);
    }

    @Override
    public List<ComboDetail> findByComboID(Long comboID) {
        // Filters by the id of the linked combo through the combo association.
        String hql = "from  ComboDetail o where o.combo.id = :cid";
        return findByNamedParam(hql, "cid", comboID);
    }
}
