/*
 * Characters come through read(), which first returns the one character pushed back into ahead and
 * otherwise reads the Reader. next() skips to each '<' and dispatches: skipped markup is consumed
 * by skipPast, and a closing tag gives its name. A start tag goes to readStartTag, which fills the
 * attribute vectors; for a tag like "<a/>" it stores pendingEnd, so the following call returns the
 * end event without reading. setInput must come before next() to reset this state.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Small XML pull parser for pages and map files. next() gives 2 (start tag), 3 (end tag) or 1
 * (end of document); text is not an event, but at a start tag getText() holds the text up to the
 * next tag. Comments, declarations and processing instructions are skipped, and entities are
 * decoded in text and attribute values.
 */
public class Request {
	private Reader in;
	private int ahead;
	private int event;
	private String name;
	private String text;
	private String pendingEnd;
	private Vector attrNames = new Vector();
	private Vector attrValues = new Vector();

	public void setInput(Reader reader) {
		in = reader;
		// -2 marks ahead as empty; -1 stays distinct because it is end of input.
		ahead = -2;
		event = 0;
		pendingEnd = null;
	}

	public int next() throws IOException {
		attrNames.removeAllElements();
		attrValues.removeAllElements();
		text = "";
		// Once the end of the document has been returned, every later call returns it again
		// without reading.
		if (event == 1) {
			return 1;
		}
		if (pendingEnd != null) {
			name = pendingEnd;
			pendingEnd = null;
			return event = 3;
		}
		while (true) {
			int c = read();
			if (c == -1) {
				return event = 1;
			}
			if (c != '<') {
				continue;
			}
			c = read();
			if (c == '?') {
				skipPast("?>");
			} else if (c == '!') {
				c = read();
				// "<!--" starts a comment; any other "<!" form ends at the next '>', and "<!>" is
				// already complete.
				if (c == '-' && read() == '-') {
					skipPast("-->");
				} else if (c != '>') {
					skipPast(">");
				}
			} else if (c == '/') {
				name = readName(read());
				skipPast(">");
				return event = 3;
			} else {
				return event = readStartTag(c);
			}
		}
	}

	public String getName() {
		return name;
	}

	public int getAttributeCount() {
		return attrNames.size();
	}

	public String getAttributeName(int index) {
		return (String) attrNames.elementAt(index);
	}

	public String getAttributeValue(int index) {
		return (String) attrValues.elementAt(index);
	}

	public String getText() {
		return text;
	}

	private int readStartTag(int c) throws IOException {
		name = readName(c);
		c = skipSpace(read());
		while (c != '>') {
			// A '/' among the attributes makes the tag self-closing, so no text is read and the
			// next call reports its end tag.
			if (c == '/') {
				pendingEnd = name;
				c = skipSpace(read());
				continue;
			}
			StringBuffer key = new StringBuffer();
			for (; c != '=' && c != '>' && c != '/' && !isSpace(c); c = read()) {
				append(key, c);
			}
			String value = "";
			c = skipSpace(c);
			if (c == '=') {
				int quote = skipSpace(read());
				StringBuffer buff = new StringBuffer();
				// An unquoted value begins with the character already in quote and stops at a
				// space or '>'. A quoted one runs to the matching quote and may hold spaces and
				// '>'.
				c = quote == '"' || quote == '\'' ? read() : quote;
				for (; quote == '"' || quote == '\'' ? c != quote : c != '>' && !isSpace(c); c = read()) {
					append(buff, c);
				}
				value = decode(buff.toString());
				if (c != '>') {
					c = skipSpace(read());
				}
			}
			attrNames.addElement(key.toString());
			attrValues.addElement(value);
		}
		if (pendingEnd == null) {
			StringBuffer buff = new StringBuffer();
			// The '<' that stops the text, or -1 at end of input, is pushed back into ahead so
			// that next() reads it first.
			while ((c = read()) != -1 && c != '<') {
				buff.append((char) c);
			}
			ahead = c;
			text = decode(buff.toString()).trim();
		}
		return 2;
	}

	/** Reads a tag name starting with c; the character after it is left in ahead. */
	private String readName(int c) throws IOException {
		StringBuffer buff = new StringBuffer();
		for (; c != '>' && c != '/' && !isSpace(c); c = read()) {
			append(buff, c);
		}
		ahead = c;
		return buff.toString().toLowerCase();
	}

	private int skipSpace(int c) throws IOException {
		while (isSpace(c)) {
			c = read();
		}
		return c;
	}

	private void skipPast(String end) throws IOException {
		StringBuffer tail = new StringBuffer();
		while (!end.equals(tail.toString())) {
			append(tail, read());
			if (tail.length() > end.length()) {
				tail.deleteCharAt(0);
			}
		}
	}

	private int read() throws IOException {
		int c = ahead;
		if (c == -2) {
			return in.read();
		}
		ahead = -2;
		return c;
	}

	private static boolean isSpace(int c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private static void append(StringBuffer buff, int c) throws IOException {
		if (c == -1) {
			throw new IOException("Unexpected end of input in markup");
		}
		buff.append((char) c);
	}

	/** Replaces the known entities; an unknown one is kept as written. */
	static String decode(String s) {
		int amp = s.indexOf('&');
		if (amp < 0) {
			return s;
		}
		StringBuffer buff = new StringBuffer();
		int start = 0;
		// For "a&lt;b&x", "a" is appended and "lt" becomes '<', resuming after ';'. "&x" has no
		// ';', so its '&' is kept and scanning resumes right after it, giving "a<b&x".
		for (; amp >= 0; amp = s.indexOf('&', start)) {
			int semi = s.indexOf(';', amp);
			buff.append(s.substring(start, amp));
			String e = semi < 0 ? "" : s.substring(amp + 1, semi);
			int c = -1;
			if ("amp".equals(e)) {
				c = '&';
			} else if ("lt".equals(e)) {
				c = '<';
			} else if ("gt".equals(e)) {
				c = '>';
			} else if ("quot".equals(e)) {
				c = '"';
			} else if ("apos".equals(e)) {
				c = '\'';
			} else if (e.startsWith("#")) {
				try {
					// "&#65;" and "&#x41;" both give code 65; text that does not parse leaves c at
					// -1, so the entity is kept as written.
					c = e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
				} catch (NumberFormatException ex) {
				}
			}
			if (c < 0) {
				buff.append('&');
				start = amp + 1;
			} else {
				buff.append((char) c);
				start = semi + 1;
			}
		}
		return buff.append(s.substring(start)).toString();
	}
}
