package unnamed;

/**
 * Unchecked wrapper of a failure; the message is the cause's toString().
 */
public class AppException extends RuntimeException {

	public AppException(Throwable cause) {
		// Only the cause's text is kept, not the cause object or its stack trace.
		super(cause.toString());
	}
}
