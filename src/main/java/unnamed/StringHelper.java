/*
 * Adds nothing to TextUtil; its static helpers are reached under this name.
 */
package unnamed;

public class StringHelper extends TextUtil {
	
}
