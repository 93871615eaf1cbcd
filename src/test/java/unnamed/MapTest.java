package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

import org.junit.Before;
import org.junit.Test;

/**
 * The tile map of w:map: the shipped /map/sample/ read by XmlTileMapSource, and a Board with its
 * layers panned, zoomed and tapped as MapCommand builds it.
 */
public class MapTest {
	/**
	 * Tolerance for all degree comparisons.
	 */
	private static final double E = 1e-9;

	private XmlTileMapSource source;
	private Vector images = new Vector();
	private Vector events = new Vector();

	private ImageListener collect = new ImageListener() {
		public void onImageLoaded(Image i, String url) {
			images.addElement(url + " " + i.getWidth() + "x" + i.getHeight());
		}
	};

	@Before
	public void setUp() throws Exception {
		// Only sets up the emulator device, before the source loads images.
		MidpHost.createImage(1, 1);
		source = new XmlTileMapSource();
		source.load("/map/sample/");
	}

	@Test
	public void sampleMapLevelsTilesAndArithmetic() {
		assertEquals(2, source.getIndices().length);
		assertEquals(1, source.getIndices()[0]);
		assertEquals(2, source.getIndices()[1]);
		assertEquals(51.40, source.getDefaultLng(), E);
		assertEquals(35.70, source.getDefaultLat(), E);
		// level 2 carries the span of level 1 over
		Bounds b = source.getZoomBounds(2);
		assertEquals(51.0, b.getMinX(), E);
		assertEquals(36.0, b.getMinY(), E);
		assertEquals(52.0, b.getMaxX(), E);
		assertEquals(35.0, b.getMaxY(), E);
		// A level the source does not have gives null.
		assertNull(source.getZoomBounds(3));

		// 51.40 is 0.8 tiles in at level 1 (two 64 px tiles a degree): tile 0, 19 px past its centre
		TilePoint p = source.findNear(51.40, 35.70, 1);
		assertEquals("[0,0,-19,-6]", p.toString());
		// Offsets count from the found tile, and names are 1-based: offset 0,0 is _1_1.
		assertEquals("1/100_1_1.png", source.formatLabel(p, 0, 0, 1));
		assertEquals("1/100_2_2.png", source.formatLabel(p, 1, 1, 1));
		// Offsets outside the 2x2 grid of level 1 give null, on either side.
		assertNull(source.formatLabel(p, 2, 0, 1));
		assertNull(source.formatLabel(p, 0, -1, 1));
		assertEquals("2/200_2_2.png", source.formatLabel(source.findNear(51.40, 35.70, 2), 0, 0, 2));

		// pixels to degrees: x first, and north-first latitudes give a negative y
		GeoPoint g = source.toMapSpan(new Dimension(64, 32), 1);
		assertEquals(0.5, g.getLongitude(), E);
		assertEquals(-0.25, g.getLatitude(), E);

		// every tile of both levels is shipped at the declared size
		for (int level = 1; level <= 2; level++) {
			// With an origin at tile 0, the offsets are absolute tile positions.
			TilePoint origin = new TilePoint(0, 0, 0, 0);
			// 2x2 tiles at level 1 and 4x4 at level 2: 4 + 16 = 20 images.
			int n = level == 1 ? 2 : 4;
			for (int x = 0; x < n; x++) {
				for (int y = 0; y < n; y++) {
					source.loadTile(collect, source.formatLabel(origin, x, y, level));
				}
			}
		}
		assertEquals(20, images.size());
		assertEquals("2/200_4_4.png 64x64", images.lastElement());
	}

	@Test
	public void gmapLevelNamesTiles() throws Exception {
		String base = TestResources.http();
		// The tags perfix and spliter are spelt as the source reads them. Two columns, 20..21,
		// span 0..10 degrees east; two rows, 30..31, run from 10 down to 0.
		TestResources.put("/g/map.xml", "<zooms tilewidth=\"256\" tileheight=\"256\"><zoom-gmap><level>5</level>"
				+ "<startlng>0</startlng><startlat>10</startlat><endlng>10</endlng><endlat>0</endlat>"
				+ "<startx>20</startx><starty>30</starty><endx>21</endx><endy>31</endy>"
				+ "<perfix>t</perfix><postfix>.png</postfix><spliter>-</spliter></zoom-gmap></zooms>");
		XmlTileMapSource g = new XmlTileMapSource();
		g.load(base + "/g/");
		// 7.5 falls in the second column (21) and 2.5 in the second row (31).
		TilePoint p = g.findNear(7.5, 2.5, 5);
		assertEquals("5/t21-31.png", g.formatLabel(p, 0, 0, 5));
		// 21 is endx, so one tile further east is null.
		assertNull(g.formatLabel(p, 1, 0, 5));
	}

	/**
	 * The tests reach children by index: 0 is the MapView, and 1 holds the zoom slider.
	 */
	private Board board() {
		Board board = new Board();
		MapView view = new MapView();
		view.setModel(source);
		board.addChild(view);
		board.addChild(new MenuScreen(board));
		board.addChild(new ScrollableScreen());
		board.addChild(new Crosshair(1));
		board.setSource(source);
		board.setSelectedId(1);
		board.setPosition(51.40, 35.70);
		board.setBounds(0, 0, 128, 128);
		return board;
	}

	@Test
	public void boardPansZoomsAndShowsTiles() {
		Board board = board();
		MapView view = (MapView) board.getChild(0);
		// 128 px need three 64 px columns and rows around the centre tile, each with its image
		Component canvas = view.getChild(0);
		// 128 px over 64 px tiles leaves partial tiles at both sides, so 3x3 = 9 tiles; the centre
		// is index 4.
		assertEquals(9, canvas.getChildCount());
		IconView centre = (IconView) canvas.getChild(4);
		assertEquals("1/100_1_1.png", centre.label);
		assertNotNull(centre.image);
		assertEquals("1/100_2_2.png", ((IconView) canvas.getChild(8)).label);
		// Index 0 is offset -1,-1, outside the map.
		assertNull(((IconView) canvas.getChild(0)).label);
		// the grid is shifted so the position sits at the view's centre
		assertEquals(-19 + (128 - 192) / 2, canvas.getX());

		// the view spans one degree of longitude at level 1
		Bounds v = board.getViewBounds();
		// 128 px at 128 px a degree spans one degree, 51.40 ± 0.5. The north edge, 35.70 + 0.5, is
		// minY.
		assertEquals(50.90, v.getMinX(), E);
		assertEquals(51.90, v.getMaxX(), E);
		assertEquals(36.20, v.getMinY(), E);

		board.dispatchKey(1, 0, 5, false); // RIGHT: 15 px east
		assertEquals(51.40 + 15 / 128.0, board.getLongitude(), E);
		board.dispatchKey(1, 0, 1, false); // UP: 15 px north
		assertEquals(35.70 + 15 / 128.0, board.getLatitude(), E);

		board.dispatchKey(1, '#', 0, false);
		assertEquals(2, board.getSelectedId());
		// The same IconView object is reused when the level changes; only its label and image
		// change.
		assertEquals("2/200_3_1.png", centre.label);
		board.dispatchKey(1, '#', 0, false); // past the last level: back to the first
		assertEquals(1, board.getSelectedId());
		// '*' from level 1 wraps to the last level.
		board.dispatchKey(1, '*', 0, false);
		assertEquals(2, board.getSelectedId());

		Placement pl = new Placement(null);
		double lng = board.getLongitude();
		board.dispatchPointer(4, 100, 100, 0, pl);
		assertSame(board, pl.target);
		board.dispatchPointer(7, 97, 100, 10, null); // under the 5 px threshold
		assertEquals(lng, board.getLongitude(), E);
		board.dispatchPointer(7, 90, 100, 20, null); // dragged 10 px west: the map moves east
		// This is now level 2, at 256 px a degree, so 10 px is 10 / 256 degrees.
		assertEquals(lng + 10 / 256.0, board.getLongitude(), E);

		// the zoom slider sits at the left edge, centred: its upper half zooms out, its lower in
		Component slider = board.getChild(1).getChild(0);
		assertEquals(0, slider.getX());
		assertEquals(128, slider.getY() * 2 + slider.getHeight());
		board.dispatchPointer(4, 2, slider.getY() + 2, 30, pl);
		assertEquals(1, board.getSelectedId());
		board.dispatchPointer(4, 2, slider.getY() + slider.getHeight() - 2, 40, pl);
		assertEquals(2, board.getSelectedId());

		Image img = MidpHost.createImage(128, 128);
		board.paintAll(img.getGraphics());
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 64, 40, 1, 1);
		assertEquals(0xDDDDDD, px[0] & 0xFFFFFF);

		// on a level the source does not have, or with no source, arrows and drags move nothing
		board.setSelectedId(3);
		lng = board.getLongitude();
		board.dispatchKey(1, 0, 5, false);
		board.dispatchPointer(4, 100, 100, 50, pl);
		board.dispatchPointer(7, 80, 100, 60, null);
		board.setSource(null);
		board.dispatchKey(1, 0, 5, false);
		board.dispatchPointer(7, 60, 100, 70, null);
		assertEquals(lng, board.getLongitude(), E);
	}

	@Test
	public void markerIsSelectedByKeysAndRunsOnFireOrTap() throws Exception {
		Board board = board();
		ItemQuery query = new ItemQuery();
		query.setIcon(new TileImage(new ResourceConnection("res:/extra.png"), 12, 12));
		query.setListener(new Listenable() {
			public void onEvent(ObjectPair e) {
				events.addElement(((MarkerItem) e.getLeft()).getMarker().getPayload());
			}
		});
		board.addListener(new CellCallback() {
			public void onKey(Object source, int type, int keyCode) {
				events.addElement("key " + (char) keyCode);
			}
		});
		Slot slot = new Slot();
		slot.setLatitude(35.70);
		slot.setLongitude(51.40);
		slot.setPayload("{c:carman:gpsinfo}");
		slot.setIconIndex(5);
		query.setItems(new Slot[] { slot });
		GraphView graph = new GraphView(query);
		board.addChild(graph);
		// The refresh comes before setBounds, so the marker is placed by the layout that follows.
		board.refresh();
		board.setBounds(0, 0, 128, 120);

		// anchored at the centre: centred horizontally, its bottom edge on the point
		MarkerItem marker = (MarkerItem) graph.getChild(0);
		// (128 - 12) / 2 = 58 horizontally; 120 / 2 - 12 = 48 puts the bottom edge on the centre.
		assertEquals(58, marker.getX());
		assertEquals(48, marker.getY());
		assertEquals(12, marker.getWidth());

		board.dispatchKey(1, 0, 8, false); // FIRE with nothing selected
		board.dispatchKey(2, 0, 8, false);
		// A press and release with nothing selected raises no event.
		assertEquals(0, events.size());
		double lat = board.getLatitude();
		board.dispatchKey(1, 0, 1, false); // UP first moves the selection onto the marker
		assertEquals(lat, board.getLatitude(), E);
		assertSame(marker, board.getSelection());
		board.dispatchKey(1, 0, 8, false); // FIRE runs it on its release, as links do
		assertEquals(0, events.size());
		board.dispatchKey(2, 0, 8, false);
		assertEquals("{c:carman:gpsinfo}", events.elementAt(0));

		board.dispatchKey(1, '1', 0, false); // other keys reach the board's key listeners
		assertEquals("key 1", events.elementAt(1));

		// 64,55 lies inside the marker (58..69, 48..59), so the press alone adds the third event.
		board.dispatchPointer(4, 64, 55, 0, new Placement(null));
		assertEquals(3, events.size());

		// the icon takes Graphics anchors: with HCENTER | TOP at 12, 0 its top row spans 6 to 17
		Image img = MidpHost.createImage(24, 24);
		// HCENTER at x 12 with width 12 starts at 12 - 6 = 6 and ends at 17.
		new TileImage(new ResourceConnection("res:/extra.png"), 12, 12).paint(img.getGraphics(), 5, 12, 0, Graphics.HCENTER | Graphics.TOP);
		int[] px = new int[24];
		img.getRGB(px, 0, 24, 0, 0, 24, 1);
		assertEquals(0xFFFFFF, px[5] & 0xFFFFFF);
		assertEquals(0xDDDDDD, px[6] & 0xFFFFFF);
		assertEquals(0xDDDDDD, px[17] & 0xFFFFFF);
		assertEquals(0xFFFFFF, px[18] & 0xFFFFFF);
	}

	/** A map page is laid out as it is pushed, on the action's thread, while the stack is painted. */
	@Test
	public void aPushedPageIsNotLaidOutTwiceAtOnce() throws Exception {
		final ScrollList list = new ScrollList();
		list.setBounds(0, 0, 64, 64);
		// Index 0 counts layouts running now; index 1 holds the most seen at once.
		final int[] layouts = new int[2]; // running, most at once
		Component page = new Component() {
			public void onMessage(int msg, Object param) {
				// Message 8 is counted as a layout. The 200 ms sleep keeps it running long enough
				// for the painter to overlap it.
				if (msg == 8) {
					synchronized (layouts) {
						layouts[1] = Math.max(layouts[1], ++layouts[0]);
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					synchronized (layouts) {
						layouts[0]--;
					}
				}
			}
		};
		page.addChild(new Component()); // built with its items: a layout is pending
		final Graphics g = MidpHost.createImage(64, 64).getGraphics();
		Thread painter = new Thread() {
			public void run() {
				// The painter runs for 500 ms, covering the whole push.
				for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;) {
					list.paintAll(g);
				}
			}
		};
		painter.start();
		list.push(page);
		painter.join();
		// Exactly 1 means a layout ran and never overlapped another.
		assertEquals(1, layouts[1]);
	}
}
