package unnamed;

public interface InputListener {
    boolean handleKey(int type, int keyCode, boolean longPress);
    /**
     * The obstacle gives the component and position involved in the pointer event.
     */
    boolean handlePointer(int type, int x, int y, long time, Placement obstacle);
}
