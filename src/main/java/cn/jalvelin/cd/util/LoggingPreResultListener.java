/*
 * Logs the action name, the method called and the result code at debug level, just before the
 * result runs, on each invocation it is added to as a pre-result listener.
 */
package cn.jalvelin.cd.util;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.PreResultListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在结果执行之前记录Action及其返回的结果代码.
 */
public class LoggingPreResultListener implements PreResultListener {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public void beforeResult(ActionInvocation invocation, String resultCode) {
		logger.debug("action {}!{} -> result {}", invocation.getProxy()
				.getActionName(), invocation.getProxy().getMethod(), resultCode);
	}
}
