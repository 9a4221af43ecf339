/*
 * Drives stock bills end to end through their web actions on a shared database, then checks the
 * stock ledger through the base class's stock and value reads. Each test starts from rows seeded
 * under a per-run name prefix and a logged-in user. Helpers build request parameters as flat
 * name/value lists and post them with json. Assertions read the JSON reply, plus quantities,
 * values and bill states loaded back in sessions. Teardown deletes every row carrying the prefix,
 * children before parents.
 */
package cn.jalvelin.cd.web.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service2.PssSettingService;
import cn.jalvelin.cd.domain.base.BusinessUnits;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustDetail;
import cn.jalvelin.cd.domain.bill.ProductCostAdjustMaster;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.service.bill.BillService;
import cn.jalvelin.cd.service.bill.ProductCostAdjustService;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stock bills through their action URLs: transfers, dismantling, stock counting, loss
 * and profit, cost change and serial numbers, on the stock ledger they move.
 */
public class StockBillsTest extends ActionTestBase {

	@Autowired
	private PssSettingService pssSettingService;
	/**
	 * Used only by costAdjust and the cost adjustment tests, which call this service directly
	 * instead of posting to an action.
	 */
	@Autowired
	private ProductCostAdjustService productCostAdjustService;

	/**
	 * Every seeded name starts with this prefix, so removeRows can find this run's rows with a
	 * single like pattern. The modulo keeps at most eight digits of the nano clock.
	 */
	private final String tag = "sb" + System.nanoTime() % 100000000L;

	/**
	 * Ids of the rows saved in setUpDataAndLogIn. The helpers read them to fill request parameters
	 * and ledger queries, so they must be set before any test body runs.
	 */
	private Long warehouse;
	private Long otherWarehouse;
	private Long supplier;
	private Long employee;
	private Long userId;
	private Long productA;
	private Long productB;
	/**
	 * The shared unit's name rather than an id: it is sent as productUnit, and serialProduct looks
	 * the unit up again by it.
	 */
	private String unit;

	@Before
	public void setUpDataAndLogIn() {
		// inSession hands back the lambda's result. Here that is null, because the ids are
		// captured into fields as each save returns them.
		inSession(session -> {
			User user = new User(tag, "x");
			userId = (Long) session.save(user);
			Employee e = new Employee(tag + "emp");
			e.setUser(user);
			employee = (Long) session.save(e);
			warehouse = (Long) session.save(new Warehouse(tag + "wh"));
			otherWarehouse = (Long) session.save(new Warehouse(tag + "wh2"));
			supplier = (Long) session.save(new BusinessUnits(tag + "s", tag + "supplier"));
			unit = tag + "u";
			ProductUnit pu = new ProductUnit(unit, 1, 1);
			session.save(pu);
			// Both products use FIFO, so issues and discards in these tests act on lots. Their
			// names carry the prefix so cleanup matches them.
			Product a = new Product(null, CostMethod.FIFO, tag + "A", tag + "productA");
			Product b = new Product(null, CostMethod.FIFO, tag + "B", tag + "productB");
			productA = (Long) session.save(a);
			productB = (Long) session.save(b);
			// A base ratio of 1 makes a quantity in the shared unit equal the base quantity. Every
			// expected stock figure below relies on that.
			for (Product p : Arrays.asList(a, b)) {
				ProductUnitRelation r = new ProductUnitRelation(p, pu);
				r.setBaseUnitRatio(1);
				session.save(r);
			}
			return null;
		});
		pssSettingService.listEnabledSettings();
		// The user is read back in a fresh session after the seeding transaction has finished, and
		// that loaded instance is what loginAs receives, with an empty list.
		User user = inSession(session -> (User) session.get(User.class, userId));
		loginAs(user, new ArrayList<String>());
	}

	/** Removes this test's rows, bills first (again when another run on the shared database locked it out). */
	@After
	public void removeData() throws InterruptedException {
		// Up to three attempts of the whole delete. Each failed attempt waits half a second before
		// trying again.
		for (int attempt = 1;; attempt++) {
			try {
				removeRows();
				break;
			} catch (RuntimeException e) {
				// On the third failure the exception is rethrown, so the test run reports the
				// cleanup error instead of looping forever.
				if (attempt == 3) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		pssSettingService.listEnabledSettings();
	}

	private void removeRows() {
		inSession(session -> {
			// Subquery matching both of this run's warehouses by name prefix. Every bill and
			// ledger row is reached through one of them.
			String wh = "(select w.id from Warehouse w where w.name like :t)";
			// Order matters: serial and stock rows go first, then each detail before its master,
			// then product relations before products, and the base rows last. This way no deleted
			// row is still referenced by a remaining one. Transfers are matched by their out
			// warehouse only.
			for (String hql : new String[] {
					"delete from ProductSeriesNumber o where o.warehouse.id in " + wh,
					"delete from ProductStockDetail o where o.warehouse.id in " + wh,
					"delete from ProductCommonDetail o where o.master.id in (select m.id from ProductCommonMaster m where m.warehouse.id in " + wh + ")",
					"delete from ProductCommonMaster o where o.warehouse.id in " + wh,
					"delete from ProductTransferDetail o where o.master.id in (select m.id from ProductTransferMaster m where m.outWarehouse.id in " + wh + ")",
					"delete from ProductTransferMaster o where o.outWarehouse.id in " + wh,
					"delete from ProductStockingDetail o where o.master.id in (select m.id from ProductStockingMaster m where m.warehouse.id in " + wh + ")",
					"delete from ProductStockingMaster o where o.warehouse.id in " + wh,
					"delete from InventoryCommonDetail o where o.master.id in (select m.id from InventoryCommonMaster m where m.warehouse.id in " + wh + ")",
					"delete from InventoryCommonMaster o where o.warehouse.id in " + wh,
					"delete from ProductChangeCostDetail o where o.master.id in (select m.id from ProductChangeCostMaster m where m.warehouse.id in " + wh + ")",
					"delete from ProductChangeCostMaster o where o.warehouse.id in " + wh,
					"delete from ProductCostAdjustDetail o where o.master.id in (select m.id from ProductCostAdjustMaster m where m.warehouse.id in " + wh + ")",
					"delete from ProductCostAdjustMaster o where o.warehouse.id in " + wh,
					"delete from ProductUnitRelation o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from Product o where o.name like :t",
					"delete from ProductUnit o where o.name like :t",
					"delete from BusinessUnits o where o.name like :t",
					"delete from Warehouse o where o.name like :t",
					"delete from Employee o where o.name like :t",
					"delete from User o where o.name like :t" }) {
				// Each statement binds the same parameter, the prefix followed by the like
				// wildcard.
				session.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
			}
			return null;
		});
	}

	// ---------------------------------------------------------------- helpers

	private static BigDecimal dec(String v) {
		// BigDecimal.equals compares scale as well as value. Stripping trailing zeros makes "6"
		// and "6.00" the same expected value.
		return new BigDecimal(v).stripTrailingZeros();
	}

	private String item(String action) throws Exception {
		// Asks the action for a fresh bill number and returns the resultObj string, which the save
		// helpers send as data.item.
		return json("/" + action + "_getItem.action").getString("resultObj");
	}

	private Long idOf(JSONObject saved) {
		// Fails with the whole reply as the message unless operate is true. Only then is the saved
		// bill's id read from resultObj.
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	/** A refusal: validation errors (input) or a failed operation. */
	private static void assertRefused(JSONObject r) {
		// Counts as refused only if actionErrors is present and non-empty.
		boolean errors = r.has("actionErrors") && r.getJSONArray("actionErrors").size() > 0;
		// optBoolean defaults to true, so a reply without operate is not mistaken for a failed
		// operation.
		assertTrue(r.toString(), errors || (r.has("operate") && !r.optBoolean("operate", true)));
	}

	private Object state(String entity, Long id) {
		// Returns the raw state column for the bill. Callers compare it with State constants
		// through assertEquals.
		return inSession(session -> session.createQuery("select o.state from " + entity + " o where o.id=:id")
				.setParameter("id", id).uniqueResult());
	}

	/** Saves an audited purchase into the first warehouse of the lines {product, quantity, price}. */
	private Long purchase(Object[][] lines) throws Exception {
		// Example: {productA, "10", "5"} saves one line of 10 at price 5, which is worth 50 in the
		// first warehouse.
		return idOf(json("/productPurchase_save.action", purchaseParams(lines)));
	}

	/** Saves an audited purchase into the second warehouse: an older lot a discard there must leave alone. */
	private Long purchaseIntoOther(Object[][] lines) throws Exception {
		String[] p = purchaseParams(lines);
		// The parameters alternate name and value, so the value to replace sits right after the
		// name's index.
		p[Arrays.asList(p).indexOf("data.warehouse.id") + 1] = otherWarehouse.toString();
		return idOf(json("/productPurchase_save.action", p));
	}

	private String[] purchaseParams(Object[][] lines) throws Exception {
		// Bill header for a purchase: billType "1", nothing paid, supplier and employee from
		// setup, first warehouse.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item("productPurchase"), "data.billDate",
				"2024-05-06", "data.billType", "1", "data.warehouse.id", warehouse.toString(), "data.businessUnit.id",
				supplier.toString(), "data.employee.id", employee.toString(), "data.paid", "0"));
		BigDecimal amount = BigDecimal.ZERO;
		for (int i = 0; i < lines.length; i++) {
			BigDecimal qty = new BigDecimal(lines[i][1].toString());
			// A line's amount is quantity times price with no discount, since discountRate is sent
			// as 100. The same figure goes into amount and subTotal.
			BigDecimal lineAmount = qty.multiply(new BigDecimal(lines[i][2].toString()));
			amount = amount.add(lineAmount);
			String d = "data.details[" + i + "].";
			p.addAll(Arrays.asList(d + "product.id", lines[i][0].toString(), d + "productUnit", unit, d + "quantity",
					qty.toString(), d + "price", lines[i][2].toString(), d + "amount", lineAmount.toString(),
					d + "subTotal", lineAmount.toString(), d + "gift", "false", d + "discountRate", "100"));
			// An optional fourth element is sent as the line's seriesNumbers. The tests pass
			// several numbers joined by commas.
			if (lines[i].length > 3) {
				p.addAll(Arrays.asList(d + "seriesNumbers", lines[i][3].toString()));
			}
		}
		// The bill total is the sum of the line amounts. For {10, 5} and {4, 10} it is 50 + 40 =
		// 90.
		p.addAll(Arrays.asList("data.amount", amount.toString()));
		return p.toArray(new String[0]);
	}

	/** A transfer (or dismantle) bill's parameters; lines are {product, quantity, amount[, dismantle]}. */
	private List<String> transferParams(String action, Long out, Long in, Object[][] lines) throws Exception {
		// Header for transfer-like bills: billType "5", out and in warehouses, and the same
		// employee in all three employee roles.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-07",
				"data.billType", "5", "data.outWarehouse.id", out.toString(), "data.inWarehouse.id", in.toString(), "data.outEmployee.id",
				employee.toString(), "data.inEmployee.id", employee.toString(), "data.employee.id",
				employee.toString()));
		for (int i = 0; i < lines.length; i++) {
			String d = "data.details[" + i + "].";
			BigDecimal qty = new BigDecimal(lines[i][1].toString());
			BigDecimal amount = new BigDecimal(lines[i][2].toString());
			// The price is derived as amount divided by quantity, rounded half up to two places.
			// For example, 99 / 4 gives 24.75. A quantity of "0" would throw ArithmeticException
			// here, before any request is sent.
			p.addAll(Arrays.asList(d + "product.id", lines[i][0].toString(), d + "productUnit", unit, d + "quantity",
					qty.toString(), d + "amount", amount.toString(), d + "price",
					amount.divide(qty, 2, BigDecimal.ROUND_HALF_UP).toString()));
			// The fourth element is sent as the line's dismantle flag. In the dismantle tests, "0"
			// marks a line taken out of the out warehouse and "1" a line put into the in
			// warehouse.
			if (lines[i].length > 3) {
				p.addAll(Arrays.asList(d + "dismantle", lines[i][3].toString()));
			}
		}
		return p;
	}

	private JSONObject transfer(String action, Long out, Long in, Object[][] lines) throws Exception {
		return json("/" + action + "_save.action", transferParams(action, out, in, lines).toArray(new String[0]));
	}

	/** A one-line transfer carrying serial numbers. */
	private JSONObject transfer(String action, Long out, Long in, Object[][] lines, String serials) throws Exception {
		List<String> p = transferParams(action, out, in, lines);
		// Serial numbers are attached to the first line only, so callers pass one-line bills.
		p.addAll(Arrays.asList("data.details[0].seriesNumbers", serials));
		return json("/" + action + "_save.action", p.toArray(new String[0]));
	}

	// ---------------------------------------------------------------- transfers

	@Test
	public void sameTransferMovesStockAtCostAndDiscardMovesItBack() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		purchaseIntoOther(new Object[][] { { productA, "4", "10" } });
		// Four of the ten at cost 5 leave the first warehouse, leaving 6. The entered 99 is not
		// used for the value: the other warehouse holds 40 + 4 × 5 = 60.
		Long id = idOf(transfer("productTransferSame", warehouse, otherWarehouse, new Object[][] { { productA, "4", "99" } }));
		assertEquals(State.AUDITED, state("ProductTransferMaster", id));
		assertEquals(dec("6"), stock(productA, warehouse));
		assertEquals(dec("8"), stock(productA, otherWarehouse));
		// same price: moved at its cost, whatever amount was entered
		assertEquals(dec("60"), value(productA, otherWarehouse));

		// This action answers with a text in resultObj rather than the operate flag.
		JSONObject discarded = json("/productTransferSame_toDiscard.action", "id", id.toString());
		assertEquals("作废成功", discarded.getString("resultObj"));
		assertEquals(State.DISCARD, state("ProductTransferMaster", id));
		// After the discard the bill still records both warehouses in their original out and in
		// roles.
		assertEquals(Arrays.asList(warehouse, otherWarehouse), Arrays.asList(inSession(session -> (Object[]) session.createQuery(
				"select o.outWarehouse.id, o.inWarehouse.id from ProductTransferMaster o where o.id=:id").setParameter("id", id).uniqueResult())));
		// the moved lot comes back, not the older one
		assertEquals(dec("10"), stock(productA, warehouse));
		// The first warehouse is back to its 10 at 5, so the moved lot returned at its cost.
		assertEquals(dec("50"), value(productA, warehouse));
		assertEquals(dec("4"), stock(productA, otherWarehouse));
		assertEquals(dec("40"), value(productA, otherWarehouse));
		// A second discard of the same bill, already in DISCARD, is answered with the other
		// message.
		assertEquals("作废失败", json("/productTransferSame_toDiscard.action", "id", id.toString()).getString("resultObj"));
	}

	@Test
	public void diffTransferEntersTheNewAmountAndDiscardTakesItOut() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		purchaseIntoOther(new Object[][] { { productA, "4", "10" } });
		// With the diff transfer, the entered amount is booked on the receiving side: 40 + 32 = 72
		// for 8 units.
		Long id = idOf(transfer("productTransferDiff", warehouse, otherWarehouse, new Object[][] { { productA, "4", "32" } }));
		assertEquals(dec("6"), stock(productA, warehouse));
		assertEquals(dec("8"), stock(productA, otherWarehouse));
		assertEquals(dec("72"), value(productA, otherWarehouse));

		// This action reports through operate, unlike the toDiscard action of the same-price
		// transfer.
		JSONObject discarded = json("/productTransferDiff_discard.action", "id", id.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
		assertEquals(dec("4"), stock(productA, otherWarehouse));
		assertEquals(dec("40"), value(productA, otherWarehouse));
	}

	@Test
	public void transferRulesRefuseOverdrawnStockAndOneWarehouseAndMissingLines() throws Exception {
		purchase(new Object[][] { { productA, "3", "5" } });
		// Only 3 are in stock and 5 are asked for. The save fails as an operation and neither
		// warehouse changes.
		JSONObject over = transfer("productTransferSame", warehouse, otherWarehouse, new Object[][] { { productA, "5", "25" } });
		assertFalse(over.toString(), over.getBoolean("operate"));
		assertEquals(dec("3"), stock(productA, warehouse));
		assertEquals(dec("0"), stock(productA, otherWarehouse));

		// Out and in are the same warehouse.
		JSONObject same = transfer("productTransferSame", warehouse, warehouse, new Object[][] { { productA, "1", "5" } });
		assertRefused(same);
		// A bill with header only and no lines.
		JSONObject empty = transfer("productTransferDiff", warehouse, otherWarehouse, new Object[0][]);
		assertRefused(empty);
		// A negative quantity still builds a price, here -5.00, so the refusal comes from the
		// action rather than from the helper.
		JSONObject negative = transfer("productTransferDiff", warehouse, otherWarehouse, new Object[][] { { productA, "-1", "5" } });
		assertRefused(negative);
		assertEquals(dec("3"), stock(productA, warehouse));
	}

	// ---------------------------------------------------------------- dismantling

	@Test
	public void dismantleTakesPartsOutAndPutsTheProductInAndViewDataShowsTheHandler() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		purchaseIntoOther(new Object[][] { { productB, "4", "10" } });
		// Two A worth 10 leave the first warehouse, and its entered 99 is not booked. One B enters
		// the other warehouse at its entered 12: 40 + 12 = 52 for 5 units.
		Long id = idOf(transfer("productDismantle", warehouse, otherWarehouse,
				new Object[][] { { productA, "2", "99", "0" }, { productB, "1", "12", "1" } }));
		assertEquals(dec("8"), stock(productA, warehouse));
		assertEquals(dec("5"), stock(productB, otherWarehouse));
		assertEquals(dec("52"), value(productB, otherWarehouse));

		// viewData returns the bill with its employee object, whose id must be the setup employee.
		JSONObject view = json("/productDismantle_viewData.action", "id", id.toString());
		assertEquals(employee.longValue(), view.getJSONObject("resultObj").getJSONObject("employee").getLong("id"));

		// The discard restores both sides to the purchased lots: 10 A worth 50 and 4 B worth 40.
		assertTrue(json("/productDismantle_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
		assertEquals(dec("4"), stock(productB, otherWarehouse));
		assertEquals(dec("40"), value(productB, otherWarehouse));
	}

	@Test
	public void dismantleNeedsBothSidesAndNotTheSameProductOnBoth() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// Only an out line with flag "0" and no in line.
		assertRefused(transfer("productDismantle", warehouse, otherWarehouse, new Object[][] { { productA, "2", "10", "0" } }));
		// The same product appears as both the out line and the in line.
		assertRefused(transfer("productDismantle", warehouse, otherWarehouse,
				new Object[][] { { productA, "2", "10", "0" }, { productA, "2", "10", "1" } }));
		assertEquals(dec("10"), stock(productA, warehouse));
	}

	// ---------------------------------------------------------------- loss and profit

	/** A loss or profit bill's parameters; lines are {product, quantity, amount[, unit]}. */
	private JSONObject inventory(String action, String billType, Object[][] lines) throws Exception {
		// Header for loss and profit bills. The caller gives the billType: the tests send "6" with
		// inventoryLoss and "5" with inventoryProfit.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item(action), "data.billDate", "2024-05-08",
				"data.billType", billType, "data.warehouse.id", warehouse.toString(), "data.employee.id",
				employee.toString()));
		for (int i = 0; i < lines.length; i++) {
			String d = "data.details[" + i + "].";
			// The unit defaults to the shared one unless a fourth element names another.
			p.addAll(Arrays.asList(d + "product.id", lines[i][0].toString(), d + "productUnit",
					lines[i].length > 3 ? lines[i][3].toString() : unit, d + "quantity", lines[i][1].toString(), d + "amount",
					lines[i][2].toString()));
		}
		return json("/" + action + "_save.action", p.toArray(new String[0]));
	}

	@Test
	public void lossTakesStockOutAtCostAndDiscardPutsItBack() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// The line is entered with amount 0, yet the bill's stored amount is computed at cost: 3 ×
		// 5 = 15.
		Long id = idOf(inventory("inventoryLoss", "6", new Object[][] { { productA, "3", "0" } }));
		assertEquals(dec("7"), stock(productA, warehouse));
		BigDecimal amount = inSession(session -> (BigDecimal) session
				.createQuery("select o.amount from InventoryCommonMaster o where o.id=:id").setParameter("id", id).uniqueResult());
		assertEquals(dec("15"), amount.stripTrailingZeros());

		assertTrue(json("/inventoryLoss_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
	}

	@Test
	public void profitPutsStockInAtItsAmountAndDiscardTakesItOut() throws Exception {
		purchase(new Object[][] { { productB, "4", "10" } });
		// The profit enters 2 units at the entered 14, so the value becomes 40 + 14 = 54.
		Long id = idOf(inventory("inventoryProfit", "5", new Object[][] { { productB, "2", "14" } }));
		assertEquals(dec("6"), stock(productB, warehouse));
		assertEquals(dec("54"), value(productB, warehouse));

		// the discard takes out the lot the profit put in, not the older one
		assertTrue(json("/inventoryProfit_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("4"), stock(productB, warehouse));
		assertEquals(dec("40"), value(productB, warehouse));
	}

	@Test
	public void lossAndProfitInASecondUnitCountItsRatio() throws Exception {
		String box = tag + "box";
		inSession(session -> {
			// A second unit for product B with base ratio 6. The unit is saved before the relation
			// that points to it.
			ProductUnitRelation r = new ProductUnitRelation(session.get(Product.class, productB), new ProductUnit(box, 1, 1));
			session.save(r.getProductUnit());
			r.setBaseUnitRatio(6);
			return session.save(r);
		});
		// One box counts as 6 base units, so an empty warehouse goes to 6.
		Long id = idOf(inventory("inventoryProfit", "5", new Object[][] { { productB, "1", "12", box } }));
		assertEquals(dec("6"), stock(productB, warehouse));
		Long loss = idOf(inventory("inventoryLoss", "6", new Object[][] { { productB, "1", "0", box } }));
		assertEquals(dec("0"), stock(productB, warehouse));
		// Discards run in reverse order. Undoing the loss first puts the 6 back, so the profit's
		// lot is there to take out.
		assertTrue(json("/inventoryLoss_discard.action", "id", loss.toString()).getBoolean("operate"));
		assertEquals(dec("6"), stock(productB, warehouse));
		assertTrue(json("/inventoryProfit_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("0"), stock(productB, warehouse));
	}

	@Test
	public void lossAndProfitRules() throws Exception {
		purchase(new Object[][] { { productA, "2", "5" } });
		// Loss of 3 with only 2 in stock fails as an operation and leaves the 2.
		JSONObject tooMuch = inventory("inventoryLoss", "6", new Object[][] { { productA, "3", "0" } });
		assertFalse(tooMuch.toString(), tooMuch.getBoolean("operate"));
		assertEquals(dec("2"), stock(productA, warehouse));
		// A negative amount on a profit line, a zero quantity on a loss line, and a profit with no
		// lines.
		assertRefused(inventory("inventoryProfit", "5", new Object[][] { { productB, "1", "-4" } }));
		assertRefused(inventory("inventoryLoss", "6", new Object[][] { { productA, "0", "0" } }));
		assertRefused(inventory("inventoryProfit", "5", new Object[0][]));
		// a line with a unit but no product is refused by the checks, not by a failure
		JSONObject noProduct = json("/inventoryLoss_save.action", "data.item", item("inventoryLoss"), "data.billDate",
				"2024-05-08", "data.billType", "6", "data.warehouse.id", warehouse.toString(), "data.employee.id",
				employee.toString(), "data.details[0].productUnit", unit, "data.details[0].quantity", "1",
				"data.details[0].amount", "0");
		assertTrue(noProduct.toString(), noProduct.has("fieldErrors"));
	}

	// ---------------------------------------------------------------- cost change

	private JSONObject changeCost(String item, Object[][] lines) throws Exception {
		// No billType is sent. The bill number comes from the caller, so a test can reuse one.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item, "data.billDate", "2024-05-09",
				"data.warehouse.id", warehouse.toString(), "data.employee.id", employee.toString()));
		for (int i = 0; i < lines.length; i++) {
			String d = "data.details[" + i + "].";
			// Each line carries its quantity and newAmount, with price sent as "0".
			p.addAll(Arrays.asList(d + "product.id", lines[i][0].toString(), d + "productUnit", unit, d + "quantity",
					lines[i][1].toString(), d + "newAmount", lines[i][2].toString(), d + "price", "0"));
		}
		return json("/productChangeCost_save.action", p.toArray(new String[0]));
	}

	@Test
	public void costChangeMovesTheStockValueAndDiscardMovesItBack() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// 4 of the 10 revalued: the discard takes back the revalued lot, not the rest of the old one
		Long id = idOf(changeCost(item("productChangeCost"), new Object[][] { { productA, "4", "80" } }));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("110"), value(productA, warehouse));
		// The stored oldAmount is the cost of the revalued units at the moment of saving: 4 × 5 =
		// 20.
		BigDecimal old = inSession(session -> (BigDecimal) session
				.createQuery("select d.oldAmount from ProductChangeCostDetail d where d.master.id=:id").setParameter("id", id)
				.uniqueResult());
		assertEquals(dec("20"), old.stripTrailingZeros());

		assertTrue(json("/productChangeCost_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
	}

	@Test
	public void costChangeRefusesAUsedNumberAndMissingQuantity() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		String no = item("productChangeCost");
		// The first bill with this number saves. Resending the same number is refused.
		idOf(changeCost(no, new Object[][] { { productA, "1", "6" } }));
		assertRefused(changeCost(no, new Object[][] { { productA, "1", "6" } }));
		// A fresh number, but a negative quantity.
		assertRefused(changeCost(item("productChangeCost"), new Object[][] { { productA, "-2", "6" } }));
	}

	// ---------------------------------------------------------------- cost adjustment (no action)

	/** A cost adjustment of this many of product A to the new amount 80, saved in this state. */
	private Long costAdjust(State state, String quantity) {
		// Employee, warehouse and product are each loaded in their own session and attached to a
		// bill built in memory. The service then inserts the bill and its result is returned as
		// the id.
		ProductCostAdjustMaster bill = new ProductCostAdjustMaster();
		bill.setEmployee(inSession(session -> session.get(Employee.class, employee)));
		bill.setWarehouse(inSession(session -> session.get(Warehouse.class, warehouse)));
		bill.setBillDate(java.sql.Date.valueOf("2024-05-09"));
		bill.setState(state);
		// The new amount 80 is set on both the master and its single line.
		bill.setNewAmount(dec("80"));
		ProductCostAdjustDetail line = new ProductCostAdjustDetail();
		line.setProduct(inSession(session -> session.get(Product.class, productA)));
		line.setQuantity(dec(quantity));
		line.setNewAmount(dec("80"));
		bill.getDetails().add(line);
		return productCostAdjustService.insert(bill);
	}

	@Test
	public void costAdjustAuditMovesTheStockCostAndDiscardPutsItBack() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// Saved as NEW, the adjustment has not touched the ledger yet.
		Long id = costAdjust(State.NEW, "10");
		assertEquals(dec("50"), value(productA, warehouse));

		((BillService<?>) productCostAdjustService).audit(id.toString());
		assertEquals(State.AUDITED, state("ProductCostAdjustMaster", id));
		assertEquals(dec("10"), stock(productA, warehouse));
		// After the audit all 10 units are worth the new 80, and the line recorded their previous
		// 50 as oldAmount.
		assertEquals(dec("80"), value(productA, warehouse));
		BigDecimal old = inSession(session -> (BigDecimal) session
				.createQuery("select d.oldAmount from ProductCostAdjustDetail d where d.master.id=:id").setParameter("id", id)
				.uniqueResult());
		assertEquals(dec("50"), old.stripTrailingZeros());

		((BillService<?>) productCostAdjustService).discard(id.toString());
		assertEquals(State.DISCARD, state("ProductCostAdjustMaster", id));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
	}

	@Test
	public void costAdjustOfPartOfALotIsDiscardedFromTheLotItPutIn() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" } });
		// Inserted already AUDITED, the bill moves the ledger at once: 4 of the 10 at cost 5 go
		// from 20 to 80, giving 110.
		Long id = costAdjust(State.AUDITED, "4");
		assertEquals(dec("110"), value(productA, warehouse));

		((BillService<?>) productCostAdjustService).discard(id.toString());
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("50"), value(productA, warehouse));
	}

	// ---------------------------------------------------------------- stock counting

	/** A count's parameters; lines are {product, counted quantity, amount, complete}. */
	private JSONObject count(String item, Object[][] lines) throws Exception {
		// No billType is sent. Each line carries its counted quantity, amount and a complete flag.
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item, "data.billDate", "2024-05-10",
				"data.warehouse.id", warehouse.toString(), "data.employee.id", employee.toString()));
		for (int i = 0; i < lines.length; i++) {
			String d = "data.details[" + i + "].";
			p.addAll(Arrays.asList(d + "product.id", lines[i][0].toString(), d + "quantity", lines[i][1].toString(),
					d + "amount", lines[i][2].toString(), d + "complete", lines[i][3].toString()));
		}
		return json("/productStocking_save.action", p.toArray(new String[0]));
	}

	private BigDecimal inventoryAmount(String entity, String countItem) {
		return inSession(session -> {
			// Sums the amounts of audited bills of the given entity whose memos equal the count's
			// number. This is how the loss and profit a count produced are found.
			Object v = session.createQuery("select sum(o.amount) from " + entity + " o where o.memos=:m and o.state=:s")
					.setParameter("m", countItem).setParameter("s", State.AUDITED).uniqueResult();
			// With no matching rows the sum is null, which is reported as zero.
			return v == null ? BigDecimal.ZERO : ((BigDecimal) v).stripTrailingZeros();
		});
	}

	@Test
	public void countIsContinuedByNumberAndItsAuditBooksTheDifferenceAsLossAndProfit() throws Exception {
		purchase(new Object[][] { { productA, "10", "5" }, { productB, "4", "10" } });
		String no = item("productStocking");
		// Counted 7 of A (10 on hand) and 6 of B (4 on hand). The A line is marked incomplete.
		Long id = idOf(count(no, new Object[][] { { productA, "7", "35", "false" }, { productB, "6", "60", "true" } }));
		// an incomplete line keeps the count a draft
		assertEquals(State.NEW, state("ProductStockingMaster", id));
		assertEquals(dec("10"), stock(productA, warehouse));

		// The count is looked up by its number, sent as the id parameter, and comes back with both
		// lines.
		JSONObject continued = json("/productStocking_continueStocking.action", "id", no);
		assertEquals(id.longValue(), continued.getJSONObject("resultObj").getLong("id"));
		assertEquals(2, continued.getJSONObject("resultObj").getJSONArray("details").size());

		// The audit action takes its bill ids under the name ids.
		JSONObject audited = json("/productStocking_audit.action", "ids", id.toString());
		assertTrue(audited.toString(), audited.getBoolean("operate"));
		assertEquals(State.AUDITED, state("ProductStockingMaster", id));
		// Auditing applies the counted quantities to the ledger.
		assertEquals(dec("7"), stock(productA, warehouse));
		assertEquals(dec("6"), stock(productB, warehouse));
		// 3 of A lost at cost 5; 2 of B found at 60 / 6 each
		assertEquals(dec("15"), inventoryAmount("InventoryLossMaster", no));
		assertEquals(dec("20"), inventoryAmount("InventoryProfitMaster", no));

		// Discarding the count undoes both differences.
		assertTrue(json("/productStocking_discard.action", "id", id.toString()).getBoolean("operate"));
		assertEquals(dec("10"), stock(productA, warehouse));
		assertEquals(dec("4"), stock(productB, warehouse));
		// Only audited bills are summed, so zero here means no audited loss bill with this count's
		// number remains.
		assertEquals(dec("0"), inventoryAmount("InventoryLossMaster", no));
	}

	@Test
	public void countNeedsAWarehouseAndLines() throws Exception {
		// A count with no lines, and then one with a line but no warehouse.
		assertRefused(count(item("productStocking"), new Object[0][]));
		JSONObject noWarehouse = json("/productStocking_save.action", "data.item", item("productStocking"), "data.billDate",
				"2024-05-10", "data.employee.id", employee.toString(), "data.details[0].product.id", productA.toString(),
				"data.details[0].quantity", "1");
		assertRefused(noWarehouse);
	}

	// ---------------------------------------------------------------- serial numbers

	private Long serialProduct() {
		return inSession(session -> {
			// A third product with serial numbers turned on, named with the prefix so cleanup
			// removes it. It is linked to the shared unit, found by its name, at ratio 1.
			Product c = new Product(null, CostMethod.FIFO, tag + "C", tag + "productC");
			c.setUseSeriesNumber(true);
			Long id = (Long) session.save(c);
			ProductUnit pu = (ProductUnit) session.createQuery("from ProductUnit o where o.name=:n").setParameter("n", unit)
					.uniqueResult();
			ProductUnitRelation r = new ProductUnitRelation(c, pu);
			r.setBaseUnitRatio(1);
			session.save(r);
			return id;
		});
	}

	private List<Object[]> serials(String sn) {
		// Rows for one serial number as (warehouse id, state), in the order they were saved.
		return inSession(session -> session.createQuery("select o.warehouse.id, o.state from ProductSeriesNumber o"
				+ " where o.seriesNumber=:sn order by o.id").setParameter("sn", sn).list());
	}

	@Test
	public void serialNumberIsSavedExaminedListedAndTraced() throws Exception {
		Long c = serialProduct();
		String sn = tag + "SN1";
		// A serial number saved directly in the first warehouse with state 1.
		JSONObject saved = json("/productSeriesNumber_save.action", "data.product.id", c.toString(), "data.warehouse.id",
				warehouse.toString(), "data.seriesNumber", sn, "data.state", "1");
		assertEquals(sn, saved.getJSONObject("resultObj").getString("seriesNumber"));
		assertEquals(1, serials(sn).size());

		// Looked up with its own warehouse, the number is found and returned in resultObj.
		JSONObject inWarehouse = json("/productSeriesNumber_examineSeriesNumber.action", "seriesNumber", sn, "productId",
				c.toString(), "warehouseId", warehouse.toString());
		assertEquals(sn, inWarehouse.getJSONObject("resultObj").getString("seriesNumber"));
		// Looked up without a warehouse, an existing number makes operate false. An unknown number
		// gives true.
		JSONObject taken = json("/productSeriesNumber_examineSeriesNumber.action", "seriesNumber", sn, "productId",
				c.toString());
		assertFalse(taken.getBoolean("operate"));
		JSONObject free = json("/productSeriesNumber_examineSeriesNumber.action", "seriesNumber", tag + "free",
				"productId", c.toString());
		assertTrue(free.getBoolean("operate"));
		// Looked up in a warehouse that does not hold it, operate is false.
		JSONObject notHere = json("/productSeriesNumber_examineSeriesNumber.action", "seriesNumber", sn, "productId",
				c.toString(), "warehouseId", otherWarehouse.toString());
		assertFalse(notHere.getBoolean("operate"));

		// The list action filters on a JSON rule set. An exact match on the number returns one
		// row.
		JSONObject list = json("/productSeriesNumber_listjson.action", "filters",
				"{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"seriesNumber\",\"op\":\"eq\",\"data\":\"" + sn + "\"}]}");
		assertEquals(1, list.getJSONObject("resultObj").getJSONArray("rows").size());
		JSONObject traced = json("/productSeriesNumber_findProductSeriesNumberMaster.action", "seriesNumber", sn,
				"productId", c.toString());
		assertTrue(traced.toString(), traced.getBoolean("operate"));
	}

	@Test
	public void serialNumbersComeInWithThePurchaseMoveWithTheTransferAndAreNotTakenTwice() throws Exception {
		Long c = serialProduct();
		String s1 = tag + "X1", s2 = tag + "X2";
		// Two units bought with two serial numbers. Each number gets one row with state 1.
		purchase(new Object[][] { { c, "2", "5", s1 + "," + s2 } });
		assertEquals(1, serials(s1).size());
		assertEquals(1, ((Number) serials(s1).get(0)[1]).intValue());

		// Transferring one unit with s1 keeps its old row and adds a new one. The first row turns
		// to state -1, and the second holds s1 in the other warehouse with state 1.
		idOf(transfer("productTransferSame", warehouse, otherWarehouse, new Object[][] { { c, "1", "5" } },
				s1));
		List<Object[]> moved = serials(s1);
		assertEquals(2, moved.size());
		assertEquals(-1, ((Number) moved.get(0)[1]).intValue());
		assertEquals(otherWarehouse, moved.get(1)[0]);
		assertEquals(1, ((Number) moved.get(1)[1]).intValue());
		// the trace shows the purchase that brought it in (a row whose bill is not found is left out)
		JSONObject traced = json("/productSeriesNumber_findProductSeriesNumberMaster.action", "seriesNumber", s1,
				"productId", c.toString());
		assertTrue(traced.toString(), traced.toString().contains("采购进货"));

		// Buying s2 again while it is still in stock is refused. Of the 2 bought, 1 was
		// transferred, so 1 stays in the first warehouse.
		JSONObject twice = json("/productPurchase_save.action", purchaseParams(new Object[][] { { c, "1", "5", s2 } }));
		assertFalse(twice.toString(), twice.getBoolean("operate"));
		assertEquals(dec("1"), stock(c, warehouse));
	}

	@Test
	public void discardedTransfersPutTheirSerialNumbersBack() throws Exception {
		Long c = serialProduct();
		String s1 = tag + "Y1", s2 = tag + "Y2";
		purchase(new Object[][] { { c, "2", "5", s1 + "," + s2 } });
		// One transfer of each kind, each carrying one of the two numbers out of the first
		// warehouse.
		Long same = idOf(transfer("productTransferSame", warehouse, otherWarehouse, new Object[][] { { c, "1", "5" } }, s1));
		Long diff = idOf(transfer("productTransferDiff", warehouse, otherWarehouse, new Object[][] { { c, "1", "7" } }, s2));
		assertTrue(json("/productTransferSame_discard.action", "id", same.toString()).getBoolean("operate"));
		JSONObject discarded = json("/productTransferDiff_discard.action", "id", diff.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		for (String sn : new String[] { s1, s2 }) {
			// Each number's latest row must be back in the first warehouse with state 1.
			Object[] last = serials(sn).get(serials(sn).size() - 1);
			assertEquals(warehouse, last[0]);
			assertEquals(1, ((Number) last[1]).intValue());
		}
		// With both transfers discarded, both units are back in the first warehouse.
		assertEquals(dec("2"), stock(c, warehouse));
	}
}
