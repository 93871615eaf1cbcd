package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RepeatingTaskTest {

	private final long start = System.currentTimeMillis();
	private long firstRun = -1;
	private int runs;

	private final Runnable counter = new Runnable() {
		public synchronized void run() {
			if (runs++ == 0) {
				firstRun = System.currentTimeMillis() - start;
			}
		}
	};

	@Test
	public void runsAtItsPeriodStopsAndRestarts() throws Exception {
		RepeatingTask timer = new RepeatingTask(counter, 50);
		timer.setRunning(true);
		Thread.sleep(520);
		timer.setRunning(false);
		Thread.sleep(50);
		int n = runs;
		assertTrue("first run after " + firstRun, firstRun >= 45);
		assertTrue("runs: " + n, n >= 4 && n <= 10);
		Thread.sleep(200);
		assertEquals(n, runs);
		assertNull(timer.thread);

		// stopped and started again before the thread has left: it keeps running
		timer.setRunning(true);
		Thread.sleep(120);
		timer.setRunning(false);
		timer.setRunning(true);
		Thread.sleep(200);
		timer.setRunning(false);
		assertTrue("runs after restart: " + runs, runs >= n + 4);

		// stopping wakes the thread from a long wait
		RepeatingTask slow = new RepeatingTask(counter, 0, 60000);
		slow.setRunning(true);
		Thread.sleep(50);
		slow.setRunning(false);
		Thread.sleep(100);
		assertNull(slow.thread);
	}
}
