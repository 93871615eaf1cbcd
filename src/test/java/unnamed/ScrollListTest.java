/*
 * Tests ScrollList as a stack of pages sized to the list. While suspended, pushes and pops settle
 * at once. While resumed, pages slide in and out over time before they settle, so those checks
 * wait through waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollListTest {

	private static void waitFor(ScrollList list, int size) throws InterruptedException {
		// Polls every 10 ms up to 200 times, about 2 s in all, and returns even if the state never
		// comes, leaving the following asserts to fail.
		for (int i = 0; i < 200 && (list.size() != size || list.getCurrentPage().getX() != 0); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void stackWhileSuspended() {
		ScrollList list = new ScrollList();
		list.suspend();
		list.setBounds(0, 0, 100, 80);
		assertNull(list.getCurrentPage());
		Component a = new Component(), b = new Component(), c = new Component();
		list.push(a);
		list.push(b);
		list.push(c);
		assertEquals(3, list.size());
		assertSame(c, list.getCurrentPage());
		// At rest side by side, the covered pages hidden, the current one focused.
		assertEquals(0, c.getX());
		// Each covered page sits one list width further left: 100 px for b, 200 px for a.
		assertEquals(-100, b.getX());
		assertEquals(-200, a.getX());
		assertEquals(80, c.getHeight());
		assertFalse(b.isVisible());
		assertTrue(c.isVisible() && c.isFocused());
		// The result is 2, the index of c, the only page not hidden.
		assertEquals(2, list.firstNonHiddenPage(0));

		list.pop(1);
		assertSame(b, list.getCurrentPage());
		assertTrue(b.isVisible() && b.isFocused());
		assertEquals(0, b.getX());

		// Never below one page.
		list.pop(5);
		assertEquals(1, list.size());
		assertSame(a, list.getCurrentPage());
		list.pop(1);
		assertSame(a, list.getCurrentPage());

		list.push(b);
		list.push(c);
		// setPage(0) drops every page above the first.
		list.setPage(0);
		assertSame(a, list.getCurrentPage());
		assertEquals(1, list.size());
	}

	@Test
	public void slidesWhileResumed() throws InterruptedException {
		ScrollList list = new ScrollList();
		list.setBounds(0, 0, 100, 80);
		Component a = new Component(), b = new Component(), c = new Component();
		list.push(a);
		list.push(b);
		waitFor(list, 2);
		assertEquals(0, b.getX());
		assertEquals(-100, a.getX());

		list.push(c);
		// Pushed one width to the right, then slid in.
		assertTrue(c.getX() > 0);
		waitFor(list, 3);
		assertEquals(0, c.getX());

		// Back by two: both slide out before they are removed.
		list.pop(2);
		// Right after pop(2) both popped pages stay in the stack while they slide out, with a
		// already shown beneath them.
		assertEquals(3, list.size());
		assertTrue(a.isVisible());
		waitFor(list, 1);
		assertSame(a, list.getCurrentPage());
		assertEquals(0, a.getX());
		assertTrue(a.isFocused());
		// Once the slide ends, the popped page is detached from the list.
		assertNull(c.getParent());

		// A nested page load finishes a slide at once.
		list.push(b);
		// reset() ends the slide at once, so b rests at 0 and a one width to its left without
		// waiting.
		list.reset();
		assertEquals(0, b.getX());
		assertEquals(-100, a.getX());
	}
}
