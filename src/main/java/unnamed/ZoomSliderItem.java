/*
 * Button that paints a vertical slider, with "-" at the top, "+" at the bottom, one tick per board
 * id and a bar on the selected index. A press in its upper half selects the previous item and a
 * press in the lower half selects the next.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class ZoomSliderItem extends Button {
	private final MenuScreen layer;

	ZoomSliderItem(MenuScreen layer) {
		this.layer = layer;
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
		int savedColor = graphics.getColor();
		graphics.setColor(this.getForegroundColor());
		Rectangle bounds = this.getBounds();
		int x = bounds.getX();
		int y = bounds.getY();
		int width = bounds.getWidth();
		int height = bounds.getHeight();
		this.getFont().drawText(graphics, "-", x + (width >> 1), y, this.isFocused(), Graphics.TOP | Graphics.HCENTER);
		this.getFont().drawText(graphics, "+", x + (width >> 1), y + height, this.isFocused(), Graphics.BOTTOM | Graphics.HCENTER);
		int lineHeight = this.getFont().getLineHeight();
		height -= lineHeight * 2;
		width >>= 1;
		graphics.translate(x + width, y + lineHeight);
		int itemCount = layer.getBoard().getIdCount();
		int selectedIndex = layer.getBoard().indexOfSelected();
		graphics.drawLine(0, 0, 0, height);
		// With fewer than two ids only the axis line is drawn, which also avoids dividing by zero.
		if (itemCount > 1) {
			for (int i = 0; i < itemCount; ++i) {
				// For a track height of 100 and 5 ids, ticks fall at 0, 25, 50, 75 and 100.
				int tickY = height * i / (itemCount - 1);
				graphics.drawLine(-(width >> 1), tickY, width >> 1, tickY);
			}

			// The bar is 5 pixels tall, from 2 above to 2 below the selected tick.
			graphics.fillRect(-(width >> 1), height * selectedIndex / (itemCount - 1) - 2, width, 5);
		}

		// Undoes the translation so later painting uses the original origin.
		graphics.translate(-x - width, -y - lineHeight);
		graphics.setColor(savedColor);
	}

	public Dimension getPreferredSize() {
		int size = super.getPreferredSize().getHeight() + this.getFont().getLineHeight();
		// Width is the button height plus one line, and height is four times that.
		return new Dimension(size, size * 4);
	}

	public void handlePointer(int type, int x, int y, int clickCount) {
		// Type 4 is the value GameCanvas sends for a press.
		if (4 == type) {
			if (y < this.getHeight() >> 1) {
				MenuScreen.selectPreviousOf(layer);
			} else {
				MenuScreen.selectNextOf(layer);
			}
		}

	}
}
