package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Renders text to a graphics context with the default font.
 */
public class TextRenderer extends TextPainter {
	/**
	 * Always uses the device default font.
	 */
	private Font font = Font.getDefaultFont();
	
	public int getLineHeight() {
		return font.getHeight();
	}
	
	public int getStringWidth(String text) {
		return font.stringWidth(text);
	}
	
	public int getPrefixWidth(String text, int len, boolean mirrored) {
		// The mirrored flag is ignored. len must be within the text length or substring throws.
		return getStringWidth(text.substring(0, len));
	}
	
	public void drawLines(Graphics g, String text, IntCell [] colors, int colorOverride, int x, int y, boolean highlight, int anchor, boolean mirrored) {
		int startX = x;
		int startY = y;
		
		// Accommodate alternate bases
		int w = 0;
		int h = getLineHeight();
		// Anchor bits 0x2b are Graphics' RIGHT 8, HCENTER 1, BOTTOM 0x20 and VCENTER 2. Mirrored text
		// also needs the width.
		if (mirrored || (anchor & 0x2b) > 0) {
			w = getStringWidth(text);
			
			if ((anchor & Graphics.RIGHT) > 0) {
				// When mirrored, startX gains +w, and the -w below brings it back to x.
				startX += (mirrored ? w : -w);
			} else if ((anchor & Graphics.HCENTER) > 0) {
				startX += (mirrored ? w/2 : -w/2);
			}
			
			if ((anchor & Graphics.BOTTOM) > 0) {
				startY -= h;
			} else if ((anchor & Graphics.VCENTER) > 0) {
				startY -= h/2;
			}
		}
		
		// Offsets are applied by hand to x and y, and the anchor passed is 0.
		g.drawString(text,
				startX + (mirrored ? -w : 0), startY,
				0);
	}
}
