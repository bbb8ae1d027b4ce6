package MidaRix;

import java.util.TimeZone;

/**
 * What a reader needs to know of the place it runs in: the time zone that date and time text
 * without an offset is read in.
 */
public class Environment {
	public TimeZone getTimeZone() {
		return TimeZone.getTimeZone("UTC");
	}
}
