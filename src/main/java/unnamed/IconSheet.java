package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A sheet of icons of one size, each drawn by its index at a point, the second form at an anchor
 * as in Graphics.drawImage. The width and the height are an icon's.
 */
public interface IconSheet {

  public void paint(Graphics graphics, int index, int x, int y);

  /**
   * anchor takes Graphics constants such as TOP | LEFT.
   */
  public void paint(Graphics graphics, int index, int x, int y, int anchor);
  
  public int getWidth();

  public int getHeight();
}
