/*
 * Splash component that shows one or two images chosen by the loadingmode preference and slides
 * them off the screen one at a time. The constructor fills frames, recordStartTime marks when
 * loading began, and startWithDelay waits out the rest of the delay before a 100 ms RepeatingTask
 * starts calling run. When the last image has slid away, finishLoading removes the component from
 * the canvas and resumes paging.
 */
package org.landarix;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;
import unnamed.Component;
import unnamed.FastMath;
import unnamed.RepeatingTask;
import unnamed.ResourceIndex;
import unnamed.StreamFilter;

class LoadingScreen extends Component implements Runnable {
	/**
	 * Bottom-to-top stack: the last element is drawn sliding, the one before it stays still behind
	 * it; run drops the last element once it has slid off.
	 */
	private Image[] frames;
	private int slideOffset = 0;
	private int frameCounter = 0;
	private RepeatingTask slideTask;
	private long startTime = 0l;
	/**
	 * Ticks of 100 ms to wait before each further image slides, set to delaySeconds times 10.
	 */
	private int delayFrames;

	public LoadingScreen() {
		setBackgroundColor(0);
		try {
			String mode = Preferences.getInstance().getProperty("loadingmode");
			String loadingPath = Preferences.getInstance().getProperty("loadingpath");
			int i;
			if ("mode4".equals(mode)) {
				ResourceIndex images =
					new ResourceIndex(new ResourceConnection(loadingPath), new StreamFilter());
				// Picks a numbered image from 0 to size - 2; default.png is the last frame, so it
				// slides first and uncovers the random one.
				i = new Random().nextInt(images.size() - 1);
				frames = new Image[]{Image.createImage(images.openStream(i + ".png")),
					Image.createImage(images.openStream("default.png"))};
			} else if ("mode3".equals(mode)) {
				ResourceIndex images = new ResourceIndex(new ResourceConnection("/loading/"),
					new StreamFilter());
				// Random index into the resource keys, reached by walking the enumeration that
				// many steps.
				i = new Random().nextInt(images.size());
				Enumeration enumeration = images.keys();
				for (int j = 0; j < i; j++) {
					enumeration.nextElement();
				}
				frames = new Image[1];
				frames[0] =
					Image.createImage(images.openStream(enumeration.nextElement().toString()));
			} else if ("mode2".equals(mode)) {
				// preloading.png is last, so it slides off to reveal loading.png.
				frames =
					new Image[]{Image.createImage("/loading.png"),
						Image.createImage("/preloading.png")};
			} else {
				Image image = null;
				try {
					// Tries an image for the size reported by the c:size action; any failure falls
					// back to /loading.png.
					image =
						Image.createImage("/loading_" +
							Midlet.instance.processAction("c:size")[0] +
							".png");
				} catch (Exception e) {
					image = Image.createImage("/loading.png");
				}
				frames = new Image[]{image};
			}
		} catch (IOException e) {
			// On an I/O failure frames may stay null; startWithDelay then finishes at once.
			e.printStackTrace();
		}
	}

	protected void recordStartTime() {
		startTime = new Date().getTime();
	}

	protected void paint(Graphics g) {
		if (frames != null) {
			if (frames.length > 1) {
				g.drawImage(frames[frames.length - 2], getWidth() >> 1, getHeight() >> 1,
					Graphics.VCENTER | Graphics.HCENTER);
			}
			if (frames.length > 0) {
				g.translate(0, slideOffset);
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				// The clip is set in translated coordinates, so with a negative offset it still
				// reaches the component's bottom; clip and translation are restored afterwards so
				// later painting is unaffected.
				g.setClip(0, 0, getWidth(), getHeight() - slideOffset);
				g.drawImage(frames[frames.length - 1], getWidth() >> 1, getHeight() >> 1,
					Graphics.VCENTER | Graphics.HCENTER);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				g.translate(0, -slideOffset);
			}
		}
	}

	protected void startWithDelay(int delaySeconds) {
		long current = new Date().getTime();
		int delay = 0;
		// Waits only for what is left of delaySeconds since recordStartTime. Example: 3 s with
		// 1200 ms gone gives delay 1800, so frameCounter starts at -18 and sliding begins on the
		// 19th tick, about 1.8 s later.
		if (current - startTime < delaySeconds * 1000) {
			delay = (int) (delaySeconds * 1000 - (current - startTime));
		}

		if (frames != null && frames.length > 0) {
			frameCounter = -delay / 100;
			slideTask = new RepeatingTask(this, 0, 100);
			slideTask.setRunning(true);
		} else {
			finishLoading();
		}
		delayFrames = delaySeconds * 10;
	}

	public void run() {
		frameCounter++;
		if (frameCounter > 0) {
			// Offset is 16 minus FastMath.power(frameCounter - 2, 4); the image counts as gone
			// once this falls below minus the height.
			slideOffset = 16 - (FastMath.power(frameCounter - 2, 4));
			repaint();
			if (slideOffset < -getHeight()) {
				// More images remain: drop the one that slid off, reset the offset, and wait
				// delayFrames ticks before the next one moves.
				if (frames.length > 1) {
					frameCounter = -delayFrames;
					slideOffset = 0;
					Image[] newFrames = new Image[frames.length - 1];
					System.arraycopy(frames, 0, newFrames, 0, newFrames.length);
					frames = newFrames;
				} else {
					finishLoading();
				}
			}
		}
	}

	private void finishLoading() {
		// Stopped first so run is not called again once the screen is removed.
		if (slideTask != null) {
			slideTask.setRunning(false);
			slideTask = null;
		}
		Midlet.instance.getCanvas().removeScreen(this);
		Midlet.instance.getPaging().resume();
	}
}
