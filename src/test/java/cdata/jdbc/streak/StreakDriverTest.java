/*
 * Exercises the driver through DriverManager: URL prefix matching, merging of URL and Properties
 * values, pooling, refusal of unknown properties, masked logging, the property catalog, driver
 * information and the runtime key. Each connectAndLog call writes its own numbered log file in a
 * JUnit temporary directory and returns the text, so tests can assert on what was logged. Two
 * tests change JVM-wide state, the cdata.jdbc.useCDataPrefixOnly system property and the runtime
 * key, and restore it in finally blocks so later tests see the defaults.
 */
package cdata.jdbc.streak;

import static org.junit.jupiter.api.Assertions.*;

import MidaRix.ConnectionFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servicestub.ServiceStub;

/**
 * The driver's own jobs, called through DriverManager as a JDBC host calls them.
 */
class StreakDriverTest {
	/**
	 * JUnit injects a fresh temporary directory for each test instance.
	 */
	@TempDir
	Path dir;
	/**
	 * Numbers the log files so each connection writes a new file; reusing a name would mix the
	 * outputs of two connections.
	 */
	private int logs;

	private static Properties props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	/**
	 * Adds Logfile to the given Properties, which changes the caller's object. It then opens and
	 * closes one connection and returns the log text.
	 */
	private String connectAndLog(String url, Properties p) throws Exception {
		Path log = dir.resolve("driver" + (++logs) + ".log");
		p.setProperty("Logfile", log.toString());
		try (Connection c = DriverManager.getConnection(url, p)) {
			assertInstanceOf(StreakConnection.class, c);
		}
		// Returns "" when the driver wrote no file; the masking test relies on this for a
		// connection that logs nothing.
		return Files.exists(log) ? Files.readString(log) : "";
	}

	@Test
	void loadingRegistersAndAcceptsBothPrefixesAndAliases() throws Exception {
		// Finding the driver by URL also shows that loading the class registered it with
		// DriverManager.
		Driver d = DriverManager.getDriver("jdbc:streak:ApiKey=k");
		assertInstanceOf(StreakDriver.class, d);
		// Matching ignores case and allows an optional "cdata:" segment after "jdbc:" and an
		// optional "sql:" before it.
		for (String url : new String[] { "jdbc:cdata:streak:", "JDBC:Streak:ApiKey=k", "sql:jdbc:streak:", "SQL:jdbc:cdata:streak:" }) {
			assertTrue(d.acceptsURL(url), url);
		}
	}

	@Test
	void refusesOtherUrlsAndHonoursPrefixProperty() throws Exception {
		Driver d = new StreakDriver();
		// Refuses null and "", other drivers' URLs, a wrong leading segment, and a name that only
		// starts with "streak".
		for (String url : new String[] { null, "", "jdbc:h2:mem:", "streak:jdbc:streak:", "jdbc:streakx" }) {
			assertFalse(d.acceptsURL(url), url);
		}
		// connect returns null for a URL it does not accept, so DriverManager can go on to other
		// drivers.
		assertNull(d.connect("jdbc:h2:mem:", new Properties()));
		// JVM-wide setting, cleared in finally so a failed assertion cannot leak it into other
		// tests.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
		try {
			assertFalse(d.acceptsURL("jdbc:streak:"));
			assertTrue(d.acceptsURL("jdbc:cdata:streak:"));
			assertTrue(d.acceptsURL("sql:jdbc:streak:"));
			// With only the cdata prefix accepted, no registered driver takes the plain URL, so
			// DriverManager throws.
			assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:streak:ApiKey=k"));
		}
		finally {
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	void connectMergesPropertiesWithUrlWinningAndPoolsOnlyWhenAsked() throws Exception {
		// Timeout is 5 in the URL and 9 in the Properties, and the log shows 5, so URL values win.
		// "Max Rows" is logged as maxrows, so names are lowercased and their spaces removed.
		String log = connectAndLog("jdbc:streak:ApiKey=k;Timeout=5", props("Timeout", "9", "Max Rows", "3", "Verbosity", "2"));
		assertTrue(log.contains("[CONNECTION] Connection Property: timeout = 5"), log);
		assertTrue(log.contains("Connection Property: maxrows = 3"), log);
		assertFalse(log.contains("= 9"), log);

		ConnectionFactory factory = ConnectionFactory.getInstance();
		// Pooling is off, so the factory holds no pool under this connection string.
		try (Connection c = DriverManager.getConnection("jdbc:streak:ApiKey=p1", props("UseConnectionPooling", "false"))) {
			assertNull(factory.find("ApiKey=p1"));
		}
		// Turning pooling on in the URL registers a pool keyed by the URL text after the prefix.
		try (Connection c = DriverManager.getConnection("jdbc:streak:ApiKey=p2;UseConnectionPooling=true")) {
			assertNotNull(factory.find("ApiKey=p2;UseConnectionPooling=true"));
		}
		// A second pooled connection keeps the properties the first was given.
		ServiceStub stub = ServiceStub.start(0, "test-key", Path.of("stubs/records.json"));
		try {
			Properties pooled = props("ApiKey", "test-key", "URL", stub.getUrl(), "UseConnectionPooling", "true");
			// Opens the same pooled connection twice. The second must still reach the stub with
			// the right key and count its 2 pipelines.
			for (int i = 0; i < 2; i++) {
				try (Connection c = DriverManager.getConnection("jdbc:streak:", pooled)) {
					assertEquals(List.of("2"), StreakStatementTest.column(c, "SELECT COUNT(*) FROM Pipelines"));
				}
			}
		}
		finally {
			stub.stop();
		}
	}

	@Test
	void unknownPropertyIsRefusedByName() {
		// Names are normalised before the check, so the error shows "apikeyy", lowercased and
		// without the space.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:streak:ApiKey=k", props("Api Keyy", "x")));
		assertTrue(e.getMessage().contains("apikeyy"), e.getMessage());
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:streak:ApiKey=k;Timeoutt=5"));
		assertTrue(e.getMessage().contains("timeoutt"), e.getMessage());
		// A value that opens a quote and never closes it is refused with a message about the
		// quote.
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:streak:ApiKey='k"));
		assertTrue(e.getMessage().contains("quote"), e.getMessage());
	}

	@Test
	void logMasksSecretsAndLeavesOutHiddenProperties() throws Exception {
		// Other's quoted value holds semicolons and equals signs. HideProperties lists timeout and
		// Views, with a space after the comma.
		String url = "jdbc:streak:ApiKey=secret1;Other='ProxyPassword=secret2;Foo=a=b';HideProperties=timeout, Views;Timeout=7";
		String log = connectAndLog(url, props("RTK", "secret3", "Views", "v1", "FirewallPassword", "secret4", "Verbosity", "2"));
		assertTrue(log.contains("apikey = ********"), log);
		// A secret inside a quoted value is masked by its name there, while the rest of the value,
		// including Foo=a=b, is logged unchanged.
		assertTrue(log.contains("other = ProxyPassword=********;Foo=a=b"), log);
		assertTrue(log.contains("rtk = ********") && log.contains("firewallpassword = ********"), log);
		for (String hidden : new String[] { "secret", "timeout =", "views =" }) {
			assertFalse(log.contains(hidden), hidden + " in " + log);
		}
		// With only ApiKey set, the driver writes no log file at all.
		assertEquals("", connectAndLog("jdbc:streak:ApiKey=k", new Properties()));
	}

	@Test
	void propertyInfoTakesStoredThenSuppliedThenDefaultAndAliasGivesCatalog() throws Exception {
		Driver d = DriverManager.getDriver("jdbc:streak:");
		// Each value is taken from the URL first, then from the Properties, then from the default:
		// Timeout 5 beats the supplied 9, MaxRows 3 comes from the Properties, and Verbosity falls
		// back to 1.
		DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:streak:ApiKey=k1;Timeout=5", props("timeout", "9", "maxrows", "3"));
		// The catalog has 45 entries, with ApiKey first and marked required.
		assertEquals(45, info.length);
		assertEquals("ApiKey", info[0].name);
		assertTrue(info[0].required);
		Map<String, String> want = Map.of("ApiKey", "k1", "Timeout", "5", "MaxRows", "3", "Verbosity", "1");
		for (DriverPropertyInfo p : info) {
			if (want.containsKey(p.name)) {
				assertEquals(want.get(p.name), p.value, p.name);
			}
		}
		// Null Properties are accepted, and an upper-case prefix still yields the URL's value.
		for (DriverPropertyInfo p : d.getPropertyInfo("JDBC:STREAK:maxrows=3", null)) {
			if (p.name.equals("MaxRows")) {
				assertEquals("3", p.value);
			}
		}
		DriverPropertyInfo[] plain = d.getPropertyInfo("jdbc:streak:", null);
		DriverPropertyInfo[] alias = d.getPropertyInfo("sql:jdbc:cdata:streak:", props("timeout", "9"));
		assertEquals(plain.length, alias.length);
		for (int i = 0; i < plain.length; i++) {
			assertEquals(plain[i].name, alias[i].name);
			assertEquals(plain[i].description, alias[i].description, plain[i].name);
			assertEquals(plain[i].required, alias[i].required, plain[i].name);
			assertArrayEquals(plain[i].choices, alias[i].choices, plain[i].name);
			// The two folder defaults in the catalog leave out one path segment.
			if (!plain[i].value.startsWith("%APPDATA%")) {
				assertEquals(plain[i].value, alias[i].value, plain[i].name);
			}
		}
		// The static form returns the same catalog as string rows, 45 of them with 18 fields each.
		List<String[]> rows = StreakDriver.getPropertyInfo("any", false);
		assertEquals(45, rows.size());
		assertEquals(18, rows.get(0).length);
	}

	@Test
	void informationFillsEveryKeyAndMatchesVersion() throws Exception {
		Driver d = DriverManager.getDriver("jdbc:streak:");
		// A null argument yields the full table; "SYNC" yields one without the License entry.
		Hashtable info = StreakDriver.getInformation(null);
		// Version is the driver's major and minor version joined by a dot.
		assertEquals(d.getMajorVersion() + "." + d.getMinorVersion(), info.get("Version"));
		assertEquals("Streak", info.get("Datasource"));
		assertTrue(info.get("License").toString().contains("No license"));
		assertFalse(StreakDriver.getInformation("SYNC").containsKey("License"));
	}

	@Test
	void runtimeKeyIsStoredButNeverValid() throws Exception {
		// The runtime key starts empty, and setRTK(null) in finally resets it for other tests.
		assertEquals("", StreakDriver.getRTK());
		StreakDriver.setRTK("key1");
		try {
			assertEquals("key1", StreakDriver.getRTK());
			// checkRTK returns false even for the key that was just stored.
			assertFalse(StreakDriver.checkRTK("key1"));
		}
		finally {
			StreakDriver.setRTK(null);
		}
	}
}
