package MidaRix;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>CrlfNormalizingStream is a stream that converts \r, \n and \r\n line endings into \r\n.</p>
 * 
 */
class CrlfNormalizingStream extends InputStream {
	private InputStream inStream = null;
	/**
	 * Holds the original line-end byte whose '\n' half is still owed after '\r' was returned. -1
	 * means nothing is pending.
	 */
	private int pendingLineEnd = -1;
	private boolean lastByteWasR = false;

	CrlfNormalizingStream(InputStream aStream) throws IOException {
		inStream = aStream;
	}

	/*
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		// Emits the second half of a CRLF. A source '\r' is remembered so that a directly
		// following '\n' is skipped and "\r\n" stays one line end.
		if (this.pendingLineEnd != -1) {
			if (this.pendingLineEnd == '\r') {
				lastByteWasR = true;
			}
			this.pendingLineEnd = -1;
			return '\n';
		}
		int b = inStream.read();
		if (lastByteWasR) {
			lastByteWasR = false;
			if (b == '\n') {
				return read();
			}
		}
		if (b == '\r' || b == '\n') {
			this.pendingLineEnd = b;
			return '\r';
		}
		return b;
	}

	/*
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] abuff, int aoffs, int alen) throws IOException {
		int count = 0;
		int index = aoffs;
		// Fills byte by byte through read(). It stops at alen bytes, at the array end or at end of
		// stream, whichever comes first. End of stream before any byte gives -1, as InputStream asks.
		while (count < alen && index < abuff.length) {
			int b = read();
			if (b == -1)
			{
				return count == 0 ? -1 : count;
			}
			abuff[index] = (byte)b;
			++count;
			++index;
		}
		return index - aoffs;
	}
}
