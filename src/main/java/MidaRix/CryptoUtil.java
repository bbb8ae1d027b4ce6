package MidaRix;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>CryptoUtil hands the OpenPGP packet code on to the JDK: AES in CFB mode without
 * padding, SHA-1, SecureRandom, and small byte helpers.</p>
 */
public class CryptoUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	private CryptoUtil() {
	}

	/**
	 * <p>Gets the block size in bits of the AES cipher for a key length.</p>
	 * @param keyBitLength 128, 192 or 256
	 * @return 128
	 */
	public static int blockSizeBits(int keyBitLength) {
		if (keyBitLength != 128 && keyBitLength != 192 && keyBitLength != 256) {
			throw new IllegalArgumentException("Unsupported AES key length: " + keyBitLength + " bits.");
		}
		return 128;
	}

	/**
	 * <p>Creates an AES cipher from the keyBitLength/8 bytes of the key that start at keyOffset.</p>
	 * @param keyBitLength 128, 192 or 256
	 * @param key key bytes
	 * @param keyOffset index of the key's first byte
	 * @param iv initial vector, one block
	 * @param decrypt true to decrypt, false to encrypt
	 * @param mode 4 for CFB, the only mode
	 * @param padding 1 for no padding, the only choice
	 * @return cipher engine
	 */
	public static CipherEngine createCipher(int keyBitLength, byte[] key, int keyOffset, byte[] iv, boolean decrypt, int mode, int padding) {
		blockSizeBits(keyBitLength);
		if (mode != 4 || padding != 1) {
			throw new IllegalArgumentException("Only CFB mode (4) without padding (1) is supported.");
		}
		if (key == null || key.length - keyOffset < keyBitLength / 8) {
			throw new IllegalArgumentException("The key is shorter than " + keyBitLength + " bits.");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			cipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key, keyOffset, keyBitLength / 8, "AES"), new IvParameterSpec(iv));
			return new CipherEngine(cipher, decrypt);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * <p>Creates a hash engine for an OpenPGP hash algorithm id.</p>
	 * @param algorithm 2 for SHA-1, the only one
	 * @return hash engine
	 */
	public static CipherEngine createHash(int algorithm) {
		if (algorithm != 2) {
			throw new IllegalArgumentException("Unsupported hash algorithm: " + algorithm + ".");
		}
		try {
			return new CipherEngine(MessageDigest.getInstance("SHA-1"));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * <p>Hashes the first count bytes of the array.</p>
	 * @param hash hash engine
	 * @param data bytes
	 * @param count number of bytes
	 * @throws StreamException when count is outside the array
	 */
	public static void updateHash(CipherEngine hash, byte[] data, int count) throws StreamException {
		if (count < 0 || count > data.length) {
			throw new StreamException("Cannot hash " + count + " of " + data.length + " bytes.");
		}
		hash.digest.update(data, 0, count);
	}

	/**
	 * <p>Hashes the trailer bytes that close the hashed data.</p>
	 * @param hash hash engine
	 * @param data bytes
	 * @param count number of bytes
	 * @throws StreamException when count is outside the array
	 */
	public static void updateHashTrailer(CipherEngine hash, byte[] data, int count) throws StreamException {
		updateHash(hash, data, count);
	}

	/**
	 * <p>Finishes the hash and appends the digest to the output.</p>
	 * @param hash hash engine
	 * @param out output
	 */
	public static void finishHash(CipherEngine hash, ByteOutput out) {
		byte[] digest = hash.digest.digest();
		out.append(digest, digest.length);
	}

	/**
	 * <p>Appends count random bytes.</p>
	 * @param buffer target
	 * @param count number of bytes
	 */
	public static void appendRandom(ByteBuffer buffer, int count) {
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		buffer.appendAll(bytes);
	}

	/**
	 * <p>Copies count bytes between arrays.</p>
	 */
	public static void copy(byte[] source, int sourceOffset, byte[] target, int targetOffset, int count) {
		System.arraycopy(source, sourceOffset, target, targetOffset, count);
	}

	/**
	 * <p>Gets the smaller of two numbers.</p>
	 */
	public static int min(int a, int b) {
		return Math.min(a, b);
	}

	/**
	 * <p>Appends the first count bytes as lower-case hex text.</p>
	 * @param data bytes
	 * @param count number of bytes
	 * @param text target
	 */
	public static void appendHex(byte[] data, int count, ByteBuffer text) {
		StringBuilder sb = new StringBuilder(count * 2);
		for (int i = 0; i < count; i++) {
			sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
		}
		text.appendText(sb.toString());
	}

	/**
	 * <p>Gets the message for an error code of the packet code.</p>
	 * @param code error code
	 * @return message
	 */
	public static String errorMessage(int code) {
		switch (code) {
		case 113:
			return "The packet has no encrypted data to write.";
		case 123:
			return "The packet data could not be encrypted or decrypted.";
		case 130:
			return "The key is invalid.";
		default:
			return "OpenPGP error " + code + ".";
		}
	}
}
