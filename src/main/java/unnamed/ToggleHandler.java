package unnamed;

/**
 * Handles incoming dialog events.
 */
class ToggleHandler implements Listenable {
	private final MessageDialog dialog;

	private ToggleHandler(MessageDialog message) {
		this.dialog = message;
	}

	public void onEvent(ObjectPair event) {
		// The event is sent to listeners with right set to TRUE only when its left object is the
		// OK button.
		Boolean value = new Boolean(PopupDialog
				.getOkButton(MessageDialog.getPanel(dialog)).equals(event.getLeft()));
		event.setRight(value);
		dialog.notifyListeners(event);

		// Hide popup
		if ((MessageDialog.getButtonMask(dialog) & 0x20) > 0
				&& (MessageDialog.getButtonMask(dialog) & 1) == 0) {
			dialog.hide();
		}
	}

	ToggleHandler(MessageDialog message, DialogAccess access) {
		this(message);
	}
}
