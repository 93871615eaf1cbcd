/*
 * Single settings store, loaded on first use from the stored "properties" record and then from
 * "/config.xml".
 */
package org.landarix;

import unnamed.ResourceLoader;

public class Preferences extends ResourceLoader {

	private static Preferences instance = null;

	public String getLocalized(String key) {
		String language = getProperty("language");
		// Looks up "<language>.<key>", such as "fa.ok", and falls back to the key itself.
		String value = getProperty(language + "." + key);

		return value == null ? key : value;
	}

	public static Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
			instance.loadFromStore("properties");
			instance.parseResource("/config.xml");
		}

		return instance;
	}

	public boolean save() {
		return saveToStore("properties");
	}

	protected boolean shouldSkip(String key) {
		int idx = key.indexOf('.');

		// True when the first '.' sits at index 1 or 2, as in "fa.ok"; "transfer.sent" has it at 8
		// and is not skipped.
		return idx > -1 && idx < 3;
	}

}
