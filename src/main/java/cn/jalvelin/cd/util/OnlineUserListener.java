/*
 * Tracks logged-in users in a map from user name to HttpSession, stored as servlet context
 * attribute onlineUsers. An instance holding one User is bound into a session, and the container
 * calls valueBound, which registers that session. When the SystemSettingMap setting repeatLogin is
 * false, valueBound also invalidates the user's earlier session. valueUnbound removes the entry,
 * and the activation callbacks only log.
 */
package cn.jalvelin.cd.util;

import cn.jalvelin.cd.domain.sys.User;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 当用户登录时，将用户和对应的session放置应用程序的应用上下文中对应的Map中。
 * <p>
 * 不允许重复登录时，使该用户原有的session失效。
 * </p>
 */
public class OnlineUserListener implements Serializable, HttpSessionActivationListener,
        HttpSessionBindingListener {

    private static final long serialVersionUID = 1L;

    Logger logger = LoggerFactory.getLogger(this.getClass());

    public static final String ONLINE_USERS = "onlineUsers";

    private User user;

    public OnlineUserListener(final User user) {
        this.user = user;
    }

    // 当前session放进去的时候激活
    @Override
    public void valueBound(final HttpSessionBindingEvent event) {
        HttpSession session = event.getSession();
        String sessionId = session.getId();
        ServletContext servletContext = session.getServletContext();
        // 通过设置onlineUsers，将session放到该Map里面
        @SuppressWarnings("unchecked")
        Map<String, HttpSession> onlineUsers;
        // Locking on the context makes concurrent first logins create and store one shared map
        // rather than one each. Later access relies on ConcurrentHashMap.
        synchronized (servletContext) {
            onlineUsers = (Map<String, HttpSession>) servletContext.getAttribute(ONLINE_USERS);
            if (onlineUsers == null) {
                onlineUsers = new ConcurrentHashMap<String, HttpSession>();
                servletContext.setAttribute(ONLINE_USERS, onlineUsers);
            }
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> settingMap = (Map<String, Object>) servletContext.getAttribute("SystemSettingMap");
        // Reads the map that SystemInitializer.init publishes. Boolean.parseBoolean treats
        // anything other than true, in any letter case, as false.
        boolean repeatLogin = Boolean.parseBoolean(settingMap.get("repeatLogin").toString());
        if (!repeatLogin) {
            // 如果不允许重复登录
            HttpSession httpSession = onlineUsers.get(user.getName());
            if (httpSession != null) {
                // Invalidating the old session unbinds its listener, whose valueUnbound removes
                // the old entry before the put below maps the name to the current session.
                httpSession.invalidate();
            }
        }

        onlineUsers.put(user.getName(), session);
        logger.info("valueBound(" + sessionId + event.getValue() + ")");
    }

    @Override
    public void valueUnbound(final HttpSessionBindingEvent event) {
        ServletContext servletContext = event.getSession().getServletContext();
        @SuppressWarnings("unchecked")
        Map<String, HttpSession> onlineUsers = (Map<String, HttpSession>) servletContext.getAttribute(ONLINE_USERS);
        if (null != onlineUsers) {
            // The two-argument remove deletes the entry only if the name still maps to this
            // session. An old session ending after a newer login therefore leaves the newer entry
            // in place.
            onlineUsers.remove(user.getName(), event.getSession());
            logger.info("valueUnbound(" + event.getSession().getId() + event.getValue() + ")");
        }

    }

    public void sessionDidActivate(final HttpSessionEvent event) {
        logger.info("sessionDidActivate(" + event.getSession().getId() + ")");
    }

    public void sessionWillPassivate(final HttpSessionEvent event) {
        logger.info("sessionWillPassivate(" + event.getSession().getId() + ")");
    }

}
