package org.landarix;

class TextSource implements ContactInfo {
	private final String name;
	private final String url;

	/**
	 * The address parameter is stored as the URL.
	 */
	TextSource(String name, String address) {
		this.name = name;
		this.url = address;
	}

	public String getTitle() {
		return name;
	}

	/**
	 * This source never has an HTML body.
	 */
	public String getHtml() {
		return null;
	}

	public String getText() {
		return url;
	}
}
