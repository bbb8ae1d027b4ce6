package MidaRix;

import java.util.HashMap;
import java.util.Map;

/**
 * What the driver says about itself, and which property values its log masks.
 */
public class ProductInfo {
	private static final Map<String, String> info = new HashMap<String, String>();

	static {
		info.put("Product", "streak-jdbc");
		info.put("Version", "23.0");
		info.put("Datasource", "Streak");
		info.put("License", "No license is installed.");
	}

	/** The value for key; a key with nothing to say gives "". */
	public static String get(String key) {
		return info.getOrDefault(key, "");
	}

	/** The lowercased names of the secret properties, whose values the log masks. */
	public static String[] getLogOptions() {
		return new String[] { "apikey", "rtk", "password", "pwd", "firewallpassword", "proxypassword", "javatruststorepassword", "odapassword" };
	}
}
