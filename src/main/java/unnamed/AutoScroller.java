package unnamed;

class AutoScroller implements Runnable
{
	private final int step;
	private final int delay;
	private final TextLabel owner;

	AutoScroller(TextLabel text, int x, int y)
	{
		owner = text;
		step = x;
		delay = y;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// Runs until scrolling is switched off. It sleeps delay ms each round even while the label
		// is hidden.
		while (owner.isScrolling(owner))
		{
			if (owner.isShown())
			{
				// Once the text has fully left the view (offset + width <= 0), it restarts from
				// the content width. The offset always shrinks: TextLabel mirrors it when
				// right-to-left.
				if (owner.getScrollOffset(owner) + owner.getTextWidth(owner) > 0)
				{
					owner.addScrollOffset(owner, -step);
				} else
				{
					owner.setScrollOffset(owner, owner.getBounds().getWidth());
				}
				owner.repaint();
			}
			try
			{
				Thread.sleep(delay);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return;
	}
}
