package unnamed;

/**
 * Runs a task on a SchedulerThread while running: the first run one period after the start (or
 * after the delay, when that is longer), then one every period.
 */
public class RepeatingTask {

	Runnable task;
	long delay;
	long period;
	boolean fixedRate = false;
	/**
	 * Volatile so that a change made on one thread is seen on others without a lock.
	 */
	volatile boolean running;
	Thread thread;

	public RepeatingTask(Runnable task, int period) {
		this(task, 0, period);
	}

	public RepeatingTask(Runnable task, int delay, int period) {
		this.task = task;
		this.delay = delay;
		this.period = period;
	}

	/**
	 * Starting while the thread still runs keeps that thread; stopping wakes it so it ends at once.
	 * Tasks stop their own timer from the thread, which holds its monitor while the task runs, so
	 * no lock of this object is held while that monitor is taken.
	 */
	public void setRunning(boolean running) {
		this.running = running;
		Thread t = thread;
		if (t != null) {
			// The thread holds its own monitor except while it waits, so here it waits or is gone.
			synchronized (t) {
				if (!running) {
					t.notify();
				}
				t = thread;
			}
		}
		// A null thread here means none ran or it has ended. start() checks again under its lock,
		// so only one thread is ever created.
		if (running && t == null) {
			start();
		}
	}

	private synchronized void start() {
		if (thread == null) {
			thread = new SchedulerThread(this);
			thread.start();
		}
	}
}
