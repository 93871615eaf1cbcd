/*
 * Flashes the backlight a given number of times on a timer and stops early on any key or pointer
 * input. Each tick counts down and flashes for flashMs. Once the count drops below zero, or on
 * input, it removes its listener, cancels its own timer and turns the backlight flash off.
 */
package org.landarix.parser.media;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import org.landarix.Midlet;

import unnamed.Placement;
import unnamed.InputListener;

class FlashBacklightTask extends TimerTask implements InputListener {
	int remaining;
	int flashMs;
	Display display;
	private final MediaCommand command;
	private final Timer timer;
	
	public FlashBacklightTask(MediaCommand command, int count, int duration, Timer timer) {
		this.command = command;
		this.timer = timer;
		remaining = count;
		flashMs = duration;
		display = Display.getDisplay(Midlet.instance);
		Midlet.instance.getCanvas().addListener(this);
	}

	@Override
	public void run() {
		remaining--;
		if (remaining < 0) {
			stopFlash();
		} else {
			display.flashBacklight(flashMs);
		}
	}
	
	private void stopFlash(){
		Midlet.instance.getCanvas().removeListener(this);
		timer.cancel();
		display.flashBacklight(0);
	}

	public boolean handleKey(int type, int keyCode, boolean raw) {
		stopFlash();
		return true;
	}

	public boolean handlePointer(int type, int x, int y, long time, Placement p) {
		stopFlash();
		return true;
	}
}
