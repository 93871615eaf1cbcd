package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A tile map: the tile size and names of each zoom level, and the loading of the tile images.
 */
public interface MapSource extends TileProvider {

	/**
	 * The size is asked per zoom level; levels may differ.
	 */
	Dimension getTileSize(int zoom);

	/**
	 * The tile that holds the point, with the pixel offset of the point from its centre.
	 */
	TilePoint findNear(double lng, double lat, int zoom);

	/**
	 * The name of the tile dx, dy tiles away from p, or null outside the map.
	 */
	String formatLabel(TilePoint p, int dx, int dy, int zoom);

	/**
	 * Loads the named tile and hands it to the listener.
	 */
	void loadTile(ImageListener l, String label);

	/**
	 * The image shown for a missing tile, or null.
	 */
	Image getImage();
}
