/*
 * Declares data access for ComboDetail rows: a Long existence count for one detail, and a list of
 * the details that belong to one combo ID.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.ComboDetail;

import java.util.List;

public interface ComboDetailDao extends BaseDao<ComboDetail>{
    /**
     * 检查是否存在相关菜品
     *
     * @param comboDetail
     * @return
     */
    public Long checkExist(ComboDetail comboDetail);

    /**
     * 根据套餐ID查找
     *
     * @param id
     * @return
     */
    public List<ComboDetail> findByComboID(Long id);
}
