package unnamed;

/**
 * Receives the keys a component emits (Component.emitKey).
 */
public interface KeyListener extends ComponentListener {
	void onKey(Object source, int type, int keyCode);
}
