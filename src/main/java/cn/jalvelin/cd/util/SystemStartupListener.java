/*
 * Spring injects the initializer and the servlet context, then each context refresh hands that
 * servlet context to SystemInitializer.start.
 */
package cn.jalvelin.cd.util;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * 应用启动时运行SystemInitializer.start: 空库时载入初始数据, 之后每次启动载入已存的系统设置.
 * Runs once the web application context is refreshed; a context without a servlet context
 * (tests, plain Spring) never starts it.
 */
@Component
public class SystemStartupListener implements ServletContextAware, ApplicationListener<ContextRefreshedEvent> {

	private SystemInitializer systemInitializer;

	private ServletContext servletContext;

	@Resource
	public void setSystemInitializer(SystemInitializer systemInitializer) {
		this.systemInitializer = systemInitializer;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Child contexts publish refresh events too, so only the root context, the one without a
		// parent, starts the system. A second refresh of the root context would run it again.
		if (servletContext == null || event.getApplicationContext().getParent() != null) {
			return;
		}
		try {
			systemInitializer.start(servletContext);
		} catch (Exception e) {
			// Rethrown unchecked so that a startup failure leaves the listener and reaches whoever
			// published the event.
			throw new IllegalStateException("system start failed", e);
		}
	}
}
