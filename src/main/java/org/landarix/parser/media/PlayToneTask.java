/*
 * Replays the command's current alert sound on each timer tick, with the repeat count taken from
 * args[2]. It plays once more than that count, then cancels its own timer.
 */
package org.landarix.parser.media;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import org.landarix.Midlet;

import unnamed.StringHelper;

class PlayToneTask extends TimerTask {
	int remaining;
	private final String[] args;
	private final Timer timer;
	private final MediaCommand command;
	
	PlayToneTask(MediaCommand command, String[] args, Timer timer){
		this.command = command;
		this.args = args;
		this.timer = timer;
		remaining = StringHelper.parseIntLocalized(Midlet.instance.processArg(this.args[2]));
	}

	@Override
	public void run() {
		MediaCommand.getAlertType(command).playSound(Display.getDisplay(Midlet.instance));
		remaining--;
		if (remaining < 0) {
			timer.cancel();
		}
	}
}
