/*
 * Opens the screen's transfer menu on any event from the send button, ignoring the event's
 * contents.
 */
package org.landarix;

import unnamed.Listenable;
import unnamed.ObjectPair;

class PageCallback implements Listenable {
	
	private final NavigationController screen;
	
	PageCallback(NavigationController screen) {
		this.screen = screen;
	}

	public void onEvent(ObjectPair event) {
		screen.showTransferMenu();
	}
}
