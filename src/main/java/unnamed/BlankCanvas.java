package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The never shown canvas that ScreenCanvas asks for the screen size and pointer support.
 */
class BlankCanvas extends Canvas {

	BlankCanvas(ScreenCanvas screen) {
	}

	/**
	 * Draws nothing; only its size and pointer queries are used.
	 */
	protected void paint(Graphics g) {
	}
}
