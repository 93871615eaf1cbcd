package unnamed;

class AutoScroller implements Runnable
{
	private final int step;
	private final int delay;
	private final TextLabel owner;

	AutoScroller(TextLabel label, int step, int delay)
	{
		owner = label;
		this.step = step;
		this.delay = delay;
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
		while (TextLabel.isScrolling(owner))
		{
			if (owner.isShown())
			{
				// Once the text has fully left the view (offset + width <= 0), it restarts from
				// the content width. The offset always shrinks: TextLabel mirrors it when
				// right-to-left.
				if (TextLabel.getScrollOffset(owner) + TextLabel.getTextWidth(owner) > 0)
				{
					TextLabel.addScrollOffset(owner, -step);
				} else
				{
					TextLabel.setScrollOffset(owner, owner.getBounds().getWidth());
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
