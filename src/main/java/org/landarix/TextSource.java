package org.landarix;

class TextSource implements ContactInfo {
	private final String recipient;
	private final String text;

	/**
	 * The recipient is given as the title, and the text as the message.
	 */
	TextSource(String recipient, String text) {
		this.recipient = recipient;
		this.text = text;
	}

	public String getTitle() {
		return recipient;
	}

	/**
	 * This source never has an HTML body.
	 */
	public String getHtml() {
		return null;
	}

	public String getText() {
		return text;
	}
}
