package MidaRix;

/**
 * <p>Checked error of the cipher and hash engines while they process data.</p>
 */
public class StreamException extends Exception {
	public StreamException(String message) {
		super(message);
	}

	public StreamException(String message, Throwable cause) {
		super(message, cause);
	}
}
