/*
 * Drives the carman commands as text commands through JobHarness.run against the running MIDlet,
 * watching outgoing texts in Connection's outbox and feeding replies either through
 * Connection.inject or through c:carman:receive. Results are read back from the shared preferences
 * and from the carman screen's components. setUp stores the current carman preference values, sets
 * a unit number and password, empties the outbox and opens the carman screen into cs. tearDown
 * returns home, writes the stored values back and empties the outbox again, because preferences
 * and outbox outlive each test.
 */
package org.landarix.parser.carman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.key;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.pageAfter;
import static org.landarix.JobHarness.prefs;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.texts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.landarix.JobHarness;
import org.landarix.PointLayer;
import org.microemu.cldc.sms.Connection;

import unnamed.Board;
import unnamed.Component;
import unnamed.MarkerItem;
import unnamed.TextInput;

/** c:carman and the carman screens, driven through the running MIDlet and its SMS network stand-in. */
public class CarmanJobTest {
	/**
	 * Every preference the tests may change, so tearDown can restore each one.
	 */
	private static final String[] KEYS = { "carman_number", "carman_password", "carman_lat", "carman_lng",
			"carman_alt", "carman_speed", "carman_date", "carman_date_orginal", "carman_gps_state",
			"carman_last_receive", "carman_state", "carman-zz" };
	/** A fix at 35.6997 N 51.3380 E, 2024-01-15 10:30 GMT; status 00830301. */
	private static final String GPS = "0,0,0,00830301,V,35.6997,51.3380,1200,0,0,240115103000";

	/**
	 * Holds the value of KEYS[i] at index i, as it was before the test.
	 */
	private String[] saved = new String[KEYS.length];
	/** The carman screen, opened first: replies update it. */
	private CarmanScreen cs;

	@Before
	public void setUp() {
		for (int i = 0; i < KEYS.length; i++) {
			saved[i] = prefs().getProperty(KEYS[i]);
		}
		run("p:carman_number:9121234567");
		run("p:carman_password:1234");
		// Drops anything queued before this test, so sent() sees only this test's texts.
		Connection.takeOutbox();
		Component before = page();
		run("w:carman:/carman/screen.xml");
		cs = CarmanParser.getLastResult();
		// getLastResult must be the very page that replaced the one shown before the open.
		assertSame(cs, pageAfter(before));
	}

	@After
	public void tearDown() {
		JobHarness.home();
		for (int i = 0; i < KEYS.length; i++) {
			// A key that was unset before the test is written back as the empty string.
			prefs().setProperty(KEYS[i], saved[i] == null ? "" : saved[i]);
		}
		Connection.takeOutbox();
	}

	/** Waits up to 20 s for one text in the outbox; returns {number, port, text}. */
	private static String[] sent() throws InterruptedException {
		// Polls every 20 ms until something is queued or 20 s pass, then requires exactly one
		// message; two texts queued together fail the test.
		String[][] out = Connection.takeOutbox();
		for (long end = System.currentTimeMillis() + 20000; out.length == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			out = Connection.takeOutbox();
		}
		assertEquals(1, out.length);
		return out[0];
	}

	/**
	 * Walks the tree depth-first, c before its children, so the vector lists matches in tree order
	 * and elementAt(0) is the first field shown.
	 */
	private static void find(Component c, Class type, java.util.Vector found) {
		if (type.isInstance(c)) {
			found.addElement(c);
		}
		for (int i = 0; i < c.getChildCount(); i++) {
			find(c.getChild(i), type, found);
		}
	}

	@Test
	public void sendAsksForTheUnitFirstThenPutsTheCommandInTheOutbox() throws Exception {
		// With no number stored, send must first show a form with two inputs (number, then
		// password) and send nothing until a later send.
		prefs().setProperty("carman_number", "");
		Component before = page();
		run("c:carman:send:A1");
		java.util.Vector fields = new java.util.Vector();
		find(pageAfter(before), TextInput.class, fields);
		assertEquals(2, fields.size());
		((TextInput) fields.elementAt(0)).setText("9127654321");
		((TextInput) fields.elementAt(1)).setText("4321");
		run("c:form:send:properties");
		assertEquals("9127654321", prefs().getProperty("carman_number"));
		assertEquals(0, Connection.takeOutbox().length);

		run("c:carman:send:A1");
		String[] sms = sent();
		// The stored number is sent with "00" in front, 9127654321 becoming 009127654321, and with
		// no port.
		assertEquals("009127654321", sms[0]);
		assertEquals(null, sms[1]);
		assertTrue(sms[2], sms[2].matches("#4321A1:[0-9]{12}"));
		run("c:carman:send:G1");
		assertEquals("#4321G1", sent()[2]);
	}

	@Test
	public void replyUpdatesTheFixTheStatusIconsAndTheHistory() throws Exception {
		IconGrid bottom = (IconGrid) cs.getChild(3);
		// Both histories are emptied so the panel and row counts below start from zero.
		run("c:history:clear:carmanstate");
		run("c:history:clear:carman");
		// Backslashes keep the colons of the receive command inside the one argument; {#text}
		// stands for the arriving message.
		run("c:receivesms:5123:c\\:carman\\:receive\\:{#text}:true");
		// Waits for the listener on port 5123 to open before injecting, or the message would be
		// lost.
		for (long end = System.currentTimeMillis() + 20000; !Connection.isOpen(5123) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertTrue(Connection.inject("+989121234567", 5123, "COG1:" + GPS));
		// The reply is handled on another thread, so the test waits for carman_state to change.
		for (long end = System.currentTimeMillis() + 20000; !GPS.equals(prefs().getProperty("carman_state"))
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(GPS, prefs().getProperty("carman_state"));
		// The GPS fields are split on commas: the fifth (V) is the fix flag, then latitude,
		// longitude and altitude, and the last (240115103000) the raw date, stored as it is and
		// also converted to 1402/10/25.
		assertEquals("35.6997", prefs().getProperty("carman_lat"));
		assertEquals("51.3380", prefs().getProperty("carman_lng"));
		assertEquals("V", prefs().getProperty("carman_gps_state"));
		assertEquals("240115103000", prefs().getProperty("carman_date_orginal"));
		assertTrue(prefs().getProperty("carman_date").startsWith("1402/10/25 "));
		assertEquals(prefs().getProperty("carman_date"), cs.getSeparator().getText());
		assertEquals(8, bottom.getCount());
		assertEquals("false", prefs().getProperty("carman-zz"));

		// A2 acknowledged: icon 2 joins the status; an A error shows in the top row
		run("c:carman:receive:COA2\\:" + GPS.replace(",V,", ",A,"));
		assertEquals("A", prefs().getProperty("carman_gps_state"));
		assertEquals("35.6997", prefs().getProperty("carman_lat"));
		assertEquals(10, bottom.getCount()); // 31 (not valid) and 2 join
		// An E reply to A3 puts one icon in the top row.
		run("c:carman:receive:CEA3\\:x");
		assertEquals(1, cs.getTopGrid().getCount());

		// each status is a row of the carmanstate history, shown as a panel
		Component list = page();
		run("c:history:listwidget:carmanstate:carmanstate");
		java.util.Vector panels = new java.util.Vector();
		find(pageAfter(list), CarmanPanel.class, panels);
		// Two status replies (G1 and A2) give two panels; the second has the 8 icons of the first
		// reply.
		assertEquals(2, panels.size());
		assertEquals(8, ((CarmanPanel) panels.elementAt(1)).grid.getCount());
		// and each C or E reply a row of the carman history
		run("c:carman:history:carman-ok:X1");
		Component rows = page();
		run("c:history:showhtml:carman:/history.xml");
		String shown = texts(pageAfter(rows));
		// Counting dates that open a line finds 4 rows: G1, A2, the A3 error and the X1 row added
		// above.
		assertEquals(shown, 4, shown.split("\n14[0-9][0-9]/").length - 1);
	}

	@Test
	public void replyPagesAndThePassword() {
		// An M0 reply carries the new password and also shows it on a page.
		run("c:carman:receive:COM0\\:5678");
		assertEquals("5678", prefs().getProperty("carman_password"));
		assertTrue(texts(page()).startsWith("The unit's password is now 5678.\n"));
		// a reply given as a placeholder: the password is read from the text it stands for
		prefs().setProperty("carman_last_receive", "COM0:2468");
		// The placeholder is replaced with the stored text COM0:2468 before the reply is parsed.
		run("c:carman:receive:{p:carman_last_receive}");
		assertEquals("2468", prefs().getProperty("carman_password"));
		run("c:carman:receive:COU0\\:seat\\: belt");
		assertTrue(texts(page()).startsWith("The unit says: seat: belt\n"));
		// In an E reply of three fields the middle one (x) is not shown.
		run("c:carman:receive:CEV2\\:x\\:42");
		assertTrue(texts(page()).startsWith("Error V2: 42\n"));
		// M6 with no value sets the password to AAAA and is kept as the last reply.
		run("c:carman:receive:COM6");
		assertEquals("AAAA", prefs().getProperty("carman_password"));
		assertEquals("COM6", prefs().getProperty("carman_last_receive"));
	}

	@Test
	public void gpsinfoShowsTheStoredFix() {
		// An RX1 reply stores the fix as well, which gpsinfo then lists.
		run("c:carman:receive:RX1\\:" + GPS);
		run("c:carman:gpsinfo");
		String info = texts(page());
		assertTrue(info, info.startsWith("Date: 1402/10/25 "));
		assertTrue(info, info.indexOf("\nLatitude: 35.6997\nLongitude: 51.3380\nAltitude: 1200\nSpeed: 0\n") > 0);
		// With the fix flag A the page opens with the not-valid line.
		run("p:carman_gps_state:A");
		run("c:carman:gpsinfo");
		assertTrue(texts(page()).startsWith("The GPS position is not valid.\nDate: "));
	}

	@Test
	public void mapShowsTheUnitAndItsKeysAskForItAndGoBack() throws Exception {
		run("c:carman:receive:RX1\\:" + GPS);
		Component before = page();
		run("c:carman:map:/map/sample/");
		PointLayer map = (PointLayer) pageAfter(before);
		Board board = (Board) map.getContent();
		assertEquals(51.3380, board.getLongitude(), 1e-5);
		assertEquals(35.6997, board.getLatitude(), 1e-5);
		// The page lists key 1 as R(1).
		assertTrue(texts(map).indexOf("R(1)\n") >= 0);

		key('1');
		// Key 1 sends G1 with the password 1234 set in setUp.
		assertEquals("#1234G1", sent()[2]);
		// the reply moves the unit's marker, and the view with it
		run("c:carman:receive:COG1\\:" + GPS.replace("35.6997,51.3380", "35.5,51.6"));
		assertEquals(51.6, board.getLongitude(), 1e-5);
		assertEquals(35.5, board.getLatitude(), 1e-5);
		Component marker = JobHarness.find(board, MarkerItem.class, null);
		// The marker's bottom centre sits at the board's centre, so the point is where the marker
		// tip is.
		assertEquals(board.getWidth() / 2, marker.getX() + marker.getWidth() / 2);
		assertEquals(board.getHeight() / 2, marker.getY() + marker.getHeight());
		// Key 2 sends nothing.
		key('2');
		assertEquals(0, Connection.takeOutbox().length);
		// Key 0 goes back to the screen that opened the map.
		key('0');
		assertSame(before, pageAfter(map));
	}

	@Test
	public void addiconMarksPendingCommandsAndFourStopTheNext() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Adds icons 12, 13, 14 and 12 again; the repeated 12 replaces the first one, which
			// leaves 3.
			run("c:carman:addicon:" + (12 + i % 3));
		}
		assertEquals(3, cs.getTopGrid().getCount());
		// Three pending commands do not yet stop a send.
		run("c:carman:send:A1");
		assertNotNull(sent());
		// A fourth distinct icon makes the next send show a refusal and leave the outbox empty.
		run("c:carman:addicon:20");
		Component before = page();
		run("c:carman:send:A1");
		assertTrue(texts(pageAfter(before)).startsWith("Four commands await the unit's reply."));
		assertEquals(0, Connection.takeOutbox().length);
	}

	@Test
	public void convertdateGivesTheGregorianDay() {
		// Turns a Persian year, month and day into the Gregorian date as yyMMdd: 1402/10/25 is
		// 2024-01-15, giving 240115.
		assertEquals("240115", run("c:carman:convertdate:1402,10,25"));
	}
}
