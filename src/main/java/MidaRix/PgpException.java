package MidaRix;

/**
 * Checked error of the OpenPGP packet code and of Parser: a numeric code and a message.
 */
public class PgpException extends Exception {
	private final int code;

	public PgpException(int code, String message) {
		super(message);
		this.code = code;
	}

	public PgpException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
