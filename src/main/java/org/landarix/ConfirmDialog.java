package org.landarix;

import unnamed.Listenable;
import unnamed.MessageDialog;
import unnamed.ObjectPair;
import unnamed.SendCallback;
import unnamed.OutgoingRequest;

public class ConfirmDialog extends MessageDialog implements SendCallback, Listenable {
	private String registrationUrl;
	private String contactEmail;
	private String successMessage;
	private String errorMessage;
	private boolean needsRegistration = true;
	private boolean exitOnCancel;

	/**
	 *
	 * @param title Title of dialog
	 * @param question Question to ask user for registration
	 * @param successText Message displayed after successful registration
	 * @param errorText Message displayed if registration fails
	 */
	public ConfirmDialog(String registrationUrl,
			String contactMailAddress, String title, String question,
			String successText, String errorText) {
		this(registrationUrl, contactMailAddress, title, question,
			successText, errorText, false);
	}

	/**
	 *
	 * @param title Title of dialog
	 * @param question Question to ask user for registration
	 * @param successText Message displayed after successful registration
	 * @param errorText Message displayed if registration fails
	 * @param exitOnCancel If the dialog is declined, should program exit
	 */
	public ConfirmDialog(String registrationUrl,
			String contactMailAddress, String title, String question,
			String successText, String errorText, boolean exitOnCancel) {
		super(title, question, 2);
		addListener(this);
		this.registrationUrl = registrationUrl;
		contactEmail = contactMailAddress;
		successMessage = successText;
		errorMessage = errorText;
		this.exitOnCancel = exitOnCancel;
	}

	/**
	 * The event's right side is a Boolean: true for confirm, false for decline.
	 */
	public void onEvent(ObjectPair item) {
		boolean success = ((Boolean) item.getRight()).booleanValue();
		Preferences prefs = Preferences.getInstance();

		if (success) {
			// First confirm shows a wait message and starts the request; after success confirm
			// just closes.
			if (needsRegistration) {
				update(getTitle(), prefs.getLocalized("pleasewait") + "...",
					1, getImage(),
					prefs.getLocalized("ok"), prefs.getLocalized("cancel"));

				OutgoingRequest validate = new OutgoingRequest();
				validate.setTarget(registrationUrl);
				validate.setBody(contactEmail);
				validate.setListener(this);
				validate.send();
			} else {
				setVisible(false);
			}
		} else {
			if (exitOnCancel) {
				Midlet.instance.exit();
			} else {
				setVisible(false);
			}
		}
	}

	/**
	 * Clears the flag so the next confirm closes the dialog, then persists the registered state.
	 */
	public void onSent() {
		needsRegistration = false;

		Preferences prefs = Preferences.getInstance();
		update(getTitle(), successMessage, 2,
			getImage(), prefs.getLocalized("ok"), prefs.getLocalized("cancel"));
		Preferences.getInstance().setProperty("registered", "true");
		Preferences.getInstance().save();
	}

	/**
	 * Shown with dialog type 4, as in onAbort; the exception is not used.
	 */
	public void onFailed(Exception e) {
		Preferences prefs = Preferences.getInstance();
		update(getTitle(), errorMessage, 4,
			getImage(), prefs.getLocalized("ok"), prefs.getLocalized("cancel"));
	}

	public void onAbort() {
		Preferences prefs = Preferences.getInstance();
		update(getTitle(), errorMessage, 4,
			getImage(), prefs.getLocalized("ok"), prefs.getLocalized("cancel"));
	}
}
