package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

import org.junit.Before;
import org.junit.Test;

/**
 * Text entry over the shipped layouts, check box groups and the word list, driven through key and
 * pointer dispatch as the canvas delivers them.
 */
public class InputTest {
	private StringBuffer log = new StringBuffer();

	/** Logs each event as source:payload. */
	class Events implements Listenable {
		public void onEvent(ObjectPair e) {
			Object source = e.getLeft();
			log.append(source instanceof Button ? ((Button) source).getText() : source.getClass().getName())
					.append(':')
					.append(e.getRight()).append(' ');
		}
	}

	@Before
	public void setUp() {
		// the default text painter measures with MicroEmulator's Font
		MidpHost.createImage(1, 1);
	}

	/** Presses and releases each key in turn. */
	private static void press(Component c, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			// Press then release, as the canvas delivers a character key: game action 0, not raw.
			c.dispatchKey(1, keys.charAt(i), 0, false);
			c.dispatchKey(2, keys.charAt(i), 0, false);
		}
	}

	private static TextInput input() {
		TextInput input = new TextInput();
		// "en" comes first, so '#' moves on to "fa".
		input.addOptions(LayoutLoader.loadLayouts(new String[] { "en", "fa" }));
		return input;
	}

	/** Waits for the idle timer to end the multi-tap cycle. */
	private static void pause(TextInput input) throws InterruptedException {
		// Waits at most 100 x 50 ms, 5 seconds, before failing.
		for (int i = 0; i < 100 && TextInput.getIdleTimer(input).running; i++) {
			Thread.sleep(50);
		}
		assertFalse(TextInput.getIdleTimer(input).running);
	}

	@Test
	public void multiTapCyclesTheLayoutsCharactersAndAPauseCommits() throws InterruptedException {
		TextInput input = input();
		press(input, "222");
		// Three taps on 2 cycle a, b, c.
		assertEquals("c", input.getText());
		// another key starts a new character at once
		press(input, "3");
		assertEquals("cd", input.getText());
		pause(input);
		press(input, "3");
		// After the pause the same key starts a new character instead of cycling.
		assertEquals("cdd", input.getText());
		// '#' moves on to the next layout, '*' deletes
		press(input, "#22");
		assertEquals("cddپ", input.getText());
		press(input, "*");
		assertEquals("cdd", input.getText());
		// a hardware letter key goes through the layout's from/to table
		input.dispatchKey(1, 'q', 0, false);
		assertEquals("cddض", input.getText());
		input.setEnabled(false);
	}

	@Test
	public void aFilterRejectsCharacters() {
		TextInput input = input();
		input.setCharFilter(new NonDigitFilter(true));
		input.setText("a1b\u06F22");
		assertEquals("12", input.getText());
		// the caret stands at the end of the filtered text: RIGHT is not claimed
		assertFalse(input.handlesKey(-4, 5));
		assertTrue(input.handlesKey(-3, 2));
		// key 2 keeps only its digit, a letter key nothing
		press(input, "2x");
		// Under the filter, key 2 adds only "2" and 'x' adds nothing: "12" becomes "122".
		assertEquals("122", input.getText());
		// Persian digits pass the other filter
		input.setCharFilter(new NonDigitFilter(false));
		input.setText("\u06F2a");
		assertEquals("\u06F2", input.getText());
		input.setEnabled(false);
	}

	@Test
	public void oneCheckOfAGroupClearsTheOther() {
		ObserverList group = new ObserverList();
		CheckBox a = new CheckBox("a", true, group);
		CheckBox b = new CheckBox("b", false, group);
		CheckBox c = new CheckBox("c", true, null, 2);
		Events events = new Events();
		a.addListener(events);
		b.addListener(events);
		c.addListener(events);
		Placement p = new Placement(null);
		b.setBounds(0, 0, 20, 10);

		b.dispatchPointer(4, 1, 1, 0, p);
		b.dispatchPointer(5, 1, 1, 1000, null);
		assertTrue(b.isChecked());
		assertFalse(a.isChecked());
		// one event per change, the cleared box first
		assertEquals("a:false b:true ", log.toString());
		// a checked member of a group stays checked
		b.dispatchPointer(4, 1, 1, 0, p);
		// This release comes 2000 ms after the last one, well past the 500 ms double-click window,
		// so it is a single click.
		b.dispatchPointer(5, 1, 1, 3000, null);
		assertTrue(b.isChecked());

		// FIRE released on a focused box without a group toggles it once
		Component root = new Component();
		root.addChild(c);
		c.requestFocus();
		root.dispatchKey(1, -5, 8, false);
		root.dispatchKey(2, -5, 8, false);
		assertFalse(c.isChecked());
		assertEquals("a:false b:true c:false ", log.toString());
	}

	@Test
	public void theWordListSeeksAsYouTypeAndFiresTheChosenValue() throws Exception {
		String dir = "/input-words/";
		TestResources.put(dir + "INDEX", "record_count=8\nmax_record_size=24\npage_number=2\n");
		TestResources.put(dir + "i", "apple\t1\ndate\t4\nkiwi\n");
		TestResources.put(dir + "CHARS", "abcdefghijklmnopqrstuvwxyz\n");
		TestResources.put(dir + "0", "apple\tred\nbanana\tyellow\ncherry\tdark\n");
		TestResources.put(dir + "1", "date\tbrown\nelder\tblack\nfig\tpurple\ngrape\tgreen\nkiwi\thairy\n");
		// The panel shows the first page as soon as it is built.
		ChoicePanel panel = new ChoicePanel(new ResourceConnection(TestResources.http() + dir));
		panel.getInput().addOptions(LayoutLoader.loadLayouts(new String[] { "en" }));
		panel.addListener(new Events());
		Component rows = ChoicePanel.getRows(panel);
		assertEquals("apple", ((LabelItem) rows.getChild(0)).getText());

		panel.getInput().requestFocus();
		// '3' enters "d" on the en layout. The list seeks to the page holding "date" and shows its
		// five words, kiwi last.
		press(panel, "3");
		assertEquals("date", ((LabelItem) rows.getChild(0)).getText());
		assertEquals("kiwi", ((LabelItem) rows.getChild(4)).getText());
		// DOWN moves the selection into the rows, FIRE chooses
		panel.dispatchKey(1, -2, 6, false);
		// DOWN from the input focuses the row at index 1, elder.
		assertTrue(rows.getChild(1).isFocused());
		panel.dispatchKey(2, -5, 8, false);
		// The event's source is the panel, and its payload is the chosen word's second column.
		assertEquals("unnamed.ChoicePanel:black ", log.toString());
		assertEquals("elder", panel.getTitle());
		panel.getInput().setEnabled(false);
	}

	@Test
	public void aMessageDialogsOkAndCancelReachItsListener() {
		Component root = new Component();
		root.setBounds(0, 0, 240, 320);
		Component page = new Component();
		root.addChild(page);
		// focus on OK, hide on any button, show Cancel
		MessageDialog dialog = new MessageDialog("title", "text", 0x64);
		dialog.addListener(new Events());
		dialog.show(null, page);
		root.dispatchKey(1, -5, 8, false);
		root.dispatchKey(2, -5, 8, false);
		assertEquals("unnamed.MessageDialog:true ", log.toString());
		assertNull(dialog.getParent());
		assertTrue(page.isFocused());

		// a tap on Cancel beside OK, then on Cancel alone (OK hidden, and the dialog stays)
		int[] masks = { 0x24, 0x05 };
		for (int i = 0; i < masks.length; i++) {
			dialog = new MessageDialog("title", "text", masks[i]);
			dialog.addListener(new Events());
			dialog.show(null, page);
			int x = 1;
			int y = 1;
			// Adds each parent's offset from the Cancel button up to root, giving root coordinates
			// 1 pixel inside the button.
			for (Component c = MessageDialog.getPanel(dialog).getCancelButton(); c != root; c = c.getParent()) {
				x += c.getX();
				y += c.getY();
			}
			Placement p = new Placement(null);
			root.dispatchPointer(4, x, y, 0, p);
			// The release goes to the hit target in the coordinates p gives it.
			p.target.dispatchPointer(5, p.x, p.y, 1000, null);
			// Only with the first mask does Cancel hide the dialog.
			assertEquals(i == 0, dialog.getParent() == null);
		}
		assertEquals("unnamed.MessageDialog:true unnamed.MessageDialog:false unnamed.MessageDialog:false ", log.toString());
		// the text above Cancel alone has its whole height
		PagedTextView text = MessageDialog.getPanel(dialog).getTextView();
		assertTrue(text.getHeight() >= text.getPreferredHeight(text.getWidth()));
	}
}
