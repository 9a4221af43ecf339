/*
 * Gives every Struts action shared access to the request, response, session and application scope.
 * It reads the login user from the session, reads the system settings map from application scope,
 * and writes ActionJsonResult replies. writejson either hands the result to the running action's
 * actionJsonResult, for the JSON result to serialize later, or serializes it straight into the
 * response. The platform helpers sign a parameter map with signParameters, post it with
 * postToPlatform, and turn the JSON reply back into an ActionJsonResult. postToPlatform sends
 * params as given and never adds sign itself.
 */
package cn.jalvelin.cd.web;

import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.HttpClientUtil;
import cn.jalvelin.cd.vo.common.ActionJsonResult;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.HashMap;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.json.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有Action的基类: 请求/会话/应用范围的访问, 当前登录用户, 系统设置, 以及JSON输出.
 */
public class BaseAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	/** 会话中当前登录用户的key */
	private static final String LOGIN_USER = "loginUser";
	/** 应用范围中系统设置(Map<String,String>)的key */
	private static final String SYSTEM_SETTING_MAP = "SystemSettingMap";

	/**
	 * getClass() names the logger after the concrete subclass, so log lines show which action
	 * wrote them.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());

	/** 返回给前台的结果, JSON结果输出它 */
	protected ActionJsonResult actionJsonResult;

	public ActionJsonResult getActionJsonResult() {
		return actionJsonResult;
	}

	protected HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	protected HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	protected Map<String, Object> getSession() {
		return ActionContext.getContext().getSession();
	}

	protected Map<String, Object> getApplication() {
		return ActionContext.getContext().getApplication();
	}

	protected void setRequestAttribute(String key, Object value) {
		getRequest().setAttribute(key, value);
	}

	protected void setAttribute(String key, Object value) {
		setRequestAttribute(key, value);
	}

	/**
	 * 请求参数(参数名 -> 值), 一个参数有多个值时取第一个.
	 */
	protected Map<String, String> getParamMap() {
		Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String[]> entry : getRequest().getParameterMap().entrySet()) {
			String[] values = entry.getValue();
			// A parameter that arrives with an empty value array maps to null. For example,
			// a=1&a=2&b= gives a=1 and b="".
			params.put(entry.getKey(), values == null || values.length == 0 ? null : values[0]);
		}
		return params;
	}

	/**
	 * 当前登录用户, 未登录时为null.
	 */
	protected User getLoginUser() {
		// Returns null when no user is stored under the key. Anything other than a User stored
		// there makes the cast throw ClassCastException.
		return (User) getSession().get(LOGIN_USER);
	}

	/**
	 * 系统设置(subName -> value), 由SystemInitializer放入应用范围.
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, String> getSystemSettings() {
		// Returns null if the map was never put into application scope, and the three scale
		// getters below then throw NullPointerException.
		return (Map<String, String>) getApplication().get(SYSTEM_SETTING_MAP);
	}

	/** 金额小数位数 */
	protected Integer getAmountScale() {
		return toInteger(getSystemSettings().get("amountScale"));
	}

	/** 数量小数位数 */
	protected Integer getQuantityScale() {
		return toInteger(getSystemSettings().get("quantityScale"));
	}

	/** 四舍五入方式(BigDecimal.ROUND_*) */
	protected Integer getRoundingMode() {
		return toInteger(getSystemSettings().get("roundingMode"));
	}

	private Integer toInteger(String value) {
		// Parsing through BigDecimal accepts padded or decimal text and truncates any fraction.
		// For example, " 2 " gives 2 and "2.7" also gives 2. A missing or non-numeric setting
		// throws instead.
		return new BigDecimal(value.trim()).intValue();
	}

	private boolean isEmptyValue(String value) {
		// The literal text null counts as empty, just like blank text. toBoolean therefore gives
		// false and toDecimal gives 0 for it.
		return StringUtils.isBlank(value) || "null".equals(value);
	}

	/** 设置值转为Boolean, 空值为false */
	protected Boolean toBoolean(String value) {
		if (isEmptyValue(value)) {
			return false;
		}
		// Boolean.valueOf ignores case, and any text other than true, such as "yes", gives false.
		return Boolean.valueOf(value.trim());
	}

	/** 设置值转为BigDecimal, 空值为0 */
	protected BigDecimal toDecimal(String value) {
		if (isEmptyValue(value)) {
			return BigDecimal.ZERO;
		}
		// Text that is not a number, such as "abc", throws NumberFormatException. Only blank or
		// null-like text falls back to zero.
		return new BigDecimal(value.trim());
	}

	/**
	 * 把结果作为JSON写给前台. 在Action的结果执行之前调用时(Action或拦截器处理异常后还会返回
	 * JSON结果), 它成为当前Action的actionJsonResult, 由随后的JSON结果输出, 这样响应中只有一个
	 * JSON; 结果已经执行过或当前不是BaseAction时, 直接写到响应中.
	 */
	public void writejson(ActionJsonResult actionJsonResult) {
		ActionContext context = ActionContext.getContext();
		ActionInvocation invocation = context.getActionInvocation();
		if (invocation != null && !invocation.isExecuted()
				&& invocation.getAction() instanceof BaseAction) {
			((BaseAction) invocation.getAction()).actionJsonResult = actionJsonResult;
			// Nothing is written at this point. The reply reaches the client only when the
			// action's JSON result later serializes actionJsonResult.
			return;
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		// The content type is set before getWriter so that the writer encodes in UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		try {
			JSONUtil jsonUtil = context.getContainer().getInstance(JSONUtil.class);
			// The serializer comes from the Struts container, so it is the same configured one the
			// JSON result uses. Passing false keeps null properties in the output.
			String json = jsonUtil.serialize(actionJsonResult, false);
			PrintWriter writer = response.getWriter();
			writer.write(json);
			writer.flush();
		} catch (Exception e) {
			// Failures are only logged. The response may then have no body, and the caller gets no
			// signal.
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 商品与商户平台的地址: 系统设置dataUrl.
	 */
	protected String getPlatformUrl() {
		return getSystemSettings().get("dataUrl");
	}

	/**
	 * 给平台参数签名: 参数sign为其余参数按名称排序后"k=v&k=v"的SHA-256(十六进制), 空值按空串计.
	 */
	protected void signParameters(Map<String, String> params) {
		// The TreeMap sorts keys by String order and leaves the caller's map alone until sign is
		// put back. For example, {b=2, a=1, sign=x} becomes a=1&b=2. Because any old sign is
		// removed first, re-signing the same map gives the same digest.
		TreeMap<String, String> sorted = new TreeMap<String, String>(params);
		sorted.remove("sign");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			// A null value contributes an empty string, so {a=null} and {a=""} produce the same
			// sign. Keys and values are joined without URL encoding.
			text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0 through 255, so each byte becomes two
				// lowercase hex digits. The 32-byte digest thus yields 64 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			params.put("sign", hex.toString());
		} catch (java.security.NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 以表单POST调用平台(HttpClientUtil), 平台回答的JSON {"operate","message","resultObj"} 转为
	 * ActionJsonResult, resultObj为JSONObject或JSONArray; 调用失败时为失败的结果.
	 */
	protected ActionJsonResult postToPlatform(String url, Map<String, String> headers, Map<String, String> params) {
		try {
			// A malformed url makes new URI throw; the catch below turns that into a failed result
			// like any other error.
			String reply = HttpClientUtil.postFormWithUri(new URI(url), headers, params, "UTF-8");
			JSONObject json = JSONObject.fromObject(reply);
			// optBoolean treats a reply without operate as a failure. The message is read only
			// when present and not JSON null, so {"message":null} gives a null message rather than
			// the text "null".
			ActionJsonResult result = new ActionJsonResult(json.optBoolean("operate"),
					json.has("message") && !JSONNull.getInstance().equals(json.get("message")) ? json.getString("message") : null);
			Object resultObj = json.opt("resultObj");
			// resultObj stays null when the key is missing or holds JSON null. Otherwise the
			// json-lib object or array is stored as it is.
			if (resultObj != null && !JSONNull.getInstance().equals(resultObj)) {
				result.setResultObj(resultObj);
			}
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// The exception's message becomes the reply message, and it may be null for exceptions
			// that carry none.
			return new ActionJsonResult(false, e.getMessage());
		}
	}

	/**
	 * 调用远程服务, 同postToPlatform.
	 */
	protected ActionJsonResult callRemoteService(String url, Map<String, String> headers, Map<String, String> params) {
		return postToPlatform(url, headers, params);
	}
}
