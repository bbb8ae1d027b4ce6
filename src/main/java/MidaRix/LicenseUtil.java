package MidaRix;

import java.sql.SQLException;
import java.util.Map;

/**
 * Licence checks. This driver holds no key and validates none: there is no licence server.
 */
public class LicenseUtil {
	/** The code checkRuntimeKey gives for a key it refuses; 0 would mean valid. */
	private static final int INVALID = -1;

	/** The runtime key installed for the driver class: none, so null. */
	public static String getRuntimeKey(int product, Class<?> driverClass, int[] status) {
		return null;
	}

	/** Checks a runtime key. Every key is refused. */
	public static int checkRuntimeKey(int product, Object owner, String key) {
		return INVALID;
	}

	/** Installs a licence from the given inputs. Always refused. */
	public static void coreInstallLicense(Map<String, String> inputs) throws SQLException {
		throw new SQLException("No license can be installed: this driver has no license server.");
	}
}
