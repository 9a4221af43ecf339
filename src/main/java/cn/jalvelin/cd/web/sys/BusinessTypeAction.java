/*
 * Controller for business types on the jqGrid upload base. prepareSave decides whether data is a
 * new BusinessType or one looked up by code, and the injected BusinessTypeService backs the
 * generic grid operations.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.BusinessTypeService;
import cn.jalvelin.cd.domain.sys.BusinessType;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("businessTypeAction")
@Scope("prototype")
public class BusinessTypeAction extends JQGridUpFileAction<BusinessType> {
	private static final long serialVersionUID = 1L;

	private BusinessTypeService businessTypeService ;

	@Resource
	public void setBusinessTypeService(BusinessTypeService businessTypeService) {
		this.businessTypeService = businessTypeService;
	}
	@Override
	public void prepareSave() {
		// A blank id makes a new record, but only for an edit save; otherwise data is left
		// untouched. A non-blank id is looked up with getByCode, so here id carries a code, not a
		// numeric key.
		if (StringUtils.isBlank(id)) {
			if (isEditSave()) {
				this.data = new BusinessType();
			}
		} else {
			this.data = this.businessTypeService.getByCode(id);
			if (isEditSave()){
			}
		}
	}
	@Override
	protected GenericDao<BusinessType> getService() {
		return this.businessTypeService;
	}
}
