package unnamed;

import org.landarix.Midlet;

/**
 * The page stack, a child of the StageView. Pages are its children and the last one is the current
 * page. At rest the current page is at x 0 and each older one a further width to the left; covered
 * pages are hidden. While resumed, a pushed page slides in from the right and pages taken off slide
 * out to the right (Callback); while suspended, both happen at once.
 */
public class ScrollList extends Component {
	private final RepeatingTask timer;
	/**
	 * Number of top pages still to be removed once their slide out ends.
	 */
	private int pendingRemoves;
	private boolean suspended;

	public ScrollList() {
		timer = new RepeatingTask(new Callback(this), 50);
	}

	/**
	 * Makes the page the current one, with the theme applied to it.
	 */
	public void push(Component page) {
		// Any slide in progress is finished first, so the pages start at rest.
		reset();
		Midlet.applyThemeRecursive(page, getSettings());
		if (getChildCount() > 0) {
			getCurrentPage().setVisible(false);
		}
		addChild(page);
		if (suspended) {
			reset();
		} else {
			// The new page starts one width to the right, and the timer slides it in.
			page.setBounds(getWidth(), 0, getWidth(), getHeight());
			timer.setRunning(true);
		}
		page.requestFocus();
	}

	/**
	 * Takes the top n pages off, always keeping one.
	 */
	public void pop(int n) {
		if (n <= 0) {
			return;
		}
		reset();
		// Example: with 3 pages, pop(5) takes off 2 and keeps the first.
		n = Math.min(n, size() - 1);
		if (n > 0) {
			// The page that becomes current is shown before the slide, so it is seen under the
			// outgoing pages.
			getChild(size() - 1 - n).setVisible(true);
			pendingRemoves = n;
			if (suspended) {
				reset();
			} else {
				timer.setRunning(true);
			}
		}
	}

	public int size() {
		return getChildCount();
	}

	/**
	 * Read under the tree lock: another thread may take the top page off between the two reads.
	 */
	public Component getCurrentPage() {
		synchronized (TREE) {
			return size() == 0 ? null : getChild(size() - 1);
		}
	}

	public void setPage(int index) {
		pop(size() - 1 - index);
	}

	public int firstNonHiddenPage(int from) {
		for (int i = from; i < size(); i++) {
			if (getChild(i).isVisible()) {
				return i;
			}
		}
		return from;
	}

	public void suspend() {
		reset();
		suspended = true;
		setVisible(false);
	}

	public void resume() {
		suspended = false;
		setVisible(true);
		if (size() > 0) {
			getCurrentPage().requestFocus();
		}
	}

	/**
	 * Finishes any slide at once: pending removals are done and the pages are at rest.
	 */
	public void reset() {
		timer.setRunning(false);
		removePending();
		for (int i = 0; i < size(); i++) {
			// Example: with 3 pages and width 240, the pages sit at x -480, -240 and 0.
			getChild(i).setBounds((i - size() + 1) * getWidth(), 0, getWidth(), getHeight());
		}
	}

	public SettingsRegistry getStyles() {
		return SettingsRegistry.getInstance();
	}

	public void onMessage(int msg, Object param) {
		// A new size keeps the pages where they are, so a running slide goes on.
		if (msg == 8) {
			for (int i = 0; i < size(); i++) {
				Component page = getChild(i);
				page.setBounds(page.getX(), page.getY(), getWidth(), getHeight());
			}
		}
	}

	static int getPendingRemoves(ScrollList list) {
		return list.pendingRemoves;
	}

	/**
	 * Moves every page by dx, dy. Once the lowest page pending removal has reached the right edge,
	 * the pending pages are removed and the new current page gets the focus.
	 */
	static void shiftItemsOf(ScrollList list, int dx, int dy) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Component page = list.getChild(i);
			page.setPosition(page.getX() + dx, page.getY() + dy);
		}
		// count - pendingRemoves is the lowest page to be removed. The pages above it lie further
		// right.
		if (list.pendingRemoves > 0 && list.getChild(count - list.pendingRemoves).getX() >= list.getWidth()) {
			list.removePending();
		}
	}

	private void removePending() {
		if (pendingRemoves > 0) {
			for (; pendingRemoves > 0; pendingRemoves--) {
				removeChild(getCurrentPage());
			}
			// pop always leaves at least one page, so there is a current page to focus.
			getCurrentPage().requestFocus();
		}
	}

	static RepeatingTask getTimer(ScrollList list) {
		return list.timer;
	}
}
