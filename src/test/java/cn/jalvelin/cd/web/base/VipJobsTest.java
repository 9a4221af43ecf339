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
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.base.VipCard;
import cn.jalvelin.cd.domain.base.VipType;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.PasswordUtils;
import cn.jalvelin.cd.util.exception.MessageException;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

/**
 * VIP types (J23), VIP cards (J24), combo details (J25), combo purchases (J26), card charges (J27),
 * lost cards (J28) and VIP stock (J29) through their action URLs, and the rules these jobs rest on.
 * The test database is shared, so every name carries this run's tag.
 */
public class VipJobsTest extends ActionTestBase {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");

	private final Map<String, String> settings = new HashMap<String, String>();

	/** Unique in the shared database. */
	private final String tag = "V" + System.nanoTime();

	@Resource(name = "comboService")
	private ComboDao comboService;

	@Before
	public void logIn() {
		// the application settings SystemInitializer publishes (issue 7)
		settings.put("queryScope", "false");
		settings.put("overdueVipCardNotification", "10");
		servletContext.setAttribute("SystemSettingMap", settings);
		loginAs(new User("vipUser", "x"), Collections.<String> emptyList());
	}

	private static String text(String key, String... argKeys) {
		Object[] args = new Object[argKeys.length];
		for (int i = 0; i < argKeys.length; i++) {
			args[i] = TEXTS.containsKey(argKeys[i]) ? TEXTS.getString(argKeys[i]) : argKeys[i];
		}
		return MessageFormat.format(TEXTS.getString(key), args);
	}

	private <T> T load(Class<T> type, Object id) {
		return inSession(session -> session.get(type, (Long) id));
	}

	private long count(String entity, String property, String prefix) {
		return inSession(session -> (Long) session
				.createQuery("select count(o) from " + entity + " o where o." + property + " like :p")
				.setParameter("p", prefix + "%").uniqueResult());
	}

	private Object idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private static void assertAmount(String expected, BigDecimal actual) {
		assertEquals(expected + " <> " + actual, 0, new BigDecimal(expected).compareTo(actual));
	}

	private Object vipType(String name) throws Exception {
		return idOf(json("/vipType_save.action", "data.name", name, "data.discount", "0.9"));
	}

	private JSONObject saveCard(Object typeId, String vipNo, String... more) throws Exception {
		String[] params = new String[4 + more.length];
		params[0] = "data.vipNo";
		params[1] = vipNo;
		params[2] = "data.vipType.id";
		params[3] = typeId.toString();
		System.arraycopy(more, 0, params, 4, more.length);
		return json("/vipCard_save.action", params);
	}

	// ---------------------------------------------------------------- J23 VIP types

	@Test
	public void vipTypesAreSavedListedEditedAndDeleted() throws Exception {
		Object gold = vipType(tag + "Gold");
		Object silver = idOf(json("/vipType_save.action", "data.name", tag + "Silver"));

		JSONObject page = json("/vipType_listjson.action", "searchField", "name", "searchOper", "cn",
				"searchString", tag, "sidx", "name", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		assertEquals(tag + "Gold", page.getJSONArray("rows").getJSONObject(0).getString("name"));
		// an empty discount is kept as zero
		assertAmount("0", load(VipType.class, silver).getDiscount());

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

		JSONArray empty = json("/vipType_save.action", "data.name", "").getJSONArray("actionErrors");
		JSONObject taken = json("/vipType_save.action", "data.name", tag + "Gold");

		assertEquals(text("pss.exception.empty", "pss.model.name"), empty.getString(0));
		assertFalse(taken.getBoolean("operate"));
		assertEquals(text("pss.exception.exist", "pss.viptype"), taken.getString("message"));
		assertEquals(1L, count("VipType", "name", tag));
	}

	// ---------------------------------------------------------------- J24 VIP cards

	@Test
	public void vipCardsAreSavedListedEditedAndDeletedKeepingTheirBalances() throws Exception {
		Object type = vipType(tag + "Gold");
		Object first = idOf(saveCard(type, tag + "001", "data.password", "123", "data.currentAmount", "50",
				"data.state", "1"));
		idOf(saveCard(type, tag + "002", "data.password", "456", "data.state", "1"));

		JSONObject page = json("/vipCard_listjson.action", "searchField", "vipNo", "searchOper", "cn",
				"searchString", tag, "sidx", "vipNo", "sord", "asc").getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		JSONObject row = page.getJSONArray("rows").getJSONObject(0);
		assertEquals(tag + "001", row.getString("vipNo"));
		assertEquals(tag + "Gold", row.getJSONObject("vipType").getString("name"));
		VipCard stored = load(VipCard.class, first);
		assertEquals(PasswordUtils.encrypt("123"), stored.getPassword());
		assertAmount("50", stored.getCurrentAmount());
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
		settings.put("overdueVipCardNotification", "false");
		Set<String> byDefaultWeek = overdueCards();
		settings.put("overdueVipCardNotification", "40");
		Set<String> byFortyDays = overdueCards();

		assertEquals(new HashSet<String>(java.util.Arrays.asList(tag + "Soon", tag + "Today")), listed);
		assertEquals(listed, byDefaultWeek);
		assertEquals(3, byFortyDays.size());
	}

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

	// ---------------------------------------------------------------- J25 combo details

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
		Long combo = combo(tag + "Combo", null, "100", "10");
		Long other = combo(tag + "Other", null, "10", "0");
		Long tea = product(tag + "Tea", tag + "box", 6);
		Long cup = product(tag + "Cup", tag + "piece", 1);

		Object teaLine = idOf(saveDetail(combo, tea, tag + "box", "2", "data.price", "30", "data.amount", "60",
				"data.validDays", "30"));
		Object cupLine = idOf(saveDetail(combo, cup, tag + "piece", "4"));
		idOf(saveDetail(other, cup, tag + "piece", "1"));

		JSONArray lines = json("/comboDetail_listjson.action", "comboId", combo.toString()).getJSONArray("resultObj");
		assertEquals(2, lines.size());
		ComboDetail stored = load(ComboDetail.class, teaLine);
		assertEquals(Integer.valueOf(6), stored.getBaseUnitRatio());
		assertAmount("2", stored.getQuantity());
		assertAmount("60", stored.getAmount());
		// an empty price is kept as zero
		assertAmount("0", load(ComboDetail.class, cupLine).getPrice());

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

		JSONArray empty = json("/comboDetail_save.action", "data.quantity", "1").getJSONArray("actionErrors");
		JSONArray unknownUnit = saveDetail(combo, tea, tag + "crate", "1").getJSONArray("actionErrors");

		assertEquals(2, empty.size());
		assertEquals(text("pss.exception.empty", "pss.combo"), empty.getString(0));
		assertEquals(text("pss.exception.empty", "pss.product"), empty.getString(1));
		assertEquals("该单位已不存在，请检查", unknownUnit.getString(0));
		assertEquals(0L, (long) inSession(s -> (Long) s
				.createQuery("select count(d) from ComboDetail d where d.combo.id = :id").setParameter("id", combo)
				.uniqueResult()));
	}

	@Test
	public void comboWithATakenNameIsRefusedAndZeroValidDaysMeanUnlimited() throws Exception {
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

		try {
			inRequestSession(() -> comboService.insert(same));
			fail("not refused");
		} catch (MessageException e) {
			assertEquals("pss.exception.exist", e.getMessageKey());
		}
		assertEquals(tag + "Combo", comboService.findByCode(tag + "Combo").getName());
		assertEquals(1L, count("Combo", "name", tag));
		assertNull(inSession(s -> s.get(Combo.class, id).getDetails().get(0).getValidDays()));
	}
}
