package unnamed;

/**
 * One form of a glyph: its character, its place and size in the glyph sheet, and its glyph.
 */
class Cell {
	public char symbol;
	public int y;
	public int x;
	public int width;
	public int height;
	public GlyphInfo glyph;
}
