/*
 * Handles saving of roles from the grid: prepareSave supplies an empty Role, and save checks its
 * name and display name, attaches the resources listed in ids, then updates or inserts through
 * RoleService. It returns the role's display form as JSON. The base grid action supplies data, id
 * and the JSON result, and uses getService for its other operations.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.RoleService;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统角色管理Action
 */
@Controller("roleAction")
@Scope("prototype")
public class RoleAction extends JQGridUpFileAction<Role> {
    private static final long serialVersionUID = 1L;
    private RoleService roleService;
    /**
     * Comma-separated resource ids from the request, each added to the role's resources on save.
     */
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Resource
    public void setRoleService(RoleService roleService) {
        this.roleService = roleService;
    }

    @Override
    public String save() throws Exception {
        // Both fields are checked before returning, so every empty-field error is reported
        // together.
        if (data.getName() == null || (data.getName() != null && data.getName().equals(""))) {
            String errormsg = getText("pss.exception.empty", new String[]{"角色名"});
            addActionError(errormsg);
        }
        if (data.getDispName() == null || (data.getDispName() != null && data.getDispName().equals(""))) {
            String errormsg = getText("pss.exception.empty", new String[]{"显示名称"});
            addActionError(errormsg);
        }
        if (hasActionErrors()) {
            return INPUT;
        }
        if (StringUtils.isNotBlank(ids)) {
            String[] idsArray = ids.split(",");
            // For ids "3,7" the role gains ActionResource(3) and ActionResource(7).
            for (Long resid : IdArrayUtils.toLongArray(idsArray)) {
                data.getResources().add(new ActionResource(resid));
            }
        }
        // A non-blank id marks an edit of an existing role; otherwise a new one is inserted.
        if (StringUtils.isNotBlank(id)) {
            roleService.update(data);
        } else {
            roleService.insert(data);
        }
        actionJsonResult = new ActionJsonResult(data.toDisp(true));
        return "jsonList";
    }

    @Override
    public void prepareSave() {
        data = new Role();
    }

    @Override
    protected GenericDao<Role> getService() {
        return roleService;
    }
}
