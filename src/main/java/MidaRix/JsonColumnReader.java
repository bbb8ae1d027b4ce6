package MidaRix;

import java.sql.SQLException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads rows of a table script's columns from the objects the service answers: each column's
 * value at its internalname (or the request's value), converted to the column's type.
 */
class JsonColumnReader extends AbstractColumnReader {
	JsonColumnReader(Configuration config, Column[] columns) throws SQLException {
		super(config, Settings.current);
		this.columns = columns;
		try {
			buildConverters();
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * One row from an object. A column with no internalname takes the request's value of its name,
	 * and a mirror column does so whenever the request has one.
	 */
	Object[] readRow(JSONObject object, Map<String, String> request) throws SQLException {
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			Column column = columns[i];
			String internalName = column.get("other:internalname");
			Object value;
			if (internalName == null || (column.is("other:mirror") && request.containsKey(column.getName()))) {
				value = request.get(column.getName());
			} else {
				value = read(object, internalName);
			}
			row[i] = convert(i, value);
		}
		return row;
	}

	/** The value at a slash-separated name; objects and arrays stay JSON text. */
	private static Object read(JSONObject object, String internalName) {
		Object value = object;
		for (String step : internalName.split("/")) {
			value = value instanceof JSONObject ? ((JSONObject) value).opt(step) : null;
		}
		if (value instanceof JSONObject || value instanceof JSONArray) {
			return value.toString();
		}
		return value == JSONObject.NULL ? null : value;
	}

	/** The typed value; a failed conversion is NULL for ignored types, else an error. */
	private Object convert(int i, Object value) throws SQLException {
		if (value == null) {
			return null;
		}
		try {
			return converters[i].convert(value);
		} catch (Exception e) {
			if (isIgnoredType(columns[i].getType())) {
				return null;
			}
			String type = columns[i].get("xs:type");
			if (hideCustomerData) {
				throw new SQLException("Cannot convert the value of column " + columns[i].getName() + " to " + type + ".");
			}
			throw new SQLException("Cannot convert the value '" + value + "' of column " + columns[i].getName() + " to " + type + ".");
		}
	}
}
