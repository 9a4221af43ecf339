/*
 * Finds contacts by name through findByExample on a probe entity that has only the name set,
 * returning every match as a list.
 */
package cn.jalvelin.cd.dao2;

import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("contactsDao")
public class ContactsDaoImpl extends cn.jalvelin.cd.dao.support.BaseDao<Contacts> implements
		cn.jalvelin.cd.dao.base.ContactsDao {

	@Override
	public List<Contacts> findByName(String key) {
		Contacts contacts=new Contacts();
		contacts.setName(key);
		return findByExample(contacts);
	}

}
