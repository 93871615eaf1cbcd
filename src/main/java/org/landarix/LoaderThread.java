/*
 * Runs the form's email sending on its own thread so the caller does not wait.
 */
package org.landarix;

class LoaderThread extends Thread {
	private final EmailTransferForm form;

	LoaderThread(EmailTransferForm form) {
		this.form = form;
	}

	public void run() {
		form.sendEmail();
	}
}
