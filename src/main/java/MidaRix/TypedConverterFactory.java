package MidaRix;

import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

/**
 * Converters for timestamp, date and time columns. A value is epoch milliseconds (a number or
 * digits) or ISO-8601 text; text without an offset is read in the environment's time zone.
 */
public class TypedConverterFactory {
	/** The converter for column, whose type is TIMESTAMP, DATE or TIME. */
	public static ColumnConverter create(Configuration config, Column column) {
		final ZoneId zone = config.getEnvironment().getTimeZone().toZoneId();
		final int type = column.getType();
		return value -> {
			LocalDateTime time = toLocalDateTime(value, zone);
			if (type == Types.DATE) {
				return time.toLocalDate();
			}
			if (type == Types.TIME) {
				return time.toLocalTime();
			}
			return time;
		};
	}

	private static LocalDateTime toLocalDateTime(Object value, ZoneId zone) {
		String text = value.toString().trim();
		if (value instanceof Number || text.matches("-?\\d+")) {
			return LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(text)), zone);
		}
		try {
			return OffsetDateTime.parse(text).atZoneSameInstant(zone).toLocalDateTime();
		} catch (DateTimeParseException e) {
		}
		try {
			return LocalDateTime.parse(text);
		} catch (DateTimeParseException e) {
		}
		try {
			return LocalDate.parse(text).atStartOfDay();
		} catch (DateTimeParseException e) {
		}
		return LocalDate.of(1970, 1, 1).atTime(LocalTime.parse(text));
	}
}
