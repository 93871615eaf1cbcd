/*
 * Screen for writing an SMS: wraps an SmsTransferForm with keyboards and no back button, and adds
 * a side label counting characters and messages. The frame listens to the form and refreshes the
 * label whenever its Text property changes.
 */
package org.landarix;

import unnamed.FocusListener;
import unnamed.TextLabel;

public class TextEditor extends ScreenFrame implements FocusListener {
	private TextLabel counter;

	public TextEditor() {
		this(null);
	}

	public TextEditor(String recipient, String text) {
		this(new TextSource(recipient, text));
	}

	public TextEditor(ContactInfo contact) {
		super(new SmsTransferForm(contact), false, false, true, true);
		getContent().addListener(this);

		counter = new TextLabel("  0/1 ");
		addSideItem(counter);
		// Called once directly so the label matches the form's starting text.
		onPropertyChanged(this, "Text");
	}

	public void onPropertyChanged(Object object, String name) {
		if ("Text".equals(name)) {
			int length = ((SmsTransferForm) getContent()).getMessage().length();
			// Empty text shows 0/1; otherwise 150 characters give 150/3 because 150 / 70 is 2, and
			// exactly 70 already gives 70/2.
			if (length == 0) {
				counter.setText("  0/1 ");
			} else {
				// characters typed / messages needed at 70 characters each
				counter.setText(length + "/" + (length / 70 + 1));
			}
		}
	}

	/**
	 * Turns off ScreenFrame's left/right arrow back keys.
	 */
	public boolean isBackEnabled() {
		return false;
	}
}
