package unnamed;

public interface InputListener {
    boolean handleKey(int type, int keyCode, boolean raw);
    /**
     * p gives the component and position involved in the pointer event.
     */
    boolean handlePointer(int type, int x, int y, long time, Placement p);
}
