/*
 * Checks the statistics action's reports end to end against data the test writes itself. Before
 * each test, one session stores a user and employee, a warehouse, a supplier and a customer, a
 * product with its unit, a cash account and an April period with opening balances, and then that
 * user is logged in. After each test, bulk deletes keyed on the shared name tag remove those rows,
 * and the saved system state is written back. Most tests call makeBills, which posts bills through
 * their save actions. They then read reports through report, rowOf and rowNamed and compare
 * amounts with dec and num.
 */
package cn.jalvelin.cd.web.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.sys.AccountingPeriod;
import cn.jalvelin.cd.domain.sys.PeriodARAP;
import cn.jalvelin.cd.domain.sys.PeriodAccount;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reports through StatisticsAction over bills the test makes through their actions:
 * gross profit, AR/AP and fund account summaries, purchase/sales and AR/AP reports, the Excel
 * export, warnings and the discount check.
 */
public class ReportsTest extends ActionTestBase {

	@Autowired
	private PssSettingService pssSettingService;

	/**
	 * Prefix of every name the test stores, so removeData can delete by name like tag% and leave
	 * other rows alone. The nanoTime remainder adds at most eight digits, which differ between
	 * runs.
	 */
	private final String tag = "rp" + System.nanoTime() % 100000000L;

	/**
	 * Ids returned by session.save in setup. The helpers send them as request parameters, and the
	 * tests match report rows against them.
	 */
	private Long warehouse;
	private Long supplier;
	private Long customer;
	private Long employee;
	private Long userId;
	private Long product;
	private Long cash;
	private Long period;
	/**
	 * Name of the product unit, sent as each detail's productUnit value by productBill.
	 */
	private String unit;
	/**
	 * Value of the 'state' setting as found before the test; removeData writes it back.
	 */
	private String systemState;

	@Before
	public void setUpDataAndLogIn() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		inSession(session -> {
			// Read before anything is saved, so the value restored afterwards is the one the
			// database had.
			systemState = (String) session.createQuery("select o.value from PssSetting o where o.subName='state'")
					.uniqueResult();
			User user = new User(tag, "x");
			userId = (Long) session.save(user);
			Employee e = new Employee(tag + "emp");
			e.setUser(user);
			// The discount check test compares against this 0.8: a discount of 90 passes and 70
			// fails.
			e.setDiscount(new BigDecimal("0.8"));
			employee = (Long) session.save(e);
			warehouse = (Long) session.save(new Warehouse(tag + "wh"));
			BusinessUnits s = new BusinessUnits(tag + "s", tag + "supplier");
			// Type 2 is set on the unit used as supplier and type 1 on the customer. The AP
			// summary filtered by the customer's id returns no rows.
			s.setType(2);
			supplier = (Long) session.save(s);
			BusinessUnits c = new BusinessUnits(tag + "c", tag + "customer");
			c.setType(1);
			// Far above the customer's receivable in these tests, which reaches at most 180. The
			// warning test lowers it to 10.
			c.setCreditLine(new BigDecimal("100000"));
			customer = (Long) session.save(c);
			unit = tag + "u";
			ProductUnit pu = new ProductUnit(unit, 1, 1);
			session.save(pu);
			// FIFO costing: selling 4 after buying 10 at 5 costs 4 × 5 = 20, which is the
			// costAmount the gross profit tests expect.
			Product a = new Product(null, CostMethod.FIFO, tag + "A", tag + "product");
			product = (Long) session.save(a);
			ProductUnitRelation r = new ProductUnitRelation(a, pu);
			// A ratio of 1 makes quantities in this unit equal base quantities, so the report
			// quantities are the numbers posted.
			r.setBaseUnitRatio(1);
			session.save(r);
			FundAccount fa = new FundAccount(tag + "cash", tag + "cash");
			fa.setItem(tag + "cash");
			fa.setState(1);
			fa.setCurrent(new BigDecimal("1000"));
			cash = (Long) session.save(fa);
			// a closed period ending 2024-05-01 with opening balances of this test's units and account
			AccountingPeriod p;
			try {
				// SimpleDateFormat.parse throws a checked ParseException, which the lambda cannot
				// throw, so it is wrapped.
				p = new AccountingPeriod(tag + "period", f.parse("2024-04-01"), f.parse("2024-05-01"));
			} catch (java.text.ParseException ex) {
				throw new IllegalStateException(ex);
			}
			period = (Long) session.save(p);
			// Opening receivable of 100 for the customer. The AR/AP summary shows it as beginAr
			// when the range starts on the period's end.
			PeriodARAP ca = new PeriodARAP(c, new BigDecimal("100"), BigDecimal.ZERO);
			ca.setAccountingPeriod(p);
			session.save(ca);
			// Opening payable of 40 for the supplier, shown as beginAp.
			PeriodARAP sa = new PeriodARAP(s, BigDecimal.ZERO, new BigDecimal("40"));
			sa.setAccountingPeriod(p);
			session.save(sa);
			// Opening balance of 1000 for the cash account, which the account summary reports as
			// beginValue.
			session.save(new PeriodAccount(p, fa, new BigDecimal("1000")));
			return null;
		});
		// Called after the inserts are done, so the settings are read with this test's data in
		// place.
		pssSettingService.listEnabledSettings();
		// Reloads the user in a new session before logging in. loginAs grants the rights to save
		// receipts and payments, which settle needs.
		User user = inSession(session -> (User) session.get(User.class, userId));
		loginAs(user, Arrays.asList("accountIn_save", "accountOut_save"));
	}

	@After
	public void removeData() {
		inSession(session -> {
			String bu = "(select b.id from BusinessUnits b where b.name like :t)";
			String wh = "(select w.id from Warehouse w where w.name like :t)";
			String fa = "(select f.id from FundAccount f where f.name like :t)";
			// Order matters: details go before their masters, period balances before the period,
			// the unit relation before product and unit, and Employee before the User it refers
			// to.
			for (String hql : new String[] {
					"delete from AccountCommonDetail o where o.master.id in (select m.id from AccountCommonMaster m where m.businessUnit.id in " + bu + ")",
					"delete from AccountCommonMaster o where o.businessUnit.id in " + bu,
					"delete from ProductStockDetail o where o.warehouse.id in " + wh,
					"delete from ProductCommonDetail o where o.master.id in (select m.id from ProductCommonMaster m where m.businessUnit.id in " + bu + ")",
					"delete from ProductCommonMaster o where o.businessUnit.id in " + bu,
					"delete from PeriodARAP o where o.businessUnits.id in " + bu,
					"delete from PeriodAccount o where o.fundAccount.id in " + fa,
					"delete from AccountingPeriod o where o.name like :t",
					"delete from ProductUnitRelation o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from Product o where o.name like :t",
					"delete from ProductUnit o where o.name like :t",
					"delete from FundAccount o where o.name like :t",
					"delete from BusinessUnits o where o.name like :t",
					"delete from Warehouse o where o.name like :t",
					"delete from Employee o where o.name like :t",
					"delete from User o where o.name like :t" }) {
				// Each statement matches on names starting with the tag, directly or through the
				// owning unit, warehouse or account.
				session.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
			}
			// Writes the saved state back, even when it was null.
			session.createQuery("update PssSetting o set o.value=:v where o.subName='state'").setParameter("v", systemState)
					.executeUpdate();
			return null;
		});
		// Called again after the deletes and the state restore.
		pssSettingService.listEnabledSettings();
	}

	// ---------------------------------------------------------------- helpers

	private static BigDecimal dec(String v) {
		// Trailing zeros are stripped on both sides because BigDecimal.equals compares scale. For
		// example, 80 and 80.00 both become 8E+1 and compare equal.
		return new BigDecimal(v).stripTrailingZeros();
	}

	private static BigDecimal num(JSONObject o, String key) {
		// Parses the field's text form, so numbers of any JSON type, and strings, become a
		// BigDecimal comparable with dec.
		return new BigDecimal(o.get(key).toString()).stripTrailingZeros();
	}

	private String item(String action) throws Exception {
		// Each save needs a bill number, taken from the action's getItem resultObj.
		return json("/" + action + "_getItem.action").getString("resultObj");
	}

	private Long idOf(JSONObject saved) {
		// Fails with the whole response as the message when operate is false, instead of failing
		// later on a missing id.
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private Long productBill(String action, String billType, Long unitId, String date, String qty, String price)
			throws Exception {
		// Amount = quantity × price. For example, 4 × 20 = 80 is sent as the detail amount, the
		// subtotal and the bill amount.
		BigDecimal amount = new BigDecimal(qty).multiply(new BigDecimal(price));
		String d = "data.details[0].";
		// A paid of 0 leaves the whole amount owed, and a discountRate of 100 applies no discount,
		// so AR/AP grows by the full amount.
		return idOf(json("/" + action + "_save.action", "data.item", item(action), "data.billDate", date,
				"data.billType", billType, "data.warehouse.id", warehouse.toString(), "data.businessUnit.id",
				unitId.toString(), "data.employee.id", employee.toString(), "data.paid", "0", d + "product.id",
				product.toString(), d + "productUnit", unit, d + "quantity", qty, d + "price", price, d + "amount",
				amount.toString(), d + "subTotal", amount.toString(), d + "gift", "false", d + "discountRate", "100",
				"data.amount", amount.toString()));
	}

	/** A receipt (accountIn, bill type 2) or payment (accountOut, bill type 1) of one bill. */
	private Long settle(String action, Long unitId, int billType, Long bill, String arap, String pay) throws Exception {
		String d = "data.details[0].";
		// The date is fixed at 2024-05-07, one day after the bills, so a range starting on that
		// day keeps the settlements and moves the bills into the opening balance. Amount and paid
		// both equal pay, and arap carries the bill's full amount.
		return idOf(json("/" + action + "_save.action", "data.item", item(action), "data.billDate", "2024-05-07",
				"data.businessUnit.id", unitId.toString(), "data.employee.id", employee.toString(),
				"data.fundAccount.id", cash.toString(), "data.amount", pay, "data.paid", pay, "data.discount", "0",
				d + "billType", String.valueOf(billType), d + "billId", bill.toString(), d + "arap", arap,
				d + "currentPay", pay, d + "amount", arap));
	}

	/**
	 * Buys 10 at 5 (2024-05-06), sells 4 at 20 (2024-05-06), receives 30 of the sale and pays 20
	 * of the purchase (2024-05-07), all through their actions.
	 */
	private Long makeBills() throws Exception {
		// Purchase 10 × 5 = 50 owed to the supplier.
		Long purchase = productBill("productPurchase", "1", supplier, "2024-05-06", "10", "5");
		// Sale 4 × 20 = 80 owed by the customer.
		Long sale = productBill("productDelivery", "2", customer, "2024-05-06", "4", "20");
		// Receives 30 of the 80, so the customer still owes 50 of this sale.
		settle("accountIn", customer, 2, sale, "80", "30");
		// Pays 20 of the 50, so 30 of this purchase stays owed.
		settle("accountOut", supplier, 1, purchase, "50", "20");
		return sale;
	}

	private JSONObject rowOf(JSONArray rows, String path, Long id) {
		for (int i = 0; i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Object o = row;
			// Walks the dotted path one key at a time; for example, "businessUnit.id" reads
			// row.businessUnit.id. Every segment but the last must hold a JSONObject.
			for (String k : path.split("\\.")) {
				o = ((JSONObject) o).get(k);
			}
			// Compares text forms, so an id stored as any JSON number type matches the Long.
			if (id.toString().equals(String.valueOf(o))) {
				return row;
			}
		}
		// Failing here prints all the rows, which shows what the report returned in place of the
		// expected unit.
		throw new AssertionError("no row for " + id + " in " + rows);
	}

	private JSONArray report(String method, String... params) throws Exception {
		JSONObject r = json("/statistics_" + method + ".action", params);
		// An error response carries no array, so the test fails here with the response text.
		assertTrue(r.toString(), r.get("resultObj") instanceof JSONArray);
		return r.getJSONArray("resultObj");
	}

	// ---------------------------------------------------------------- summaries and reports

	@Test
	public void grossProfitIsSalesLessCost() throws Exception {
		// Expected: sales 80, FIFO cost 4 × 5 = 20, gross profit 80 − 20 = 60.
		makeBills();
		JSONArray summary = report("findGrossProfitSummary1", "warehouseId", warehouse.toString(), "keyWord",
				"warehouse", "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(summary.toString(), 1, summary.size());
		JSONObject s = summary.getJSONObject(0);
		assertEquals(dec("80"), num(s, "amount"));
		assertEquals(dec("20"), num(s, "costAmount"));
		assertEquals(dec("60"), num(s, "grossProfitAmount"));

		JSONArray detail = report("findGrossProfitDetail1", "warehouseId", warehouse.toString(), "startBillTime",
				"2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(detail.toString(), 1, detail.size());
		JSONObject d = detail.getJSONObject(0);
		assertEquals(dec("80"), num(d, "amount"));
		assertEquals(dec("20"), num(d, "costAmount"));
		assertEquals(dec("4"), num(d, "quantity"));
	}

	@Test
	public void arapSummaryClosesOnOpeningPlusMovementFromThePeriodEndAndFromInsideTheNextDays() throws Exception {
		// Customer 100 + 80 − 30 = 150 and supplier 40 + 50 − 20 = 70, whichever start date is
		// used.
		makeBills();
		// start on the period's end: opening = the stored balances
		JSONArray rows = report("findARAPSummary", "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		JSONObject c = rowOf(rows, "businessUnit.id", customer);
		assertEquals(dec("100"), num(c, "beginAr"));
		assertEquals(dec("80"), num(c, "addAr"));
		assertEquals(dec("30"), num(c, "decAr"));
		assertEquals(dec("150"), num(c, "endAr"));
		JSONObject s = rowOf(rows, "businessUnit.id", supplier);
		assertEquals(dec("40"), num(s, "beginAp"));
		assertEquals(dec("50"), num(s, "addAp"));
		assertEquals(dec("20"), num(s, "decAp"));
		assertEquals(dec("70"), num(s, "endAp"));

		// start after the sale and purchase: they move into the opening balance
		rows = report("findARAPSummary", "startBillTime", "2024-05-07", "endBillTime", "2024-05-31");
		c = rowOf(rows, "businessUnit.id", customer);
		assertEquals(dec("180"), num(c, "beginAr"));
		assertEquals(dec("0"), num(c, "addAr"));
		assertEquals(dec("30"), num(c, "decAr"));
		assertEquals(dec("150"), num(c, "endAr"));
		s = rowOf(rows, "businessUnit.id", supplier);
		assertEquals(dec("90"), num(s, "beginAp"));
		assertEquals(dec("20"), num(s, "decAp"));
		assertEquals(dec("70"), num(s, "endAp"));

		// the unit's bills
		JSONArray bills = report("findARAPDetail", "businessUnitsId", customer.toString(), "startBillTime",
				"2024-05-01", "endBillTime", "2024-05-31");
		// The customer's bills are the sale and the receipt.
		assertEquals(bills.toString(), 2, bills.size());
	}

	@Test
	public void accountSummaryAndDetailFollowTheMoneyOfTheBills() throws Exception {
		// Cash moves +30 from the receipt and −20 from the payment: 1000 + 30 − 20 = 1010.
		Long sale = makeBills();
		// a discarded receipt of 5 moves no money: neither the summary nor the detail counts it
		Long discarded = settle("accountIn", customer, 2, sale, "80", "5");
		// The discard must succeed; otherwise the receipt of 5 would still be counted.
		assertTrue(json("/accountIn_discard.action", "id", discarded.toString()).getBoolean("operate"));
		JSONArray rows = report("findAccountSummary", "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		JSONObject a = rowOf(rows, "fundAccount.id", cash);
		assertEquals(dec("1000"), num(a, "beginValue"));
		assertEquals(dec("30"), num(a, "addValue"));
		assertEquals(dec("20"), num(a, "decValue"));
		assertEquals(dec("1010"), num(a, "endValue"));
		JSONArray bills = report("findAccountDetail", "fundAccountId", cash.toString(), "startBillTime", "2024-05-01",
				"endBillTime", "2024-05-31");
		// Only the receipt and the payment remain; the discarded receipt is not counted.
		assertEquals(bills.toString(), 2, bills.size());
	}

	@Test
	public void summaryAndDetailByBillType() throws Exception {
		makeBills();
		// The purchase summary for the warehouse holds the single purchase of 10 for 50.
		JSONArray summary = report("findSummary", "masterName", "ProductPurchaseMaster", "businessType", "ProductPurchaseMaster", "warehouseId",
				warehouse.toString(), "keyWord", "warehouse", "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(summary.toString(), 1, summary.size());
		assertEquals(dec("10"), num(summary.getJSONObject(0), "quantity"));
		assertEquals(dec("50"), num(summary.getJSONObject(0), "amount"));
		JSONArray detail = report("findDetail", "masterName", "ProductDeliveryMaster", "businessType", "ProductDeliveryMaster", "warehouseId",
				warehouse.toString(), "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(detail.toString(), 1, detail.size());
		assertEquals(dec("4"), num(detail.getJSONObject(0), "quantity"));
	}

	@Test
	public void summaryAndDetailWithoutABillTypeFilter() throws Exception {
		makeBills();
		// Without businessType the same single rows come back as with it.
		JSONArray summary = report("findSummary", "masterName", "ProductPurchaseMaster", "warehouseId",
				warehouse.toString(), "keyWord", "warehouse", "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(summary.toString(), 1, summary.size());
		assertEquals(dec("10"), num(summary.getJSONObject(0), "quantity"));
		JSONArray detail = report("findDetail", "masterName", "ProductDeliveryMaster", "warehouseId",
				warehouse.toString(), "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(detail.toString(), 1, detail.size());
	}

	private JSONObject rowNamed(JSONArray rows, String key, String name) {
		for (int i = 0; i < rows.size(); i++) {
			// optString gives an empty string for a missing key, so rows without the key are
			// skipped.
			if (name.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("no row " + name + " in " + rows);
	}

	@Test
	public void purchaseSalesAndArApReportsByWarehouseAndUnit() throws Exception {
		makeBills();
		// Request parameters passed to all six warehouse reports; this one uses "warehouses",
		// while the summary tests above use "warehouseId".
		String[] scope = { "warehouses", warehouse.toString(), "keyWord", "warehouse", "startBillTime", "2024-05-01",
				"endBillTime", "2024-05-31" };
		JSONObject purchases = rowNamed(report("findPurchaseSummary", scope), "name", tag + "wh");
		assertEquals(dec("50"), num(purchases, "amount"));
		JSONObject sales = rowNamed(report("findDeliverySummary", scope), "name", tag + "wh");
		assertEquals(dec("80"), num(sales, "amount"));
		JSONObject profit = rowNamed(report("findGrossProfitSummary", scope), "name", tag + "wh");
		assertEquals(dec("60"), num(profit, "grossProfitAmount"));
		assertEquals(1, report("findPurchaseDetail", scope).size());
		assertEquals(1, report("findDeliveryDetail", scope).size());
		assertEquals(1, report("findGrossProfitDetail", scope).size());

		String[] range = { "startBillTime", "2024-05-01", "endBillTime", "2024-05-31" };
		// Rows of these summaries carry the unit id at the top level under "id".
		JSONObject ar = rowOf(report("findArSummary", range), "id", customer);
		assertEquals(dec("80"), num(ar, "addArap"));
		assertEquals(dec("30"), num(ar, "decArap"));
		JSONObject ap = rowOf(report("findApSummary", range), "id", supplier);
		assertEquals(dec("50"), num(ap, "addArap"));
		assertEquals(dec("20"), num(ap, "decArap"));
		// start after the sale and purchase: they move into the opening balance
		String[] later = { "startBillTime", "2024-05-07", "endBillTime", "2024-05-31" };
		// The same rule as findARAPSummary: the opening balance is 180 and 90, and the period ends
		// on 150 and 70.
		ar = rowOf(report("findArSummary", later), "id", customer);
		assertEquals(dec("180"), num(ar, "beginArap"));
		assertEquals(dec("150"), num(ar, "endArap"));
		ap = rowOf(report("findApSummary", later), "id", supplier);
		assertEquals(dec("90"), num(ap, "beginArap"));
		assertEquals(dec("70"), num(ap, "endArap"));
		// Each detail holds the bill and its settlement.
		JSONArray arDetail = report("findArDetail", "businessUnits", customer.toString(), "businessUnitsId",
				customer.toString(), "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(arDetail.toString(), 2, arDetail.size());
		JSONArray apDetail = report("findApDetail", "businessUnits", supplier.toString(), "businessUnitsId",
				supplier.toString(), "startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		assertEquals(apDetail.toString(), 2, apDetail.size());
	}

	@Test
	public void arApSummariesKeepOnlyTheChosenUnit() throws Exception {
		makeBills();
		JSONArray ar = report("findArSummary", "businessUnitsId", customer.toString(), "startBillTime", "2024-05-01",
				"endBillTime", "2024-05-31");
		// Only the customer's row comes back when its id is given.
		assertEquals(ar.toString(), 1, ar.size());
		assertEquals(customer.longValue(), ar.getJSONObject(0).getLong("id"));
		JSONArray ap = report("findApSummary", "businessUnitsId", customer.toString(), "startBillTime", "2024-05-01",
				"endBillTime", "2024-05-31");
		// The customer has no payable rows, so the AP summary filtered by it is empty.
		assertEquals(ap.toString(), 0, ap.size());
	}

	@Test
	public void arApDetailsWithoutAUnitReportNothing() throws Exception {
		makeBills();
		for (String method : new String[] { "findArDetail", "findApDetail" }) {
			JSONObject r = json("/statistics_" + method + ".action", "startBillTime", "2024-05-01", "endBillTime",
					"2024-05-31");
			// Without a unit these details fail rather than list every unit's bills.
			assertFalse(r.toString(), r.getBoolean("operate"));
			assertFalse(r.toString(), r.get("resultObj") instanceof JSONArray);
		}
	}

	@Test
	public void datePresetsPickTheBillsOfTheirDays() throws Exception {
		// Uses the real current date, so the presets are tested against today and not against the
		// fixed dates of makeBills.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		productBill("productPurchase", "1", supplier, today, "2", "5");
		productBill("productDelivery", "2", customer, today, "1", "20");
		JSONArray todays = report("findGrossProfitSummary1", "warehouseId", warehouse.toString(), "keyWord",
				"warehouse", "dateRange", "today");
		assertEquals(todays.toString(), 1, todays.size());
		// Sale 1 × 20 less the FIFO cost 1 × 5 gives 15.
		assertEquals(dec("15"), num(todays.getJSONObject(0), "grossProfitAmount"));
		// The current month contains today, so the same row is found.
		assertEquals(1, report("findGrossProfitSummary1", "warehouseId", warehouse.toString(), "keyWord", "warehouse",
				"dateRange", "month").size());
		// Yesterday and last month hold no bills of this test's warehouse.
		assertEquals(0, report("findGrossProfitSummary1", "warehouseId", warehouse.toString(), "keyWord", "warehouse",
				"dateRange", "yesterday").size());
		assertEquals(0, report("findGrossProfitSummary1", "warehouseId", warehouse.toString(), "keyWord", "warehouse",
				"dateRange", "lastmonth").size());
	}

	@Test
	public void exportedWorkbookHoldsTheReportRows() throws Exception {
		makeBills();
		newRequest("className", "GrossProfitSummary", "title", "gp", "sheetName", "gp", "xlsVersion", "xlsx",
				"warehouseId", warehouse.toString(), "keyWord", "warehouse", "startBillTime", "2024-05-01",
				"endBillTime", "2024-05-31");
		request.addHeader("User-Agent", "Mozilla");
		inRequestSession(() -> executeAction("/statistics_exportToXlsx.action"));
		byte[] bytes = response.getContentAsByteArray();
		// An error comes back as JSON starting with '{', so the body must be non-empty and not
		// start with it.
		assertTrue(response.getContentAsString(), bytes.length > 0 && response.getContentAsString().charAt(0) != '{');
		Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(bytes));
		Sheet sheet = wb.getSheetAt(0);
		boolean found = false;
		for (Row row : sheet) {
			StringBuilder line = new StringBuilder();
			row.forEach(cell -> line.append(cell.toString()).append('|'));
			// Joins each row's cells with '|' and looks for the gross profit 60 anywhere in the
			// row.
			if (line.toString().contains("60")) {
				found = true;
			}
		}
		assertTrue("gross profit 60 in the workbook", found);

		// the AR/AP detail of the customer: the sale and the receipt
		newRequest("title", "arap", "sheetName", "arap", "xlsVersion", "xls", "businessUnitsId", customer.toString(),
				"startBillTime", "2024-05-01", "endBillTime", "2024-05-31");
		request.addHeader("User-Agent", "Mozilla");
		inRequestSession(() -> executeAction("/statistics_exportArapDetailToXlsx.action"));
		wb = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
		StringBuilder all = new StringBuilder();
		for (Row row : wb.getSheetAt(0)) {
			row.forEach(cell -> all.append(cell.toString()).append('|'));
		}
		// the sale's 80 and the receipt's row with its decrease of 30
		assertTrue(all.toString(), all.toString().contains("80.00") && all.toString().contains("SK"));
		// Looks for a cell containing SK, followed by an empty cell and then a cell of 30.00. (?s)
		// lets the match cross rows.
		assertTrue(all.toString(), all.toString().matches("(?s).*SK[^|]*\\|\\|30\\.00\\|.*"));

		// the AR and AP detail exports: the bill and its settlement, increase and decrease
		for (String[] r : new String[][] { { "findArDetail", customer.toString(), "80.00", "30.00" },
				{ "findApDetail", supplier.toString(), "50.00", "20.00" } }) {
			// With export=true the detail actions answer with a workbook instead of JSON.
			newRequest("export", "true", "businessUnits", r[1], "businessUnitsId", r[1], "startBillTime", "2024-05-01",
					"endBillTime", "2024-05-31");
			request.addHeader("User-Agent", "Mozilla");
			inRequestSession(() -> executeAction("/statistics_" + r[0] + ".action"));
			wb = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
			StringBuilder rows = new StringBuilder();
			for (Row row : wb.getSheetAt(0)) {
				row.forEach(cell -> rows.append(cell.toString()).append('|'));
			}
			// Each workbook must hold the bill's increase and the settlement's decrease: 80 and 30
			// for the customer, 50 and 20 for the supplier.
			assertTrue(rows.toString(), rows.toString().contains(r[2]) && rows.toString().contains(r[3]));
		}
	}

	// ---------------------------------------------------------------- warnings and the discount check

	@Test
	public void warningCountsAProductUnderItsMinimumAndACustomerOverItsCreditLine() throws Exception {
		// Stock after these bills is 3 − 1 = 2, under the minimum of 5 set below. The customer's
		// receivable, which includes this sale's 20, goes over the credit line of 10.
		productBill("productPurchase", "1", supplier, "2024-05-06", "3", "5");
		productBill("productDelivery", "2", customer, "2024-05-06", "1", "20");
		// Counts are compared before and after, so other rows in the database do not change the
		// result.
		JSONObject before = report("findWarningInformation").getJSONObject(0);
		// The minimum stock and credit line are set directly, so only these two changes separate
		// before from after.
		inSession(session -> session.createQuery("update Product p set p.minStock=5 where p.id=:p")
				.setParameter("p", product).executeUpdate());
		inSession(session -> session.createQuery("update BusinessUnits b set b.creditLine=10 where b.id=:b")
				.setParameter("b", customer).executeUpdate());
		JSONObject after = report("findWarningInformation").getJSONObject(0);
		assertEquals(before.getLong("minProductCount") + 1, after.getLong("minProductCount"));
		assertEquals(before.getLong("businessUnitCount") + 1, after.getLong("businessUnitCount"));
	}

	@Test
	public void discountCheckAllowsOnlyDiscountsDownToTheEmployeesOwn() throws Exception {
		// The employee's own discount is 0.8: a discount of 90 is allowed, and 70 goes below it
		// and is refused.
		assertTrue(json("/statistics_checkEmployeeByDiscount.action", "discount", "90").getBoolean("resultObj"));
		assertEquals(false, json("/statistics_checkEmployeeByDiscount.action", "discount", "70").getBoolean("resultObj"));
	}
}
