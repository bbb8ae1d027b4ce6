package cdata.jdbc.streak;

import MidaRix.CoreConnection;
import MidaRix.BaseConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * JDBC Connection to Streak; its statements are StreakStatements.
 */
public class StreakConnection extends BaseConnection implements Connection {
	private Driver driver;
	private Properties properties;
	private String url;

	public StreakConnection(CoreConnection conn) throws SQLException {
		super(conn);
	}

	/** The driver that opened this connection and the properties it was given. */
	public void setDriver(Driver driver, Properties properties) {
		this.driver = driver;
		this.properties = properties;
	}

	/** The URL this connection was opened with. */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new StreakStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
}
