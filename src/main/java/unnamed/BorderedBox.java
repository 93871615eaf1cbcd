package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-pixel frame in one colour over an optional fill (the theme's border-simple).
 */
class BorderedBox extends MapLayer {
	private int color;

	public BorderedBox(int color) {
		// One-pixel insets keep children off the frame line.
		super(new Insets(1, 1, 1, 1));
		this.color = color;
	}

	/**
	 * Each colour is drawn only when its alpha byte is set.
	 */
	public void draw(Graphics g, int x, int y, int width, int height) {
		if ((getBackgroundColor() & 0xFF000000) != 0) {
			g.setColor(getBackgroundColor());
			g.fillRect(x, y, width, height);
		}
		if ((color & 0xFF000000) != 0) {
			g.setColor(color);
			// drawRect covers width + 1 pixels, so width - 1 keeps the frame inside the box.
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
