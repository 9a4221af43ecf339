/*
 * Prototype-scoped Spring controller that plugs the injected ActionResourceService into the
 * inherited tree operations. The same service serves as both the tree service and the generic
 * service, and each save starts from a new ActionResource.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.ExtendedDao;
import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.ActionResourceService;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.web.TreeOperateAction;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("actionResourceAction")
@Scope("prototype")
public class ActionResourceAction extends TreeOperateAction<ActionResource> {
	private static final long serialVersionUID = 1L;
	private ActionResourceService actionResourceService;

	@Resource
	public void setActionResourceService(ActionResourceService actionResourceService) {
		this.actionResourceService = actionResourceService;
	}
	@Override
	public void prepareSave() {
		// Starts from a blank ActionResource on every save, with no lookup of an existing record
		// by id.
		this.data = new ActionResource();
	}
	@Override
	protected ExtendedDao<ActionResource> getTreeService() {
		return this.actionResourceService;
	}
	@Override
	@SuppressWarnings({ "rawtypes" })
	protected GenericDao getService() {
		return getTreeService();
	}
}
