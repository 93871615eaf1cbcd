/*
 * Exposes a StringBuffer as ContactInfo. getText returns the buffer's contents at call time, while
 * title and HTML are null.
 */
package unnamed;

import org.landarix.ContactInfo;

class TextContent implements ContactInfo {
	private final TransferMenu source;
	private final StringBuffer buffer;
	
	TextContent(TransferMenu source, StringBuffer buffer) {
		this.source = source;
		this.buffer = buffer;
	}
	
	public String getTitle() {
		return null;
	}

	public String getHtml() {
		return null;
	}

	public String getText() {
		return buffer.toString();
	}
}
