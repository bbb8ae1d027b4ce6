package MidaRix;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the asys_* metadata tables of a connection's H2 database, filled from the schema scripts
 * in SchemaRegistry: tables and their columns from the .RSD scripts, PRIMARY KEY constraints from
 * key columns, FOREIGN KEY constraints from references, procedures and their parameters from the
 * .RSB scripts. Scripts marked other:ishidden or other:isinternal are left out. Ids are text: a
 * table or procedure is its title, a column or parameter is Title.Name, a constraint is
 * PK_Title or FK_Title_Column.
 */
public class MetadataReader {
	private static final String CATALOG = "Streak";
	private static final String SCHEMA = "Streak";

	private static final String[] CREATE = {
		"CREATE TABLE IF NOT EXISTS asys_tables (Id VARCHAR, TableName VARCHAR, CatalogName VARCHAR, SchemaName VARCHAR, TableType VARCHAR)",
		"CREATE TABLE IF NOT EXISTS asys_tablecolumns (Id VARCHAR, ParentId VARCHAR, ColumnName VARCHAR, Ordinal INT, IsNullable BOOLEAN, DataType VARCHAR, IsDbGenerated BOOLEAN, IsOwnedByDB BOOLEAN, Scale INT)",
		"CREATE TABLE IF NOT EXISTS asys_procedures (Id VARCHAR, ProcedureName VARCHAR, CatalogName VARCHAR, SchemaName VARCHAR, ProcedureType VARCHAR)",
		"CREATE TABLE IF NOT EXISTS asys_procedureparameters (Id VARCHAR, ParentId VARCHAR, ParameterName VARCHAR, Ordinal INT, Direction VARCHAR, DataType VARCHAR, Scale INT)",
		"CREATE TABLE IF NOT EXISTS asys_constraints (Id VARCHAR, TableName VARCHAR, ConstraintName VARCHAR, ConstraintType VARCHAR)",
		// Id repeats the constraint's Id: the ASYS_CONSTRAINTCOLUMNS query joins on it.
		"CREATE TABLE IF NOT EXISTS asys_constraintcolumns (Id VARCHAR, ConstraintId VARCHAR, ColumnId VARCHAR)",
		"CREATE TABLE IF NOT EXISTS asys_foreignkeys (Id VARCHAR, Ordinal INT, ConstraintId VARCHAR, FromColumnId VARCHAR, ToColumnId VARCHAR)"
	};

	private static final String INDEXES = "SELECT c.ConstraintName, tc.ColumnName, t.CatalogName, t.SchemaName, t.TableName, tc.DataType " +
		"FROM asys_constraints c JOIN asys_constraintcolumns cc ON cc.ConstraintId = c.Id " +
		"JOIN asys_tablecolumns tc ON tc.Id = cc.ColumnId JOIN asys_tables t ON t.Id = c.TableName " +
		"WHERE c.ConstraintType = 'PRIMARY KEY'";

	private final Connection database;

	/** A reader over database, the connection's private H2 database. */
	public MetadataReader(Connection database) {
		this.database = database;
	}

	public Settings getSettings() {
		return Settings.current;
	}

	/** Creates the asys_* tables when absent and fills them from the registry. */
	public void load() throws SQLException {
		try (Statement st = database.createStatement()) {
			for (String sql : CREATE) {
				st.execute(sql);
			}
		}
		clear(null, null);
	}

	/**
	 * Empties and refills the asys_* tables (coreClearMetadataCache): all of them for a null or
	 * All cacheType, else those of that cache type (Tables, Views, TableColumns, Procedures,
	 * ProcedureParameters), narrowed to the table or procedure called name when it is given.
	 */
	public void clear(String cacheType, String name) throws SQLException {
		boolean all = StringUtil.isEmpty(cacheType) || StringUtil.equalsText(cacheType, "All");
		boolean tables = all || StringUtil.equalsText(cacheType, "Tables");
		boolean views = all || StringUtil.equalsText(cacheType, "Views");
		boolean columns = all || StringUtil.equalsText(cacheType, "TableColumns");
		boolean procedures = all || StringUtil.equalsText(cacheType, "Procedures");
		boolean parameters = all || StringUtil.equalsText(cacheType, "ProcedureParameters");
		if (!(tables || views || columns || procedures || parameters)) {
			throw new SQLException("Unknown CacheType: " + cacheType);
		}
		if (StringUtil.isEmpty(name)) {
			name = null;
		}
		String byName = name == null ? "" : " AND UPPER(Id) = UPPER(?)";
		if (tables) {
			// Constraints come only from table scripts, as the registry holds no views.
			String constraints = "SELECT Id FROM asys_constraints" + named("TableName", name);
			execute("DELETE FROM asys_foreignkeys WHERE ConstraintId IN (" + constraints + ")", name);
			execute("DELETE FROM asys_constraintcolumns WHERE ConstraintId IN (" + constraints + ")", name);
			execute("DELETE FROM asys_constraints" + named("TableName", name), name);
			execute("DELETE FROM asys_tables WHERE TableType = 'TABLE'" + byName, name);
		}
		if (views) {
			execute("DELETE FROM asys_tables WHERE TableType = 'VIEW'" + byName, name);
		}
		if (columns) {
			execute("DELETE FROM asys_tablecolumns" + named("ParentId", name), name);
		}
		if (procedures) {
			execute("DELETE FROM asys_procedures" + named("Id", name), name);
		}
		if (parameters) {
			execute("DELETE FROM asys_procedureparameters" + named("ParentId", name), name);
		}
		fill(tables, columns, procedures, parameters, name);
	}

	/**
	 * Sys_Indexes (coreListIndexes): one row per key column, in the order IndexName, ColumnName,
	 * CatalogName, SchemaName, TableName, IsUnique, IsPrimary, Type, SortOrder. A null tableName
	 * lists every table, else the table of that name, ignoring case.
	 */
	public List<Object[]> listIndexes(String tableName) throws SQLException {
		String sql = INDEXES + (tableName == null ? "" : " AND UPPER(t.TableName) = UPPER(?)") + " ORDER BY t.TableName, tc.Ordinal";
		List<Object[]> rows = new ArrayList<Object[]>();
		try (PreparedStatement ps = database.prepareStatement(sql)) {
			if (tableName != null) {
				ps.setString(1, tableName);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rows.add(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), true, true, rs.getString(6), "ASC"});
				}
			}
		}
		return rows;
	}

	/** A WHERE clause matching column to a name parameter ignoring case, or nothing for a null name. */
	private static String named(String column, String name) {
		return name == null ? "" : " WHERE UPPER(" + column + ") = UPPER(?)";
	}

	/** Runs an update that takes name as its one parameter, or none when name is null. */
	private void execute(String sql, String name) throws SQLException {
		try (PreparedStatement ps = database.prepareStatement(sql)) {
			if (name != null) {
				ps.setString(1, name);
			}
			ps.executeUpdate();
		}
	}

	/** Inserts the rows the flags pick for each script of the registry, or only for the one called name. */
	private void fill(boolean tables, boolean columns, boolean procedures, boolean parameters, String name) throws SQLException {
		SchemaRegistry registry;
		try {
			registry = SchemaRegistry.getDefault();
		} catch (SchemaException e) {
			throw new SQLException(e.getMessage(), e);
		}
		String[] files = registry.getTableNames();
		Arrays.sort(files);
		for (String file : files) {
			String script = registry.getTable(file);
			String title = Column.info(script, "title");
			if (title == null || "true".equalsIgnoreCase(Column.info(script, "other:ishidden"))
				|| "true".equalsIgnoreCase(Column.info(script, "other:isinternal"))
				|| (name != null && !title.equalsIgnoreCase(name))) {
				continue;
			}
			if (file.endsWith(".RSD")) {
				Column[] attrs = Column.parse(script, "attr");
				if (tables) {
					insertTable(title, attrs);
				}
				if (columns) {
					for (int i = 0; i < attrs.length; i++) {
						boolean key = attrs[i].is("key");
						insert("asys_tablecolumns", title + "." + attrs[i].getName(), title, attrs[i].getName(), i + 1,
							!key, typeName(attrs[i]), false, key, null);
					}
				}
			} else if (file.endsWith(".RSB")) {
				if (procedures) {
					insert("asys_procedures", title, title, CATALOG, SCHEMA, "PROCEDURE");
				}
				if (parameters) {
					int ordinal = 1;
					for (String direction : new String[] {"input", "output"}) {
						for (Column c : Column.parse(script, direction)) {
							insert("asys_procedureparameters", title + "." + c.getName(), title, c.getName(), ordinal++,
								direction.equals("input") ? "IN" : "OUT", typeName(c), null);
						}
					}
				}
			}
		}
	}

	/** The asys_tables row of a table script, its PRIMARY KEY and its FOREIGN KEY constraints. */
	private void insertTable(String title, Column[] attrs) throws SQLException {
		insert("asys_tables", title, title, CATALOG, SCHEMA, "TABLE");
		String pk = "PK_" + title;
		boolean hasKey = false;
		for (Column c : attrs) {
			if (c.is("key")) {
				if (!hasKey) {
					insert("asys_constraints", pk, title, pk, "PRIMARY KEY");
					hasKey = true;
				}
				insert("asys_constraintcolumns", pk, pk, title + "." + c.getName());
			}
		}
		for (Column c : attrs) {
			String references = c.get("references");
			if (!StringUtil.isEmpty(references)) {
				String fk = "FK_" + title + "_" + c.getName();
				insert("asys_constraints", fk, title, fk, "FOREIGN KEY");
				insert("asys_constraintcolumns", fk, fk, title + "." + c.getName());
				insert("asys_foreignkeys", fk, 1, fk, title + "." + c.getName(), references);
			}
		}
	}

	/** Inserts one row of values, in column order, into table. */
	private void insert(String table, Object... values) throws SQLException {
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
		for (int i = 0; i < values.length; i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		try (PreparedStatement ps = database.prepareStatement(sql.append(")").toString())) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The JDBC type name of the column's type, such as VARCHAR. */
	private static String typeName(Column c) {
		return JDBCType.valueOf(c.getType()).getName();
	}
}
