package MidaRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/**
 * Tag-18 packets: encrypt, write, read, decrypt and verify, plain and streamed, and a packet made by gpg.
 */
class OpenPgpIntegrityPacketTest {
	/**
	 * Session key gpg 2.2 showed (--show-session-key) for the test packet, made with
	 * gpg --symmetric --cipher-algo AES128 --compress-algo none --s2k-mode 0 from "Hello from gpg.\n".
	 */
	private static final byte[] GPG_KEY = HexFormat.of().parseHex("a94a8fe5ccb19ba61c4c0873d391e987");

	@Test
	void roundTrip() throws Exception {
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		byte[] text = "Hello, packet.".getBytes(StandardCharsets.UTF_8);
		// The cipher is keyed from keyOffset: encrypted from a key at offset 3, decrypted from one at 0.
		byte[] keyAt3 = new byte[19];
		System.arraycopy(key, 0, keyAt3, 3, 16);
		OpenPgpIntegrityPacket packet = new OpenPgpIntegrityPacket();
		packet.encryptPacket(keyAt3, 3, 128, text, text.length);
		ByteBuffer encoded = new ByteBuffer();
		packet.write(encoded);
		// New-format header of tag 18 with a one-byte length: version, 18-byte prefix, text, 22-byte MDC.
		assertEquals(0xD2, encoded.byteAt(0));
		assertEquals(1 + 18 + text.length + 22, encoded.byteAt(1));

		OpenPgpIntegrityPacket read = new OpenPgpIntegrityPacket();
		read.parse(encoded.getBytes(), 0, encoded.length());
		ByteBuffer plain = new ByteBuffer();
		read.decryptInto(key, 0, 128, plain);
		read.verifyIntegrity();
		assertEquals("Hello, packet.", plain.toText());
	}

	@Test
	void gpgPacketDecryptsToItsLiteralData() throws Exception {
		OpenPgpIntegrityPacket packet = gpgPacket(-1);
		ByteBuffer plain = new ByteBuffer();
		byte[] keyAt5 = new byte[21];
		System.arraycopy(GPG_KEY, 0, keyAt5, 5, 16);
		packet.decryptInto(keyAt5, 5, 128, plain);
		packet.verifyIntegrity();
		// A literal data packet: old-format tag 11, length 29, binary, name "msg.txt", a date, the text.
		byte[] literal = plain.getBytes();
		assertEquals(31, literal.length);
		assertArrayEquals(new byte[] {(byte)0xAC, 29, 'b', 7}, Arrays.copyOf(literal, 4));
		assertEquals("msg.txt", new String(literal, 4, 7, StandardCharsets.US_ASCII));
		assertEquals("Hello from gpg.\n", new String(literal, 15, 16, StandardCharsets.US_ASCII));
	}

	@Test
	void wrongKeyAndChangedByteAreRefused() throws Exception {
		byte[] wrongKey = GPG_KEY.clone();
		wrongKey[0] ^= 1;
		PgpException e = assertThrows(PgpException.class, () -> gpgPacket(-1).decryptInto(wrongKey, 0, 128, new ByteBuffer()));
		assertEquals(130, e.getCode());
		assertEquals("The key is invalid.", e.getMessage());

		// Byte 73, the file's last, is the digest's last: the tag before it stays whole, so only
		// the digest comparison finds the change.
		OpenPgpIntegrityPacket changed = gpgPacket(73);
		changed.decryptInto(GPG_KEY, 0, 128, new ByteBuffer());
		e = assertThrows(PgpException.class, changed::verifyIntegrity);
		assertEquals(123, e.getCode());
		assertEquals("The decrypted data was modified.", e.getMessage());
	}

	@Test
	void streamedBothWaysAgreeWithPlainPath() throws Exception {
		byte[] key = new byte[32];
		Arrays.fill(key, (byte)0x5A);
		// Over 256 KiB so streamed writing passes its 256 KiB buffer.
		byte[] data = new byte[262144 + 4000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte)(i * 31 + i / 251);
		}

		OpenPgpIntegrityPacket plainOut = new OpenPgpIntegrityPacket();
		plainOut.encryptPacket(key, 0, 256, data, data.length);
		ByteBuffer encoded = new ByteBuffer();
		plainOut.write(encoded);
		// Body of 1 + 18 + data + 22 = 266185 bytes: five-byte length form.
		assertArrayEquals(new byte[] {(byte)0xD2, (byte)0xFF, 0, 4, 0x0F, (byte)0xC9}, Arrays.copyOf(encoded.getBytes(), 6));
		OpenPgpIntegrityPacket streamIn = new OpenPgpIntegrityPacket();
		streamIn.parse(new ByteArrayInputStream(encoded.getBytes()));
		streamIn.initDecrypt(key, 0, 256);
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buffer = new byte[5000];
		int n;
		while ((n = streamIn.readContent(buffer, 0, buffer.length)) > 0) {
			read.write(buffer, 0, n);
		}
		streamIn.verifyIntegrity();
		assertArrayEquals(data, read.toByteArray());

		OpenPgpIntegrityPacket streamOut = new OpenPgpIntegrityPacket();
		streamOut.initEncrypt(key, 0, 256);
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		streamOut.openOutput(written);
		streamOut.writeContent(data, 0, 1000);
		streamOut.writeContent(data, 1000, data.length - 1000);
		streamOut.closeOutput();
		byte[] bytes = written.toByteArray();
		// Four 64 KiB parts (0xF0), then the last 4041 bytes in two-byte form.
		assertEquals(0xF0, bytes[1] & 0xFF);
		assertArrayEquals(new byte[] {(byte)0xCF, 0x09}, Arrays.copyOfRange(bytes, 1 + 4 * 65537, 3 + 4 * 65537));
		OpenPgpIntegrityPacket plainIn = new OpenPgpIntegrityPacket();
		assertEquals(bytes.length, plainIn.parse(bytes, 0, bytes.length));
		ByteBuffer plain = new ByteBuffer();
		plainIn.decryptInto(key, 0, 256, plain);
		plainIn.verifyIntegrity();
		assertArrayEquals(data, plain.getBytes());
	}

	/** Reads the gpg packet, with the byte at changedIndex altered unless it is -1. */
	private static OpenPgpIntegrityPacket gpgPacket(int changedIndex) throws Exception {
		byte[] bytes;
		try (InputStream in = OpenPgpIntegrityPacketTest.class.getResourceAsStream("gpg-aes128-seipd.bin")) {
			bytes = in.readAllBytes();
		}
		if (changedIndex >= 0) {
			bytes[changedIndex] ^= 0x40;
		}
		OpenPgpIntegrityPacket packet = new OpenPgpIntegrityPacket();
		packet.parse(bytes, 0, bytes.length);
		return packet;
	}
}
