package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/**
 * MicroEmulator's lcdui outside a running MIDlet. Image.createImage and Font ask
 * DeviceFactory.getDevice() for its display and font manager; a J2SEDevice initialised with a
 * context that holds a J2SEDeviceDisplay and a J2SEFontManager (the default device descriptor) is
 * all they need.
 */
public class MidpHost {
	/**
	 * Guarded by the method's lock, so the device is set up once.
	 */
	private static boolean ready;

	/**
	 * A white mutable image of the given size, with the device set up on first use.
	 */
	public static synchronized Image createImage(int width, int height) {
		if (!ready) {
			final FontManager fonts = new J2SEFontManager();
			// The display needs the context, and the context must return the display. The one-slot
			// array closes that loop.
			final DeviceDisplay[] display = new DeviceDisplay[1];
			EmulatorContext context = new EmulatorContext() {
				public DisplayComponent getDisplayComponent() {
					// No display component or input method is needed for images and fonts.
					return null;
				}

				public InputMethod getDeviceInputMethod() {
					return null;
				}

				public DeviceDisplay getDeviceDisplay() {
					return display[0];
				}

				public FontManager getDeviceFontManager() {
					return fonts;
				}

				public InputStream getResourceAsStream(String name) {
					// Resources come from the test classpath.
					return MidpHost.class.getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			display[0] = new J2SEDeviceDisplay(context);
			J2SEDevice device = new J2SEDevice();
			// The device is initialised before it is installed, so nothing reaches it half set up.
			device.init(context);
			DeviceFactory.setDevice(device);
			ready = true;
		}
		return Image.createImage(width, height);
	}
}
