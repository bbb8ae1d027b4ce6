package MidaRix;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the JDBC driver: the checks it makes on connection property names.
 */
public abstract class BaseDriver {
	/** Refuses a property name that is not in known, with an SQLException naming it. */
	protected void checkProperty(HashSet<String> known, String name) throws SQLException {
		if (!known.contains(name)) {
			throw new SQLException("Unknown connection property: " + name);
		}
	}
}
