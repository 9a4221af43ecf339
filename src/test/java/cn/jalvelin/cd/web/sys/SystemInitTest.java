/*
 * Tests start-up seeding, system init, repair and the settings page on a database of their own,
 * which OwnDatabase drops and creates again before the Spring context starts. Before each test,
 * startAndLogIn records the PSSSETTING row count once, runs SystemInitializer.start in a
 * request-bound Hibernate session, copies SystemSettingMap into the servlet context of the mock
 * HTTP session, and logs in as admin. The helpers count, first, setting and sql each run native
 * SQL in a session and transaction of their own through inSession. All tests share this one
 * database, so rows one test changes are still there in the next; the last test puts amountScale
 * back to 2.
 */
package cn.jalvelin.cd.web.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.util.ClassUtils;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.SystemInitializer;
import cn.jalvelin.cd.vo.pss.sys.PssSettingVO;
import net.sf.json.JSONObject;

/**
 * Start-up, system init and repair and the settings page. These jobs load and wipe
 * whole tables, so this class runs on a database of its own, pss_sysinit_test, dropped before its
 * Spring context starts: the first start meets an empty database, as a new shop's does.
 */
@ContextConfiguration(initializers = SystemInitTest.OwnDatabase.class)
public class SystemInitTest extends ActionTestBase {

	/**
	 * Names the dropped and created database, the added property source, and the database part of
	 * jdbc.url.
	 */
	static final String DB = "pss_sysinit_test";

	/** Points the context at an emptied pss_sysinit_test (system properties win over jdbc.properties). */
	public static class OwnDatabase implements ApplicationContextInitializer<ConfigurableApplicationContext> {
		@Override
		public void initialize(ConfigurableApplicationContext context) {
			// Connects to the server itself rather than to a database, so that the test database
			// can be dropped and created from there.
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
					Statement s = c.createStatement()) {
				// Dropping first means each run starts from no tables at all; the create must come
				// after it.
				s.execute("drop database if exists " + DB);
				s.execute("create database " + DB + " character set utf8");
			} catch (Exception e) {
				// initialize cannot throw checked exceptions, so a failure is wrapped and the
				// context does not start.
				throw new IllegalStateException(e);
			}
			// addFirst gives this source the highest precedence, so its jdbc.url wins over the one
			// from the properties file.
			context.getEnvironment().getPropertySources().addFirst(new MapPropertySource(DB, Collections.<String, Object> singletonMap(
					"jdbc.url", "jdbc:mariadb://127.0.0.1:3306/" + DB + "?useUnicode=true&characterEncoding=utf8")));
		}
	}

	/**
	 * The base class keeps its own SystemInitializer field private, so this class injects it
	 * again.
	 */
	@Resource
	private SystemInitializer systemInitializer;

	/** Not the base's stored settings: this database starts empty and its first start seeds it. */
	@Override
	public void storedSettings() {
	}

	/** Settings rows before the first start (-1 until it ran). */
	private static long settingsBeforeStart = -1;

	/**
	 * The Assume call skips the test when jaxen is absent, rather than failing it.
	 */
	@Before
	public void startAndLogIn() throws Exception {
		// initDataBase.xml is read with dom4j XPath, which needs jaxen on the class path
		Assume.assumeTrue(ClassUtils.isPresent("org.jaxen.NamespaceContext", null));
		// The static field is read only before the first start in this JVM; any later start would
		// see the rows that start seeded.
		if (settingsBeforeStart < 0) {
			settingsBeforeStart = count("PSSSETTING");
		}
		// what the start-up listener does when the web application starts: the first time it seeds
		// the empty database, later it loads the stored settings into this test's servlet context
		inRequestSession(() -> {
			// On the first call this seeds the empty database; on later calls it only loads the
			// settings.
			systemInitializer.start(servletContext);
			return null;
		});
		// the mock HTTP session hangs on a servlet context of its own (OnlineUserListener reads it there)
		request.getSession().getServletContext().setAttribute("SystemSettingMap", settingMap());
		// Each test begins logged in, because init and repair clear loginUser from the session.
		logInAsAdmin();
	}

	private JSONObject logInAsAdmin() throws Exception {
		return json("/login_login.action", "name", "admin", "password", "admin");
	}

	/**
	 * The table argument may carry a where clause, e.g. count("REGION where name = 'sysinit
	 * region'") runs select count(*) from REGION where name = 'sysinit region'.
	 */
	private long count(String table) {
		return inSession(s -> ((Number) s.createNativeQuery("select count(*) from " + table).uniqueResult()).longValue());
	}

	/**
	 * Gives the smallest ID as text, ready to post as a request parameter.
	 */
	private String first(String table) {
		return inSession(s -> s.createNativeQuery("select min(ID) from " + table).uniqueResult().toString());
	}

	/**
	 * Reads the stored row, not the published map, so tests can check the database and the
	 * reloaded map apart.
	 */
	private String setting(String subName) {
		return inSession(s -> (String) s.createNativeQuery("select value from PSSSETTING where subName = :n")
				.setParameter("n", subName).uniqueResult());
	}

	/**
	 * The update is committed in its own transaction, so the next action's session sees it.
	 */
	private void sql(String update) {
		inSession(s -> s.createNativeQuery(update).executeUpdate());
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> settingMap() {
		return (Map<String, String>) servletContext.getAttribute("SystemSettingMap");
	}

	@Test
	public void firstStartSeedsTheEmptyDatabaseAndTheSeededAdminLogsIn() throws Exception {
		// A count of 0 shows that the start met an empty database.
		assertEquals(0, settingsBeforeStart);
		assertTrue(count("PSSSETTING") > 0);
		assertTrue(count("ACTIONRESOURCE") > 0);
		assertEquals(2, count("ROLE"));
		assertEquals(1, count("USER"));
		assertEquals(1, count("EMPLOYEE"));
		assertEquals(1, count("WAREHOUSE"));
		assertTrue(count("REGION") > 0);
		assertTrue(count("BASEDATATYPE") > 0);
		assertTrue(count("BASEDATA") > 0);
		assertTrue(count("PRODUCTUNIT") > 0);
		assertTrue(count("INVOICETYPE") > 0);
		assertEquals(1, count("FUNDACCOUNT"));
		assertEquals(1, count("BUSINESSUNITS"));
		assertEquals(1, count("CONTACTS"));
		assertTrue(count("BURSARY") > 0);
		// the application attributes the start publishes
		assertEquals("http://127.0.0.1:8090", settingMap().get("dataUrl"));
		// A freshly seeded system has state 0.
		assertEquals("0", settingMap().get("state"));
		assertTrue(((java.util.Collection<?>) servletContext.getAttribute("operations")).contains("system_init.action"));

		// The seeded admin logs in, and 807 shows a wrong password is refused.
		assertTrue(logInAsAdmin().getBoolean("operate"));
		assertFalse(json("/login_login.action", "name", "admin", "password", "wrong").getBoolean("operate"));
	}

	@Test
	public void initWithOneOptionReloadsOnlyThatPart() throws Exception {
		// Changes one setting and one region; an init of systemSetting alone must reset the first
		// and keep the second.
		sql("update PSSSETTING set value = '4' where subName = 'priceScale'");
		// The extra derived table is there because MariaDB will not update a table that a plain
		// subquery selects from.
		sql("update REGION set name = 'sysinit region' where id = (select min(id) from (select id from REGION) r)");
		long roles = count("ROLE");

		call("/system_init.action", "initOptions", "systemSetting");

		// Both the stored and the published priceScale return to the seeded 2.
		assertEquals("2", setting("priceScale"));
		assertEquals("2", settingMap().get("priceScale"));
		assertEquals(1, count("REGION where name = 'sysinit region'"));
		assertEquals(roles, count("ROLE"));
		// init logs out
		assertNull(request.getSession().getAttribute("loginUser"));
	}

	@Test
	public void repairWithPeriodClearsThePeriodDataAndTheAuditedBillsAndKeepsTheBaseData() throws Exception {
		// the system opened with an opening payable, which stands as an audited purchase bill
		long unit = inSession(s -> ((Number) s.createNativeQuery("select min(ID) from BUSINESSUNITS").uniqueResult()).longValue());
		// Opening with a payable of 200 and a receivable of 0 stands as an audited purchase bill.
		assertTrue(json("/periodARAP_save.action", "data.businessUnits.id", String.valueOf(unit), "data.receivable", "0",
				"data.payable", "200").getBoolean("operate"));
		// resultObj true means the period closed.
		assertTrue(json("/system_closePeriod.action").getBoolean("resultObj"));
		assertEquals(1, count("PRODUCTCOMMONMASTER where STATE = 'AUDITED'"));
		long baseData = count("BASEDATA");
		long regions = count("REGION");
		long users = count("USER");

		// A repair with period only must clear the periods and the bills but keep the base data.
		call("/system_repair.action", "period", "true");

		assertEquals(0, count("ACCOUNTINGPERIOD"));
		assertEquals(0, count("PRODUCTCOMMONMASTER"));
		assertEquals("0", setting("state"));
		assertEquals("0", settingMap().get("state"));
		assertEquals(baseData, count("BASEDATA"));
		assertEquals(regions, count("REGION"));
		assertEquals(users, count("USER"));
		assertNull(request.getSession().getAttribute("loginUser"));
	}

	@Test
	public void repairWithPeriodAndBaseWipesEverythingAndSeedsItAgain() throws Exception {
		sql("update PSSSETTING set value = 'sysinit shop' where subName = 'companyname'");
		// The highest user ID before the repair; at 874 the only user has a larger ID, so the
		// admin was created anew.
		long userId = inSession(s -> ((Number) s.createNativeQuery("select max(ID) from USER").uniqueResult()).longValue());
		// rows that point at the base data: a retail shift, a state operation, an edited repair order
		String emp = first("EMPLOYEE");
		// Starting a shift answers a message that begins with a fixed text.
		assertTrue(json("/productRetail_startWork.action", "employeeId", emp, "warehouseId", first("WAREHOUSE"))
				.getString("resultObj").startsWith("\u5f00\u59cb\u4e0a\u73ed"));
		// The new state's id links the state operation posted at 859.
		String state = json("/state_save.action", "data.completed", "true").getJSONObject("resultObj").getString("id");
		assertTrue(json("/stateResourceOP_save.action", "data.state.id", state, "data.opResource.id",
				first("ACTIONRESOURCE")).getBoolean("operate"));
		// The product is saved straight through Hibernate, and its generated id becomes the
		// parameter text.
		String product = inSession(s -> s.save(new Product(null, CostMethod.FIFO, "sysinit", "sysinit product")).toString());
		String[] order = { "data.item", "sysinit1", "data.employee.id", emp, "data.product.id", product,
				"data.contactsBusinessUnit.id", first("BUSINESSUNITS"), "data.contactor.id", first("CONTACTS"),
				"data.quantity", "1", "data.ourCompanyService", "false", "data.receiveTime", "2024-05-06",
				"data.serviceDays", "3", "data.details[0].product.id", product, "data.details[0].quantity", "2" };
		// A first save creates the order; adding id and data.id at 868 turns the second save into
		// an edit of it.
		String id = json("/productService_save.action", order).getJSONObject("resultObj").getString("id");
		List<String> edit = new ArrayList<String>(Arrays.asList(order));
		edit.addAll(Arrays.asList("id", id, "data.id", id, "data.serviceState", "SERVICECOMPLETE"));
		assertTrue(json("/productService_save.action", edit.toArray(new String[0])).getBoolean("operate"));

		// A repair with period and base together wipes every row and seeds the tables again.
		call("/system_repair.action", "period", "true", "base", "true");

		assertEquals(1, count("USER"));
		assertEquals(1, count("USER where ID > " + userId));
		assertEquals(2, count("ROLE"));
		assertEquals(1, count("WAREHOUSE"));
		// The company name changed at 852 is gone, replaced by the seeded value.
		assertEquals("", setting("companyname"));
		assertTrue(logInAsAdmin().getBoolean("operate"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void settingsPageListsTheVisibleSettings() throws Exception {
		call("/pssSetting_list.action");

		// The list action forwards to the JSP, leaving its lists as request attributes.
		assertEquals("/WEB-INF/jsp/pssSetting/list.jsp", response.getForwardedUrl());
		List<PssSettingVO> settings = (List<PssSettingVO>) request.getAttribute("pList");
		assertNotNull(request.getAttribute("oList"));
		PssSettingVO priceScale = null;
		for (PssSettingVO vo : settings) {
			// dataUrl and token stay off the page
			assertFalse(vo.getSubName().endsWith("_dataUrl"));
			if ("pss_select_priceScale".equals(vo.getSubName())) {
				priceScale = vo;
			}
		}
		assertNotNull(priceScale);
		// The price scale setting offers five choices.
		assertEquals(5, priceScale.getSelectList().size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void saveStoresThePostedValuesKeepsReadonlyOnesAndReloadsTheSettings() throws Exception {
		// companyname is made read-only with a known value, so the posted overwrite must be
		// ignored.
		sql("update PSSSETTING set readonly = 1, value = 'kept' where subName = 'companyname'");
		sql("update PSSSETTING set readonly = 0 where subName = 'email'");

		// Checkbox and select settings are posted as one "name,value" text each.
		JSONObject result = json("/pssSetting_save.action", "pss_text_companyname", "overwritten",
				"pss_text_email", "shop@example.com",
				"checkboxvalue", "pss_checkbox_repeatLogin,false",
				"selectvalue", "pss_select_amountScale,3");

		assertTrue(result.getBoolean("operate"));
		assertEquals("kept", setting("companyname"));
		assertEquals("shop@example.com", setting("email"));
		assertEquals("false", setting("repeatLogin"));
		assertEquals("3", setting("amountScale"));
		// save reloads the settings into the servlet context of the request's session
		Map<String, String> reloaded = (Map<String, String>) request.getSession().getServletContext().getAttribute("SystemSettingMap");
		assertEquals("3", reloaded.get("amountScale"));
		assertEquals("shop@example.com", reloaded.get("email"));
		// Puts amountScale back to 2 for the tests that follow on this shared database.
		sql("update PSSSETTING set value = '2' where subName = 'amountScale'");
	}
}
