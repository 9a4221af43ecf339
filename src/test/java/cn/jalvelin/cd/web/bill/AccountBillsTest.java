/*
 * Drives the account bills through their action URLs and checks the rows they leave in the
 * database. Before each test, setUpDataAndLogIn saves a tagged supplier, customer, product,
 * bursary and two fund accounts (cash 1000, bank 500), then logs in with both save rights. After
 * each test, removeData deletes the rows tied to the tag and writes back the three settings it
 * read. Purchases and deliveries made by productBill create the payables and receivables that
 * receipts and payments then settle. Every balance is read back in a fresh session through load.
 * The opening-balance test opens an accounting period and removes it again in a finally block
 * through closeThePeriod.
 */
package cn.jalvelin.cd.web.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service2.AccountingPeriodService;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.domain.base.Bursary;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.state.ServiceState;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Receipts, payments, other income and expense, fund transfers and the
 * opening balances with the accounting period they rest on, through their action URLs, with
 * their effects on the fund accounts and on the receivables and payables of the business units.
 */
public class AccountBillsTest extends ActionTestBase {

	/**
	 * The two save rights that every login gets by default;
	 * oneClickReceiptOfADeliveryNeedsTheReceiptRight logs in with only the second one to see the
	 * receipt shortcut refused.
	 */
	private static final List<String> RIGHTS = Arrays.asList("accountIn_save", "accountOut_save");

	@Autowired
	private PssSettingService pssSettingService;
	@Autowired
	private AccountingPeriodService accountingPeriodService;

	/**
	 * Prefix of every name the test writes, so removeData can find its rows with a like pattern; a
	 * nanoTime ending in 56789012, for example, gives "ab56789012".
	 */
	private final String tag = "ab" + System.nanoTime() % 100000000L;

	private Long warehouse;
	private Long supplier;
	private Long customer;
	private Long employee;
	/**
	 * Kept so logIn can load the user row again each time it logs in.
	 */
	private Long userId;
	private Long product;
	private Long cash;
	private Long bank;
	private Long bursary;
	private String unit;
	/** The system state before the test: a saved bill moves it on (PssSettingService.initSettings) */
	private String systemState;
	/**
	 * Read before the test together with systemState and written back in removeData; startDate is
	 * only written back when a value was found.
	 */
	private String openDate;
	private String startDate;

	@Before
	public void setUpDataAndLogIn() {
		// All fixture rows are saved in one session, and the ids that save returns are kept for
		// the helpers and the posted parameters.
		inSession(session -> {
			systemState = setting(session, "state");
			openDate = setting(session, "opendate");
			startDate = setting(session, "defaultStartDate");
			User user = new User(tag, "x");
			userId = (Long) session.save(user);
			Employee e = new Employee(tag + "emp");
			e.setUser(user);
			employee = (Long) session.save(e);
			warehouse = (Long) session.save(new Warehouse(tag + "wh"));
			BusinessUnits s = new BusinessUnits(tag + "s", tag + "supplier");
			// Type 2 marks the supplier and type 1 below marks the customer; purchases go to the
			// first and deliveries to the second.
			s.setType(2);
			supplier = (Long) session.save(s);
			BusinessUnits c = new BusinessUnits(tag + "c", tag + "customer");
			c.setType(1);
			c.setCreditLine(new BigDecimal("100000"));
			customer = (Long) session.save(c);
			unit = tag + "u";
			ProductUnit pu = new ProductUnit(unit, 1, 1);
			session.save(pu);
			Product a = new Product(null, CostMethod.FIFO, tag + "A", tag + "product");
			product = (Long) session.save(a);
			ProductUnitRelation r = new ProductUnitRelation(a, pu);
			r.setBaseUnitRatio(1);
			session.save(r);
			// These starting balances are what every balance assertion counts from; a receipt of
			// 60 into cash, for example, is checked as 1060.
			cash = (Long) session.save(fundAccount(tag + "cash", "1000"));
			bank = (Long) session.save(fundAccount(tag + "bank", "500"));
			Bursary b = new Bursary(tag + "b", tag + "rent", false);
			bursary = (Long) session.save(b);
			return null;
		});
		pssSettingService.listEnabledSettings();
		logIn(RIGHTS);
	}

	/**
	 * Reads one PssSetting value by its sub-name; uniqueResult gives null when no row matches and
	 * throws when several do.
	 */
	private static String setting(org.hibernate.Session session, String name) {
		return (String) session.createQuery("select o.value from PssSetting o where o.subName=:n").setParameter("n", name)
				.uniqueResult();
	}

	/**
	 * Builds an account that is not yet saved, with the name passed for both constructor arguments
	 * and as item, state 1, and the given amount as its current balance.
	 */
	private static FundAccount fundAccount(String name, String current) {
		FundAccount f = new FundAccount(name, name);
		f.setItem(name);
		f.setState(1);
		f.setCurrent(new BigDecimal(current));
		return f;
	}

	private void logIn(Collection<String> rights) {
		// The user is loaded again in a new session, so changes made to its row, such as setAccStr
		// in the scope tests, are what the new login sees.
		User user = inSession(session -> (User) session.get(User.class, userId));
		loginAs(user, rights);
	}

	/** Removes this test's rows, bills first. */
	@After
	public void removeData() {
		// Details are deleted before their masters, and bills before the units, accounts, products
		// and warehouse they refer to, so no delete meets a row that still points at it.
		inSession(session -> {
			String bu = "(select b.id from BusinessUnits b where b.name like :t)";
			String wh = "(select w.id from Warehouse w where w.name like :t)";
			String fa = "(select f.id from FundAccount f where f.name like :t)";
			for (String hql : new String[] {
					"delete from AccountCommonDetail o where o.master.id in (select m.id from AccountCommonMaster m where m.businessUnit.id in " + bu + ")",
					"delete from AccountCommonMaster o where o.businessUnit.id in " + bu,
					"delete from AccountOtherCommonDetail o where o.master.id in (select m.id from AccountOtherCommonMaster m where m.fundAccount.id in " + fa + ")",
					"delete from AccountOtherCommonMaster o where o.fundAccount.id in " + fa,
					"delete from AccountTransferDetail o where o.master.id in (select m.id from AccountTransferMaster m where m.fundAccount.id in " + fa + ")",
					"delete from AccountTransferMaster o where o.fundAccount.id in " + fa,
					"delete from ProductStockDetail o where o.warehouse.id in " + wh,
					"delete from ProductCommonDetail o where o.master.id in (select m.id from ProductCommonMaster m where m.businessUnit.id in " + bu + ")",
					"delete from ProductCommonMaster o where o.businessUnit.id in " + bu,
					"delete from ProductServiceMaster o where o.contactsBusinessUnit.id in " + bu,
					"delete from PeriodARAP o where o.businessUnits.id in " + bu,
					"delete from PeriodAccount o where o.fundAccount.id in " + fa,
					"delete from ProductUnitRelation o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from Product o where o.name like :t",
					"delete from ProductUnit o where o.name like :t",
					"delete from Bursary o where o.name like :t",
					"delete from FundAccount o where o.name like :t",
					"delete from BusinessUnits o where o.name like :t",
					"delete from Warehouse o where o.name like :t",
					"delete from Employee o where o.name like :t",
					"delete from User o where o.name like :t" }) {
				// Every statement binds :t to the tag plus %, so it reaches only names that start
				// with this test's tag.
				session.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
			}
			// state and opendate are written back even when they were read as null;
			// defaultStartDate is written back only when a value was read.
			restoreSetting(session, "state", systemState);
			restoreSetting(session, "opendate", openDate);
			if (startDate != null) {
				restoreSetting(session, "defaultStartDate", startDate);
			}
			return null;
		});
		pssSettingService.listEnabledSettings();
	}

	private static void restoreSetting(org.hibernate.Session session, String name, String value) {
		session.createQuery("update PssSetting o set o.value=:v where o.subName=:n").setParameter("v", value)
				.setParameter("n", name).executeUpdate();
	}

	// ---------------------------------------------------------------- helpers

	private <T> T load(Class<T> type, Long id) {
		return inSession(session -> session.get(type, id));
	}

	/**
	 * BigDecimal.equals compares scale as well, so both sides are stripped of trailing zeros:
	 * 100.00 from the database and "100" both become 1E+2 and compare equal.
	 */
	private static BigDecimal dec(String v) {
		return new BigDecimal(v).stripTrailingZeros();
	}

	/**
	 * A null amount on an entity counts as zero, so an unset receivable compares equal to
	 * dec("0").
	 */
	private static BigDecimal strip(BigDecimal v) {
		return v == null ? BigDecimal.ZERO : v.stripTrailingZeros();
	}

	/**
	 * Each read loads the row in a new session, so it sees what the last action committed.
	 */
	private BigDecimal balance(Long account) {
		return strip(load(FundAccount.class, account).getCurrent());
	}

	private BigDecimal payable(Long unitId) {
		return strip(load(BusinessUnits.class, unitId).getCurrentPayAble());
	}

	private BigDecimal receivable(Long unitId) {
		return strip(load(BusinessUnits.class, unitId).getCurrentReceiveAble());
	}

	/**
	 * The part of a product bill already settled, read straight from the master row; in the first
	 * test it goes 0 → 60 → 0 as a receipt is saved and then discarded.
	 */
	private BigDecimal paidArap(Long bill) {
		return strip(inSession(session -> (BigDecimal) session.createQuery(
				"select o.paidArap from ProductCommonMaster o where o.id=:id").setParameter("id", bill).uniqueResult()));
	}

	/**
	 * Reads the state column of any master entity named by the caller, for comparison with the
	 * State constants.
	 */
	private Object state(String entity, Long id) {
		return inSession(session -> session.createQuery("select o.state from " + entity + " o where o.id=:id")
				.setParameter("id", id).uniqueResult());
	}

	/**
	 * Asks the action for its next bill number, which every save posts as data.item.
	 */
	private String item(String action) throws Exception {
		return json("/" + action + "_getItem.action").getString("resultObj");
	}

	/**
	 * Posts the names and values as alternating strings, name first, to the action's save URL.
	 */
	private JSONObject save(String action, List<String> params) throws Exception {
		return json("/" + action + "_save.action", params.toArray(new String[0]));
	}

	private Long idOf(JSONObject saved) {
		// Fails with the whole response as its message unless operate is true, and only then
		// answers the saved master's id.
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private static void assertRefused(JSONObject r) {
		// A response counts as refused when operate is false, or when actionErrors holds at least
		// one entry; because optBoolean defaults to true, a response with no operate key and no
		// errors is not refused.
		assertTrue(r.toString(), !r.optBoolean("operate", true) || r.optJSONArray("actionErrors") != null
				&& r.getJSONArray("actionErrors").size() > 0);
	}

	/** Saves an audited product bill (purchase "1" or delivery "2") of one line and answers its id. */
	private Long productBill(String action, String billType, Long unitId, String qty, String price) throws Exception {
		// The line amount, the subtotal and the bill amount are all qty × price; 4 × 25 = 100, for
		// example, becomes the customer's receivable, and paid 0 with a discount rate of 100
		// leaves the whole amount open.
		BigDecimal amount = new BigDecimal(qty).multiply(new BigDecimal(price));
		String d = "data.details[0].";
		return idOf(save(action, Arrays.asList("data.item", item(action), "data.billDate", "2024-05-06",
				"data.billType", billType, "data.warehouse.id", warehouse.toString(), "data.businessUnit.id",
				unitId.toString(), "data.employee.id", employee.toString(), "data.paid", "0", d + "product.id",
				product.toString(), d + "productUnit", unit, d + "quantity", qty, d + "price", price, d + "amount",
				amount.toString(), d + "subTotal", amount.toString(), d + "gift", "false", d + "discountRate", "100",
				"data.amount", amount.toString())));
	}

	private Long purchase(String qty, String price) throws Exception {
		// Bill type 1 to the supplier; its amount becomes the payable, so 10 × 9 gives 90.
		return productBill("productPurchase", "1", supplier, qty, price);
	}

	private Long delivery(String qty, String price) throws Exception {
		// Bill type 2 to the customer, matching the billType 2 that receipts pass to arapParams.
		return productBill("productDelivery", "2", customer, qty, price);
	}

	/** A receipt or payment of one bill: amount = paid + discount = the detail's current pay. */
	private List<String> arapParams(String action, Long unitId, Long account, int billType, Long bill, String arap,
			String pay) throws Exception {
		// amount, paid and currentPay all carry pay, and discount is 0, so the receipt settles
		// exactly pay of the detail's arap. A mutable list is returned so a test can replace one
		// value (the index of its name, plus one) or append pairs.
		String d = "data.details[0].";
		return new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-07",
				"data.businessUnit.id", unitId.toString(), "data.employee.id", employee.toString(),
				"data.fundAccount.id", account.toString(), "data.amount", pay, "data.paid", pay, "data.discount", "0",
				d + "billType", String.valueOf(billType), d + "billId", bill.toString(), d + "arap", arap,
				d + "currentPay", pay, d + "amount", arap));
	}

	/** Other income or expense of one line: amount = paid + discount. */
	private List<String> otherParams(String action, Long account, String pay, String paid, String discount)
			throws Exception {
		// The master amount and the line's pay are both pay, while paid and discount are sent as
		// given, so a test can break amount = paid + discount, for example 50 against 40 + 0.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-07",
				"data.businessUnit.id", customer.toString(), "data.employee.id", employee.toString(),
				"data.amount", pay, "data.paid", paid, "data.discount", discount, "data.details[0].bursary.id",
				bursary.toString(), "data.details[0].pay", pay));
		// A null account leaves the field out, for the test that expects the save to be refused.
		if (account != null) {
			p.addAll(Arrays.asList("data.fundAccount.id", account.toString()));
		}
		return p;
	}

	/** A transfer out of one account into others: {inAccount, inAmount} pairs. */
	private List<String> transferParams(Long out, String amount, String cost, Object[][] ins) throws Exception {
		// amount is what leaves the out account; in the first transfer test 300 = cost 5 + 295
		// into the bank, and a bill whose figures do not add up this way, such as 100 against 5 +
		// 90, is refused.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item("accountTransfer"), "data.billDate",
				"2024-05-07", "data.employee.id", employee.toString(), "data.fundAccount.id", out.toString(),
				"data.amount", amount, "data.cost", cost));
		// Each pair becomes detail i, with its in account and in amount, in array order.
		for (int i = 0; i < ins.length; i++) {
			p.addAll(Arrays.asList("data.details[" + i + "].inAccount.id", ins[i][0].toString(),
					"data.details[" + i + "].inAmount", ins[i][1].toString()));
		}
		return p;
	}

	// ---------------------------------------------------------------- receipts

	@Test
	public void auditedReceiptLowersTheReceivableAndRaisesTheAccountAndDiscardPutsBothBack() throws Exception {
		// A purchase of 10 comes before the delivery of 4 from the same warehouse; the delivery, 4
		// × 25 = 100, is the receivable to settle.
		purchase("10", "5");
		Long sale = delivery("4", "25");
		assertEquals(dec("100"), receivable(customer));

		// A receipt of 60 against that 100: cash goes 1000 + 60 = 1060, the receivable 100 − 60 =
		// 40, and the sale records 60 paid.
		Long receipt = idOf(save("accountIn", arapParams("accountIn", customer, cash, 2, sale, "100", "60")));
		assertEquals(State.AUDITED, state("AccountCommonMaster", receipt));
		assertEquals(dec("1060"), balance(cash));
		assertEquals(dec("40"), receivable(customer));
		assertEquals(dec("60"), paidArap(sale));

		// Discarding reverses every effect: cash is back at 1000, the receivable at 100 and the
		// sale's paid amount at 0.
		JSONObject discarded = json("/accountIn_discard.action", "id", receipt.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		assertEquals(State.DISCARD, state("AccountCommonMaster", receipt));
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("100"), receivable(customer));
		assertEquals(dec("0"), paidArap(sale));
	}

	@Test
	public void receiptRulesAmountEqualsPaidPlusDiscountAndNoMoreThanIsOwed() throws Exception {
		purchase("10", "5");
		Long sale = delivery("4", "25");
		List<String> notEqual = arapParams("accountIn", customer, cash, 2, sale, "100", "60");
		// paid is changed to 50 while amount stays at 60, so amount no longer equals paid +
		// discount.
		notEqual.set(notEqual.indexOf("data.paid") + 1, "50");
		// thrown in validateSave: the client gets its message, not the system error
		JSONObject refused = save("accountIn", notEqual);
		assertEquals(refused.toString(), "WARN", refused.getString("messageType"));
		// Only the message's fixed ending is compared, not the whole text.
		assertTrue(refused.getString("message").endsWith("\u4e0d\u76f8\u7b49"));
		// 120 is more than the 100 still owed.
		assertRefused(save("accountIn", arapParams("accountIn", customer, cash, 2, sale, "100", "120")));
		List<String> noUnit = arapParams("accountIn", customer, cash, 2, sale, "100", "60");
		// An empty unit id.
		noUnit.set(noUnit.indexOf("data.businessUnit.id") + 1, "");
		assertRefused(save("accountIn", noUnit));
		// None of the three refused saves moved money or changed the receivable.
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("100"), receivable(customer));
	}

	@Test
	public void oneClickReceiptOfADeliveryNeedsTheReceiptRight() throws Exception {
		purchase("10", "5");
		Long sale = delivery("2", "40");
		// With only the payment right the shortcut is refused; the raw text is searched, so any
		// answer without operate true counts as refused.
		logIn(Arrays.asList("accountOut_save"));
		String refused = call("/accountIn_collectionForShortcut.action", "masterId", sale.toString(), "fundAccountId",
				bank.toString());
		assertFalse(refused, refused.contains("\"operate\":true"));
		assertEquals(dec("80"), receivable(customer));
		assertEquals(dec("500"), balance(bank));

		// With both rights the shortcut receives the whole open 80 into the bank: 500 + 80 = 580.
		logIn(RIGHTS);
		JSONObject r = json("/accountIn_collectionForShortcut.action", "masterId", sale.toString(), "fundAccountId",
				bank.toString());
		assertTrue(r.toString(), r.getBoolean("operate"));
		assertEquals(dec("580"), balance(bank));
		assertEquals(dec("0"), receivable(customer));
		assertEquals(dec("80"), paidArap(sale));

		// nothing left to receive: no second receipt
		JSONObject again = json("/accountIn_collectionForShortcut.action", "masterId", sale.toString(),
				"fundAccountId", bank.toString());
		assertFalse(again.toString(), again.getBoolean("operate"));
		assertEquals(dec("580"), balance(bank));
	}

	@Test
	public void partReceiptOfARepairOrdersDeliveryLeavesTheRepairOrderOpen() throws Exception {
		purchase("10", "5");
		Long sale = delivery("4", "25");
		// A repair order in state SERVICECOMPLETE is written straight to the database, and the
		// sale is tied to it through productServiceMasterId.
		Long service = inSession(session -> {
			ProductServiceMaster m = new ProductServiceMaster();
			m.setItem(tag + "S");
			m.setContactsBusinessUnit(session.get(BusinessUnits.class, customer));
			m.setServiceState(ServiceState.SERVICECOMPLETE);
			Long id = (Long) session.save(m);
			session.createQuery("update ProductCommonMaster o set o.productServiceMasterId=:s where o.id=:id")
					.setParameter("s", id).setParameter("id", sale).executeUpdate();
			return id;
		});
		List<String> p = arapParams("accountIn", customer, cash, 2, sale, "100", "60");
		// The receipt names the repair order as well, then takes 60 of 100, leaving the sale
		// part-paid.
		p.addAll(Arrays.asList("data.productServiceMasterId", service.toString()));
		idOf(save("accountIn", p));
		assertEquals(ServiceState.SERVICECOMPLETE, load(ProductServiceMaster.class, service).getServiceState());
	}

	@Test
	public void openReceivablesAreListedByQueryAndByUnitAndTheSourceBillIsShown() throws Exception {
		purchase("10", "5");
		// 3 × 10 = 30 is left open on the sale, the needPay expected below.
		Long sale = delivery("3", "10");
		String saleItem = inSession(session -> (String) session.createQuery(
				"select o.item from ProductCommonMaster o where o.id=:id").setParameter("id", sale).uniqueResult());

		// The open-arap list is filtered on the customer and searched only for the sale's number.
		JSONObject open = json("/accountIn_listallunfinishedarap.action", "searchField", "businessUnit.id",
				"searchOper", "eq", "searchString", customer.toString());
		assertTrue(open.toString(), open.toString().contains(saleItem));
		JSONObject byUnit = json("/accountIn_unfinishedCommonMaster.action", "businessUnitId", customer.toString());
		JSONArray rows = byUnit.getJSONArray("resultObj");
		assertEquals(1, rows.size());
		assertEquals(saleItem, rows.getJSONObject(0).getString("item"));
		assertEquals(dec("30"), new BigDecimal(rows.getJSONObject(0).getString("needPay")).stripTrailingZeros());

		// businessType 2 fetches the delivery as the receipt's source bill.
		JSONObject source = json("/accountIn_viewBill.action", "businessType", "2", "billId", sale.toString());
		assertEquals(saleItem, source.getJSONObject("resultObj").getString("item"));
	}

	@Test
	public void receiptNumbersFollowEachOtherAndTheListKeepsToTheUsersAccounts() throws Exception {
		purchase("10", "5");
		Long sale = delivery("4", "25");
		String first = item("accountIn");
		idOf(save("accountIn", arapParams("accountIn", customer, cash, 2, sale, "100", "30")));
		String second = item("accountIn");
		// The last four characters are the running number, so …0007 is followed by …0008.
		assertEquals(Integer.parseInt(first.substring(first.length() - 4)) + 1,
				Integer.parseInt(second.substring(second.length() - 4)));
		// The second receipt takes 20 of the 70 still open into the bank, so the customer has one
		// receipt in each account.
		idOf(save("accountIn", arapParams("accountIn", customer, bank, 2, sale, "70", "20")));

		// With queryScope on and the user's account string set to the bank id, the login below
		// makes the list show only the bank receipt.
		settings.put("queryScope", "true");
		inSession(session -> {
			User u = (User) session.get(User.class, userId);
			u.setAccStr(bank.toString());
			return null;
		});
		logIn(RIGHTS);
		JSONObject list = json("/accountIn_listjson.action", "rows", "50", "page", "1", "searchField",
				"businessUnit.id", "searchOper", "eq", "searchString", customer.toString());
		JSONArray rows = list.getJSONObject("resultObj").getJSONArray("rows");
		assertEquals(list.toString(), 1, rows.size());
		assertEquals(bank.longValue(), rows.getJSONObject(0).getJSONObject("fundAccount").getLong("id"));
	}

	// ---------------------------------------------------------------- payments

	@Test
	public void auditedPaymentLowersThePayableAndTheAccountAndDiscardPutsBothBack() throws Exception {
		// 10 × 9 = 90 is owed to the supplier.
		Long buy = purchase("10", "9");
		assertEquals(dec("90"), payable(supplier));

		// Bill type 1 marks the purchase; a payment of 50 takes cash from 1000 to 950 and the
		// payable from 90 to 40.
		Long payment = idOf(save("accountOut", arapParams("accountOut", supplier, cash, 1, buy, "90", "50")));
		assertEquals(State.AUDITED, state("AccountCommonMaster", payment));
		assertEquals(dec("950"), balance(cash));
		assertEquals(dec("40"), payable(supplier));
		assertEquals(dec("50"), paidArap(buy));

		JSONObject discarded = json("/accountOut_discard.action", "id", payment.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("90"), payable(supplier));
		assertEquals(dec("0"), paidArap(buy));
	}

	@Test
	public void oneClickPaymentOfAPurchaseAndItsSourceBill() throws Exception {
		// The shortcut pays the whole 4 × 10 = 40 from the bank: 500 − 40 = 460, leaving a payable
		// of 0.
		Long buy = purchase("4", "10");
		String buyItem = inSession(session -> (String) session.createQuery(
				"select o.item from ProductCommonMaster o where o.id=:id").setParameter("id", buy).uniqueResult());
		JSONObject r = json("/accountOut_refundForShortcut.action", "masterId", buy.toString(), "fundAccountId",
				bank.toString());
		assertTrue(r.toString(), r.getBoolean("operate"));
		assertEquals(dec("460"), balance(bank));
		assertEquals(dec("0"), payable(supplier));

		// the purchase source bill of a payment (the action's own purchase service)
		JSONObject source = json("/accountOut_viewBill.action", "businessType", "1", "billId", buy.toString());
		assertEquals(buyItem, source.getJSONObject("resultObj").getString("item"));
		// Only checks that the unfinished-bill URL answers with status 200.
		call("/accountOut_findunfinishedbill.action");
		assertEquals(200, response.getStatus());
	}

	// ---------------------------------------------------------------- other income and expense

	@Test
	public void otherIncomeAndExpenseMoveTheAccountAndDiscardPutsItBack() throws Exception {
		// Amount 120 = paid 100 + discount 20; only the paid 100 reaches the account, so cash goes
		// from 1000 to 1100.
		Long income = idOf(save("accountOtherIn", otherParams("accountOtherIn", cash, "120", "100", "20")));
		assertEquals(State.AUDITED, state("AccountOtherCommonMaster", income));
		assertEquals(dec("1100"), balance(cash));
		// An expense of 80 from the bank: 500 − 80 = 420.
		Long expense = idOf(save("accountOtherOut", otherParams("accountOtherOut", bank, "80", "80", "0")));
		assertEquals(dec("420"), balance(bank));

		JSONObject viewed = json("/accountOtherIn_viewData.action", "id", income.toString());
		assertEquals(1, viewed.getJSONObject("resultObj").getJSONArray("details").size());

		assertTrue(json("/accountOtherIn_discard.action", "id", income.toString()).getBoolean("operate"));
		assertTrue(json("/accountOtherOut_discard.action", "id", expense.toString()).getBoolean("operate"));
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("500"), balance(bank));
	}

	@Test
	public void otherBillsNeedAnAccountNoNegativeLinesAndAmountEqualToPaidPlusDiscount() throws Exception {
		// Refused in turn: no account, a negative line and amount, and 50 ≠ 40 + 0; cash stays at
		// 1000 after all three.
		assertRefused(save("accountOtherIn", otherParams("accountOtherIn", null, "50", "50", "0")));
		assertRefused(save("accountOtherOut", otherParams("accountOtherOut", cash, "-50", "-50", "0")));
		assertRefused(save("accountOtherIn", otherParams("accountOtherIn", cash, "50", "40", "0")));
		assertEquals(dec("1000"), balance(cash));
	}

	// ---------------------------------------------------------------- fund transfers

	@Test
	public void transferMovesTheMoneyAndDiscardPutsItBack() throws Exception {
		// 300 leaves cash (1000 → 700) and 295 arrives in the bank (500 → 795); the other 5 is the
		// cost.
		Long t = idOf(save("accountTransfer", transferParams(cash, "300", "5", new Object[][] { { bank, "295" } })));
		assertEquals(State.AUDITED, state("AccountTransferMaster", t));
		assertEquals(dec("700"), balance(cash));
		assertEquals(dec("795"), balance(bank));
		JSONObject all = json("/accountTransfer_listall.action");
		assertTrue(all.toString().contains(tag + "cash"));

		assertTrue(json("/accountTransfer_discard.action", "id", t.toString()).getBoolean("operate"));
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("500"), balance(bank));
	}

	@Test
	public void transferToTheSameAccountOrWithANegativeCostIsRefused() throws Exception {
		// Refused in turn: a transfer into the out account itself, a negative cost, and 100 ≠ 5 +
		// 90.
		assertRefused(save("accountTransfer", transferParams(cash, "100", "0", new Object[][] { { cash, "100" } })));
		assertRefused(save("accountTransfer", transferParams(cash, "100", "-5", new Object[][] { { bank, "105" } })));
		assertRefused(save("accountTransfer", transferParams(cash, "100", "5", new Object[][] { { bank, "90" } })));
		assertEquals(dec("1000"), balance(cash));
		assertEquals(dec("500"), balance(bank));
	}

	@Test
	public void transferShowsOnlyTheLinesIntoTheUsersAccounts() throws Exception {
		// A third account with no balance, named with the tag so that removeData deletes it.
		Long third = inSession(session -> (Long) session.save(fundAccount(tag + "safe", "0")));
		// 300 is split into 100 for the bank and 200 for the third account.
		Long t = idOf(save("accountTransfer", transferParams(cash, "300", "0",
				new Object[][] { { bank, "100" }, { third, "200" } })));
		settings.put("queryScope", "true");
		inSession(session -> {
			User u = (User) session.get(User.class, userId);
			u.setAccStr(bank.toString());
			return null;
		});
		logIn(RIGHTS);
		// Limited to the bank, the view keeps only the bank line and shows 100 as the amount
		// instead of 300.
		JSONObject viewed = json("/accountTransfer_viewData.action", "id", t.toString());
		JSONObject master = viewed.getJSONObject("resultObj");
		assertEquals(1, master.getJSONArray("details").size());
		assertEquals(dec("100"), new BigDecimal(master.getString("amount")).stripTrailingZeros());
	}

	// ---------------------------------------------------------------- opening balances

	@Test
	public void openingBalancesAreEnteredAndRefusedOnceTheSystemIsOpened() throws Exception {
		// Opening balances entered before the system is opened: a receivable of 300 for the
		// customer and 800 for the bank.
		JSONObject arap = json("/periodARAP_save.action", "data.businessUnits.id", customer.toString(),
				"data.receivable", "300", "data.payable", "0");
		Long arapId = idOf(arap);
		JSONObject acc = json("/periodAccount_save.action", "data.fundAccount.id", bank.toString(), "data.begin", "800");
		idOf(acc);
		JSONObject list = json("/periodARAP_listjson.action", "rows", "50", "page", "1", "searchField",
				"businessUnits.id", "searchOper", "eq", "searchString", customer.toString());
		assertEquals(1, list.getJSONObject("resultObj").getJSONArray("rows").size());
		// one opening balance per unit
		assertRefused(json("/periodARAP_save.action", "data.businessUnits.id", customer.toString(), "data.receivable",
				"10", "data.payable", "0"));

		// opening the system: the balances go to the unit and the account, the period is current
		JSONObject opened = json("/system_closePeriod.action");
		// closePeriod answers true in resultObj once the system is opened.
		assertTrue(opened.toString(), opened.getBoolean("resultObj"));
		// The period is read before the try, so the finally block removes it even when an
		// assertion fails.
		AccountingPeriod period = inRequestSession(() -> accountingPeriodService.getCurrentPeriod());
		try {
			assertEquals("initPeriod", period.getName());
			assertEquals(dec("300"), receivable(customer));
			// The bank shows the opening 800 in place of its 500.
			assertEquals(dec("800"), balance(bank));
			// Opening the receivable creates one delivery master for the customer that carries
			// arap 300.
			Long initBills = inSession(session -> (Long) session.createQuery(
					"select count(o) from ProductDeliveryMaster o where o.businessUnit.id=:u and o.arap=300")
					.setParameter("u", customer).uniqueResult());
			assertEquals(Long.valueOf(1), initBills);

			// Once the system is open, a new opening balance, an edit of the saved one and an
			// account opening are all refused.
			assertRefused(json("/periodARAP_save.action", "data.businessUnits.id", supplier.toString(),
					"data.receivable", "0", "data.payable", "50"));
			assertRefused(json("/periodARAP_save.action", "id", arapId.toString(), "data.id", arapId.toString(),
					"data.businessUnits.id", customer.toString(), "data.receivable", "400", "data.payable", "0"));
			assertRefused(json("/periodAccount_save.action", "data.fundAccount.id", cash.toString(), "data.begin", "5"));
		} finally {
			// Removes the period so later tests do not start with a current period, which the
			// assertion after the finally block confirms.
			closeThePeriod(period);
		}
		assertNull(inRequestSession(() -> accountingPeriodService.getCurrentPeriod()));
	}

	@Test
	public void openingBalanceRules() throws Exception {
		// Refused in turn: no unit, a receivable and payable both zero, a negative receivable, a
		// zero account opening, and no account.
		assertRefused(json("/periodARAP_save.action", "data.receivable", "10", "data.payable", "0"));
		assertRefused(json("/periodARAP_save.action", "data.businessUnits.id", customer.toString(), "data.receivable",
				"0", "data.payable", "0"));
		assertRefused(json("/periodARAP_save.action", "data.businessUnits.id", customer.toString(), "data.receivable",
				"-10", "data.payable", "5"));
		assertRefused(json("/periodAccount_save.action", "data.fundAccount.id", cash.toString(), "data.begin", "0"));
		assertRefused(json("/periodAccount_save.action", "data.begin", "10"));
		// None of the refused saves left an opening row for the customer.
		Long n = inSession(session -> (Long) session.createQuery(
				"select count(o) from PeriodARAP o where o.businessUnits.id=:u").setParameter("u", customer).uniqueResult());
		assertEquals(Long.valueOf(0), n);
	}

	/** Takes the period this test opened away again, with the rows it bound, leaving others' rows unbound. */
	private void closeThePeriod(AccountingPeriod period) {
		inSession(session -> {
			// PeriodARAP, PeriodAccount and PeriodStock rows are unbound from the period first, so
			// the delete below meets no row that still points at it.
			for (String entity : new String[] { "PeriodARAP", "PeriodAccount", "PeriodStock" }) {
				session.createQuery("update " + entity + " o set o.accountingPeriod=null where o.accountingPeriod.id=:p")
						.setParameter("p", period.getId()).executeUpdate();
			}
			session.createQuery("delete from AccountingPeriod o where o.id=:p").setParameter("p", period.getId())
					.executeUpdate();
			return null;
		});
	}
}
