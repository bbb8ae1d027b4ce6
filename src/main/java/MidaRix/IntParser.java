package MidaRix;

/**
 * Parses int text.
 */
public class IntParser {
	/** The int the trimmed text holds; throws NumberFormatException for other text. */
	public static int parse(String text) {
		return Integer.parseInt(text.trim());
	}
}
