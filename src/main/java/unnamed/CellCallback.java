package unnamed;

/**
 * Receives the keys a component emits (Component.emitKey).
 */
public interface CellCallback extends Focusable {
	/**
	 * Called once per emitted key for each registered callback; source is the emitting component.
	 */
	void onKey(Object source, int type, int keyCode);
}
