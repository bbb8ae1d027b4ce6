package MidaRix;

/**
 * Unchecked wrapper of the PgpException a parse throws; getCause gives that PgpException.
 */
public class RuntimeParseException extends RuntimeException {
	public RuntimeParseException(PgpException cause) {
		super(cause.getMessage(), cause);
	}
}
