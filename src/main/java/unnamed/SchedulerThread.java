/*
 * Runs a RepeatingTask's task on its own thread until the running flag clears, then clears the
 * timer's thread reference.
 */
package unnamed;

class SchedulerThread extends Thread
{

	private final RepeatingTask timer;

	SchedulerThread(RepeatingTask timer)
	{
		this.timer = timer;
	}

	public void run()
	{
		synchronized (this)
		{
			// Without fixed rate each run is preceded by a period wait, so the period is taken off
			// the first delay; e.g. delay 500, period 200 waits 300 first.
			long firstDelay = timer.delay - (timer.fixedRate ? 0 : timer.period);
			if (firstDelay > 0)
			{
				try
				{
					wait(firstDelay);
				} catch (Exception ignored) {}
			}
			while (timer.running)
			{
				try
				{
					if (timer.running && !timer.fixedRate)
					{
						wait(timer.period);
					}
					if (timer.running)
					{
						timer.task.run();
					}
					if (timer.running && timer.fixedRate)
					{
						wait(timer.period);
					}
				} catch (InterruptedException ignored)
				{
					// An interrupt restarts the loop, which rechecks running.
					continue;
				}
			}
			timer.thread = null;
		}
	}
}
