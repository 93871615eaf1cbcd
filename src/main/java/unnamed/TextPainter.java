package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextPainter {

    public abstract void drawLines(Graphics g, String text, IntCell[] lines,
                                   int colorOverride, int baseX, int baseY,
                                   boolean highlight, int indent, boolean mirrored);

    public void drawText(Graphics g, String text, int baseX, int baseY) {
        // The default indent is 20 and -1 means no color override.
        drawLines(g, text, null, -1, baseX, baseY, false, 20, false);
    }

    public void drawText(Graphics g, String text, int baseX, int baseY,
                         boolean mirrored) {
        drawLines(g, text, null, -1, baseX, baseY, false, 20, mirrored);
    }

    public void drawText(Graphics g, String text, int baseX, int baseY,
                         boolean mirrored, int indent) {
        drawLines(g, text, null, -1, baseX, baseY, false, indent, mirrored);
    }

    public void drawHighlighted(Graphics g, String text, int baseX, int baseY,
                                boolean mirrored, int colorOverride) {
        drawLines(g, text, null, colorOverride, baseX, baseY, true, 20, mirrored);
    }

    public String[] wrap(String text, int maxWidth, boolean mirrored,
                         int[] lineWidths, boolean dropEmpty) {
        return wrap(text, maxWidth, mirrored, lineWidths, dropEmpty, true);
    }

    /**
     * Mirroring and dropEmpty do not reach the wrapping helper; only width, line widths and the
     * word flag do.
     */
    public String[] wrap(String text, int maxWidth, boolean mirrored,
                         int[] lineWidths, boolean dropEmpty, boolean wrapWords) {
        return StringHelper.wrapText(text, this, maxWidth, lineWidths, wrapWords);
    }

    public abstract int getLineHeight();

    public abstract int getStringWidth(String s);

    public abstract int getPrefixWidth(String value, int endIndex, boolean mirrored);

    /**
     * Returns how many leading characters fit within maxWidth; when the whole string fits it
     * returns the length.
     */
    public int charIndexAt(String value, int maxWidth, boolean wrapWords) {
        int length = value.length();
        for (int i = 1; i <= length; i++) {
            if (maxWidth < getPrefixWidth(value, i, wrapWords)) {
                return i - 1;
            }
        }
        return length;
    }
}
