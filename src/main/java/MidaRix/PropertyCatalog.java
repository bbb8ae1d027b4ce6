package MidaRix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog of documented connection properties, read once from the data file properties.tsv
 * shipped beside this class.
 */
public class PropertyCatalog {
	/** The catalog's own name, then the aliases a URL may start with. All lowercase. */
	public static final String[] aliases = { "streak", "sql" };

	private static final List<String[]> rows = load();

	/** The catalog's rows. Every name, an alias or a connection name, gives the one catalog. */
	public static PropertyRows getProperties(String name) {
		return new PropertyRows(rows);
	}

	/** Reads the data file: one row a line, 18 tab-separated columns, lines starting with # skipped. */
	private static List<String[]> load() {
		List<String[]> list = new ArrayList<String[]>();
		InputStream in = PropertyCatalog.class.getResourceAsStream("properties.tsv");
		if (in == null) {
			throw new IllegalStateException("properties.tsv is missing from the classpath");
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					list.add(line.split("\t", -1));
				}
			}
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}
}
