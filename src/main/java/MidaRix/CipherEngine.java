package MidaRix;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Cipher;

/**
 * <p>CipherEngine holds a JDK cipher set up for one direction, or a JDK message digest.
 * Cipher calls carry state from one to the next until the last one.</p>
 */
public class CipherEngine {
	private final Cipher cipher;
	private final boolean decrypting;
	final MessageDigest digest;

	CipherEngine(Cipher cipher, boolean decrypting) {
		this.cipher = cipher;
		this.decrypting = decrypting;
		this.digest = null;
	}

	CipherEngine(MessageDigest digest) {
		this.cipher = null;
		this.decrypting = false;
		this.digest = digest;
	}

	/**
	 * <p>Encrypts count bytes from offset. Before the last call only whole blocks come out
	 * and the rest waits for the next call.</p>
	 * @param data input
	 * @param offset first byte
	 * @param count number of bytes
	 * @param last true for the last call
	 * @return output bytes
	 * @throws StreamException
	 */
	public byte[] encrypt(byte[] data, int offset, int count, boolean last) throws StreamException {
		return run(false, data, offset, count, last);
	}

	/**
	 * <p>Decrypts count bytes from offset, as encrypt does.</p>
	 * @param data input
	 * @param offset first byte
	 * @param count number of bytes
	 * @param last true for the last call
	 * @return output bytes
	 * @throws StreamException
	 */
	public byte[] decrypt(byte[] data, int offset, int count, boolean last) throws StreamException {
		return run(true, data, offset, count, last);
	}

	private byte[] run(boolean decrypt, byte[] data, int offset, int count, boolean last) throws StreamException {
		if (cipher == null || decrypt != decrypting) {
			throw new StreamException("The engine is not set up to " + (decrypt ? "decrypt." : "encrypt."));
		}
		try {
			byte[] out = last ? cipher.doFinal(data, offset, count) : cipher.update(data, offset, count);
			return out == null ? new byte[0] : out;
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new StreamException(e.getMessage(), e);
		}
	}
}
