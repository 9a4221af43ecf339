/*
 * Drives the product export, search and import actions and the merchant registration actions
 * against a platform process launched from stubs/PlatformStub.java on a free port. The process
 * starts once per class, and its console lines are queued, so tests can read the captcha it
 * prints. Before each test, a merchant is registered directly over HTTP, its number and token go
 * into the settings map the actions read, and a user is logged in. The registration tests instead
 * write blank stored settings and check what the action stores there.
 */
package cn.jalvelin.cd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalvelin.cd.ActionTestBase;
import cn.jalvelin.cd.d.service.ProductTypeDao;
import cn.jalvelin.cd.domain.base.Product;
import cn.jalvelin.cd.domain.base.ProductType;
import cn.jalvelin.cd.domain.base.ProductUnit;
import cn.jalvelin.cd.domain.sys.PssSetting;
import cn.jalvelin.cd.domain.sys.User;
import cn.jalvelin.cd.util.CostMethod;
import cn.jalvelin.cd.d.service2.PssSettingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The jobs that call the remote product and merchant platform, against the stand-in of stubs/
 * started as its users start it (java stubs/PlatformStub.java port).
 */
public class PlatformJobsTest extends ActionTestBase {

	@Autowired
	private ProductTypeDao productTypeService;
	@Autowired
	private PssSettingService pssSettingService;

	/**
	 * Shared by every test of the class: the launched process, its base URL, and each line of its
	 * merged output, in the order written.
	 */
	private static Process stub;
	private static String url;
	private static final BlockingQueue<String> CONSOLE = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startStandIn() throws Exception {
		int port;
		// Binding port 0 lets the system choose a free port; the socket is closed again so the
		// launched process can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The java command runs a single .java file straight from source. Merging stderr into
		// stdout lets one queue see both.
		stub = new ProcessBuilder("java", new File("stubs/PlatformStub.java").getPath(), String.valueOf(port))
				.redirectErrorStream(true).start();
		// The reader drains the process output into CONSOLE so tests can poll it line by line. As
		// a daemon thread, it does not keep the JVM alive after the tests.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(stub.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					CONSOLE.add(line);
				}
			} catch (IOException e) {
				// the stand-in stopped
			}
		});
		reader.setDaemon(true);
		reader.start();
		// The first line must announce that the process is listening. The 60-second wait leaves
		// time to compile the source; on a timeout, line is null and the assertion message reads
		// null.
		String line = CONSOLE.poll(60, TimeUnit.SECONDS);
		assertTrue(String.valueOf(line), line != null && line.contains("listening"));
		url = "http://127.0.0.1:" + port;
	}

	@AfterClass
	public static void stopStandIn() {
		// Ending the process closes its output, so the reader thread's loop ends too.
		stub.destroy();
	}

	/** Posts a form to the stand-in directly, as the platform's own clients would. */
	private static JSONObject post(String path, String form) throws IOException {
		// Forms go to /client/service/ plus the path under the base URL. The answer is parsed from
		// its first line only.
		HttpURLConnection c = (HttpURLConnection) new URL(url + "/client/service/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
			return JSONObject.fromObject(in.readLine());
		}
	}

	/**
	 * Per-test value from System.nanoTime that makes this test's names, mobile numbers and search
	 * terms unique.
	 */
	private String suffix;

	/** A merchant registered at the stand-in, its number and token in the settings the program reads. */
	@Before
	public void registeredMerchantAndLogin() throws Exception {
		suffix = String.valueOf(System.nanoTime());
		// Eleven digits: 139 plus the suffix's last eight, e.g. suffix 123456789012345 gives
		// 13989012345.
		String mobile = "139" + suffix.substring(suffix.length() - 8);
		post("captcha/getMobileCaptcha", "mobile=" + mobile);
		// The captcha request makes the process print a line whose last space-separated word is
		// the captcha, and the next queued line is taken to be that one.
		String sent = CONSOLE.poll(10, TimeUnit.SECONDS);
		String captcha = sent.substring(sent.lastIndexOf(' ') + 1);
		JSONObject merchant = post("merchant/saveMerchantInfo", "name=shop" + suffix + "&mobile=" + mobile
				+ "&captcha=" + captcha + "&password=x&indusCode=0101").getJSONObject("resultObj");
		// These values go into the in-memory SystemSettingMap the actions read, not into the
		// stored settings.
		settings.put("dataUrl", url);
		settings.put("merchantNo", merchant.getString("merchantNo"));
		settings.put("token", merchant.getString("token"));
		settings.put("industypeCode", "0101");
		loginAs(new User("platformUser", "x"), Collections.<String> emptyList());
	}

	/**
	 * Both the name and the py field carry the suffix, so a later search for the suffix can match
	 * this test's exports.
	 */
	private JSONObject export(String name) throws Exception {
		return json("/product_exportToPlat.action", "data.name", name, "data.py", "p" + suffix, "data.specification",
				"500ml", "data.marque", "M1");
	}

	@Test
	public void exportedProductsAreFoundAndOneIsImportedBack() throws Exception {
		JSONObject first = export("water" + suffix);
		assertTrue(first.toString(), first.getBoolean("operate"));
		assertTrue(export("juice" + suffix).getBoolean("operate"));

		// Exactly two rows means the search matched this test's two exports and nothing else.
		JSONObject found = json("/product_searchFromPlat.action", "inIndustry", "true", "searchValue", suffix, "page",
				"1", "rows", "10");
		JSONArray rows = found.getJSONObject("resultObj").getJSONArray("rows");
		assertEquals(found.toString(), 2, rows.size());

		String code = first.getJSONObject("resultObj").getString("code");
		// a product type of this run under the type tree's root, numbered as the program numbers it
		ProductType root = inSession(session -> (ProductType) session
				.createQuery("from ProductType t where t.lft = 1").uniqueResult());
		// The type tree's root is the type with lft 1. On an empty table, one is made first.
		if (root == null) {
			root = new ProductType("all types");
			productTypeService.checkUnique(root, null);
		}
		ProductType type = new ProductType("platform" + suffix);
		// checkUnique gets the parent id, null for the root. The test relies on it saving the
		// type, since type.getId() is read below.
		productTypeService.checkUnique(type, root.getId());
		ProductUnit unit = inSession(session -> {
			ProductUnit u = new ProductUnit("bottle" + suffix, 0, 1);
			session.save(u);
			return u;
		});
		// Imports the first export by its platform code, placing it in this run's new type and
		// unit.
		JSONObject imported = json("/product_importFromPlat.action", "code", code, "productTypeId",
				type.getId().toString(), "productUnitId", unit.getId().toString());
		assertTrue(imported.toString(), imported.getBoolean("operate"));
		// The import must keep both the platform code and the exported name, or this lookup finds
		// nothing and the next line fails.
		Product product = inSession(session -> (Product) session
				.createQuery("from Product p where p.platformCode = :code and p.name = :name")
				.setParameter("code", code).setParameter("name", "water" + suffix).uniqueResult());
		assertEquals("500ml", product.getSpecification());
		assertEquals(type.getId(), product.getProductType().getId());
		// the product export and edit read the cost method
		assertEquals(CostMethod.FIFO, product.getCostMethod());
	}

	/** The stored settings registration writes, blank and writable, with dataUrl at the stand-in. */
	private void merchantSettingsAtTheStandIn() {
		// Each named setting is found by subName or created with status 1. Every value is blanked
		// except dataUrl, which points at the launched process, and readonly is cleared so
		// registration can write them.
		inSession(session -> {
			for (String name : Arrays.asList("dataUrl", "merchantNo", "token", "companyname", "telephonenumber",
					"email", "registeredaddress", "industypeCode", "industypeName")) {
				PssSetting setting = (PssSetting) session.createQuery("from PssSetting where subName = :n")
						.setParameter("n", name).setMaxResults(1).uniqueResult();
				if (setting == null) {
					setting = new PssSetting(name, "", false);
					setting.setStatus(1);
				}
				setting.setValue("dataUrl".equals(name) ? url : "");
				setting.setReadonly(false);
				session.saveOrUpdate(setting);
			}
			return null;
		});
		pssSettingService.listEnabledSettings();
	}

	/**
	 * Reads the stored value in a fresh session, bypassing the settings map. The answer is null
	 * when no row has that name.
	 */
	private String storedSetting(String name) {
		return inSession(session -> (String) session.createQuery("select value from PssSetting where subName = :n")
				.setParameter("n", name).setMaxResults(1).uniqueResult());
	}

	@Test
	public void merchantIsRegisteredWithTheCaptchaSentAndItsNumberAndTokenAreStored() throws Exception {
		merchantSettingsAtTheStandIn();
		// The industry tree's first node must have a first child coded 0101, the code registration
		// uses below.
		JSONObject tree = json("/pssSetting_getIndsTypeTreeInfo.action");
		assertEquals("0101", tree.getJSONArray("resultObj").getJSONObject(0).getJSONArray("children")
				.getJSONObject(0).getString("code"));
		String mobile = "137" + suffix.substring(suffix.length() - 8);
		assertTrue(json("/pssSetting_getCaptcha.action", "mobile", mobile).getBoolean("operate"));
		String sent = CONSOLE.poll(10, TimeUnit.SECONDS);
		String captcha = sent.substring(sent.lastIndexOf(' ') + 1);

		// The mobile goes in as telephonenumber along with the captcha just printed. Success must
		// leave the returned merchant number and token, and the industry code, in the stored
		// settings.
		JSONObject registered = json("/pssSetting_registerMerchantInfo.action", "companyName", "shop" + suffix,
				"telephonenumber", mobile, "captcha", captcha, "password", "x", "indusCode", "0101",
				"indstypeCode", "0101", "indstypeName", "food");
		assertTrue(registered.toString(), registered.getBoolean("operate"));
		JSONObject merchant = registered.getJSONObject("resultObj");
		assertEquals(merchant.getString("merchantNo"), storedSetting("merchantNo"));
		assertEquals(merchant.getString("token"), storedSetting("token"));
		assertEquals("0101", storedSetting("industypeCode"));
	}

	@Test
	public void failedRegistrationStoresNoMerchantSettings() throws Exception {
		merchantSettingsAtTheStandIn();
		// A wrong captcha must be refused, and merchantNo and token must stay the empty strings
		// written above.
		JSONObject refused = json("/pssSetting_registerMerchantInfo.action", "companyName", "shop" + suffix,
				"telephonenumber", "13600000000", "captcha", "wrong", "password", "x");
		assertTrue(refused.toString(), !refused.getBoolean("operate"));
		assertEquals("", storedSetting("merchantNo"));
		assertEquals("", storedSetting("token"));
	}

	@Test
	public void exportWithAnotherMerchantsTokenIsRefusedByThePlatform() throws Exception {
		// Only the token in the settings map changes. The merchant number is still the one
		// registered before this test, so the platform must reject the pair.
		settings.put("token", "not-a-token");
		JSONObject refused = export("tea" + suffix);
		assertTrue(refused.toString(), !refused.getBoolean("operate"));
	}
}
