package MidaRix;

import java.util.ArrayList;

/**
 * Null-safe string helpers shared by the driver and the library parts.
 */
public class StringUtil {
	/** Text shown in the log in place of a secret value. */
	public static final String MASK = "********";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Equal ignoring case; two nulls are equal. */
	public static boolean equalsText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return equalsText(a, b);
	}

	/** True when text holds pattern, ignoring case. */
	public static boolean contains(String pattern, String text) {
		if (pattern == null || text == null) {
			return false;
		}
		return text.toUpperCase().contains(pattern.toUpperCase());
	}

	/** Splits on sep and trims each part; empty parts are kept. */
	public static String[] split(String s, char sep) {
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) {
				parts.add(s.substring(start, i).trim());
				start = i + 1;
			}
		}
		return parts.toArray(new String[0]);
	}

	public static String valueOf(Object o) {
		return o == null ? "" : o.toString();
	}

	public static String getSystemProperty(String name, String dflt) {
		try {
			return System.getProperty(name, dflt);
		} catch (SecurityException e) {
			return dflt;
		}
	}

	/**
	 * Returns MASK for a non-empty value of a secret property: one whose lowercased name is listed
	 * in secretNames or holds "password". Other values come back as they are.
	 */
	public static String maskValue(String name, String value, String[] secretNames) {
		if (isEmpty(value) || name == null) {
			return value;
		}
		String lower = name.toLowerCase();
		if (lower.contains("password")) {
			return MASK;
		}
		for (String secret : secretNames) {
			if (lower.equals(secret)) {
				return MASK;
			}
		}
		return value;
	}
}
