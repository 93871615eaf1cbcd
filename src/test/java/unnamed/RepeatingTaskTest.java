package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each case below sets up its own timer; the runs counter carries over from case to case.
 */
public class RepeatingTaskTest {

	private final long start = System.currentTimeMillis();
	private long firstRun = -1;
	private int runs;
	private RepeatingTask timer;

	/**
	 * Stops its own timer at the hundredth run, so the third case ends with runs at exactly 100.
	 */
	private final Runnable counter = new Runnable() {
		public synchronized void run() {
			if (runs++ == 0) {
				firstRun = System.currentTimeMillis() - start;
			}
			if (runs == 100) {
				// as the page slide and the multi-tap reset do
				timer.setRunning(false);
			}
		}
	};

	@Test
	public void runsAtItsPeriodStopsAndRestarts() throws Exception {
		timer = new RepeatingTask(counter, 50);
		timer.setRunning(true);
		Thread.sleep(520);
		timer.setRunning(false);
		threadGone();
		int n = runs;
		// With a 50 ms period the first run waits about one period; 45 leaves room for clock
		// granularity.
		assertTrue("first run after " + firstRun, firstRun >= 45);
		// 520 ms at 50 ms gives at most 10 runs; the lower bound allows for a slow scheduler.
		assertTrue("runs: " + n, n >= 4 && n <= 10);
		Thread.sleep(200);
		assertEquals(n, runs);
		assertNull(timer.thread);

		// stopped and started again before the thread has left: it keeps running
		timer.setRunning(true);
		Thread.sleep(120);
		timer.setRunning(false);
		// Started again at once, before the thread has seen the stop.
		timer.setRunning(true);
		n = runs;
		Thread.sleep(200);
		timer.setRunning(false);
		assertTrue("runs after restart: " + (runs - n), runs >= n + 2);

		// a task stops its own timer
		runs = 90;
		// Starts at 90, so ten more runs reach the stop at 100.
		timer = new RepeatingTask(counter, 0, 5);
		timer.setRunning(true);
		threadGone();
		assertEquals(100, runs);

		// stopping wakes the thread from a long wait
		timer = new RepeatingTask(counter, 0, 60000);
		timer.setRunning(true);
		Thread.sleep(50);
		timer.setRunning(false);
		threadGone();
	}

	/** Waits at most 2 s for the timer's thread to leave. */
	private void threadGone() throws InterruptedException {
		for (int i = 0; i < 200 && timer.thread != null; i++) {
			Thread.sleep(10);
		}
		assertNull(timer.thread);
	}
}
