/*
 * Declares a single test that says whether an int value is rejected.
 */
package unnamed;

public interface IntFilter {
	boolean rejects(int c);
}
