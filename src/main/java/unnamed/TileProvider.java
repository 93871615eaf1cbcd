package unnamed;

/**
 * Supplies tile bounds by index and looks up a tile for a size and scale.
 */
public interface TileProvider {
	
	public Bounds getTile(int index);
	
	public int[] getIndices();
	
	GeoPoint findTile(Dimension size, int scale);

}
