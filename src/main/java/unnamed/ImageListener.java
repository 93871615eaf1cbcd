package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Listens to the completion of an image load.
 *
 */
public interface ImageListener {
	/**
	 * Notified that an image/url pair has been loaded.
	 * @param i The image.
	 * @param url The URL the image was loaded from.
	 */
	void onImageLoaded(Image i, String url);
}
