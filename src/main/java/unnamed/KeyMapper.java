package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps device key codes to game codes.
 *
 */
public final class KeyMapper {

	/**
	 * Maps a device code to a game code, or 0 if the code is not mapped.
	 * @param deviceCode The device code to map.
	 * @return The game code.
	 */
	public static int mapKey(final int deviceCode) {
		// Unlisted device codes map to 0, meaning unmapped.
		switch (deviceCode) {
			case -4:
				return Canvas.RIGHT;
			case -1:
				return Canvas.UP;
			case -3:
				return Canvas.LEFT;
			case -2:
				return Canvas.DOWN;
			case -10:
				return Canvas.FIRE;
			default:
				return 0;
		}
	}
}
