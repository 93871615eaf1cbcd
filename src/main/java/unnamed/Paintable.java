/*
 * Contract for objects that paint at a given point and report their sizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Paintable {

    void paint(Graphics g, int x, int y);

    Dimension getPreferredSize();

    int getWidth();

    int getHeight();

}
