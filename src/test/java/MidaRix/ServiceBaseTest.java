/*
 * Tests the query engine below the JDBC layer against a ServiceStub started once on a free
 * loopback port with the "test-key" API key and stubs/records.json, and stopped after all tests.
 * Two helpers reach it. keys calls ServiceBase's select directly with a table's script and a
 * filter map. query goes through DriverManager by way of StreakStatementTest, so pushdown and
 * resolution show up as SQL results. The stub's records fix every expected row, so editing that
 * file changes these assertions.
 */
package MidaRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cdata.jdbc.streak.StreakStatementTest;
import servicestub.ServiceStub;

/** The select rules, conversions and errors the engine rests on. */
class ServiceBaseTest {
	/**
	 * Shared by every test and by both helpers; set in start before any test runs.
	 */
	static ServiceStub stub;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 asks for a free port, so the URL must always be read back from the stub with
		// getUrl.
		stub = ServiceStub.start(0, "test-key", Path.of("stubs/records.json"));
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	/**
	 * Builds a connection configuration from name/value pairs taken two at a time. Names are
	 * lowercased, so "ApiKey" and "apikey" fill the same entry. An odd number of arguments makes
	 * pairs[i + 1] throw.
	 */
	static CoreConnection config(String... pairs) {
		Hashtable<String, String> props = new Hashtable<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			props.put(pairs[i].toLowerCase(), pairs[i + 1]);
		}
		return new CoreConnection(props);
	}

	static List<String> keys(String key, String table, Map<String, String> filters) throws Exception {
		List<String> values = new ArrayList<String>();
		// Loads the table's script by appending ".RSD" to the name. Each row becomes column 0 and
		// column 2 joined by a slash, for example "b1/p1" for box b1 in pipeline p1.
		for (Object[] row : new ServiceBase(config("ApiKey", key, "URL", stub.getUrl())).streakadoSelect(SchemaRegistry.getDefault().getTable(table + ".RSD"), filters)) {
			values.add(row[0] + "/" + row[2]);
		}
		return values;
	}

	static List<String> query(String sql) throws Exception {
		// Opens a new connection for each call, so no query sees state left by another.
		try (Connection c = StreakStatementTest.openOn(stub)) {
			return StreakStatementTest.column(c, sql);
		}
	}

	@Test
	void templateChoiceAndPushdown() throws Exception {
		// A given placeholder picks its template; the most given wins over a resolved one.
		assertEquals(List.of("b1/p1", "b2/p1"), keys("test-key", "Boxes", Map.of("PipelineKey", "p1")));
		// Here BoxKey is given, so the single-box template is chosen even though PipelineKey could
		// be resolved; b3 is in p2.
		assertEquals(List.of("b3/p2"), keys("test-key", "Boxes", Map.of("BoxKey", "b3")));
		// Pushed down only for one table named once and a WHERE of Name = 'literal' terms joined by AND.
		assertEquals(List.of("u2"), query("SELECT UserKey FROM Users WHERE UserKey = 'u2'"));
		// The CASE expression is not a Name = 'literal' term, so nothing is pushed down and the
		// filter runs over all boxes, leaving those outside p1.
		assertEquals(List.of("b3", "b4"), query("SELECT BoxKey FROM Boxes WHERE (CASE WHEN PipelineKey = 'p1' THEN 1 ELSE 0 END) = 0 ORDER BY BoxKey"));
		// A self-join names Boxes twice, so a.BoxKey = 'b1' is applied locally. Both boxes of p1
		// pair with b1, and ORDER BY 2 sorts them by b.BoxKey.
		assertEquals(List.of("b1,b1", "b1,b2"), query("SELECT a.BoxKey, b.BoxKey FROM Boxes a JOIN Boxes b ON a.PipelineKey = b.PipelineKey WHERE a.BoxKey = 'b1' ORDER BY 2"));
		assertEquals(List.of(), query("SELECT u.UserKey FROM Users u JOIN Pipelines p ON 1 = 1 WHERE u.UserKey = 'u2'"));
		// A 404 for a placeholder's value is no rows.
		assertEquals(List.of(), query("SELECT UserKey FROM Users WHERE UserKey = 'nobody'"));
	}

	@Test
	void resolutionAndPaths() throws Exception {
		// Contacts through BoxesContacts, Boxes and Pipelines, once per distinct key.
		assertEquals(List.of("c1,Wile", "c2,Grace", "c3,Hank"), query("SELECT ContactKey, GivenName FROM Contacts ORDER BY ContactKey"));
		// "/json/*/" over stages keyed per pipeline; PipelineKey mirrors the request; color/... steps.
		assertEquals(List.of("s1,p1", "s2,p1", "s3,p2"), query("SELECT StageKey, PipelineKey FROM Stages ORDER BY StageKey"));
		// Both terms are pushed down, so only stage s2 of p1 is read and one row comes back.
		assertEquals(List.of("#FFFFFF"), query("SELECT ForegroundColor FROM Stages WHERE PipelineKey = 'p1' AND StageKey = 's2'"));
		// The single template reads relativexPathSingle; TeamKey comes from the request.
		assertEquals(List.of("t1,u1", "t1,u2"), query("SELECT TeamKey, UserKey FROM TeamMembers ORDER BY UserKey"));
		// A pushed-down filter's value fills its column with no internalname.
		assertEquals(List.of("w2,t1"), query("SELECT WebhookKey, TeamKey FROM Webhooks WHERE WebhookKey = 'w2' AND TeamKey = 't1'"));
	}

	@Test
	void conversionsAndIgnoreTypeErrors() throws Exception {
		// Declares columns A to F: A is a timestamp from "a" and B a datetime from the nested path
		// o/b. C is an integer and D a boolean. E takes the whole "o" object, and F is mirrored
		// from the values passed with the row.
		String script = "<rsb:info title=\"T\"><attr name=\"A\" xs:type=\"timestamp\" other:internalname=\"a\"/>"
			+ "<attr name=\"B\" xs:type=\"datetime\" other:internalname=\"o/b\"/><attr name=\"C\" xs:type=\"integer\" other:internalname=\"c\"/>"
			+ "<attr name=\"D\" xs:type=\"boolean\" other:internalname=\"d\"/><attr name=\"E\" other:internalname=\"o\"/>"
			+ "<attr name=\"F\" other:mirror=\"true\" other:internalname=\"f\"/></rsb:info>";
		Column[] columns = Column.parse(script, "attr");
		// Worked values: 1704153600000 ms reads as 2024-01-02T00:00, and 10:30 at +01:00 reads as
		// 09:30, so offsets are shifted away with no zone kept. "7" becomes 7 and "TRUE" becomes
		// true.
		JSONObject good = new JSONObject("{\"a\":1704153600000,\"o\":{\"b\":\"2024-02-01T10:30:00+01:00\"},\"c\":\"7\",\"d\":\"TRUE\",\"f\":\"x\"}");
		JsonColumnReader reader = new JsonColumnReader(config(), columns);
		// With no delegate there is nothing to count.
		assertEquals(0, reader.getReadCount());
		// F is a mirror column, so the passed value "y" replaces the record's "x".
		Object[] row = reader.readRow(good, Map.of("F", "y"));
		assertArrayEquals(new Object[] {LocalDateTime.of(2024, 1, 2, 0, 0), LocalDateTime.of(2024, 2, 1, 9, 30), 7, true,
			"{\"b\":\"2024-02-01T10:30:00+01:00\"}", "y"}, row);
		JSONObject bad = new JSONObject("{\"a\":\"soon\",\"c\":\"secret9x\"}");
		// Without IgnoreTypeErrors, the bad timestamp "soon" fails the row and is quoted in the
		// message.
		SQLException e = assertThrows(SQLException.class, () -> new JsonColumnReader(config(), columns).readRow(bad, Map.of()));
		assertTrue(e.getMessage().contains("soon"), e.getMessage());
		// With only 93 listed, the row still fails on "secret9x". HideCustomerDataInExceptions
		// keeps that value out of the message.
		e = assertThrows(SQLException.class, () -> new JsonColumnReader(config("IgnoreTypeErrors", "93", "HideCustomerDataInExceptions", "true"), columns).readRow(bad, Map.of()));
		assertFalse(e.getMessage().contains("secret9x"), e.getMessage());
		// With 93 and 4 listed, both bad values come back as null instead of failing the row.
		row = new JsonColumnReader(config("IgnoreTypeErrors", "93,4"), columns).readRow(bad, Map.of());
		assertEquals(null, row[0]);
		assertEquals(null, row[2]);
	}

	@Test
	void serviceErrors() throws Exception {
		// The stub refuses this key with HTTP 401, and the status appears in the SQLException
		// text.
		SQLException e = assertThrows(SQLException.class, () -> keys("wrong", "Pipelines", Map.of()));
		assertTrue(e.getMessage().contains("401"), e.getMessage());
		// The script's filterable column has no reference to resolve it from, so the select must
		// fail with an error that names the column.
		String noReference = "<rsb:info title=\"Contacts\"><attr name=\"ContactKey\" other:filterable=\"true\"/></rsb:info>";
		e = assertThrows(SQLException.class, () -> new ServiceBase(config("URL", stub.getUrl())).streakadoSelect(noReference, Map.of()));
		assertTrue(e.getMessage().contains("ContactKey"), e.getMessage());
	}
}
