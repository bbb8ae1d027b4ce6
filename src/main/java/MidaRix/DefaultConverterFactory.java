package MidaRix;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converters for the columns that are not dates or times, by the column's xs:type: numbers from
 * JSON numbers or numeric text, booleans from JSON booleans or "true"/"false", and text from any
 * value (objects and arrays as their JSON text).
 */
public class DefaultConverterFactory {
	public static ColumnConverter create(Configuration config, Column column) {
		switch (column.getType()) {
			case Types.INTEGER:
				return value -> number(value).intValueExact();
			case Types.BIGINT:
				return value -> number(value).longValueExact();
			case Types.DOUBLE:
				return value -> number(value).doubleValue();
			case Types.DECIMAL:
				return value -> number(value);
			case Types.BOOLEAN:
				return value -> {
					if (value instanceof Boolean) {
						return value;
					}
					String text = value.toString().trim();
					if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
						return Boolean.valueOf(text);
					}
					throw new IllegalArgumentException("not a boolean");
				};
			default:
				return value -> value.toString();
		}
	}

	private static BigDecimal number(Object value) {
		if (value instanceof Boolean) {
			throw new NumberFormatException("not a number");
		}
		return new BigDecimal(value.toString().trim());
	}
}
