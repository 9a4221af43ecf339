/*
 * Checks the name and password posted to the login action and, on a match, fills the HTTP session
 * with what later requests read: the user, the links it may use and an online-user listener.
 * Struts sets name and password through the setters before login runs, and Spring injects both
 * services. Prototype scope gives each request its own instance, so these fields hold only one
 * request's input.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.d.service2.UserService;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.OnlineUserListener;
import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.web.BaseAction;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 用户登录Action
 */
@Controller("loginAction")
@Scope("prototype")
public class LoginAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private String name;
	private String password;
	private UserService userService;
	private PssSettingService pssSettingService;

	@Resource
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Resource
	public void setPssSettingService(PssSettingService pssSettingService) {
		this.pssSettingService = pssSettingService;
	}

	/**
	 * 用户名和密码正确时, 把用户放入会话的loginUser, 把它在当前系统状态下可用的链接地址放入
	 * userResource, 并绑定在线用户监听器; 否则返回错误信息.
	 */
	public String login() {
		// A null user means the name and password did not match. The answer then carries the
		// localized pss.exception.login text with a false result, and nothing is put into the
		// session.
		User user = userService.login(name, password);
		if (user == null) {
			actionJsonResult = new ActionJsonResult(false, getText("pss.exception.login"));
			return "jsonList";
		}
		Map<String, Object> session = getSession();
		session.put("loginUser", user);
		// getAmountRounding() answers the system state (PssSetting "state"), as AbstractBillService reads it.
		session.put("userResource", userService.getUserPermissions(user, pssSettingService.getAmountRounding()));
		session.put("onlineUserListener", new OnlineUserListener(user));
		actionJsonResult = new ActionJsonResult(true, "");
		return "jsonList";
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
