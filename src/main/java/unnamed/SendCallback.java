/*
 * Receives the outcome of a send: sent, failed with an exception, or aborted.
 */
package unnamed;

public interface SendCallback
{

	void onSent();

	void onFailed(Exception exception);

	void onAbort();
}
