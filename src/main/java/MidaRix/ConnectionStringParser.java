package MidaRix;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Reads a connection string of the form k=v;k2=v2. A value may be quoted with ' or " to hold ;
 * or =. Keys and unquoted values are trimmed; a part with no = gives its key an empty value.
 */
public class ConnectionStringParser {
	/** The string's pairs by key, keys as written. */
	public static Hashtable<String, String> parse(String text) throws SQLException {
		Hashtable<String, String> pairs = new Hashtable<String, String>();
		parse(text, pairs);
		return pairs;
	}

	/** Puts the string's pairs into pairs, in the order they are written. */
	static void parse(String text, Map<String, String> pairs) throws SQLException {
		int n = text.length();
		int i = 0;
		while (i < n) {
			int end = text.indexOf(';', i);
			end = (end < 0) ? n : end;
			int eq = text.indexOf('=', i);
			if (eq < 0 || eq > end) {
				String key = text.substring(i, end).trim();
				if (!key.isEmpty()) {
					pairs.put(key, "");
				}
				i = end + 1;
				continue;
			}
			String key = text.substring(i, eq).trim();
			int v = eq + 1;
			while (v < n && Character.isWhitespace(text.charAt(v))) {
				v++;
			}
			String value;
			if (v < n && (text.charAt(v) == '\'' || text.charAt(v) == '"')) {
				int close = text.indexOf(text.charAt(v), v + 1);
				if (close < 0) {
					throw new SQLException("Unclosed quote in the connection string after " + key + "=");
				}
				value = text.substring(v + 1, close);
				end = text.indexOf(';', close);
				end = (end < 0) ? n : end;
			}
			else {
				value = text.substring(eq + 1, end).trim();
			}
			pairs.put(key, value);
			i = end + 1;
		}
	}
}
