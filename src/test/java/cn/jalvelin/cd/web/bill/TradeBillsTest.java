/*
 * Tests the purchase and sales bill actions end to end over one tagged set of master data per
 * test: a user with an employee, two warehouses, a supplier, a customer with a credit line, one
 * unit, and three products. Before each test the rows are saved in one session and the user is
 * logged in. Each test then posts request parameters to the action URLs through the json and call
 * helpers and reads the resulting state back with HQL queries and the stock and value helpers.
 * After each test the tagged rows are deleted, children before parents, and the stored system
 * state setting is written back.
 */
package cn.jalvelin.cd.web.bill;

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
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Purchase and sales bills through their action URLs: purchases, purchase returns,
 * deliveries, delivery returns, exchanges, orders and plans, and the rules they rest on.
 */
public class TradeBillsTest extends ActionTestBase {

	@Autowired
	private PssSettingService pssSettingService;

	/**
	 * Every name the test creates starts with this tag, so removeData can find its rows with one
	 * like pattern; the remainder keeps at most eight digits of the nanosecond clock, so parallel
	 * or repeated runs get different prefixes in most cases.
	 */
	private final String tag = "tb" + System.nanoTime() % 100000000L;

	/**
	 * Ids of the rows saved in setUpDataAndLogIn; the helpers below put them into request
	 * parameters, so they must be set before any helper runs.
	 */
	private Long warehouse;
	private Long otherWarehouse;
	private Long supplier;
	private Long customer;
	private Long employee;
	private Long userId;
	private Long productA;
	private Long productB;
	/** Costed by assigned lot (ASSI) */
	private Long productC;
	private String unit;
	/** The system state before the test: a saved bill moves it on (PssSettingService.initSettings) */
	private String systemState;

	/**
	 * Saves the master data in one session, refreshes the settings, then logs in; the login must
	 * come after the session because it loads the user that was just saved.
	 */
	@Before
	public void setUpDataAndLogIn() {
		inSession(session -> {
			// Read before any bill is saved, because saving a bill can change this setting and
			// removeData writes this value back.
			systemState = (String) session.createQuery("select o.value from PssSetting o where o.subName='state'")
					.uniqueResult();
			User user = new User(tag, "x");
			// session.save returns the generated identifier, which is a Long for these entities.
			userId = (Long) session.save(user);
			Employee e = new Employee(tag + "emp");
			e.setUser(user);
			// The employee is tied to the login user; the discount of 0.5 is part of the
			// employee's data and is not checked by any test here.
			e.setDiscount(new BigDecimal("0.5"));
			employee = (Long) session.save(e);
			warehouse = (Long) session.save(new Warehouse(tag + "wh"));
			otherWarehouse = (Long) session.save(new Warehouse(tag + "wh2"));
			supplier = (Long) session.save(new BusinessUnits(tag + "s", tag + "supplier"));
			BusinessUnits c = new BusinessUnits(tag + "c", tag + "customer");
			// The credit line of 1000 is what
			// deliveryAboveTheCreditLineIsRefusedWhenTheSettingSaysSo goes past: 200 at 6 gives a
			// receivable of 1200.
			c.setCreditLine(new BigDecimal("1000"));
			customer = (Long) session.save(c);
			unit = tag + "u";
			// One unit with ratio 1 and a base ratio of 1 on each relation, so quantities in
			// requests equal quantities in stock, and billParams can send the same unit name for
			// every product.
			ProductUnit pu = new ProductUnit(unit, 1, 1);
			session.save(pu);
			Product a = new Product(null, CostMethod.FIFO, tag + "A", tag + "productA");
			Product b = new Product(null, CostMethod.FIFO, tag + "B", tag + "productB");
			productA = (Long) session.save(a);
			productB = (Long) session.save(b);
			// A costs FIFO and so does B until fifoDeliveryCostsTheOldestLotAndLifoTheNewest
			// switches B to LIFO; C costs by assigned lot, so a return must name the purchase line
			// it reverses.
			Product assi = new Product(null, CostMethod.ASSI, tag + "C", tag + "productC");
			productC = (Long) session.save(assi);
			for (Product p : Arrays.asList(a, b, assi)) {
				ProductUnitRelation r = new ProductUnitRelation(p, pu);
				r.setBaseUnitRatio(1);
				session.save(r);
			}
			return null;
		});
		// Called once the data session has closed; removeData makes the same call after the state
		// setting is written back.
		pssSettingService.listEnabledSettings();
		User user = inSession(session -> (User) session.get(User.class, userId));
		// Logs in with both return save rights; oneClickReturnOfAPurchaseNeedsTheReturnRight logs
		// in again with a narrower list to check the right.
		loginAs(user, Arrays.asList("productPurchaseReturn_save", "productDeliveryReturn_save"));
	}

	/** Removes this test's rows, bills first. */
	@After
	public void removeData() {
		// Deletes run inside one session, and the statements run in array order, so detail rows
		// and serial and stock rows go before the masters, products, units and parties they refer
		// to.
		inSession(session -> {
			// Subqueries that find this run's parties, warehouses and employees by tag, so bills
			// are matched by what they point at rather than by their own names.
			String bu = "(select b.id from BusinessUnits b where b.name like :t)";
			String wh = "(select w.id from Warehouse w where w.name like :t)";
			String emp = "(select e.id from Employee e where e.name like :t)";
			for (String hql : new String[] {
					"delete from ProductSeriesNumber o where o.warehouse.id in " + wh,
					"delete from ProductStockDetail o where o.warehouse.id in " + wh,
					"delete from ProductCommonDetail o where o.master.id in (select m.id from ProductCommonMaster m where m.warehouse.id in " + wh + ")",
					"delete from ProductCommonMaster o where o.warehouse.id in " + wh,
					"delete from ProductExchangeDetail o where o.master.id in (select m.id from ProductExchangeMaster m where m.businessUnit.id in " + bu + ")",
					"delete from ProductExchangeMaster o where o.businessUnit.id in " + bu,
					"delete from ProductOrderBillDetail o where o.orderBillMaster.id in (select m.id from ProductOrderBillMaster m where m.businessUnit.id in " + bu + ")",
					"delete from ProductOrderBillMaster o where o.businessUnit.id in " + bu,
					"delete from ProductPlanDetail o where o.productPlanMaster.id in (select m.id from ProductPlanMaster m where m.employee.id in " + emp + ")",
					"delete from ProductPlanMaster o where o.employee.id in " + emp,
					"delete from ProductUnitRelation o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from Product o where o.name like :t",
					"delete from ProductUnit o where o.name like :t",
					"delete from BusinessUnits o where o.name like :t",
					"delete from FundAccount o where o.name like :t",
					"delete from Warehouse o where o.name like :t",
					"delete from Employee o where o.name like :t",
					"delete from User o where o.name like :t" }) {
				// The pattern is the tag plus a percent sign, so each statement removes only rows
				// whose name starts with this run's tag.
				session.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
			}
			// Puts back the state read in setup so that bills saved by this test do not carry over
			// into the next one.
			session.createQuery("update PssSetting o set o.value=:v where o.subName='state'").setParameter("v", systemState)
					.executeUpdate();
			return null;
		});
		pssSettingService.listEnabledSettings();
	}

	// ---------------------------------------------------------------- helpers

	private <T> T load(Class<T> type, Long id) {
		// Reads one entity by id in its own session.
		return inSession(session -> session.get(type, id));
	}

	/** The type of the bill saved last in the test's warehouse. */
	private Integer lastBillType() {
		// Orders by id descending and keeps one row, so the answer comes from the newest bill in
		// the test's main warehouse; this file sends 1 for purchases, 2 for deliveries, 11 for
		// purchase returns and 12 for delivery returns.
		return inSession(session -> (Integer) session.createQuery(
				"select o.billType from ProductCommonMaster o where o.warehouse.id=:w order by o.id desc")
				.setParameter("w", warehouse).setMaxResults(1).uniqueResult());
	}

	/**
	 * The current payable of a party, zero when null; trailing zeros are stripped because
	 * BigDecimal.equals compares scale, so 104.00 would not equal 104.
	 */
	private BigDecimal payable(Long unitId) {
		BigDecimal v = load(BusinessUnits.class, unitId).getCurrentPayAble();
		return v == null ? BigDecimal.ZERO : v.stripTrailingZeros();
	}

	/**
	 * The current receivable of a party, made comparable the same way as payable.
	 */
	private BigDecimal receivable(Long unitId) {
		BigDecimal v = load(BusinessUnits.class, unitId).getCurrentReceiveAble();
		return v == null ? BigDecimal.ZERO : v.stripTrailingZeros();
	}

	/**
	 * Expected values go through the same stripping, so dec("50") equals a stored 50.00 after
	 * stripping.
	 */
	private static BigDecimal dec(String v) {
		return new BigDecimal(v).stripTrailingZeros();
	}

	/**
	 * Columns by index: 0 is the State, 1 the bill number, 2 the amount, 3 the arap value.
	 */
	private Object[] masterRow(Long id) {
		return inSession(session -> (Object[]) session.createQuery(
				"select o.state, o.item, o.amount, o.arap from ProductCommonMaster o where o.id=:id").setParameter("id", id)
				.uniqueResult());
	}

	/** The parameters of a product bill (purchase, delivery and their returns) with its lines. */
	private List<String> billParams(String item, Long unitId, String billType, Object[][] lines) {
		// Builds a flat name, value, name, value list. Each line is {product id, quantity, price}
		// with an optional fourth element, the id of the bill line it returns against. The paid
		// amount is always 0, and every line has gift false and a discount rate of 100.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item, "data.billDate", "2024-05-06",
				"data.billType", billType, "data.warehouse.id", warehouse.toString(), "data.businessUnit.id",
				unitId.toString(), "data.employee.id", employee.toString(), "data.paid", "0"));
		// The master amount is the sum of quantity times price; for lines {A,10,5} and {B,4,10}
		// that is 50 + 40 = 90, sent as data.amount.
		BigDecimal amount = BigDecimal.ZERO;
		for (int i = 0; i < lines.length; i++) {
			Object[] l = lines[i];
			// Values are parsed through toString, so lines may hold strings or numbers; quantity
			// times price keeps scale 0 for whole inputs, sending "50" rather than "50.0".
			BigDecimal qty = new BigDecimal(l[1].toString());
			BigDecimal price = new BigDecimal(l[2].toString());
			amount = amount.add(qty.multiply(price));
			String d = "data.details[" + i + "].";
			p.addAll(Arrays.asList(d + "product.id", l[0].toString(), d + "productUnit", unit, d + "quantity",
					qty.toString(), d + "price", price.toString(), d + "amount", qty.multiply(price).toString(),
					d + "subTotal", qty.multiply(price).toString(), d + "gift", "false", d + "discountRate", "100"));
			// Only return lines carry a fourth element; it links the line to the purchase or
			// delivery line whose returned quantity it counts against.
			if (l.length > 3) {
				p.addAll(Arrays.asList(d + "stockCommonDetailID", l[3].toString()));
			}
		}
		// Added after the loop because the total is known only once every line has been summed.
		p.addAll(Arrays.asList("data.amount", amount.toString()));
		return p;
	}

	/**
	 * Asks the action for the next bill number without saving anything; numbersAreGivenInSequence
	 * relies on it moving only once a bill is saved.
	 */
	private String item(String action) throws Exception {
		JSONObject r = json("/" + action + "_getItem.action");
		return r.getString("resultObj");
	}

	/**
	 * The list becomes the alternating names and values of the request.
	 */
	private JSONObject save(String action, List<String> params) throws Exception {
		return json("/" + action + "_save.action", params.toArray(new String[0]));
	}

	private Long idOf(JSONObject saved) {
		// Fails with the whole response as the message when the action did not report success, so
		// a refused save shows why.
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	/** Saves an audited purchase of the lines {product, quantity, price} and answers its id. */
	private Long purchase(Object[][] lines) throws Exception {
		// Bill type 1 against the supplier; with no state sent, the tests expect the saved bill to
		// come back audited and already posted.
		return idOf(save("productPurchase", billParams(item("productPurchase"), supplier, "1", lines)));
	}

	/**
	 * Bill type 2 against the customer, otherwise like purchase.
	 */
	private Long delivery(Object[][] lines) throws Exception {
		return idOf(save("productDelivery", billParams(item("productDelivery"), customer, "2", lines)));
	}

	/**
	 * uniqueResult expects one line per product on the bill; each bill built here has at most one
	 * line per product.
	 */
	private Long detailId(Long master, Long product) {
		return inSession(session -> (Long) session.createQuery(
				"select d.id from ProductCommonDetail d where d.master.id=:m and d.product.id=:p").setParameter("m", master)
				.setParameter("p", product).uniqueResult());
	}

	/**
	 * The quantity returned so far against a bill line, zero while none has been returned.
	 */
	private BigDecimal returned(Long detail) {
		return inSession(session -> {
			BigDecimal q = (BigDecimal) session.createQuery("select d.returnQuantity from ProductCommonDetail d where d.id=:d")
					.setParameter("d", detail).uniqueResult();
			return q == null ? BigDecimal.ZERO : q.stripTrailingZeros();
		});
	}

	// ---------------------------------------------------------------- purchases

	@Test
	public void purchaseSavedAuditedRaisesStockAndPayableAndDiscardPutsBothBack() throws Exception {
		// An older lot of 2 at 7 first, so the discard below can show that only this bill's own
		// lot is removed.
		purchase(new Object[][] { { productA, "2", "7" } });
		Long id = purchase(new Object[][] { { productA, "10", "5" }, { productB, "4", "10" } });
		Object[] row = masterRow(id);
		assertEquals(State.AUDITED, row[0]);
		// Stock of A is 2 + 10 = 12; payable is 14 + 50 + 40 = 104.
		assertEquals(dec("12"), stock(productA, warehouse));
		assertEquals(dec("4"), stock(productB, warehouse));
		assertEquals(dec("104"), payable(supplier));
		// The price history for B from this supplier holds the one purchase price, 10.
		JSONArray prices = json("/productPurchase_findPriceHistory.action", "productId", productB.toString(), "productUnit",
				unit, "data.businessUnit.id", supplier.toString()).getJSONArray("resultObj");
		assertEquals(1, prices.size());
		assertEquals(dec("10"), new BigDecimal(prices.get(0).toString()).stripTrailingZeros());

		JSONObject discarded = json("/productPurchase_discard.action", "id", id.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		assertEquals(State.DISCARD, masterRow(id)[0]);
		// its own lot goes, the older one stays
		assertEquals(dec("2"), stock(productA, warehouse));
		assertEquals(dec("14"), value(productA, warehouse));
		assertEquals(dec("0"), stock(productB, warehouse));
		assertEquals(dec("14"), payable(supplier));
	}

	@Test
	public void billSavedNewPostsOnlyWhenAuditedAndIsThenCompleted() throws Exception {
		// Sent with state NEW, so nothing is posted until the audit call.
		List<String> p = billParams(item("productPurchase"), supplier, "1", new Object[][] { { productA, "10", "5" } });
		p.addAll(Arrays.asList("data.state", "NEW"));
		Long id = idOf(save("productPurchase", p));
		assertEquals(State.NEW, masterRow(id)[0]);
		assertEquals(dec("0"), stock(productA, warehouse));
		assertEquals(dec("0"), payable(supplier));

		assertTrue(json("/productPurchase_audit.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(State.AUDITED, masterRow(id)[0]);
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), payable(supplier));
		// The audit posts 10 at 5: stock 10, payable 50, and the stored amount is 50.
		assertEquals(dec("50"), ((BigDecimal) masterRow(id)[2]).stripTrailingZeros());

		assertTrue(json("/productPurchase_complete.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(State.COMPLETE, masterRow(id)[0]);
		assertEquals(dec("10"), stock(productA, warehouse));
		// a completed bill can be discarded no more
		assertFalse(json("/productPurchase_discard.action", "id", id.toString()).getBoolean("operate"));
	}

	@Test
	public void numbersAreGivenInSequence() throws Exception {
		String first = item("productPurchase");
		purchase(new Object[][] { { productA, "1", "5" } });
		String second = item("productPurchase");
		assertEquals(first.substring(0, first.length() - 4), second.substring(0, second.length() - 4));
		assertEquals(Integer.parseInt(first.substring(first.length() - 4)) + 1,
				Integer.parseInt(second.substring(second.length() - 4)));
	}

	@Test
	public void anAuditedBillCannotBeEdited() throws Exception {
		// The edit sends the bill's own number and id with a doubled quantity; the save must be
		// refused and leave amount 50 and stock 10.
		Long id = purchase(new Object[][] { { productA, "10", "5" } });
		List<String> edit = billParams(masterRow(id)[1].toString(), supplier, "1", new Object[][] { { productA, "20", "5" } });
		edit.addAll(Arrays.asList("id", id.toString(), "data.id", id.toString(), "data.state", "AUDITED"));
		JSONObject r = save("productPurchase", edit);
		assertFalse(r.toString(), r.getBoolean("operate"));
		assertEquals(dec("50"), ((BigDecimal) masterRow(id)[2]).stripTrailingZeros());
		assertEquals(dec("10"), stock(productA, warehouse));
	}

	/** A bill suspended and resumed to audited is posted once, not again. */
	@Test
	public void aSuspendedBillResumedToAuditedIsNotPostedAgain() throws Exception {
		Long id = purchase(new Object[][] { { productA, "10", "5" } });
		// SUSPEND then AUDITED are sent in that order with the same line; each save must succeed
		// and store the sent state.
		for (String state : new String[] { "SUSPEND", "AUDITED" }) {
			List<String> edit = billParams(masterRow(id)[1].toString(), supplier, "1", new Object[][] { { productA, "10", "5" } });
			edit.addAll(Arrays.asList("id", id.toString(), "data.id", id.toString(), "data.state", state));
			JSONObject r = save("productPurchase", edit);
			assertTrue(r.toString(), r.getBoolean("operate"));
			assertEquals(State.valueOf(state), masterRow(id)[0]);
		}
		// Stock and payable still show a single posting of 10 at 5.
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), payable(supplier));
	}

	/** A draft discarded, by discard or by toDiscard, posts nothing back and keeps its content. */
	@Test
	public void draftDiscardedMovesNothing() throws Exception {
		Long[] drafts = new Long[2];
		for (int i = 0; i < 2; i++) {
			// Two drafts of 4 at 5, one discarded through discard and one through toDiscard, which
			// answers the fixed success text as its result.
			List<String> p = billParams(item("productPurchase"), supplier, "1", new Object[][] { { productA, "4", "5" } });
			p.addAll(Arrays.asList("data.state", "NEW"));
			drafts[i] = idOf(save("productPurchase", p));
		}
		assertTrue(json("/productPurchase_discard.action", "id", drafts[0].toString()).getBoolean("operate"));
		assertEquals("作废成功", json("/productPurchase_toDiscard.action", "id", drafts[1].toString()).getString("resultObj"));
		for (Long id : drafts) {
			assertEquals(State.DISCARD, masterRow(id)[0]);
			// Each draft keeps its amount of 4 × 5 = 20 while nothing was ever posted.
			assertEquals(dec("20"), ((BigDecimal) masterRow(id)[2]).stripTrailingZeros());
		}
		assertEquals(dec("0"), stock(productA, warehouse));
		assertEquals(dec("0"), payable(supplier));
	}

	/** An edit of a draft stores its lines, those sent with the stored line's id too, and the audit posts them. */
	@Test
	public void editedDraftIsAuditedWithItsEditedLines() throws Exception {
		String item = item("productPurchase");
		List<String> p = billParams(item, supplier, "1", new Object[][] { { productA, "3", "6" } });
		p.addAll(Arrays.asList("data.state", "NEW"));
		Long id = idOf(save("productPurchase", p));
		List<String> edit = billParams(item, supplier, "1", new Object[][] { { productA, "5", "6" } });
		// The edit sends the stored line's id with the new quantity, so the line is updated in
		// place; the audit then posts 5 × 6 = 30.
		edit.addAll(Arrays.asList("id", id.toString(), "data.id", id.toString(), "data.state", "NEW",
				"data.details[0].id", detailId(id, productA).toString()));
		idOf(save("productPurchase", edit));
		assertTrue(json("/productPurchase_audit.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("5"), stock(productA, warehouse));
		assertEquals(dec("30"), payable(supplier));
		assertEquals(dec("30"), ((BigDecimal) masterRow(id)[2]).stripTrailingZeros());
	}

	// ---------------------------------------------------------------- purchase returns

	@Test
	public void purchaseReturnTakesStockAndPayableBackAndCountsOnThePurchase() throws Exception {
		// Two purchases of 10 at 5 give stock 20 and payable 100; the return is made against the
		// first one's line.
		Long purchase = purchase(new Object[][] { { productA, "10", "5" } });
		purchase(new Object[][] { { productA, "10", "5" } });
		Long line = detailId(purchase, productA);
		// Bill type 11 with the purchase line id: 3 back gives stock 17, payable 85 and returned
		// quantity 3.
		Long ret = idOf(save("productPurchaseReturn", billParams(item("productPurchaseReturn"), supplier, "11",
				new Object[][] { { productA, "3", "5", line } })));
		assertEquals(State.AUDITED, masterRow(ret)[0]);
		assertEquals(dec("17"), stock(productA, warehouse));
		assertEquals(dec("85"), payable(supplier));
		assertEquals(dec("3"), returned(line));

		// more than is left of the purchase is refused, though the stock would allow it
		JSONObject tooMuch = save("productPurchaseReturn", billParams(item("productPurchaseReturn"), supplier, "11",
				new Object[][] { { productA, "8", "5", line } }));
		assertFalse(tooMuch.toString(), tooMuch.getBoolean("operate"));
		assertTrue(tooMuch.getString("message"), tooMuch.getString("message").contains("7.0"));
		assertEquals(dec("17"), stock(productA, warehouse));
		assertEquals(dec("3"), returned(line));
	}

	@Test
	public void oneClickReturnOfAPurchaseNeedsTheReturnRight() throws Exception {
		Long purchase = purchase(new Object[][] { { productA, "6", "5" }, { productB, "2", "10" }, { productC, "3", "4" } });
		// With only the purchase save right the shortcut must leave stock as it was, which shows
		// the return right is checked.
		loginAs(load(User.class, userId), Arrays.asList("productPurchase_save"));
		call("/productPurchaseReturn_productPurchaseReturnForShortcut.action", "productCommonMasterId", purchase.toString());
		assertEquals(dec("6"), stock(productA, warehouse));

		loginAs(load(User.class, userId), Arrays.asList("productPurchaseReturn_save"));
		JSONObject r = json("/productPurchaseReturn_productPurchaseReturnForShortcut.action", "productCommonMasterId",
				purchase.toString());
		// With the return right the shortcut returns every line in full: stock of A, B and C is
		// zero and the payable drops to zero.
		assertTrue(r.toString(), r.getBoolean("operate"));
		assertEquals(dec("0"), stock(productA, warehouse));
		assertEquals(dec("0"), stock(productB, warehouse));
		assertEquals(dec("0"), stock(productC, warehouse));
		// the ASSI line is taken out of the lot its purchase line put in
		Long lineC = detailId(purchase, productC);
		// Counts return lines that point at the C purchase line and take the same stock lot that
		// line put in; exactly one is expected.
		assertEquals(Long.valueOf(1), inSession(s -> s.createQuery("select count(*) from ProductCommonDetail d,"
				+ " ProductCommonDetail p where p.id=:l and d.stockCommonDetailID=p.id and d.stockDetailID=p.stockDetailID")
				.setParameter("l", lineC).uniqueResult()));
		assertEquals(dec("0"), payable(supplier));
		assertEquals(dec("6"), returned(detailId(purchase, productA)));
		assertEquals(Integer.valueOf(11), lastBillType());
	}

	// ---------------------------------------------------------------- deliveries

	@Test
	public void deliveryTakesStockAtCostAndRaisesTheReceivable() throws Exception {
		// 10 at 5 in, then 4 delivered at 8: stock 6, receivable 4 × 8 = 32, cost 4 × 5 = 20, and
		// 50 − 20 = 30 left in value.
		purchase(new Object[][] { { productA, "10", "5" } });
		Long id = delivery(new Object[][] { { productA, "4", "8" } });
		assertEquals(dec("6"), stock(productA, warehouse));
		assertEquals(dec("32"), receivable(customer));
		BigDecimal cost = inSession(session -> (BigDecimal) session.createQuery(
				"select d.costAmount from ProductCommonDetail d where d.master.id=:m").setParameter("m", id).uniqueResult());
		assertEquals(dec("20"), cost.stripTrailingZeros());
		assertEquals(dec("30"), value(productA, warehouse));

		// The open bill shows up in both unfinished lists, and in the filtered list by its number.
		JSONObject open = json("/productDelivery_findunfinished.action");
		assertTrue(open.toString().contains(masterRow(id)[1].toString()));
		JSONObject withReturns = json("/productDelivery_findunfinishedwithreturn.action");
		assertTrue(withReturns.toString().contains(masterRow(id)[1].toString()));
		// A jqGrid style filter matching the bill number alone, with the rules joined by OR.
		String byItem = "{\"groupOp\":\"OR\",\"rules\":[{\"field\":\"item\",\"op\":\"eq\",\"data\":\""
				+ masterRow(id)[1] + "\"}]}";
		assertTrue(call("/productDelivery_findunfinishedwithreturn.action", "filters", byItem)
				.contains(masterRow(id)[1].toString()));

		// discarding puts the goods back at their cost
		assertTrue(json("/productDelivery_discard.action", "id", id.toString()).getBoolean("operate"));
		// filters joined by or still list only unfinished bills
		assertFalse(call("/productDelivery_findunfinishedwithreturn.action", "filters", byItem)
				.contains(masterRow(id)[1].toString()));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
		assertEquals(dec("0"), receivable(customer));
	}

	/**
	 * B is switched to LIFO in a session of its own; the change is expected to be saved when that
	 * session closes.
	 */
	@Test
	public void fifoDeliveryCostsTheOldestLotAndLifoTheNewest() throws Exception {
		inSession(session -> {
			session.get(Product.class, productB).setCostMethod(CostMethod.LIFO);
			return null;
		});
		purchase(new Object[][] { { productA, "10", "5" }, { productB, "10", "5" } });
		purchase(new Object[][] { { productA, "6", "8" }, { productB, "6", "8" } });
		// Two lots, 10 at 5 and 6 at 8; 3 out of A costs 3 × 5 = 15 from the oldest lot and 3 out
		// of B costs 3 × 8 = 24 from the newest.
		Long id = delivery(new Object[][] { { productA, "3", "10" }, { productB, "3", "10" } });
		for (Object[] expected : new Object[][] { { productA, "15" }, { productB, "24" } }) {
			BigDecimal cost = inSession(session -> (BigDecimal) session.createQuery(
					"select d.costAmount from ProductCommonDetail d where d.master.id=:m and d.product.id=:p")
					.setParameter("m", id).setParameter("p", expected[0]).uniqueResult());
			assertEquals(dec(expected[1].toString()), cost.stripTrailingZeros());
		}
	}

	@Test
	public void deliveryAboveTheCreditLineIsRefusedWhenTheSettingSaysSo() throws Exception {
		purchase(new Object[][] { { productA, "300", "1" } });
		// settings comes from the base class; with this key false, a delivery of 200 × 6 = 1200
		// over the 1000 credit line must come back with action errors and move no stock.
		settings.put("performARExceed", "false");
		JSONObject r = save("productDelivery", billParams(item("productDelivery"), customer, "2",
				new Object[][] { { productA, "200", "6" } }));
		assertTrue(r.toString(), r.getJSONArray("actionErrors").size() > 0);
		assertEquals(dec("300"), stock(productA, warehouse));
		// With the key true the same delivery goes through and the receivable reaches 1200.
		settings.put("performARExceed", "true");
		delivery(new Object[][] { { productA, "200", "6" } });
		assertEquals(dec("1200"), receivable(customer));
	}

	@Test
	public void deliveryBelowThePurchasePriceIsRefusedWhenTheSettingSaysSo() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// Selling 1 at 4, below the purchase price of 5, must be refused while this key is false.
		settings.put("performPriceBelowPurchase", "false");
		JSONObject r = save("productDelivery", billParams(item("productDelivery"), customer, "2",
				new Object[][] { { productA, "1", "4" } }));
		assertTrue(r.toString(), r.getJSONArray("actionErrors").size() > 0);
		assertEquals(dec("10"), stock(productA, warehouse));
	}

	@Test
	public void deliveryIsExportedToExcel() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		Long id = delivery(new Object[][] { { productA, "2", "8" } });
		// The xlsx version must produce the Office Open XML spreadsheet content type and a body
		// that is not empty.
		call("/productDelivery_exportToXlsx.action", "masterId", id.toString(), "xlsVersion", "xlsx");
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", response.getContentType());
		assertTrue(response.getContentAsByteArray().length > 0);
	}

	@Test
	public void posShowsTheSalesTerminalPage() throws Exception {
		// The POS action only forwards to its page.
		call("/productDelivery_pos.action");
		assertEquals("/WEB-INF/jsp/productDelivery/pos.jsp", response.getForwardedUrl());
	}

	// ---------------------------------------------------------------- delivery returns

	@Test
	public void deliveryReturnBringsStockBackAndCannotExceedTheDelivery() throws Exception {
		// Lots of 4 at 5 and 6 at 8 give value 20 + 48 = 68; FIFO delivers the 4 from the lot at
		// 5, so the line's cost is 20.
		purchase(new Object[][] { { productA, "4", "5" } });
		purchase(new Object[][] { { productA, "6", "8" } });
		Long delivery = delivery(new Object[][] { { productA, "4", "8" } });
		Long line = detailId(delivery, productA);
		// Bill type 12 against the delivery line brings back 2, so stock is 6 + 2 = 8 and the
		// receivable 32 − 16 = 16.
		Long id = idOf(save("productDeliveryReturn", billParams(item("productDeliveryReturn"), customer, "12",
				new Object[][] { { productA, "2", "8", line } })));
		assertEquals(dec("8"), stock(productA, warehouse));
		// back at the cost of the delivery line: 68 - 20 + 10
		assertEquals(dec("58"), value(productA, warehouse));
		assertEquals(dec("16"), receivable(customer));
		assertEquals(dec("2"), returned(line));

		// 3 more would exceed the 4 − 2 = 2 left on the line, so the save is refused and stock
		// stays 8.
		JSONObject tooMuch = save("productDeliveryReturn", billParams(item("productDeliveryReturn"), customer, "12",
				new Object[][] { { productA, "3", "8", line } }));
		assertFalse(tooMuch.toString(), tooMuch.getBoolean("operate"));
		assertEquals(dec("8"), stock(productA, warehouse));

		// the discard takes out the returned lot, not the older one at 8
		assertTrue(json("/productDeliveryReturn_discard.action", "id", id.toString()).getBoolean("operate"));
		// Taking the returned 2 at 5 out again leaves 6 units and 58 − 10 = 48 in value.
		assertEquals(dec("6"), stock(productA, warehouse));
		assertEquals(dec("48"), value(productA, warehouse));
	}

	@Test
	public void oneClickReturnOfADelivery() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		Long delivery = delivery(new Object[][] { { productA, "4", "8" } });
		// The shortcut returns the whole delivery of 4 at 8, so stock goes back to 10 and the
		// receivable to zero.
		JSONObject r = json("/productDeliveryReturn_productDeliveryReturnForShortcut.action", "productCommonMasterId",
				delivery.toString());
		assertTrue(r.toString(), r.getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("0"), receivable(customer));
		assertEquals(Integer.valueOf(12), lastBillType());
	}

	// ---------------------------------------------------------------- exchanges

	/** An exchange: out of the out warehouse (direction 1) and into the in warehouse (direction 0). */
	private List<String> exchangeParams(String action, Long unitId, Object out, Object in, String fill, String ret)
			throws Exception {
		// Fixed lines: 2 of A out for 12 and 1 of B in for 7, so the master amount of 5 is 12 − 7.
		// The price differences are passed through as given, and a null warehouse leaves its
		// parameter out.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-06",
				"data.businessUnit.id", unitId.toString(), "data.employee.id", employee.toString(), "data.paid", "0",
				"data.fillPriceDiff", fill, "data.retPriceDiff", ret, "data.amount", "5",
				"data.details[0].product.id", productA.toString(), "data.details[0].quantity", "2",
				"data.details[0].amount", "12", "data.details[0].direction", "1",
				"data.details[1].product.id", productB.toString(), "data.details[1].quantity", "1",
				"data.details[1].amount", "7", "data.details[1].direction", "0"));
		if (out != null) {
			p.addAll(Arrays.asList("data.outWarehouse.id", out.toString()));
		}
		if (in != null) {
			p.addAll(Arrays.asList("data.inWarehouse.id", in.toString()));
		}
		return p;
	}

	@Test
	public void deliveryExchangeMovesStockBetweenItsWarehousesAndBooksThePriceDifference() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// A fill difference of 3 and a return difference of 0; A leaves the main warehouse and B
		// enters the other one.
		Long id = idOf(save("productExchangeDelivery", exchangeParams("productExchangeDelivery", customer, warehouse,
				otherWarehouse, "3", "0")));
		assertEquals(dec("8"), stock(productA, warehouse));
		assertEquals(dec("1"), stock(productB, otherWarehouse));
		// 12 out - 7 in + 3 difference
		assertEquals(dec("8"), receivable(customer));
		BigDecimal amount = inSession(session -> (BigDecimal) session.createQuery(
				"select o.amount from ProductExchangeMaster o where o.id=:id").setParameter("id", id).uniqueResult());
		assertEquals(dec("8"), amount.stripTrailingZeros());
	}

	@Test
	public void exchangeNeedsBothWarehousesAndOnlyOnePriceDifference() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// A missing in warehouse, then both price differences at once, must each be refused with
		// action errors and leave stock of A at 10.
		JSONObject noIn = save("productExchangePurchase", exchangeParams("productExchangePurchase", supplier, warehouse,
				null, "0", "0"));
		assertTrue(noIn.toString(), noIn.getJSONArray("actionErrors").size() > 0);
		JSONObject bothDiffs = save("productExchangePurchase", exchangeParams("productExchangePurchase", supplier,
				warehouse, otherWarehouse, "1", "1"));
		assertTrue(bothDiffs.toString(), bothDiffs.getJSONArray("actionErrors").size() > 0);
		assertEquals(dec("10"), stock(productA, warehouse));

		// With only the return difference set, the exchange saves and moves 2 of A out and 1 of B
		// in.
		idOf(save("productExchangePurchase", exchangeParams("productExchangePurchase", supplier, warehouse,
				otherWarehouse, "0", "1")));
		assertEquals(dec("8"), stock(productA, warehouse));
		assertEquals(dec("1"), stock(productB, otherWarehouse));
	}

	// ---------------------------------------------------------------- orders

	private List<String> orderParams(String action, Long unitId, String state, Object plan) throws Exception {
		// One line of 10 of A at 5, amount 50, tax 0; the state parameter is omitted when state is
		// null, and a plan id links the line to that plan.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-06",
				"data.deliveryDate", "2024-05-20", "data.warehouse.id", warehouse.toString(), "data.businessUnit.id",
				unitId.toString(), "data.employee.id", employee.toString(), "data.paid", "0", "data.amount", "50",
				"data.details[0].product.id", productA.toString(), "data.details[0].productUnit", unit,
				"data.details[0].quantity", "10", "data.details[0].price", "5", "data.details[0].amount", "50",
				"data.details[0].subTotal", "50", "data.details[0].tax", "0", "data.details[0].gift", "false"));
		if (state != null) {
			p.addAll(Arrays.asList("data.state", state));
		}
		if (plan != null) {
			p.addAll(Arrays.asList("data.details[0].planMaster.id", plan.toString()));
		}
		return p;
	}

	/**
	 * Columns by index: 0 the State, 1 the order number, 2 its memos.
	 */
	private Object[] orderRow(Long id) {
		return inSession(session -> (Object[]) session.createQuery(
				"select o.state, o.item, o.memos from ProductOrderBillMaster o where o.id=:id").setParameter("id", id)
				.uniqueResult());
	}

	@Test
	public void deliveryOrderIsListedWhileOpenSubmittedAndExported() throws Exception {
		// Saved without a state it comes back audited and appears in both unfinished lists by its
		// number.
		Long open = idOf(save("productOrderBillDelivery", orderParams("productOrderBillDelivery", customer, null, null)));
		assertEquals(State.AUDITED, orderRow(open)[0]);
		String item = orderRow(open)[1].toString();
		assertTrue(json("/productOrderBillDelivery_findunfinished.action").toString().contains(item));
		assertTrue(json("/productOrderBillDelivery_findallunfinished.action").toString().contains(item));

		Long draft = idOf(save("productOrderBillDelivery", orderParams("productOrderBillDelivery", customer, "NEW", null)));
		// A NEW order sent to submit moves to AUDITING, both in the response and in the stored
		// row.
		JSONObject submitted = json("/productOrderBillDelivery_submit.action", "id", draft.toString());
		assertEquals("AUDITING", submitted.getJSONObject("resultObj").getString("state"));
		assertEquals(State.AUDITING, orderRow(draft)[0]);

		// The xls version must produce the older Excel content type.
		call("/productOrderBillDelivery_exportToXlsx.action", "masterId", open.toString(), "xlsVersion", "xls");
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertTrue(response.getContentAsByteArray().length > 0);
	}

	@Test
	public void purchaseOrderIsCompletedByThePurchaseThatCarriesItOut() throws Exception {
		Long order = idOf(save("productOrderBillPurchase", orderParams("productOrderBillPurchase", supplier, null, null)));
		assertEquals(State.AUDITED, orderRow(order)[0]);
		List<String> p = billParams(item("productPurchase"), supplier, "1", new Object[][] { { productA, "10", "5" } });
		// The purchase line names the order, which becomes COMPLETE, and the purchase memos carry
		// the order number.
		p.addAll(Arrays.asList("data.details[0].orderBillMaster.id", order.toString()));
		Long purchase = idOf(save("productPurchase", p));
		assertEquals(State.COMPLETE, orderRow(order)[0]);
		assertTrue(masterMemos(purchase).contains(orderRow(order)[1].toString()));
	}

	@Test
	public void depositOnADeliveryOrderLowersTheReceivable() throws Exception {
		// A fund account made for this test; its tagged name lets removeData delete it.
		Long account = inSession(session -> (Long) session.save(new FundAccount(tag + "cash", tag + "cash")));
		purchase(new Object[][] { { productA, "10", "5" } });
		List<String> o = orderParams("productOrderBillDelivery", customer, null, null);
		// Replaces the value after data.paid, turning the order into one with a deposit of 10.
		o.set(o.indexOf("data.paid") + 1, "10");
		o.addAll(Arrays.asList("data.fundAccount.id", account.toString()));
		Long order = idOf(save("productOrderBillDelivery", o));
		// The deposit of 10 leaves the customer at −10 and puts 10 into the account.
		assertEquals(dec("-10"), receivable(customer));
		assertEquals(dec("10"), load(FundAccount.class, account).getCurrent().stripTrailingZeros());

		List<String> p = billParams(item("productDelivery"), customer, "2", new Object[][] { { productA, "10", "5" } });
		// A delivery of 10 at 5 linked to the order uses the 10 advance, so the receivable is −10
		// + 50 = 40.
		p.addAll(Arrays.asList("data.details[0].orderBillMaster.id", order.toString(), "data.advance", "10"));
		idOf(save("productDelivery", p));
		assertEquals(dec("40"), receivable(customer));
	}

	/**
	 * The memos of a product bill, where a linked order's number is expected.
	 */
	private String masterMemos(Long id) {
		return inSession(session -> (String) session.createQuery("select o.memos from ProductCommonMaster o where o.id=:id")
				.setParameter("id", id).uniqueResult());
	}

	// ---------------------------------------------------------------- plans

	private List<String> planParams(String action, String billDate, String endDate) throws Exception {
		// One plan line of 10 of A; the caller picks the bill and end values.
		return new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", billDate,
				"data.endDate", endDate, "data.employee.id", employee.toString(), "data.details[0].product.id",
				productA.toString(), "data.details[0].productUnit", unit, "data.details[0].quantity", "10"));
	}

	@Test
	public void plansAreSavedAndCarriedOutByOrders() throws Exception {
		// Purchase and delivery plans are both saved audited.
		Long plan = idOf(save("productPlanPurchase", planParams("productPlanPurchase", "2024-05-06", "2024-06-06")));
		Long deliveryPlan = idOf(save("productPlanDelivery", planParams("productPlanDelivery", "2024-05-06", "2024-06-06")));
		assertEquals(State.AUDITED, planState(plan));
		assertEquals(State.AUDITED, planState(deliveryPlan));

		// An order whose line names the plan completes it, and the order memos carry the plan
		// number.
		Long order = idOf(save("productOrderBillPurchase", orderParams("productOrderBillPurchase", supplier, null, plan)));
		assertEquals(State.COMPLETE, planState(plan));
		assertTrue(orderRow(order)[2].toString().contains(planItem(plan)));
	}

	@Test
	public void planEndingBeforeItsDateIsRefused() throws Exception {
		// An end value earlier than the bill value must be refused with action errors.
		JSONObject r = save("productPlanDelivery", planParams("productPlanDelivery", "2024-05-06", "2024-05-01"));
		assertTrue(r.toString(), r.getJSONArray("actionErrors").size() > 0);
	}

	/**
	 * The stored State of a plan master.
	 */
	private State planState(Long id) {
		return inSession(session -> (State) session.createQuery("select o.state from ProductPlanMaster o where o.id=:id")
				.setParameter("id", id).uniqueResult());
	}

	private String planItem(Long id) {
		// The number of a plan master, looked for in the memos of the order that carries it out.
		return inSession(session -> (String) session.createQuery("select o.item from ProductPlanMaster o where o.id=:id")
				.setParameter("id", id).uniqueResult());
	}
}
