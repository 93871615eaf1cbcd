/*
 * Paints an optional image and reports its size, treating a missing image as zero by zero and
 * painting nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A drawable based on an image.
 */
public class ImageDrawable implements Paintable {
    /** The image. */
    private Image image;

    /**
     * Leaves the image null, so both sizes are zero and painting does nothing.
     */
    public ImageDrawable() {}

    public ImageDrawable(final Image image) {
        this.image = image;
    }

    public void paintAt(final Graphics g, final int x, final int y, final int anchor) {
        if (null != image) {
            g.drawImage(image, x, y, anchor);
        }
    }

    public void paint(final Graphics g, final int x, final int y) {
        // Anchor 0 places the image's top-left corner at x, y.
        paintAt(g, x, y, 0);
    }

    public Dimension getPreferredSize() {
        if (null == image) {
            return new Dimension(0, 0);
        }
        return new Dimension(image.getWidth(), image.getHeight());
    }

    public int getWidth() {
        return (null == image ? 0 : image.getWidth());
    }

    public int getHeight() {
        return (null == image ? 0 : image.getHeight());
    }
}
