/*
 * Screen showing an email form for a contact, with a bottom bar and keyboards but no back button
 * or arrow back keys.
 */
package org.landarix;

public class TextScreen extends ScreenFrame {
	public TextScreen(String recipient, String text) {
		// Opens the form editable: readOnly is false.
		this(new TextSource(recipient, text), false);
	}

	public TextScreen(ContactInfo contact, boolean readOnly) {
		super(new EmailTransferForm(contact, readOnly), false, true,
			true, true);
	}

	public boolean isBackEnabled() {
		return false;
	}
}
