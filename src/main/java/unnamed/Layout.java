package unnamed;

/**
 * An input layout read from /keyboard/layout-&lt;name&gt;: keys 0 to 9 hold the characters each phone
 * key cycles through; "from" and "to" map typed characters to the layout's own.
 */
public class Layout extends RecordProperties {
	private final String name;

	public Layout(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The characters of a phone key, "" when the layout has none.
	 */
	public String getChars(int keyCode) {
		// The key code is cast to one character, so code '5' looks up property "5".
		String chars = getProperty(String.valueOf((char) keyCode));
		return chars == null ? "" : chars;
	}

	/**
	 * The character of "to" at the index of the key's character in "from", else the key's own.
	 */
	public char mapChar(int keyCode) {
		String from = getProperty("from");
		String to = getProperty("to");
		int i = from == null || to == null ? -1 : from.indexOf((char) keyCode);
		// A "to" shorter than "from" leaves the unmatched characters as typed.
		return i >= 0 && i < to.length() ? to.charAt(i) : (char) keyCode;
	}
}
