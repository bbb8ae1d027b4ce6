/*
 * Fills an in-memory H2 database through MetadataReader, then runs SELECTs on ASYS_* views
 * rewritten by MetadataQueryBuilder and checks the rows, which come from the Streak schema
 * scripts. Setup runs in order: connect, load the asys_* tables, then build the query builder on
 * that reader. Two tests go through the registered Streak driver instead, covering the views,
 * Sys_Indexes, DatabaseMetaData.getTables and refilling after SYS_CLEARMETADATACACHE.
 */
package MidaRix;

import static cdata.jdbc.streak.StreakStatementTest.column;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbc.JdbcConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The ASYS_* views answered from the asys_* tables that MetadataReader fills from the registry. */
class MetadataQueryBuilderTest {
	/**
	 * Every one of these sixteen views, prefixed with ASYS_, must yield a query H2 can run.
	 */
	private static final String[] VIEWS = {"TABLECOLUMNS", "VIEWCOLUMNS", "PROCEDURES", "FUNCTIONS",
		"PROCEDUREPARAMETERS", "FUNCTIONPARAMETERS", "CONSTRAINTS", "CHECKCONSTRAINTS", "CONSTRAINTCOLUMNS",
		"FOREIGNKEYCONSTRAINTS", "FOREIGNKEYS", "VIEWCONSTRAINTS", "VIEWCONSTRAINTCOLUMNS", "VIEWFOREIGNKEYS",
		"VIEWS", "TABLES"};

	private Connection h2;
	private MetadataReader reader;
	private MetadataQueryBuilder builder;

	@BeforeEach
	void open() throws SQLException {
		// An unnamed in-memory database belongs to this one connection alone, so each test starts
		// empty; identifiers keep their case but match ignoring it.
		h2 = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		reader = new MetadataReader(h2);
		reader.load();
		builder = new MetadataQueryBuilder(reader);
	}

	@AfterEach
	void close() throws SQLException {
		h2.close();
	}

	/** Each row of the view as its columns' text joined with |. */
	private List<String> rows(String view) throws SQLException {
		List<String> rows = new ArrayList<String>();
		// StringBuilder appends a null String as "null", so "null" in the expected rows means SQL
		// NULL while nothing between bars means empty text.
		try (ResultSet rs = h2.createStatement().executeQuery(builder.queryFor("SELECT * FROM " + view))) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	void driverAnswersViewsIndexesAndMetaData() throws Exception {
		// Loading the class registers the driver with DriverManager.
		Class.forName("cdata.jdbc.streak.StreakDriver");
		try (Connection c = DriverManager.getConnection("jdbc:streak:ApiKey=x")) {
			List<String> names = new ArrayList<String>();
			try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM ASYS_TABLES")) {
				while (rs.next()) {
					names.add(rs.getString("TableName"));
				}
			}
			assertTrue(names.contains("Boxes"), names.toString());
			// Of the 26 registry scripts, the 22 .RSD ones less sys_extensionColumns give 21.
			assertEquals(21, names.size());
			assertEquals(List.of(), column(c, "SELECT * FROM ASYS_VIEWS"));
			// The rest of the query applies to the view's rows; a literal's text is only text.
			assertEquals(List.of("TeamKey,ASYS_PROCEDURES"),
				column(c, "SELECT ColumnName, 'ASYS_PROCEDURES' FROM ASYS_TABLECOLUMNS WHERE ParentId = 'Teams' AND IsIdentity = TRUE"));
			// Sys_Indexes gives exactly one row for Boxes, its key column.
			try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Sys_Indexes WHERE TableName = 'Boxes'")) {
				assertTrue(rs.next());
				assertEquals("BoxKey", rs.getString("ColumnName"));
				assertFalse(rs.next());
			}
			// DatabaseMetaData finds the same table by name.
			try (ResultSet rs = c.getMetaData().getTables(null, null, "Boxes", null)) {
				assertTrue(rs.next());
			}
		}
	}

	@Test
	void everyViewRunsAndTablesComeFromTheRegistry() throws SQLException {
		for (String view : VIEWS) {
			rows("ASYS_" + view);
		}
		List<String> tables = rows("ASYS_TABLES");
		assertTrue(tables.contains("Boxes|Boxes|Streak|Streak"));
		// The internal sys_extensionColumns script is left out.
		assertFalse(tables.toString().toLowerCase().contains("extension"));
		assertTrue(rows("ASYS_VIEWCOLUMNS").isEmpty());
		assertTrue(rows("ASYS_VIEWCONSTRAINTS").isEmpty());
	}

	@Test
	void keyColumnsAreNotNullableAndOwnedByTheDatabase() throws SQLException {
		List<String> columns = rows("ASYS_TABLECOLUMNS");
		// Fifth field is nullability, 0 for the key and 1 for LastSavedTimestamp; the eighth is
		// TRUE for the key here.
		assertTrue(columns.contains("Boxes.BoxKey|Boxes|BoxKey|1|0|VARCHAR|FALSE|TRUE|null|null|null|null|null|||||||0|TABLE"));
		assertTrue(columns.contains("Boxes.LastSavedTimestamp|Boxes|LastSavedTimestamp|2|1|TIMESTAMP|FALSE|FALSE|null|null|null|null|null|||||||0|TABLE"));
	}

	@Test
	void keysAndReferencesGiveConstraints() throws SQLException {
		List<String> constraints = rows("ASYS_CONSTRAINTS");
		// Names follow PK_<table> and FK_<table>_<column>.
		assertTrue(constraints.contains("PK_Boxes|Boxes|PK_Boxes|0|0|PRIMARY KEY"));
		assertTrue(constraints.contains("FK_Boxes_PipelineKey|Boxes|FK_Boxes_PipelineKey|0|0|FOREIGN KEY"));
		// BoxesContacts declares no key column, so it has no primary key.
		assertFalse(constraints.toString().contains("PK_BoxesContacts"));
		List<String> columns = rows("ASYS_CONSTRAINTCOLUMNS");
		// TeamMembers has two key columns, so its primary key owns two column rows.
		assertTrue(columns.contains("PK_TeamMembers|TeamMembers.TeamKey"));
		assertTrue(columns.contains("PK_TeamMembers|TeamMembers.UserKey"));
		assertTrue(columns.contains("FK_Boxes_PipelineKey|Boxes.PipelineKey"));
		// Links Boxes.PipelineKey to Pipelines.PipelineKey as the key's first column pair.
		assertTrue(rows("ASYS_FOREIGNKEYS").contains("FK_Boxes_PipelineKey|1|FK_Boxes_PipelineKey|Boxes.PipelineKey|Pipelines.PipelineKey"));
		assertTrue(rows("ASYS_FOREIGNKEYCONSTRAINTS").contains("FK_Boxes_PipelineKey||"));
	}

	@Test
	void proceduresLeaveOutHiddenScripts() throws SQLException {
		// The three SYS_ .RSB scripts are hidden, leaving one procedure.
		assertEquals(List.of("AddContactToBox|AddContactToBox|Streak|Streak"), rows("ASYS_PROCEDURES"));
		List<String> parameters = rows("ASYS_PROCEDUREPARAMETERS");
		// Parameters come in declared order: key first as IN, Status fifth as OUT.
		assertEquals(5, parameters.size());
		assertEquals("AddContactToBox.key|AddContactToBox|key|1|IN|VARCHAR|null|null|null|null|||||||0|IN|null", parameters.get(0));
		assertTrue(parameters.contains("AddContactToBox.Status|AddContactToBox|Status|5|OUT|VARCHAR|null|null|null|null|||||||0|OUT|null"));
	}

	@Test
	void clearMetadataCacheRefillsWhatWasDropped() throws Exception {
		Class.forName("cdata.jdbc.streak.StreakDriver");
		try (Connection c = DriverManager.getConnection("jdbc:streak:ApiKey=x"); Statement st = c.createStatement()) {
			// The statement reads asys_tables as the view, so the rows go through H2's own connection.
			c.unwrap(JdbcConnection.class).createStatement().execute("DELETE FROM asys_tables WHERE Id IN ('Boxes', 'Users')");
			// Only Boxes comes back, the name matching ignoring case; Users stays missing.
			st.execute("EXEC SYS_CLEARMETADATACACHE CacheType = 'Tables', Name = 'boxes'");
			assertEquals(List.of("Boxes"), column(c, "SELECT TableName FROM ASYS_TABLES WHERE TableName IN ('Boxes', 'Users')"));
			// Without arguments every table is refilled, so the count is back to 21.
			st.execute("EXEC SYS_CLEARMETADATACACHE");
			assertEquals(List.of("21"), column(c, "SELECT COUNT(*) FROM ASYS_TABLES"));
		}
	}
}
