/*
 * Runs SQL and stored procedures through DriverManager against a ServiceStub that is started once
 * for the class on a free port. openOn and column are public because ServiceBaseTest and
 * StreakDriverTest reuse them to open a connection on any stub and read back results. The stub
 * keeps a contact added to a box in memory, so that change is visible to every later test in this
 * class.
 */
package cdata.jdbc.streak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import servicestub.ServiceStub;

/** SQL and procedures through DriverManager against the service stand-in. */
public class StreakStatementTest {
	static ServiceStub stub;

	@BeforeAll
	static void start() throws Exception {
		stub = ServiceStub.start(0, "test-key", Path.of("stubs/records.json"));
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	/**
	 * The stub's URL ends in a slash and is appended as the last property of the connection
	 * string.
	 */
	public static Connection openOn(ServiceStub service) throws SQLException {
		return DriverManager.getConnection("jdbc:streak:ApiKey=test-key;URL=" + service.getUrl());
	}

	/**
	 * Reads column 1 of each row and, when there are two or more columns, appends "," and column 2
	 * read with getObject. "Acme deal,12" is therefore a Name followed by an email count. Any
	 * further columns are ignored.
	 */
	public static List<String> column(Connection c, String sql) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1) + (rs.getMetaData().getColumnCount() > 1 ? "," + rs.getObject(2) : ""));
			}
		}
		return values;
	}

	@Test
	void selectsOnePipelinesBoxes() throws Exception {
		try (Connection c = openOn(stub)) {
			// Checks that the driver hands out its own Statement class.
			assertTrue(c.createStatement() instanceof StreakStatement);
			assertEquals(List.of("Acme deal,12", "Globex renewal,3"),
				column(c, "SELECT Name, TotalNumberOfEmails FROM Boxes WHERE PipelineKey = 'p1' ORDER BY Name"));
			// The parameter is bound only at execute time; p2 has two boxes in the records.
			try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM Boxes WHERE PipelineKey = ?")) {
				ps.setString(1, "p2");
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next());
					assertEquals(2, rs.getInt(1));
				}
			}
		}
	}

	@Test
	void addsContactThenListsIt() throws Exception {
		try (Connection c = openOn(stub)) {
			// The procedure names its box input key. Adding c1 to b4 returns Success, and the
			// SELECT below then reads the added contact back.
			assertEquals(List.of("Success"), column(c, "EXEC AddContactToBox key = 'b4', ContactKey = 'c1', IsStarred = 'true'"));
			assertEquals(List.of("c1,true"), column(c, "SELECT ContactKey, IsStarred FROM BoxesContacts WHERE BoxKey = 'b4'"));
			// Leaving out key must fail with a message about the missing input key.
			SQLException e = assertThrows(SQLException.class, () -> column(c, "EXEC AddContactToBox ContactKey = 'c1'"));
			assertTrue(e.getMessage().contains("input key"), e.getMessage());
		}
	}

	@Test
	void wrongKeyFailsConnectOnOpenAndSysConnect() throws Exception {
		String url = "jdbc:streak:ApiKey=wrong;URL=" + stub.getUrl();
		// With ConnectOnOpen the key is checked while connecting, so the 401 comes from
		// getConnection itself.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";ConnectOnOpen=true"));
		assertTrue(e.getMessage().contains("401"), e.getMessage());
		// Without ConnectOnOpen the connection opens, and the first request, here Sys_Connect,
		// reports the 401.
		try (Connection c = DriverManager.getConnection(url)) {
			e = assertThrows(SQLException.class, () -> column(c, "SELECT * FROM Sys_Connect"));
			assertTrue(e.getMessage().contains("401"), e.getMessage());
		}
	}

	@Test
	void licenceProceduresRefuse() throws Exception {
		try (Connection c = openOn(stub)) {
			for (String sql : new String[] {"EXEC SYS_ACTIVATELICENSE ProductKey = 'k', FileLocation = 'f'",
					"EXEC SYS_INSTALLTRIALLICENSE Name = 'n', Email = 'e', FileLocation = 'f'"}) {
				SQLException e = assertThrows(SQLException.class, () -> column(c, sql));
				// Both licence procedures fail with the same fixed message.
				assertEquals("No license can be installed: this driver has no license server.", e.getMessage());
			}
		}
	}
}
