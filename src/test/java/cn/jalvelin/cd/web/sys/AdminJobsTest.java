/*
 * Drives the administration actions end to end: each test posts form fields through json(...) to
 * an action URL, reads the reply's operate, message, resultObj or actionErrors fields, and checks
 * the stored rows through short Hibernate sessions opened by inSession. Before each test a fresh
 * administrator user and its employee are saved and logged in, so the requests run as that
 * administrator. After each test every user recorded in userIds loses its roles. Names carry a
 * per-test suffix because the database is shared between tests and runs.
 */
package cn.jalvelin.cd.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.dao3.ActionResourceDao;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.sys.ActionResource;
import cn.jalvelin.cd.domain.sys.BusinessType;
import cn.jalvelin.cd.domain.sys.Menu;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.domain.sys.StateResourceOP;
import cn.jalvelin.cd.domain.sys.TimerJob;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.ConstValue;
import cn.jalvelin.cd.util.PasswordUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The administration jobs through their action URLs: users, roles, menus, the
 * permission-resource tree, states and state transitions, business types and timer
 * jobs, and the rules these jobs rest on.
 */
public class AdminJobsTest extends ActionTestBase {

	/**
	 * Refusal messages built from keys are formatted from this bundle, so the tests compare exact
	 * texts.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");
	/**
	 * Plain password of the administrator; the stored form is PasswordUtils.encrypt of it, and
	 * changepwd checks oldPassword against it.
	 */
	private static final String PASSWORD = "admin-pwd";

	@Autowired
	private ActionResourceDao actionResourceDao;

	/**
	 * System.nanoTime at setup, appended to every name a test stores so unique-name checks never
	 * meet rows of an earlier run.
	 */
	private String suffix;
	/** the logged-in administrator and its employee */
	private User admin;
	private Employee adminEmployee;
	private Role adminRole;
	/** users this test made, whose administrator links are taken away afterwards */
	private final List<Long> userIds = new ArrayList<Long>();

	/**
	 * Runs before each test; the administrator must be saved before its employee, which points at
	 * it, and its id is only known after that save.
	 */
	@Before
	public void logInAsAdministrator() {
		suffix = String.valueOf(System.nanoTime());
		// the role UserAction and UserService take for the administrator
		adminRole = inSession(session -> {
			// setMaxResults(1) keeps uniqueResult from failing when the shared database already
			// holds several roles of this name.
			Role role = (Role) session.createQuery("from Role where name = 'administrator'").setMaxResults(1)
					.uniqueResult();
			// A database without the role gets one, so later role checks always find it.
			if (role == null) {
				role = new Role("administrator", "administrator");
				session.save(role);
			}
			return role;
		});
		admin = new User("admin" + suffix, PasswordUtils.encrypt(PASSWORD));
		admin.setState(1);
		admin.getRoles().add(adminRole);
		adminEmployee = new Employee("adminEmployee" + suffix);
		adminEmployee.setState(1);
		adminEmployee.setUser(admin);
		inSession(session -> {
			session.save(admin);
			return session.save(adminEmployee);
		});
		// Recorded so the cleanup strips this administrator's role and the next test's count of
		// administrators is not raised by it.
		userIds.add(admin.getId());
		// The later action calls in the test carry this login.
		loginAs(admin, Collections.<String> emptyList());
	}

	@After
	public void dropAdministratorLinks() {
		// the last-administrator rule counts every administrator of the shared database
		inSession(session -> {
			for (Long userId : userIds) {
				User user = session.get(User.class, userId);
				// A test may have deleted the user through user_delete, so get answers null and
				// there is nothing to clear.
				if (user != null) {
					user.getRoles().clear();
				}
			}
			return null;
		});
	}

	/**
	 * The cast passes the strings as the format arguments themselves rather than as one array
	 * argument; for example text("pss.exception.exist", "x") fills {0} of that pattern with x.
	 */
	private static String text(String key, String... args) {
		return MessageFormat.format(TEXTS.getString(key), (Object[]) args);
	}

	private <T> T load(Class<T> type, long id) {
		return inSession(session -> session.get(type, id));
	}

	/**
	 * Fails first, with the whole reply as message, when the save was refused, and only then reads
	 * the new row's id from resultObj.
	 */
	private long idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private static void assertRefused(String message, JSONObject result) {
		assertFalse(result.toString(), result.getBoolean("operate"));
		assertEquals(message, result.getString("message"));
	}

	/**
	 * The HQL must name its single parameter :v; a count query answers a Long, hence the cast.
	 */
	private long count(String hql, Object value) {
		return inSession(session -> (Long) session.createQuery(hql).setParameter("v", value).uniqueResult());
	}

	private Role role(String name) {
		Role role = new Role(name, name);
		inSession(session -> session.save(role));
		return role;
	}

	/** Saves a new employee with a login through user_save and answers the employee. */
	private Employee newEmployeeWithLogin(String name, String login, String roleIds) throws Exception {
		long id = idOf(json("/user_save.action", "data.name", name, "data.state", "1", "data.user.name", login,
				"data.user.password", "pwd-" + login, "data.user.state", "1", "ids", roleIds));
		Employee employee = inSession(session -> {
			Employee e = session.get(Employee.class, id);
			e.getUser().getRoles().size();
			return e;
		});
		userIds.add(employee.getUser().getId());
		return employee;
	}

	/** Posts the employee's edit form: its login with these roles and this state. */
	private JSONObject editEmployee(Employee employee, String roleIds, String state) throws Exception {
		return json("/user_save.action", "id", employee.getId().toString(), "data.id", employee.getId().toString(),
				"data.name", employee.getName(), "data.state", "1", "data.user.id", employee.getUser().getId().toString(),
				"data.user.name", employee.getUser().getName(), "data.user.state", state, "ids", roleIds);
	}

	// users

	@Test
	public void userSaveStoresEmployeeWithLoginAndRoles() throws Exception {
		Role clerk = role("clerk" + suffix);
		Employee saved = newEmployeeWithLogin("clerkEmployee" + suffix, "clerk" + suffix, clerk.getId().toString());

		User login = saved.getUser();
		assertEquals("clerk" + suffix, login.getName());
		// The stored password is the encrypted form of what was posted, not the plain text.
		assertEquals(PasswordUtils.encrypt("pwd-clerk" + suffix), login.getPassword());
		assertEquals(1, login.getRoles().size());
		assertEquals(clerk.getId(), login.getRoles().iterator().next().getId());

		JSONObject grid = json("/user_listjson.action", "searchField", "name", "searchOper", "eq", "searchString",
				"clerkEmployee" + suffix);
		JSONArray rows = grid.getJSONObject("resultObj").getJSONArray("rows");
		assertEquals(1, rows.size());
		assertEquals("clerk" + suffix, rows.getJSONObject(0).getJSONObject("user").getString("name"));
		// At least the administrator and the new clerk are listed.
		assertTrue(json("/user_listall.action").getJSONArray("resultObj").size() >= 2);
		JSONObject viewed = json("/user_viewData.action", "id", saved.getId().toString()).getJSONObject("resultObj");
		assertEquals("clerk" + suffix, viewed.getJSONObject("user").getString("name"));
	}

	@Test
	public void userSaveRefusesBlankOrTakenLoginName() throws Exception {
		// A blank login name is refused before anything is stored, as the counts below confirm.
		assertRefused("登录名不能为空", json("/user_save.action", "data.name", "noLogin" + suffix, "data.user.name", ""));
		// Reusing the administrator's login name is refused with the exist message filled with the
		// bundle's user text.
		assertRefused(text("pss.exception.exist", TEXTS.getString("pss.user")), json("/user_save.action", "data.name",
				"sameLogin" + suffix, "data.state", "1", "data.user.name", admin.getName(), "data.user.state", "1"));
		assertEquals(0L, count("select count(o) from Employee o where o.name = :v", "noLogin" + suffix));
		assertEquals(0L, count("select count(o) from Employee o where o.name = :v", "sameLogin" + suffix));
		// The taken name still belongs to exactly one user.
		assertEquals(1L, count("select count(o) from User o where o.name = :v", admin.getName()));
	}

	@Test
	public void lastAdministratorKeepsTheRole() throws Exception {
		Role clerk = role("clerk" + suffix);
		// Expects the administrator made for this test to be the only user holding the
		// administrator role; the cleanup after every test is what keeps others out of this count.
		assertEquals("administrators of the shared database besides this test's", 1L,
				count("select count(o) from User o join o.roles r where r.name = :v", "administrator"));

		// Replacing the only administrator's role with clerk is refused and its role stays as it
		// was.
		JSONObject refused = editEmployee(adminEmployee, clerk.getId().toString(), "1");
		assertRefused("该账户是唯一超级管理员无法取消其超级管理员权限", refused);
		assertEquals(adminRole.getId(), inSession(session -> session.get(User.class, admin.getId()).getRoles()
				.iterator().next().getId()));

		// with a second administrator the first may give the role up
		newEmployeeWithLogin("secondAdmin" + suffix, "secondAdmin" + suffix, adminRole.getId().toString());
		// With the second administrator saved, the same edit now succeeds and the role list holds
		// clerk.
		assertTrue(editEmployee(adminEmployee, clerk.getId().toString(), "1").getBoolean("operate"));
		User stored = inSession(session -> {
			User u = session.get(User.class, admin.getId());
			u.getRoles().size();
			return u;
		});
		assertEquals(clerk.getId(), stored.getRoles().iterator().next().getId());
	}

	@Test
	public void userCannotDisableOrDeleteItself() throws Exception {
		// Posting state "0" for the logged-in user's own login is refused and its state stays 1.
		assertRefused("无法禁用或删除自己", editEmployee(adminEmployee, adminRole.getId().toString(), "0"));
		assertEquals(Integer.valueOf(1), load(User.class, admin.getId()).getState());
		// Deleting the logged-in user's own employee is refused and the row remains; deleting
		// another employee succeeds.
		assertRefused("无法删除自己", json("/user_delete.action", "id", adminEmployee.getId().toString()));
		assertNotNull(load(Employee.class, adminEmployee.getId()));

		Employee other = newEmployeeWithLogin("other" + suffix, "other" + suffix, "");
		assertTrue(json("/user_delete.action", "id", other.getId().toString()).getBoolean("operate"));
		assertNull(load(Employee.class, other.getId()));
	}

	@Test
	public void changepwdChecksOldAndConfirmedPassword() throws Exception {
		assertRefused("原密码不正确", json("/user_changepwd.action", "oldPassword", "wrong", "newPassword", "n1",
				"confirmPassword", "n1"));
		assertRefused("新密码、确认密码不一致", json("/user_changepwd.action", "oldPassword", PASSWORD, "newPassword", "n1",
				"confirmPassword", "n2"));
		// Neither refused call changed the stored password.
		assertEquals(PasswordUtils.encrypt(PASSWORD), load(User.class, admin.getId()).getPassword());

		assertTrue(json("/user_changepwd.action", "oldPassword", PASSWORD, "newPassword", "n1", "confirmPassword", "n1")
				.getBoolean("operate"));
		assertEquals(PasswordUtils.encrypt("n1"), load(User.class, admin.getId()).getPassword());
	}

	@Test
	public void resetpwdSetsAnotherUsersPassword() throws Exception {
		Employee other = newEmployeeWithLogin("reset" + suffix, "reset" + suffix, "");

		JSONObject result = json("/user_resetpwd.action", "data.user.id", other.getUser().getId().toString(),
				"newPassword", "fresh");

		assertTrue(result.getBoolean("operate"));
		assertEquals(PasswordUtils.encrypt("fresh"), load(User.class, other.getUser().getId()).getPassword());
	}

	@Test
	public void changeskinStoresTheSkinOnUserAndSession() throws Exception {
		assertRefused("skin不能为空", json("/user_changeskin.action"));

		assertTrue(json("/user_changeskin.action", "skin", "green").getBoolean("operate"));
		assertEquals("green", load(User.class, admin.getId()).getSkin());
		// The skin is also put on the HTTP session under "skin", besides the user row.
		assertEquals("green", request.getSession().getAttribute("skin"));
	}

	@Test
	public void userHabitIsStoredAndReadBack() throws Exception {
		// The non-numeric retail warehouse value does not make the call fail; the two numeric
		// values are stored as Longs.
		assertTrue(json("/user_changeUserHabit.action", "defaultAccount", "3", "defaultWarehouse", "4",
				"defaultWarehouseForRetail", "x").getBoolean("operate"));
		User stored = load(User.class, admin.getId());
		assertEquals(Long.valueOf(3), stored.getDefaultAccount());
		assertEquals(Long.valueOf(4), stored.getDefaultWarehouse());

		JSONObject habit = json("/user_getUserHabit.action").getJSONObject("resultObj");
		assertEquals(3, habit.getInt("defaultAccount"));
		assertEquals(4, habit.getInt("defaultWarehouse"));
	}

	@Test
	public void findJurisdictionAnswersOnlyWhenQueryScopeIsOn() throws Exception {
		// Without the queryScope setting the call is refused.
		assertRefused("没有使用查询范围功能。", json("/user_findJurisdiction.action"));

		// Turns the setting on for this request only, through the settings map the actions read.
		settings.put("queryScope", "true");
		JSONObject scope = json("/user_findJurisdiction.action");
		assertTrue(scope.toString(), scope.getBoolean("operate"));
		assertTrue(scope.getJSONObject("resultObj").getBoolean("warehouseAll"));
	}

	// roles

	@Test
	public void roleSaveStoresRoleWithResources() throws Exception {
		ActionResource resource = resource("roleRes" + suffix, null);
		// "ids" lists the resources linked to the new role.
		long id = idOf(json("/role_save.action", "data.name", "role" + suffix, "data.dispName", "角色" + suffix, "ids",
				resource.getId().toString()));
		Role stored = inSession(session -> {
			Role r = session.get(Role.class, id);
			r.getResources().size();
			return r;
		});
		assertEquals("角色" + suffix, stored.getDispName());
		assertEquals(resource.getId(), stored.getResources().get(0).getId());

		// Posting the id again updates the same role instead of adding another.
		assertTrue(json("/role_save.action", "id", String.valueOf(id), "data.id", String.valueOf(id), "data.name",
				"role" + suffix, "data.dispName", "角色2" + suffix).getBoolean("operate"));
		assertEquals("角色2" + suffix, load(Role.class, id).getDispName());

		assertTrue(json("/role_delete.action", "id", String.valueOf(id)).getBoolean("operate"));
		assertNull(load(Role.class, id));
	}

	@Test
	public void roleNeedsNamesAndMustBeUnique() throws Exception {
		JSONObject noDispName = json("/role_save.action", "data.name", "noDisp" + suffix);
		// A missing display name comes back in actionErrors, not in message, and no role is
		// stored.
		assertEquals("[\"" + text("pss.exception.empty", "显示名称") + "\"]",
				noDispName.getJSONArray("actionErrors").toString());
		assertEquals(0L, count("select count(o) from Role o where o.name = :v", "noDisp" + suffix));

		role("dup" + suffix);
		// A second role with a taken name is refused with the exist message filled with the
		// bundle's role text.
		assertRefused(text("pss.exception.exist", TEXTS.getString("pss.role")),
				json("/role_save.action", "data.name", "dup" + suffix, "data.dispName", "other" + suffix));
	}

	// menus

	@Test
	public void menuSaveListAndDelete() throws Exception {
		// A save without any fields still stores a menu and answers its id.
		long first = idOf(json("/menu_save.action"));
		long second = idOf(json("/menu_save.action"));
		assertNotNull(load(Menu.class, second));

		String all = json("/menu_listall.action").getJSONArray("resultObj").toString();
		assertTrue(all, all.contains("\"id\":" + first) && all.contains("\"id\":" + second));

		// One call deletes several menus given as a comma-separated id list.
		assertTrue(json("/menu_delete.action", "id", first + "," + second).getBoolean("operate"));
		assertNull(load(Menu.class, first));
		assertNull(load(Menu.class, second));
	}

	// permission resources

	/** A resource placed under parent (null: appended as a top node) through the DAO, as LoginTest does. */
	private ActionResource resource(String name, Long parent) {
		ActionResource resource = new ActionResource(name, name + "_list.action", null, null,
				ConstValue.SYS_STATE_NOTCARE);
		actionResourceDao.checkUnique(resource, parent);
		return resource;
	}

	@Test
	public void actionResourceTreeSaveListAndDelete() throws Exception {
		ActionResource parent = resource("parentRes" + suffix, null);

		// "pid" places the new resource under the parent.
		long child = idOf(json("/actionResource_save.action", "data.name", "childRes" + suffix, "data.linkAddress",
				"childRes" + suffix + "_list.action", "pid", parent.getId().toString()));
		ActionResource stored = load(ActionResource.class, child);
		// No state was posted, so the stored one is SYS_STATE_NOTCARE.
		assertEquals(ConstValue.SYS_STATE_NOTCARE, stored.getState());
		ActionResource storedParent = load(ActionResource.class, parent.getId());
		// Nested-set bounds: a child's lft and rgt lie strictly inside its parent's.
		assertTrue(stored.getLft() > storedParent.getLft() && stored.getRgt() < storedParent.getRgt());

		// (listjson builds one tree from a single root; the shared test database holds several)
		assertTrue(json("/actionResource_listall.action").getJSONArray("resultObj").toString()
				.contains("childRes" + suffix));

		// A second resource with the same name under the same parent is refused with the exist
		// message naming it.
		assertRefused(text("pss.exception.exist", "childRes" + suffix), json("/actionResource_save.action",
				"data.name", "childRes" + suffix, "data.linkAddress", "childRes" + suffix + "_list.action", "pid",
				parent.getId().toString()));

		assertTrue(json("/actionResource_delete.action", "id", String.valueOf(child)).getBoolean("operate"));
		assertNull(load(ActionResource.class, child));
	}

	// states and state transitions

	@Test
	public void stateSaveEditByCodeAndDelete() throws Exception {
		long id = idOf(json("/state_save.action", "data.completed", "true"));
		assertTrue(load(State.class, id).isCompleted());

		// Here only "id" is sent, with no data.id, and the row is still updated.
		assertTrue(json("/state_save.action", "id", String.valueOf(id), "data.completed", "false").getBoolean("operate"));
		assertFalse(load(State.class, id).isCompleted());
		assertEquals(id, json("/state_viewData.action", "id", String.valueOf(id)).getJSONObject("resultObj").getLong("id"));

		assertTrue(json("/state_delete.action", "id", String.valueOf(id)).getBoolean("operate"));
		assertNull(load(State.class, id));
	}

	@Test
	public void stateResourceOPLinksStateAndResource() throws Exception {
		// A state and a resource are stored first, since the link row refers to both by id.
		long state = idOf(json("/state_save.action", "data.completed", "true"));
		ActionResource resource = resource("opRes" + suffix, null);

		long id = idOf(json("/stateResourceOP_save.action", "data.state.id", String.valueOf(state),
				"data.opResource.id", resource.getId().toString()));
		StateResourceOP stored = inSession(session -> {
			StateResourceOP op = session.get(StateResourceOP.class, id);
			// Reads both linked objects inside the session so they can be used after it closes.
			op.getOpResource().getName();
			op.getState().isCompleted();
			return op;
		});
		// The cast picks assertEquals(long, long) instead of the Object overload.
		assertEquals(state, (long) stored.getState().getId());
		assertEquals("opRes" + suffix, stored.getOpResource().getName());

		JSONObject row = json("/stateResourceOP_viewData.action", "id", String.valueOf(id)).getJSONObject("resultObj");
		assertEquals("opRes" + suffix, row.getJSONObject("opResource").getString("name"));

		assertTrue(json("/stateResourceOP_delete.action", "id", String.valueOf(id)).getBoolean("operate"));
		assertNull(load(StateResourceOP.class, id));
	}

	// business types

	@Test
	public void businessTypeSaveListAndDelete() throws Exception {
		long id = idOf(json("/businessType_save.action"));
		assertNotNull(load(BusinessType.class, id));
		// One page of 1000 rows is asked for so the new row is on it.
		assertTrue(json("/businessType_listjson.action", "rows", "1000", "page", "1").toString()
				.contains("\"id\":" + id));

		assertTrue(json("/businessType_delete.action", "id", String.valueOf(id)).getBoolean("operate"));
		assertNull(load(BusinessType.class, id));
		// Deleting the same id twice is refused with the not-exist message naming that id.
		assertRefused(text("pss.exception.notexist", String.valueOf(id)),
				json("/businessType_delete.action", "id", String.valueOf(id)));
	}

	// timer jobs

	@Test
	public void timerJobSaveListAndDelete() throws Exception {
		long id = idOf(json("/timerJob_save.action", "data.className", "job.Nightly" + suffix, "data.cronExpression",
				"0 0 1 * * ?"));
		TimerJob stored = load(TimerJob.class, id);
		assertEquals("job.Nightly" + suffix, stored.getClassName());
		assertEquals("0 0 1 * * ?", stored.getCronExpression());
		assertTrue(json("/timerJob_listall.action").toString().contains("job.Nightly" + suffix));

		assertTrue(json("/timerJob_delete.action", "id", String.valueOf(id)).getBoolean("operate"));
		assertNull(load(TimerJob.class, id));
	}
}
