package cn.jalvelin.cd.d.service;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Contacts;

import java.util.List;
import java.util.Map;

/**
 * 联系人服务
 */
public interface ContactsService extends GenericDao<Contacts> {

	/**
	 * 按名称或拼音码查找联系人
	 */
	List<Contacts> find(String values);

	/**
	 * 生日在dayNum天之内的联系人(每行一个Map)
	 */
	List<Map> getBirthdayReminders(int dayNum);
}
