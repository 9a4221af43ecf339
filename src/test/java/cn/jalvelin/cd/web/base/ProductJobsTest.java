/*
 * Drives the product, product-unit and product-model actions end to end, through JSON action
 * calls, Excel upload and download, and direct Hibernate sessions from ActionTestBase. Before each
 * test, productTypeAndLogin stores a fresh product type under the type tree's root and logs in, so
 * every test depends on that setup having run. Helpers build request parameters (saveProduct),
 * read answers (idOf, firstError), expand bundle messages (text) and write or read xlsx workbooks
 * (workbookFile, rows). Assertions then check the stored rows through inSession queries. Those
 * queries filter on the run's nanoTime suffix, so older data in the shared database does not match
 * them.
 */
package cn.jalvelin.cd.web.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service.ProductTypeDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductModel;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.base.ProductUnitRelation;
import cn.jalvelin.cd.domain.bill.ProductStockDetail;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.util.exception.MessageException;
import cn.jalvelin.cd.web.JQGridUpFileAction;

import com.opensymphony.xwork2.ActionProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.struts2.dispatcher.SessionMap;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

/**
 * Products, product units and product models through their action URLs, and the
 * rules these jobs rest on: product types, unit relations and item numbers. The test database is
 * shared, so every name, code and barcode carries this run's suffix.
 */
public class ProductJobsTest extends ActionTestBase {

	/**
	 * Loaded once for the class; text() fills its message patterns so that expected errors match
	 * what the actions produce from the same bundle.
	 */
	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18n.exceptionmessage");

	/**
	 * The setup relies on checkUnique(type, parentId) to store a type: afterwards it reads
	 * type.getId() and type.getItem() as set. The deletion test calls delete directly to bypass
	 * the actions.
	 */
	@Autowired
	private ProductTypeDao productTypeService;

	/**
	 * Set anew before every test, so each test's names, codes and barcodes differ from those of
	 * every earlier run.
	 */
	private String suffix;
	private ProductType type;
	/**
	 * The unit names the tests post. Saving a product with an unknown unit name leaves exactly one
	 * ProductUnit of that name, which productUnitInUseCannotBeDisabled looks up.
	 */
	private String piece;
	private String box;

	@Before
	public void productTypeAndLogin() {
		// nanoTime is read per test method, so two tests in one run also get different suffixes.
		suffix = String.valueOf(System.nanoTime());
		piece = "piece" + suffix;
		box = "box" + suffix;
		// a type of this run under the type tree's root (the root made when the table is empty)
		ProductType root = inSession(session -> (ProductType) session
				.createQuery("from ProductType t where t.lft = 1").uniqueResult());
		// uniqueResult returns null only when no type has lft 1; more than one such row would make
		// Hibernate throw instead.
		if (root == null) {
			root = new ProductType("all types");
			productTypeService.checkUnique(root, null);
		}
		// Carrying the suffix lets the uniqueness check pass on every run. Its item is the prefix
		// of the product codes asserted later, e.g. type.getItem() + "0000001".
		type = new ProductType("drinks" + suffix);
		productTypeService.checkUnique(type, root.getId());
		// The actions below run in this logged-in session; upload() has to carry that session over
		// by hand.
		loginAs(new User("productUser", "x"), Collections.<String> emptyList());
	}

	/**
	 * Each argument key is replaced by its bundle text when the bundle has it, and is passed
	 * literally otherwise. For example, text("pss.exception.exist", "pss.productunit.name")
	 * formats the exist pattern with the unit-name label as {0}.
	 */
	private static String text(String key, String... argKeys) {
		Object[] args = new Object[argKeys.length];
		for (int i = 0; i < argKeys.length; i++) {
			args[i] = TEXTS.containsKey(argKeys[i]) ? TEXTS.getString(argKeys[i]) : argKeys[i];
		}
		return MessageFormat.format(TEXTS.getString(key), args);
	}

	/**
	 * idOf hands back a Long typed as Object, so the id goes through Number.longValue().
	 * session.get returns null for a missing row, which the delete tests assert.
	 */
	private <T> T load(Class<T> entity, Object id) {
		return inSession(session -> session.get(entity, ((Number) id).longValue()));
	}

	/**
	 * The join fetch makes the unit names readable after inSession returns. Ordering by
	 * baseUnitRatio puts the base unit (ratio 1) at index 0 and larger ratios after it. A deleted
	 * product yields an empty list.
	 */
	@SuppressWarnings("unchecked")
	private List<ProductUnitRelation> relationsOf(Object productId) {
		return inSession(session -> {
			List<ProductUnitRelation> relations = session
					.createQuery("from ProductUnitRelation r join fetch r.productUnit where r.product.id = :id order by r.baseUnitRatio")
					.setParameter("id", ((Number) productId).longValue()).list();
			return relations;
		});
	}

	/**
	 * On failure the whole answer becomes the assertion message, so a refused save shows its
	 * errors.
	 */
	private static Object idOf(JSONObject saved) {
		assertTrue(saved.toString(), saved.getBoolean("operate"));
		return saved.getJSONObject("resultObj").getLong("id");
	}

	/**
	 * Validation refusals arrive in actionErrors. Some refusals, such as a duplicate product name
	 * or a missing price unit, come in "message" instead, as the tests below show.
	 */
	private static String firstError(JSONObject refused) {
		return refused.getJSONArray("actionErrors").getString(0);
	}

	/**
	 * The product form: name, extend code, type, FIFO, the three free properties (sent empty), then
	 * per unit row "unit name, ratio, barcode, price1"; more name/value pairs may follow after "--".
	 */
	private JSONObject saveProduct(String name, String extendCode, String... unitsThenExtra) throws Exception {
		// Fixed fields come first: the run's type id, FIFO, the three properties as empty strings
		// and useSeriesNumber false. The unit rows and extras are appended after them.
		List<String> params = new ArrayList<String>(Arrays.asList("data.name", name, "data.extendCode", extendCode,
				"data.productType.id", type.getId().toString(), "data.costMethod", "FIFO", "data.property1", "",
				"data.property2", "", "data.property3", "", "data.useSeriesNumber", "false"));
		// i walks the varargs and row numbers the productUnitRelations[n] prefix. For example,
		// piece,"1","B1","2.5",box,"24","B2","50" becomes rows 0 and 1.
		int i = 0;
		int row = 0;
		// Four values are consumed per unit row until "--" or the end, so the unit part must come
		// in whole groups of four.
		for (; i < unitsThenExtra.length && !"--".equals(unitsThenExtra[i]); i += 4, row++) {
			String prefix = "data.productUnitRelations[" + row + "].";
			params.addAll(Arrays.asList(prefix + "productUnit.name", unitsThenExtra[i], prefix + "baseUnitRatio",
					unitsThenExtra[i + 1], prefix + "barCode", unitsThenExtra[i + 2], prefix + "salePrice1",
					unitsThenExtra[i + 3]));
		}
		// The i++ skips the "--" marker. Without a marker, i already equals the length, so nothing
		// is appended. Extras are copied as alternating name/value pairs, e.g. "id", id.
		for (i++; i < unitsThenExtra.length; i++) {
			params.add(unitsThenExtra[i]);
		}
		return json("/product_save.action", params.toArray(new String[params.size()]));
	}

	/** Runs uri with the file as the uploaded "excel", the way call() runs a request. */
	private JSONObject upload(String uri, File file) throws Exception {
		// The session is taken from the fresh request before the proxy is built, so it can be put
		// back once getActionProxy has replaced it.
		newRequest();
		final MockHttpSession session = (MockHttpSession) request.getSession();
		return inRequestSession(() -> {
			ActionProxy proxy = getActionProxy(uri);
			// getActionProxy gives the action an empty session: it gets the logged-in one back
			request.setSession(session);
			// The SessionMap wraps the request, so the action's session map reads the restored
			// HttpSession with the login in it.
			proxy.getInvocation().getInvocationContext().setSession(new SessionMap<String, Object>(request));
			// The cast works only for actions extending JQGridUpFileAction; any other action would
			// throw ClassCastException here.
			JQGridUpFileAction<?> action = (JQGridUpFileAction<?>) proxy.getAction();
			// The action's fields are set directly, where a real multipart upload would have
			// filled them.
			action.setExcel(file);
			action.setExcelFileName(file.getName());
			action.setSavePath("/");
			proxy.execute();
			// The action answers JSON in the response body, and it is parsed only after execute
			// has returned.
			return JSONObject.fromObject(response.getContentAsString());
		});
	}

	/** Calls uri and reads the answered attachment as a workbook. */
	private Workbook download(String uri, String... params) throws Exception {
		// call() is used rather than json() because the body is a workbook, not JSON.
		call(uri, params);
		assertTrue(response.getHeader("Content-Disposition"),
				response.getHeader("Content-Disposition").startsWith("attachment"));
		// WorkbookFactory detects the format from the bytes, so the same helper reads both the
		// export and the template.
		return WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	/** The text of every cell of the sheet's rows after the header, row by row. */
	private static List<List<String>> rows(Sheet sheet) {
		DataFormatter formatter = new DataFormatter();
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Row row : sheet) {
			// Row 0 is the header, which the template test reads separately.
			if (row.getRowNum() == 0) {
				continue;
			}
			List<String> cells = new ArrayList<String>();
			// getLastCellNum is one past the last cell. A gap cell is null there, and
			// formatCellValue(null) gives "", so column positions are kept.
			for (int i = 0; i < row.getLastCellNum(); i++) {
				cells.add(formatter.formatCellValue(row.getCell(i)));
			}
			rows.add(cells);
		}
		return rows;
	}

	/** An xlsx file; each row is "sheet;cell;cell...", an empty cell left out. */
	private static File workbookFile(String... rows) throws Exception {
		// Deleted when the JVM exits; the tests never delete it themselves.
		File file = File.createTempFile("products", ".xlsx");
		file.deleteOnExit();
		try (Workbook wb = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			for (String line : rows) {
				// A limit of -1 keeps trailing empty cells. cells[0] names the sheet, so
				// "productType;juicesX;;ITEM" puts juicesX in column A, skips B and puts ITEM in
				// C.
				String[] cells = line.split(";", -1);
				// A sheet is created the first time it is named, so sheets appear in the order
				// they are first mentioned.
				Sheet sheet = wb.getSheet(cells[0]) == null ? wb.createSheet(cells[0]) : wb.getSheet(cells[0]);
				// Rows are only ever appended from 0, so the physical row count equals the next
				// free index; the first line given becomes row 0, the header.
				Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
				for (int j = 1; j < cells.length; j++) {
					// An empty cell is not created at all, so the importer meets a missing cell;
					// the blank-required-cell test relies on this.
					if (!cells[j].isEmpty()) {
						row.createCell(j - 1).setCellValue(cells[j]);
					}
				}
			}
			// try-with-resources closes the workbook and the stream after the write, so the file
			// is complete before it is returned.
			wb.write(out);
		}
		return file;
	}

	/**
	 * The product sheet's 16 column titles. The tests read name at index 0, item at 1, type at 2,
	 * cost method at 3, specification at 5, base unit at 9, price 1 at 10, first secondary unit at
	 * 14 and its ratio at 15.
	 */
	private static final String PRODUCT_HEADER = "product;商品名称;商品编号;类别名称;成本方法;型号;规格;属性1;属性2;属性3;基本单位;单价1;单价2;单价3;进价;副单位1;副单位比例1";

	// ---------------------------------------------------------------- product units

	@Test
	public void productUnitIsSavedListedEditedAndDeleted() throws Exception {
		Object pieceId = idOf(json("/productUnit_save.action", "data.name", piece));
		Object boxId = idOf(json("/productUnit_save.action", "data.name", box));
		ProductUnit stored = load(ProductUnit.class, pieceId);
		assertEquals(Integer.valueOf(0), stored.getAllowScale());
		assertEquals(Integer.valueOf(1), stored.getState());

		// "cn" matches names containing the suffix, so only this test's two units count, whatever
		// else is in the database.
		JSONObject page = json("/productUnit_listjson.action", "page", "1", "rows", "10", "searchField", "name",
				"searchOper", "cn", "searchString", suffix).getJSONObject("resultObj");
		assertEquals(2, page.getInt("totalRows"));

		// An edit posts both "id" and "data.id". Here box is renamed and allowScale is switched to
		// 1.
		assertTrue(json("/productUnit_save.action", "id", boxId.toString(), "data.id", boxId.toString(), "data.name",
				"kilo" + suffix, "data.allowScale", "1").getBoolean("operate"));
		assertEquals(Integer.valueOf(1), load(ProductUnit.class, boxId).getAllowScale());

		// After a delete, load returns null because session.get finds no row.
		assertTrue(json("/productUnit_delete.action", "id", boxId.toString()).getBoolean("operate"));
		assertNull(load(ProductUnit.class, boxId));
	}

	/**
	 * The checks run in order: a duplicate name, an empty name, then a rename that collides while
	 * the unit is also being disabled.
	 */
	@Test
	public void productUnitNameMustBeGivenAndUnique() throws Exception {
		idOf(json("/productUnit_save.action", "data.name", piece));

		assertEquals(text("pss.exception.exist", "pss.productunit.name"),
				firstError(json("/productUnit_save.action", "data.name", piece)));
		assertEquals(text("pss.exception.empty", "pss.productunit.name"),
				firstError(json("/productUnit_save.action", "data.name", "")));
		// a unit disabled and renamed to a taken name
		Object boxId = idOf(json("/productUnit_save.action", "data.name", box));
		// The uniqueness check still applies when state 0 is posted in the same save.
		assertEquals(text("pss.exception.exist", "pss.productunit.name"), firstError(json("/productUnit_save.action",
				"id", boxId.toString(), "data.id", boxId.toString(), "data.name", piece, "data.state", "0")));
	}

	@Test
	public void productUnitInUseCannotBeDisabled() throws Exception {
		// One unit row (piece, ratio 1, no barcode, price 2) makes piece a used unit.
		idOf(saveProduct("water" + suffix, "", piece, "1", "", "2"));
		ProductUnit unit = inSession(session -> (ProductUnit) session.createQuery("from ProductUnit u where u.name = :n")
				.setParameter("n", piece).uniqueResult());

		// The posted name stays the same; only state 0 is asked for, and it is refused because a
		// product uses the unit.
		JSONObject refused = json("/productUnit_save.action", "id", unit.getId().toString(), "data.id",
				unit.getId().toString(), "data.name", piece, "data.state", "0");

		assertEquals("单位" + piece + ":已经被使用,无法修改", firstError(refused));
		// The refusal left the stored state at 1.
		assertEquals(Integer.valueOf(1), load(ProductUnit.class, unit.getId()).getState());
	}

	// ---------------------------------------------------------------- products

	@Test
	public void productIsSavedWithItsUnitRelationsListedAndViewed() throws Exception {
		// Two unit rows, piece at ratio 1 and box at ratio 24, each with a barcode and a price.
		JSONObject saved = saveProduct("water" + suffix, "EX" + suffix, piece, "1", "B1" + suffix, "2.5", box, "24",
				"B2" + suffix, "50");
		Object id = idOf(saved);

		// the code is the type's code and a seven-digit number
		assertEquals(type.getItem() + "0000001", saved.getJSONObject("resultObj").getString("item"));
		List<ProductUnitRelation> relations = relationsOf(id);
		assertEquals(2, relations.size());
		assertEquals(piece, relations.get(0).getProductUnit().getName());
		assertEquals(Integer.valueOf(1), relations.get(0).getBaseUnitRatio());
		assertEquals(box, relations.get(1).getProductUnit().getName());
		assertEquals(Integer.valueOf(24), relations.get(1).getBaseUnitRatio());
		assertEquals("B2" + suffix, relations.get(1).getBarCode());
		// compareTo is used because BigDecimal.equals also compares scale, and 50 would not equal
		// a stored 50.00.
		assertEquals(0, new BigDecimal("50").compareTo(relations.get(1).getSalePrice1()));

		// "eq" on the suffixed name must match exactly this one product. The listed relations are
		// expected in ratio order, 1 then 24.
		JSONObject page = json("/product_listjson.action", "page", "1", "rows", "10", "searchField", "name",
				"searchOper", "eq", "searchString", "water" + suffix).getJSONObject("resultObj");
		assertEquals(1, page.getInt("totalRows"));
		JSONArray listed = page.getJSONArray("rows").getJSONObject(0).getJSONArray("productUnitRelations");
		assertEquals(1, listed.getJSONObject(0).getInt("baseUnitRatio"));
		assertEquals(24, listed.getJSONObject(1).getInt("baseUnitRatio"));

		JSONObject viewed = json("/product_viewData.action", "id", id.toString()).getJSONObject("resultObj");
		assertEquals("water" + suffix, viewed.getString("name"));
		assertEquals("EX" + suffix, viewed.getString("extendCode"));
	}

	/**
	 * No property1-3 fields and no second barcode or prices are posted, yet both relations are
	 * still stored.
	 */
	@Test
	public void productIsSavedWithoutTheFreePropertiesAndASecondBarcode() throws Exception {
		Object id = idOf(json("/product_save.action", "data.name", "soda" + suffix, "data.productType.id",
				type.getId().toString(), "data.costMethod", "FIFO", "data.useSeriesNumber", "false",
				"data.productUnitRelations[0].productUnit.name", piece, "data.productUnitRelations[0].baseUnitRatio", "1",
				"data.productUnitRelations[0].barCode", "S1" + suffix, "data.productUnitRelations[1].productUnit.name",
				box, "data.productUnitRelations[1].baseUnitRatio", "6"));

		assertEquals(2, relationsOf(id).size());
	}

	@Test
	public void editedProductKeepsExactlyThePostedRelations() throws Exception {
		Object id = idOf(saveProduct("cola" + suffix, "EX" + suffix, piece, "1", "B1" + suffix, "3", box, "12",
				"B2" + suffix, "30"));
		// The stored item and relation ids are posted back after "--", so the save updates these
		// rows rather than inserting new ones.
		Product stored = load(Product.class, id);
		List<ProductUnitRelation> before = relationsOf(id);

		// the form posts the stored relations back, the box ratio and barcode changed
		JSONObject edited = saveProduct("cola" + suffix, "EX" + suffix, piece, "1", "B1" + suffix, "3", box, "6",
				"B3" + suffix, "18", "--", "id", id.toString(), "data.id", id.toString(), "data.item", stored.getItem(),
				"data.productUnitRelations[0].id", before.get(0).getId().toString(),
				"data.productUnitRelations[1].id", before.get(1).getId().toString());

		// The edited answer is printed on failure, as in idOf.
		assertTrue(edited.toString(), edited.getBoolean("operate"));
		List<ProductUnitRelation> after = relationsOf(id);
		assertEquals(2, after.size());
		assertEquals("B1" + suffix, after.get(0).getBarCode());
		assertEquals(Integer.valueOf(6), after.get(1).getBaseUnitRatio());
		assertEquals("B3" + suffix, after.get(1).getBarCode());
		// Relations carrying this run's barcodes and no product would be replaced rows left
		// behind; there must be none.
		long orphans = inSession(session -> (Long) session
				.createQuery("select count(r) from ProductUnitRelation r where r.barCode like :b and r.product is null")
				.setParameter("b", "%" + suffix).uniqueResult());
		assertEquals(0L, orphans);
		// Editing keeps the item generated at creation.
		assertEquals(stored.getItem(), load(Product.class, id).getItem());
	}

	@Test
	public void productNameMustBeGivenAndUnique() throws Exception {
		idOf(saveProduct("juice" + suffix, "", piece, "1", "", "4"));

		// A duplicate product name comes back with operate false and the text in "message", not in
		// actionErrors.
		JSONObject again = saveProduct("juice" + suffix, "", piece, "1", "", "4");
		assertFalse(again.getBoolean("operate"));
		assertEquals(text("pss.exception.exist", "pss.product"), again.getString("message"));

		assertEquals(text("pss.exception.empty", "pss.product.name"), firstError(saveProduct("", "", piece, "1", "", "4")));
		// Neither refusal stored a second row, so exactly one product of that name remains.
		long stored = inSession(session -> (Long) session.createQuery("select count(p) from Product p where p.name = :n")
				.setParameter("n", "juice" + suffix).uniqueResult());
		assertEquals(1L, stored);
	}

	@Test
	public void extendCodesAndBarcodesAreRefusedWhereAnotherProductHoldsThem() throws Exception {
		// The stored product holds extend code EX, base barcode B1 and box barcode B2, which the
		// milk attempts below collide with.
		idOf(saveProduct("tea" + suffix, "EX" + suffix, piece, "1", "B1" + suffix, "5", box, "10", "B2" + suffix, "45"));

		// the same extend code, a barcode taken by a unit, a barcode that is an extend code, an
		// extend code that is a barcode
		assertEquals("店内码已存在", firstError(saveProduct("milk" + suffix, "EX" + suffix, piece, "1", "", "5")));
		assertEquals("单位条码已存在", firstError(saveProduct("milk" + suffix, "", piece, "1", "B1" + suffix, "5")));
		assertEquals("条码EX" + suffix + "：已被店内码占用",
				firstError(saveProduct("milk" + suffix, "", piece, "1", "EX" + suffix, "5")));
		assertEquals("店内码B2" + suffix + "：已被条码占用",
				firstError(saveProduct("milk" + suffix, "B2" + suffix, piece, "1", "", "5")));
		// within one product: the extend code as its own barcode, one unit twice, a second unit of ratio 1
		assertEquals(Arrays.asList("店内码与条码C" + suffix + "不能相同", "条码C" + suffix + "：已被店内码占用"),
				new ArrayList<Object>(saveProduct("milk" + suffix, "C" + suffix, piece, "1", "C" + suffix, "5")
						.getJSONArray("actionErrors")));
		// The second row repeats piece, the base unit's name, with ratio 6.
		assertEquals("基本单位与副单位不能重复",
				firstError(saveProduct("milk" + suffix, "", piece, "1", "", "5", piece, "6", "", "30")));
		// box as a second unit at ratio 1 is refused.
		assertEquals("副单位比例不能为1", firstError(saveProduct("milk" + suffix, "", piece, "1", "", "5", box, "1", "", "5")));

		// No milk attempt was stored, so every refusal kept the whole product out.
		long milk = inSession(session -> (Long) session.createQuery("select count(p) from Product p where p.name = :n")
				.setParameter("n", "milk" + suffix).uniqueResult());
		assertEquals(0L, milk);
	}

	@Test
	public void genItemAnswersTheTypesNextProductCode() throws Exception {
		// Before this type has any product the next code ends in 0000001; after one save it ends
		// in 0000002, so the number follows the type's stored products.
		assertEquals(type.getItem() + "0000001",
				json("/product_genItem.action", "pid", type.getId().toString()).getString("resultObj"));
		idOf(saveProduct("soda" + suffix, "", piece, "1", "", "3"));

		assertEquals(type.getItem() + "0000002",
				json("/product_genItem.action", "pid", type.getId().toString()).getString("resultObj"));
	}

	@Test
	public void findProductPriceAnswersTheUnitsSalePrices() throws Exception {
		Object id = idOf(saveProduct("beer" + suffix, "", piece, "1", "", "4", box, "12", "", "40"));

		// The box unit is looked up by name, and the first sale price is its salePrice1 of 40.
		JSONObject prices = json("/product_findProductPrice.action", "productId", id.toString(), "productUnit", box);
		assertEquals(0, new BigDecimal("40").compareTo(new BigDecimal(
				prices.getJSONObject("resultObj").getJSONArray("salePrices").getString(0))));

		// An empty unit name is refused through operate false and "message".
		JSONObject noUnit = json("/product_findProductPrice.action", "productId", id.toString(), "productUnit", "");
		assertFalse(noUnit.getBoolean("operate"));
		assertEquals("找不到产品或者产品单位为空", noUnit.getString("message"));
	}

	@Test
	public void findProductBykeyCodeFindsByBarcodeAndByExtendCode() throws Exception {
		Object id = idOf(saveProduct("wine" + suffix, "EX" + suffix, piece, "1", "B1" + suffix, "9", box, "6",
				"B2" + suffix, "50"));

		// A unit barcode answers type "1" and only the matching unit's relation, here box.
		JSONObject byBarcode = json("/product_findProductBykeyCode.action", "keyCode", "B2" + suffix)
				.getJSONObject("resultObj");
		assertEquals("1", byBarcode.getString("type"));
		assertEquals(((Number) id).longValue(), byBarcode.getJSONObject("product").getLong("id"));
		assertEquals(box, byBarcode.getJSONArray("productUnitRelation").getJSONObject(0).getJSONObject("productUnit")
				.getString("name"));

		// An extend code answers type "3" with all of the product's relations, here two.
		JSONObject byExtendCode = json("/product_findProductBykeyCode.action", "keyCode", "EX" + suffix)
				.getJSONObject("resultObj");
		assertEquals("3", byExtendCode.getString("type"));
		assertEquals(2, byExtendCode.getJSONArray("productUnitRelation").size());

		// No match leaves resultObj as json-lib's JSON null, whose toString is "null".
		assertTrue(json("/product_findProductBykeyCode.action", "keyCode", "none" + suffix).get("resultObj")
				.toString().equals("null"));
	}

	@Test
	public void productsBelowMinimumAndAboveMaximumStockAreListed() throws Exception {
		// rice has minStock 10 and safeStock 30 and no stock, so it is below its minimum; salt has
		// maxStock 5.
		Object low = idOf(saveProduct("rice" + suffix, "", piece, "1", "", "3", "--", "data.minStock", "10",
				"data.safeStock", "30"));
		Object high = idOf(saveProduct("salt" + suffix, "", piece, "1", "", "3", "--", "data.maxStock", "5"));
		// what a stock-in bill leaves: 8 of salt in stock
		inSession(session -> {
			ProductStockDetail detail = new ProductStockDetail();
			detail.setProduct(session.get(Product.class, ((Number) high).longValue()));
			detail.setInquantity(new BigDecimal("8"));
			detail.setOutquantity(BigDecimal.ZERO);
			detail.setAmount(new BigDecimal("16"));
			return session.save(detail);
		});

		JSONObject below = entryFor(json("/product_findProductListByMin.action").getJSONArray("resultObj"), low);
		assertEquals(0, BigDecimal.ZERO.compareTo(new BigDecimal(below.getString("nowStock"))));
		// With nothing in stock, purchaseNum equals the safe stock of 30.
		assertEquals(0, new BigDecimal("30").compareTo(new BigDecimal(below.getString("purchaseNum"))));
		assertEquals(piece, below.getString("productUnit"));

		JSONObject above = entryFor(json("/product_findProductListByMax.action").getJSONArray("resultObj"), high);
		assertEquals(0, new BigDecimal("8").compareTo(new BigDecimal(above.getString("nowStock"))));
		// rice has no maxStock and no stock, so it must not appear in the maximum list.
		assertNull(entryFor(json("/product_findProductListByMax.action").getJSONArray("resultObj"), low));
	}

	private static JSONObject entryFor(JSONArray entries, Object productId) {
		for (int i = 0; i < entries.size(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (entry.getJSONObject("product").getLong("id") == ((Number) productId).longValue()) {
				return entry;
			}
		}
		return null;
	}

	@Test
	public void deletedProductTakesItsUnitRelationsAlong() throws Exception {
		// A product with a barcode on one unit and a second unit without one.
		Object id = idOf(saveProduct("bread" + suffix, "", piece, "1", "B1" + suffix, "3", box, "10", "", "25"));

		assertTrue(json("/product_delete.action", "id", id.toString()).getBoolean("operate"));

		assertNull(load(Product.class, id));
		// After the delete, relationsOf finds no relation of that product id.
		assertEquals(0, relationsOf(id).size());
	}

	@Test
	public void productTypeHoldingProductsIsNotDeleted() throws Exception {
		// A type holding a product must refuse deletion: fail() is reached only if delete returns
		// normally.
		idOf(saveProduct("cake" + suffix, "", piece, "1", "", "3"));

		try {
			productTypeService.delete(type.getId().toString());
			fail("a type with products was deleted");
		} catch (MessageException e) {
			// The message key is the finished text, with the type's name at its start.
			assertEquals(type.getName() + "类别下还有商品，不能删除！", e.getMessageKey());
		}
		assertEquals(type.getName(), load(ProductType.class, type.getId()).getName());
	}

	// ---------------------------------------------------------------- Excel

	@Test
	public void exportHoldsTheStoredProductsAndTheTemplateIsEmpty() throws Exception {
		// saveProduct creates the piece unit, which giveLeftoverProductsATypeCostMethodAndBaseUnit
		// needs, so this order matters.
		idOf(saveProduct("coffee" + suffix, "", piece, "1", "", "6", box, "20", "", "100"));
		giveLeftoverProductsATypeCostMethodAndBaseUnit();

		Workbook export = download("/product_exportToXlsx.action", "xlsVersion", "xlsx");
		List<List<String>> exported = rows(export.getSheet("product"));
		long stored = inSession(session -> (Long) session.createQuery("select count(p) from Product p").uniqueResult());
		// The export is not filtered, so its row count must equal every product stored.
		assertEquals(stored, exported.size());
		List<String> coffee = null;
		// If the name occurred more than once, the last match would win.
		for (List<String> row : exported) {
			if (row.get(0).equals("coffee" + suffix)) {
				coffee = row;
			}
		}
		// Name, generated item, type name and the label the export writes for FIFO.
		assertEquals(Arrays.asList("coffee" + suffix, type.getItem() + "0000001", type.getName(), "先进先出法"),
				coffee.subList(0, 4));
		// Index 9 holds the base unit, 14 the first secondary unit and 15 its ratio, read as "20"
		// through DataFormatter.
		assertEquals(piece, coffee.get(9));
		assertEquals(box, coffee.get(14));
		assertEquals("20", coffee.get(15));

		// The template has only the header in its product sheet, while its productType sheet lists
		// types, this run's among them.
		Workbook template = download("/product_downTemplate.action", "xlsVersion", "xlsx");
		assertEquals(0, rows(template.getSheet("product")).size());
		assertEquals("商品名称", template.getSheet("product").getRow(0).getCell(0).getStringCellValue());
		assertTrue(rows(template.getSheet("productType")).size() > 0);
	}

	/**
	 * Products no job stores (DomainMappingTest saves bare ones into the shared test database): the
	 * export reads every product's type, cost method and base unit.
	 */
	private void giveLeftoverProductsATypeCostMethodAndBaseUnit() {
		// Changes are made to entities loaded in the session and to newly saved relations; nothing
		// is returned.
		inSession(session -> {
			ProductType t = session.get(ProductType.class, type.getId());
			ProductUnit unit = (ProductUnit) session.createQuery("from ProductUnit u where u.name = :n")
					.setParameter("n", piece).uniqueResult();
			// A missing type becomes this run's type and a missing cost method becomes FIFO.
			for (Object o : session.createQuery("from Product p where p.productType is null or p.costMethod is null").list()) {
				Product p = (Product) o;
				if (p.getProductType() == null) {
					p.setProductType(t);
				}
				if (p.getCostMethod() == null) {
					p.setCostMethod(CostMethod.FIFO);
				}
			}
			// A product without a ratio-1 relation gets one to the piece unit, which must already
			// exist or uniqueResult gives null.
			for (Object o : session.createQuery("from Product p where not exists (select r from ProductUnitRelation r "
					+ "where r.product = p and r.baseUnitRatio = 1)").list()) {
				ProductUnitRelation base = new ProductUnitRelation((Product) o, unit);
				base.setBaseUnitRatio(1);
				session.save(base);
			}
			// A ratio other than 1 keeps these relations from being counted as a second base
			// relation by the query above.
			for (Object o : session.createQuery("from ProductUnitRelation r where r.baseUnitRatio is null").list()) {
				((ProductUnitRelation) o).setBaseUnitRatio(2);
			}
			return null;
		});
	}

	@Test
	public void importAddsItsTypesAndProducts() throws Exception {
		// Two products in a type juices that does not exist yet, with the productType sheet
		// placing juices under this run's type by its item code. lemonade also has box at ratio
		// 24.
		File file = workbookFile(PRODUCT_HEADER,
				"product;lemonade" + suffix + ";;juices" + suffix + ";先进先出法;;330ml;;;;" + piece + ";3;;;;" + box + ";24",
				"product;orangeade" + suffix + ";;juices" + suffix + ";移动加权平均法;;1L;;;;" + piece + ";8",
				"productType;类别名称;类别编号;父类编号", "productType;juices" + suffix + ";;" + type.getItem());

		JSONObject imported = upload("/product_importFromXlsx.action", file);

		assertTrue(imported.toString(), imported.getBoolean("operate"));
		// saveCount counts the two imported products.
		assertEquals("2", imported.getJSONObject("resultObj").getString("saveCount"));
		ProductType juices = inSession(session -> (ProductType) session.createQuery("from ProductType t where t.name = :n")
				.setParameter("n", "juices" + suffix).uniqueResult());
		// A first child type gets its parent's item followed by "01".
		assertEquals(type.getItem() + "01", juices.getItem());
		Product lemonade = inSession(session -> (Product) session.createQuery(
				"from Product p join fetch p.productType where p.name = :n").setParameter("n", "lemonade" + suffix)
				.uniqueResult());
		assertEquals(juices.getId(), lemonade.getProductType().getId());
		// The product code is built from the new type's item, as for products saved through the
		// form.
		assertEquals(juices.getItem() + "0000001", lemonade.getItem());
		assertEquals("330ml", lemonade.getSpecification());
		List<ProductUnitRelation> relations = relationsOf(lemonade.getId());
		assertEquals(2, relations.size());
		assertEquals(Integer.valueOf(24), relations.get(1).getBaseUnitRatio());
		assertEquals(box, relations.get(1).getProductUnit().getName());
		Product orangeade = inSession(session -> (Product) session.createQuery("from Product p where p.name = :n")
				.setParameter("n", "orangeade" + suffix).uniqueResult());
		// The second cost-method label is imported as MOAV.
		assertEquals(CostMethod.MOAV, orangeade.getCostMethod());
	}

	@Test
	public void importWithABlankRequiredCellIsRefusedWithItsMessage() throws Exception {
		// Index 9, the base unit, is left blank while price 1 at index 10 is "3".
		File file = workbookFile(PRODUCT_HEADER,
				"product;fanta" + suffix + ";;" + type.getName() + ";先进先出法;;;;;;;3");

		JSONObject refused = upload("/product_importFromXlsx.action", file);

		assertFalse(refused.getBoolean("operate"));
		// Row 2 is the first data row, counted in spreadsheet rows after the header.
		assertEquals("[第2行<基本单位>数据项不能为空]", refused.getString("message"));
		long fanta = inSession(session -> (Long) session.createQuery("select count(p) from Product p where p.name = :n")
				.setParameter("n", "fanta" + suffix).uniqueResult());
		// The refused import stored nothing.
		assertEquals(0L, fanta);
	}

	// ---------------------------------------------------------------- product models

	@Test
	public void productModelIsSavedWithItsDetailsNumberedAndListed() throws Exception {
		// water's box relation has ratio 24, which the listed detail must report.
		Object water = idOf(saveProduct("water" + suffix, "", piece, "1", "", "2", box, "24", "", "45"));
		String item = json("/productModel_getItem.action").getString("resultObj");

		// One detail line with box, quantity 2 and price 45, using the number getItem answered.
		JSONObject saved = json("/productModel_save.action", "data.name", "set" + suffix, "data.item", item,
				"data.details[0].product.id", water.toString(), "data.details[0].productUnit", box,
				"data.details[0].quantity", "2", "data.details[0].price", "45");
		Object id = idOf(saved);

		assertEquals("water" + suffix, saved.getJSONObject("resultObj").getString("productNames"));
		// The join fetch lets the details be read after the session closes.
		ProductModel stored = inSession(session -> (ProductModel) session
				.createQuery("from ProductModel m join fetch m.details where m.id = :id").setParameter("id", id)
				.uniqueResult());
		assertEquals(item, stored.getItem());
		assertEquals(1, stored.getDetails().size());
		// The detail stores its unit as the unit's name, which assertEquals compares to the String
		// box.
		assertEquals(box, stored.getDetails().get(0).getProductUnit());
		// the next number follows the one just used
		String next = json("/productModel_getItem.action").getString("resultObj");
		// The item is two leading characters followed by a number. If item's number is 5, next's
		// must be 6.
		assertEquals(Integer.parseInt(item.substring(2)) + 1, Integer.parseInt(next.substring(2)));

		JSONObject page = json("/productModel_listjson.action", "page", "1", "rows", "10", "searchField", "name",
				"searchOper", "eq", "searchString", "set" + suffix).getJSONObject("resultObj");
		// The listed detail carries baseUnitRatio 24, taken from the product's box relation.
		JSONObject detail = page.getJSONArray("rows").getJSONObject(0).getJSONArray("details").getJSONObject(0);
		assertEquals(24, detail.getInt("baseUnitRatio"));
	}

	@Test
	public void updatedProductModelHoldsExactlyThePostedLines() throws Exception {
		Object water = idOf(saveProduct("water" + suffix, "", piece, "1", "", "2", box, "24", "", "45"));
		String item = json("/productModel_getItem.action").getString("resultObj");
		Object id = idOf(json("/productModel_save.action", "data.name", "set" + suffix, "data.item", item,
				"data.details[0].product.id", water.toString(), "data.details[0].productUnit", piece,
				"data.details[0].quantity", "6", "data.details[1].product.id", water.toString(),
				"data.details[1].productUnit", box, "data.details[1].quantity", "1"));
		ProductModel stored = inSession(session -> (ProductModel) session
				.createQuery("from ProductModel m join fetch m.details where m.id = :id").setParameter("id", id)
				.uniqueResult());
		// The order of the details is not assumed, so the box line is picked by its unit name.
		Long boxLine = stored.getDetails().get(box.equals(stored.getDetails().get(0).getProductUnit()) ? 0 : 1).getId();

		// the box line posted back with its id and a new quantity, the piece line left out
		assertTrue(json("/productModel_save.action", "id", id.toString(), "data.id", id.toString(), "data.name",
				"set" + suffix, "data.item", item, "data.details[0].id", boxLine.toString(),
				"data.details[0].product.id", water.toString(), "data.details[0].productUnit", box,
				"data.details[0].quantity", "4").getBoolean("operate"));

		// The detail rows are queried directly, so only lines still stored are counted.
		List<Object[]> lines = inSession(session -> session.createQuery(
				"select d.productUnit, d.quantity from ProductModelDetail d where d.productModel.id = :id", Object[].class)
				.setParameter("id", id).list());
		// The piece line left out of the update is gone, and the box line holds the new quantity
		// 4.
		assertEquals(1, lines.size());
		assertEquals(box, lines.get(0)[0]);
		assertEquals(0, new BigDecimal("4").compareTo((BigDecimal) lines.get(0)[1]));
	}

	@Test
	public void productModelNeedsANameOfItsOwnAnItemAndPositiveQuantities() throws Exception {
		Object water = idOf(saveProduct("water" + suffix, "", piece, "1", "", "2"));
		// The model saved first has no details; it only takes the name.
		idOf(json("/productModel_save.action", "data.name", "set" + suffix, "data.item",
				json("/productModel_getItem.action").getString("resultObj")));

		// The name is already taken even though another item is posted.
		assertEquals(text("pss.exception.exist", "pss.productModel.name"), firstError(json("/productModel_save.action",
				"data.name", "set" + suffix, "data.item", "XH" + suffix)));
		JSONObject empty = json("/productModel_save.action", "data.name", "", "data.item", "");
		// The copy into an ArrayList makes this plain list equality, so the order of the two
		// errors matters.
		assertEquals(Arrays.asList(text("pss.exception.empty", "pss.productModel.name"),
				text("pss.exception.empty", "pss.item")), new ArrayList<Object>(empty.getJSONArray("actionErrors")));
		// A detail with quantity 0 is refused with the shown message.
		assertEquals("模板详情单价填写错误", firstError(json("/productModel_save.action", "data.name", "other" + suffix,
				"data.item", "XH" + suffix, "data.details[0].product.id", water.toString(),
				"data.details[0].productUnit", piece, "data.details[0].quantity", "0")));
	}

	@Test
	public void productModelTakesTheNextFreeNumberWhenItsItemIsTaken() throws Exception {
		String item = json("/productModel_getItem.action").getString("resultObj");
		idOf(json("/productModel_save.action", "data.name", "first" + suffix, "data.item", item));

		// Reusing an item is not refused; the save answers with a different item.
		JSONObject second = json("/productModel_save.action", "data.name", "second" + suffix, "data.item", item);

		String secondItem = second.getJSONObject("resultObj").getString("item");
		assertFalse(item.equals(secondItem));
		// The second model gets the number right after the first's, e.g. 5 becomes 6.
		assertEquals(Integer.parseInt(item.substring(2)) + 1, Integer.parseInt(secondItem.substring(2)));
	}
}
