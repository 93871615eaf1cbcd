package org.landarix.parser.carman;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import unnamed.MidpHost;
import unnamed.IconSheet;

/**
 * The parts of carman that run without the MIDlet: the unit's GPS time of an outgoing A command,
 * and the icon strips that show commands sent and the unit's status.
 */
public class CarmanTest {
	private StringBuffer drawn = new StringBuffer();

	/** Logs each tile drawn as name:index@x. */
	class Sheet implements IconSheet {
		private final String name;

		Sheet(String name) {
			this.name = name;
		}

		public void paint(Graphics g, int index, int x, int y) {
			drawn.append(name).append(':').append(index).append('@').append(x).append(' ');
		}

		public void paint(Graphics g, int index, int x, int y, int anchor) {
		}

		public int getWidth() {
			return 16;
		}

		public int getHeight() {
			return 16;
		}
	}

	@Test
	public void gpsTimeIsGmtWithTwoDigitFields() {
		TimeZone saved = TimeZone.getDefault();
		try {
			// The default zone is set to an offset that is not a whole number of hours, so any
			// field taken from the default zone instead of GMT shows up as a wrong hour and
			// minute. The finally block restores it so later tests see the JVM's own zone.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"));
			// The fields set here are GMT fields. 2009-02-03 04:05:06 gives "090203040506":
			// two-digit year, 1-based month, and each field zero-padded to two digits.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.set(2009, Calendar.FEBRUARY, 3, 4, 5, 6);
			assertEquals("090203040506", new GmtTimeFormat().formatDate(c.getTime()));
			c.set(2024, Calendar.DECEMBER, 31, 23, 59, 58);
			assertEquals("241231235958", new GmtTimeFormat().formatDate(c.getTime()));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void iconGridReplacesExpiresAndDrawsRows() throws Exception {
		IconGrid grid = new IconGrid(new Sheet("icon"), new Sheet("wheel"));
		grid.setBounds(0, 0, 200, 16);
		grid.updateItem(3, 0, -1, false);
		grid.updateItem(7, 0, 1, true); // a command awaiting its reply, for one second
		grid.updateItem(3, 1, -1, false); // the same icon again, now as an error: replaced
		assertEquals(2, grid.getCount());
		grid.setWheel(2);
		grid.paintAll(MidpHost.createImage(200, 16).getGraphics());
		// The wheel tile is drawn first at x 0, then the icons every 16 pixels, which is the sheet
		// width. The error form of icon 3 is drawn as tile 35.
		assertEquals("wheel:2@0 icon:35@16 icon:7@32 ", drawn.toString());

		// 1500 ms outlasts the one-second life of icon 7, so only the icon added with -1 remains.
		Thread.sleep(1500);
		assertEquals(1, grid.getCount());
		grid.clear();
		assertEquals(0, grid.getCount());
	}

	@Test
	public void statusBitsChooseTheIcons() {
		// Creating an image brings the device up before the panel asks for fonts.
		MidpHost.createImage(1, 1);
		CarmanPanel panel = new CarmanPanel(new Sheet("icon"), new Sheet("wheel"));
		panel.grid.setBounds(0, 0, 400, 16);
		// every bit set, valid fix
		CarmanCommand.applyCarmanState(null, panel, "V", "00FFFFFF", false, "1402/10/25");
		assertEquals("1402/10/25", panel.header.getText());
		panel.grid.paintAll(MidpHost.createImage(400, 16).getGraphics());
		// With every bit set there are thirteen icons at a 16-pixel stride, in the order the panel
		// adds them.
		assertEquals("icon:3@0 icon:23@16 icon:6@32 icon:16@48 icon:18@64 icon:19@80 icon:20@96 icon:11@112 "
				+ "icon:0@128 icon:9@144 icon:26@160 icon:30@176 icon:25@192 ", drawn.toString());
		// every bit clear, and no valid fix
		drawn.setLength(0);
		CarmanCommand.applyCarmanState(null, panel, "A", "00000000", false, "");
		panel.grid.paintAll(MidpHost.createImage(400, 16).getGraphics());
		// The first tile follows the status letter (3 for "V", 4 for "A"). Cleared bits choose
		// other tiles, and fewer of them.
		assertEquals("icon:4@0 icon:22@16 icon:17@32 icon:12@48 icon:1@64 icon:10@80 icon:31@96 ", drawn.toString());
	}
}
