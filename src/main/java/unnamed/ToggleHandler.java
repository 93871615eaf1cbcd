package unnamed;

/**
 * Handles incoming dialog events.
 */
class ToggleHandler implements Listenable {
	private final MessageDialog dialog;

	ToggleHandler(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void onEvent(ObjectPair event) {
		// The buttons of the dialog as pressed decide whether it hides: a listener may start a send
		// whose answer updates the dialog from another thread (SmsTransferForm's Retry), and read
		// after the listeners, the answer's buttons could hide the answer at once.
		int buttons = MessageDialog.getButtonMask(dialog);
		// The dialog's listeners get the dialog as left and TRUE as right only when the OK button
		// was pressed.
		Boolean value = new Boolean(MessageDialog.getPanel(dialog).getOkButton()
				.equals(event.getLeft()));
		dialog.fireEvent(new ObjectPair(dialog, value));

		// Hide popup
		if ((buttons & 0x20) > 0
				&& (buttons & 1) == 0) {
			dialog.hide();
		}
	}
}
