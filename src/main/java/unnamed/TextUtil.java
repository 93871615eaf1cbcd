package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TextUtil {
	
	/**
	 * An empty separator makes indexOf return 0 forever, so the loop never ends.
	 */
	public static String[] split(String str, String separator) {
		if (str == null) {
			throw new IllegalArgumentException("null original text!");
		}
		if (separator == null) {
			throw new IllegalArgumentException("null separator text!");
		}
		
		Vector vec = new Vector();
		int pos = str.indexOf(separator);
		while(pos >= 0) {
			vec.addElement(str.substring(0, pos));
			str = str.substring(pos + separator.length());
			pos = str.indexOf(separator);
		}
		// The remainder is always added, so "a,b," gives {"a","b",""} and an input without
		// separators gives one element.
		vec.addElement(str);
		
		String[] arr = new String[vec.size()];
		if (vec.size() > 0) {
			for (int i=0; i<vec.size(); i++) {
				arr[i] = (String) vec.elementAt(i);
			}
		}
		return arr;
	}
	
	public static String[] splitChar(String str, final int separator) {
		if (str == null) {
			throw new IllegalArgumentException("null original text!");
		}
		
		Vector vec = new Vector();
		int pos = str.indexOf(separator);
		while(pos >= 0) {
			vec.addElement(str.substring(0, pos));
			str = str.substring(pos + 1);
			pos = str.indexOf(separator);
		}
		vec.addElement(str);
		
		String[] arr = new String[vec.size()];
		if (vec.size() > 0) {
			for (int i=0; i<vec.size(); i++) {
				arr[i] = (String) vec.elementAt(i);
			}
		}
		return arr;
	}
	
	/**
	 * Returns the array of strings that wrap the content according to the
	 * given parameters.
	 * 
	 * @param str The string to wrap.
	 * @param font The font used in the string.
	 * @param width The width of the type area.
	 * @param indents Indicates indentation of each line according to the line
	 * number.
	 * @param newLine If false, a new line character is appended to each
	 * source line before it is wrapped.
	 * @return The array containing wrapped text lines.
	 */
	public static String[] wrapText(String str, TextPainter font, int width, int[] indents, boolean newLine) {
		// A word is kept on the current line only while the running width stays strictly below
		// width.
		if (str == null) {
			throw new IllegalArgumentException("null text");
		}
		if (font == null) {
			throw new IllegalArgumentException("null font");
		}
		Vector vec = new Vector();
		
		String[] lines = splitChar(str, '\n');
		for (int i=0; i<lines.length; i++) {
			// With newLine false a "\n" is appended, so the last word of each source line carries
			// it.
			String[] words = splitChar(lines[i] + (newLine ? "" : "\n"), ' ');
			StringBuffer buff = new StringBuffer();
			// The indent for a line is looked up by its output index; lines past the end of
			// indents get 0.
			int lineWidth = (indents!=null && indents.length>vec.size() ? indents[vec.size()] : 0);
			for (int j=0; j<words.length; j++) {
				String word = words[j];
				int wordWidth = font.getStringWidth(word + " ");
				if (lineWidth + wordWidth < width) {
					// The last word is appended without its trailing space and its width is not
					// added.
					if (j == words.length - 1) {
						buff.append(word);
					} else {
						buff.append(word + " ");
						lineWidth += wordWidth;
					}
				} else {
					vec.addElement(buff.toString());
					// The word that overflowed starts the next line, so its width plus that line's
					// indent becomes the new running width.
					lineWidth = wordWidth + (indents!=null && indents.length>vec.size() ? indents[vec.size()] : 0);
					buff = new StringBuffer(word + " ");
				}
			}
			// vec holds Strings and buff is a StringBuffer, so this test is always true and the
			// tail line is always added.
			if (!vec.contains(buff)) {
				vec.addElement(buff.toString());
			}
		}
		
		String[] arr = new String[vec.size()];
		if (vec.size() > 0) {
			for (int i=0; i<vec.size(); i++) {
				arr[i] = (String) vec.elementAt(i);
			}
		}
		return arr;
	}
	
	public static String trim(String str) {
		return trimChar(str, ' ');
	}
	
	public static String trimChar(String str, final int ch) {
		if (str == null || str.length() < 1) {
			return str;
		}
		
		// Start and end both begin at length so a string made only of ch trims to "".
		int start = str.length();
		int end = str.length();
		for (int i=0; i<end; i++) {
			if (str.charAt(i) != ch) {
				start = i;
				break;
			}
		}
		for (int i=end-1; i>=0; i--) {
			if (str.charAt(i) != ch) {
				end = i + 1;
				break;
			}
		}
		return str.substring(start, end);
	}
	
	/**
	 * Replaces occurrences of given char sequence in a given string with another string.
	 */
	public static String replace(String data, String sequence, String replace) {
		StringBuffer buff = new StringBuffer();
		int pos = data.indexOf(sequence);
		int start = 0;
		int seqLen = sequence.length();
		while(pos != -1) {
			buff.append(data.substring(start, pos)).append(replace);
			start = pos + seqLen;
			pos = data.indexOf(sequence, start);
		}
		buff.append(data.substring(start, data.length()));
		
		return buff.toString();
	}
	
	/**
	 * Converts a string of possibly localized digits (Arabic, Persian, ...) to
	 * an integer. 
	 */
	public static int parseIntLocalized(String numStr) {
		return Integer.parseInt(normalizeDigits(numStr));
	}
	
	/**
	 * Converts a string of possibly localized digits (Arabic, Persian, ...) to
	 * a long. 
	 */
	public static long parseLongLocalized(String numStr) {
		return Long.parseLong(normalizeDigits(numStr));
	}
	
	/**
	 * Converts a string of possibly localized digits (Arabic, Persian, ...) to
	 * a Latin string of digits. 
	 */
	public static String normalizeDigits(String numeral) {
		char[] chars = numeral.toCharArray();
		for (int i=0; i<chars.length; i++) {
			char ch = chars[i];
			if (ch>='\u0660' && ch<='\u0669') {
				// Arabic-Indic digits
				chars[i] = (char) (ch + ('0' - '\u0660'));
			} else if (ch>='\u06F0' && ch<='\u06F9') {
				// Extended Arabic-Indic (Persian) digits
				chars[i] = (char) (ch + ('0' - '\u06F0'));
			}
		}
		
		return new String(chars);
	}
	
	/**
	 * Decodes UTF-8 characters from the given array of bytes to a string.
	 * @param data Byte array of UTF-8 characters.
	 * @return The decoded data as a string of UTF-16 characters.
	 */
	public static String decodeUtf8(byte[] data) {
		try {
			EncodingLineReader reader = new EncodingLineReader(new ByteArrayInputStream(data), "UTF-8");
			StringBuffer buff = new StringBuffer();
			int value = -1;
			while((value = reader.read()) > -1) {
				buff.append((char) value);
			}
			return buff.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Finds the first match of search in data at or after start, after
	 * applying replacePairs to data; characters not in allowedSigns are
	 * skipped inside a match. Returns the match position and length, or
	 * position -1 if there is none.
	 */
	public static Point findMatch(String data, String search, Vector allowedSigns, Hashtable replacePairs, int start) {
		Point res = new Point(-1, 0);
		
		char[] stream = data.toCharArray();
		char[] pattern = search.toCharArray();
		
		int pos = start - 1;
		
		for (int i=0; i<stream.length; i++) {
			char curChar = stream[i];
			if (replacePairs.containsKey(new Character(curChar))) {
				stream[i] = (Character) replacePairs.get(new Character(curChar));
			}
		}
		
		while(++pos < stream.length) {
			if (stream[pos] != pattern[0]) {
				continue;
			}
			int count = 1;
			int firstPos = pos;
			// A one-character search is matched by its first character alone.
			if (pattern.length == 1) {
				res.setX(firstPos);
				res.setY(1);
				return res;
			}
			
			// Characters not in allowedSigns are skipped over, yet still counted in the reported
			// match length.
			while(count < pattern.length && pos < stream.length - 1) {
				if (!allowedSigns.contains(new Character(stream[++pos]))) {
					continue;
				}
				if (stream[pos] != pattern[count]) {
					// Steps back to the match's start, so the outer loop retries from the character
					// after it.
					pos = firstPos;
					break;
				}
				if (count == pattern.length - 1) {
					res.setX(firstPos);
					res.setY(pos - firstPos + 1);
					return res;
				}
				
				count++;
			}
		}
		
		return res;
	}
	
	/**
	 * Each search starts just after the previous match's start, so overlapping matches are
	 * reported.
	 */
	public static Vector findAllMatches(String data, String search, Vector allowedSigns, Hashtable replacePairs) {
		Vector indexes = new Vector();
		int start = -1;
		Point match = null;
		do {
			match = findMatch(data, search, allowedSigns, replacePairs, start + 1);
			start = match.getX();
			if (start > -1) {
				indexes.addElement(match);
			}
		} while(start > -1);
		
		return indexes;
	}
	
	/**
	 * Returns the URL-encoded string of the given text.
	 */
	public static String urlEncode(final String txt) throws IOException {
		ByteArrayInputStream bai = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		StringBuffer buff = new StringBuffer();
		
		// write the text in UTF-8
		dos.writeUTF(txt);
		
		// read the UTF-8 encoded bytes and url-encode them
		bai = new ByteArrayInputStream(baos.toByteArray());
		bai.read(); // length byte 1
		bai.read(); // length byte 2
		int value = bai.read();
		while(value >= 0) {
			// Letters, digits and . - * _ pass through unchanged; a space becomes '+'.
			if ((value >= 97 && value <= 122) ||
					(value >= 65 && value <= 90) ||
					(value >= 48 && value <= 57) ||
					value == '.' ||
					value == '-' ||
					value == '*' ||
					value == '_') {
				buff.append((char) value);
			} else if (value == ' ') {
				buff.append('+');
			} else if (value < 128) {
				appendEscaped(value, buff);
			} else if (value < 224) {
				appendEscaped(value, buff);
				appendEscaped(bai.read(), buff);
			} else if (value < 240) {
				appendEscaped(value, buff);
				appendEscaped(bai.read(), buff);
				appendEscaped(bai.read(), buff);
			}
			value = bai.read();
		}
		
		return buff.toString();
	}
	
	private static void appendEscaped(final int value, StringBuffer buff) {
		buff.append('%');
		// Pads to two hex digits, so 10 gives "%0a"; hex letters stay lower case.
		if (value < 16) {
			buff.append('0');
		}
		buff.append(Integer.toHexString(value));
	}
	
	public static void writeString(DataOutputStream dos, String str) throws IOException {
		char[] data = str.toCharArray();
		// Length is stored as one char, so strings over 65535 characters are cut.
		dos.writeChar(data.length);
		for (int i=0; i<data.length; i++) {
			dos.writeChar(data[i]);
		}
	}
	
	public static String readString(DataInputStream dis) throws IOException {
		char[] data = new char[dis.readChar()];
		for (int i=0; i<data.length; i++) {
			data[i] = dis.readChar();
		}
		return new String(data);
	}
	
}
