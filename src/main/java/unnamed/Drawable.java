/*
 * Style contract: insets, inner area of a rectangle, painting a box, background color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
    public Insets getInsets();
    
    public Rectangle layoutIn(Rectangle rect);
    
    public void draw(Graphics g, int x, int y, int width, int height);
    
    public int getBackgroundColor();
}
