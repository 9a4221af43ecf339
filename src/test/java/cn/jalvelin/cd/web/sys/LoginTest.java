/*
 * Checks login: a user with a role on three resources is created before each test, then
 * login_login is posted with right or wrong passwords and the HTTP session's attributes and the
 * servlet context's online-user map are read. The resources differ in system state and grant so
 * the test can check which URLs end up in userResource. A second mock session on the same servlet
 * context stands for a second login of the same user, and a request sent without login goes
 * through getActionProxy.
 */
package cn.jalvelin.cd.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.d.service2.UserService;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.OnlineUserListener;
import cn.jalvelin.cd.util.PasswordUtils;

import com.opensymphony.xwork2.ActionProxy;

import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

/**
 * Login: login_login checks name and password through UserService.login and fills the
 * session; the login interceptor answers "login" to a request without a logged-in user.
 */
public class LoginTest extends ActionTestBase {

	private static final String PASSWORD = "secret-1";

	@Autowired
	private UserService userService;
	@Autowired
	private ActionResourceDao actionResourceDao;
	@Autowired
	private PssSettingService pssSettingService;

	private String userName;
	private String grantedUrl;
	private String otherStateUrl;
	private String notGrantedUrl;

	@Before
	public void createUser() {
		// the mock HTTP session hangs on a servlet context of its own; OnlineUserListener reads repeatLogin there
		request.getSession().getServletContext().setAttribute("SystemSettingMap", settings);

		// Read before the resources are made, as it decides otherState.
		Integer state = systemState();
		String suffix = String.valueOf(System.nanoTime());
		grantedUrl = "loginGranted" + suffix + "_save";
		otherStateUrl = "loginOtherState" + suffix + "_save";
		notGrantedUrl = "loginNotGranted" + suffix + "_save";
		// a resource of another system state (none that the current state takes in)
		Integer otherState = ConstValue.SYS_STATE_AFTERBILL.equals(state) ? ConstValue.SYS_STATE_INIT
				: ConstValue.SYS_STATE_AFTERBILL;
		// The role gets the first two resources; the third is stored but never granted.
		final ActionResource granted = resource(grantedUrl, ConstValue.SYS_STATE_NOTCARE);
		final ActionResource otherStateResource = resource(otherStateUrl, otherState);
		resource(notGrantedUrl, ConstValue.SYS_STATE_NOTCARE);

		final Role role = new Role();
		role.setName("loginRole" + suffix);
		role.setDispName("loginRole" + suffix);
		// The resources are fetched in the session so the saved role links to stored rows.
		inSession(session -> {
			role.getResources().add(session.get(ActionResource.class, granted.getId()));
			role.getResources().add(session.get(ActionResource.class, otherStateResource.getId()));
			return session.save(role);
		});

		userName = "loginUser" + suffix;
		User user = new User();
		user.setName(userName);
		// Plain text here; insert stores the encrypted form, which the assert below checks.
		user.setPassword(PASSWORD);
		user.getRoles().add(role);
		// UserService.insert stores the password through PasswordUtils.encrypt
		userService.insert(user);
		String stored = inSession(session -> session.get(User.class, user.getId()).getPassword());
		assertEquals(PasswordUtils.encrypt(PASSWORD), stored);
	}

	/** The system state of the PssSetting "state" row, made (INIT) when the database has none. */
	private Integer systemState() {
		inSession(session -> {
			Object found = session.createQuery("from PssSetting where subName = 'state'").setMaxResults(1)
					.uniqueResult();
			// A database without the state row gets one, readonly, enabled and set to INIT.
			if (found == null) {
				PssSetting setting = new PssSetting();
				setting.setSubName("state");
				setting.setValue(ConstValue.SYS_STATE_INIT.toString());
				setting.setReadonly(true);
				setting.setStatus(1);
				session.save(setting);
			}
			return null;
		});
		pssSettingService.listEnabledSettings();
		return pssSettingService.getAmountRounding();
	}

	private ActionResource resource(String linkAddress, Integer state) {
		ActionResource resource = new ActionResource();
		resource.setName(linkAddress);
		resource.setLinkAddress(linkAddress);
		resource.setState(state);
		// A null parent makes each resource a top node.
		actionResourceDao.checkUnique(resource, null);
		return resource;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void rightPasswordLogsIn() throws Exception {
		JSONObject result = json("/login_login.action", "name", userName, "password", PASSWORD);

		assertTrue(result.toString(), result.getBoolean("operate"));
		HttpSession session = request.getSession();
		User loginUser = (User) session.getAttribute("loginUser");
		assertEquals(userName, loginUser.getName());
		Collection<String> urls = (Collection<String>) session.getAttribute("userResource");
		// Only the granted resource of NOTCARE state is in userResource; the role's resource of
		// the other state and the never-granted one are left out.
		assertTrue(urls.toString(), urls.contains(grantedUrl));
		assertFalse(urls.contains(otherStateUrl));
		assertFalse(urls.contains(notGrantedUrl));
		assertTrue(session.getAttribute("onlineUserListener") instanceof OnlineUserListener);
		Map<String, HttpSession> onlineUsers = (Map<String, HttpSession>) session.getServletContext()
				.getAttribute(OnlineUserListener.ONLINE_USERS);
		// The online-user map on the servlet context holds this session under the user name.
		assertEquals(session, onlineUsers.get(userName));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void endingTheOlderOfTwoLoginsKeepsTheNewerOneOnline() throws Exception {
		assertTrue(json("/login_login.action", "name", userName, "password", PASSWORD).getBoolean("operate"));
		MockHttpSession older = (MockHttpSession) request.getSession();
		// The new session shares the older one's servlet context, so both logins use the same
		// online-user map.
		MockHttpSession newer = new MockHttpSession(older.getServletContext());
		request.setSession(newer);
		assertTrue(json("/login_login.action", "name", userName, "password", PASSWORD).getBoolean("operate"));

		// Ending the older session must not take out the entry the newer login left.
		older.invalidate();
		Map<String, HttpSession> onlineUsers = (Map<String, HttpSession>) newer.getServletContext()
				.getAttribute(OnlineUserListener.ONLINE_USERS);
		assertEquals(newer, onlineUsers.get(userName));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		JSONObject result = json("/login_login.action", "name", userName, "password", "wrong");

		assertFalse(result.getBoolean("operate"));
		// The refusal carries the bundle's login message, and nothing is put on the session.
		assertEquals(ResourceBundle.getBundle("i18n.exceptionmessage").getString("pss.exception.login"),
				result.getString("message"));
		assertNull(request.getSession().getAttribute("loginUser"));
		assertNull(request.getSession().getAttribute("userResource"));
	}

	@Test
	public void requestWithoutLoginAnswersLogin() throws Exception {
		// No login was done in this test, so the interceptor stops the request with the "login"
		// result.
		ActionProxy proxy = getActionProxy("/region_list.action");

		assertEquals("login", proxy.execute());
	}
}
