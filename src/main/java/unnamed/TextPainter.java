/*
 * Abstract text renderer: subclasses supply line height, string and prefix widths, and drawLines.
 * Each drawText and drawHighlighted overload forwards to drawLines with fixed defaults, wrap
 * delegates to StringHelper.wrapText, and charIndexAt measures through getPrefixWidth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextPainter {

    /**
     * Every helper here passes null colors, and only drawHighlighted sets highlight.
     */
    public abstract void drawLines(Graphics g, String text, IntCell[] colors,
                                   int colorOverride, int baseX, int baseY,
                                   boolean highlight, int anchor, boolean mirrored);

    public void drawText(Graphics g, String text, int baseX, int baseY) {
        // The default anchor is TOP | LEFT and -1 means no color override.
        drawLines(g, text, null, -1, baseX, baseY, false, Graphics.TOP | Graphics.LEFT, false);
    }

    public void drawText(Graphics g, String text, int baseX, int baseY,
                         boolean mirrored) {
        drawLines(g, text, null, -1, baseX, baseY, false, Graphics.TOP | Graphics.LEFT, mirrored);
    }

    public void drawText(Graphics g, String text, int baseX, int baseY,
                         boolean mirrored, int anchor) {
        drawLines(g, text, null, -1, baseX, baseY, false, anchor, mirrored);
    }

    public void drawHighlighted(Graphics g, String text, int baseX, int baseY,
                                boolean mirrored, int colorOverride) {
        // Keeps the TOP | LEFT anchor and passes the caller's colorOverride.
        drawLines(g, text, null, colorOverride, baseX, baseY, true, Graphics.TOP | Graphics.LEFT, mirrored);
    }

    public String[] wrap(String text, int maxWidth, boolean mirrored,
                         int[] lineWidths, boolean dropEmpty) {
        // The five-argument form passes wrapWords true.
        return wrap(text, maxWidth, mirrored, lineWidths, dropEmpty, true);
    }

    public String[] wrap(String text, int maxWidth, boolean mirrored,
                         int[] lineWidths, boolean dropEmpty, boolean wrapWords) {
        // Passes this painter to StringHelper.wrapText to measure text, along with maxWidth,
        // lineWidths and wrapWords.
        return StringHelper.wrapText(text, this, maxWidth, lineWidths, wrapWords);
    }

    public abstract int getLineHeight();

    public abstract int getStringWidth(String s);

    public abstract int getPrefixWidth(String value, int endIndex, boolean mirrored);

    /**
     * Returns how many leading characters fit within maxWidth; when the whole string fits it
     * returns the length.
     */
    public int charIndexAt(String value, int maxWidth, boolean mirrored) {
        int length = value.length();
        // Prefixes are measured from length 1 upward, and the first one wider than maxWidth stops
        // the scan. With 6 pixels per character and maxWidth 20, prefix 4 is 24 wide, so the
        // result is 3. An empty string returns 0.
        for (int i = 1; i <= length; i++) {
            if (maxWidth < getPrefixWidth(value, i, mirrored)) {
                return i - 1;
            }
        }
        return length;
    }
}
