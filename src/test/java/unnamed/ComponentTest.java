package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of Component that every screen rests on, driven through its own methods and painted
 * with MicroEmulator's Graphics.
 */
public class ComponentTest {
	/**
	 * Plain 24-bit RGB values, matching pixel(), which drops alpha.
	 */
	private static final int WHITE = 0xFFFFFF, RED = 0xFF0000, GRAY = 0x808080, CYAN = 0x00FFFF;

	private StringBuffer log = new StringBuffer();

	/** Fills itself with its colour and logs the messages, keys and pointer events it gets. */
	class Probe extends Component {
		private final String name;
		private final int color;

		Probe(String name, int color) {
			this.name = name;
			this.color = color;
		}

		protected void paint(Graphics g) {
			g.setColor(color);
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		public void onMessage(int msg, Object param) {
			log.append(name).append(':').append(msg).append(' ');
		}

		public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
			log.append(name).append(":k").append(type).append(' ');
		}

		public void handlePointer(int type, int x, int y, int clickCount) {
			log.append(name).append(":p").append(type).append(type == 6 ? "/" + clickCount : "").append(' ');
		}
	}

	/** Logs the payload of each event. */
	class Events implements Listenable {
		public void onEvent(ObjectPair e) {
			log.append(e.getRight()).append(' ');
		}
	}

	@Before
	public void device() {
		// Fonts and images need the device.
		MidpHost.createImage(1, 1);
	}

	@Test
	public void layoutRunsOnResizeAndBeforeThePaintAfterAnInvalidate() {
		Image img = MidpHost.createImage(60, 30);
		Probe p = new Probe("p", RED);
		p.setBounds(0, 0, 50, 20);
		p.setBounds(5, 5, 50, 20); // moved only
		p.invalidate();
		// The one message so far came from the first setBounds, a resize. The move sent none, and
		// invalidate lays nothing out by itself.
		assertEquals("p:8 ", log.toString());
		p.paintAll(img.getGraphics());
		p.paintAll(img.getGraphics());
		// Only the first paint after the invalidate lays out; the second paints without it.
		assertEquals("p:8 p:8 ", log.toString());

		// ScrollPanel stacks its rows at its width less the bar, again on each resize; a row
		// that wraps grows when the width shrinks.
		ScrollPanel panel = new ScrollPanel();
		LabelItem a = new LabelItem("one");
		LabelItem b = new LabelItem("two words here and more");
		LabelItem c = new LabelItem("three");
		panel.addChild(a);
		panel.addChild(b);
		panel.addChild(c);
		panel.setBounds(0, 0, 200, 80);
		int line = a.getFont().getLineHeight();
		assertEquals(3, panel.getChildCount());
		assertSame(a, panel.getChild(0));
		// Rows are 197 wide: the panel's 200 less a 3-pixel bar. They are stacked at the font's
		// line height.
		assertEquals(new Rectangle(0, 0, 197, line), a.getFrame());
		assertEquals(new Rectangle(0, line, 197, line), b.getFrame());
		assertEquals(new Rectangle(0, 2 * line, 197, line), c.getFrame());
		panel.setBounds(0, 0, 60, 80);
		// 60 less the 3-pixel bar is 57.
		assertEquals(57, b.getWidth());
		assertTrue(b.getHeight() > line);
		// The row after the grown one is moved down to follow it directly.
		assertEquals(b.getY() + b.getHeight(), c.getY());
	}

	@Test
	public void focusMovesOverTheFocusableRowsAndBothSidesAreTold() {
		FocusListener spy = new FocusListener() {
			public void onPropertyChanged(Object o, String name) {
				log.append(((LabelItem) o).getText()).append(((Component) o).isFocused() ? "+ " : "- ");
			}
		};
		Component root = new Component();
		ScrollPanel page = new ScrollPanel();
		LabelItem a = new LabelItem("a");
		LabelItem c = new LabelItem("c");
		a.addListener(spy);
		c.addListener(spy);
		page.addChild(a);
		page.addChild(new Separator(2));
		page.addChild(c);
		root.addChild(page);
		root.setBounds(0, 0, 100, 100);
		page.setBounds(0, 0, 100, 100);

		page.requestFocus(); // goes on down to the first focusable row
		assertSame(page, root.getFocused());
		assertTrue(a.isFocused());
		root.dispatchKey(1, -2, 6, false); // DOWN passes over the separator
		assertTrue(c.isFocused());
		assertFalse(a.isFocused());
		root.dispatchKey(1, -1, 1, false); // UP
		assertTrue(a.isFocused());
		// There is no wrap: at the first focusable row focusPrevious fails and tells no one.
		assertFalse(page.focusPrevious());
		// Each move tells the row losing focus before the row gaining it.
		assertEquals("a+ a- c+ c- a+ ", log.toString());

		page.removeChild(a);
		// Removing the focused row clears the panel's focus and tells that row it lost focus.
		assertNull(page.getFocused());
		assertEquals("a+ a- c+ c- a+ a- ", log.toString());
		assertTrue(page.focusNext());
		assertTrue(c.isFocused());
	}

	@Test
	public void keysReachTheParentFirstThenOnlyTheFocusedChild() {
		Probe root = new Probe("root", RED);
		Button one = new Button("1");
		Button two = new Button("2");
		one.setActionCommand("one");
		two.setActionCommand("two");
		one.setFocusable(true);
		two.setFocusable(true);
		root.addChild(one);
		root.addChild(two);
		one.addListener(new Events());
		two.addListener(new Events());
		two.requestFocus();
		log.setLength(0);

		root.dispatchKey(1, -5, 8, false); // FIRE pressed and released
		root.dispatchKey(2, -5, 8, false);
		// Dispatch types are 1 press and 2 release. The parent logs both itself. The focused
		// button fires its action command on release, and the unfocused one gets nothing.
		assertEquals("root:k1 root:k2 two ", log.toString());
		root.setEnabled(false);
		// A disabled parent neither handles the key nor passes it down.
		root.dispatchKey(2, -5, 8, false);
		assertEquals("root:k1 root:k2 two ", log.toString());

		// A one-column ListView: DOWN selects the next entry, FIRE on it fires that entry.
		ListView list = new ListView(null, 0x10);
		MenuEntry x = new MenuEntry(-1, "x", "X");
		MenuEntry y = new MenuEntry(-1, "y", "Y");
		list.addItem(x);
		list.addItem(y);
		list.setBounds(0, 0, 80, 60);
		final Vector fired = new Vector();
		list.addListener(new Listenable() {
			public void onEvent(ObjectPair e) {
				fired.addElement(e.getRight());
			}
		});
		list.selectItem(0);
		list.dispatchKey(1, -2, 6, false);
		assertEquals(1, list.getSelectedIndex());
		list.dispatchKey(2, -5, 8, false);
		assertEquals(1, fired.size());
		// The payload of a ListView event is the MenuEntry itself.
		assertSame(y, fired.elementAt(0));
	}

	@Test
	public void aPressGoesToTheTopmostChildUnderItAndAStillReleaseClicks() {
		Component root = new Component();
		root.setBounds(0, 0, 100, 100);
		Probe under = new Probe("under", RED);
		Probe over = new Probe("over", GRAY);
		root.addChild(under);
		root.addChild(over);
		under.setBounds(0, 0, 50, 50);
		over.setBounds(25, 25, 50, 50);
		log.setLength(0);
		Placement p = new Placement(null);

		// Pointer types are 4 press and 5 release; a click comes as 6. The last-added child is hit
		// first, and p holds coordinates relative to the target: 30 - 25 = 5.
		root.dispatchPointer(4, 30, 30, 0, p);
		assertSame(over, p.target);
		assertEquals(5, p.x);
		assertEquals(5, p.y);
		over.dispatchPointer(5, 6, 6, 1000, null); // released in place: a click
		root.dispatchPointer(4, 30, 30, 0, p);
		over.dispatchPointer(5, 5, 5, 1300, null); // within 500 ms: the second click
		root.dispatchPointer(4, 30, 30, 0, p);
		over.dispatchPointer(5, 20, 5, 3000, null); // moved away: no click
		// Each click follows its release and carries the count. A release 14 pixels from the press
		// gives no click.
		assertEquals("over:p4 over:p5 over:p6/1 over:p4 over:p5 over:p6/2 over:p4 over:p5 ", log.toString());
		over.setVisible(false);
		// Hidden children are not hit. under sits at the origin, so x stays 30.
		root.dispatchPointer(4, 30, 30, 0, p);
		assertSame(under, p.target);
		assertEquals(30, p.x);

		// On a ScrollPanel the panel takes the pointer over from the row: a drag scrolls the
		// rows and is no click; a tap clicks the row under it.
		ScrollPanel panel = new ScrollPanel();
		LabelItem[] rows = new LabelItem[6];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new LabelItem("row" + i);
			rows[i].addListener(new Events());
			panel.addChild(rows[i]);
		}
		int line = rows[0].getFont().getLineHeight();
		// Two lines tall for six rows, so the rows can scroll.
		panel.setBounds(0, 0, 100, 2 * line);
		log.setLength(0);
		panel.dispatchPointer(4, 10, 2, 0, p);
		assertSame(panel, p.target);
		// The press focuses the row under it, but the panel keeps the pointer.
		assertTrue(rows[0].isFocused());
		panel.dispatchPointer(7, 10, -18, 0, null);
		panel.dispatchPointer(5, 10, -18, 1000, null);
		// A drag from y 2 to -18 moves every row up by 20.
		assertEquals(-20, rows[0].getY());
		assertEquals(2 * line - 20, rows[2].getY());
		assertEquals("", log.toString());
		panel.dispatchPointer(4, 10, 2 * line - 18, 0, p);
		// After the 20-pixel scroll, a press at 2*line - 18 lands 2 pixels into row 2. Releasing
		// where it was pressed clicks that row.
		panel.dispatchPointer(5, p.x, p.y, 5000, null);
		assertTrue(rows[2].isFocused());
		assertEquals("null ", log.toString()); // LabelItem's click event carries no payload
	}

	@Test
	public void aRightToLeftParentMirrorsWhereItsChildrenAreShownAndHit() {
		Image img = MidpHost.createImage(100, 20);
		Component root = new Component();
		root.setBounds(0, 0, 100, 20);
		Probe child = new Probe("c", RED);
		root.addChild(child);
		child.setBounds(10, 0, 30, 20);
		// 1 is right-to-left. Children without a direction of their own follow the parent.
		root.setDirection(1);
		assertTrue(child.isRightToLeft());
		assertEquals(1, child.getDirection());
		root.paintAll(img.getGraphics());
		assertEquals(WHITE, pixel(img, 15, 5));
		// A child at x 10, width 30, in a parent 100 wide shows at 100 - 10 - 30 = 60, up to 90.
		assertEquals(RED, pixel(img, 65, 5));
		Placement p = new Placement(null);
		root.dispatchPointer(4, 65, 5, 0, p);
		assertSame(child, p.target);
		// The hit is reported in the child's own coordinates: 65 - 60 = 5.
		assertEquals(5, p.x);
		child.setDirection(0);
		// A child's own direction overrides the one it inherits.
		assertFalse(child.isRightToLeft());

		// A LabelItem's text sits at the leading edge: left, or right when right-to-left.
		LabelItem label = new LabelItem("abc");
		label.setBounds(0, 0, 100, 20);
		Image ltr = MidpHost.createImage(100, 20);
		label.paintAll(ltr.getGraphics());
		assertTrue(inked(ltr, 0, 30));
		assertFalse(inked(ltr, 70, 100));
		label.setDirection(1);
		Image rtl = MidpHost.createImage(100, 20);
		label.paintAll(rtl.getGraphics());
		assertFalse(inked(rtl, 0, 30));
		assertTrue(inked(rtl, 70, 100));
		// so does a TextLabel's, inside its border
		TextLabel text = new TextLabel("abc");
		text.setBorder(new Padding(0, 20, 0, 0));
		text.setBounds(0, 0, 100, 20);
		text.setDirection(1);
		rtl = MidpHost.createImage(100, 20);
		text.paintAll(rtl.getGraphics());
		assertFalse(inked(rtl, 0, 70));
		assertTrue(inked(rtl, 70, 100));
	}

	@Test
	public void paintGoesBackgroundBorderSelfThenChildrenInOrderWithinTheParent() {
		Image img = MidpHost.createImage(120, 120);
		Component root = new Component() {
			protected void paint(Graphics g) {
				g.fillRect(40, 0, 20, 100); // in the foreground colour, black
			}
		};
		root.setBounds(0, 0, 100, 100);
		root.setBackgroundColor(0xFF0000FF);
		root.setBorder(new BorderedBox(0xFF00FF00));
		Component[] kids = { new Probe("1", RED), new Probe("2", GRAY), new Probe("3", WHITE), new Probe("4", CYAN) };
		for (int i = 0; i < kids.length; i++) {
			root.addChild(kids[i]);
		}
		kids[0].setBounds(10, 10, 40, 40);
		kids[1].setBounds(30, 30, 40, 40);
		kids[2].setBounds(0, 0, 100, 100);
		kids[2].setVisible(false);
		kids[3].setBounds(90, 90, 30, 30);
		root.paintAll(img.getGraphics());

		// Order of the checks: the border at the corner, the background inside it, the root's own
		// fill over the background, then child 1.
		assertEquals(0x00FF00, pixel(img, 0, 0));
		assertEquals(0x0000FF, pixel(img, 5, 5));
		assertEquals(0x000000, pixel(img, 45, 5));
		assertEquals(RED, pixel(img, 15, 15));
		assertEquals(GRAY, pixel(img, 35, 35));
		// Child 2 was added later, so it covers child 1 where they overlap.
		assertEquals(GRAY, pixel(img, 45, 45));
		assertEquals(CYAN, pixel(img, 95, 95));
		// kids[2] covers the whole root but is hidden and paints nothing. kids[3] is clipped to
		// the root's 100x100, so a point beyond that stays white.
		assertEquals(WHITE, pixel(img, 105, 105));

		// A Button centres its text.
		Image b = MidpHost.createImage(60, 20);
		Button button = new Button("W");
		button.setBounds(0, 0, 60, 20);
		button.paintAll(b.getGraphics());
		// A "W" centred in 60 pixels falls within x 20..39.
		assertTrue(inked(b, 20, 40));
		assertFalse(inked(b, 0, 20));
		assertFalse(inked(b, 40, 60));
		// The text painter takes Graphics' anchors: HCENTER centres the text on x.
		b = MidpHost.createImage(60, 20);
		new TextRenderer().drawText(b.getGraphics(), "W", 30, 0, false, Graphics.TOP | Graphics.HCENTER);
		// With HCENTER, ink lies on both sides of x 30.
		assertTrue(inked(b, 20, 30));
		assertTrue(inked(b, 30, 40));
	}

	@Test
	public void aGridListTakesArrowsWhenEmptyAndLaysOutInsideItsBorder() {
		ListView grid = new ListView(); // a grid of 75-pixel cells
		// Arrow keys on an empty grid must not fail.
		grid.dispatchKey(1, -2, 6, false); // DOWN and UP on no items select nothing
		grid.dispatchKey(1, -1, 1, false);
		MenuEntry[] e = { new MenuEntry(-1, "a", "A"), new MenuEntry(-1, "b c d e f g h i j k l m n o p q r s t u v w x y z", "B"),
				new MenuEntry(-1, "c", "C") };
		for (int i = 0; i < e.length; i++) {
			grid.addItem(e[i]);
		}
		grid.setBorder(new Padding(5, 7, 5, 7));
		// 164 = 7 + 75 + 75 + 7, so the second column starts at 7 + 75 = 82.
		grid.setBounds(0, 0, 164, 40); // two columns
		// rows start at the top inset, the second below the taller item of the first
		assertEquals(new Rectangle(82, 5, 75, e[1].component.getHeight()), e[1].component.getFrame());
		assertTrue(e[1].component.getHeight() > e[0].component.getHeight());
		assertEquals(e[1].component.getPreferredHeight(75), e[1].component.getHeight()); // its lines in its cell
		assertEquals(new Rectangle(7, 5 + e[1].component.getHeight(), 75, e[2].component.getHeight()), e[2].component.getFrame());
		// the bar stands at the right inset
		Component bar = grid.getChild(0);
		assertEquals(164 - 7, bar.getX() + bar.getWidth());
	}

	@Test
	public void aSeparatorAndTheStageDrawInsideTheirBorders() {
		// a vertical line down the middle of the client area, right of a 2-pixel inset: x 7
		Image img = MidpHost.createImage(12, 11);
		Separator line = new Separator(1);
		line.setBorder(new Padding(0, 2, 0, 0));
		line.setBounds(0, 0, 12, 11);
		line.paintAll(img.getGraphics());
		// The client area spans x 2..11, 10 wide, and its middle is x 2 + 10 / 2 = 7.
		assertFalse(pixel(img, 7, 5) == WHITE);
		assertEquals(WHITE, pixel(img, 5, 5));

		// the stage's frame at the client's corner; a client with no width draws nothing
		img = MidpHost.createImage(20, 20);
		StageView view = new StageView(new BorderedBox(0xFFFF0000));
		view.setBorder(new Padding(3));
		view.setBounds(0, 0, 20, 20);
		view.paintAll(img.getGraphics());
		// Padding(3) puts the frame's corner at (3, 3), and the frame's inside stays unpainted.
		assertEquals(RED, pixel(img, 3, 3));
		assertEquals(WHITE, pixel(img, 6, 6));
		view.setBounds(0, 0, 6, 20);
	}

	private static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// getRGB returns ARGB, so alpha is masked off and colours compare as RGB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Whether any pixel in columns from..to-1 is not white. */
	private static boolean inked(Image img, int from, int to) {
		for (int x = from; x < to; x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (pixel(img, x, y) != WHITE) {
					return true;
				}
			}
		}
		return false;
	}
}
