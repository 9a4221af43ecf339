package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.dao.api.ContactsDao;
import cn.jalvelin.cd.dao.support.BaseDaoImpl;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("contactsDao")
public class ContactsDaoImpl extends BaseDaoImpl<Contacts> implements ContactsDao{

	@Override
	public List<Contacts> findByName(String name) {
		// A new Contacts with only the name set is passed as the search example.
		Contacts contacts = new Contacts();
		contacts.setName(name);
		return findByExample(contacts);
	}
}
