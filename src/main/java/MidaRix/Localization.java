package MidaRix;

/**
 * The language of the driver's messages.
 */
public class Localization {
	private static String language = "en";

	/** Sets the language by its ISO 639 code. */
	public static void setLanguage(String code) {
		language = code;
	}
}
