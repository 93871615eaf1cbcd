/*
 * Hosts a component tree on an MIDP canvas. A RepaintingLayer root, kept the size of the canvas,
 * holds the screens, paints them, and receives key and visibility events and pointer presses. The
 * Placement keeps the component that took the last press, so drags and releases go straight to it
 * with its offsets subtracted. Listeners are only stored here and read back through getListeners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
	private RepaintingLayer renderer;
	private Vector listeners;
	private Placement pointerHandler;

	public GameCanvas() {
		this(true);
	}

	public GameCanvas(boolean fullScreen) {
		renderer = new RepaintingLayer(this);
		pointerHandler = new Placement(this);
		listeners = new Vector();
		setFullScreenMode(fullScreen);
		renderer.setBounds(0, 0, getWidth(), getHeight());
	}

	public void showScreen(Component screen) {
		renderer.addChild(screen);
	}

	public void showScreenAt(Component screen, int index) {
		renderer.insertChild(screen, index);
	}

	public void removeScreen(Component screen) {
		renderer.removeChild(screen);
	}

	public void paint(Graphics g) {
		renderer.paintAll(g);
	}

	public void keyPressed(int keyCode) {
		handleKey(1, keyCode, false);
	}

	public void keyReleased(int keyCode) {
		handleKey(2, keyCode, false);
	}

	public void keyRepeated(int keyCode) {
		handleKey(3, keyCode, false);
	}

	/**
	 * Event types 1, 2 and 3 are press, release and repeat. When forceMapping is false the
	 * platform game action is tried first, and KeyMapper.mapKey is used only if that call throws.
	 */
	public void handleKey(int eventType, int keyCode, boolean forceMapping) {
        int gameAction = 0;

        if(forceMapping) {
            gameAction = KeyMapper.mapKey(keyCode);
        } else {
            try {
                gameAction = super.getGameAction(keyCode);
            } catch (Exception e) {
                gameAction = KeyMapper.mapKey(keyCode);
            }
        }

        renderer.dispatchKey(eventType, keyCode, gameAction, forceMapping);
    }

	/**
	 * A press that arrives while a target is still held first releases that target, so a component
	 * never receives two presses without a release between them.
	 */
	public void pointerPressed(int x, int y) {
		if (pointerHandler.target != null) {
			pointerReleased(x, y);
		}

		// The press (type 4) is dispatched with pointerHandler, and shift is then called with the
		// press point. Later drags and releases subtract pointerHandler's x and y from screen
		// coordinates.
		renderer.dispatchPointer(4, x, y, 0L, pointerHandler);
		pointerHandler.shift(x, y);
	}

	public void pointerReleased(int x, int y) {
		if (pointerHandler.target != null) {
			// The release (type 5) carries the current time, while a drag (type 7) passes 0.
			// Clearing target ends the gesture, so drags after the release are dropped.
			pointerHandler.target.dispatchPointer(5, x - pointerHandler.x, y - pointerHandler.y, System.currentTimeMillis(), null);
			pointerHandler.target = null;
		}

	}

	public void pointerDragged(int x, int y) {
		if (pointerHandler.target != null) {
			pointerHandler.target.dispatchPointer(7, x - pointerHandler.x, y - pointerHandler.y, 0L, null);
		}
	}

	/**
	 * Messages 9 and 10 tell the tree that the canvas was shown or hidden.
	 */
	public void showNotify() {
		renderer.dispatchMessage(9, null);
	}

	public void hideNotify() {
		renderer.dispatchMessage(10, null);
	}

	/**
	 * Keeps the root layer covering the whole canvas after its size changes.
	 */
	public void sizeChanged(int width, int height) {
		renderer.setBounds(0, 0, width, height);
	}

	public void setFont(TextPainter painter) {
		renderer.setFont(painter);
	}

	public void setDirection(int direction) {
		renderer.setDirection(direction);
	}

	public boolean isRightToLeft() {
		return renderer.isRightToLeft();
	}

	public void addListener(InputListener listener) {
		listeners.addElement(listener);
	}

	public void removeListener(InputListener listener) {
		listeners.removeElement(listener);
	}

	static Vector getListeners(GameCanvas canvas) {
		return canvas.listeners;
	}
}
