package org.landarix;

import unnamed.Listenable;
import unnamed.MessageDialog;
import unnamed.ObjectPair;
import unnamed.RegistrationCallback;
import unnamed.RegistrationRequest;

public class ConfirmDialog extends MessageDialog implements RegistrationCallback, Listenable {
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
		Preferences prefs = Preferences.layouts();

		if (success) {
			// First confirm shows a wait message and starts the request; after success confirm
			// just closes.
			if (needsRegistration) {
				update(getMessage(), prefs.getText("pleasewait") + "...",
					1, getCallback(),
					prefs.getText("ok"), prefs.getText("cancel"));

				RegistrationRequest validate = new RegistrationRequest();
				validate.setAddress(registrationUrl);
				validate.setContact(contactEmail);
				validate.setCallback(this);
				validate.start();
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
	public void onRegistered() {
		needsRegistration = false;

		Preferences prefs = Preferences.layouts();
		update(getMessage(), successMessage, 2,
			getCallback(), prefs.getText("ok"), prefs.getText("cancel"));
		Preferences.layouts().set("registered", "true");
		Preferences.layouts().save();
	}

	/**
	 * Shown with dialog type 4, as in onFailure; the exception is not used.
	 */
	public void showError(Exception e) {
		Preferences prefs = Preferences.layouts();
		update(getMessage(), errorMessage, 4,
			getCallback(), prefs.getText("ok"), prefs.getText("cancel"));
	}

	public void onFailure() {
		Preferences prefs = Preferences.layouts();
		update(getMessage(), errorMessage, 4,
			getCallback(), prefs.getText("ok"), prefs.getText("cancel"));
	}
}
