package unnamed;

/**
 * Loads the input layouts named by c:layouts.
 */
public class LayoutLoader {

	/**
	 * A missing layout file throws, so c:layouts fails as a whole.
	 */
	public static Layout[] loadLayouts(String[] names) {
		Layout[] layouts = new Layout[names.length];
		for (int i = 0; i < names.length; i++) {
			layouts[i] = new Layout(names[i]);
			// For the name "en" this reads /keyboard/layout-en; no extension is added.
			layouts[i].loadResource("/keyboard/layout-" + names[i]);
		}
		return layouts;
	}
}
