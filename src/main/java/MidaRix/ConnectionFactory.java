package MidaRix;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the driver's connections and keeps the pooled ones by connection string.
 */
public class ConnectionFactory {
	private static final ConnectionFactory instance = new ConnectionFactory();

	private final ConcurrentHashMap<String, CoreConnection> pooled = new ConcurrentHashMap<String, CoreConnection>();

	public static ConnectionFactory getInstance() {
		return instance;
	}

	/** The connection registered for connectionString, or null. */
	public CoreConnection find(String connectionString) {
		return pooled.get(connectionString);
	}

	/**
	 * The connection pooled under connectionString, else a new connection over props for the
	 * caller named by kind. With UseConnectionPooling=true it is registered under
	 * connectionString, so find returns it.
	 */
	public CoreConnection create(String kind, String connectionString, Hashtable props) {
		CoreConnection conn = find(connectionString);
		if (conn != null) {
			return conn;
		}
		conn = new CoreConnection(props);
		if (conn.getBoolean("useconnectionpooling", false)) {
			pooled.put(connectionString, conn);
		}
		return conn;
	}
}
