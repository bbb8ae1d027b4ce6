package MidaRix;

import java.sql.SQLException;

/**
 * Helpers the driver uses to read its URLs and report failures.
 */
public class DriverUtil {
	/** The connection string for the part of a URL after its prefix: that part itself. */
	public static String getConnectionString(String name) {
		return name;
	}

	/** An SQLException carrying message. */
	public static SQLException toSQLException(String message) {
		return new SQLException(message);
	}
}
