package unnamed;

/**
 * Removes every character that is not a digit; Persian and Arabic-Indic digits count unless
 * englishOnly.
 */
public class NonDigitFilter implements IntFilter {
	private final boolean englishOnly;

	public NonDigitFilter(boolean englishOnly) {
		this.englishOnly = englishOnly;
	}

	public boolean accepts(int c) {
		if ('0' <= c && c <= '9') {
			return false;
		}
		return englishOnly || !(('\u06F0' <= c && c <= '\u06F9') || ('\u0660' <= c && c <= '\u0669'));
	}
}
