/*
 * Drives repair orders, retail bills, cashier shifts and the check-outs of both into deliveries
 * through their action URLs, then checks the rows written. setUpDataAndLogIn saves a tagged
 * customer, a fund account at 0, products A and B with 20 each in stock and a VIP card holding
 * 100, then logs in with the repair and retail save rights. removeData deletes the tag's rows
 * afterwards, bills before base data. Repair orders are created by takeIn and moved on by
 * setServiceState, while linkedBill writes deliveries and returns tied to them. sell posts retail
 * bills whose totals feed the retail check-out.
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
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.bill.ProductDeliveryMaster;
import cn.jalvelin.cd.domain.bill.ProductDeliveryReturnMaster;
import cn.jalvelin.cd.domain.bill.ProductRetailMaster;
import cn.jalvelin.cd.domain.bill.ProductServiceMaster;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.bill.RetailEmployeeWorkTable;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.state.ServiceState;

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
 * Retail bills with the cashier's shift and repair orders through their action URLs,
 * with the check-outs of both into deliveries, and the rules they rest on.
 */
public class RetailServiceBillsTest extends ActionTestBase {

	@Autowired
	private PssSettingService pssSettingService;

	/**
	 * Prefix of every name and number written, matched by removeData's like patterns; the last
	 * eight digits of nanoTime keep separate runs apart.
	 */
	private final String tag = "rs" + System.nanoTime() % 100000000L;

	private Long warehouse;
	private Long customer;
	private Long employee;
	private Long userId;
	private Long productA;
	private Long productB;
	private Long account;
	private Long vipCard;
	private String unit;

	@Before
	public void setUpDataAndLogIn() {
		inSession(session -> {
			User user = new User(tag, "x");
			userId = (Long) session.save(user);
			Employee e = new Employee(tag + "emp");
			e.setUser(user);
			employee = (Long) session.save(e);
			warehouse = (Long) session.save(new Warehouse(tag + "wh"));
			customer = (Long) session.save(new BusinessUnits(tag + "c", tag + "customer"));
			FundAccount fa = new FundAccount(tag + "cash", tag + "cash");
			// The account starts at 0, so its current amount after a sale or a check-out is
			// exactly the money taken in.
			fa.setCurrent(BigDecimal.ZERO);
			account = (Long) session.save(fa);
			unit = tag + "u";
			ProductUnit pu = new ProductUnit(unit, 1, 1);
			session.save(pu);
			Product a = new Product(null, CostMethod.FIFO, tag + "A", tag + "productA");
			Product b = new Product(null, CostMethod.FIFO, tag + "B", tag + "productB");
			// Neither product tracks series numbers.
			a.setUseSeriesNumber(false);
			b.setUseSeriesNumber(false);
			productA = (Long) session.save(a);
			productB = (Long) session.save(b);
			for (Product p : Arrays.asList(a, b)) {
				ProductUnitRelation r = new ProductUnitRelation(p, pu);
				r.setBaseUnitRatio(1);
				session.save(r);
				// Each product gets one stock row in the warehouse; stock() sums in minus out over
				// such rows and finds 20 before any check-out.
				ProductStockDetail in = new ProductStockDetail(1, new java.util.Date(), tag, 0L, 0L,
						session.get(Warehouse.class, warehouse), p, new BigDecimal("20"), new BigDecimal("200"));
				session.save(in);
			}
			VipCard card = new VipCard();
			card.setVipNo(tag + "vip");
			// The card holds 100, which each VIP payment lowers; the retail test takes it to 100 −
			// 20 = 80.
			card.setCurrentAmount(new BigDecimal("100"));
			card.setTotalAmount(BigDecimal.ZERO);
			vipCard = (Long) session.save(card);
			return null;
		});
		pssSettingService.listEnabledSettings();
		User user = inSession(session -> (User) session.get(User.class, userId));
		loginAs(user, Arrays.asList("productService_save", "productRetail_save"));
	}

	/** Removes this test's rows, bills first. */
	@After
	public void removeData() {
		inSession(session -> {
			// Bills are found through the test's employee and contacts through its unit, so rows
			// whose own names carry no tag are removed too.
			String bu = "(select b.id from BusinessUnits b where b.name like :t)";
			String wh = "(select w.id from Warehouse w where w.name like :t)";
			String emp = "(select e.id from Employee e where e.name like :t)";
			for (String hql : new String[] {
					"delete from ProductSeriesNumber o where o.warehouse.id in " + wh,
					"delete from ProductStockDetail o where o.warehouse.id in " + wh,
					"delete from ProductCommonDetail o where o.master.id in (select m.id from ProductCommonMaster m where m.employee.id in " + emp + ")",
					"delete from ProductCommonMaster o where o.employee.id in " + emp,
					"delete from ProductRetailDetail o where o.master.id in (select m.id from ProductRetailMaster m where m.employee.id in " + emp + ")",
					"delete from ProductRetailMaster o where o.employee.id in " + emp,
					"delete from RetailEmployeeWorkTable o where o.employee.id in " + emp,
					"delete from ProductServiceDetail o where o.master.id in (select m.id from ProductServiceMaster m where m.employee.id in " + emp + ")",
					"delete from ProductServiceDetail o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from ProductServiceMaster o where o.employee.id in " + emp,
					"delete from Contacts o where o.businessUnit.id in " + bu,
					"delete from VipCard o where o.vipNo like :t",
					"delete from ProductUnitRelation o where o.product.id in (select p.id from Product p where p.name like :t)",
					"delete from Product o where o.name like :t",
					"delete from ProductUnit o where o.name like :t",
					"delete from FundAccount o where o.name like :t",
					"delete from BusinessUnits o where o.name like :t",
					"delete from Warehouse o where o.name like :t",
					"delete from Employee o where o.name like :t",
					"delete from User o where o.name like :t" }) {
				// ProductServiceDetail is deleted both by master and by product, so lines on the
				// tagged products go whichever master holds them; details go before masters, and
				// bills before the products and people they point at.
				session.createQuery(hql).setParameter("t", tag + "%").executeUpdate();
			}
			return null;
		});
		pssSettingService.listEnabledSettings();
	}

	// ---------------------------------------------------------------- helpers

	private <T> T load(Class<T> type, Long id) {
		return inSession(session -> session.get(type, id));
	}

	private static BigDecimal dec(String v) {
		// Trailing zeros are stripped so that scale does not affect assertEquals.
		return new BigDecimal(v).stripTrailingZeros();
	}

	private static BigDecimal dec(BigDecimal v) {
		// Null counts as zero, and stripping makes 30.00 and dec("30") equal under
		// BigDecimal.equals.
		return v == null ? BigDecimal.ZERO : v.stripTrailingZeros();
	}

	private String item(String action) throws Exception {
		return json("/" + action + "_getItem.action").getString("resultObj");
	}

	private Long idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private static String errors(JSONObject r) {
		// Asserts that the save was not accepted (a missing operate counts as not accepted) and
		// answers the full response text for further checks.
		assertFalse(r.toString(), r.optBoolean("operate", false));
		return r.toString();
	}

	// ---------------------------------------------------------------- repair orders

	/** A new repair order taken in: a contact named only is created, the state is SERVICEING. */
	private List<String> repairParams(String item, String receiveTime, String serviceDays) {
		// A fixed repair order for one unit of product A for the customer; a caller varies only
		// the number, the receive date and the service days.
		return new ArrayList<String>(Arrays.asList("data.item", item, "data.billDate", "2024-05-06",
				"data.employee.id", employee.toString(), "data.product.id", productA.toString(),
				"data.contactsBusinessUnit.id", customer.toString(), "data.contactor.name", tag + "con",
				"data.contactorPhone", "13800000000", "data.quantity", "1", "data.ourCompanyService", "false",
				"data.receiveTime", receiveTime, "data.serviceDays", serviceDays, "data.memos", tag));
	}

	private Long takeIn(String receiveTime, String serviceDays, String... lines) throws Exception {
		// Extra name and value pairs, such as detail lines, are appended after the fixed ones.
		List<String> p = repairParams(item("productService"), receiveTime, serviceDays);
		p.addAll(Arrays.asList(lines));
		return idOf(json("/productService_save.action", p.toArray(new String[0])));
	}

	/** Saves the repair order with a new service state; the form sends the lines again (lines). */
	private JSONObject setServiceState(Long id, ServiceState state, String... lines) throws Exception {
		// The stored number and contact id are read back so the posted form carries them for this
		// order.
		ProductServiceMaster m = load(ProductServiceMaster.class, id);
		List<String> p = new ArrayList<String>(Arrays.asList("id", id.toString(), "data.id", id.toString(), "data.item",
				m.getItem(), "data.employee.id", employee.toString(), "data.product.id", productA.toString(),
				"data.contactsBusinessUnit.id", customer.toString(), "data.contactor.id",
				m.getContactor().getId().toString(), "data.quantity", "1", "data.receiveTime", "2024-05-06",
				"data.serviceDays", "3", "data.ourCompanyService", "false", "data.serviceState", state.name()));
		p.addAll(Arrays.asList(lines));
		return json("/productService_save.action", p.toArray(new String[0]));
	}

	/** A delivery (or return) tied to a repair order, with an open receivable. */
	private Long linkedBill(boolean delivery, Long serviceId, String arap, String paidArap) {
		// Written straight to the database, bypassing the actions; the repair order's needPay
		// comes from arap − paidArap, with a return counting as negative.
		return inSession(session -> {
			cn.jalvelin.cd.domain.bill.ProductCommonMaster m = delivery ? new ProductDeliveryMaster()
					: new ProductDeliveryReturnMaster();
			// D or R plus five digits of nanoTime keeps the numbers apart when a test writes
			// several bills.
			m.setItem(tag + (delivery ? "D" : "R") + System.nanoTime() % 100000);
			m.setBillDate(new java.util.Date());
			m.setEmployee(session.get(Employee.class, employee));
			m.setWarehouse(session.get(Warehouse.class, warehouse));
			m.setBusinessUnit(session.get(BusinessUnits.class, customer));
			m.setAmount(new BigDecimal(arap));
			m.setSubTotal(new BigDecimal(arap));
			m.setPaid(BigDecimal.ZERO);
			m.setArap(new BigDecimal(arap));
			m.setPaidArap(new BigDecimal(paidArap));
			m.setProductServiceMasterId(serviceId);
			return (Long) session.save(m);
		});
	}

	@Test
	public void repairOrderIsTakenInWithANewContact() throws Exception {
		String item = item("productService");
		// Repair order numbers carry the prefix FWXF.
		assertTrue(item, item.startsWith("FWXF"));
		Long id = idOf(json("/productService_save.action",
				repairParams(item, "2024-05-06", "3").toArray(new String[0])));
		ProductServiceMaster m = load(ProductServiceMaster.class, id);
		assertEquals(item, m.getItem());
		assertEquals(ServiceState.SERVICEING, m.getServiceState());
		// Only a name was posted for the contact, so a saved contact id shows that a new Contacts
		// row was made.
		assertNotNull(m.getContactor().getId());
		assertEquals(tag + "con", inSession(s -> s.get(cn.jalvelin.cd.domain.base.Contacts.class,
				m.getContactor().getId()).getName()));
		// the number just used is the last one: the next differs
		assertFalse(item.equals(item("productService")));

		// a repair order needs its product, contact's unit and a quantity
		String err = errors(json("/productService_save.action", "data.item", item("productService"),
				"data.employee.id", employee.toString(), "data.quantity", "0"));
		assertTrue(err, err.contains("actionErrors"));
		// the same number twice is refused
		err = errors(json("/productService_save.action", repairParams(item, "2024-05-06", "3").toArray(new String[0])));
		assertTrue(err, err.contains("actionErrors"));
	}

	@Test
	public void repairOrdersAreListedAndOverdueOnesFound() throws Exception {
		// Received on 2020-01-01 with 3 service days is long overdue; received today with 30 days
		// is not.
		Long overdue = takeIn("2020-01-01", "3");
		Long fresh = takeIn(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), "30");
		JSONObject page = json("/productService_listjson.action", "rows", "100", "page", "1");
		assertTrue(page.toString(), page.getBoolean("operate"));
		assertTrue(page.toString(), page.toString().contains(tag));

		JSONArray late = json("/productService_findServiceByServiceDays.action").getJSONArray("resultObj");
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < late.size(); i++)
			ids.add(late.getJSONObject(i).getLong("id"));
		assertTrue(ids.contains(overdue));
		assertFalse(ids.contains(fresh));
		// a finished repair is no longer overdue
		assertTrue(setServiceState(overdue, ServiceState.SERVICECOMPLETE).getBoolean("operate"));
		late = json("/productService_findServiceByServiceDays.action").getJSONArray("resultObj");
		// The id is searched with a comma after it, so "id":12, does not match an id such as 123.
		assertFalse(late.toString().contains("\"id\":" + overdue + ","));
	}

	@Test
	public void linkedDeliveriesAndReturnsOfARepairOrderAreShown() throws Exception {
		Long id = takeIn("2024-05-06", "3");
		// A delivery of 100 with 40 paid and a return of 30 with 10 paid, both tied to the order.
		linkedBill(true, id, "100", "40");
		linkedBill(false, id, "30", "10");

		JSONArray bills = json("/productService_findProductServiceMaster.action", "productServiceMasterId",
				id.toString()).getJSONArray("resultObj");
		assertEquals(2, bills.size());

		JSONArray infos = json("/productService_findBillBaseInfo.action", "productServiceMasterId", id.toString())
				.getJSONArray("resultObj");
		assertEquals(2, infos.size());
		BigDecimal needPay = BigDecimal.ZERO;
		for (int i = 0; i < infos.size(); i++)
			needPay = needPay.add(new BigDecimal(infos.getJSONObject(i).getString("needPay")));
		// delivery 100-40 = 60, return -(30-10) = -20
		assertEquals(dec("40"), dec(needPay));

		JSONObject master = json("/productService_findProductServiceMasterByDelivery.action",
				"productServiceMasterId", id.toString()).getJSONObject("resultObj");
		assertEquals(id.longValue(), master.getLong("id"));
	}

	@Test
	public void repairOrderIsCompletedOnlyWhenFinishedAndPaid() throws Exception {
		Long id = takeIn("2024-05-06", "3");
		// not finished yet
		errors(setServiceState(id, ServiceState.COMPLETE));
		assertEquals(ServiceState.SERVICEING, load(ProductServiceMaster.class, id).getServiceState());

		assertTrue(setServiceState(id, ServiceState.SERVICECOMPLETE).getBoolean("operate"));
		// The order is now finished, with a delivery of 50 of which nothing is paid.
		Long delivery = linkedBill(true, id, "50", "0");
		// finished but the linked delivery is not paid
		errors(setServiceState(id, ServiceState.COMPLETE));
		assertEquals(ServiceState.SERVICECOMPLETE, load(ProductServiceMaster.class, id).getServiceState());

		// Marks the delivery fully paid, so nothing is owed and COMPLETE is accepted.
		inSession(s -> s.createQuery("update ProductCommonMaster o set o.paidArap=o.arap where o.id=:id")
				.setParameter("id", delivery).executeUpdate());
		assertTrue(setServiceState(id, ServiceState.COMPLETE).getBoolean("operate"));
		assertEquals(ServiceState.COMPLETE, load(ProductServiceMaster.class, id).getServiceState());

		// a return owing the customer what its delivery owes us leaves nothing to pay
		Long netted = takeIn("2024-05-06", "3");
		assertTrue(setServiceState(netted, ServiceState.SERVICECOMPLETE).getBoolean("operate"));
		linkedBill(true, netted, "50", "0");
		linkedBill(false, netted, "50", "0");
		assertTrue(setServiceState(netted, ServiceState.COMPLETE).getBoolean("operate"));
	}

	@Test
	public void finishedRepairOrderIsCheckedOutIntoADelivery() throws Exception {
		// One line of product B: 2 × 15 = 30.
		String[] lines = { "data.details[0].product.id", productB.toString(), "data.details[0].productUnit", unit,
				"data.details[0].quantity", "2", "data.details[0].price", "15", "data.details[0].amount", "30",
				"data.details[0].subTotal", "30", "data.details[0].baseUnitRatio", "1", "data.details[0].orders", "0" };
		Long id = takeIn("2024-05-06", "3", lines);
		// The same line is sent again with the state change, and the count below shows that it
		// replaced the stored line rather than being added.
		assertTrue(setServiceState(id, ServiceState.SERVICECOMPLETE, lines).getBoolean("operate"));
		// the saved order holds just the posted line: the line it held is deleted, not left loose
		assertEquals(Long.valueOf(1), inSession(s -> s.createQuery("select count(*) from ProductServiceDetail d"
				+ " where d.product.id=:p", Long.class).setParameter("p", productB).uniqueResult()));

		// Checks the finished order out into a delivery from the warehouse, with the money going
		// into the account.
		JSONObject r = json("/productDelivery_checkoutForServiceMaster.action", "productServiceMasterId",
				id.toString(), "fundAccountID", account.toString(), "warehouseID", warehouse.toString());
		assertTrue(r.toString(), r.getBoolean("resultObj"));
		// Reads the delivery by this test's employee and warehouse; uniqueResult fails if more
		// than one exists.
		Object[] d = inSession(s -> (Object[]) s.createQuery("select m.amount, m.paid, m.businessUnit.id,"
				+ " (select sum(x.quantity) from ProductCommonDetail x where x.master=m), m.productServiceMasterId,"
				+ " m.arap, m.paidArap from ProductDeliveryMaster m where m.employee.id=:e and m.warehouse.id=:w")
				.setParameter("e", employee).setParameter("w", warehouse).uniqueResult());
		// An amount of 30, paid in full, for quantity 2, with arap and paidArap both 0.
		assertEquals(dec("30"), dec((BigDecimal) d[0]));
		assertEquals(dec("30"), dec((BigDecimal) d[1]));
		assertEquals(customer, d[2]);
		assertEquals(dec("2"), dec((BigDecimal) d[3]));
		// tied to the repair order, paid in full: no arap of its own
		assertEquals(id, d[4]);
		assertEquals(0, ((BigDecimal) d[5]).signum());
		assertEquals(0, ((BigDecimal) d[6]).signum());
		// the repair order shows the delivered line after its own
		JSONArray shown = json("/productService_findProductServiceMasterByDelivery.action", "productServiceMasterId",
				id.toString()).getJSONObject("resultObj").getJSONArray("details");
		assertEquals(shown.toString(), 2, shown.size());
		assertTrue(shown.toString(), shown.getJSONObject(1).getBoolean("isDelivery"));
		assertEquals(dec("2"), dec(new BigDecimal(shown.getJSONObject(1).getString("quantity"))));
		// the checkout delivery carries no advance: discarding it takes the money back out
		Long deliveryId = inSession(s -> (Long) s.createQuery("select m.id from ProductDeliveryMaster m"
				+ " where m.productServiceMasterId=:s").setParameter("s", id).uniqueResult());
		JSONObject discarded = json("/productDelivery_discard.action", "id", deliveryId.toString());
		assertTrue(discarded.toString(), discarded.getBoolean("operate"));
		// The account, which started at 0, is back at 0 after the discard.
		assertEquals(0, load(FundAccount.class, account).getCurrent().signum());

		// no repair order given: nothing is checked out
		r = json("/productDelivery_checkoutForServiceMaster.action", "fundAccountID", account.toString(),
				"warehouseID", warehouse.toString());
		assertFalse(r.getBoolean("resultObj"));
	}
	// ---------------------------------------------------------------- retail

	private String shift(String job) throws Exception {
		// Calls a shift action for this employee and warehouse and answers the message text in
		// resultObj.
		return json("/productRetail_" + job + ".action", "employeeId", employee.toString(), "warehouseId",
				warehouse.toString()).getString("resultObj");
	}

	private List<RetailEmployeeWorkTable> shifts() {
		// Every shift row of the test's employee, open or ended.
		return inSession(s -> s.createQuery("from RetailEmployeeWorkTable o where o.employee.id=:e", RetailEmployeeWorkTable.class)
				.setParameter("e", employee).list());
	}

	/** A retail bill of product A: qty at price, paid cash and from the VIP card. */
	private JSONObject sell(String qty, String price, String cash, String vip, String changeNote) throws Exception {
		// amount = qty × price; cash and vip are what the customer hands over, and changeNote is
		// the change given back.
		String amount = new BigDecimal(qty).multiply(new BigDecimal(price)).toString();
		List<String> p = new ArrayList<String>(Arrays.asList("data.item", item("productRetail"), "data.billDate",
				"2024-05-06", "data.warehouse.id", warehouse.toString(), "data.employee.id", employee.toString(),
				"data.businessUnit.id", customer.toString(), "data.amount", amount, "data.cashAmount", cash,
				"data.vipAmount", vip, "data.changeNote", changeNote, "data.discount", "0", "data.state", "AUDITED",
				"data.details[0].product.id", productA.toString(), "data.details[0].productUnit", unit,
				"data.details[0].quantity", qty, "data.details[0].price", price, "data.details[0].amount", amount,
				"data.details[0].gift", "false"));
		// The fund account is sent only when cash is paid, and the card only when part is paid by
		// VIP.
		if (new BigDecimal(cash).signum() != 0)
			p.addAll(Arrays.asList("data.fundAccount.id", account.toString()));
		if (new BigDecimal(vip).signum() != 0)
			p.addAll(Arrays.asList("data.vipCard.id", vipCard.toString(), "data.vipCard.vipNo", tag + "vip"));
		return json("/productRetail_save.action", p.toArray(new String[0]));
	}

	private BigDecimal stock(Long product) {
		return inSession(session -> {
			// Sums in minus out over the product's stock rows in the warehouse; a null sum, when
			// there are no rows, reads as 0.
			Object q = session.createQuery("select sum(o.inquantity - o.outquantity) from ProductStockDetail o"
					+ " where o.product.id=:p and o.warehouse.id=:w").setParameter("p", product)
					.setParameter("w", warehouse).uniqueResult();
			return dec((BigDecimal) q);
		});
	}

	@Test
	public void cashierShiftIsStartedOnceAndEndedOnce() throws Exception {
		// Each shift message is matched only by its fixed opening text; a second start leaves one
		// shift row, still working.
		assertTrue(shift("startWork").startsWith("\u5f00\u59cb\u4e0a\u73ed"));
		// a second start finds the open shift
		assertTrue(shift("startWork").startsWith("\u6b63\u5728\u4e0a\u73ed\u4e2d"));
		assertEquals(1, shifts().size());
		assertTrue(shifts().get(0).getWorking());

		// Ending closes that one row: working turns false and an end time is set.
		assertTrue(shift("endWork").startsWith("\u4e0b\u73ed\u6210\u529f"));
		List<RetailEmployeeWorkTable> rows = shifts();
		assertEquals(1, rows.size());
		assertFalse(rows.get(0).getWorking());
		assertNotNull(rows.get(0).getEndTime());
		// no open shift is left to end
		assertEquals("\u6ca1\u6709\u627e\u5230\u4e0a\u73ed\u8bb0\u5f55\uff01", shift("endWork"));
		assertEquals(1, shifts().size());
	}

	@Test
	public void retailBillIsSavedAndItsVipPartPaidFromTheCard() throws Exception {
		String item = item("productRetail");
		assertTrue(item, item.startsWith("LS"));
		// 2 x 25 = 50: 20 from the card, 40 cash given, 10 change
		Long id = idOf(sell("2", "25", "40", "20", "10"));
		ProductRetailMaster m = load(ProductRetailMaster.class, id);
		// The stored cash amount is 40 given − 10 change = 30, the card drops to 100 − 20 = 80,
		// and the account, starting from 0, shows the whole 50.
		assertEquals(dec("30"), dec(m.getCashAmount()));
		assertFalse(m.getCompleted());
		assertEquals(dec("80"), dec(load(VipCard.class, vipCard).getCurrentAmount()));
		assertEquals(dec("50"), dec(load(FundAccount.class, account).getCurrent()));
		// no stock leaves before the check-out
		assertEquals(dec("20"), stock(productA));

		// payments that do not add up to the amount are refused
		String err = errors(sell("2", "25", "10", "20", "0"));
		assertTrue(err, err.contains("actionErrors"));
		assertEquals(dec("80"), dec(load(VipCard.class, vipCard).getCurrentAmount()));
	}

	@Test
	public void openRetailBillsOfACashierAreListedAndSummed() throws Exception {
		// The first bill is 10 in cash; the second is 2 × 10 = 20, with 5 in cash and 15 from the
		// card.
		Long first = idOf(sell("1", "10", "10", "0", "0"));
		Long second = idOf(sell("2", "10", "5", "15", "0"));
		JSONArray open = json("/productRetail_findCheckOutByRetail.action", "employeeId", employee.toString(),
				"warehouseId", warehouse.toString()).getJSONArray("resultObj");
		assertEquals(2, open.size());

		JSONObject sum = json("/productRetail_findCheckOutByCount.action", "employeeId", employee.toString(),
				"warehouseId", warehouse.toString()).getJSONObject("resultObj");
		// Totals over both bills: amount 10 + 20 = 30, card 15, cash 10 + 5 = 15, and the ids
		// joined by a comma in save order.
		assertEquals(dec("30"), dec(sum.getString("amount")));
		assertEquals(dec("15"), dec(sum.getString("vipAmount")));
		assertEquals(dec("15"), dec(sum.getString("cashAmount")));
		assertEquals(first + "," + second, sum.getString("productRetailMasterID"));
	}

	@Test
	public void twoRetailBillsAreCheckedOutIntoOneDeliveryWithTheirStock() throws Exception {
		assertTrue(shift("startWork").startsWith("\u5f00\u59cb\u4e0a\u73ed"));
		// Both bills are paid from the card, 10 and 3 × 10 = 30, so the card goes from 100 to 60.
		Long first = idOf(sell("1", "10", "0", "10", "0"));
		Long second = idOf(sell("3", "10", "0", "30", "0"));
		assertEquals(dec("60"), dec(load(VipCard.class, vipCard).getCurrentAmount()));

		// The two ids, joined by a comma as the totals action gives them, go into one check-out.
		JSONObject r = json("/productDelivery_checkoutForRetail.action", "productRetailMasterID",
				first + "," + second, "fundAccountID", account.toString());
		assertTrue(r.toString(), r.getBoolean("resultObj"));
		List<Object[]> deliveries = inSession(s -> s.createQuery("select m.id, m.amount, m.state,"
				+ " (select sum(d.quantity) from ProductCommonDetail d where d.master=m) from ProductDeliveryMaster m"
				+ " where m.employee.id=:e", Object[].class).setParameter("e", employee).list());
		// One delivery covers both bills: amount 40, quantity 1 + 3 = 4, and stock 20 − 4 = 16.
		assertEquals(1, deliveries.size());
		assertEquals(dec("40"), dec((BigDecimal) deliveries.get(0)[1]));
		assertEquals(dec("4"), dec((BigDecimal) deliveries.get(0)[3]));
		// the delivery takes the stock out
		assertEquals(dec("16"), stock(productA));
		// the retail bills are closed: nothing is left to check out
		assertTrue(load(ProductRetailMaster.class, first).getCompleted());
		// After the check-out no open retail bills are left for this cashier.
		assertEquals(0, json("/productRetail_findCheckOutByRetail.action", "employeeId", employee.toString(),
				"warehouseId", warehouse.toString()).getJSONArray("resultObj").size());
		assertTrue(shift("endWork").startsWith("\u4e0b\u73ed\u6210\u529f"));
	}
}
