package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that can draw itself at a position, either at its own size or scaled to a box.
 */
public interface Paintable2 {

  public void paint(Graphics graphics, int x, int y, int s);

  public void paintScaled(Graphics graphics, int x, int y, int w, int h);
  
  public int getWidth();

  public int getHeight();
}
