package org.landarix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Component;

/**
 * The job tests' host: starts the real MIDlet once per JVM in MicroEmulator's headless host (its
 * classes and the tests' own /config.xml come from the test class path) and drives it as a user
 * does. Job tests are named *JobTest: pom.xml runs them in a JVM of their own, away from the unit
 * tests that set MicroEmulator's statics up by hand.
 */
public class JobHarness {
	private static boolean started;
	private static String rms = "memory";

	/** Starts the MIDlet on first use and waits until its splash has ended; returns it. */
	public static synchronized Midlet midlet() {
		if (!started) {
			started = true;
			Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "landarix.jad",
					"--rms", rms, "org.landarix.Midlet" });
			// Up to 800 waits of 25 ms, 20 s; on timeout it returns anyway.
			for (int i = 0; i < 800 && !Midlet.instance.getPaging().isVisible(); i++) {
				sleep(25);
			}
		}
		return Midlet.instance;
	}

	/** Runs an action, as a link or the start action does; returns its first result. */
	public static Object run(String action) {
		Object[] results = midlet().processAction(action);
		return results.length > 0 ? results[0] : null;
	}

	/** The current page of the page stack. */
	public static Component page() {
		return midlet().getPaging().getCurrentPage();
	}

	/** Closes every page above the first one, at once. */
	public static void home() {
		midlet().getPaging().setPage(0);
		midlet().getPaging().reset();
	}

	/**
	 * Waits up to 20 s until the current page is another than before (a link runs its action in a
	 * thread of its own); returns the current page.
	 */
	public static Component pageAfter(Component before) {
		for (int i = 0; i < 800 && page() == before; i++) {
			sleep(25);
		}
		return page();
	}

	public static Preferences prefs() {
		midlet();
		return Preferences.getInstance();
	}

	/** Presses and releases a key on the phone; returns once the canvas has handled both. */
	public static void key(int keyCode) {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
		sync();
	}

	/** Taps the screen at x, y; returns once the canvas has handled it. */
	public static void tap(int x, int y) {
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		sync();
	}

	/** The screen point of x, y of c's own. */
	public static int[] onScreen(Component c, int x, int y) {
		// Adds the offsets of c itself and of every ancestor.
		for (; c != null; c = c.getParent()) {
			x += c.getX();
			y += c.getY();
		}
		return new int[] { x, y };
	}

	/** Drags the pointer from x, y by dx, dy and lifts it; returns once the canvas has handled it. */
	public static void drag(int x, int y, int dx, int dy) {
		DisplayAccess display = display();
		display.pointerPressed(x, y);
		display.pointerDragged(x + dx, y + dy);
		display.pointerReleased(x + dx, y + dy);
		sync();
	}

	private static DisplayAccess display() {
		midlet();
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the host has handled every event queued so far (it handles them in order). */
	public static void sync() {
		// An array, as the anonymous class can only read a final local; the event thread sets it.
		final boolean[] done = new boolean[1];
		Display.getDisplay(midlet()).callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		// Returns after 20 s even if the marker never ran.
		for (int i = 0; i < 800 && !done[0]; i++) {
			sleep(25);
		}
	}

	/** The texts of c and its descendants (each public getText()), one a line. */
	public static String texts(Component c) {
		StringBuffer buff = new StringBuffer();
		try {
			Method m = c.getClass().getMethod("getText", new Class[0]);
			if (m.getReturnType() == String.class) {
				buff.append(m.invoke(c, new Object[0])).append('\n');
			}
		} catch (Exception e) {
			// no text of its own
		}
		for (Enumeration e = c.getChildren(); e.hasMoreElements();) {
			buff.append(texts((Component) e.nextElement()));
		}
		return buff.toString();
	}

	/** The outermost of c and its descendants of the given class whose texts are text (any, if null). */
	public static Component find(Component c, Class type, String text) {
		// texts covers the whole subtree, so text must be its only line. The parent is tried
		// before its children.
		if (type.isInstance(c) && (text == null || texts(c).equals(text + "\n"))) {
			return c;
		}
		for (int i = 0; i < c.getChildCount(); i++) {
			Component found = find(c.getChild(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The pixels c draws, but for its right edge (a scroll bar). */
	static int[] drawn(Component c) {
		// A component 100 wide yields 96 columns per row.
		return drawn(c, 0, 0, c.getWidth() - 4, c.getHeight());
	}

	/** The pixels c draws in the w by h area at x, y of its own. */
	static int[] drawn(Component c, int x, int y, int w, int h) {
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		// Moves point x, y of c to the image's corner.
		g.translate(-x, -y);
		c.paintAll(g);
		int[] rgb = new int[w * h];
		// Row-major: the pixel at column i, row j is rgb[j * w + i].
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	/** The live threads of java.util.Timers (named Timer-n) that are not in old (none, if null). */
	static Vector timers(Vector old) {
		// Ten spare slots for threads started between the count and the copy; enumerate drops any
		// beyond the array.
		Thread[] all = new Thread[Thread.activeCount() + 10];
		Vector now = new Vector();
		for (int i = Thread.enumerate(all) - 1; i >= 0; i--) {
			// Threads are compared by identity, so only timers started after old was taken are
			// returned.
			if (all[i].getName().startsWith("Timer") && (old == null || !old.contains(all[i]))) {
				now.addElement(all[i]);
			}
		}
		return now;
	}

	/** Sleeps ms, for the tests' waits on a condition with a deadline. */
	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The MIDlet as a user starts it on a phone of its own: a new JVM whose user.home (where the
	 * host keeps the record stores) is the given directory. With shipped, the shipped /config.xml
	 * (target/classes) comes first on its class path. It runs the actions in order and prints each
	 * result ("key:<code>" presses that key instead), then the texts of the current page; returns
	 * what it printed.
	 */
	public static String runAlone(File userHome, boolean shipped, String[] actions) throws Exception {
		String cp = System.getProperty("java.class.path");
		// Six fixed slots, from java through the main class; the actions follow from index 6.
		String[] cmd = new String[actions.length + 6];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-Djava.awt.headless=true";
		cmd[2] = "-Duser.home=" + userHome.getAbsolutePath();
		cmd[3] = "-cp";
		// The class path is searched in order, so the first /config.xml found is the shipped one.
		cmd[4] = shipped ? new File("target/classes").getAbsolutePath() + File.pathSeparator + cp : cp;
		cmd[5] = JobHarness.class.getName();
		System.arraycopy(actions, 0, cmd, 6, actions.length);
		// Stack traces join the printed output. The whole output is read before waitFor, so a full
		// pipe never stalls the child.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		p.waitFor();
		return out.toString("UTF-8");
	}

	public static void main(String[] actions) {
		// Set before the first call to midlet(), which hands rms to the host only once; with file
		// stores the preferences outlive this JVM, under the given user.home.
		rms = "file";
		try {
			for (int i = 0; i < actions.length; i++) {
				// A code that is no number throws, which ends the run and prints its trace.
				if (actions[i].startsWith("key:")) {
					key(Integer.parseInt(actions[i].substring(4)));
				} else {
					System.out.println("result: " + run(actions[i]));
				}
			}
			System.out.println("page:\n" + texts(page()));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Ends the JVM even while the host's threads still run, so the parent's read reaches end
		// of stream.
		System.exit(0);
	}
}
