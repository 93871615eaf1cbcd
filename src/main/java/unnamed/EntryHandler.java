package unnamed;

import java.util.Hashtable;

/**
 * Handles external settings descriptions. Will integrate them into a
 * {@link ResourceLoader} instance.
 *
 */
class EntryHandler implements XmlHandler {
	
	// current tags parsing status
	String tagName;
	String keyName;
	boolean reset;
	
	private final ResourceLoader store;
	
	/**
	 * Constructs a new instance of the settings handler
	 *
	 * @param properties The {@link ResourceLoader} instance which will contain all
	 * values of discovered settings keys.
	 */
	EntryHandler(ResourceLoader properties) {
		store = properties;
	}
	
	/**
	 * Receives notification of the start of an element.
	 *
	 * @param name The element type name.
	 * @param atts The specified or defaulted attributes.
	 */
	public void startElement(String name, Hashtable atts) {
		tagName = name;
		if ("entry".equals(name)) {
			keyName = (String) atts.get("key");
			// A missing reset attribute counts as true, so existing values are replaced unless
			// reset is set to something else.
			reset = atts.get("reset") == null || "true".equals(atts.get("reset"));
		}
	}
	
	/**
	 * Receives notification of character data inside an element.
	 *
	 * @param data The text data.
	 */
	public void characters(String data) {
		if (tagName != null && keyName != null) {
			if (reset || !store.hasProperty(keyName)) {
				store.setProperty(keyName, data);
			}
			// Only the first text after an entry start is stored, as the key is cleared once used.
			keyName = null;
		}
	}
	
	/**
	 * Receives notification of the end of an element.
	 *
	 * @param name The element type name
	 */
	public void endElement(String name) {
		tagName = null;
	}
	
}
