/*
 * Stand-in support: the settings that the stand-ins of outside SDKs read (Baidu location and place
 * search, pocketsphinx speech recognition). Not part of any SDK.
 *
 * Settings come from stubs/stubs.properties (UTF-8, relative to the working folder; another file
 * with -Dstubs.settings=...). A Java system property of the same name as a key wins over the file.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StubSettings {

	private static Properties props;

	public static synchronized String get(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (props == null) {
			props = new Properties();
			File file = new File(System.getProperty("stubs.settings", "stubs/stubs.properties"));
			if (file.isFile()) {
				try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
					props.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props.getProperty(key);
	}

	public static double getDouble(String key) {
		String value = get(key);
		return value == null ? 0 : Double.parseDouble(value.trim());
	}
}
