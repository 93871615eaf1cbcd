/*
 * Cycles through the non-null slots of an image array. The constructor starts a RepeatingTask
 * driving a ScrollUpdateTask only when at least two slots are filled, and advanceOf moves index to
 * the next filled slot and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one image at a time and, holding two or more, moves on to the next one every period.
 */
public class IconCarousel extends Component {
	private Paintable[] images;
	private int index;
	private RepeatingTask timer;

	public IconCarousel() {
		this(new Paintable[1], 0);
	}

	/**
	 * Slots may be null; they are skipped.
	 */
	public IconCarousel(Paintable[] images, int periodMs) {
		setFocusable(false);
		this.images = images;
		int count = 0;
		// Scanning from the end leaves index on the first non-null slot; e.g. {null, a, b} gives
		// index 1 and count 2.
		for (int i = images.length - 1; i >= 0; i--) {
			if (images[i] != null) {
				index = i;
				count++;
			}
		}
		if (count > 1) {
			timer = new RepeatingTask(new ScrollUpdateTask(this), periodMs);
			timer.setRunning(true);
		}
	}

	public void setCurrent(Paintable image) {
		images[index] = image;
		invalidate();
	}

	public Paintable getCurrent() {
		return images[index];
	}

	public Dimension getPreferredSize() {
		Paintable image = getCurrent();
		return image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight());
	}

	protected void paint(Graphics g) {
		Paintable image = getCurrent();
		if (image != null) {
			Rectangle area = getBounds();
			image.paint(g, area.getX(), area.getY());
		}
	}

	boolean shouldAdvance() {
		return timer != null && isShown();
	}

	static void advanceOf(IconCarousel carousel) {
		// Wraps modulo the array length and passes over null slots.
		do {
			carousel.index = (carousel.index + 1) % carousel.images.length;
		} while (carousel.images[carousel.index] == null);
		carousel.repaint();
	}
}
