package MidaRix;

/**
 * What a log line is about.
 */
public enum LogCategory {
	CONNECTION
}
