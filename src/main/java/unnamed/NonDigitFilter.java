package unnamed;

/**
 * Removes every character that is not a digit; the localized digits that normalizeDigits knows
 * (Persian, Arabic-Indic) count unless englishOnly.
 */
public class NonDigitFilter implements IntFilter {
	private final boolean englishOnly;

	public NonDigitFilter(boolean englishOnly) {
		this.englishOnly = englishOnly;
	}

	public boolean rejects(int c) {
		if (!englishOnly) {
			// A localized digit becomes its ASCII digit before the range test.
			c = StringHelper.normalizeDigits(String.valueOf((char) c)).charAt(0);
		}
		return c < '0' || c > '9';
	}
}
