package MidaRix;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * <p>ByteOutput collects output bytes, such as a finished digest, and compares them.</p>
 */
public class ByteOutput extends ByteBuffer {
	/**
	 * <p>Appends the first count bytes of the array.</p>
	 * @param bytes source
	 * @param count number of bytes
	 */
	public void append(byte[] bytes, int count) {
		appendBytes(bytes, count);
	}

	/**
	 * <p>Tells whether the output equals the first count bytes of the array, in constant time.</p>
	 * @param bytes bytes to compare
	 * @param count number of bytes
	 * @return true when equal
	 */
	public boolean matches(byte[] bytes, int count) {
		return MessageDigest.isEqual(getBytes(), Arrays.copyOf(bytes, count));
	}
}
