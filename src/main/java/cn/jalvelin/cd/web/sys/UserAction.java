/*
 * Manages employees and their login accounts: save stores an Employee with its User and roles,
 * guarding the administrator role and the caller's own account. Other actions change or reset
 * passwords, set the skin, read and store per-user defaults and report the query scope, each
 * answering through actionJsonResult with the "jsonList" result. The class keeps its own id
 * through overridden getId and setId, and delete passes that id to the base class before calling
 * its delete. listjson converts each grid row to its display form.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service2.UserService;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.IdArrayUtils;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 用户管理Action
 */
@Controller("userAction")
@Scope("prototype")
public class UserAction extends JQGridUpFileAction<Employee> {
    private static final long serialVersionUID = 1L;
    private UserService userService;
    private EmployeeDao employeeService;
    /**
     * Comma-separated role ids for the user, read by save.
     */
    private String ids;
    /**
     * Shadows the base class id; the overridden accessors read and write this field, so the base
     * class sees it only when delete hands it over.
     */
    private String id;

    @Resource
    public void setEmployeeService(EmployeeDao employeeService) {
        this.employeeService = employeeService;
    }

    @Resource
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public UserAction() {
        // data is non-null from construction, which save and resetpwd rely on when they read it.
        data = new Employee();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String save() throws CloneNotSupportedException {
        // A missing department or the id -1 both mean no department, stored as null.
        if (data.getDepartment() == null || data.getDepartment().getId() == null || data.getDepartment().getId() == -1) {
            data.setDepartment(null);
        }

        // A null or empty login name stops the save before any role is attached.
        if (data.getUser() == null || data.getUser().getName() == null || data.getUser().getName().equals("")) {
            actionJsonResult = new ActionJsonResult(false, "登录名不能为空");
            return "jsonList";
        }

        if (StringUtils.isNotBlank(ids)) {
            String[] idsStr = ids.split(",");
            Long[] idsLong = IdArrayUtils.toLongArray(idsStr);
            for (Long idL : idsLong) {
                // For ids "2,5" the user gains Role(2) and Role(5).
                data.getUser().getRoles().add(new Role(idL));
            }
        }
        if (StringUtils.isNotBlank(id)) {
            // On edit, each administrator role the stored user holds must still appear in ids; for
            // a stored administrator role with id 1 and ids "2,5", adminBoolean stays true and the
            // save is refused when countOnlineUsers returns less than 2.
            if (null != data.getUser().getId()) {//判断是否是超级管理员
                User user = userService.getById(data.getUser().getId());
                for (Role role : user.getRoles()) {
                    if (role.getName().equals("administrator")) {//判断是否分配超级管理员权限
                        Long[] idsLong = new Long[0];
                        Boolean adminBoolean = true;
                        if (StringUtils.isNotBlank(ids)) {
                            String[] idsStr = ids.split(",");
                            idsLong = IdArrayUtils.toLongArray(idsStr);
                        }
                        for (Long longs : idsLong) {
                            if (Objects.equals(longs, role.getId())) {
                                adminBoolean = false;
                            }
                        }
                        if (adminBoolean) {//取消该用户的超级管理员，则判断系统是否还有超级管理员
                            Long count = userService.countOnlineUsers();
                            if (count < 2L) {
                                actionJsonResult = new ActionJsonResult(false, "该账户是唯一超级管理员无法取消其超级管理员权限");
                                return "jsonList";
                            }
                        }
                    }
                }
            }
            // The logged-in user may not set their own account's state to 0 or -1, which the
            // message names as disabling or deleting.
            if (getLoginUser().getId().equals(data.getUser().getId()) && (data.getUser().getState() == 0 || data.getUser().getState() == -1)) {
                actionJsonResult = new ActionJsonResult(false, "无法禁用或删除自己");
                return "jsonList";
            }
            // getService returns the EmployeeDao, so update and insert receive the Employee with
            // the user and roles set above.
            getService().update(data);
        } else {
            getService().insert(data);
        }
        actionJsonResult = new ActionJsonResult(data.toDisp(true));
        return "jsonList";
    }

    /**
     * 修改密码
     */
    public String changepwd() {
        HttpServletRequest request = getRequest();
        String oldPassword = request.getParameter("oldPassword");
        String newPassword = request.getParameter("newPassword");
        String confirmPassword = request.getParameter("confirmPassword");
        // Checks run in order: both new fields present, new and confirmation equal, then the old
        // password checked for the logged-in user; the password changes only when all pass.
        if (StringUtils.isBlank(newPassword) || StringUtils.isBlank(confirmPassword)) {
            actionJsonResult = new ActionJsonResult(false, ActionJsonResult.MessageType.ERROR, "新密码和确认密码不能为空");
        } else {
            if (!newPassword.equals(confirmPassword)) {
                actionJsonResult = new ActionJsonResult(false, ActionJsonResult.MessageType.ERROR, "新密码、确认密码不一致");
            } else {
                User user = getLoginUser();
                // A missing logged-in user gets the same wrong-old-password message as a failed
                // check.
                if (user != null && userService.checkPassword(user, oldPassword)) {
                    userService.changePassword(user, newPassword);
                    actionJsonResult = new ActionJsonResult(true, "修改密码成功");
                } else {
                    actionJsonResult = new ActionJsonResult(ActionJsonResult.MessageType.ERROR, "原密码不正确");
                }
            }
        }
        return "jsonList";
    }

    /**
     * 设置密码
     */
    public String resetpwd() {
        // Sets the password of the user bound to data from the newPassword parameter, with no
        // old-password check; a null user adds an empty-field error instead.
        User user = this.data.getUser();
        if (null == user) {
            addEmptyFieldError("pss.user");
            return "jsonList";
        }
        userService.changePassword(user, getRequest().getParameter("newPassword"));
        actionJsonResult = new ActionJsonResult(true, "设置密码成功");
        return "jsonList";
    }

    /**
     * 修改皮肤样式
     */
    public String changeskin() {
        HttpServletRequest request = getRequest();
        String skin = request.getParameter("skin");
        if (StringUtils.isNotBlank(skin)) {
            User user = getLoginUser();
            if (user != null) {
                // The user is reloaded by id so the update writes the stored record with only the
                // skin changed, and the session's skin entry is replaced so later requests see it.
                user = userService.getById(user.getId());
                user.setSkin(skin);
                userService.update(user);
                getSession().put("skin", skin);
                actionJsonResult = new ActionJsonResult(true, "");
            } else {
                actionJsonResult = new ActionJsonResult(false, "此员工无登陆帐户");
            }
        } else {
            actionJsonResult = new ActionJsonResult(false, ActionJsonResult.MessageType.ERROR, "skin不能为空");
        }
        return "jsonList";
    }

    /**
     * 用户操作习惯设置
     */
    public String changeUserHabit() {
        User user = getLoginUser();//登陆人
        String defaultAccount = getRequest().getParameter("defaultAccount");
        String defaultWarehouse = getRequest().getParameter("defaultWarehouse");
        String defaultAccountForRetail = getRequest().getParameter("defaultAccountForRetail");
        String defaultWarehouseForRetail = getRequest().getParameter("defaultWarehouseForRetail");
        // The request parameter is spelled defaultBusinessUnitForRetail; all five values go to
        // updateUserProfile as received, null when absent.
        String defaultBusinessunitForRetail = getRequest().getParameter("defaultBusinessUnitForRetail");

        Boolean result = userService.updateUserProfile(user, defaultAccount, defaultWarehouse, defaultAccountForRetail, defaultWarehouseForRetail, defaultBusinessunitForRetail);
        // The success flag comes from the service result, while the message text is the same
        // either way.
        actionJsonResult = new ActionJsonResult(result.booleanValue(), "修改成功");
        return "jsonList";
    }

    /**
     * 获得用户操作习惯设置
     */
    public String getUserHabit() {
        User user = getLoginUser();//登陆人
        // The service's detail map for the logged-in user becomes the JSON payload.
        Map<String, Object> userSettingMap = userService.getUserDetail(user);
        actionJsonResult = new ActionJsonResult(userSettingMap);
        return "jsonList";
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
    protected GenericDao<Employee> getService() {
        return employeeService;
    }

    @Override
    public String delete() {
        // The id is compared as a string with the logged-in user's employee id, so "12" blocks
        // deleting employee 12; super.setId is needed because this class's setId keeps the id only
        // in its own field.
        Employee loginEmployee = employeeService.findByUser(getLoginUser());
        if (loginEmployee != null && id.equals(loginEmployee.getId() + "")) {
            actionJsonResult = new ActionJsonResult(false, "无法删除自己");
        } else {
            super.setId(id);
            super.delete();
        }
        return "jsonList";
    }

    /**
     * 获得当前用户的权限范围描述
     */
    public String findJurisdiction() {
        //判断系统配置中是否使用了查询范围
        ServletContext servletContext = ServletActionContext.getServletContext();
        // SystemSettingMap comes from the servlet context; queryScope enables the scope data only
        // when its string form is "true" in any letter case, so "TRUE" does but "1" or a missing
        // entry does not.
        Map<String, HttpSession> settingMap = (Map) servletContext.getAttribute("SystemSettingMap");
        Map<String, Object> jurisdictionMap = null;
        Object queryScopeValue = settingMap.get("queryScope");
        if (null != queryScopeValue && Boolean.parseBoolean(queryScopeValue.toString())) {
            jurisdictionMap = userService.getUserInfo(getLoginUser());
            actionJsonResult = new ActionJsonResult(jurisdictionMap);
        } else {
            actionJsonResult = new ActionJsonResult(false, "没有使用查询范围功能。");
        }
        return "jsonList";
    }

    @Override
    public String listjson() {
        pager = getService().findPage(objectQuery);
        List<Employee> rowsData = new ArrayList<Employee>();
        // Each row is swapped for its toDisp(true) copy; a row whose conversion throws is logged,
        // adds an action error and is left out, so a page can come back shorter than its size.
        for (Employee row : pager.getRows()) {
            try {
                rowsData.add(row.toDisp(true));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                addActionError(getText("pss.exception.cannotperform"));
            }
        }
        pager.setRows(rowsData);
        actionJsonResult = new ActionJsonResult(pager);
        return "jsonList";
    }
}
