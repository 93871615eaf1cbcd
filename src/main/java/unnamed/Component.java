package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every widget. A component has a frame in its parent's coordinates, children painted over
 * it, at most one focused child, listeners and a style. Layout always works left to right: a child
 * of a right-to-left parent is displayed and hit-tested at parentWidth - x - width.
 * <p>
 * Messages given to onMessage: 8 layout, 9 shown, 10 hidden, 11 focus gained, 12 focus lost, 13
 * child added, 14 child removed (the parameter is the child).
 */
public class Component {
	/**
	 * Held while a layout runs, while a tree paints and while children change: actions run on
	 * threads of their own (links, timers) while the host's thread paints.
	 */
	static final Object TREE = new Object();

	/**
	 * Created on first use and shared by every tree without its own painter.
	 */
	private static TextPainter defaultFont;

	private Component parent;
	private Vector children = new Vector();
	private Component focused;
	private Vector listeners = new Vector();

	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * Never null, because setBorder maps null to Padding.ZERO.
	 */
	private Drawable border = Padding.ZERO;
	private TextPainter font;
	private int direction = -1;
	/**
	 * Foreground defaults to opaque black. Background 0 has alpha 0 and is not filled.
	 */
	private int foregroundColor = 0xFF000000;
	private int backgroundColor;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean focusable = true;
	private boolean dirty;
	private boolean layoutPending;
	private int updateCount;
	private Object value;

	private int pressX;
	private int pressY;
	private int clickCount;
	private long lastClickTime;

	public Component() {
		// Runs in the base constructor, so an override sees its own subclass's fields still at
		// their defaults.
		applyStyle(getSettings());
	}

	// -- tree

	public Component getParent() {
		return parent;
	}

	public void addChild(Component c) {
		if (c.parent != null) {
			c.parent.removeChild(c);
		}
		insertChild(c, children.size());
	}

	public void insertChild(Component c, int index) {
		synchronized (TREE) {
			// Moving a child within the same parent removes it first, so index counts positions
			// without it.
			if (c.parent != null) {
				c.parent.removeChild(c);
			}
			children.insertElementAt(c, index);
			c.parent = this;
			// Message 13 is sent after the child is in place and linked to this parent.
			onMessage(13, c);
			invalidate();
		}
	}

	public boolean removeChild(Component c) {
		synchronized (TREE) {
			if (!children.removeElement(c)) {
				return false;
			}
			// Removing the focused child also drops the focus, and the child gets message 12.
			c.parent = null;
			if (focused == c) {
				focused = null;
				c.focusChanged(false);
			}
			onMessage(14, c);
			invalidate();
			return true;
		}
	}

	public void removeAll() {
		while (!children.isEmpty()) {
			// Taking children from the end avoids shifting the rest.
			removeChild((Component) children.lastElement());
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Component getChild(int i) {
		return (Component) children.elementAt(i);
	}

	public int indexOfChild(Component c) {
		return children.indexOf(c);
	}

	public Enumeration getChildren() {
		return children.elements();
	}

	// -- geometry

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	/**
	 * The frame in the parent's (left-to-right) coordinates.
	 */
	public Rectangle getFrame() {
		return new Rectangle(x, y, width, height);
	}

	/**
	 * The client area inside the border, in this component's own coordinates.
	 */
	public Rectangle getBounds() {
		return getBorder().layoutIn(new Rectangle(0, 0, width, height));
	}

	public Insets getInsets() {
		return getBorder().getInsets();
	}

	/**
	 * Lays out at once (message 8) when the size changed or a layout is pending.
	 */
	public void setBounds(int x, int y, int w, int h) {
		// Compared before the fields change; a move alone does not lay out.
		boolean resized = w != width || h != height;
		// Repainting both the old and new frames clears the area where the component was.
		repaintFrame();
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		repaintFrame();
		if (resized || layoutPending) {
			layout();
		}
	}

	public void setPosition(int x, int y) {
		repaintFrame();
		this.x = x;
		this.y = y;
		repaintFrame();
	}

	public void setSize(Dimension d) {
		setBounds(x, y, d.getWidth(), d.getHeight());
	}

	public Dimension getPreferredSize() {
		Insets i = getInsets();
		return new Dimension(i.left + i.right, i.top + i.bottom);
	}

	/**
	 * Ignores width by default; components whose height depends on width override it.
	 */
	public int getPreferredHeight(int width) {
		return getPreferredSize().getHeight();
	}

	/**
	 * x of a child as displayed here, mirrored when this is right-to-left.
	 */
	private int displayX(Component c) {
		// Mirrored: in a 100-wide parent, a child 30 wide at x 10 is displayed at 60.
		return isRightToLeft() ? width - c.x - c.width : c.x;
	}

	// -- layout and paint

	/**
	 * Marks a layout pending; it runs before the next paint or resize. A call from the layout
	 * handler itself is taken by the layout that is running.
	 */
	public void invalidate() {
		// Only this component's flag is set; the parent is not invalidated.
		layoutPending = true;
		repaint();
	}

	private void layout() {
		synchronized (TREE) {
			onMessage(8, null);
			layoutPending = false;
		}
	}

	/**
	 * Applies pending styles and lays out the whole subtree again.
	 */
	public void refresh() {
		applyStyles();
		invalidateAll();
		repaint();
	}

	private void invalidateAll() {
		// There is no repaint here; callers repaint after marking.
		layoutPending = true;
		for (int i = 0; i < children.size(); i++) {
			((Component) children.elementAt(i)).invalidateAll();
		}
	}

	public void beginUpdate() {
		// Calls nest. Repaints from this component are dropped until the count is back at 0, and
		// then one layout is queued.
		updateCount++;
	}

	public void endUpdate() {
		if (--updateCount == 0) {
			invalidate();
		}
	}

	public void repaint() {
		repaintRegion(0, 0, width, height);
	}

	public void repaintRegion(int x, int y, int w, int h) {
		// The region climbs the tree in each parent's displayed coordinates; a hidden or updating
		// component on the way stops it.
		if (parent != null && visible && updateCount == 0) {
			parent.repaintRegion(parent.displayX(this) + x, this.y + y, w, h);
		}
	}

	private void repaintFrame() {
		if (parent != null) {
			// There is no visibility check, so hiding a component still repaints the area it
			// covered.
			parent.repaintRegion(parent.displayX(this), y, width, height);
		}
	}

	protected void paint(Graphics g) {
	}

	/**
	 * Paints background, border, this component and then its visible children, each translated
	 * to its displayed position. The Graphics is at this component's origin.
	 */
	public void paintAll(Graphics g) {
		synchronized (TREE) {
			// Hidden or empty components paint nothing, and neither do their children.
			if (!visible || width <= 0 || height <= 0) {
				return;
			}
			// A pending layout runs first, so children are painted at their new frames.
			if (layoutPending) {
				layout();
			}
			// The caller's clip is saved and put back after the children.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			// clipRect intersects, so a child never paints outside this component or its
			// ancestors.
			g.clipRect(0, 0, width, height);
			// Only colours with a nonzero alpha byte are filled.
			if ((backgroundColor & 0xFF000000) != 0) {
				g.setColor(backgroundColor);
				g.fillRect(0, 0, width, height);
			}
			getBorder().draw(g, 0, 0, width, height);
			g.setColor(foregroundColor);
			paint(g);
			// Children paint in list order, so later children lie on top. dispatchPointer
			// hit-tests from the end for the same reason.
			for (int i = 0; i < children.size(); i++) {
				Component c = (Component) children.elementAt(i);
				if (c.visible) {
					int dx = displayX(c);
					g.translate(dx, c.y);
					c.paintAll(g);
					g.translate(-dx, -c.y);
				}
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	// -- style

	public SettingsRegistry getSettings() {
		return SettingsRegistry.getInstance();
	}

	public void applyStyle(SettingsRegistry r) {
	}

	/**
	 * Restyles every component of the subtree whose dirty flag is set.
	 */
	public void applyStyles() {
		if (dirty) {
			// Restyling happens here only for components marked dirty, and the flag is cleared
			// afterwards.
			applyStyle(getSettings());
			dirty = false;
		}
		for (int i = 0; i < children.size(); i++) {
			((Component) children.elementAt(i)).applyStyles();
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public Drawable getBorder() {
		return border;
	}

	public void setBorder(Drawable border) {
		this.border = border == null ? Padding.ZERO : border;
		invalidate();
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		repaint();
	}

	/**
	 * Own painter, else the parent's, else one shared TextRenderer.
	 */
	public TextPainter getFont() {
		if (font != null) {
			return font;
		}
		if (parent != null) {
			return parent.getFont();
		}
		if (defaultFont == null) {
			defaultFont = new TextRenderer();
		}
		return defaultFont;
	}

	public void setFont(TextPainter font) {
		this.font = font;
		invalidate();
	}

	/**
	 * @param d -1 inherit, 0 left to right, 1 right to left
	 */
	public void setDirection(int d) {
		direction = d;
		invalidateAll();
		repaint();
	}

	/**
	 * The effective direction: 1 right to left, else 0.
	 */
	public int getDirection() {
		return isRightToLeft() ? 1 : 0;
	}

	public boolean isRightToLeft() {
		// Direction -1 inherits, and a root left at -1 is left to right.
		return direction == 1 || (direction < 0 && parent != null && parent.isRightToLeft());
	}

	// -- state

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			// Messages 9 and 10 are sent only on a real change.
			repaintFrame();
			onMessage(v ? 9 : 10, null);
		}
	}

	public boolean isShown() {
		return visible && parent != null && parent.isShown();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		repaint();
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	// -- focus

	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * Focused while the parent's focused child and the parent is focused, up to the root.
	 */
	public boolean isFocused() {
		// The root's focused child counts as focused; the root itself never does.
		return parent != null && parent.focused == this && (parent.parent == null || parent.isFocused());
	}

	public Component getFocused() {
		return focused;
	}

	/**
	 * Makes this the focused child of its parent, and so on up to the root. If this then has no
	 * focused child, focus goes down to the first visible focusable child, recursively.
	 */
	public void requestFocus() {
		// Only focusability is checked here, not visibility.
		if (!isFocusable()) {
			return;
		}
		for (Component c = this; c.parent != null; c = c.parent) {
			Component p = c.parent;
			if (p.focused != c) {
				Component old = p.focused;
				// The old child is detached before its message 12, so it already reads as
				// unfocused while handling it.
				p.focused = null;
				if (old != null) {
					old.focusChanged(false);
				}
				p.focused = c;
				c.focusChanged(true);
			}
		}
		// Then descends to the first visible focusable child at each level, until one already has
		// a focused child or none qualifies.
		for (Component c = this; c.focused == null;) {
			Component next = c.nextFocusable(-1, 1);
			if (next == null) {
				break;
			}
			c.focused = next;
			next.focusChanged(true);
			c = next;
		}
	}

	public void clearFocus() {
		Component c = focused;
		if (c != null) {
			focused = null;
			c.focusChanged(false);
			// Clears the whole focused chain below as well.
			c.clearFocus();
		}
	}

	public boolean focusNext() {
		return moveFocus(1);
	}

	public boolean focusPrevious() {
		return moveFocus(-1);
	}

	private boolean moveFocus(int step) {
		// Without a focused child, the search starts just outside the list: before the first going
		// forward, after the last going back.
		int from = focused == null ? (step > 0 ? -1 : children.size()) : children.indexOf(focused);
		Component c = nextFocusable(from, step);
		if (c == null) {
			return false;
		}
		c.requestFocus();
		return true;
	}

	/**
	 * The first visible focusable child after index from in the direction of step, or null.
	 */
	private Component nextFocusable(int from, int step) {
		// There is no wrap-around, so at either end focusNext and focusPrevious return false.
		for (int i = from + step; i >= 0 && i < children.size(); i += step) {
			Component c = (Component) children.elementAt(i);
			if (c.isVisible() && c.isFocusable()) {
				return c;
			}
		}
		return null;
	}

	private void focusChanged(boolean gained) {
		onMessage(gained ? 11 : 12, null);
		firePropertyChanged("Focused");
		repaint();
	}

	// -- listeners and events

	/**
	 * Registers a Listenable (events), FocusListener (property changes) or CellCallback (keys).
	 */
	public void addListener(Focusable l) {
		// A listener is added once, and an object implementing several kinds gets each kind of
		// call.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void removeListener(Focusable l) {
		listeners.removeElement(l);
	}

	public void fireEvent(ObjectPair e) {
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof Listenable) {
				((Listenable) l).onEvent(e);
			}
		}
	}

	public void fireAction(String command) {
		// The event's right is the command, which may be null.
		fireEvent(new ObjectPair(this, command));
	}

	public void fireAction() {
		fireAction(null);
	}

	public void firePropertyChanged(String name) {
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof FocusListener) {
				((FocusListener) l).onPropertyChanged(this, name);
			}
		}
	}

	public void emitKey(int type, int keyCode) {
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof CellCallback) {
				((CellCallback) l).onKey(this, type, keyCode);
			}
		}
	}

	// -- input and messages

	public void onMessage(int msg, Object param) {
	}

	/**
	 * Gives the message to this component and then to all its descendants.
	 */
	public void dispatchMessage(int msg, Object param) {
		// Pre-order: a parent handles the message before its children.
		onMessage(msg, param);
		for (int i = 0; i < children.size(); i++) {
			((Component) children.elementAt(i)).dispatchMessage(msg, param);
		}
	}

	/**
	 * @param type 1 press, 2 release, 3 repeat
	 * @param gameAction 1 up, 2 left, 5 right, 6 down, 8 fire
	 * @param raw true for keys from the on-screen keyboard
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
	}

	/**
	 * Whether the focused descendant consumes the key.
	 */
	public boolean handlesKey(int keyCode, int gameAction) {
		return focused != null && focused.isVisible() && focused.handlesKey(keyCode, gameAction);
	}

	/**
	 * This component handles the key first, then its focused child.
	 */
	public void dispatchKey(int type, int keyCode, int gameAction, boolean raw) {
		// A hidden or disabled component stops the key for its whole focused chain.
		if (!isVisible() || !isEnabled()) {
			return;
		}
		// The parent sees the key first but cannot keep it from the focused child.
		handleKey(type, keyCode, gameAction, raw);
		if (focused != null) {
			focused.dispatchKey(type, keyCode, gameAction, raw);
		}
	}

	/**
	 * @param type 4 press, 5 release, 6 click (the last argument is the click count), 7 drag;
	 *            coordinates are local
	 */
	public void handlePointer(int type, int x, int y, int clickCount) {
	}

	/**
	 * A press goes to the topmost visible enabled child under the point, else this component
	 * takes it and places itself as the target. Later events come to the target directly; a
	 * release near the press point is followed by a click.
	 */
	public void dispatchPointer(int type, int x, int y, long time, Placement p) {
		if (type == 4) {
			// Checks the last child first, matching paint order, so the topmost child takes the
			// press.
			for (int i = children.size() - 1; i >= 0; i--) {
				Component c = (Component) children.elementAt(i);
				int cx = displayX(c);
				// Hit-tested at the displayed x, so right-to-left parents find mirrored children.
				if (c.isVisible() && c.isEnabled() && x >= cx && x < cx + c.width && y >= c.y && y < c.y + c.height) {
					c.dispatchPointer(type, x - cx, y - c.y, time, p);
					return;
				}
			}
			pressX = x;
			pressY = y;
			// The placement is told this component is the target, with the local press point kept
			// for the click test.
			p.place(this, x, y);
			handlePointer(4, x, y, 0);
		} else {
			handlePointer(type, x, y, 0);
			// A click needs the release inside this component and less than 7 pixels from the
			// press on each axis: a press at (10,10) and release at (15,12) is a click.
			if (type == 5 && x >= 0 && x < width && y >= 0 && y < height
					&& Math.abs(pressX - x) < 7 && Math.abs(pressY - y) < 7) {
				// Clicks at most 500 time units apart raise the count; otherwise it restarts at 1.
				clickCount = time - lastClickTime <= 500 ? clickCount + 1 : 1;
				lastClickTime = time;
				handlePointer(6, x, y, clickCount);
			}
		}
	}
}
