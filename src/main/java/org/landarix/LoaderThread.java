package org.landarix;

class LoaderThread extends Thread {
	private final EmailTransferForm loader;

	LoaderThread(EmailTransferForm form) {
		loader = form;
	}

	/**
	 * Sends on this thread so the caller is not blocked.
	 */
	public void run() {
		loader.sendEmail();
	}
}
