/*
 * Stops the current sound on the first key or pointer event, removing itself from the canvas
 * before calling stop, and returns false for the event.
 */
package org.landarix.parser.media;

import org.landarix.Midlet;

import unnamed.Placement;
import unnamed.InputListener;

class KeyStopListener implements InputListener {
	private final MediaCommand command;
	
	KeyStopListener(MediaCommand command){ this.command = command; }
	
	public boolean handleKey(int type, int keyCode, boolean raw) {
		stopSound();
		return false;
	}

	public boolean handlePointer(int type, int x, int y, long time, Placement p) {
		stopSound();
		return false;
	}
	
	void stopSound(){
		Midlet.instance.getCanvas().removeListener(this);
		command.execute("stop", new String[]{});
	}
}
