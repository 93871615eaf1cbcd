/*
 * Mutable int holder that lets several arrays or callers share and update one number by reference.
 */
package unnamed;

public class IntCell {
	public int value;

	public IntCell() {
	}
}
