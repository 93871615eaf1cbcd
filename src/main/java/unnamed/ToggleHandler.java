package unnamed;

/**
 * Handles incoming dialog events.
 */
class ToggleHandler implements Listenable {
	private final MessageDialog dialog;

	ToggleHandler(MessageDialog message) {
		this.dialog = message;
	}

	public void onEvent(ObjectPair event) {
		// The dialog's listeners get the dialog as left and TRUE as right only when the OK button
		// was pressed.
		Boolean value = new Boolean(MessageDialog.getPanel(dialog).getOkButton()
				.equals(event.getLeft()));
		dialog.fireEvent(new ObjectPair(dialog, value));

		// Hide popup
		if ((MessageDialog.getButtonMask(dialog) & 0x20) > 0
				&& (MessageDialog.getButtonMask(dialog) & 1) == 0) {
			dialog.hide();
		}
	}
}
