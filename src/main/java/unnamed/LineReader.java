package unnamed;

import java.io.InputStream;

/**
 * Reads text from input stream.
 */
public class LineReader extends ByteSource {
	/** Creates an instance from InputStream. */
	public LineReader(InputStream in) {
		super(in);
	}

	/**
	 * Reads a line from the input, discarding \r and \n, and returns null if
	 * EOF is reached with nothing read.
	 */
	public String readLine() {
		StringBuffer line = new StringBuffer();
		int c;

		while ((c = read()) > -1) {
			if (c == '\r') {
				continue;
			} else if (c == '\n') {
				return line.toString();
			} else {
				line.append((char) c);
			}
		}

		// A last line with no newline is still returned; an empty final line at EOF gives null.
		return line.length() > 0 ? line.toString() : null;
	}
}
