package MidaRix;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * The JDBC connection: owns the CoreConnection and a private in-memory H2 database holding one
 * table per table script and the asys_* metadata tables (VALUE is no keyword there, as EmailFilters
 * has a column of that name). Statements, prepared ones too, refresh the service tables
 * they name and run on it; everything else hands on to H2.
 */
public class BaseConnection implements Connection {
	protected final CoreConnection core;
	protected final Connection database;
	final MetadataReader metadataReader;
	final ServiceBase service;
	final SchemaRegistry registry;

	public BaseConnection(CoreConnection core) throws SQLException {
		this.core = core;
		this.database = org.h2.Driver.load().connect("jdbc:h2:mem:" + UUID.randomUUID()
			+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE", new Properties());
		try {
			registry = SchemaRegistry.getDefault();
			createTables();
			metadataReader = new MetadataReader(database);
			metadataReader.load();
			service = new ServiceBase(core);
			if (core.getBoolean("ConnectOnOpen", false)) {
				service.streakadoTestConnection();
			}
		} catch (SQLException | SchemaException | RuntimeException e) {
			database.close();
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
		}
	}

	/** One table per .RSD script, its columns and types from the script's attrs. */
	private void createTables() throws SQLException {
		try (Statement st = database.createStatement()) {
			for (String name : registry.getTableNames()) {
				if (!name.endsWith(".RSD")) {
					continue;
				}
				String script = registry.getTable(name);
				StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(Column.info(script, "title"))).append(" (");
				String sep = "";
				for (Column c : Column.parse(script, "attr")) {
					sql.append(sep).append(quote(c.getName())).append(' ').append(JDBCType.valueOf(c.getType()).getName());
					sep = ", ";
				}
				st.execute(sql.append(")").toString());
			}
		}
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	@Override
	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, database.getHoldability());
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new BaseStatement(this, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return database.getMetaData();
	}

	@Override
	public void close() throws SQLException {
		database.close();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return database.isClosed();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return database.prepareCall(BaseStatement.refresh(this, sql));
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return database.nativeSQL(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		database.setAutoCommit(autoCommit);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return database.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		database.commit();
	}

	@Override
	public void rollback() throws SQLException {
		database.rollback();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		database.setReadOnly(readOnly);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return database.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		database.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return database.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		database.setTransactionIsolation(level);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return database.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return database.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		database.clearWarnings();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql), resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return database.prepareCall(BaseStatement.refresh(this, sql), resultSetType, resultSetConcurrency);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return database.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		database.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		database.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return database.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return database.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return database.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		database.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		database.releaseSavepoint(savepoint);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql), resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return database.prepareCall(BaseStatement.refresh(this, sql), resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql), autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql), columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return database.prepareStatement(BaseStatement.refresh(this, sql), columnNames);
	}

	@Override
	public Clob createClob() throws SQLException {
		return database.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return database.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return database.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return database.createSQLXML();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return database.isValid(timeout);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		database.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		database.setClientInfo(properties);
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return database.getClientInfo(name);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return database.getClientInfo();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return database.createArrayOf(typeName, elements);
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return database.createStruct(typeName, attributes);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		database.setSchema(schema);
	}

	@Override
	public String getSchema() throws SQLException {
		return database.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		database.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		database.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return database.getNetworkTimeout();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return iface.isInstance(this) ? iface.cast(this) : database.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || database.isWrapperFor(iface);
	}
}
