package MidaRix;

/**
 * Thrown by SchemaRegistry when a schema cannot be opened.
 */
public class SchemaException extends Exception {
	public SchemaException(String message) {
		super(message);
	}
}
