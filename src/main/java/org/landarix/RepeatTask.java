/*
 * Timer tick of auto-scroll: a positive tickCount is counted down instead of scrolling, a negative
 * one is reset to 0, and at 0 the text scrolls one line height. When scrollForward moves nothing,
 * the check box is toggled.
 */
package org.landarix;

import java.util.TimerTask;

import unnamed.PagedTextView;

class RepeatTask extends TimerTask {
	private final NavigationController nav;

	RepeatTask(NavigationController nav) {
		this.nav = nav;
	}

	public void run() {
		if (NavigationController.getTickCount(this.nav) > 0) {
			NavigationController.decrementTickCount(this.nav);
		} else if (NavigationController.getTickCount(this.nav) < 0) {
			NavigationController.setTickCount(this.nav, 0);
		} else if (((PagedTextView) this.nav.getContent())
				.scrollForward(this.nav.getContent().getFont().getLineHeight()) <= 0) {
			NavigationController.getAutoScrollItem(this.nav).setChecked(
					!NavigationController.getAutoScrollItem(this.nav)
							.isChecked());
		}
	}
}
