/*
 * Drives the VIP screens end to end through their action URLs. Each test logs in, builds what it
 * needs either through those URLs or directly in a Hibernate session, and calls the action under
 * test. It then checks both the JSON reply and the rows left in the database. The helpers share
 * three conventions. Request parameters are given as alternating name and value strings. A
 * successful save shows a true "operate" flag and the new row's id under "resultObj". A refusal
 * comes back either as "actionErrors" or as a false "operate" with a "message".
 */
package cn.jalvelin.cd.web.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service.ComboDao;
import cn.jalvelin.cd.domain.base.Combo;
import cn.jalvelin.cd.domain.base.ComboDetail;
import cn.jalvelin.cd.domain.base.Employee;
import cn.jalvelin.cd.domain.base.FundAccount;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.domain.bill.ComboPurchaseMaster;
import cn.jalvelin.cd.domain.bill.VipCardCharge;
import cn.jalvelin.cd.domain.bill.VipCardRegLoss;
import cn.jalvelin.cd.domain.bill.VipStock;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.util.state.State;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

/**
 * VIP types, VIP cards, combo details, combo purchases, card charges,
 * lost cards and VIP stock through their action URLs, and the rules these jobs rest on.
 * The test database is shared, so every name carries this run's tag.
 */
public class VipJobsTest extends ActionTestBase {

	/**
	 * Expected error texts are built from this bundle by text(), so the assertions follow the
	 * bundle's wording instead of repeating it.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");


	/** Unique in the shared database. */
	private final String tag = "V" + System.nanoTime();

	/**
	 * Injected by bean name. It is used only where a combo is inserted directly through the
	 * service rather than through an action.
	 */
	@Resource(name = "comboService")
	private ComboDao comboService;

	/**
	 * Runs before every test, so each action call below is made as the logged-in user "vipUser".
	 * The second argument is an empty list.
	 */
	@Before
	public void logIn() {
		loginAs(new User("vipUser", "x"), Collections.<String> emptyList());
	}

	/**
	 * Each argument that is itself a bundle key is replaced by its text, and any other argument is
	 * passed through as it is. For example, text("pss.exception.empty", "pss.model.name") puts the
	 * text of pss.model.name into {0} of the pss.exception.empty pattern. A missing main key makes
	 * getString throw MissingResourceException.
	 */
	private static String text(String key, String... argKeys) {
		Object[] args = new Object[argKeys.length];
		for (int i = 0; i < argKeys.length; i++) {
			args[i] = TEXTS.containsKey(argKeys[i]) ? TEXTS.getString(argKeys[i]) : argKeys[i];
		}
		return MessageFormat.format(TEXTS.getString(key), args);
	}

	/**
	 * The id is cast to Long, so the Object ids returned by idOf fit, but an Integer would throw
	 * ClassCastException. Hibernate's get returns null when no row has the id, which is what the
	 * delete checks rely on.
	 */
	private <T> T load(Class<T> type, Object id) {
		return inSession(session -> session.get(type, (Long) id));
	}

	/**
	 * The entity and property are joined into the HQL text, so they must be names known to the
	 * mapping. The prefix is bound as a parameter with "%" appended, so this counts rows whose
	 * property starts with the prefix.
	 */
	private long count(String entity, String property, String prefix) {
		return inSession(session -> (Long) session
				.createQuery("select count(o) from " + entity + " o where o." + property + " like :p")
				.setParameter("p", prefix + "%").uniqueResult());
	}

	/**
	 * Fails with the whole reply as the message when the save was refused. Otherwise it returns
	 * the saved row's id as a Long, boxed as Object.
	 */
	private Object idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	/**
	 * Compares with compareTo rather than equals, so the scale is ignored. For example, "50"
	 * matches a stored 50.00, which BigDecimal.equals would reject.
	 */
	private static void assertAmount(String expected, BigDecimal actual) {
		assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(actual));
	}

	private Object vipType(String name) throws Exception {
		return idOf(json("/vipType_save.action", "data.name", name, "data.discount", "0.9"));
	}

	/**
	 * The card number and type id come first, and the extra name and value pairs in "more" are
	 * appended after them. "more" therefore needs an even length.
	 */
	private JSONObject saveCard(Object typeId, String vipNo, String... more) throws Exception {
		String[] params = new String[4 + more.length];
		params[0] = "data.vipNo";
		params[1] = vipNo;
		params[2] = "data.vipType.id";
		params[3] = typeId.toString();
		System.arraycopy(more, 0, params, 4, more.length);
		return json("/vipCard_save.action", params);
	}

	// ---------------------------------------------------------------- VIP types

	@Test
	public void vipTypesAreSavedListedEditedAndDeleted() throws Exception {
		// Silver is saved without a discount, which the check below reads back as zero.
		Object gold = vipType(tag + "Gold");
		Object silver = idOf(json("/vipType_save.action", "data.name", tag + "Silver"));

		// "cn" searches names that contain the tag, and sorting by name ascending puts Gold before
		// Silver.
		JSONObject page = json("/vipType_listjson.action", "searchField", "name", "searchOper", "cn",
				"searchString", tag, "sidx", "name", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		assertEquals(tag + "Gold", page.getJSONArray("rows").getJSONObject(0).getString("name"));
		// an empty discount is kept as zero
		assertAmount("0", load(VipType.class, silver).getDiscount());

		// The edit sends the id both as the action's "id" and as data.id.
		JSONObject edited = json("/vipType_save.action", "id", gold.toString(), "data.id", gold.toString(),
				"data.name", tag + "Platinum", "data.discount", "0.8");
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		assertAmount("0.8", load(VipType.class, gold).getDiscount());
		assertEquals(tag + "Platinum",
				json("/vipType_viewData.action", "id", gold.toString()).getJSONObject("resultObj").getString("name"));

		assertTrue(json("/vipType_delete.action", "id", silver.toString()).getBoolean("operate"));
		assertNull(load(VipType.class, silver));
		assertEquals(1L, count("VipType", "name", tag));
	}

	@Test
	public void vipTypeWithoutNameOrWithATakenNameIsRefused() throws Exception {
		vipType(tag + "Gold");

		// A blank name is caught by validation and reported in actionErrors. A taken name passes
		// validation and is refused by the save itself, with operate false and a message.
		JSONArray empty = json("/vipType_save.action", "data.name", "").getJSONArray("actionErrors");
		JSONObject taken = json("/vipType_save.action", "data.name", tag + "Gold");

		assertEquals(text("pss.exception.empty", "pss.model.name"), empty.getString(0));
		assertFalse(taken.getBoolean("operate"));
		assertEquals(text("pss.exception.exist", "pss.viptype"), taken.getString("message"));
		// Only the first Gold was stored.
		assertEquals(1L, count("VipType", "name", tag));
	}

	// ---------------------------------------------------------------- VIP cards

	@Test
	public void vipCardsAreSavedListedEditedAndDeletedKeepingTheirBalances() throws Exception {
		Object type = vipType(tag + "Gold");
		Object first = idOf(saveCard(type, tag + "001", "data.password", "123", "data.currentAmount", "50",
				"data.state", "1"));
		// This second card is saved without a balance.
		idOf(saveCard(type, tag + "002", "data.password", "456", "data.state", "1"));

		// Sorted by card number ascending, so the 001 card is the first row. The row carries its
		// VIP type nested as an object.
		JSONObject page = json("/vipCard_listjson.action", "searchField", "vipNo", "searchOper", "cn",
				"searchString", tag, "sidx", "vipNo", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		JSONObject row = page.getJSONArray("rows").getJSONObject(0);
		assertEquals(tag + "001", row.getString("vipNo"));
		assertEquals(tag + "Gold", row.getJSONObject("vipType").getString("name"));
		VipCard stored = load(VipCard.class, first);
		// The password is stored as PasswordUtils.encrypt of the entered value, so the check runs
		// the same function on "123".
		assertEquals(PasswordUtils.encrypt("123"), stored.getPassword());
		assertAmount("50", stored.getCurrentAmount());
		// Points were never sent and read back as zero.
		assertAmount("0", stored.getTotalPoints());

		// the edit form cannot change the balances: they stay as stored
		JSONObject edited = saveCard(type, tag + "001A", "id", first.toString(), "data.id", first.toString(),
				"data.currentAmount", "999", "data.memos", "moved");
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		stored = load(VipCard.class, first);
		assertEquals(tag + "001A", stored.getVipNo());
		assertEquals("moved", stored.getMemos());
		assertAmount("50", stored.getCurrentAmount());

		assertTrue(json("/vipCard_delete.action", "id", first.toString()).getBoolean("operate"));
		assertNull(load(VipCard.class, first));
		assertEquals(1L, count("VipCard", "vipNo", tag));
	}

	@Test
	public void vipCardWithoutNumberOrTypeOrWithATakenNumberIsRefused() throws Exception {
		Object type = vipType(tag + "Gold");
		idOf(saveCard(type, tag + "001"));

		// Neither a number nor a type is sent. Both errors come back, number first and then type.
		JSONArray empty = json("/vipCard_save.action", "data.vipNo", "").getJSONArray("actionErrors");
		JSONObject taken = saveCard(type, tag + "001");

		assertEquals(2, empty.size());
		assertEquals(text("pss.exception.empty", "pss.vipno"), empty.getString(0));
		assertEquals(text("pss.exception.empty", "pss.viptype"), empty.getString(1));
		assertFalse(taken.getBoolean("operate"));
		assertEquals(text("pss.exception.exist", "pss.vipcard"), taken.getString("message"));
		assertEquals(1L, count("VipCard", "vipNo", tag));
	}

	@Test
	public void passwordIsChangedOnTheSameCardOnlyWithTheRightOldPassword() throws Exception {
		Object type = vipType(tag + "Gold");
		Object card = idOf(saveCard(type, tag + "001", "data.password", "old", "data.currentAmount", "30"));

		// A wrong old password is refused with a literal message, and the stored hash stays that
		// of "old".
		JSONObject wrong = json("/vipCard_changePassword.action", "vipCardId", card.toString(), "oldPassword",
				"guess", "newPassword", "new");
		assertFalse(wrong.getBoolean("operate"));
		assertEquals("原始密码错误", wrong.getString("message"));
		assertEquals(PasswordUtils.encrypt("old"), load(VipCard.class, card).getPassword());

		JSONObject changed = json("/vipCard_changePassword.action", "vipCardId", card.toString(), "oldPassword",
				"old", "newPassword", "new");
		assertTrue(changed.toString(), changed.getBoolean("operate"));
		VipCard stored = load(VipCard.class, card);
		assertEquals(PasswordUtils.encrypt("new"), stored.getPassword());
		// Changing the password leaves the balance untouched.
		assertAmount("30", stored.getCurrentAmount());
		assertEquals(1L, count("VipCard", "vipNo", tag));
	}

	@Test
	public void cardsRunningOutWithinTheSettingsDaysAreListed() throws Exception {
		Object type = vipType(tag + "Gold");
		idOf(saveCard(type, tag + "Soon", "data.validDate", LocalDate.now().plusDays(3).toString()));
		idOf(saveCard(type, tag + "Today", "data.validDate", LocalDate.now().toString()));
		idOf(saveCard(type, tag + "Later", "data.validDate", LocalDate.now().plusDays(30).toString()));
		idOf(saveCard(type, tag + "Gone", "data.validDate", LocalDate.now().minusDays(1).toString()));

		Set<String> listed = overdueCards();
		settings.put("overdueVipCardNotification", "40");
		Set<String> byFortyDays = overdueCards();

		assertEquals(new HashSet<String>(java.util.Arrays.asList(tag + "Soon", tag + "Today")), listed);
		assertEquals(3, byFortyDays.size());
	}

	/**
	 * The overdue list spans the whole shared database, so only this run's card numbers are kept.
	 */
	private Set<String> overdueCards() throws Exception {
		JSONArray rows = json("/vipCard_findVipCardListByOverdue.action").getJSONArray("resultObj");
		Set<String> mine = new HashSet<String>();
		for (int i = 0; i < rows.size(); i++) {
			String no = rows.getJSONObject(i).getString("vipNo");
			if (no.startsWith(tag)) {
				mine.add(no);
			}
		}
		return mine;
	}

	// ---------------------------------------------------------------- combo details

	/** A product with a unit of its own, ratio base units to one of it. */
	private Long product(String name, String unitName, int ratio) {
		return inSession(session -> {
			Product product = new Product();
			product.setName(name);
			product.setItem(name);
			session.save(product);
			ProductUnit unit = new ProductUnit(unitName);
			session.save(unit);
			ProductUnitRelation relation = new ProductUnitRelation(product, unit);
			relation.setBaseUnitRatio(ratio);
			session.save(relation);
			return product.getId();
		});
	}

	/** A combo for this VIP type (null: any), at this price and with these points. */
	private Long combo(String name, Object typeId, String price, String points) {
		return inSession(session -> {
			Combo combo = new Combo();
			combo.setName(name);
			combo.setPrice(new BigDecimal(price));
			combo.setPoints(new BigDecimal(points));
			combo.setVipType(typeId == null ? null : session.get(VipType.class, (Long) typeId));
			combo.setState(1);
			return (Long) session.save(combo);
		});
	}

	/**
	 * The unit is passed by name, not by id. The first eight entries fix combo, product, unit and
	 * quantity, and the extra pairs follow them.
	 */
	private JSONObject saveDetail(Object comboId, Object productId, String unit, String quantity, String... more)
			throws Exception {
		String[] params = new String[8 + more.length];
		String[] first = { "data.combo.id", comboId.toString(), "data.product.id", productId.toString(),
				"data.productUnit", unit, "data.quantity", quantity };
		System.arraycopy(first, 0, params, 0, 8);
		System.arraycopy(more, 0, params, 8, more.length);
		return json("/comboDetail_save.action", params);
	}

	@Test
	public void comboDetailsAreSavedWithTheirUnitRatioListedByComboEditedAndDeleted() throws Exception {
		// The second combo exists so that listing by combo id can be seen to leave out its line.
		Long combo = combo(tag + "Combo", null, "100", "10");
		Long other = combo(tag + "Other", null, "10", "0");
		Long tea = product(tag + "Tea", tag + "box", 6);
		Long cup = product(tag + "Cup", tag + "piece", 1);

		// Only the tea line gets a price, an amount and valid days. The cup line is left with an
		// empty price.
		Object teaLine = idOf(saveDetail(combo, tea, tag + "box", "2", "data.price", "30", "data.amount", "60",
				"data.validDays", "30"));
		Object cupLine = idOf(saveDetail(combo, cup, tag + "piece", "4"));
		idOf(saveDetail(other, cup, tag + "piece", "1"));

		JSONArray lines = json("/comboDetail_listjson.action", "comboId", combo.toString()).getJSONArray("resultObj");
		assertEquals(2, lines.size());
		// listall returns details from every combo in the database, so only the lines belonging to
		// this combo are counted.
		JSONArray all = json("/comboDetail_listall.action").getJSONArray("resultObj");
		int ofCombo = 0;
		for (int i = 0; i < all.size(); i++) {
			// getLong returns a long that autoboxes to Long, so equals compares it by value with
			// the combo id.
			ofCombo += combo.equals(all.getJSONObject(i).getJSONObject("combo").getLong("id")) ? 1 : 0;
		}
		assertEquals(2, ofCombo);
		ComboDetail stored = load(ComboDetail.class, teaLine);
		// The ratio 6 was not sent with the detail. It is taken from the tea's relation to the
		// "box" unit.
		assertEquals(Integer.valueOf(6), stored.getBaseUnitRatio());
		assertAmount("2", stored.getQuantity());
		assertAmount("60", stored.getAmount());
		// an empty price is kept as zero
		assertAmount("0", load(ComboDetail.class, cupLine).getPrice());

		// The edit resends the whole line with quantity 3 and amount 90, keyed by the line's id.
		JSONObject edited = saveDetail(combo, tea, tag + "box", "3", "id", teaLine.toString(), "data.id",
				teaLine.toString(), "data.price", "30", "data.amount", "90");
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		assertAmount("3", load(ComboDetail.class, teaLine).getQuantity());

		assertTrue(json("/comboDetail_delete.action", "id", teaLine.toString()).getBoolean("operate"));
		assertNull(load(ComboDetail.class, teaLine));
		assertEquals(1, json("/comboDetail_listjson.action", "comboId", combo.toString()).getJSONArray("resultObj")
				.size());
	}

	@Test
	public void comboDetailWithoutComboOrProductOrWithAnUnknownUnitIsRefused() throws Exception {
		Long combo = combo(tag + "Combo", null, "100", "10");
		Long tea = product(tag + "Tea", tag + "box", 6);

		// With only a quantity sent, both the combo and product errors come back, in that order.
		JSONArray empty = json("/comboDetail_save.action", "data.quantity", "1").getJSONArray("actionErrors");
		// "crate" was never related to the tea, so the unit is refused with a literal message.
		JSONArray unknownUnit = saveDetail(combo, tea, tag + "crate", "1").getJSONArray("actionErrors");

		assertEquals(2, empty.size());
		assertEquals(text("pss.exception.empty", "pss.combo"), empty.getString(0));
		assertEquals(text("pss.exception.empty", "pss.product"), empty.getString(1));
		assertEquals("该单位已不存在，请检查", unknownUnit.getString(0));
		// None of the refused saves left a line on the combo.
		assertEquals(0L, (long) inSession(s -> (Long) s
				.createQuery("select count(d) from ComboDetail d where d.combo.id = :id").setParameter("id", combo)
				.uniqueResult()));
	}

	@Test
	public void comboWithATakenNameIsRefusedAndZeroValidDaysMeanUnlimited() throws Exception {
		// Goes through the service inside a request session instead of an action. The first insert
		// carries one line with zero valid days.
		Long tea = product(tag + "Tea", tag + "box", 6);
		Combo combo = new Combo();
		combo.setName(tag + "Combo");
		ComboDetail line = new ComboDetail();
		line.setProduct(new Product(tea));
		line.setValidDays(0);
		combo.getDetails().add(line);
		Long id = inRequestSession(() -> comboService.insert(combo));
		Combo same = new Combo();
		same.setName(tag + "Combo");

		// A second combo with the same name must throw MessageException keyed pss.exception.exist.
		// fail() catches the case where nothing is thrown.
		try {
			inRequestSession(() -> comboService.insert(same));
			fail("not refused");
		} catch (MessageException e) {
			assertEquals("pss.exception.exist", e.getMessageKey());
		}
		// findByCode, given the combo's name, finds the stored combo.
		assertEquals(tag + "Combo", comboService.findByCode(tag + "Combo").getName());
		assertEquals(1L, count("Combo", "name", tag));
		// Zero valid days are stored as null, meaning no time limit. The lazy details list is read
		// inside the session so it can still load.
		assertNull(inSession(s -> s.get(Combo.class, id).getDetails().get(0).getValidDays()));
	}

	// ---------------------------------------------------------------- the bills: shared set-up

	private final String today = LocalDate.now().toString();

	/**
	 * Active (state 1) and named with the tag. The loss listing test checks this name.
	 */
	private Long employee() {
		return inSession(session -> {
			Employee e = new Employee(tag + "Emp");
			e.setState(1);
			return (Long) session.save(e);
		});
	}

	/**
	 * The account's current balance is what charges move. The check reads it back through fund().
	 */
	private Long fundAccount(String current) {
		return inSession(session -> {
			FundAccount account = new FundAccount(tag + "Cash", "");
			account.setCurrent(new BigDecimal(current));
			account.setState(1);
			return (Long) session.save(account);
		});
	}

	/** A card of this type with this balance, valid until validDate (null: for ever), in state 1. */
	private Long card(String vipNo, Object typeId, String balance, LocalDate validDate) throws Exception {
		String[] params = { "data.password", "1", "data.currentAmount", balance, "data.state", "1" };
		if (validDate != null) {
			params = Arrays.copyOf(params, params.length + 2);
			params[params.length - 2] = "data.validDate";
			params[params.length - 1] = validDate.toString();
		}
		return (Long) idOf(saveCard(typeId, vipNo, params));
	}

	/**
	 * pointsBaseAutoUpdate acts as the type's level. A card may buy a combo whose type has a level
	 * no higher than its own type's level. For example, a Gold 100 card may buy a Silver 10 combo,
	 * but not the other way round.
	 */
	private Long vipTypeWithLevel(String name, String level) throws Exception {
		return (Long) idOf(json("/vipType_save.action", "data.name", name, "data.pointsBaseAutoUpdate", level));
	}

	private BigDecimal balance(Long card) {
		return load(VipCard.class, card).getCurrentAmount();
	}

	/**
	 * Asks the bill's action for its next bill number. The tests check that it is a fixed prefix
	 * followed by eight digits and then four.
	 */
	private String item(String bill) throws Exception {
		return json("/" + bill + "_getItem.action").getString("resultObj");
	}

	// ---------------------------------------------------------------- combo purchases

	/** Tea (box of 6, bag of 1) and cup (piece); the combo holds 2 boxes of tea for 30 days and 4 cups. */
	private Long teaCombo(Object typeId) throws Exception {
		Long combo = combo(tag + "TeaSet", typeId, "100", "10");
		Long tea = product(tag + "Tea", tag + "box", 6);
		inSession(session -> {
			ProductUnit bag = new ProductUnit(tag + "bag");
			session.save(bag);
			ProductUnitRelation base = new ProductUnitRelation(session.get(Product.class, tea), bag);
			base.setBaseUnitRatio(1);
			return session.save(base);
		});
		Long cup = product(tag + "Cup", tag + "piece", 1);
		idOf(saveDetail(combo, tea, tag + "box", "2", "data.price", "30", "data.amount", "60", "data.validDays", "30"));
		idOf(saveDetail(combo, cup, tag + "piece", "4", "data.price", "10", "data.amount", "40"));
		return combo;
	}

	/**
	 * A single detail line whose amount equals the header amount, so the totals agree unless a
	 * test overrides them. Extra pairs such as a state are appended at the end.
	 */
	private JSONObject buyCombo(Long card, Long employee, Long combo, String quantity, String amount, String... more)
			throws Exception {
		String[] params = { "data.item", item("comboPurchase"), "data.billDate", today, "data.vipCard.id",
				card.toString(), "data.employee.id", employee.toString(), "data.amount", amount,
				"data.details[0].combo.id", combo.toString(), "data.details[0].quantity", quantity,
				"data.details[0].amount", amount };
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return json("/comboPurchase_save.action", all);
	}

	/**
	 * uniqueResult throws when more than one row matches, so this also checks that a card holds
	 * one stock row per product.
	 */
	private VipStock stockOf(Long card, String productName) {
		return inSession(session -> (VipStock) session
				.createQuery("from VipStock o where o.vipCard.id = :c and o.product.name = :p").setParameter("c", card)
				.setParameter("p", productName).uniqueResult());
	}

	@Test
	public void comboPurchaseTakesTheCardsMoneyAndAddsTheComboToItsStock() throws Exception {
		// The card's type is level 100 and the combo's type is level 10, so the level rule lets
		// this card buy the combo.
		Long type = vipTypeWithLevel(tag + "Gold", "100");
		Long card = card(tag + "001", type, "500", LocalDate.now().plusDays(60));
		Long employee = employee();
		Long combo = teaCombo(vipTypeWithLevel(tag + "Silver", "10"));

		String item = item("comboPurchase");
		assertTrue(item, item.matches("TCGM\\d{8}\\d{4}"));
		// Buying 2 combos at 100 each.
		Object first = idOf(buyCombo(card, employee, combo, "2", "200"));

		// 500 - 200 = 300. The total spent rises by 200, and the points by 2 × 10 = 20.
		assertAmount("300", balance(card));
		VipCard stored = load(VipCard.class, card);
		assertAmount("200", stored.getTotalAmount());
		assertAmount("20", stored.getCurrentPoints());
		VipStock tea = stockOf(card, tag + "Tea");
		// 2 combos of 2 boxes of 6
		assertAmount("24", tea.getCurrentQuantity());
		// Tea: 2 combos × 2 boxes × 6 = 24 bags, worth 2 × 60 = 120. It expires 30 days from today
		// because of the line's valid days.
		assertAmount("120", tea.getCurrentAmount());
		assertEquals(tag + "bag", tea.getProductUnit());
		assertEquals(LocalDate.now().plusDays(30).toString(),
				new java.sql.Date(tea.getInvalidDate().getTime()).toLocalDate().toString());
		VipStock cups = stockOf(card, tag + "Cup");
		// Cups: 2 × 4 = 8, and no valid days means no invalid date.
		assertAmount("8", cups.getCurrentQuantity());
		assertNull(cups.getInvalidDate());
		// A purchase saved without a state is audited straight away.
		assertEquals(State.AUDITED, load(ComboPurchaseMaster.class, first).getState());

		// a purchase saved as new moves nothing until it is audited, and then adds to the same stock
		Object second = idOf(buyCombo(card, employee, combo, "1", "100", "data.state", "NEW"));
		assertAmount("300", balance(card));
		assertTrue(json("/comboPurchase_audit.action", "id", second.toString()).getBoolean("operate"));
		// Auditing takes the 100 and adds 12 bags, so 24 + 12 = 36, and the tea stays a single
		// row.
		assertAmount("200", balance(card));
		assertAmount("36", stockOf(card, tag + "Tea").getCurrentQuantity());
		assertEquals(1L, (long) inSession(s -> (Long) s
				.createQuery("select count(o) from VipStock o where o.vipCard.id = :c and o.product.name = :p")
				.setParameter("c", card).setParameter("p", tag + "Tea").uniqueResult()));

		// discarding a purchase changes its state only: the service takes nothing back
		assertTrue(json("/comboPurchase_discard.action", "id", second.toString()).getBoolean("operate"));
		assertEquals(State.DISCARD, load(ComboPurchaseMaster.class, second).getState());
		assertAmount("200", balance(card));
	}

	@Test
	public void comboPurchaseAboveTheBalanceOnAnExpiredCardOrAboveTheCardsLevelIsRefused() throws Exception {
		// The combo belongs to Gold (100). "Poor" has only 50 against a price of 100, "Old"
		// expired yesterday, and "Low" is a Silver 10 card below the combo's level.
		Long gold = vipTypeWithLevel(tag + "Gold", "100");
		Long silver = vipTypeWithLevel(tag + "Silver", "10");
		Long poor = card(tag + "Poor", gold, "50", null);
		Long expired = card(tag + "Old", gold, "500", LocalDate.now().minusDays(1));
		Long low = card(tag + "Low", silver, "500", null);
		Long employee = employee();
		Long combo = teaCombo(gold);

		JSONObject aboveBalance = buyCombo(poor, employee, combo, "1", "100");
		JSONObject expiredCard = buyCombo(expired, employee, combo, "1", "100");
		JSONObject lowLevel = buyCombo(low, employee, combo, "1", "100");
		// The header says 90 while the detail says 100, so the totals do not match.
		JSONArray mismatch = json("/comboPurchase_save.action", "data.item", item("comboPurchase"), "data.billDate",
				today, "data.vipCard.id", low.toString(), "data.employee.id", employee.toString(), "data.amount", "90",
				"data.details[0].combo.id", combo.toString(), "data.details[0].quantity", "1",
				"data.details[0].amount", "100").getJSONArray("actionErrors");
		// A bill with no detail lines at all.
		JSONArray noDetail = json("/comboPurchase_save.action", "data.item", item("comboPurchase"), "data.billDate",
				today, "data.vipCard.id", poor.toString(), "data.employee.id", employee.toString())
				.getJSONArray("actionErrors");

		// The balance, expiry and level refusals come back as a message from the save. The
		// mismatch and no-detail cases come back as actionErrors.
		assertEquals(text("pss.exception.vipcard", "pss.notenough"), aboveBalance.getString("message"));
		assertEquals(text("pss.exception.state", "pss.vipcard"), expiredCard.getString("message"));
		assertEquals(text("pss.exception.vipcard", "pss.levelnotenough"), lowLevel.getString("message"));
		assertEquals(text("pss.exception.noteq", "pss.detail.total", "pss.amount"), mismatch.getString(0));
		assertEquals(text("pss.exception.empty", "pss.detail"), noDetail.getString(0));
		// The refused bills took nothing from the cards, and none was stored for this run's cards.
		assertAmount("50", balance(poor));
		assertAmount("500", balance(low));
		assertEquals(0L, (long) inSession(s -> (Long) s
				.createQuery("select count(o) from ComboPurchaseMaster o where o.vipCard.vipNo like :t")
				.setParameter("t", tag + "%").uniqueResult()));
	}

	// ---------------------------------------------------------------- card charges

	private JSONObject charge(Long card, Long employee, Long account, String chargeAmount, String receiveAmount,
			String... more) throws Exception {
		// chargeAmount is what the card gains. receiveAmount is the cash that goes into the fund
		// account.
		String[] params = { "data.item", item("vipCardCharge"), "data.billDate", today, "data.vipCard.id",
				card.toString(), "data.employee.id", employee.toString(), "data.fundAccount.id", account.toString(),
				"data.chargeAmount", chargeAmount, "data.receiveAmount", receiveAmount };
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return json("/vipCardCharge_save.action", all);
	}

	private BigDecimal fund(Long account) {
		return load(FundAccount.class, account).getCurrent();
	}

	@Test
	public void chargeMovesTheBalanceOnceWhenAuditedAndBackWhenDiscarded() throws Exception {
		Long card = card(tag + "001", vipType(tag + "Gold"), "50", null);
		Long employee = employee();
		Long account = fundAccount("1000");

		String item = item("vipCardCharge");
		assertTrue(item, item.matches("HYCZ\\d{8}\\d{4}"));
		// Charging 120 for 100 received moves the card from 50 to 170 and the fund from 1000 to
		// 1100.
		JSONObject saved = charge(card, employee, account, "120", "100");
		Object first = idOf(saved);
		assertEquals(tag + "001", saved.getJSONObject("resultObj").getJSONObject("vipCard").getString("vipNo"));
		assertAmount("170", balance(card));
		assertAmount("1100", fund(account));
		assertTrue(load(VipCardCharge.class, first).getItem().startsWith("HYCZ"));

		// A charge saved as NEW moves nothing. Its audit adds 30 (170 to 200), and a second audit
		// of the same bill is refused without moving the balance again.
		Object second = idOf(charge(card, employee, account, "30", "30", "data.state", "NEW"));
		assertAmount("170", balance(card));
		assertTrue(json("/vipCardCharge_audit.action", "id", second.toString()).getBoolean("operate"));
		assertAmount("200", balance(card));
		JSONObject again = json("/vipCardCharge_audit.action", "id", second.toString());
		assertFalse(again.getBoolean("operate"));
		assertAmount("200", balance(card));
		// The fund shows 1100 + 30 = 1130.
		assertAmount("1130", fund(account));

		// Discarding the audited first charge takes back both of its amounts. The card goes from
		// 200 - 120 = 80, and the fund from 1130 - 100 = 1030.
		assertTrue(json("/vipCardCharge_discard.action", "id", first.toString()).getBoolean("operate"));
		assertEquals(State.DISCARD, load(VipCardCharge.class, first).getState());
		assertAmount("80", balance(card));
		assertAmount("1030", fund(account));

		// a charge discarded before it was audited has nothing to take back
		Object third = idOf(charge(card, employee, account, "10", "10", "data.state", "NEW"));
		assertTrue(json("/vipCardCharge_discard.action", "id", third.toString()).getBoolean("operate"));
		assertAmount("80", balance(card));
		assertAmount("1030", fund(account));
	}

	@Test
	public void chargeOnAnInactiveCardOrWithANegativeAmountIsRefused() throws Exception {
		Object type = vipType(tag + "Gold");
		Long card = card(tag + "001", type, "50", null);
		// A card saved in state 0 counts as inactive for charges.
		Long lost = (Long) idOf(saveCard(type, tag + "002", "data.state", "0"));
		Long employee = employee();
		Long account = fundAccount("0");

		JSONArray inactive = charge(lost, employee, account, "10", "10").getJSONArray("actionErrors");
		// A negative charge amount is reported under the "empty" message for the charge amount.
		JSONArray negative = charge(card, employee, account, "-10", "10").getJSONArray("actionErrors");
		// Sent without a card.
		JSONArray noCard = json("/vipCardCharge_save.action", "data.item", "x", "data.employee.id",
				employee.toString(), "data.chargeAmount", "1", "data.receiveAmount", "1").getJSONArray("actionErrors");

		assertEquals(text("pss.exception.state", "pss.vipcard"), inactive.getString(0));
		assertEquals(text("pss.exception.empty", "pss.vipcard.chargeamount"), negative.getString(0));
		assertEquals(text("pss.exception.empty", "pss.vipcard"), noCard.getString(0));
		// None of the refused charges moved the card or the account.
		assertAmount("50", balance(card));
		assertAmount("0", fund(account));
	}

	// ---------------------------------------------------------------- lost cards

	private JSONObject regLoss(Long card, Long employee, Integer opType, String... more) throws Exception {
		String[] params = { "data.vipCard.id", card.toString(), "data.employee.id", employee.toString(),
				"data.opType", opType.toString() };
		String[] all = Arrays.copyOf(params, params.length + more.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		return json("/vipCardRegLoss_save.action", all);
	}

	@Test
	public void lostCardIsDisabledAndReplacedByANewNumberAndListedWithItsCard() throws Exception {
		Object type = vipType(tag + "Gold");
		Long card = card(tag + "001", type, "80", null);
		Long employee = employee();

		// Reporting the loss sets the card's state to 0.
		idOf(regLoss(card, employee, VipCardRegLoss.REGLOSS, "data.memos", "lost on the bus"));
		assertEquals(Integer.valueOf(0), load(VipCard.class, card).getState());
		// The replacement renames the same card row, sets it back to state 1 and keeps its balance
		// of 80.
		idOf(regLoss(card, employee, VipCardRegLoss.CHANGENEWCARD, "data.newCardNo", tag + "009"));
		VipCard replaced = load(VipCard.class, card);
		assertEquals(tag + "009", replaced.getVipNo());
		assertEquals(Integer.valueOf(1), replaced.getState());
		assertAmount("80", replaced.getCurrentAmount());

		// Both records of the card, sorted by id, so the loss comes first with opType 0. It shows
		// the card's current number 009, not the number at the time of the loss. Its bill date,
		// which was not sent, starts with today's date.
		JSONObject page = json("/vipCardRegLoss_listjson.action", "searchField", "vipCard.id", "searchOper", "eq",
				"searchString", card.toString(), "sidx", "id", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		JSONObject loss = page.getJSONArray("rows").getJSONObject(0);
		assertEquals(0, loss.getInt("opType"));
		assertEquals(tag + "009", loss.getJSONObject("vipCard").getString("vipNo"));
		assertEquals(tag + "Gold", loss.getJSONObject("vipCard").getJSONObject("vipType").getString("name"));
		assertEquals(tag + "Emp", loss.getJSONObject("employee").getString("name"));
		assertEquals(today, loss.getString("billDate").substring(0, 10));
	}

	@Test
	public void lossOfAnInactiveCardOrAReplacementByATakenOrEmptyNumberIsRefused() throws Exception {
		Object type = vipType(tag + "Gold");
		Long card = card(tag + "001", type, "80", null);
		card(tag + "002", type, "0", null);
		// Saved in state 0, so reporting it lost is refused.
		Long inactive = (Long) idOf(saveCard(type, tag + "003", "data.state", "0"));
		Long employee = employee();

		JSONArray inactiveLoss = regLoss(inactive, employee, VipCardRegLoss.REGLOSS).getJSONArray("actionErrors");
		// 002 belongs to another card.
		JSONArray taken = regLoss(card, employee, VipCardRegLoss.CHANGENEWCARD, "data.newCardNo", tag + "002")
				.getJSONArray("actionErrors");
		// Replacing without a new number.
		JSONArray empty = regLoss(card, employee, VipCardRegLoss.CHANGENEWCARD).getJSONArray("actionErrors");
		// Sent without opType.
		JSONArray noType = json("/vipCardRegLoss_save.action", "data.vipCard.id", card.toString(), "data.employee.id",
				employee.toString()).getJSONArray("actionErrors");

		assertEquals(text("pss.exception.state", "pss.vipcard"), inactiveLoss.getString(0));
		assertEquals(text("pss.exception.exist", "pss.vipno"), taken.getString(0));
		assertEquals(text("pss.exception.empty", "pss.vipno"), empty.getString(0));
		assertEquals(text("pss.exception.empty", "pss.vipcard.optype"), noType.getString(0));
		// After these refusals the card keeps its number and state 1, and no loss record exists
		// for this run's cards.
		assertEquals(tag + "001", load(VipCard.class, card).getVipNo());
		assertEquals(Integer.valueOf(1), load(VipCard.class, card).getState());
		assertEquals(0L, (long) inSession(s -> (Long) s
				.createQuery("select count(o) from VipCardRegLoss o where o.vipCard.vipNo like :t")
				.setParameter("t", tag + "%").uniqueResult()));
	}

	// ---------------------------------------------------------------- VIP stock

	private Long stock(Long card, Long product, String quantity) {
		return inSession(session -> {
			VipStock stock = new VipStock();
			stock.setVipCard(session.get(VipCard.class, card));
			stock.setProduct(session.get(Product.class, product));
			stock.setCurrentQuantity(new BigDecimal(quantity));
			stock.setCurrentAmount(new BigDecimal(quantity));
			return (Long) session.save(stock);
		});
	}

	/**
	 * Returns only the ids of the listed rows, so the checks do not depend on row order.
	 */
	private Set<Long> listedStock(String... params) throws Exception {
		JSONArray rows = json("/vipStock_listjson.action", params).getJSONObject("resultObj").getJSONArray("rows");
		Set<Long> ids = new HashSet<Long>();
		for (int i = 0; i < rows.size(); i++) {
			ids.add(rows.getJSONObject(i).getLong("id"));
		}
		return ids;
	}

	@Test
	public void vipStockIsListedByProductByCardOrByBoth() throws Exception {
		Object type = vipType(tag + "Gold");
		Long first = card(tag + "001", type, "0", null);
		Long second = card(tag + "002", type, "0", null);
		Long tea = product(tag + "Tea", tag + "bag", 1);
		Long cup = product(tag + "Cup", tag + "piece", 1);
		Long firstTea = stock(first, tea, "5");
		Long firstCup = stock(first, cup, "2");
		Long secondTea = stock(second, tea, "7");

		// The product filter is paged with 50 rows per page. The other filters use the default
		// paging and expect all their rows on one page.
		assertEquals(new HashSet<Long>(Arrays.asList(firstTea, secondTea)),
				listedStock("productId", tea.toString(), "rows", "50", "page", "1"));
		assertEquals(new HashSet<Long>(Arrays.asList(firstTea, firstCup)), listedStock("vipCardId", first.toString()));
		assertEquals(Collections.singleton(secondTea),
				listedStock("productId", tea.toString(), "vipCardId", second.toString()));

		// The second card has a single stock row, the tea.
		JSONObject row = json("/vipStock_listjson.action", "vipCardId", second.toString()).getJSONObject("resultObj")
				.getJSONArray("rows").getJSONObject(0);
		assertEquals(tag + "002", row.getJSONObject("vipCard").getString("vipNo"));
		JSONObject product = row.getJSONObject("product");
		assertEquals(tag + "Tea", product.getString("name"));
		// the product carries its base unit only
		assertEquals(1, product.getJSONArray("productUnitRelations").size());
		assertEquals(tag + "bag",
				product.getJSONArray("productUnitRelations").getJSONObject(0).getJSONObject("productUnit").getString("name"));
	}
}
