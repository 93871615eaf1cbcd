package unnamed;

/**
 * A box in map coordinates. The values are kept as given, without ordering them.
 */
public class Bounds {
	/**
	 * There are no setters, so a box never changes once built.
	 */
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public Bounds(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}
}
