/*
 * On each run, calls IconCarousel.advanceOf on its owner, but only while owner.shouldAdvance() is
 * true.
 */
package unnamed;

class ScrollUpdateTask implements Runnable {
	private final IconCarousel owner;

	ScrollUpdateTask(IconCarousel owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.shouldAdvance()) {
			IconCarousel.advanceOf(owner);
		}
	}
}
