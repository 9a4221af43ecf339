/*
 * Spring service for Contacts that hands contactsDao to the CRUD base class, searches by name or
 * py substring, and builds birthday reminder rows. Reminders walk every contact and ask DateUtil2
 * for the days until the birthday and the age, measured against the DAO's current timestamp and
 * using the lunar date when birthChn is true. Each match becomes a string-keyed map. Saves and
 * merges both reject a birthday later than the current timestamp.
 */
package cn.jalvelin.cd.businessunit.service;

import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.a.dao.ContactsDao;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.d.base.AbstractCrudService;
import cn.jalvelin.cd.util.DateUtil2;
import cn.jalvelin.cd.util.exception.MessageException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("contactsService")
public class ContactsService extends AbstractCrudService<Contacts> implements cn.jalvelin.cd.d.service.ContactsService {
	private ContactsDao contactsDao;

	@Resource
	public void setContactsDao(ContactsDao contactsDao) {
		this.contactsDao = contactsDao;
	}

	@Override
	public GenericDao<Contacts> getCardOptions() {
		return contactsDao;
	}

	@Override
	public List<Contacts> find(String values) {
		// Both placeholders get the same value wrapped in %, so either field matches on a
		// substring; 'li' becomes '%li%'.
		String hql = "from Contacts c where c.name like ? or c.py like ?";
		return super.executeQuery(hql, null, "%"+values+"%", "%"+values+"%");
	}

	@Override
	public List<Map> getBirthdayReminders(int dayNum) {
		List<Map> birthList = new ArrayList<Map>();
		List<Contacts> allList = contactsDao.getAll();
		for (Contacts c : allList) {
			Date birthDay = c.getBirthday();
			if (birthDay != null) {

				long[] dayAndAge = null;
				// A null birthChn counts as solar. Lunar contacts still need a non-null solar
				// birthday to pass the outer check.
				if (c.getBirthChn() != null && c.getBirthChn()) {

					dayAndAge = DateUtil2.getLunarAgeAndDays(
						c.getBirthdayLunar(), contactsDao.currentTimestamp());
				} else {
					dayAndAge = DateUtil2.getAgeAndDays(birthDay,
						contactsDao.currentTimestamp());
				}
					// With dayNum 7, a contact 3 days away is kept and one 8 days away is dropped.
					// A value of 0 is shown as 今天 instead of the number.
					if (dayAndAge[0] <= dayNum) {
					Map<String, Object> contactsMap = new HashMap<String, Object>();
					contactsMap.put("id", c.getId());
					contactsMap.put("name", c.getName());
					if (dayAndAge[0] == 0) {
						contactsMap.put("numberForDays", "今天");
					} else {
						contactsMap.put("numberForDays", dayAndAge[0]);
					}
					if (c.getPhone() != null) {
						contactsMap.put("phoneNubmer", c.getPhone());
					} else {
						contactsMap.put("phoneNubmer", "无");
					}
					if (c.getBirthChn() != null) {
						contactsMap.put("birthChn", c.getBirthChn());
						contactsMap.put("birthDay", c.getBirthday());
					} else {
						contactsMap.put("birthChn", false);
					}

					if (c.getBusinessUnit() != null) {
						contactsMap.put("businessUnitsId", c.getBusinessUnit()
							.getId());
						contactsMap.put("businessUnitsName", c
							.getBusinessUnit().getName());
					}

					// age is filled only when birthYear is true. When it is false, age is an empty
					// string, and when it is null, both keys are left out of the map.
					if (c.getBirthYear() != null && c.getBirthYear()) {
						contactsMap.put("birthYear", c.getBirthYear());
						contactsMap.put("age", dayAndAge[1]);
					} else if (c.getBirthYear() != null) {
						contactsMap.put("birthYear", c.getBirthYear());
						contactsMap.put("age", "");
					}

					birthList.add(contactsMap);
				}
			}
		}
		return birthList;
	}

	@Override
	protected void checkLogic(Contacts t) {
		super.checkLogic(t);
		// Compares epoch milliseconds, so a birthday equal to now passes and one a millisecond
		// later is rejected.
		if (null != t.getBirthday()&& t.getBirthday().getTime() > getCurrentTimestamp().getTime()) {
			throw new MessageException("pss.exception.gt", "生日", "当前日期");
		}
	}

	@Override
	protected Contacts mergeWithDbRecord(Contacts t) {
		// The same future-birthday rule is repeated here, so a record is checked before the base
		// merge runs.
		if ( null != t.getBirthday() &&t.getBirthday().getTime() > getCurrentTimestamp().getTime()) {
			throw new MessageException("pss.exception.gt", "生日", "当前日期");
		}
        return (Contacts) super.mergeWithDbRecord(t);
	}
}
