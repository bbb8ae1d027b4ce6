package MidaRix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * <p>OpenPgpPacket is the base of an OpenPGP packet with a new-format header and the body
 * lengths of RFC 4880 section 4.2. A packet is built to be written to a ByteBuffer, read from
 * its encoded bytes, or streamed: read from an InputStream, or written to an OutputStream in
 * parts of partial body length. The body is parsed lazily by initPacket.</p>
 */
public abstract class OpenPgpPacket {
	/**
	 * Size of the parts a streamed packet is written in.
	 */
	private static final int PART_SIZE = 65536;
	/**
	 * Text filled by toString.
	 */
	protected ByteBuffer description = new ByteBuffer();
	/**
	 * Streamed data: read from dataOffset to dataCount by readContent, or collected by
	 * writeContent up to dataCount.
	 */
	protected byte[] dataBuffer = new byte[262144];
	protected int dataOffset;
	protected int dataCount;

	private int tag;
	private int bodyLength = -1;
	private byte[] body = new byte[0];
	private int bodyPosition;
	private boolean parsed = true;
	private PgpException parseError;
	private InputStream input;
	private int partLeft;
	private boolean partial;
	private boolean contentEnded;
	private OutputStream output;
	private ByteBuffer pending;

	/**
	 * <p>Sets the packet tag.</p>
	 * @param tag tag
	 */
	protected void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * <p>Gets how many packets the data of this packet may hold; none for the base.</p>
	 * @return 0
	 */
	public int maxChildPackets() {
		return 0;
	}

	/**
	 * <p>Reads the packet that starts at offset; its tag must be this packet's. The body is
	 * parsed when first needed.</p>
	 * @param data encoded packets
	 * @param offset start of the packet
	 * @param count bytes available from offset
	 * @return the number of bytes the packet takes
	 * @throws PgpException when the header is not a new-format one with this tag, or data is short
	 */
	public int parse(byte[] data, int offset, int count) throws PgpException {
		ByteArrayInputStream in = new ByteArrayInputStream(data, offset, count);
		startInput(in);
		ByteBuffer all = new ByteBuffer();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = readBody(buffer, buffer.length)) > 0) {
			all.appendBytes(buffer, n);
		}
		input = null;
		body = all.getBytes();
		bodyLength = body.length;
		return count - in.available();
	}

	/**
	 * <p>Reads the header of a packet from a stream; its tag must be this packet's. The body
	 * stays in the stream: a subclass reads it with readData, a caller with readContent.</p>
	 * @param in stream positioned at the packet
	 * @throws PgpException when the header is not a new-format one with this tag, or data is short
	 */
	public void parse(InputStream in) throws PgpException {
		startInput(in);
	}

	/**
	 * <p>Reads up to count bytes of the packet's processed data (for an encrypted packet, the
	 * decrypted data) from a streamed packet, driving collectData.</p>
	 * @param buffer target
	 * @param offset first target index
	 * @param count most bytes to read
	 * @return bytes read, or -1 at the end
	 * @throws PgpException
	 */
	public int readContent(byte[] buffer, int offset, int count) throws PgpException {
		while (dataOffset >= dataCount) {
			if (contentEnded) {
				return -1;
			}
			collectData();
			if (dataCount == 0 && !hasMoreData()) {
				contentEnded = true;
			}
		}
		int n = Math.min(count, dataCount - dataOffset);
		System.arraycopy(dataBuffer, dataOffset, buffer, offset, n);
		dataOffset += n;
		return n;
	}

	/**
	 * <p>Appends the encoded packet: header, then the body from writeBody.</p>
	 * @param out target
	 * @throws PgpException
	 */
	public void write(ByteBuffer out) throws PgpException {
		ByteBuffer content = new ByteBuffer();
		writeBody(content);
		out.appendAll(new byte[] {(byte)(0xC0 | tag)});
		appendLength(out, content.length());
		out.appendBuffer(content);
	}

	/**
	 * <p>Starts writing the packet to a stream. The data follows through writeContent, and
	 * closeOutput ends it; the body goes out in parts of partial body length.</p>
	 * @param out target stream, left open
	 * @throws PgpException
	 */
	public void openOutput(OutputStream out) throws PgpException {
		output = out;
		pending = new ByteBuffer();
		dataOffset = 0;
		dataCount = 0;
		writeBody(pending);
		try {
			out.write(0xC0 | tag);
		} catch (IOException e) {
			throw new PgpException(e, 123, "Could not write the packet: " + e.getMessage());
		}
	}

	/**
	 * <p>Adds data to a packet being written to a stream, driving processBuffered.</p>
	 * @param data source
	 * @param offset first index
	 * @param count number of bytes
	 * @throws PgpException
	 */
	public void writeContent(byte[] data, int offset, int count) throws PgpException {
		while (count > 0) {
			int n = Math.min(count, dataBuffer.length - dataCount);
			System.arraycopy(data, offset, dataBuffer, dataCount, n);
			dataCount += n;
			offset += n;
			count -= n;
			if (dataCount == dataBuffer.length) {
				processBuffered();
			}
		}
	}

	/**
	 * <p>Ends a packet being written to a stream: processBuffered and finishData process the
	 * rest, and the last part goes out with a definite length. The stream is flushed, not closed.</p>
	 * @throws PgpException
	 */
	public void closeOutput() throws PgpException {
		processBuffered();
		finishData();
		ByteBuffer last = new ByteBuffer();
		appendLength(last, pending.length());
		last.appendBuffer(pending);
		pending.clear();
		try {
			output.write(last.getBytes());
			output.flush();
		} catch (IOException e) {
			throw new PgpException(e, 123, "Could not write the packet: " + e.getMessage());
		}
	}

	/**
	 * <p>Tells whether the packet is read from a stream.</p>
	 * @return true when streamed
	 */
	protected boolean isStreamed() {
		return input != null;
	}

	/**
	 * <p>Tells whether the packet is written to a stream.</p>
	 * @return true when streamed
	 */
	protected boolean isOutputStreamed() {
		return output != null;
	}

	/**
	 * <p>Tells whether a streamed packet's body has bytes left to read.</p>
	 * @return true when bytes are left
	 */
	protected boolean hasMoreData() {
		return partLeft > 0;
	}

	/**
	 * <p>Gets the bytes left in a streamed packet's body; with partial body lengths, in the
	 * current part. It is 0 only at the end of the body.</p>
	 * @return bytes left
	 */
	protected int getRemainingLength() {
		return partLeft;
	}

	/**
	 * <p>Reads up to count body bytes of a streamed packet into the buffer from index 0,
	 * after parsing its start.</p>
	 * @param buffer target
	 * @param count most bytes to read
	 * @return bytes read, 0 at the end of the body
	 * @throws PgpException when the stream ends early
	 */
	protected int readData(byte[] buffer, int count) throws PgpException {
		ensureParsed();
		return readBody(buffer, count);
	}

	/**
	 * <p>Sends count bytes of a packet being written to a stream, in full parts.</p>
	 * @param data source
	 * @param count number of bytes
	 * @throws PgpException
	 */
	protected void writeData(byte[] data, int count) throws PgpException {
		if (pending == null) {
			throw new PgpException(113, "The packet is not open for streamed output.");
		}
		pending.appendBytes(data, count);
		try {
			while (pending.length() >= PART_SIZE) {
				output.write(0xE0 | Integer.numberOfTrailingZeros(PART_SIZE));
				output.write(pending.getBytes(), 0, PART_SIZE);
				pending.removeLeading(PART_SIZE);
			}
		} catch (IOException e) {
			throw new PgpException(e, 123, "Could not write the packet: " + e.getMessage());
		}
	}

	/**
	 * <p>Parses the body with initPacket once, when a packet read from bytes or a stream is
	 * first used. A parse error is thrown again on each later use.</p>
	 * @throws IllegalStateException holding the PgpException of initPacket
	 */
	protected void ensureParsed() {
		if (!parsed) {
			parsed = true;
			try {
				initPacket();
			} catch (PgpException e) {
				parseError = e;
			}
		}
		if (parseError != null) {
			throw new IllegalStateException(parseError.getMessage(), parseError);
		}
	}

	/**
	 * <p>Reads a big-endian number of size bytes from the body.</p>
	 * @param size 1 to 4
	 * @return value
	 * @throws PgpException when the body is short
	 */
	protected int readValue(int size) throws PgpException {
		byte[] bytes = new byte[size];
		int n;
		if (isStreamed()) {
			n = readBody(bytes, size);
		} else {
			n = Math.min(size, body.length - bodyPosition);
			System.arraycopy(body, bodyPosition, bytes, 0, n);
			bodyPosition += n;
		}
		if (n < size) {
			throw new PgpException(130, "Not enough data.");
		}
		int value = 0;
		for (byte b : bytes) {
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * <p>Appends up to max remaining body bytes (all when max is -1) to the target. A streamed
	 * packet leaves its body in the stream for readData.</p>
	 * @param target target
	 * @param max most bytes, or -1
	 * @throws PgpException
	 */
	protected void readRemaining(ByteBuffer target, int max) throws PgpException {
		if (isStreamed()) {
			return;
		}
		int n = body.length - bodyPosition;
		if (max >= 0 && max < n) {
			n = max;
		}
		target.appendAll(Arrays.copyOfRange(body, bodyPosition, bodyPosition + n));
		bodyPosition += n;
	}

	/**
	 * <p>Appends a field of the body header: value as size big-endian bytes.</p>
	 * @param out target
	 * @param value value
	 * @param size number of bytes
	 */
	protected void writeHeader(ByteBuffer out, int value, int size) {
		byte[] bytes = new byte[size];
		for (int i = size - 1; i >= 0; i--) {
			bytes[i] = (byte)value;
			value >>>= 8;
		}
		out.appendAll(bytes);
	}

	/**
	 * <p>Parses the packet body after its header.</p>
	 * @throws PgpException
	 */
	protected abstract void initPacket() throws PgpException;

	/**
	 * <p>Appends the packet body.</p>
	 * @param out target
	 * @throws PgpException
	 */
	protected abstract void writeBody(ByteBuffer out) throws PgpException;

	/**
	 * <p>Reads and processes the next streamed data into dataBuffer.</p>
	 * @throws PgpException
	 */
	protected abstract void collectData() throws PgpException;

	/**
	 * <p>Processes the data collected in dataBuffer and sends it with writeData.</p>
	 * @throws PgpException
	 */
	protected abstract void processBuffered() throws PgpException;

	/**
	 * <p>Processes the last data and sends it with writeData.</p>
	 * @throws PgpException
	 */
	protected abstract void finishData() throws PgpException;

	/**
	 * <p>Fills description with the tag and, when known, the body length.</p>
	 * @return description text
	 */
	@Override
	public String toString() {
		description.setText("Tag: ");
		description.appendInt(tag);
		if (bodyLength >= 0) {
			description.appendText("\r\n\tLength: ");
			description.appendInt(bodyLength);
		}
		return description.toText();
	}

	private void startInput(InputStream in) throws PgpException {
		input = in;
		int first = readByte();
		if ((first & 0xC0) != 0xC0 || (first & 0x3F) != tag) {
			input = null;
			throw new PgpException(108, "Expected a new-format header of a tag " + tag + " packet.");
		}
		readLength();
		bodyLength = partial ? -1 : partLeft;
		body = new byte[0];
		bodyPosition = 0;
		parsed = false;
		parseError = null;
		contentEnded = false;
		dataOffset = 0;
		dataCount = 0;
	}

	private void readLength() throws PgpException {
		int first = readByte();
		partial = false;
		if (first < 192) {
			partLeft = first;
		} else if (first < 224) {
			partLeft = ((first - 192) << 8) + readByte() + 192;
		} else if (first < 255) {
			partLeft = 1 << (first & 0x1F);
			partial = true;
		} else {
			partLeft = (readByte() << 24) | (readByte() << 16) | (readByte() << 8) | readByte();
			if (partLeft < 0) {
				throw new PgpException(108, "The packet is too long.");
			}
		}
	}

	private int readBody(byte[] buffer, int count) throws PgpException {
		int total = 0;
		try {
			while (total < count && partLeft > 0) {
				int n = input.read(buffer, total, Math.min(count - total, partLeft));
				if (n < 0) {
					throw new PgpException(130, "Not enough data.");
				}
				total += n;
				partLeft -= n;
				if (partLeft == 0 && partial) {
					readLength();
				}
			}
		} catch (IOException e) {
			throw new PgpException(e, 130, "Could not read the packet: " + e.getMessage());
		}
		return total;
	}

	private int readByte() throws PgpException {
		try {
			int b = input.read();
			if (b < 0) {
				throw new PgpException(130, "Not enough data.");
			}
			return b;
		} catch (IOException e) {
			throw new PgpException(e, 130, "Could not read the packet: " + e.getMessage());
		}
	}

	private static void appendLength(ByteBuffer out, int length) {
		if (length < 192) {
			out.appendAll(new byte[] {(byte)length});
		} else if (length < 8384) {
			out.appendAll(new byte[] {(byte)(((length - 192) >> 8) + 192), (byte)(length - 192)});
		} else {
			out.appendAll(new byte[] {(byte)0xFF, (byte)(length >>> 24), (byte)(length >>> 16), (byte)(length >>> 8), (byte)length});
		}
	}
}
