package unnamed;

/**
 * Listener with one method per outcome. Exactly which one is called, and how often, is up to the
 * caller.
 */
public interface Callback2
{

	void onComplete();

	void onError(Exception exception);

	void onCancel();
}
