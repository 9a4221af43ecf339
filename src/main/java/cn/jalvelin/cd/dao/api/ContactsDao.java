/*
 * Declares data access for Contacts, adding one name-based list search to BaseDao.
 */
package cn.jalvelin.cd.dao.api;

import cn.jalvelin.cd.dao.BaseDao;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

public interface ContactsDao extends BaseDao<Contacts> {
    /**
     * 根据名称模糊查询联系人实体集合
     *
     * @param name
     * @return
     */
    public List<Contacts> findByName(String name);
}
