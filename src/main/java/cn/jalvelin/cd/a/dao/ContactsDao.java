package cn.jalvelin.cd.a.dao;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

/**
 * findByNameAndBusinessUnit returns the first same-named contact in that unit, or null.
 */
public interface ContactsDao extends GenericDao<Contacts> {

    /**
     * 通过联系人姓名查找联系人
     * @param name
     * @return
     */
    List<Contacts> findByName(String name);

    /**
     * 按客户和联系人姓名查找联系人
     * @param customerName
      * @param businessUnitId
     * @return
     */
    Contacts findByNameAndBusinessUnit(String customerName, Long businessUnitId);


}
