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

	public String getName() {
		return name;
	}

	/**
	 * This source never has a subtitle.
	 */
	public String getSubtitle() {
		return null;
	}

	public String getUrl() {
		return url;
	}
}
