/*
 * Repository for Contacts that finds contacts by name with a probe and picks one per business unit
 * by filtering those name matches in memory.
 */
package cn.jalvelin.cd.dao.impl;

import cn.jalvelin.cd.a.dao.ContactsDao;
import cn.jalvelin.cd.dao.support.BaseDao;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("contactsDao")
public class ContactsDaoImpl extends BaseDao<Contacts> implements ContactsDao {

    @Override
    public List<Contacts> findByName(String name) {
        Contacts contacts=new Contacts();
        contacts.setName(name);
       return this.findByExample(contacts);
    }

    @Override
    public Contacts findByNameAndBusinessUnit(String customerName, Long businessUnitId) {
        List<Contacts> contactsList=this.findByName(customerName);
        for (int i=0;i<contactsList.size();i++){
            Contacts contacts=contactsList.get(i);
            // Long values are compared with equals, not ==, which would compare boxed references;
            // the first contact in list order wins, e.g. two named 'Li' under units 3 and 8 with 8
            // asked returns the second.
            if (contacts.getBusinessUnit().getId().equals(businessUnitId)){
                return contacts;
            }
        }
        // No name match, or none under that unit, gives null.
        return null;
    }


}
