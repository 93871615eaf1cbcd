package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads text from a packed stream.
 */
public class PackedTextReader extends Reader {
	/**
	 * Each header byte holds a two-bit type in the high bits and a six-bit run length, from 0 to
	 * 63 characters, in the low bits.
	 */
	private InputStream input;
	private int type;
	private int base;
	private int remaining = 0;
	private boolean invert = true;

	public PackedTextReader(InputStream input) {
		this.input = input;
	}

	public int read() throws IOException {
		if (remaining <= 0) {
			int header = input.read();
			if (header == -1) {
				// End of stream
				return -1;
			}
			
			// Get type and length
			type = (header & 0xC0) >> 6;
			// A length of 0 still reads one character, because the decrement then makes remaining
			// negative, which forces a new header on the next call.
			remaining = header & 0x3F;
			
			if (type == 0) {
				// Reset byte writer to read basic Latin-1 characters
				base = 0x0;
				invert = true;
			} else if (type == 1) {
				// Reset byte writer to read Arabic characters
				base = 0x600;
				invert = true;
			}
		}
		
		// Type 2 sets no new base and keeps the previous base and invert state.
		if (type == 3) {
			// UTF-16 character
			remaining--;
			// Reads two bytes with the low byte first.
			return input.read() | (input.read() << 8);
		} else {
			// Packed Latin-1 or Arabic character
			remaining--;
			
			// Get the byte, invert the bits if necessary
			int b = input.read();
			if (invert) {
				b = b ^ 0xFF;
			}
			// Alternate bytes are XORed with 0xFF. The pattern restarts inverted at each type 0 or
			// 1 header.
			invert = !invert;

			// Spaces are not packed
			if (b == ' ') {
				// A decoded space is returned without the base, so Arabic runs keep ASCII spaces.
				return b;
			}
			return base | b;
		}
	}

	public int read(char [] cbuf, int off, int len) throws IOException {
		int max = off + len;
		int count = 0;
		
		for (int pos = off; pos < max; pos++) {
			int c = read();
			if (c < 0) {
				// The chars read so far, or -1 when the stream ended before any.
				return count > 0 ? count : -1;
			} else {
				count++;
				cbuf[pos] = (char)c;
			}
		}
		
		return count;
	}

	public void close() throws IOException {
		input.close();
	}
}
