package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Short info: LCDUI <code>Canvas</code> always is fullviewport.
 */
public class ScreenCanvas {
	private Canvas canvas;

	/** Constructs a full-screen canvas tied to this screen. */
	public ScreenCanvas() {
		// LCDUI Canvas is switched to full-screen mode, so getScreenSize reports the whole display.
		canvas = new BlankCanvas(this);
		canvas.setFullScreenMode(true);
	}

	/** @returns the width and height of the viewport. */
	public Dimension getScreenSize() {
		return new Dimension(canvas.getWidth(), canvas.getHeight());
	}

	/** @param property to query */
	public boolean isSupported(String property) {
		// Every property is reported as supported.
		return true;
	}

	public boolean isTouch() {
		return canvas.hasPointerEvents();
	}
}
