/*
 * Forwards every event from the frame's menu button to the midlet as a back command, ignoring the
 * event's contents.
 */
package org.landarix;

import unnamed.Listenable;
import unnamed.ObjectPair;

class BackListener implements Listenable {
	private final ScreenFrame owner;

	BackListener(ScreenFrame frame) {
		this.owner = frame;
	}

	public void onEvent(ObjectPair item) {
		Midlet.instance.doCommand("back", null);
	}
}
