package unnamed;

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
				return 5;
			case -1:
				return 1;
			case -3:
				return 2;
			case -2:
				return 6;
			case -10:
				return 8;
			default:
				return 0;
		}
	}
}
