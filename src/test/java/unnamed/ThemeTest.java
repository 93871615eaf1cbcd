/*
 * Loads theme documents the way the theme command does and checks that sizes, margins and styles
 * reach the SettingsRegistry singleton, and that a scroll bar built before the load takes the new
 * thickness once its page is pushed onto a ScrollList. The After hook clears the singleton by
 * reflection between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

public class ThemeTest {

	/**
	 * Puts the XML on the test resource server and returns the loader's success flag.
	 */
	private static boolean load(String path, String xml) throws Exception {
		TestResources.put(path, xml);
		// As c:theme loads it.
		return new DocumentLoader().load(new ResourceConnection(TestResources.http() + path),
				SettingsRegistry.getInstance());
	}

	/** The theme is global: later tests start without it. */
	@After
	public void dropTheme() throws Exception {
		Field f = SettingsRegistry.class.getDeclaredField("instance");
		f.setAccessible(true);
		// The field is static, so set takes null as its target.
		f.set(null, null);
	}

	@Test
	public void themeReachesPushedPage() throws Exception {
		Component page = new Component();
		ScrollBar bar = new ScrollBar(1);
		page.addChild(bar);
		// Without a theme the bar is 3 wide.
		assertEquals(3, bar.getPreferredSize().getWidth());

		// An element without attributes fails the load; so does a missing file.
		assertFalse(load("/bad.xml", "<theme version=\"1\"><size/></theme>"));
		assertFalse(new DocumentLoader().load(new ResourceConnection(TestResources.http() + "/none.xml"),
				SettingsRegistry.getInstance()));

		assertTrue(load("/theme.xml", "<?xml version=\"1.0\"?>\n<theme version=\"1\">\n"
				+ "<size name=\"scroll-thickness\" value=\"7\"/>\n"
				+ "<border-margin name=\"select\" top=\"2\" left=\"3\" bottom=\"4\" right=\"5\"/>\n"
				+ "<style name=\"text\"><background-color value=\"#FF336699\"/><direction value=\"rtl\"/></style>\n"
				+ "</theme>"));
		SettingsRegistry r = SettingsRegistry.getInstance();
		// The theme writes "select" but this looks up "SELECT"; the assertion needs both to reach
		// the same model.
		Insets i = r.getModel("SELECT").getInsets();
		assertEquals("2 3 4 5", i.top + " " + i.left + " " + i.bottom + " " + i.right);
		StyleRef text = r.getStyle("text");
		assertEquals(0xFF336699, text.backgroundColor.intValue());
		assertEquals(1, text.direction.intValue());

		ScrollList list = new ScrollList();
		list.suspend();
		list.push(page);
		assertEquals(7, bar.getPreferredSize().getWidth());
	}
}
