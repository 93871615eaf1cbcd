package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * One record of a word index: a "key<TAB>value" line, kept to at most maxRecordSize characters.
 */
class TabLineReader {
	int recordNumber;
	private final int maxRecordSize;
	private String line = "";

	TabLineReader(int maxRecordSize) {
		this.maxRecordSize = maxRecordSize;
	}

	/**
	 * Reads one line, dropping '\r'; false only at end of input with nothing read.
	 */
	boolean readLine(Reader r) throws IOException {
		StringBuffer buff = new StringBuffer();
		int c = r.read();
		if (c == -1) {
			return false;
		}
		for (; c != -1 && c != '\n'; c = r.read()) {
			// Characters past maxRecordSize are still read and dropped, so the reader always ends
			// at the start of the next line.
			if (c != '\r' && buff.length() < maxRecordSize) {
				buff.append((char) c);
			}
		}
		line = buff.toString();
		return true;
	}

	String getKey() {
		int tab = line.indexOf('\t');
		return tab < 0 ? line : line.substring(0, tab);
	}

	String getValue() {
		int tab = line.indexOf('\t');
		return tab < 0 ? "" : line.substring(tab + 1);
	}

	static void skipLines(Reader r, int n) throws IOException {
		// Stops early at end of input. Skipping fewer than n lines is not reported.
		for (int c; n > 0 && (c = r.read()) != -1;) {
			if (c == '\n') {
				n--;
			}
		}
	}
}
