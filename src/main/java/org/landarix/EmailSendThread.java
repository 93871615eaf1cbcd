package org.landarix;

class EmailSendThread extends Thread {
	private final EmailTransferForm loader;

	EmailSendThread(EmailTransferForm form) {
		loader = form;
	}

	/**
	 * Sends on this thread so the caller is not blocked.
	 */
	public void run() {
		loader.sendEmail();
	}
}
