/*
 * Handles sound and backlight commands: playtone plays a system alert sound once or on a timer,
 * play opens a resource in a media player, stop closes it, and flash starts backlight flashing.
 * The single Player is kept in a static field, so a new play replaces the current sound and stop
 * ends whichever one is current. Timed tones and flashes run in TimerTask classes that hold a
 * reference back to this command and cancel their own Timer when done.
 */
package org.landarix.parser.media;

import ir.belvovik.net.ResourceConnection;

import java.util.Timer;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.landarix.Midlet;
import org.landarix.CommandHandler;

import unnamed.StringHelper;

public class MediaCommand implements CommandHandler {
	/**
	 * Shared by all instances; null when nothing is playing.
	 */
	private static Player player = null;
	private AlertType alertType;
	
	public Object execute(String name, String[] args){
		if ("playtone".equals(name)) {
			if (args.length > 0) {
				try {
					String sType = Midlet.instance.processArg(args[0]);
								
					// The chosen type stays in the field so PlayToneTask can replay it on each
					// tick; an unknown type leaves the field as it was.
					AlertType type = null;
					if("alarm".equals(sType)) type = AlertType.ALARM;
					else if("confirmation".equals(sType)) type = AlertType.CONFIRMATION;
					else if("error".equals(sType)) type = AlertType.ERROR;
					else if("info".equals(sType)) type = AlertType.INFO;
					else if("warning".equals(sType)) type = AlertType.WARNING;
					if(type == null) return "false";
					alertType = type;

					// With a period in args[1] and a count in args[2], plus an optional delay in
					// args[3], the tone repeats on a timer; 1000, 3 and 0 play it every second
					// from the start, four times in all.
					if (args.length > 2) {
						int period = StringHelper.parseIntLocalized(Midlet.instance.processArg(args[1]));
						int delay = 0;
						if (args.length > 3) {
							delay = StringHelper.parseIntLocalized(Midlet.instance.processArg(args[3]));
						}
						
						Timer timer = new Timer();
						timer.schedule(
								new PlayToneTask(this, args, timer), 
								delay, 
								period);
						return "";
					} else {
						alertType.playSound(Display.getDisplay(Midlet.instance));
					}
					
					return "true";
				} catch (Exception e) {
					e.printStackTrace();
					return "false";
				}
			}
		} else if ("play".equals(name)) {
			if (args.length > 0) {
				//first stop sound for sure
				execute("stop", args);
				try {
					String url = Midlet.instance.processArg(args[0]);
					String format = args.length > 1 ? Midlet.instance.processArg(args[1]) : null;
					// Without a given format the type is taken from the URL extension, and an
					// unknown extension leaves it null.
					if (format == null || format.length() == 0) {
						String purl = url.toLowerCase();
						if (purl.endsWith(".wav")) format = "audio/x-wav";
						else if (purl.endsWith(".amr")) format = "audio/amr";
						else if (purl.endsWith(".mp3")) format = "audio/mp3";
						else if (purl.endsWith(".au")) format = "audio/basic";
						else if (purl.endsWith(".midi") || purl.endsWith(".mid")) format = "audio/midi";
					}
					
					String levelStr = args.length > 2 ? Midlet.instance.processArg(args[2]) : null;
					// A loop count that is missing or not a number stays at 1.
					int loopCount = 1;
					
					if (args.length > 3) {
						try {
							loopCount = Integer.parseInt(Midlet.instance.processArg(args[3]));
						} catch (Exception e) {}
					}
						
					// A further stop runs unless args[5] is present and not "true".
					if (args.length < 6 || "true".equals(args[5]))
						execute("stop", new String[] {});
					player = javax.microedition.media.Manager.createPlayer(new ResourceConnection(url).openStream(),format);
					player.realize();
					player.setLoopCount(loopCount);
					
					// The volume from args[2] is best effort: a failure is printed and playback
					// goes on.
					if (levelStr != null && levelStr.length() > 0) {
						try {
			                VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
			                vc.setLevel(StringHelper.parseIntLocalized(levelStr));
		                } catch (Exception e) {
		                	e.printStackTrace();
		                }
					}
					
					player.start();
					
					// With args[4] "true", the next key or pointer input stops playback through
					// KeyStopListener.
					if (args.length > 4) {
						if ("true".equals(Midlet.instance.processArg(args[4]))) {
							Midlet.instance.getCanvas().addListener(new KeyStopListener(this));
		 				}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("stop".equals(name)) {
			// Returns "true" only when a player existed and stopped and closed without error; only
			// that path clears the field.
			if (player != null) {
				try {
					player.stop();
					player.close();
					player = null;
					return "true";
				} catch (Exception e) {
					e.printStackTrace();
					return "false";
				}
			}
			return "false";
		} else if ("flash".equals(name)) {
			if (args.length > 1) {
				try {
					// Count and duration in milliseconds come from args[0] and args[1]; 3 and 500
					// flash at 500, 1500 and 2500 ms and stop at 3500.
					int count = Integer.parseInt(Midlet.instance.processArg(args[0]));
					int duration = Integer.parseInt(Midlet.instance.processArg(args[1]));
					
					Timer timer = new Timer();
					timer.schedule(
							new FlashBacklightTask(this, count, duration, timer), 
							duration, 
							duration*2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * Lets the timer tasks read the alert type that playtone chose most recently.
	 */
	static AlertType getAlertType(MediaCommand command) {
		return command.alertType;
	}
}
