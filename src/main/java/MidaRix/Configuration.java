package MidaRix;

/**
 * Read access to a connection's properties. Names are matched ignoring case.
 */
public interface Configuration {
	Environment getEnvironment();

	/** The property's value, or null when it is not set. */
	String getString(String name);

	/** True for the text "true" in any case; dflt when the property is not set or empty. */
	boolean getBoolean(String name, boolean dflt);
}
