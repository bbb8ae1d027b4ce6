/*
 * Encrypts and decrypts an integrity-protected packet. Its plaintext is a random prefix ending in
 * a repeated check pair, then the payload, then a 22-byte trailer of two marker bytes and a
 * 20-byte digest. initEncrypt or initDecrypt must run first, since they set the block size, cipher
 * and hash that every later step uses. Whole-packet work goes through encryptPacket or
 * decryptInto. Streamed work goes through collectData, processBuffered and finishData, which share
 * dataBuffer, inBuffer and checkBuffer. verifyIntegrity finally compares the held-back trailer
 * with the running hash.
 */
package MidaRix;

/**
 * 
 * <p>OpenPgpIntegrityPacket is an encrypted integrity packet.</p>
 *
 */
public class OpenPgpIntegrityPacket extends OpenPgpPacket {
	/**
	 * The packet Version
	 */
	private int version;
	/**
	 * The encrypted packet body data.
	 */
	private ByteBuffer encryptedBuffer = new ByteBuffer();
	/**
	 * Block size
	 */
	private int blockSize;
	/**
	 * True when initialized for decryption.
	 */
	private boolean decrypting;
	/**
	 * Cipher engine
	 */
	private CipherEngine cipher;
	/**
	 * Prefix buffer
	 */
	private ByteBuffer prefixBuffer = new ByteBuffer();
	/**
	 * Check buffer
	 */
	private ByteBuffer checkBuffer = new ByteBuffer();
	/**
	 * In buffer
	 */
	private byte[] inBuffer = new byte[262144];
	/**
	 * In buffer count
	 */
	private int inBufferCount;
	/**
	 * Hash engine
	 */
	CipherEngine hashEngine;
	/**
	 * <p>Creates a new encrypted integrity packet to write.</p>
	 */
	public OpenPgpIntegrityPacket() {
		// blockSize stays 0 until an init method runs, and collectData and processBuffered divide
		// by it, so one of those methods must be called first.
		super();
		setTag(18);
		version = 1;
		this.decrypting = false;
		this.blockSize = 0;
		this.inBufferCount = 0;
	}

	/**
	 * <p>Gets the version of the encrypted integrity packet; should always
	 * be one.</p>
	 * @return version
	 */
	public int getVersion() {
		ensureParsed();
		return version;
	}

	/**
	 * <p>Gets the encrypted body bytes of this packet.</p>
	 * @return body bytes
	 */
	public byte[] getDecryptedBytes() {
		// ensureParsed loads a read packet's body through initPacket before the buffer is
		// returned.
		ensureParsed();
		return this.encryptedBuffer.getBytes();
	}

	/**
	 * <p>Gets the number of valid body bytes.</p>
	 * @return length/count
	 */
	public int getDecryptedLength() {
		ensureParsed();
		return this.encryptedBuffer.length();
	}

	/**
	 * <p>A symmetrically-encrypted data packet should only contain (one) container packet.</p>
	 * @return 1
	 */
	@Override
	public int maxChildPackets() {
		return 1;
	}
	
	/**
	 * <p>Initializes decryption.</p>
	 * @param keyBlock
	 * @param keyOffset
	 * @param keyBitLength
	 * @throws PgpException
	 */
	public void initDecrypt(byte[] keyBlock, int keyOffset, int keyBitLength) throws PgpException {
		try {
			this.decrypting = true;
			// The block size in bytes is derived from the key bit length, and it sizes both the IV
			// and the prefix.
			this.blockSize = CryptoUtil.blockSizeBits(keyBitLength)/8;
			byte[] iv = new byte[this.blockSize];
			this.cipher = CryptoUtil.createCipher(
					keyBitLength, keyBlock, keyOffset,
					iv, true, 4, 1);
			ByteBuffer pcBuf = new ByteBuffer();
			// The prefix is blockSize random bytes plus two check bytes, and two whole blocks are
			// read to cover it, e.g. 16-byte blocks give nckPrefix 18 and prefixSize 32.
			int nckPrefix = this.blockSize + 2;
			int prefixSize = this.blockSize * 2;
			byte[] prefixBuffer = new byte[prefixSize];
			int pcRead = 0;
			if (isStreamed()) {
				pcRead = readData(prefixBuffer, prefixSize);
				// A streamed source may return fewer bytes than asked, so reading repeats until
				// two blocks arrive, the data ends, or a read returns nothing.
				if (pcRead < prefixSize && hasMoreData()) {
					int subRead = pcRead;
					int subTotal = pcRead;
					byte[] subBuffer = new byte[prefixSize];
					while (subTotal < prefixSize && hasMoreData() && subRead > 0) {
						subRead = readData(subBuffer, prefixSize - subTotal);
						if (subRead <= 0) {
							break;
						}
						CryptoUtil.copy(subBuffer, 0, prefixBuffer, subTotal, subRead);
						subTotal += subRead;
					}
					pcRead = subTotal;
				}
				pcRead = CryptoUtil.min(prefixSize, pcRead);
			} else {
				pcRead = CryptoUtil.min(prefixSize, getDecryptedLength());
				CryptoUtil.copy(getDecryptedBytes(), 0, prefixBuffer, 0, pcRead);
			}
			// Fewer than nckPrefix bytes cannot hold the prefix and its check pair.
			if (pcRead < nckPrefix) {
				throw new PgpException(130, "Not enough data.");
			}
			pcBuf.setBytes(this.cipher.decrypt(prefixBuffer, 0, pcRead, false));
			// Quick check: the last two prefix bytes must repeat the two before them, e.g. with
			// 16-byte blocks bytes 16 and 17 must equal bytes 14 and 15. A mismatch is reported as
			// an invalid key.
			if (pcBuf.byteAt(nckPrefix - 3) != pcBuf.byteAt(nckPrefix - 1) ||
					pcBuf.byteAt(nckPrefix - 4) != pcBuf.byteAt(nckPrefix - 2)) {
				throw new PgpException(130, "The key is invalid.");
			}
			// The hash starts with the prefix. The decrypted bytes past it (14 in the example)
			// stay in prefixBuffer.
			hashEngine = CryptoUtil.createHash(2);
			CryptoUtil.updateHash(hashEngine, pcBuf.getBytes(), nckPrefix);
			this.prefixBuffer.appendBuffer(pcBuf);
			this.prefixBuffer.removeLeading(nckPrefix);
			// When streaming, those leftover bytes move into checkBuffer, so collectData treats
			// them as the start of the decrypted stream.
			if (isStreamed()) {
				this.checkBuffer.appendBuffer(this.prefixBuffer);
				this.prefixBuffer.clear();
			}
		} catch (Exception e) {
			throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
		}
	}
	
	/**
	 * <p>Decrypts data in this packet into a buffer.</p>
	 * @param keyBlock
	 * @param keyOffset
	 * @param keyBitLength
	 * @param decryptedBuffer
	 * @throws PgpException
	 */
	public void decryptInto(byte[] keyBlock, int keyOffset, int keyBitLength, ByteBuffer decryptedBuffer) throws PgpException {
		try {
			initDecrypt(keyBlock, keyOffset, keyBitLength);
			// Offset of the first byte not yet decrypted, e.g. 14 leftover + 16 + 2 = 32, which is
			// exactly the two blocks initDecrypt already read.
			int nckPrefix = this.prefixBuffer.length() + this.blockSize + 2;
			decryptedBuffer.appendBuffer(this.prefixBuffer);
			decryptedBuffer.appendAll(this.cipher.decrypt(getDecryptedBytes(), nckPrefix, getDecryptedLength() - nckPrefix, true));
			// Everything except the last 22 bytes is hashed. Those 22 bytes go to checkBuffer for
			// verifyIntegrity and are cut from the output.
			CryptoUtil.updateHash(hashEngine, decryptedBuffer.getBytes(), decryptedBuffer.length() - 22);
			this.checkBuffer.replaceWith(decryptedBuffer.bytesFrom(decryptedBuffer.length() - 22), 22);
			decryptedBuffer.setLength(decryptedBuffer.length() - 22);
		} catch (Exception e) {
			throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
		}
	}

	public void initEncrypt(byte[] keyBlock, int keyOffset, int keyBitLength) {
		this.decrypting = false;
		this.blockSize = CryptoUtil.blockSizeBits(keyBitLength)/8;
		ByteBuffer pcBuf = new ByteBuffer();
		// The two extra bytes copy the two bytes before them, the same pattern initDecrypt checks.
		CryptoUtil.appendRandom(pcBuf, this.blockSize + 2);
		pcBuf.setByteAt(pcBuf.length() - 1, pcBuf.byteAt(pcBuf.length() - 3));
		pcBuf.setByteAt(pcBuf.length() - 2, pcBuf.byteAt(pcBuf.length() - 4));
		this.prefixBuffer.appendBuffer(pcBuf);
		byte[] iv = new byte[this.blockSize];
		this.cipher = CryptoUtil.createCipher(
				keyBitLength, keyBlock, keyOffset,
				iv, false, 4, 1);
		hashEngine = CryptoUtil.createHash(2);
	}
	
	public void encryptPacket(byte[] keyBlock, int keyOffset, int keyBitLength, byte[] block, int blockSize) throws PgpException {
		try {
			initEncrypt(keyBlock, keyOffset, keyBitLength);
			// The hash covers the prefix, the payload, then the two marker bytes. finishHash
			// appends the digest to the stream, so one encrypt call covers all of it.
			CryptoUtil.updateHash(hashEngine, this.prefixBuffer.getBytes(), this.prefixBuffer.length());
			CryptoUtil.updateHash(hashEngine, block, blockSize);
			byte[] mdc = new byte[2];
			mdc[0] = (byte)0xd3;
			mdc[1] = (byte)0x14;
			CryptoUtil.updateHashTrailer(hashEngine, mdc, 2);
			ByteOutput stream = new ByteOutput();
			stream.append(this.prefixBuffer.getBytes(), this.prefixBuffer.length());
			stream.append(block, blockSize);
			stream.append(mdc, 2);
			CryptoUtil.finishHash(hashEngine, stream);
			this.encryptedBuffer.setBytes(this.cipher.encrypt(stream.getBytes(), 0, stream.length(), true));
		} catch (Exception e) {
			throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
		}
	}

	/**
	 * <p>Verifies the integrity of the decrypted data and throws if it was modified.</p>
	 * @throws PgpException
	 */
	public void verifyIntegrity() throws PgpException {
		boolean modified = true;
		// Only a trailer of exactly 22 bytes that starts with the two marker bytes can pass.
		// Anything else leaves modified true and throws.
		if (this.checkBuffer.length() == 22 && this.checkBuffer.byteAt(0) == '\u00d3' && this.checkBuffer.byteAt(1) == '\u0014') {
			try {
				// length - 20 hashes just the two marker bytes. They are then dropped, so the
				// remaining 20 bytes are compared with the digest.
				CryptoUtil.updateHashTrailer(hashEngine, this.checkBuffer.getBytes(), this.checkBuffer.length() - 20);
			} catch (Exception e) {
				throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
			}
			this.checkBuffer.removeLeading(2);
			ByteOutput digest = new ByteOutput();
			CryptoUtil.finishHash(hashEngine, digest);
			modified = !digest.matches(this.checkBuffer.getBytes(), this.checkBuffer.length());
		}
		if (modified) {
			throw new PgpException(123, "The decrypted data was modified.");
		}
		this.checkBuffer.clear();
	}
	
	/**
	 * <p>Writes the packet but does not close the stream.</p>
	 * @param aOutStream OutputStream
	 * @throws PgpException
	 */
	@Override
	protected void writeBody(ByteBuffer aOutStream) throws PgpException {
		writeHeader(aOutStream, this.version, 1);
		// The empty-body check is skipped for streamed output.
		if (!isOutputStreamed() && this.encryptedBuffer.length() <= 0) {
			throw new PgpException(113, CryptoUtil.errorMessage(113));
		}
		aOutStream.appendBytes(this.encryptedBuffer.getBytes(), this.encryptedBuffer.length());
	}

	/**
	 * <p>Reads the version and the packet body.</p>
	 * @throws PgpException
	 */
	@Override
	protected void initPacket() throws PgpException {
		this.version = readValue(1);
		// Only version 1 is accepted, and its whole remaining body is read into encryptedBuffer.
		// Any other version throws with the version number in the message.
		if (this.version == 1) {
			encryptedBuffer.clear();
			readRemaining(this.encryptedBuffer, -1);
			return;
		}
		ByteBuffer sb = new ByteBuffer();
		sb.setText("Do not support version ");
		sb.appendInt(this.version);
		sb.appendText(" symmetrically encrypted integrity protected data packet.");
		throw new PgpException(108, sb.toText());
	}

	/**
	 * <p>Collects all the packet data into the data buffer.</p>
	 * @throws PgpException
	 */
	@Override
	protected void collectData() throws PgpException {
		dataOffset = 0;
		this.dataCount = 0;
		byte[] buff = new byte[131072];
		// finalBlock is true from the start when no data remains, and becomes true once the packet
		// has no remaining length.
		boolean finalBlock = !hasMoreData();
		int count = 0;
		do {
			count = readData(buff, 131072);
			finalBlock = finalBlock || getRemainingLength() == 0;
			if (count > 0) {
				// Add data to inBuffer.
				CryptoUtil.copy(buff, 0, this.inBuffer, this.inBufferCount, count);
				this.inBufferCount += count;
			}
			if (this.inBufferCount > 0) {
				try {
					// Rounded down to whole blocks, e.g. 40 buffered bytes with 16-byte blocks
					// give 32, and the other 8 move to the front of inBuffer for the next pass.
					int wholeBlockBytes = (this.inBufferCount/this.blockSize)*this.blockSize;
					// Before the final chunk, only whole blocks are processed. At the end,
					// everything left is passed with the final flag, unless the output plus those
					// blocks would reach 131072 bytes; then only whole blocks go now and the rest
					// waits for a later call.
					if (!finalBlock || wholeBlockBytes + this.dataCount >= 131072) {
						// Process whole blocks only and keep the remainder in inBuffer.
						if (this.decrypting) {
							this.checkBuffer.appendAll(this.cipher.decrypt(this.inBuffer, 0, wholeBlockBytes, false));
						} else {
							this.checkBuffer.appendAll(this.cipher.encrypt(this.inBuffer, 0, wholeBlockBytes, false));
						}
						if (wholeBlockBytes < this.inBufferCount) {
							CryptoUtil.copy(this.inBuffer, wholeBlockBytes, this.inBuffer, 0, this.inBufferCount - wholeBlockBytes);
							this.inBufferCount -= wholeBlockBytes;
						} else {
							this.inBufferCount = 0;
						}
					} else {
						if (this.decrypting) {
							this.checkBuffer.appendAll(this.cipher.decrypt(this.inBuffer, 0, this.inBufferCount, true));
						} else {
							this.checkBuffer.appendAll(this.cipher.encrypt(this.inBuffer, 0, this.inBufferCount, true));
						}
						this.inBufferCount = 0;
					}
				} catch (Exception e) {
					throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
				}
			}
		} while (!finalBlock && this.checkBuffer.length() <= 22 && count > 0);
		// The last 22 bytes are held back as the possible trailer. Only the bytes before them are
		// hashed and copied into dataBuffer.
		if (this.checkBuffer.length() > 22) {
			CryptoUtil.copy(this.checkBuffer.getBytes(), 0, this.dataBuffer, this.dataCount, this.checkBuffer.length() - 22);
			this.dataCount += this.checkBuffer.length() - 22;
			try {
				CryptoUtil.updateHash(hashEngine, this.checkBuffer.getBytes(), this.checkBuffer.length() - 22);
			} catch (StreamException e) {
				throw new PgpException(e, 130, CryptoUtil.errorMessage(130));
			}
			this.checkBuffer.removeLeading(this.checkBuffer.length() - 22);
		}
	}

	/**
	 * <p>Encrypts or decrypts the whole blocks left in the data buffer.</p>
	 * @throws PgpException
	 */
	@Override
	protected void processBuffered() throws PgpException {
		// Add prefix data.
		ByteBuffer stream = new ByteBuffer();
		byte[] buff = this.dataBuffer;
		int buffCount = this.dataCount;
		// Pending prefix bytes are placed once in front of the buffered data, and then
		// prefixBuffer is cleared.
		if (this.prefixBuffer.length() > 0) {
			stream.appendBytes(this.prefixBuffer.getBytes(), this.prefixBuffer.length());
			this.prefixBuffer.clear();
			stream.appendBytes(this.dataBuffer, this.dataCount); 
			buff = stream.getBytes();
			buffCount = stream.length();
		}
		// Only whole blocks are hashed, before they pass through the cipher, and then written. The
		// tail moves to the front of dataBuffer for the next call or for finishData.
		int wholeBlockBytes = (buffCount/this.blockSize)*this.blockSize;
		if (wholeBlockBytes > 0 ) {
			byte[] processedData;
			try {
				CryptoUtil.updateHash(hashEngine, buff, wholeBlockBytes);
				if (this.decrypting) {
					processedData = this.cipher.decrypt(buff, 0, wholeBlockBytes, false);
				} else {
					processedData = this.cipher.encrypt(buff, 0, wholeBlockBytes, false);
				}
			} catch (Exception e) {
				throw new PgpException(e, 123, CryptoUtil.errorMessage(123));
			}
			writeData(processedData, wholeBlockBytes);
		}
		this.dataCount = buffCount - wholeBlockBytes;
		CryptoUtil.copy(buff, wholeBlockBytes, this.dataBuffer, 0, this.dataCount);
	}

	/**
	 * <p>Processes the remaining data together with the MDC trailer and hash.</p>
	 * @throws PgpException
	 */
	@Override
	protected void finishData() throws PgpException {
		ByteBuffer processed = new ByteBuffer();
		try {
			ByteOutput remaining = new ByteOutput();
			// The last partial data is hashed, followed by the marker bytes. finishHash writes the
			// digest after them, so one final cipher call covers data, marker and digest.
			if (this.dataCount > 0) {
				remaining.append(this.dataBuffer, this.dataCount);
				CryptoUtil.updateHash(hashEngine, this.dataBuffer, this.dataCount);
			}
			byte[] mdc = new byte[2];
			mdc[0] = (byte)0xd3;
			mdc[1] = (byte)0x14;
			CryptoUtil.updateHashTrailer(hashEngine, mdc, 2);
			remaining.append(mdc, 2);
			CryptoUtil.finishHash(hashEngine, remaining);
			if (this.decrypting) {
				processed.setBytes(this.cipher.decrypt(remaining.getBytes(), 0, remaining.length(), true));
			} else {
				processed.setBytes(this.cipher.encrypt(remaining.getBytes(), 0, remaining.length(), true));
			}
		} catch (Exception e) {
			throw new PgpException(e, 123, CryptoUtil.errorMessage(123));
		}
		writeData(processed.getBytes(), processed.length());
	}

	@Override
	public String toString() {
		// Called for its effect on the shared description buffer; its return value is discarded.
		super.toString();
		description.appendText("\r\n\tVersion: ");
		description.appendInt(getVersion());
		description.appendText("\r\n\tEncrypted Data: ");
		// Streamed packets hold no body in memory, so a placeholder is shown instead of hex, plus
		// the remaining length when reading.
		if (isStreamed() || isOutputStreamed()) {
			description.appendText("[Dynamic Data]");
			if (isStreamed()) {
				description.appendText(", len = ");
				description.appendInt(getRemainingLength());
			}
		} else {
			CryptoUtil.appendHex(getDecryptedBytes(), getDecryptedLength(), this.description);
		}
		return description.toText();
	}
}
