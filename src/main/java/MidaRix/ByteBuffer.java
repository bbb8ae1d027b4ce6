package MidaRix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <p>ByteBuffer is a growable buffer of bytes, also used to build text.</p>
 */
public class ByteBuffer {
	private byte[] data = new byte[64];
	private int count;

	/**
	 * <p>Gets a copy of the bytes held.</p>
	 * @return bytes, exactly length() of them
	 */
	public byte[] getBytes() {
		return Arrays.copyOf(data, count);
	}

	/**
	 * <p>Gets the number of bytes held.</p>
	 * @return length
	 */
	public int length() {
		return count;
	}

	/**
	 * <p>Replaces the content with the given bytes.</p>
	 * @param bytes new content, none when null
	 */
	public void setBytes(byte[] bytes) {
		count = 0;
		if (bytes != null) {
			appendBytes(bytes, bytes.length);
		}
	}

	/**
	 * <p>Replaces the content with the first count bytes of the array.</p>
	 * @param bytes source
	 * @param count number of bytes
	 */
	public void replaceWith(byte[] bytes, int count) {
		this.count = 0;
		appendBytes(bytes, count);
	}

	/**
	 * <p>Gets the byte at an index, from 0 to 255.</p>
	 * @param index position
	 * @return unsigned byte value
	 */
	public int byteAt(int index) {
		checkIndex(index);
		return data[index] & 0xFF;
	}

	/**
	 * <p>Sets the byte at an index.</p>
	 * @param index position
	 * @param value byte value (low 8 bits)
	 */
	public void setByteAt(int index, int value) {
		checkIndex(index);
		data[index] = (byte)value;
	}

	/**
	 * <p>Appends the first count bytes of the array.</p>
	 * @param bytes source
	 * @param count number of bytes
	 */
	public void appendBytes(byte[] bytes, int count) {
		if (count < 0 || count > bytes.length) {
			throw new IndexOutOfBoundsException("count " + count + " of " + bytes.length);
		}
		grow(this.count + count);
		System.arraycopy(bytes, 0, data, this.count, count);
		this.count += count;
	}

	/**
	 * <p>Appends every byte of the array.</p>
	 * @param bytes source
	 */
	public void appendAll(byte[] bytes) {
		appendBytes(bytes, bytes.length);
	}

	/**
	 * <p>Appends the content of another buffer.</p>
	 * @param other source
	 */
	public void appendBuffer(ByteBuffer other) {
		grow(count + other.count);
		System.arraycopy(other.data, 0, data, count, other.count);
		count += other.count;
	}

	/**
	 * <p>Gets a copy of the bytes from an index to the end.</p>
	 * @param start first index
	 * @return bytes
	 */
	public byte[] bytesFrom(int start) {
		if (start < 0 || start > count) {
			throw new IndexOutOfBoundsException("start " + start + " of " + count);
		}
		return Arrays.copyOfRange(data, start, count);
	}

	/**
	 * <p>Removes count bytes from the front.</p>
	 * @param count number of bytes
	 */
	public void removeLeading(int count) {
		if (count < 0 || count > this.count) {
			throw new IndexOutOfBoundsException("count " + count + " of " + this.count);
		}
		System.arraycopy(data, count, data, 0, this.count - count);
		this.count -= count;
	}

	/**
	 * <p>Sets the length: a shorter one drops bytes at the end, a longer one adds zeros.</p>
	 * @param length new length
	 */
	public void setLength(int length) {
		if (length < 0) {
			throw new IndexOutOfBoundsException("length " + length);
		}
		grow(length);
		if (length > count) {
			Arrays.fill(data, count, length, (byte)0);
		}
		count = length;
	}

	/**
	 * <p>Empties the buffer.</p>
	 */
	public void clear() {
		count = 0;
	}

	/**
	 * <p>Replaces the content with text in UTF-8.</p>
	 * @param text text
	 */
	public void setText(String text) {
		count = 0;
		appendText(text);
	}

	/**
	 * <p>Appends text in UTF-8.</p>
	 * @param text text
	 */
	public void appendText(String text) {
		appendAll(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * <p>Appends a number as decimal text.</p>
	 * @param value number
	 */
	public void appendInt(int value) {
		appendText(Integer.toString(value));
	}

	/**
	 * <p>Gets the content as UTF-8 text.</p>
	 * @return text
	 */
	public String toText() {
		return new String(data, 0, count, StandardCharsets.UTF_8);
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("index " + index + " of " + count);
		}
	}

	private void grow(int size) {
		if (size > data.length) {
			data = Arrays.copyOf(data, Math.max(size, data.length * 2));
		}
	}
}
