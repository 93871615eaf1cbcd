/*
 * Base for map layers that holds a background color and border insets. Its draw does nothing, and
 * layoutIn shrinks a frame by the insets, placing the result at the insets' left and top rather
 * than at the frame's origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

	public abstract class MapLayer implements Drawable {
	private int backgroundColor;
	private Insets insets;
	
	public MapLayer(Insets border) {
		insets = border;
	}

	public void draw(Graphics g, int offsetX, int offsetY, int width, int height) {}
	
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	
	/**
	 * This returns the value stored by setBackgroundColor.
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public Insets getInsets() {
		return insets;
	}
	
	public Rectangle layoutIn(Rectangle frame) {
		return new Rectangle(insets.left, insets.top, frame.getWidth() - insets.right - insets.left, frame.getHeight() - insets.top - insets.bottom);
	}
}
