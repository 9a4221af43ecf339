/*
 * Loads itemSetting.properties from the classpath once, while the class initialises, and wraps
 * each key's trimmed value in an ItemSetting. The result is a read-only map shared through the
 * single instance.
 */
package cn.jalvelin.cd.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 编号规则表: the item settings of itemSetting.properties, keyed by the item type (the entity's
 * simple class name, e.g. "ProductDeliveryMaster").
 */
public class CodeGeneratorUtil {

	private static final String SETTING_FILE = "itemSetting.properties";

	private static final CodeGeneratorUtil INSTANCE = new CodeGeneratorUtil();

	private final Map<String, ItemSetting> settings;

	private CodeGeneratorUtil() {
		Properties properties = new Properties();
		// A missing file or a read failure throws from the constructor during class
		// initialisation, so the class cannot be used at all and every getInstance call fails.
		InputStream in = CodeGeneratorUtil.class.getClassLoader().getResourceAsStream(SETTING_FILE);
		if (in == null) {
			throw new IllegalStateException(SETTING_FILE + " not found");
		}
		try {
			// Reads through a UTF-8 reader rather than Properties.load(InputStream), which decodes
			// ISO-8859-1, so Chinese text in values is kept.
			properties.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SETTING_FILE, e);
		} finally {
			try {
				// Closed whether loading succeeded or not; a failure to close is swallowed.
				in.close();
			} catch (IOException e) {
			}
		}
		Map<String, ItemSetting> map = new HashMap<String, ItemSetting>();
		for (String key : properties.stringPropertyNames()) {
			map.put(key, new ItemSetting(properties.getProperty(key).trim()));
		}
		settings = Collections.unmodifiableMap(map);
	}

	public static CodeGeneratorUtil getInstance() {
		return INSTANCE;
	}

	public Map<String, ItemSetting> getSettings() {
		return settings;
	}
}
