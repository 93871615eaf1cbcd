package unnamed;

/**
 * Reports each stage of a sent NetMessage's outcome.
 */
public interface NetMessageListener {
	/**
	 * Notified when a message has been sent.
	 * @param msg The message to be sent.
	 */
	void onSent(NetMessage msg);

	/**
	 * Notified when a message has encountered an error.
	 * @param msg The message to be sent.
	 */
	void onError(NetMessage msg, Throwable error);
	
	/**
	 * Notified when sending a message is denied (SecurityException).
	 * @param msg The message to be sent.
	 */
	void onDenied(NetMessage msg);
	
	/**
	 * Notified when a message has been received on a port added with PortManager.addPort.
	 * @param msg The message received.
	 */
	void onReceived(NetMessage msg);
}
