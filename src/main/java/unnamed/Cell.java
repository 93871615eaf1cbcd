package unnamed;

/**
 * Holds the position, size and glyph style of one laid-out character.
 */
class Cell {
	public char symbol;
	public int row;
	public int column;
	public int width;
	public int height;
	public GlyphInfo style;
}
