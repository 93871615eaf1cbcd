/*
 * Paints a two-pixel bevelled frame in four colours, optionally filling the inside first. The
 * fixed 2-pixel insets handed to the superclass match the frame's thickness. draw fills, then
 * hands the edges to the raised or lowered painter chosen by style.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BevelBorder extends MapLayer {
	/**
	 * Shared by every instance, since each side of the frame is always two lines thick.
	 */
	private static final Insets insets = new Insets(2, 2, 2, 2);
	private int style;
	private int topLeftOuter;
	private int topLeftInner;
	private int bottomRightInner;
	private int bottomRightOuter;
	
	public BevelBorder(int style,
			int topLeftColor1, int topLeftColor2, int bottomRightColor1, int bottomRightColor2) 
	{
		super(insets);
		
		setStyle(style);
		setColors(topLeftColor1, topLeftColor2, bottomRightColor1, bottomRightColor2);
	}
	
	public void setColors(int topLeftColor1, int topLeftColor2, int bottomRightColor1, int bottomRightColor2) {
		topLeftOuter = topLeftColor1;
		topLeftInner = topLeftColor2;
		// The third argument becomes the outer bottom-right colour and the fourth the inner one,
		// so argument order matters.
		bottomRightOuter = bottomRightColor1;
		bottomRightInner = bottomRightColor2;
	}
	
	public void setStyle(int style) {
		this.style = style;
	}
	
	public void draw(Graphics g, int x, int y, int w, int h) {
		// Fill the inside
		if ((getBackgroundColor() & 0xFF000000) != 0) {
			g.setColor(getBackgroundColor());
			g.fillRect(x + 2, y + 2, w - 4, h - 4);
		}
		
		g.setStrokeStyle(Graphics.SOLID);

		// Paint the border: style 0 is raised, any other style is lowered
		if (style == 0) {
			paintRaised(g, x, y, w, h);
		} else {
			paintLowered(g, x, y, w, h);
		}
	}
	
	private void paintRaised(Graphics g, int x, int y, int w, int h) {
		// Draws relative to the frame's corner and undoes the shift at the end, so the caller's
		// translation is unchanged afterwards.
		g.translate(x, y);
		
		g.setColor(topLeftOuter);
		g.drawLine(0, 0, 0, h - 2);
		g.drawLine(1, 0, w - 2, 0);
		g.setColor(topLeftInner);
		g.drawLine(1, 1, 1, h - 3);
		g.drawLine(2, 1, w - 3, 1);

		g.setColor(bottomRightOuter);
		g.drawLine(0, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 0, w - 1, h - 2);
		g.setColor(bottomRightInner);
		g.drawLine(1, h - 2, w - 2, h - 2);
		g.drawLine(w - 2, 1, w - 2, h - 3);
		
		g.translate(-x, -y);
	}
	
	private void paintLowered(Graphics g, int x, int y, int w, int h) {
		g.translate(x, y);
		
		// Lowered swaps the colour pairs, putting the bottom-right colours on the top and left
		// edges.
		g.setColor(bottomRightOuter);
		g.drawLine(0, 0, 0, h - 1);
		g.drawLine(1, 0, w - 1, 0);
		g.setColor(bottomRightInner);
		g.drawLine(1, 1, 1, h - 2);
		g.drawLine(2, 1, w - 2, 1);

		g.setColor(topLeftOuter);
		g.drawLine(1, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 1, w - 1, h - 2);
		g.setColor(topLeftInner);
		g.drawLine(2, h - 2, w - 2, h - 2);
		g.drawLine(w - 2, 2, w - 2, h - 3);

		g.translate(-x, -y);
	}
}
