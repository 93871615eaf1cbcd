package org.landarix;

public class TextScreen extends ScreenFrame {
	public TextScreen(String title, String record) {
		this(new TextSource(title, record), false);
	}

	public TextScreen(ContactInfo contact, boolean selectDefault) {
		super(new EmailTransferForm(contact, selectDefault), false, true,
			true, true);
	}

	/**
	 * Disables back on soft keys for this form screen.
	 */
	public boolean isBackEnabled() {
		return false;
	}
}
