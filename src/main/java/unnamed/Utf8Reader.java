package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;

/**
 * Reads text from an UTF-8 encoded binary input.
 */
public class Utf8Reader extends Reader {
	/** Binary input stream */
	protected InputStream input;

	/** Unread buffered bytes */
	protected byte[] buffer;

	/** Count of buffered bytes */
	protected int pending;

	/** Stores a ready character */
	private int pushback = -1;

	/** Creates a UTF-8 text input, similar to input stream reader */
	public Utf8Reader(InputStream input) {
		this(input, 2048);
	}

	/** Creates a UTF-8 text input, similar to input stream reader */
	public Utf8Reader(InputStream input, int bufferSize) {
		if (input == null) {
			throw new IllegalArgumentException("null");
		}

		this.input = input;
		buffer = new byte[bufferSize];
	}

	/**
	 * Reads one symbol at a time.
	 * 
	 * @return -1 on EOF
	 */
	public int read() throws IOException {
		// A pending low surrogate from the previous four-byte sequence is returned first, before
		// any new byte is read.
		int result = pushback;
		// pos starts at 0 on every call, so single-character reads look at buffer[0] onward; the
		// bytes taken there are dropped from buffer when the call ends.
		int pos = 0;
		try {
			if (pushback == -1) { // read a symbol
				int first = pos == pending ? input.read() : buffer[pos++] & 0xff;
				if (first == -1)
					return -1;

				if (first < 0x80) { // u0000-u007F: single
					result = (char) first;
				} else if ((first & 0xe0) == 0xc0) { // u0080-u07FF: first 110yyyyy
					int second = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (second == -1)
						fail(2, 2);
					if ((second & 0xc0) != 0x80) // 10yyyyyy
						fail(2, 2, second);
					// Two-byte example: C3 A9 gives (0xC3 << 6) & 0x7C0 = 0xC0, plus 0xA9 & 0x3F =
					// 0x29, so the result is U+00E9.
					result = (first << 6) & 0x7c0 | (second & 0x3f);
				} else if ((first & 0xf0) == 0xe0) { // u0800-uFFFF: first 1110zzzz
					int second = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (second == -1)
						fail(2, 3);
					if ((second & 0xc0) != 0x80) // 10yyyyyy
						fail(2, 3, second);
					int third = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (third == -1)
						fail(3, 3);
					if ((third & 0xc0) != 0x80) // 10zzzzzz
						fail(3, 3, third);
					result = (first << 12) & 0xf000 | (second << 6) & 0xfc0
							| (third & 0x3f);
				} else if ((first & 0xf8) == 0xf0) { // u10000-u1FFFFF: first
														// 11110uuu
					int second = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (second == -1)
						fail(2, 4);
					if ((second & 0xc0) != 0x80) // 10yyyyyy
						fail(2, 3, second);
					int third = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (third == -1)
						fail(3, 4);
					if ((third & 0xc0) != 0x80) // 10zzzzzz
						fail(3, 3, third);
					int fourth = pos == pending ? input.read()
							: buffer[pos++] & 0xff;
					if (fourth == -1)
						fail(4, 4);
					if ((fourth & 0xc0) != 0x80) // 10xxxxxx
						fail(4, 4, fourth);

					// high holds the top five bits of the code point (the plane number); 0x10 is
					// the last plane.
					int high = (first << 2) & 0x1c | (second >> 4) & 0x03;
					if (high > 0x10) // only up to u10FFFF
						fail(high);

					// first 110110uuuu is high surrogate and second is low
					// 110111yyyy
					int hiChar = 0xd800 | (((high - 1) << 6) & 0x3c0)
							| ((second << 2) & 0x3c) | (third >> 4 & 0x3);
					// Only the high surrogate is returned now; the low one is kept in pushback for
					// the next call.
					int loChar = 0xdc00 | ((third << 6) & 0x3c0) | (fourth & 0x3f);
					result = hiChar;
					pushback = loChar;
				} else {
					// A byte of the form 10xxxxxx or 11111xxx cannot start a sequence.
					fail(1, 1, first);
				}
			} else { // pushback was used
				pushback = -1;
			}
		} finally {
			pending -= pos;
			System.arraycopy(buffer, pos, buffer, 0, pending);
		}

		return result;
	}

	/** @return -1 on EOF */
	public int read(char[] cbuf, int off, int len) throws IOException {
		// len counts chars, but the same value limits the bytes read below, so one byte maps to at
		// most one slot in cbuf (but for a surrogate pair cut at the buffer end, see below).
		int pos = off;

		// pushback to next character
		if (pushback != -1) {
			cbuf[off] = (char) pushback;
			pushback = -1;
			--len;
			++pos;
		}

		int N;
		if (pending == 0) {
			// Bytes are decoded only from buffer, so one call never reads more than its capacity.
			if (len > buffer.length)
				len = buffer.length;

			int read = input.read(buffer, 0, len);
			if (read == -1)
				return pos > off ? pos - off : -1;

			// N counts the chars produced, including a pushed-back surrogate, and is adjusted as
			// multibyte sequences collapse.
			N = read + (pos - off);
		} else { // bytes left over from the last call
			N = pending + (pos - off);
			pending = 0;
		}

		// N changes below, so the loop keeps its own bound: the bytes, without the surrogate
		int end = N - (pos - off);
		for (int i = 0; i < end; ++i) {
			int first = buffer[i] & 0xff;
			if (first < 0x80) { // u0000-u007F: single
				cbuf[pos++] = (char) first;
			} else if ((first & 0xe0) == 0xc0) { // u0080-u07FF: first 110yyyyy
				int second = -1;
				if (++i < end)
					second = buffer[i] & 0xff;
				else {
					second = input.read();
					if (second == -1) {
						// An incomplete or bad sequence after some chars have been decoded is kept
						// for the next call, and the count so far is returned. The error is raised
						// only when it comes first.
						if (pos > off) { // not at beginning
							// Keeping bytes at the start of buffer is what makes the pending
							// branch decode buffer[0..pending) next time.
							buffer[0] = (byte) first;
							pending = 1;
							return pos - off;
						}
						fail(2, 2);
					}
					++N;
				}
				if ((second & 0xc0) != 0x80) { // 10yyyyyy
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						pending = 2;
						return pos - off;
					}
					fail(2, 2, second);
				}

				cbuf[pos++] = (char) ((first << 6) & 0x7c0 | (second & 0x3f));
				--N;
			} else if ((first & 0xf0) == 0xe0) { // u0800-uFFFF: first 1110zzzz
				int second = -1;
				if (++i < end)
					second = buffer[i] & 0xff;
				else {
					second = input.read();
					if (second == -1) {
						if (pos > off) { // not at beginning
							buffer[0] = (byte) first;
							pending = 1;
							return pos - off;
						}
						fail(2, 3);
					}
					++N;
				}
				if ((second & 0xc0) != 0x80) { // 10yyyyyy
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						pending = 2;
						return pos - off;
					}
					fail(2, 3, second);
				}

				int third = -1;
				if (++i < end)
					third = buffer[i] & 0xff;
				else {
					third = input.read();
					if (third == -1) {
						if (pos > off) { // not at beginning
							buffer[0] = (byte) first;
							buffer[1] = (byte) second;
							pending = 2;
							return pos - off;
						}
						fail(3, 3);
					}
					++N;
				}
				if ((third & 0xc0) != 0x80) { // 10zzzzzz
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						buffer[2] = (byte) third;
						pending = 3;
						return pos - off;
					}
					fail(3, 3, third);
				}

				cbuf[pos++] = (char) ((first << 12) & 0xf000
						| (second << 6) & 0xfc0 | (third & 0x3f));
				N -= 2;
			} else if ((first & 0xf8) == 0xf0) { // u10000-u1FFFFF: first
													// 11110uuu
				int second = -1;
				if (++i < end)
					second = buffer[i] & 0xff;
				else {
					second = input.read();
					if (second == -1) {
						if (pos > off) { // not at beginning
							buffer[0] = (byte) first;
							pending = 1;
							return pos - off;
						}
						fail(2, 4);
					}
					++N;
				}
				if ((second & 0xc0) != 0x80) { // 10yyyyyy
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						pending = 2;
						return pos - off;
					}
					fail(2, 4, second);
				}

				int third = -1;
				if (++i < end)
					third = buffer[i] & 0xff;
				else {
					third = input.read();
					if (third == -1) {
						if (pos > off) { // not at beginning
							buffer[0] = (byte) first;
							buffer[1] = (byte) second;
							pending = 2;
							return pos - off;
						}
						fail(3, 4);
					}
					++N;
				}
				if ((third & 0xc0) != 0x80) { // 10zzzzzz
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						buffer[2] = (byte) third;
						pending = 3;
						return pos - off;
					}
					fail(3, 4, third);
				}

				int fourth = -1;
				if (++i < end)
					fourth = buffer[i] & 0xff;
				else {
					fourth = input.read();
					if (fourth == -1) {
						if (pos > off) { // not at beginning
							buffer[0] = (byte) first;
							buffer[1] = (byte) second;
							buffer[2] = (byte) third;
							pending = 3;
							return pos - off;
						}
						fail(4, 4);
					}
					++N;
				}
				if ((fourth & 0xc0) != 0x80) { // 10xxxxxx
					if (pos > off) { // not at beginning
						buffer[0] = (byte) first;
						buffer[1] = (byte) second;
						buffer[2] = (byte) third;
						buffer[3] = (byte) fourth;
						pending = 4;
						return pos - off;
					}
					fail(4, 4, third);
				}

				int high = (first << 2) & 0x1c | (second >> 4) & 0x03;
				if (high > 0x10) // only up to u10FFFF
					fail(high);

				// first 110110uuuu is high surrogate and second is low
				// 110111yyyy
				int iHigh = high - 1;
				// Here the low four bits of the second byte are taken, while read() lets the shift
				// mask them; both give the same surrogate bits.
				int iSecond = second & 0xf;
				int iThird = third & 0x3f;
				int iFourth = fourth & 0x3f;
				int hiChar = 0xd800 | ((iHigh << 6) & 0x3c0)
						| (iSecond << 2 | iThird >> 4 & 0x3);
				int loChar = 0xdc00 | ((iThird << 6) & 0x3c0) | (iFourth);
				cbuf[pos++] = (char) hiChar;
				// A first byte last in buffer gives two chars for one byte: with no room left, the
				// low surrogate is handed out by the next call, one char less in this one.
				if (pos < off + len) {
					cbuf[pos++] = (char) loChar;
				} else {
					pushback = loChar;
					--N;
				}
				// Four bytes become two chars, so N drops by 2.
				N -= 2;
			} else {
				if (pos > off) { // not at beginning
					buffer[0] = (byte) first;
					pending = 1;
					return pos - off;
				}
				fail(1, 1, first);
			}
		}

		return N;
	}

	public long skip(long n) throws IOException {
		long origN = n;

		char[] temp = new char[buffer.length];
		int read;
		// Each pass asks for at most min(buffer size, remaining) chars.
		while ((read = read(temp, 0, temp.length < n ? temp.length : (int) n)) > 0) {
			n -= read;
			if (n <= 0) {
				break;
			}
		}

		return origN - n;
	}

	/**
	 * Always false: no check is made for whether input could deliver without blocking.
	 */
	public boolean ready() {
		return false;
	}

	/**
	 * Drops buffered bytes and any pending low surrogate. The underlying stream is not rewound.
	 */
	public void reset() {
		pending = 0;
		pushback = -1;
	}

	public void close() throws IOException {
		input.close();
	}

	// -- internal

	private void fail(int byteN, int sequenceLength) throws UTFDataFormatException {
		// TODO: error data
		throw new UTFDataFormatException();
	}

	private void fail(int byteN, int sequenceLength, int badByte)
			throws UTFDataFormatException {
		// TODO: error data
		throw new UTFDataFormatException();
	}

	private void fail(int high) throws UTFDataFormatException {
		// TODO: error data
		throw new UTFDataFormatException();
	}
}
