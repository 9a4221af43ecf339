/*
 * Serves contacts in a grid with file upload support. The constructor creates an empty Contacts so
 * that validateSave can read data. validateSave requires a name and a business unit, and the unit
 * must exist according to businessUnitsService. findContactsListByBirth reads a day count from a
 * settings map in the servlet context and returns the contacts from getBirthdayReminders as JSON.
 */
package cn.jalvelin.cd.web.base;

import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.ContactsService;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("contactsAction")
@Scope("prototype")
public class ContactsAction extends JQGridUpFileAction<Contacts> {
	private static final long serialVersionUID = 1L;
	private ContactsService contactsService;
	private BusinessUnitsDao businessUnitsService;
	private List<Map<String, Object>> list = new ArrayList();

	@Resource
	public void setBusinessUnitsService(BusinessUnitsDao businessUnitsService) {
		this.businessUnitsService = businessUnitsService;
	}

	@Resource(name = "contactsService")
	public void setContactsService(ContactsService contactsService) {
		this.contactsService = contactsService;
	}

	/**
	 * 根据生日临界前天数，找出联系人
	 * 
	 * @return jsonList
	 */
	public String findContactsListByBirth() {
		ServletContext servletContext = ServletActionContext
				.getServletContext();
		// The map is stored in the servlet context under "SystemSettingMap". If the map or the key
		// is absent, the toString call throws NullPointerException.
		Map<String, HttpSession> settingMap = (Map) servletContext.getAttribute("SystemSettingMap");
		Object birthdayValue = settingMap.get("birthdayPushNotification");
		String birthdayText = birthdayValue.toString();
		// A setting of "7" becomes 7 here. Text that is not a whole number throws
		// NumberFormatException.
		int dayNum = Integer.parseInt(birthdayText);
		List<Map> birthList = this.contactsService.getBirthdayReminders(dayNum);
		this.actionJsonResult = new ActionJsonResult(birthList);
		return "jsonList";
	}

	public ContactsAction() {
		this.data = new Contacts();
	}

	public List<Map<String, Object>> getList() {
		return this.list;
	}

	@Override
	public void validateSave() {
		// A null or empty name adds an error; a name made only of spaces passes.
		if ((this.data.getName() == null)
				|| ((this.data.getName() != null) && (this.data.getName()
						.equals("")))) {
			String errormsg = getText("pss.exception.empty",
					new String[] { getText("pss.contact") });
			addActionError(errormsg);
		}
		// The third test runs only when the unit and its id are both non-null.
		if ((this.data.getBusinessUnit() == null)
				|| ((this.data.getBusinessUnit() != null) && (this.data
						.getBusinessUnit().getId() == null))
				|| (this.data.getBusinessUnit().getId().equals(""))) {
			String errormsg = getText("pss.exception.empty",
					new String[] { getText("pss.businessunit") });
			addActionError(errormsg);
			// Clearing the unit makes the existence check below skip its lookup.
			this.data.setBusinessUnit(null);
		}
		if (this.data.getBusinessUnit() != null)
			if (this.businessUnitsService.getById(this.data.getBusinessUnit()
					.getId()) == null) {
				String errormsg = getText("pss.exception.notexist",
						new String[] { getText("pss.businessunit") });
				addActionError(errormsg);
			}
	}

	@Override
	protected GenericDao<Contacts> getService() {
		return this.contactsService;
	}
}
