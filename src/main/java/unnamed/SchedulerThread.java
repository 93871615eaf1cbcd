package unnamed;

class SchedulerThread extends Thread
{

	private final RepeatingTask scheduler;

	SchedulerThread(RepeatingTask scheduler)
	{
		this.scheduler = scheduler;
	}

	public void run()
	{
		synchronized (this)
		{
			// In fixed-delay mode the loop waits one period before each run, so that period is
			// taken off the first delay here. E.g. delay 500 and period 200 wait 300 now and 200
			// in the loop.
			long firstDelay = scheduler.delay - (scheduler.fixedRate ? 0 : scheduler.period);
			if (firstDelay > 0)
			{
				try
				{
					wait(firstDelay);
				} catch (Exception ignored) {}
			}
			while (scheduler.running)
			{
				try
				{
					if (scheduler.running && !scheduler.fixedRate)
					{
						wait(scheduler.period);
					}
					if (scheduler.running)
					{
						scheduler.task.run();
					}
					if (scheduler.running && scheduler.fixedRate)
					{
						wait(scheduler.period);
					}
				} catch (InterruptedException ignored)
				{
					continue;
				}
			}
			// Cleared while still holding this thread's monitor, after the loop sees running turn
			// false.
			scheduler.thread = null;
		}
	}
}
