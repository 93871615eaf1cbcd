package org.landarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.drawn;
import static org.landarix.JobHarness.find;
import static org.landarix.JobHarness.key;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.sleep;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;
import unnamed.CheckBox;
import unnamed.Component;
import unnamed.ContentPopup;
import unnamed.KeyboardLoader;
import unnamed.LabelItem;
import unnamed.Layout;
import unnamed.TextInput;

/** Layouts, text entry on a page's fields, the on-screen keyboard and the form widgets, in the running MIDlet. */
public class InputJobTest {
	private static Midlet m;

	@BeforeClass
	public static void start() {
		m = JobHarness.midlet();
		// Every test starts from the en,fa layouts. Tests that change them set en,fa back before
		// they end.
		run("c:layouts:en,fa");
	}

	/** Shows an html page given inline; ':' and '{' of its actions are escaped. */
	private static Component show(String html) {
		run("w:html:content\\:" + html.replace(":", "\\:").replace("{", "\\{"));
		return page();
	}

	@Test
	public void textEntryOnAPageField() {
		assertEquals("en,fa", run("c:layouts"));
		// an image before the field takes no focus
		TextInput field = (TextInput) find(show("<html><img src=\"/slide1.png\"/><input type=\"text\" name=\"q\" value=\"\"/>"
				+ "<a href=\"c:equal:1:1\">l</a></html>"), TextInput.class, null);
		assertTrue(field.isFocused());
		// Multi-tap: two presses of 2 give b, then 3 ends that cycle and types d.
		key('2');
		key('2');
		key('3');
		assertEquals("bd", field.getText());
		// After #, the 2 key types ب from the fa layout. * then deletes the last character.
		key('#');
		key('2');
		assertEquals("bdب", field.getText());
		key('*');
		assertEquals("bd", field.getText());
		// DOWN to the link: the field inside its NamedItem is no longer focused
		key(-2);
		assertTrue(find(page(), LabelItem.class, "l").isFocused() && !field.isFocused());
		// nor draws its caret, which would blink
		int[] drawn = drawn(field);
		// Drawing that is unchanged after the wait shows that no blink took place.
		sleep(600);
		assertTrue(Arrays.equals(drawn, drawn(field)));
	}

	@Test
	public void aTapOrUpPutsTheCaretOnTheLetterItReaches() {
		// a tap inside a field's last letter puts the caret before that letter
		TextInput field = (TextInput) find(show("<html><input type=\"text\" name=\"q\" value=\"bd\"/></html>"),
				TextInput.class, null);
		// Waits up to 10 s (400 x 25 ms) for the page to reach x 0 before any screen point is
		// computed.
		for (int i = 0; i < 400 && page().getX() != 0; i++) {
			sleep(25); // the page slides in
		}
		Component painter = field.getChild(0);
		// One pixel past the width of "b" falls inside the second letter, so 2 then inserts before
		// "d".
		int[] at = JobHarness.onScreen(painter, painter.getFont().getStringWidth("b") + 1, painter.getHeight() / 2);
		JobHarness.tap(at[0], at[1]);
		key('2');
		assertEquals("bad", field.getText());
		// UP from the end of a longer line of an SMS puts the caret at the end of the shorter line
		run("sms:0912:ab\nlong line");
		field = (TextInput) find(page(), TextInput.class, "ab\nlong line");
		field.requestFocus();
		// UP from after "long line" goes to the end of "ab", so 2 types a there.
		key(-1);
		key('2');
		assertEquals("aba\nlong line", field.getText());
	}

	@Test
	public void cLayoutMovesTheChosenLayoutFirst() {
		assertEquals("fa", run("c:layout:fa"));
		Layout[] layouts = m.getLayouts();
		assertEquals("fa", layouts[0].getName());
		// a page's field follows the chosen layout; a Latin-only field keeps "en"
		Component form = show("<html><input type=\"text\" name=\"q\" value=\"\"/>"
				+ "<input type=\"text\" name=\"r\" value=\"\" filtermode=\"alphabetic-en\"/></html>");
		TextInput field = (TextInput) find(form, TextInput.class, null);
		key('2');
		assertEquals("ب", field.getText());
		// The second field sits in the form's second child, two levels above the first field.
		field = (TextInput) find(field.getParent().getParent().getChild(1), TextInput.class, null);
		field.requestFocus();
		key('2');
		assertEquals("a", field.getText());
		run("c:back");
		// an unknown name changes nothing
		assertEquals("fa", run("c:layout:xx"));
		assertSame(layouts[0], m.getLayouts()[0]);
		assertEquals("en", run("c:layout:en"));
		assertEquals("en", m.getLayouts()[0].getName());
		// the layout that is already first is saved too
		run("c:layout:fa");
		run("c:layouts:en,fa");
		assertEquals("en", run("c:layout:en"));
	}

	@Test
	public void theOnScreenKeyboardTypesIntoTheFocusedField() {
		ContentPopup[] keyboards = KeyboardLoader.createQwertyLayouts(m.getCanvas(), new String[] { "en", "fa" });
		assertEquals("fa", keyboards[1].getTitle());
		TextInput field = (TextInput) find(show("<html><input type=\"text\" name=\"q\" value=\"\"/></html>"),
				TextInput.class, null);
		Button q = (Button) keyboards[0].getChild(0);
		// One press and release types one key: q first, then Q once ABC is checked.
		q.setPressed(true);
		q.setPressed(false);
		((CheckBox) find(keyboards[0], CheckBox.class, "ABC")).setChecked(true);
		q.setPressed(true);
		q.setPressed(false);
		assertEquals("qQ", field.getText());
		Button clear = (Button) find(keyboards[0], Button.class, "clear");
		// clear deletes one character, not the whole text.
		clear.setPressed(true);
		clear.setPressed(false);
		assertEquals("q", field.getText());
		// the keyboard bar's second box of the alphanumeric keyboards shows the Persian keys
		run("c:layouts:en,fa:alphanumeric");
		ScreenFrame frame = (ScreenFrame) show("<html><input type=\"text\" name=\"q\" value=\"\"/></html>");
		((CheckBox) find(frame, CheckBox.class, "fa")).setChecked(true);
		Button b = (Button) find(ScreenFrame.getKeyboard(frame), Button.class, "بپتث");
		b.setPressed(true);
		b.setPressed(false);
		assertEquals("ب", ((TextInput) find(frame, TextInput.class, null)).getText());
		run("c:layouts:en,fa");
	}

	@Test
	public void formWidgetsRunTheirActions() {
		Component page = show("<html><input type=\"radio\" name=\"a\" value=\"A\" checked=\"c:equal:1:1\" onclick=\"p:radio:A{this.value}\"/>"
				+ "<input type=\"radio\" name=\"b\" value=\"B\" onclick=\"p:radio:B{this.value}\"/>"
				+ "<select name=\"s\" onchange=\"p:sel:{this.value}\"><option value=\"x\">X</option><option value=\"y\">Y</option></select></html>");
		CheckBox a = (CheckBox) find(page, CheckBox.class, "A");
		assertTrue(a.isChecked() && a.isFocused());
		// FIRE on the other radio of the group checks it and clears the first
		key(-2);
		key(-5);
		assertEquals("Btrue", run("p:radio"));
		assertTrue(!a.isChecked());
		// FIRE on the select opens its list; the second option is chosen
		key(-2);
		key(-5);
		// In the opened list, DOWN then FIRE picks the second option.
		key(-2);
		key(-5);
		assertEquals("y", run("p:sel"));
		assertTrue(JobHarness.texts(page).indexOf("Y") >= 0);
	}
}
