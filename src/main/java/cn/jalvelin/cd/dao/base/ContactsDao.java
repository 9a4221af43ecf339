/*
 * Declares a by-name search for Contacts on top of the generic DAO.
 */
package cn.jalvelin.cd.dao.base;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

public interface ContactsDao extends GenericDao<Contacts> {

    public abstract List<Contacts> findByName(String name);
}
