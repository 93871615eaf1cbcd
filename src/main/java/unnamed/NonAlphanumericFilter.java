package unnamed;

/**
 * Removes every character outside A-Z, a-z and 0-9.
 */
class NonAlphanumericFilter implements IntFilter {

	NonAlphanumericFilter(PageBuilder owner) {
	}

	public boolean rejects(int c) {
		// Only ASCII counts; accented letters and localized digits are rejected.
		return !(('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || ('0' <= c && c <= '9'));
	}
}
