package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Short info: LCDUI <code>Canvas</code> always is fullviewport.
 */
public class ScreenCanvas {
	private Canvas canvas;

	/** Constructs a full-screen canvas tied to this screen. */
	public ScreenCanvas() {
		// LCDUI Canvas is switched to full-screen mode, so getSize reports the whole display.
		canvas = new BlankCanvas(this);
		canvas.setFullScreenMode(true);
	}

	/** @returns the width and height of the viewport. */
	public Dimension getSize() {
		return new Dimension(canvas.getWidth(), canvas.getHeight());
	}

	/** @param property to query */
	public boolean isSupported(String property) {
		// Every property is reported as supported.
		return true;
	}

	public boolean hasPointerEvents() {
		return canvas.hasPointerEvents();
	}
}
