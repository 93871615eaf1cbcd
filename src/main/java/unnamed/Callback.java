package unnamed;

/**
 * Animation step that slides the list items while items are being removed.
 */
class Callback implements Runnable
{

	/** The step divisor. */
	private int step;

	private final ScrollList scroller;

	/**
	 * The constructor.
	 * 
	 * @param scroller
	 *            the list
	 */
	Callback(ScrollList scroller)
	{
		this.scroller = scroller;
		step = 2;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// While removals are pending, items slide right until the first pending item reaches the
		// right edge. After that they slide back left until the current page is at x 0, which stops
		// the timer.
		if (scroller.getPendingRemoves(scroller) > 0)
		{
			int firstPendingX = scroller.getChild(scroller.getChildCount() - scroller.getPendingRemoves(scroller)).getX();
			int gap = scroller.getWidth() - firstPendingX;
			// Each tick moves gap / step + 2 * step, capped at the gap. With step 2, a 100-pixel
			// gap moves 54, 27, 13, then the last 6.
			int delta = Math.min(gap / step + 2 * step, gap);
			scroller.shiftItemsOf(scroller, delta, 0);
		} else
		{
			int firstOffset = scroller.getCurrentPage().getX();
			if (firstOffset > 0)
			{
				int delta = Math.min(firstOffset / step + 2 * step, firstOffset);
				scroller.shiftItemsOf(scroller, -delta, 0);
			} else scroller.getTimer(scroller).setRunning(false);
		}
	}
}
