package unnamed;

/**
 * Receives the keys a component emits (Component.emitKey).
 */
public interface CellCallback extends ComponentListener {
	void onCellChanged(Object source, int type, int keyCode);
}
