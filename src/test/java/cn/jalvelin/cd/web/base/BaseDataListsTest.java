/*
 * Drives contact, fund account and invoice type handling through their action URLs with the base
 * class's json helper, and checks business units, departments, employees, base data, the bursary
 * tree and saved queries by calling their service beans directly inside a simulated request.
 * Results are checked against the database through short Hibernate sessions (load, count and the
 * HQL helpers). Every name a test creates starts with the per-instance tag, so counts and searches
 * see only this run's rows in the shared database. Each test runs after logIn, and the fund
 * account tests delete their opening-balance rows in a finally block.
 */
package cn.jalvelin.cd.web.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service.BaseDataDao;
import cn.jalvelin.cd.d.service.BaseDataTypeDao;
import cn.jalvelin.cd.d.service.BursaryDao;
import cn.jalvelin.cd.d.service.BusinessUnitsDao;
import cn.jalvelin.cd.d.service.DepartmentDao;
import cn.jalvelin.cd.d.service.EmployeeDao;
import cn.jalvelin.cd.d.service.QuerydataDao;
import cn.jalvelin.cd.domain.base.BaseData;
import cn.jalvelin.cd.domain.base.BaseDataType;
import cn.jalvelin.cd.domain.base.Bursary;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Contacts;
import cn.jalvelin.cd.domain.base.Department;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.InvoiceType;
import cn.jalvelin.cd.domain.base.Querydata;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

/**
 * Contacts, fund accounts and invoice types through their action URLs, and the
 * base data without an action that they and the bills rest on (business units, departments,
 * employees, base data and their types, the bursary tree, saved queries) through their services. The test database is
 * shared, so every name carries this run's tag.
 */
public class BaseDataListsTest extends ActionTestBase {

	/**
	 * Resolves the expected refusal messages from the same bundle the application reports with, so
	 * assertions follow the bundle's wording rather than hard-coded text.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");

	/** Unique in the shared database. */
	private final String tag = "L" + System.nanoTime();

	/**
	 * The service beans are injected by bean name and called directly, because these entities are
	 * exercised without going through an action URL.
	 */
	@Resource(name = "businessUnitsService")
	private BusinessUnitsDao businessUnitsService;
	@Resource(name = "departmentService")
	private DepartmentDao departmentService;
	@Resource(name = "employeeService")
	private EmployeeDao employeeService;
	@Resource(name = "baseDataService")
	private BaseDataDao baseDataService;
	@Resource(name = "baseDataTypeService")
	private BaseDataTypeDao baseDataTypeService;
	@Resource(name = "bursaryService")
	private BursaryDao bursaryService;
	@Resource(name = "querydataService")
	private QuerydataDao querydataService;

	/**
	 * Runs before every test, so each action call is made as a logged-in user; the empty list is
	 * passed as loginAs's second argument.
	 */
	@Before
	public void logIn() {
		loginAs(new User("baseDataListsUser", "x"), Collections.<String> emptyList());
	}

	/**
	 * Builds an expected message: each argument is replaced by its bundle text when it is a key,
	 * and is otherwise used literally, as with the literal Chinese arguments below. The result is
	 * the key's pattern formatted with those arguments, e.g. text("pss.exception.empty",
	 * "pss.contact") fills {0} with the bundle text of pss.contact. A missing main key makes
	 * getString throw.
	 */
	private static String text(String key, String... argKeys) {
		Object[] args = new Object[argKeys.length];
		for (int i = 0; i < argKeys.length; i++) {
			args[i] = TEXTS.containsKey(argKeys[i]) ? TEXTS.getString(argKeys[i]) : argKeys[i];
		}
		return MessageFormat.format(TEXTS.getString(key), args);
	}

	/**
	 * Casts the id to Long, which matches both what session.save returns for these entities and
	 * what idOf returns. A null result is how the tests prove that a row was deleted.
	 */
	private <T> T load(Class<T> type, Object id) {
		return inSession(session -> session.get(type, (Long) id));
	}

	/**
	 * The count uses a prefix match on name (name + "%"), so passing tag + "C" counts only
	 * contacts named tag + "C1" and tag + "C2". The entity name is concatenated into the HQL, so
	 * it must be a mapped entity name.
	 */
	private long count(String entity, String name) {
		return inSession(session -> (Long) session
				.createQuery("select count(o) from " + entity + " o where o.name like :name")
				.setParameter("name", name + "%").uniqueResult());
	}

	/**
	 * Fails with the whole JSON response when operate is false, so a refused save shows its
	 * reason. Otherwise it returns resultObj.id as a Long.
	 */
	private Object idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	/** Runs a service call in one request's Hibernate session, as the open-session-in-view filter gives it. */
	private <R> R inRequest(Callable<R> work) throws Exception {
		// Every service call in the tests goes through here, so lazy loading inside the service
		// sees an open session.
		return inRequestSession(work);
	}

	/** The message key a service call is refused with. */
	private String refusal(Callable<?> work) throws Exception {
		// Returns the key of a MessageException. Any other exception propagates and fails the
		// test, and a call that completes normally fails with "not refused".
		try {
			inRequest(work);
		} catch (MessageException e) {
			return e.getMessageKey();
		}
		fail("not refused");
		// Never reached, because fail throws. It is needed only so the method compiles.
		return null;
	}

	/**
	 * Saves the unit straight through the session, skipping the service's checks, with the item
	 * equal to the name and type 3. Each given contact name becomes a Contacts added to the unit's
	 * contactors; businessUnitBalancesMoveAndItsContactsStay expects both of them to be stored
	 * with the unit.
	 */
	private Object businessUnit(String name, String... contacts) {
		return inSession(session -> {
			BusinessUnits unit = new BusinessUnits();
			unit.setName(name);
			unit.setItem(name);
			unit.setType(3);
			for (String contact : contacts) {
				Contacts c = new Contacts();
				c.setName(contact);
				unit.getContactors().add(c);
			}
			return session.save(unit);
		});
	}

	// ---------------------------------------------------------------- contacts

	private JSONObject saveContact(Object unitId, String name, String... more) throws Exception {
		// Request parameters are alternating name/value entries. The first four fix the name and
		// the unit id, and the pairs in more are appended, e.g. more = {"data.phone", "111"} gives
		// six entries.
		String[] params = new String[4 + more.length];
		params[0] = "data.name";
		params[1] = name;
		params[2] = "data.businessUnit.id";
		params[3] = unitId.toString();
		System.arraycopy(more, 0, params, 4, more.length);
		return json("/contacts_save.action", params);
	}

	/**
	 * With ascending sort by name, tag + "Li" comes before tag + "Zhang", so row 0 is Li. The edit
	 * sends the id both as id and as data.id. After the delete, only Li is left with the tag, so
	 * the count is 1.
	 */
	@Test
	public void contactsAreSavedListedEditedAndDeleted() throws Exception {
		Object unit = businessUnit(tag + "Unit");
		Object first = idOf(saveContact(unit, tag + "Zhang", "data.phone", "111"));
		idOf(saveContact(unit, tag + "Li", "data.phone", "222"));

		JSONObject page = json("/contacts_listjson.action", "searchField", "name", "searchOper", "cn",
				"searchString", tag, "sidx", "name", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		JSONObject row = page.getJSONArray("rows").getJSONObject(0);
		assertEquals(tag + "Li", row.getString("name"));
		assertEquals(tag + "Unit", row.getJSONObject("businessUnit").getString("name"));

		JSONObject edited = json("/contacts_save.action", "id", first.toString(), "data.id", first.toString(),
				"data.name", tag + "Zhang San", "data.businessUnit.id", unit.toString(), "data.phone", "333");
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		JSONObject viewed = json("/contacts_viewData.action", "id", first.toString()).getJSONObject("resultObj");
		assertEquals(tag + "Zhang San", viewed.getString("name"));
		assertEquals("333", load(Contacts.class, first).getPhone());

		assertTrue(json("/contacts_delete.action", "id", first.toString()).getBoolean("operate"));
		assertNull(load(Contacts.class, first));
		assertEquals(1L, count("Contacts", tag));
	}

	@Test
	public void contactWithoutNameOrUnitOrWithAFutureBirthdayIsRefused() throws Exception {
		Object unit = businessUnit(tag + "Unit");

		JSONArray noName = saveContact(unit, "").getJSONArray("actionErrors");
		JSONArray noUnit = json("/contacts_save.action", "data.name", tag + "Wang").getJSONArray("actionErrors");
		JSONObject future = saveContact(unit, tag + "Zhao", "data.birthday",
				LocalDate.now().plusDays(2).toString());

		assertEquals(text("pss.exception.empty", "pss.contact"), noName.getString(0));
		assertEquals(1, noUnit.size());
		assertEquals(text("pss.exception.empty", "pss.businessunit"), noUnit.getString(0));
		assertFalse(future.getBoolean("operate"));
		// The two literal Chinese arguments are not bundle keys, so text() inserts them unchanged.
		assertEquals(text("pss.exception.gt", "生日", "当前日期"), future.getString("message"));
		assertEquals(0L, count("Contacts", tag));
	}

	@Test
	public void contactsWhoseBirthdayIsWithinTheSettingsDaysAreListed() throws Exception {
		Object unit = businessUnit(tag + "Unit");
		idOf(saveContact(unit, tag + "Today", "data.birthday", LocalDate.now().minusYears(30).toString(),
				"data.birthYear", "true", "data.phone", "555"));
		idOf(saveContact(unit, tag + "InFiveDays", "data.birthday",
				LocalDate.now().plusDays(5).minusYears(20).toString()));
		idOf(saveContact(unit, tag + "Later", "data.birthday", LocalDate.now().plusDays(60).minusYears(20).toString()));

		JSONArray listed = json("/contacts_findContactsListByBirth.action").getJSONArray("resultObj");

		Map<String, JSONObject> mine = new HashMap<String, JSONObject>();
		for (int i = 0; i < listed.size(); i++) {
			JSONObject c = listed.getJSONObject(i);
			if (c.getString("name").startsWith(tag)) {
				mine.put(c.getString("name"), c);
			}
		}
		assertEquals(2, mine.size());
		JSONObject today = mine.get(tag + "Today");
		// A birthday on the current day is reported with the literal text here instead of a
		// number, and the age is counted in whole years (30).
		assertEquals("今天", today.getString("numberForDays"));
		assertEquals(30, today.getInt("age"));
		assertEquals("555", today.getString("phoneNubmer"));
		assertEquals(tag + "Unit", today.getString("businessUnitsName"));
		assertEquals(5, mine.get(tag + "InFiveDays").getInt("numberForDays"));
	}

	// ---------------------------------------------------------------- fund accounts

	private JSONObject saveFundAccount(String name, String current, String... more) throws Exception {
		// The eight fixed entries give the item and the name the same value, set the current
		// balance, and send state 0. Extra name/value pairs from more follow them.
		String[] params = new String[8 + more.length];
		String[] base = { "data.item", name, "data.name", name, "data.current", current, "state", "0" };
		System.arraycopy(base, 0, params, 0, 8);
		System.arraycopy(more, 0, params, 8, more.length);
		return json("/fundAccount_save.action", params);
	}

	/**
	 * Reads the account's PeriodAccount row that has no accounting period; uniqueResult gives null
	 * when there is none, which the delete check relies on.
	 */
	private BigDecimal openingBalance(Object account) {
		return inSession(session -> (BigDecimal) session.createQuery(
				"select o.begin from PeriodAccount o where o.fundAccount.id=:a and o.accountingPeriod is null")
				.setParameter("a", account).uniqueResult());
	}

	/**
	 * Deletes the PeriodAccount rows of every account named with this run's tag. The tests call it
	 * in finally, so those rows are removed even when an assertion fails.
	 */
	private void removeOpeningBalances() {
		inSession(session -> session.createQuery(
				"delete from PeriodAccount o where o.fundAccount.id in (select f.id from FundAccount f where f.name like :t)")
				.setParameter("t", tag + "%").executeUpdate());
	}

	@Test
	public void fundAccountsAreSavedWithTheirOpeningBalanceAndDeleted() throws Exception {
		try {
			Object cash = idOf(saveFundAccount(tag + "Cash", "120.456"));
			// A balance submitted as 120.456 is stored as 120.46. compareTo is used so that scale
			// differences do not matter, where equals would also compare scale.
			assertEquals(0, new BigDecimal("120.46").compareTo(load(FundAccount.class, cash).getCurrent()));
			// the opening balance of the account follows its balance before the system is opened
			assertEquals(0, new BigDecimal("120.46").compareTo(openingBalance(cash)));

			// Saving a second account with the same name is refused with the exist message, while
			// the request without data.name fails validation and returns actionErrors instead.
			JSONObject duplicate = saveFundAccount(tag + "Cash", "5");
			assertFalse(duplicate.toString(), duplicate.getBoolean("operate"));
			assertEquals(text("pss.exception.exist", "pss.fundaccount"), duplicate.getString("message"));
			JSONArray noName = json("/fundAccount_save.action", "data.item", tag + "X", "state", "0")
					.getJSONArray("actionErrors");
			assertEquals(text("pss.exception.empty", "pss.fundaccount"), noName.getString(0));

			assertTrue(json("/fundAccount_delete.action", "id", cash.toString()).getBoolean("operate"));
			assertNull(load(FundAccount.class, cash));
			// Deleting the account also removes its opening-balance row, so openingBalance returns
			// null afterwards.
			assertNull(openingBalance(cash));
		} finally {
			removeOpeningBalances();
		}
	}

	@Test
	public void fundAccountListsKeepToTheUsersAccounts() throws Exception {
		try {
			Object cash = idOf(saveFundAccount(tag + "Cash", "10"));
			Object bank = idOf(saveFundAccount(tag + "Bank", "20"));

			// Under the first login both accounts appear, so the check only looks for the two
			// names in the serialised list, which may also hold accounts from other runs.
			JSONArray all = json("/fundAccount_listall.action").getJSONArray("resultObj");
			assertTrue(all.toString().contains(tag + "Cash") && all.toString().contains(tag + "Bank"));

			// with the query scope on, a user who is no administrator sees only the accounts given to him
			settings.put("queryScope", "true");
			// The new user's accStr holds only the bank account's id, so with queryScope on both
			// listall and listjson return that one account.
			User user = new User("fundAccountListsUser", "x");
			user.setAccStr(bank.toString());
			loginAs(user, Collections.<String> emptyList());
			JSONArray mine = json("/fundAccount_listall.action").getJSONArray("resultObj");
			assertEquals(1, mine.size());
			assertEquals(tag + "Bank", mine.getJSONObject(0).getString("name"));
			JSONObject page = json("/fundAccount_listjson.action", "searchField", "name", "searchOper", "cn",
					"searchString", tag).getJSONObject("resultObj");
			assertEquals(1, page.getInt("totalRows"));
			assertEquals(bank.toString(), page.getJSONArray("rows").getJSONObject(0).getString("id"));

			// "0" among the accounts gives all of them
			user.setAccStr("0," + bank);
			// Prefixing accStr with "0," widens the same user's list to both tagged accounts,
			// making totalRows 2.
			JSONObject everything = json("/fundAccount_listjson.action", "searchField", "name", "searchOper", "cn",
					"searchString", tag).getJSONObject("resultObj");
			assertEquals(2, everything.getInt("totalRows"));
			assertNotNull(load(FundAccount.class, cash));
		} finally {
			removeOpeningBalances();
		}
	}

	// ---------------------------------------------------------------- invoice types

	private JSONObject saveInvoiceType(String name, String taxRate) throws Exception {
		// Every invoice type saved here is sent with vat true.
		return json("/invoiceType_save.action", "data.name", name, "data.taxRate", taxRate, "data.vat", "true");
	}

	@Test
	public void invoiceTypesAreSavedListedEditedAndDeleted() throws Exception {
		Object vat = idOf(saveInvoiceType(tag + "VAT", "0.17"));
		idOf(saveInvoiceType(tag + "Plain", "0"));

		JSONObject page = json("/invoiceType_listjson.action", "searchField", "name", "searchOper", "cn",
				"searchString", tag, "sidx", "name", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		assertEquals(tag + "Plain", page.getJSONArray("rows").getJSONObject(0).getString("name"));

		JSONObject edited = json("/invoiceType_save.action", "id", vat.toString(), "data.id", vat.toString(),
				"data.name", tag + "VAT 13", "data.taxRate", "0.13", "data.vat", "true");
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		assertEquals(0, new BigDecimal("0.13").compareTo(load(InvoiceType.class, vat).getTaxRate()));
		assertEquals(tag + "VAT 13",
				json("/invoiceType_viewData.action", "id", vat.toString()).getJSONObject("resultObj").getString("name"));

		assertTrue(json("/invoiceType_delete.action", "id", vat.toString()).getBoolean("operate"));
		assertNull(load(InvoiceType.class, vat));
		assertEquals(1L, count("InvoiceType", tag));
	}

	@Test
	public void invoiceTypeWithADuplicateOrEmptyNameOrANegativeRateIsRefused() throws Exception {
		Object vat = idOf(saveInvoiceType(tag + "VAT", "0.17"));
		Object plain = idOf(saveInvoiceType(tag + "Plain", "0"));

		JSONObject duplicate = saveInvoiceType(tag + "VAT", "0.06");
		JSONObject renamedOntoAnother = json("/invoiceType_save.action", "id", plain.toString(), "data.id",
				plain.toString(), "data.name", tag + "VAT", "data.taxRate", "0");
		JSONArray empty = saveInvoiceType("", "0.06").getJSONArray("actionErrors");
		JSONArray negative = saveInvoiceType(tag + "Minus", "-0.01").getJSONArray("actionErrors");

		assertEquals(text("pss.exception.exist", "pss.invoicetype"), duplicate.getString("message"));
		assertEquals(text("pss.exception.exist", "pss.invoicetype"), renamedOntoAnother.getString("message"));
		assertEquals(tag + "Plain", load(InvoiceType.class, plain).getName());
		assertEquals(text("pss.exception.empty", "pss.invoicetype"), empty.getString(0));
		// "0" is not a bundle key, so text() inserts it literally next to the literal rate label.
		assertEquals(text("pss.exception.lt", "税率", "0"), negative.getString(0));
		assertEquals(2L, count("InvoiceType", tag));
		assertNotNull(load(InvoiceType.class, vat));
	}

	// ---------------------------------------------------------------- business units

	@Test
	public void businessUnitBalancesMoveAndItsContactsStay() throws Exception {
		// The payable balance becomes 50 - 20 = 30 and the receivable becomes 30. Only the dated
		// calls are expected to set the purchase and delivery dates, so the dateless call leaves
		// the purchase date at billDate, as the assertions expect.
		Object unit = businessUnit(tag + "Unit", tag + "C1", tag + "C2");
		final Long id = (Long) unit;
		// Yesterday's date is wrapped as a java.sql.Date so that it can be compared with the
		// stored dates once they are rewrapped the same way.
		final java.util.Date billDate = java.sql.Date.valueOf(LocalDate.now().minusDays(1));

		inRequest(() -> {
			businessUnitsService.addPayable(id, new BigDecimal("50"), billDate);
			businessUnitsService.addPayable(id, new BigDecimal("-20"));
			businessUnitsService.addReceivable(id, new BigDecimal("30"), billDate);
			return null;
		});

		BusinessUnits stored = load(BusinessUnits.class, unit);
		assertEquals(0, new BigDecimal("30").compareTo(stored.getCurrentPayAble()));
		assertEquals(0, new BigDecimal("30").compareTo(stored.getCurrentReceiveAble()));
		// The stored value is rewrapped from its millisecond time so that equals compares two
		// java.sql.Date objects.
		assertEquals(billDate, new java.sql.Date(stored.getLastPurchaseDate().getTime()));
		assertEquals(billDate, new java.sql.Date(stored.getLastDeliveryDate().getTime()));
		assertEquals(2L, count("Contacts", tag + "C"));
		assertEquals(2L, (long) inSession(s -> (Long) s
				.createQuery("select count(c) from Contacts c where c.businessUnit.id = :id").setParameter("id", id)
				.uniqueResult()));
	}

	@Test
	public void businessUnitWithATakenNameIsRefusedAndABlankCodeIsNumbered() throws Exception {
		BusinessUnits first = new BusinessUnits();
		first.setName(tag + "Unit");
		first.setType(1);
		final Long id = inRequest(() -> businessUnitsService.insert(first));
		BusinessUnits same = new BusinessUnits();
		same.setName(tag + "Unit");
		same.setType(2);

		String refused = refusal(() -> businessUnitsService.insert(same));

		assertEquals("pss.exception.exist", refused);
		assertTrue(load(BusinessUnits.class, id).getItem().matches("DW\\d{5}"));
		assertEquals(1L, count("BusinessUnits", tag));
	}

	// ---------------------------------------------------------------- departments and employees

	@Test
	public void departmentWithChildrenIsNotDeletedAndDuplicatesAreRefused() throws Exception {
		// The child's parent is a new Department carrying only the parent's id. A duplicate name
		// with a new code is refused, and deleting a parent that still has a child is refused with
		// the tree key while both rows stay. The child has to be deleted before the parent for the
		// final count of 0.
		Department parent = new Department(tag + "Sales");
		parent.setItem(tag + "D1");
		final Long parentId = inRequest(() -> departmentService.insert(parent));
		Department child = new Department(tag + "Retail");
		child.setItem(tag + "D2");
		child.setParent(new Department());
		child.getParent().setId(parentId);
		final Long childId = inRequest(() -> departmentService.insert(child));
		Department same = new Department(tag + "Sales");
		same.setItem(tag + "D3");

		assertEquals("pss.exception.exist", refusal(() -> departmentService.insert(same)));
		assertEquals("pss.exception.tree.haschild",
				refusal(() -> { departmentService.deleteByIds(new Long[] { parentId }); return null; }));
		assertEquals(2, inRequest(() -> departmentService.findByIds(new Long[] { parentId, childId })).size());

		inRequest(() -> { departmentService.deleteByIds(new Long[] { childId }); return null; });
		inRequest(() -> { departmentService.deleteByIds(new Long[] { parentId }); return null; });
		assertEquals(0L, count("Department", tag));
	}

	@Test
	public void employeeWithATakenNameOrCodeIsRefused() throws Exception {
		Employee employee = new Employee(tag + "Emp");
		employee.setItem(tag + "E1");
		employee.setState(1);
		final Long id = inRequest(() -> employeeService.insert(employee));
		Employee sameName = new Employee(tag + "Emp");
		sameName.setItem(tag + "E2");
		Employee sameCode = new Employee(tag + "Other");
		sameCode.setItem(tag + "E1");

		assertEquals("pss.exception.exist", refusal(() -> employeeService.insert(sameName)));
		assertEquals("pss.exception.exist", refusal(() -> employeeService.insert(sameCode)));
		assertEquals(tag + "E1", load(Employee.class, id).getItem());
		assertEquals(1L, count("Employee", tag));
	}

	@Test
	public void employeeGivenALoginOnEditGetsTheSubmittedPassword() throws Exception {
		Employee employee = new Employee(tag + "NoLogin");
		employee.setItem(tag + "E3");
		employee.setState(1);
		final Long id = inRequest(() -> employeeService.insert(employee));
		Employee edited = new Employee(tag + "NoLogin");
		edited.setId(id);
		edited.setItem(tag + "E3");
		edited.setState(1);
		User login = new User(tag + "login", "secret");
		login.setState(1);
		edited.setUser(login);

		inRequest(() -> { employeeService.update(edited); return null; });

		assertEquals(PasswordUtils.encrypt("secret"),
				inSession(session -> session.get(Employee.class, id).getUser().getPassword()));
	}

	// ---------------------------------------------------------------- base data and their types

	@Test
	public void baseDataAreFoundByTheirTypesCodeAndDuplicatesAreRefused() throws Exception {
		// The type is stored with the code supplierType, and getSupplierTypes is expected to
		// return base data of that type while getCustomerTypes returns none with this run's tag. A
		// type with the same name but a different code is still refused. The type is loaded again
		// before each new BaseData so that the data refers to the stored row.
		BaseDataType type = new BaseDataType(tag + "Supplier type", "supplierType");
		final Long typeId = inRequest(() -> baseDataTypeService.insert(type));
		BaseData wholesaler = new BaseData(tag + "Wholesaler", load(BaseDataType.class, typeId));
		inRequest(() -> baseDataService.insert(wholesaler));
		BaseData again = new BaseData(tag + "Wholesaler", load(BaseDataType.class, typeId));

		assertEquals("pss.exception.exist", refusal(() -> baseDataService.insert(again)));
		assertEquals("pss.exception.exist",
				refusal(() -> baseDataTypeService.insert(new BaseDataType(tag + "Supplier type", "x"))));
		List<BaseData> supplierTypes = inRequest(() -> baseDataService.getSupplierTypes());
		assertTrue(supplierTypes.stream().anyMatch(b -> (tag + "Wholesaler").equals(b.getName())));
		assertEquals(0, inRequest(() -> baseDataService.getCustomerTypes()).stream()
				.filter(b -> b.getName().startsWith(tag)).count());
		assertEquals(1L, count("BaseData", tag));
	}

	// ---------------------------------------------------------------- bursary tree

	private Bursary bursaryByItem(String item) {
		// uniqueResult throws if more than one bursary has the same item, so the lookup relies on
		// items being unique.
		return inSession(s -> (Bursary) s.createQuery("from Bursary where item = :item").setParameter("item", item)
				.uniqueResult());
	}

	@Test
	public void otherIncomeItemsAreNumberedUnderTheirAccountAndSystemItemsAreKept() throws Exception {
		// the bursary tree has one root; the seeded accounts are made once in the shared database
		if (bursaryByItem("6051") == null) {
			// The root is the row whose lft is 1. Both it and account 6051 are created through
			// checkUnique only when they are missing, and each is read back by its item right
			// after, so the test relies on checkUnique storing the bursary.
			Bursary root = inSession(s -> (Bursary) s.createQuery("from Bursary where lft = 1").uniqueResult());
			if (root == null) {
				inRequest(() -> bursaryService.checkUnique(new Bursary("0", "会计科目", true), null));
				root = bursaryByItem("0");
			}
			final Long rootId = root.getId();
			inRequest(() -> bursaryService.checkUnique(new Bursary("6051", "其他业务收入", true), rootId));
		}
		// income is read before the new items are added, and only its id and lft are used later.
		// Its rgt is re-read at the comparison because adding children moves it.
		final Bursary income = bursaryByItem("6051");

		inRequest(() -> {
			bursaryService.saveOtherIncome(new Bursary(null, tag + "Rent", false));
			bursaryService.saveOtherIncome(new Bursary(null, tag + "Interest", false));
			return null;
		});

		List<Bursary> items = inRequest(() -> bursaryService.getOtherIncomeItems());
		Bursary rent = items.stream().filter(b -> (tag + "Rent").equals(b.getName())).findFirst().get();
		Bursary interest = items.stream().filter(b -> (tag + "Interest").equals(b.getName())).findFirst().get();
		// Each item is 6051 followed by at least two digits, and the second item's suffix is one
		// more than the first's, e.g. a suffix of 01 (1) followed by 02 (2). The lft/rgt check
		// places rent inside 6051's range.
		assertTrue(rent.getItem().matches("6051\\d{2,}"));
		assertEquals(Integer.parseInt(rent.getItem().substring(4)) + 1,
				Integer.parseInt(interest.getItem().substring(4)));
		assertTrue(rent.getLft() > income.getLft() && rent.getRgt() < bursaryByItem("6051").getRgt());
		// Saving a second item with a taken name is refused, and removing the 6051 account itself
		// is refused with cannotdelete.
		assertEquals("pss.exception.exist",
				refusal(() -> { bursaryService.saveOtherIncome(new Bursary(null, tag + "Rent", false)); return null; }));
		assertEquals("pss.exception.cannotdelete",
				refusal(() -> bursaryService.removeAll(income.getId())));

		// removeAll takes several ids in one call, and the count of 0 afterwards shows both tagged
		// items are gone.
		inRequest(() -> bursaryService.removeAll(rent.getId(), interest.getId()));
		assertEquals(0L, count("Bursary", tag));
	}

	// ---------------------------------------------------------------- saved queries

	@Test
	public void savedQueriesAreFoundByTheirAction() throws Exception {
		// Two saved queries share one action name and a third has another, so findQueries returns
		// 2 for the first name and an empty list, not null, for a name no query has.
		for (String action : new String[] { tag + "productAction", tag + "productAction", tag + "regionAction" }) {
			Querydata q = new Querydata();
			q.setActionName(action);
			// q is declared inside the loop, so it is effectively final and each lambda inserts
			// its own object.
			inRequest(() -> querydataService.insert(q));
		}

		assertEquals(2, inRequest(() -> querydataService.findQueries(tag + "productAction")).size());
		assertEquals(0, inRequest(() -> querydataService.findQueries(tag + "none")).size());
	}
}
