package unnamed;

/**
 * Glyph with its advance and four edge cells.
 */
class GlyphInfo {
	char glyph;
	int advance;
	GlyphForm leftEdge,rightEdge,topEdge,bottomEdge;
}
