package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The decoding stream that verified archives, secure pages and scripts are read through. No
 * algorithm, key or encoder exists in the project, so it is a pass-through that changes no byte:
 * content is shipped plain.
 */
public class StreamFilter extends WrappingInputStream {

	public StreamFilter() {
	}

	public StreamFilter(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		return wrapped.read();
	}

	/**
	 * Bulk reads pass straight through as well, so the counts and bytes the caller sees are the
	 * wrapped stream's own.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		return wrapped.read(b, off, len);
	}

	public int available() throws IOException {
		return wrapped.available();
	}

	public void close() throws IOException {
		wrapped.close();
	}
}
