/*
 * Turns exceptions that escape a Struts2 action invocation into a JSON reply. intercept registers
 * a logging pre-result listener and runs the rest of the stack. On failure it looks for a
 * MessageException, either thrown directly or nested in the cause chain, and writeMessage resolves
 * its key and parameters through the action's text provider and writes a WARN result. Any other
 * exception is logged and answered with the generic system-error text as an ERROR result. Both
 * failure paths return the result name "jsonList", and the JSON body is written through writejson
 * on a new BaseAction.
 */
package cn.jalvelin.cd.util.interceptor;

import cn.jalvelin.cd.vo.common.ActionJsonResult;
import cn.jalvelin.cd.vo.common.ActionJsonResult.MessageType;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.LoggingPreResultListener;
import cn.jalvelin.cd.web.BaseAction;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionJSONInterceptor extends AbstractInterceptor {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private static final long serialVersionUID = 1L;
	private Pattern pattern;
	private Locale locale = null;
	private ResourceBundle resourceBundle = null;

	public ExceptionJSONInterceptor() {
		pattern = Pattern.compile("\\{[1-9]d*|0\\}");
		locale = Locale.getDefault();
		// The bundle is loaded once here for the JVM default locale, and a
		// MissingResourceException from getBundle stops the interceptor from being constructed.
		resourceBundle = ResourceBundle.getBundle(
				"i18n.exceptionmessage", locale);
		logger.info("--------init ExceptionJSONInterceptor------");
	}

	public String intercept(ActionInvocation invocation) {
		String ret = null;
		try {
			// The listener has to be attached before invoke, because pre-result listeners run
			// inside invoke just before the result executes.
			invocation.addPreResultListener(new LoggingPreResultListener());
			ret = invocation.invoke();
			return ret;
		} catch (MessageException e) {
			return writeMessage(invocation, e);
		} catch (Exception e) {
			// a MessageException thrown in a validate/prepare method arrives wrapped by reflection
			for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
				if (cause instanceof MessageException) {
					return writeMessage(invocation, (MessageException) cause);
				}
			}
			logger.error(e.getMessage(), e);
			// This path applies when no MessageException is found anywhere in the chain, and the
			// action must still be a BaseAction for the error text lookup.
			String message = ((BaseAction) invocation.getAction())
					.getText("pss.exception.system");
			ActionJsonResult actionJsonResult = new ActionJsonResult(
					false, MessageType.ERROR, message);
			writeJsonResult(actionJsonResult);
			return "jsonList";
		}
	}

	private String writeMessage(ActionInvocation invocation, MessageException e) {
		ActionJsonResult actionJsonResult = null;
		// Assumes every action behind this interceptor extends BaseAction. A
		// ClassCastException thrown here escapes the interceptor.
		BaseAction action = (BaseAction) invocation.getAction();
		String[] paramValues = translateParams(e.getParams(), action);
		String baseMsg = action.getText(e.getMessageKey());
		String errorMsg = action.getText(baseMsg, paramValues);
		actionJsonResult = new ActionJsonResult(false,
				MessageType.WARN, errorMsg);
		writeJsonResult(actionJsonResult);
		return "jsonList";
	}

	private String[] translateParams(String[] paramKeys, ActionSupport action) {
		if (paramKeys != null && paramKeys.length > 0) {
			String[] paramValues = new String[paramKeys.length];
			for (int i = 0; i < paramKeys.length; ++i) {
				// Each key is also its own fallback text, so a key with no bundle entry appears
				// verbatim in the message.
				paramValues[i] = action.getText(paramKeys[i], paramKeys[i]);
			}
			return paramValues;
		}
		return null;
	}

	private void writeJsonResult(ActionJsonResult actionJsonResult) {
		new BaseAction().writejson(actionJsonResult);
	}
}
