package org.landarix;

class EmailSendThread extends Thread {
	private final EmailTransferForm form;

	EmailSendThread(EmailTransferForm form) {
		this.form = form;
	}

	/**
	 * Sends on this thread so the caller is not blocked.
	 */
	public void run() {
		form.sendEmail();
	}
}
