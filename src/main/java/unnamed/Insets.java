package unnamed;

/**
 * The four border thicknesses of a box.
 */
public class Insets {
	public int top;
	public int left;
	public int bottom;
	public int right;

	/**
	 * The argument order is top, left, bottom, right.
	 */
	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
