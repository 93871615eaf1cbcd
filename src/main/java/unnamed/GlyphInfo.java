package unnamed;

/**
 * Glyph with its bidi class and its isolated, final, initial and medial forms.
 */
class GlyphInfo {
	char glyph;
	int bidiClass;
	Cell isolatedForm,finalForm,initialForm,medialForm;
}
