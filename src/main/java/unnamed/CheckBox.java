package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

/**
 * A button that keeps a checked state. Boxes of one group exclude each other: checking one
 * unchecks the others, and a checked member stays checked when clicked again. Every change fires
 * an event whose left is the box and whose right is the new state.
 */
public class CheckBox extends Button {
	private boolean checked;
	private final ObserverList group;

	public CheckBox(String label, boolean checked, ObserverList group) {
		this(label, checked, group, 0);
	}

	/**
	 * The style does not change how the box looks.
	 */
	public CheckBox(String label, boolean checked, ObserverList group, int style) {
		super(label);
		this.checked = checked;
		this.group = group;
		setFocusable(true);
		if (group != null) {
			// Joining the group lets checking this box uncheck the other members.
			group.add(this);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		// Setting the current state again does nothing and fires no event, which also ends the
		// unchecking recursion.
		if (this.checked != checked) {
			this.checked = checked;
			repaint();
			if (checked && group != null) {
				for (Enumeration e = group.getBoxes(); e.hasMoreElements();) {
					CheckBox other = (CheckBox) e.nextElement();
					if (other != this) {
						// Each other box fires its own false event before this one fires true.
						other.setChecked(false);
					}
				}
			}
			fireEvent(new ObjectPair(this, new Boolean(checked)));
		}
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Room for the box on both sides keeps the centred content clear of it.
		return new Dimension(size.getWidth() + 2 * getFont().getLineHeight(), size.getHeight());
	}

	public void paint(Graphics g) {
		super.paint(g);
		Rectangle area = getBounds();
		// The box is a square: the line height capped at the component height, minus 2. A 16-pixel
		// line in a 20-pixel box gives a 14-pixel square with a 10-pixel fill.
		int side = Math.min(getFont().getLineHeight(), area.getHeight()) - 2;
		// The box sits at the left edge, or at the right edge when right to left, one pixel in.
		int x = isRightToLeft() ? area.getX() + area.getWidth() - side - 1 : area.getX() + 1;
		int y = area.getY() + ((area.getHeight() - side) >> 1);
		g.setColor(getForegroundColor());
		g.setStrokeStyle(Graphics.SOLID);
		g.drawRect(x, y, side - 1, side - 1);
		if (checked) {
			g.fillRect(x + 2, y + 2, side - 4, side - 4);
		}
	}

	/**
	 * The button's action (a click, or FIRE released while focused) toggles the box; a checked
	 * member of a group stays checked.
	 */
	public void fireAction(String command) {
		// Clicking the checked member of a group leaves it checked, so clicks alone never leave a
		// group with none checked.
		if (group == null || !checked) {
			setChecked(!checked);
		}
	}
}
