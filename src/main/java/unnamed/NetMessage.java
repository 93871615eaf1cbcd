/*
 * Bundles a message's recipient, text, port, retry count and handler. The fields are
 * package-visible, and only recipient and text have getters.
 */
package unnamed;

public class NetMessage {
	String to;
	String text;
	int port;
	int retries;
	NetMessageListener handler;

	public NetMessage(String to, String text, int port, int retries, NetMessageListener handler) {
		this.to = to;
		this.text = text;
		this.port = port;
		this.retries = retries;
		this.handler = handler;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	/**
	 * The output omits retries and handler. A null field prints as "null".
	 */
	public String toString() {
		// For to "a", port 5 and text "hi", the result is a bracketed block of tab-indented to,
		// port and text lines.
		StringBuffer sb = new StringBuffer("\t[\n");
		sb.append("\t\tto  : ").append(to).append("\n");
		sb.append("\t\tport: ").append(port).append("\n");
		sb.append("\t\ttext: ").append(text).append("\n");
		sb.append("\t]");
		return sb.toString();
	}
}
