package unnamed;

/**
 * Prints an error with its tag and level, and the stack trace when there is one.
 */
class ErrorLogger {

	static void logError(String tag, int level, String message, Throwable t) {
		// Writes to standard output, e.g. "net [2] timeout".
		System.out.println(tag + " [" + level + "] " + message);
		if (t != null) {
			t.printStackTrace();
		}
	}
}
