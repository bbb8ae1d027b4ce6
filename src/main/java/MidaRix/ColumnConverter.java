package MidaRix;

/**
 * Turns one value read from the service (a JSON value) into the column's typed value.
 */
public interface ColumnConverter {
	/** The typed value of a non-null value; throws when the value does not fit the column's type. */
	Object convert(Object value) throws Exception;
}
