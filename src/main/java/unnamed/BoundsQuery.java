package unnamed;

import java.util.Vector;

/**
 * Queries the items within given bounds.
 *
 */
public interface BoundsQuery {
	/**
	 * Finds the items within the given bounds.
	 * @return The items found.
	 */
	Vector findInBounds(double minX, double minY, double maxX, double maxY);
}
