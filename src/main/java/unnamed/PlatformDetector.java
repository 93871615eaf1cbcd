package unnamed;

/**
 * The platform name and the one ScreenCanvas that tells the screen size and touch support.
 */
public class PlatformDetector {

	private static ScreenCanvas platform;

	public static String getPlatformName() {
		String name = System.getProperty("microedition.platform");
		return name == null ? "" : name;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one ScreenCanvas.
	 */
	public static synchronized ScreenCanvas getPlatform() {
		if (platform == null) {
			platform = new ScreenCanvas();
		}
		return platform;
	}
}
