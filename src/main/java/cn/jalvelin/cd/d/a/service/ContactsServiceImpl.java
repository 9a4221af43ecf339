/*
 * Manages contacts: it searches them by name or py fragment and builds birthday reminder rows.
 * Insert and update go through the base hooks validate and canUpdate, and each runs the base check
 * and then refuses a birthday later than the database clock. Reminder rows are plain maps with
 * fixed string keys, so callers depend on those exact keys.
 */
package cn.jalvelin.cd.d.a.service;

import cn.jalvelin.cd.service.base.ContactsService;
import cn.jalvelin.cd.dao.base.ContactsDao;
import cn.jalvelin.cd.dao.GenericDao;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.service.impl2.AbstractCrudService;
import cn.jalvelin.cd.util.exception.BusinessException;
import cn.jalvelin.cd.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("contactsService")
public class ContactsServiceImpl extends AbstractCrudService implements ContactsService {

	private ContactsDao contactsDao;
	
	@Resource
	public void setContactsDao(ContactsDao contactsDao) {
		this.contactsDao = contactsDao;
	}
	

	
	
	@Override
	public GenericDao<Contacts> getDao() {
		return contactsDao;
	}

	@Override
	public List<Contacts> find(String values) {

		// Both positional parameters get the same value wrapped in percent signs, so "li" matches
		// any name or py containing "li"; a null argument becomes the text "%null%".
		String hql = "from Contacts c where c.name like ? or c.py like ?";

		return super.findByHql(hql, null, "%" + values + "%", "%" + values
				+ "%");
	}
	@Override
	public List<Map> getBirthdayReminders(int dayNum) {
		List<Map> birthList = new ArrayList<Map>();
		//获取所有的联系人
		List<Contacts> allList = contactsDao.getAll();
		for(Contacts c :allList){
			Date birthDay = c.getBirthday();//获取联系人的生日
			if(birthDay!=null){
			long[] dayAndAge = null;
			//判断是否是农历生日
			if(c.getBirthChn()!=null&&c.getBirthChn()){
				dayAndAge = DateHelper.getLunarAgeAndDaysToBirthday(c.getBirthdayLunar(), contactsDao.currentDatabaseTime());
			}else{
				dayAndAge = DateHelper.getAgeAndDaysToBirthday(birthDay, contactsDao.currentDatabaseTime());
			}
			
			//和即将到来的生日的天数比较
			if(dayAndAge[0]<=dayNum){
				//把需要的信息放入到MAP中
				Map<String,Object> contactsMap = new HashMap<String,Object>();
				contactsMap.put("id", c.getId());//ID
				contactsMap.put("name", c.getName());//名字
				//根据天数是否为零返回天数或今天
				if(dayAndAge[0]==0)
					contactsMap.put("numberForDays", "今天");//距离生日的天数，有农历生日的，返回的是农历生日的天数
				else
					contactsMap.put("numberForDays", dayAndAge[0]);//距离生日的天数，有农历生日的，返回的是农历生日的天数
				//判断联系人有无手机号码
				if(c.getPhone()!=null)
					contactsMap.put("phoneNubmer", c.getPhone());//联系人的手机号码
				else
					contactsMap.put("phoneNubmer", "无");//联系人的手机号码
				//判断该联系人当前是农历还是阳历生日
				if(c.getBirthChn()!=null){
					// birthDay is only filled in when birthChn is set; a null flag is reported as
					// false with no date.
					contactsMap.put("birthChn", c.getBirthChn());//是否是农历生日
					contactsMap.put("birthDay", c.getBirthday());//生日
				}else{
					contactsMap.put("birthChn", false);//默认显示阳历生日
				}
				//判断该联系人所属的单位
				if(c.getBusinessUnit()!=null){
					contactsMap.put("businessUnitsId", c.getBusinessUnit().getId());//所属单位ID
					contactsMap.put("businessUnitsName", c.getBusinessUnit().getName());//所属单位的名称
				}
				//判断生日是否是按年计算，有的话显示要年龄
				if(c.getBirthYear()!=null&&c.getBirthYear()){
					// age holds a number only when birthYear is true, an empty string when it is
					// false, and when birthYear is null neither key is added.
					contactsMap.put("birthYear", c.getBirthYear());//是否是按年计算
					contactsMap.put("age", dayAndAge[1]);//显示年龄
				}else if(c.getBirthYear()!=null){
					contactsMap.put("birthYear", c.getBirthYear());//是否是按年计算
					contactsMap.put("age", "");//没有选择按年计算的默认显示为空
				}
				//把用户的信息放入到集合中
				birthList.add(contactsMap);
			}
			}
		}
		
		// When no contact qualifies this is an empty list, not null.
		return birthList;
	}
	
	
	
	
	
	
	
	/**
	 * The date rule compares epoch milliseconds, so a birthday equal to the database time passes
	 * and any later instant throws the "gt" error.
	 */
	protected Boolean validateInsert(Contacts contacts){

		super.validate(contacts);
		
		if(null!=contacts.getBirthday()&&contacts.getBirthday().getTime()>this.getDbTime().getTime()){
			throw new BusinessException("pss.exception.gt","生日","当前日期");
		}
		
		return true;
	
	}

	/**
	 * Applies the same future-birthday rule as insert, after the base update check.
	 */
	protected Boolean validateUpdate(Contacts contacts){

		super.canUpdate(contacts);
		
		if(null!=contacts.getBirthday()&&contacts.getBirthday().getTime()>this.getDbTime().getTime()){
			throw new BusinessException("pss.exception.gt","生日","当前日期");
		}
		
		return true;
		
	}

	@Override
	protected Boolean canUpdate(Object entity) {
		return validateUpdate((Contacts)entity);
	}

	@Override
	protected Boolean validate(Object entity) {
		return validateInsert((Contacts)entity);
	}
	
}
