package unnamed;

/**
 * Reports each stage of a sent NetMessage's outcome.
 */
public interface MessageListener3 {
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
	void onDelivered(NetMessage msg);
	
	/**
	 * Notified when a message has been sent but delivery is known to have failed.
	 * @param msg The message to be sent.
	 */
	void onFailed(NetMessage msg);
}
