/*
 * Builds one keyboard layout per name from property resources under /keyboard. If the named file
 * fails to load, the default file is tried instead. The qwerty variant yields KeyboardRows and the
 * alphanumeric variant yields KeyboardPanels.
 */
package unnamed;

/**
 * Loads keyboard layouts from the keyboard resources.
 */
public class KeyboardLoader {

	public static KeyboardRow[] createQwertyLayouts(GameCanvas gc,
			String[] names) {
		KeyboardRow[] modes = new KeyboardRow[names.length];
		for (int i = 0; i < names.length; ++i) {
			ResourceLoader loader = new ResourceLoader();
			try {
				loader.loadResource("/keyboard/qwerty-" + names[i]);
			} catch (Exception exc) {
				try {
					loader.loadResource("/keyboard/qwerty-default");
				} catch (Exception e) {
					exc.printStackTrace();
				}
			}

			// row must parse as an int, or Integer.parseInt throws. normal, shift, number and
			// other are space-separated key lists.
			modes[i] = new KeyboardRow(gc, names[i], Integer
					.parseInt(loader.getProperty("row")), StringHelper.split(loader
					.getProperty("normal"), " "), StringHelper.split(loader.getProperty("shift"), " "),
					StringHelper.split(loader.getProperty("number"), " "), StringHelper.split(
							loader.getProperty("other"), " "));
		}

		return modes;
	}

	public static KeyboardPanel[] createAlphanumericLayouts(GameCanvas gc,
			String[] names) {
		KeyboardPanel[] modes = new KeyboardPanel[names.length];
		for (int i = 0; i < names.length; ++i) {
			ResourceLoader loader = new ResourceLoader();
			try {
				loader.loadResource("/keyboard/alphanumeric-" + names[i]);
			} catch (Exception exc) {
				try {
					loader.loadResource("/keyboard/alphanumeric-default");
				} catch (Exception e) {
					exc.printStackTrace();
				}
			}

			// Three modes by twelve keys. Each property name joins a mode letter and a key label,
			// for example "a1", "n#" or "e0". layouts[0], [1] and [2] follow the order a, n, e.
			String[][] layouts = new String[3][12];
			String[] modeLabels = { "a", "n", "e" };
			String[] keyLabels = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
					"0", "*", "#" };
			for (int j = 0; j < modeLabels.length; ++j) {
				for (int k = 0; k < keyLabels.length; ++k) {
					layouts[j][k] = loader.getProperty(modeLabels[j] + keyLabels[k]);
				}
			}

			modes[i] = new KeyboardPanel(gc, names[i], layouts[0], layouts[1], layouts[2]);
		}

		return modes;
	}
}
