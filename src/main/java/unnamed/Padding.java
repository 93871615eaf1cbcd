/*
 * Wraps Insets. A single thickness sets all four sides, and ZERO is a shared all-zero padding.
 */
package unnamed;

public class Padding extends MapLayer {
	public static final Padding ZERO = new Padding(0);

	public Padding(int thickness) {
		this(thickness, thickness, thickness, thickness);
	}

	public Padding(int top, int left, int bottom, int right) {
		super(new Insets(top, left, bottom, right));
	}
}
