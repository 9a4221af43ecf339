/*
 * Runs the region, warehouse and warehouse-allocation actions end to end through their URLs on the
 * test database. The tests cover saving, listing, editing and deleting; the nested-set region tree
 * and its codes; uniqueness and empty-field checks; warehouse lists scoped to a user; and Excel
 * export, templates and import. Before each test, the three tables are emptied and a user with no
 * permitted URLs is logged in. Helpers wrap the JSON calls, build expected messages from the
 * i18n.exceptionmessage bundle, read rows back in fresh sessions, and write or read workbooks with
 * POI.
 */
package cn.jalvelin.cd.web.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.domain.base.Region;
import cn.jalvelin.cd.domain.base.Warehouse;
import cn.jalvelin.cd.domain.base.WarehouseAllocation;
import cn.jalvelin.cd.domain.sys.Role;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.struts2.dispatcher.SessionMap;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Regions, warehouses and warehouse allocations through their action URLs, and
 * the rules these jobs rest on.
 */
public class BaseDataJobsTest extends ActionTestBase {

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");

	@Before
	public void emptyTablesAndLogIn() {
		// Allocations refer to warehouses and warehouses to regions, so rows are deleted in that
		// order and no row is left pointing at a deleted one.
		inSession(session -> {
			session.createQuery("delete from WarehouseAllocation").executeUpdate();
			session.createQuery("delete from Warehouse").executeUpdate();
			return session.createQuery("delete from Region").executeUpdate();
		});
		// Every test starts logged in as this user. warehouseListsKeepToTheUsersWarehouses
		// replaces it with its own.
		loginAs(new User("baseDataUser", "x"), Collections.<String> emptyList());
	}

	/**
	 * Builds the message an action should answer. Each argument that is itself a bundle key is
	 * replaced by its text and any other is used as it stands; MessageFormat then fills the
	 * pattern. For example, text("pss.exception.exist", "Guangzhou") passes the literal Guangzhou
	 * as argument 0.
	 */
	private static String text(String key, String... argKeys) {
		Object[] args = new Object[argKeys.length];
		for (int i = 0; i < argKeys.length; i++) {
			args[i] = TEXTS.containsKey(argKeys[i]) ? TEXTS.getString(argKeys[i]) : argKeys[i];
		}
		return MessageFormat.format(TEXTS.getString(key), args);
	}

	/**
	 * Reads an entity in its own short session. The ids taken from JSON are Longs, so the cast
	 * holds, and a missing row answers null.
	 */
	private <T> T load(Class<T> type, Object id) {
		return inSession(session -> session.get(type, (Long) id));
	}

	/**
	 * The entity name is joined into the HQL, so it must be a mapped entity name such as Region.
	 */
	private long count(String entity) {
		return inSession(session -> (Long) session.createQuery("select count(o) from " + entity + " o").uniqueResult());
	}

	/** Saves a region under pid (null: the root) and answers its JSON. */
	private JSONObject saveRegion(String name, Object pid) throws Exception {
		// The parent id goes in pid; a root region is posted without pid.
		return pid == null ? json("/region_save.action", "data.name", name)
				: json("/region_save.action", "data.name", name, "pid", pid.toString());
	}

	/** Saves the region as the edit form posts it: every field of the stored row, name and parent as given. */
	private JSONObject editRegion(Object id, String name, String item, Object pid) throws Exception {
		// The stored py, lft and rgt are posted back unchanged, so only name, item and parent
		// differ from the stored row.
		Region r = load(Region.class, id);
		return json("/region_save.action", "data.id", id.toString(), "data.name", name, "data.item", item, "data.py",
				r.getPy(), "data.lft", r.getLft().toString(), "data.rgt", r.getRgt().toString(), "pid", pid.toString());
	}

	/**
	 * Fails the test with the whole answer when operate is false. Otherwise it answers
	 * resultObj.id as a Long.
	 */
	private Object idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	private JSONObject saveWarehouse(String name, String item, Object regionId) throws Exception {
		return json("/warehouse_save.action", "data.name", name, "data.item", item, "data.region.id",
				regionId == null ? "-1" : regionId.toString());
	}

	/** Runs uri with the file as the uploaded "excel", the way call() runs a request. */
	private JSONObject upload(String uri, File file) throws Exception {
		// The new request keeps the HTTP session that holds loginUser. That session object is
		// captured before getActionProxy runs.
		newRequest();
		final MockHttpSession session = (MockHttpSession) request.getSession();
		return inRequestSession(() -> {
			ActionProxy proxy = getActionProxy(uri);
			// getActionProxy gives the action an empty session: it gets the logged-in one back
			request.setSession(session);
			// Rebuilding the invocation's session map over the request lets the action see the
			// logged-in session's attributes.
			proxy.getInvocation().getInvocationContext().setSession(new SessionMap<String, Object>(request));
			JQGridUpFileAction<?> action = (JQGridUpFileAction<?>) proxy.getAction();
			// The file, its name and a save path are set on the action directly, in place of a
			// multipart upload.
			action.setExcel(file);
			action.setExcelFileName(file.getName());
			action.setSavePath("/");
			// Executing the proxy runs the interceptors and the result, which writes the JSON into
			// the mock response read next.
			proxy.execute();
			return JSONObject.fromObject(response.getContentAsString());
		});
	}

	/** Calls uri and reads the answered attachment as a workbook. */
	private Workbook download(String uri, String... params) throws Exception {
		// The attachment header shows a file was answered. WorkbookFactory detects xls or xlsx
		// from the bytes, so both versions are read the same way.
		call(uri, params);
		assertTrue(response.getHeader("Content-Disposition"), response.getHeader("Content-Disposition").startsWith("attachment"));
		return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	/**
	 * Collects one column below the header row 0, skipping rows that lack that cell. The cells
	 * must hold text, since getStringCellValue throws on numeric cells.
	 */
	private static List<String> column(Sheet sheet, int col) {
		List<String> values = new ArrayList<String>();
		for (Row row : sheet) {
			if (row.getRowNum() > 0 && row.getCell(col) != null) {
				values.add(row.getCell(col).getStringCellValue());
			}
		}
		return values;
	}

	/** An xlsx file with one sheet; each row's cells are comma separated, an empty cell left out. */
	private static File workbookFile(String sheetName, String... rows) throws Exception {
		File file = File.createTempFile(sheetName, ".xlsx");
		file.deleteOnExit();
		try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = wb.createSheet(sheetName);
			for (int i = 0; i < rows.length; i++) {
				Row row = sheet.createRow(i);
				// A limit of -1 keeps trailing empty strings, so "Main2,W01,,," splits into five
				// cells, of which only the first two are written. Row 0 is the header.
				String[] cells = rows[i].split(",", -1);
				for (int j = 0; j < cells.length; j++) {
					if (!cells[j].isEmpty()) {
						row.createCell(j).setCellValue(cells[j]);
					}
				}
			}
			wb.write(out);
		}
		return file;
	}

	// ---------------------------------------------------------------- regions

	@Test
	public void regionTreeIsSavedListedAndDeletedOnTwoLevels() throws Exception {
		// The root's item is 1, and each child's code is its parent's code plus three digits from
		// 001: Shanghai gets 1001 and Pudong 1001001.
		Object root = idOf(saveRegion("East", null));
		JSONObject child = saveRegion("Shanghai", root);
		Object childId = idOf(child);
		assertEquals("1001", child.getJSONObject("resultObj").getString("item"));
		Object grandchild = idOf(saveRegion("Pudong", childId));

		// listjson answers the tree from the root as nested node and children objects.
		JSONObject tree = json("/region_listjson.action").getJSONObject("resultObj");
		assertEquals("East", tree.getJSONObject("node").getString("name"));
		JSONObject childNode = tree.getJSONArray("children").getJSONObject(0);
		assertEquals("Shanghai", childNode.getJSONObject("node").getString("name"));
		assertEquals("Pudong", childNode.getJSONArray("children").getJSONObject(0).getJSONObject("node").getString("name"));
		Region stored = load(Region.class, grandchild);
		assertEquals("1001001", stored.getItem());
		// Nested-set bounds after the three saves: East 1..6, Shanghai 2..5, Pudong 3..4.
		assertEquals(Integer.valueOf(3), stored.getLft());

		// Deleting Shanghai removes Pudong with it, so only East remains, and its bounds close
		// from 1..6 to 1..2.
		assertTrue(json("/region_delete.action", "id", childId.toString()).getBoolean("operate"));
		assertEquals(1L, count("Region"));
		Region left = load(Region.class, root);
		assertEquals(Integer.valueOf(1), left.getLft());
		assertEquals(Integer.valueOf(2), left.getRgt());
	}

	@Test
	public void regionCodesFollowInSequenceSkippingTakenCodes() throws Exception {
		Object root = idOf(saveRegion("North", null));
		assertEquals("1", load(Region.class, root).getItem());
		// Beijing gets 1001 and Tianjin 1002. Beijing is then recoded to 1003, the code the next
		// child would get.
		Object first = idOf(saveRegion("Beijing", root));
		idOf(saveRegion("Tianjin", root));
		assertEquals("1001", load(Region.class, first).getItem());
		// the first child takes the code the next child would get
		assertTrue(editRegion(first, "Beijing", "1003", root).getBoolean("operate"));

		// The next code after 1002 is 1003, but that is now taken, so Hebei must get 1004.
		JSONObject third = saveRegion("Hebei", root);

		assertEquals("1004", third.getJSONObject("resultObj").getString("item"));
		assertEquals("1004", load(Region.class, idOf(third)).getItem());
	}

	@Test
	public void duplicateRegionNameIsRefused() throws Exception {
		Object root = idOf(saveRegion("South", null));
		idOf(saveRegion("Guangzhou", root));

		// The same name under the same parent is refused with the name as the message's argument,
		// and the count stays at two.
		JSONObject again = saveRegion("Guangzhou", root);

		assertFalse(again.getBoolean("operate"));
		assertEquals(text("pss.exception.exist", "Guangzhou"), again.getString("message"));
		assertEquals(2L, count("Region"));
	}

	@Test
	public void emptyRegionNameIsRefusedWithItsMessage() throws Exception {
		Object root = idOf(saveRegion("West", null));

		// An empty name fails validation before any save. The message arrives in actionErrors
		// rather than in message, with the region label's text as its argument.
		JSONObject refused = saveRegion("", root);

		assertEquals(text("pss.exception.empty", "pss.region"), refused.getJSONArray("actionErrors").getString(0));
		assertEquals(1L, count("Region"));
	}

	@Test
	public void regionCannotBecomeItsOwnDescendantsChild() throws Exception {
		Object root = idOf(saveRegion("Middle", null));
		Object child = idOf(saveRegion("Wuhan", root));
		Object grandchild = idOf(saveRegion("Hankou", child));

		// Moving Wuhan under its own grandchild Hankou would place a node inside its own subtree.
		// After the refusal, Wuhan keeps its bounds 2..5.
		JSONObject refused = editRegion(child, "Wuhan", "1001", grandchild);

		assertEquals("该所属地区设置错误", refused.getJSONArray("actionErrors").getString(0));
		Region stored = load(Region.class, child);
		assertEquals(Integer.valueOf(2), stored.getLft());
		assertEquals(Integer.valueOf(5), stored.getRgt());

		// the top region, which has children, sent with no parent passes the checks to the tree's own answer
		Region top = load(Region.class, root);
		JSONObject saved = json("/region_save.action", "data.id", root.toString(), "data.name", "Middle land",
				"data.item", top.getItem(), "data.py", top.getPy(), "data.lft", top.getLft().toString(), "data.rgt",
				top.getRgt().toString());
		assertEquals(saved.toString(), "WARN", saved.getString("messageType"));

		// an edit that posts no bounds keeps the stored ones and moves the region under its new parent
		JSONObject moved = json("/region_save.action", "data.id", grandchild.toString(), "data.name", "Hankou",
				"data.item", load(Region.class, grandchild).getItem(), "pid", root.toString());
		assertTrue(moved.toString(), moved.getBoolean("operate"));
		// Before the move: Middle 1..6, Wuhan 2..5, Hankou 3..4. Moving Hankou under Middle gives
		// Wuhan 2..3 and Hankou 4..5.
		assertEquals(Integer.valueOf(3), load(Region.class, child).getRgt());
		assertEquals(Integer.valueOf(4), load(Region.class, grandchild).getLft());
		assertEquals(Integer.valueOf(5), load(Region.class, grandchild).getRgt());
	}

	// ---------------------------------------------------------------- warehouses

	@Test
	public void warehouseIsSavedListedEditedAndDeleted() throws Exception {
		Object root = idOf(saveRegion("Region", null));
		Object id = idOf(saveWarehouse("Main", "W01", root));
		idOf(saveWarehouse("Second", "W02", null));

		// Sorting by item ascending puts W01 first of the two warehouses.
		JSONObject page = json("/warehouse_listjson.action", "page", "1", "rows", "10", "sidx", "item", "sord", "asc")
				.getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));
		assertEquals("W01", page.getJSONArray("rows").getJSONObject(0).getString("item"));
		// a sort field must be a field name: an expression is refused
		assertFalse(json("/warehouse_listjson.action", "sidx", "case when name = 'Main' then 0 else 1 end")
				.getBoolean("operate"));

		// The edit posts the id both as the action's id and as data.id, and changes the name and
		// address.
		JSONObject edited = json("/warehouse_save.action", "id", id.toString(), "data.id", id.toString(), "data.name",
				"Main store", "data.item", "W01", "data.address", "Road 1", "data.region.id", root.toString());
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		JSONObject viewed = json("/warehouse_viewData.action", "id", id.toString()).getJSONObject("resultObj");
		assertEquals("Main store", viewed.getString("name"));
		Warehouse stored = load(Warehouse.class, id);
		assertEquals("Road 1", stored.getAddress());

		assertTrue(json("/warehouse_delete.action", "id", id.toString()).getBoolean("operate"));
		assertNull(load(Warehouse.class, id));
		// After the delete, listall answers only the warehouse Second.
		assertEquals(1, json("/warehouse_listall.action").getJSONArray("resultObj").size());
	}

	@Test
	public void duplicateWarehouseNameOrCodeIsRefused() throws Exception {
		idOf(saveWarehouse("Main", "W01", null));

		JSONObject sameName = saveWarehouse("Main", "W02", null);
		JSONObject sameCode = saveWarehouse("Other", "W01", null);

		// A repeated warehouse name is refused with the warehouse label as the argument, unlike
		// regions, which name the duplicate itself. A repeated code is refused too, and only the
		// first row exists.
		assertEquals(text("pss.exception.exist", "pss.warehouse"), sameName.getString("message"));
		assertFalse(sameCode.getBoolean("operate"));
		assertEquals(1L, count("Warehouse"));
	}

	@Test
	public void emptyWarehouseCodeAndNameAreRefusedWithTheirMessages() throws Exception {
		// Both empty fields yield errors, the code's first and then the name's, under the keys as
		// they stand in the bundle.
		JSONArray errors = saveWarehouse("", "", null).getJSONArray("actionErrors");

		assertEquals(text("pss.exception.empty", "pss.item"), errors.getString(0));
		assertEquals(text("pss.exception.empty", "pss.waerhouse.name"), errors.getString(1));
		assertEquals(0L, count("Warehouse"));
	}

	@Test
	public void warehouseListsKeepToTheUsersWarehouses() throws Exception {
		Object mine = idOf(saveWarehouse("Mine", "W01", null));
		idOf(saveWarehouse("Theirs", "W02", null));
		// With queryScope true, a user with the clerk role whose wareStr holds only Mine's id must
		// see only Mine, in both the paged list and listall.
		settings.put("queryScope", "true");
		Role clerk = new Role();
		clerk.setName("clerk");
		User user = new User("clerkUser", "x");
		user.getRoles().add(clerk);
		user.setWareStr(mine.toString());
		loginAs(user, Collections.<String> emptyList());

		JSONArray rows = json("/warehouse_listjson.action").getJSONObject("resultObj").getJSONArray("rows");
		JSONArray all = json("/warehouse_listall.action").getJSONArray("resultObj");

		assertEquals(1, rows.size());
		assertEquals("Mine", rows.getJSONObject(0).getString("name"));
		assertEquals(1, all.size());
		assertEquals("Mine", all.getJSONObject(0).getString("name"));
	}

	// ---------------------------------------------------------------- warehouse allocations

	@Test
	public void allocationIsSavedShownEditedAndDeleted() throws Exception {
		Object main = idOf(saveWarehouse("Main", "W01", null));
		Object other = idOf(saveWarehouse("Other", "W02", null));
		Object a1 = idOf(json("/warehouseAllocation_save.action", "data.name", "A-01", "data.item", "L01",
				"data.warehouse.id", main.toString(), "data.invalid", "0"));
		idOf(json("/warehouseAllocation_save.action", "data.name", "B-01", "data.item", "L02", "data.warehouse.id",
				other.toString(), "data.invalid", "0"));

		// showjson answers a bare JSON array, without the usual wrapper, holding the allocations
		// of the warehouse given by id. Only L01 belongs to Main.
		JSONArray shown = JSONArray.fromObject(call("/warehouseAllocation_showjson.action", "id", main.toString()));
		assertEquals(1, shown.size());
		assertEquals("L01", shown.getJSONObject(0).getString("item"));

		// The edit renames A-01 and sets invalid to 1, which is stored as the string "1".
		assertTrue(json("/warehouseAllocation_save.action", "id", a1.toString(), "data.id", a1.toString(), "data.name",
				"A-01 shelf", "data.item", "L01", "data.warehouse.id", main.toString(), "data.invalid", "1")
				.getBoolean("operate"));
		WarehouseAllocation stored = load(WarehouseAllocation.class, a1);
		assertEquals("A-01 shelf", stored.getName());
		assertEquals("1", stored.getInvalid());

		assertTrue(json("/warehouseAllocation_delete.action", "id", a1.toString()).getBoolean("operate"));
		// After the delete, the paged list counts only B-01, and Main shows no allocations.
		assertEquals(1, json("/warehouseAllocation_listjson.action").getJSONObject("resultObj").getInt("totalRows"));
		assertEquals(0, JSONArray.fromObject(call("/warehouseAllocation_showjson.action", "id", main.toString())).size());
	}

	// ---------------------------------------------------------------- Excel

	@Test
	public void exportAnswersStoredRowsAndTemplateAnEmptySheet() throws Exception {
		Object root = idOf(saveRegion("East", null));
		idOf(saveRegion("Shanghai", root));
		Object main = idOf(saveWarehouse("Main", "W01", root));
		idOf(json("/warehouseAllocation_save.action", "data.name", "A-01", "data.item", "L01", "data.warehouse.id",
				main.toString(), "data.invalid", "0"));

		// Each export sheet lists names in column 0 below a header row. Both xls and xlsx are
		// requested.
		assertEquals(Arrays.asList("East", "Shanghai"),
				column(download("/region_exportToXlsx.action", "xlsVersion", "xlsx").getSheet("region"), 0));
		assertEquals(Collections.singletonList("Main"),
				column(download("/warehouse_exportToXlsx.action", "xlsVersion", "xls").getSheet("warehouse"), 0));
		assertEquals(Collections.singletonList("A-01"), column(download("/warehouseAllocation_exportToXlsx.action",
				"xlsVersion", "xlsx").getSheet("warehouseallocation"), 0));

		// A template holds only its header row, so its last row number is 0.
		assertEquals(0, download("/region_downTemplate.action", "xlsVersion", "xlsx").getSheet("region").getLastRowNum());
		assertEquals(0, download("/warehouse_downTemplate.action", "xlsVersion", "xlsx").getSheet("warehouse")
				.getLastRowNum());
		assertEquals(0, download("/warehouseAllocation_downTemplate.action", "xlsVersion", "xls")
				.getSheet("warehouseallocation").getLastRowNum());
	}

	@Test
	public void importSavesNewRowsAndUpdatesRowsOfAKnownCode() throws Exception {
		Object root = idOf(saveRegion("East", null));
		Object main = idOf(saveWarehouse("Main", "W01", null));

		// Suzhou is new; East has item 1, which already exists, so it is updated and its memos
		// become renamed. The answer holds two counts, each 1, and Suzhou still gets code 1001
		// under East rather than the file's 9.
		JSONObject regions = upload("/region_importFromXlsx.action",
				workbookFile("region", "name,item,parent,memos", "Suzhou,9,1,new", "East,1,,renamed"));
		// Depot with W02 is new and finds its region by the name Suzhou. Main2 with W01 matches
		// Main's code, so Main is renamed: one save and one update.
		JSONObject warehouses = upload("/warehouse_importFromXlsx.action",
				workbookFile("warehouse", "name,item,address,memos,region", "Depot,W02,Road 2,,Suzhou", "Main2,W01,,,"));
		// The allocation finds its warehouse by the name Depot, and the answer is the count of
		// rows imported.
		JSONObject allocations = upload("/warehouseAllocation_importFromXlsx.action",
				workbookFile("warehouseallocation", "name,item,memos,warehouse,state", "C-01,L05,,Depot,0"));

		assertEquals("[1,1]", regions.getJSONArray("resultObj").toString());
		assertEquals("renamed", load(Region.class, root).getMemos());
		assertEquals("1001", inSession(s -> ((Region) s.createQuery("from Region where name = 'Suzhou'").uniqueResult())
				.getItem()));
		JSONObject counts = warehouses.getJSONObject("resultObj");
		assertEquals(1, counts.getInt("saveCount"));
		assertEquals(1, counts.getInt("updateCount"));
		assertEquals("Main2", load(Warehouse.class, main).getName());
		assertEquals(1, allocations.getInt("resultObj"));
		WarehouseAllocation imported = inSession(s -> {
			WarehouseAllocation a = (WarehouseAllocation) s.createQuery("from WarehouseAllocation").uniqueResult();
			// Reading the warehouse name while the session is open loads it, so it can still be
			// read after the session closes.
			a.getWarehouse().getName();
			return a;
		});
		assertEquals("Depot", imported.getWarehouse().getName());
		// a region name that names no region is refused, and nothing is imported
		JSONObject unknownRegion = upload("/warehouse_importFromXlsx.action",
				workbookFile("warehouse", "name,item,address,memos,region", "Store,W03,,,Nowhere"));
		assertEquals("ERROR", unknownRegion.getString("messageType"));
		assertTrue(unknownRegion.toString(), unknownRegion.getJSONArray("resultObj").getString(0).endsWith("数据项错误"));
		// Still only Main2 and Depot: the refused file added no warehouse.
		assertEquals(2, json("/warehouse_listall.action").getJSONArray("resultObj").size());
	}
}
