package unnamed;

/**
 * A width and a height.
 */
public class Dimension {
	private int width;
	private int height;

	/**
	 * Values are stored as given; nothing checks for negative sizes.
	 */
	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Gives "<width>x<height>", e.g. "240x320".
	 */
	public String toString() {
		return width + "x" + height;
	}
}
