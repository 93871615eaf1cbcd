package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.key;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.pageAfter;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.texts;

import org.junit.After;
import org.junit.Test;
import org.landarix.JobHarness;
import org.landarix.PointLayer;

/** w:map on the shipped /map/sample/, opened, zoomed, panned and tapped in the running MIDlet. */
public class MapJobTest {
	/**
	 * Raw key codes handed to key(); the names are the directions these tests expect them to
	 * produce.
	 */
	private static final int UP = -1, RIGHT = -4, FIRE = -5;

	@After
	public void home() {
		JobHarness.home();
	}

	/**
	 * Fails unless the action pushes a new page that is a PointLayer. The cast assumes that page's
	 * content is the Board.
	 */
	private static Board open(String action) {
		Component before = page();
		run(action);
		assertTrue(pageAfter(before) instanceof PointLayer);
		JobHarness.sync();
		return (Board) ((PointLayer) page()).getContent();
	}

	/** The labels of the tiles that show an image, in grid order; the centre tile's label first. */
	private static String tiles(Board board) {
		// The centre tile sits at index count / 2. It goes first in the string, so a change of
		// centre shows at the start.
		Component canvas = board.getChild(0).getChild(0);
		StringBuffer s = new StringBuffer(((IconView) canvas.getChild(canvas.getChildCount() / 2)).label);
		for (int i = 0; i < canvas.getChildCount(); i++) {
			IconView tile = (IconView) canvas.getChild(i);
			// A tile without a label is outside the map. A tile with a label must also have its
			// image; the label is the failure message.
			if (tile.label != null) {
				assertNotNull(tile.label, tile.image);
				s.append(' ').append(tile.label);
			}
		}
		return s.toString();
	}

	@Test
	public void mapShowsItsTilesAndZoomsAndPansWithTheKeys() {
		Board board = open("w:map::/map/sample/");
		assertEquals(1, board.getSelectedId());
		assertEquals(51.40, board.getLongitude(), 1e-9);
		assertEquals(35.70, board.getLatitude(), 1e-9);
		// The centre tile appears twice: once as the lead and once in its place in grid order.
		assertEquals("1/100_1_1.png 1/100_1_1.png 1/100_1_2.png 1/100_2_1.png 1/100_2_2.png", tiles(board));

		key('#');
		assertEquals(2, board.getSelectedId());
		assertTrue(tiles(board), tiles(board).startsWith("2/200_2_2.png 2/200_1_1.png "));
		key('*');
		assertEquals(1, board.getSelectedId());

		// 15 px a key, 128 px a degree at level 1
		key(RIGHT);
		// One step is 15 / 128 = 0.1171875 degrees.
		assertEquals(51.40 + 15 / 128.0, board.getLongitude(), 1e-9);
		// Panning east moves the centre onto the next tile column.
		assertTrue(tiles(board), tiles(board).startsWith("1/100_2_1.png "));
		key(UP);
		assertEquals(35.70 + 15 / 128.0, board.getLatitude(), 1e-9);
	}

	@Test
	public void locateCentresThePointAndItsMarkerRunsItsAction() {
		// After the map path come the action name, then longitude and latitude.
		Board board = open("w:map::/map/sample/:locate:51.55:35.45");
		assertEquals(51.55, board.getLongitude(), 1e-5);
		assertEquals(35.45, board.getLatitude(), 1e-5);
		// The last GraphView among the board's children is taken. If there is none, the cast below
		// throws on null.
		GraphView layer = null;
		for (int i = 0; i < board.getChildCount(); i++) {
			if (board.getChild(i) instanceof GraphView) {
				layer = (GraphView) board.getChild(i);
			}
		}
		MarkerItem marker = (MarkerItem) layer.getChild(0);
		assertEquals("{c:carman:gpsinfo}", marker.getMarker().getPayload());
		// the marker's bottom centre is on the point, at the view's centre
		assertEquals(board.getWidth() / 2, marker.getX() + marker.getWidth() / 2);
		assertEquals(board.getHeight() / 2, marker.getY() + marker.getHeight());

		// UP first selects the marker; FIRE runs its action, the carman position page
		key(UP);
		assertSame(marker, board.getSelection());
		// Selecting the marker does not pan the map.
		assertEquals(35.45, board.getLatitude(), 1e-5);
		// RIGHT then pans, and the marker, still in view, stays selected
		key(RIGHT);
		assertEquals(51.55 + 15 / 128.0, board.getLongitude(), 1e-5);
		assertSame(marker, board.getSelection());
		Component map = page();
		key(FIRE);
		// "Latitude:" must follow a newline, so it cannot be the page's first line.
		String info = texts(pageAfter(map));
		assertTrue(info, info.indexOf("\nLatitude:") > 0);
	}
}
