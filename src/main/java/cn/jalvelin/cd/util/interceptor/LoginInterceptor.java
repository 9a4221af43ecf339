/*
 * Lets LoginAction through and checks the session's loginUser for any other action. When it is
 * absent, the action is not run and the result code "login" is returned.
 */
package cn.jalvelin.cd.util.interceptor;

import cn.jalvelin.cd.web.sys.LoginAction;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;

/**
 * 登录检查: 会话中没有登录用户(loginUser)的请求得到"login"结果; 登录本身(LoginAction)除外.
 */
public class LoginInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		if (invocation.getAction() instanceof LoginAction) {
			return invocation.invoke();
		}
		Map<String, Object> session = invocation.getInvocationContext().getSession();
		// A missing session counts as not logged in; "login" needs a result mapping for the
		// request to go anywhere.
		if (session == null || session.get("loginUser") == null) {
			return "login";
		}
		return invocation.invoke();
	}
}
