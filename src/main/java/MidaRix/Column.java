package MidaRix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One column of a schema script: an attr of a table script, or an input or output of a procedure
 * script, with the markup attributes it was declared with (name, xs:type, key, references,
 * other:internalname, ...). The static methods read the other parts of a script that the engine
 * needs.
 */
public class Column {
	private static final Pattern ELEMENT = Pattern.compile("<(attr|input|output|rsb:info|rsb:set|rsb:call|rsb:push)\\s((?:[^\"/>]|\"[^\"]*\")*)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)\\s*=\\s*\"([^\"]*)\"");

	private final String name;
	private final Map<String, String> attributes;

	Column(Map<String, String> attributes) {
		this.attributes = attributes;
		this.name = attributes.get("name");
	}

	public String getName() {
		return name;
	}

	/** The markup attribute's value, or null when the column does not declare it. */
	public String get(String attribute) {
		return attributes.get(attribute);
	}

	/** True when the markup attribute is "true", ignoring case. */
	public boolean is(String attribute) {
		return "true".equalsIgnoreCase(attributes.get(attribute));
	}

	/** The java.sql.Types code of the column's xs:type; a column without one is text. */
	public int getType() {
		String type = attributes.get("xs:type");
		if (type == null) {
			return Types.VARCHAR;
		}
		switch (type.toLowerCase()) {
			case "timestamp":
			case "datetime":
				return Types.TIMESTAMP;
			case "date":
				return Types.DATE;
			case "time":
				return Types.TIME;
			case "int":
			case "integer":
				return Types.INTEGER;
			case "long":
				return Types.BIGINT;
			case "double":
			case "float":
				return Types.DOUBLE;
			case "decimal":
				return Types.DECIMAL;
			case "boolean":
			case "bool":
				return Types.BOOLEAN;
			default:
				return Types.VARCHAR;
		}
	}

	/** The columns a script declares with the given element: "attr", "input" or "output". */
	public static Column[] parse(String script, String element) {
		ArrayList<Column> columns = new ArrayList<Column>();
		for (Map<String, String> attributes : elements(script, element)) {
			columns.add(new Column(attributes));
		}
		return columns.toArray(new Column[0]);
	}

	/** An attribute of the script's rsb:info element, such as title or other:ishidden. */
	public static String info(String script, String attribute) {
		for (Map<String, String> attributes : elements(script, "rsb:info")) {
			return attributes.get(attribute);
		}
		return null;
	}

	/** The value an rsb:set element gives the named attribute, or null. */
	public static String set(String script, String attr) {
		for (Map<String, String> attributes : elements(script, "rsb:set")) {
			if (attr.equals(attributes.get("attr"))) {
				return attributes.get("value");
			}
		}
		return null;
	}

	/** The op that the script calls or pushes, or null when it has none. */
	public static String operation(String script) {
		Matcher m = ELEMENT.matcher(script);
		while (m.find()) {
			if (m.group(1).equals("rsb:call") || m.group(1).equals("rsb:push")) {
				String op = attributes(m.group(2)).get("op");
				if (op != null) {
					return op;
				}
			}
		}
		return null;
	}

	private static ArrayList<Map<String, String>> elements(String script, String element) {
		ArrayList<Map<String, String>> found = new ArrayList<Map<String, String>>();
		Matcher m = ELEMENT.matcher(script);
		while (m.find()) {
			if (m.group(1).equals(element)) {
				found.add(attributes(m.group(2)));
			}
		}
		return found;
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			attributes.put(m.group(1), m.group(2));
		}
		return attributes;
	}
}
