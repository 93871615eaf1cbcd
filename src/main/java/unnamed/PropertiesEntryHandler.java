/*
 * Copies each entry element's first text into the property store under its key attribute. When
 * reset is absent or "true" the value overwrites; otherwise it only fills a missing key. Clearing
 * key after the first text stops later text chunks from being stored.
 */
package unnamed;

import java.util.Hashtable;

class PropertiesEntryHandler implements XmlHandler {
	String key;
	String currentTag;
	boolean reset;
	private final RecordProperties store;
	
	PropertiesEntryHandler(RecordProperties store) {
		this.store = store;
	}
	
	public void startElement(String name, Hashtable attributes) {
		currentTag = name;
		if("entry".equals(name)) {
			key = (String) attributes.get("key");
			reset = attributes.get("reset") == null || "true".equals(attributes.get("reset"));
		}
	}

	public void characters(String value) {
		if(currentTag != null && key != null) {
			if(reset || !store.hasProperty(key)) {
				store.setProperty(key, value);
			}
			key = null;
		}
	}

	public void endElement(String name) {
		currentTag = null;
	}
}
