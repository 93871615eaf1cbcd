package org.landarix;

import unnamed.EventListener;
import unnamed.ObjectPair;

/**
 * Listener for the send button. Any event opens the transfer menu, just as key 3 does.
 */
class PageCallback implements EventListener {
	
	private final NavigationController screen;
	
	PageCallback(NavigationController screen) {
		this.screen = screen;
	}

	public void onEvent(ObjectPair event) {
		screen.showTransferMenu();
	}
}
