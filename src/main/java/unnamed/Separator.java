/*
 * Draws one line through the middle of its bounds in the foreground color and the given stroke
 * style. Orientation 1 gives a vertical line, and any other value a horizontal one. The
 * constructor turns focus off, and the preferred size is 3 by 3 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Separator extends Component {

	private int orientation;
	private int strokeStyle;

	public Separator(int orientation,int strokeStyle) {
		setFocusable(false);
		this.orientation=orientation;
		this.strokeStyle=strokeStyle;
	}

	public Separator(int orientation) {
		this(orientation,Graphics.SOLID);
	}

	public void setOrientation(int orientation) {
		// Repaints only when the orientation changes.
		if (this.orientation==orientation) return;
		this.orientation=orientation;
		repaint();
	}

	public int getOrientation() {
		return orientation;
	}

	protected void paint(Graphics g) {
		int oldColor=g.getColor();
		Rectangle bounds=getBounds();
		g.setColor(getForegroundColor());
		g.setStrokeStyle(strokeStyle);
		if (orientation==1)
		g.drawLine(bounds.getX()+bounds.getWidth()/2,bounds.getY(),bounds.getX()+bounds.getWidth()/2,bounds.getY()+bounds.getHeight());
		else
		g.drawLine(bounds.getX(),bounds.getY()+bounds.getHeight()/2,bounds.getX()+bounds.getWidth(),bounds.getY()+bounds.getHeight()/2);
		g.setColor(oldColor);
	}

	public int getPreferredHeight(int width) {
		return 3;
	}

	public Dimension getPreferredSize() {
		return new Dimension(3,3);
	}

}
