package unnamed;

/** Handles pointer events for pointer-capable phones. */
class PointerDragHandler extends TextLabel {
	int lastX;

	int lastY;

	private final MessageDialog dialog;
	PointerDragHandler(MessageDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Event 4 records the press point. Event 7 moves the panel only after moving more than 5
	 * pixels on some axis, then re-anchors, so small jitters do not move it.
	 */
	public void handlePointer(int type, int x, int y, int clickCount) {
		switch (type) {
			case 4:
				lastX = x;
				lastY = y;
			break;
			case 7:
				if (!(Math.abs(x - lastX) > 5 || Math.abs(y - lastY) > 5)) {
					break;
				}

				// The panel follows the pointer on both axes.
				MessageDialog.getPanel(dialog).setPosition(MessageDialog.getPanel(dialog).getX()
						+ x - lastX, MessageDialog.getPanel(dialog).getY() + y
						- lastY);

				lastX = x;
				lastY = y;
			break;
			default:
			break;
		}
	}
}
