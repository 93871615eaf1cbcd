/*
 * Pairs a target component with a position for a pointer event; place sets all three fields
 * together.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class Placement {

    // a component and its location
    public Component target;
    public int x;
    public int y;

    private final Canvas host;

    public Placement(Canvas host) {
        this.host = host;
    }

    public void place(Component target, int x, int y) {
        this.target = target;
        this.x = x;
        this.y = y;
    }

    /**
     * Each coordinate becomes the shift minus itself: (30, 20) shifted by (100, 50) gives (70,
     * 30).
     */
    public void shift(int xShift, int yShift) {
        x = xShift - x;
        y = yShift - y;
    }
}
