package unnamed;

/**
 * Supplies the bounds of each zoom level and the map span of a pixel size at a zoom level.
 */
public interface TileProvider {
	
	public Bounds getZoomBounds(int zoom);
	
	public int[] getIndices();
	
	GeoPoint toMapSpan(Dimension size, int zoom);

}
