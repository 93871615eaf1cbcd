package unnamed;

/**
 * Removes the characters of a given list.
 */
class ExcludeCharFilter implements IntFilter {
	private final String chars;

	/**
	 * The owner is not kept.
	 */
	ExcludeCharFilter(PageBuilder owner, String chars) {
		this.chars = chars;
	}

	public boolean rejects(int c) {
		// A character in the list matches exactly.
		return chars.indexOf(c) >= 0;
	}
}
