package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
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
			group.addListener(this);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			repaint();
			if (checked && group != null) {
				for (Enumeration e = group.getListeners(); e.hasMoreElements();) {
					CheckBox other = (CheckBox) e.nextElement();
					if (other != this) {
						other.setChecked(false);
					}
				}
			}
			fireEvent(new ObjectPair(this, new Boolean(checked)));
		}
	}

	private void toggle() {
		if (group == null || !checked) {
			setChecked(!checked);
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
		int side = Math.min(getFont().getLineHeight(), area.getHeight()) - 2;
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
	 * A click toggles; the other pointer events press and release as on a button.
	 */
	public void handlePointer(int type, int x, int y, int clickCount) {
		if (type == 6) {
			toggle();
		} else {
			super.handlePointer(type, x, y, clickCount);
		}
	}

	/**
	 * FIRE released while focused toggles.
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		if (type == 2 && gameAction == Canvas.FIRE && isFocused()) {
			setPressed(false);
			toggle();
		} else {
			super.handleKey(type, keyCode, gameAction, raw);
		}
	}
}
