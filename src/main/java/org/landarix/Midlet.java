/*
 * Runs as the MIDlet entry point and hosts a small text action language that drives the whole app.
 * startApp builds the canvas once, and initialize registers page parsers, adds the resource
 * archives listed in preferences and runs the start action, which must leave at least one page on
 * the paging list. Actions are semicolon-separated strings whose colon-separated parts pick a
 * protocol: URL schemes go to the platform, w: loads a component through a named parser, and c:
 * runs a built-in or registered command. processArg expands backslash escapes and evaluates each
 * {…} block as a nested action, so commands compose. split, isEscaped and findClosingBrace share
 * those escape and brace rules, and Preferences is the store that commands read and write.
 */
package org.landarix;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import ir.belvovik.net.ProtocolHandler;
import ir.belvovik.net.ResourceConnection;

import unnamed.ArchiveReader;
import unnamed.Component;
import unnamed.ContentPopup;
import unnamed.CustomFont;
import unnamed.DateFormatter;
import unnamed.DefaultPanel;
import unnamed.DocumentLoader;
import unnamed.FileListHandler;
import unnamed.GameCanvas;
import unnamed.KeyboardLoader;
import unnamed.Layout;
import unnamed.LayoutLoader;
import unnamed.LineReader;
import unnamed.OpenPageAction;
import unnamed.PageBuilder;
import unnamed.PageLoader;
import unnamed.PlatformDetector;
import unnamed.PortManager;
import unnamed.Rectangle;
import unnamed.ResourceIndex;
import unnamed.ResourceSource;
import unnamed.ScrollList;
import unnamed.SettingsRegistry;
import unnamed.StageView;
import unnamed.StreamFilter;
import unnamed.StringHelper;
import unnamed.TextCommand;
import unnamed.TextInput;
import unnamed.TransferMenu;
import unnamed.UrlSource;

public class Midlet extends MIDlet {
	/**
	 * the currently running midlet.
	 */
	public static Midlet instance;
	/**
	 * Created on the first startApp only; a null value is how startApp tells a first start from a
	 * resume.
	 */
	private GameCanvas canvas;
	private ScrollList paging;
	private StageView stageView;
	/**
	 * Sources are searched in the order they were added, and the array is replaced by a copy one
	 * slot longer on each add. Starting with an empty array lets loops run without a null check.
	 */
	private ResourceSource[] archives = new ResourceSource[0];
	/**
	 * Zero means no verified archive has reported a value yet, so the next verified archive sets
	 * it instead of being compared with it.
	 */
	private int hashCode = 0;
	/**
	 * Kept index-aligned with keyboards: both are built from the same list of names, and
	 * selectLayout swaps both at the same index.
	 */
	private Layout[] layouts;
	private ContentPopup[] keyboards;
	/**
	 * Maps a parser name, the second part of a w: action, to the PageLoader that builds the page.
	 */
	private Hashtable parsers = new Hashtable();
	/**
	 * Fallback for c: actions whose name matches no built-in command; each value is cast to
	 * CommandHandler when it is used.
	 */
	private Hashtable commandHandlers = new Hashtable();
	private PortManager smsManager;

	public void startApp() {
		instance = this;
		// On a resume the canvas already exists, so only the display is set again and the start
		// action does not run twice.
		if (canvas == null) {
			canvas = new MidletCanvas(this);
			LoadingScreen ls;
			canvas.showScreen(ls = new LoadingScreen());
			Display.getDisplay(this).setCurrent(canvas);
			// Bounds are set after the canvas is made current, so the loading screen covers the
			// full canvas size.
			ls.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
			canvas.repaint();
			initialize(ls);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	*	exits midlet.
	*	This method executes the action stored in the "end" property first.
	 */
	public void exit() {
		// The end action and the save have separate try blocks, so a failing end action still lets
		// preferences be saved before the app is destroyed.
		try {
			String end = Preferences.getInstance().getProperty("end");
			if (end != null && end.length() > 0) {
				processAction(end);
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
		try {
			Preferences.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace ();
		}
		Display.getDisplay(this).setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	*	gets game canvas, the main screen.
	 */
	public GameCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Order matters: the stage and paging list must exist before any action can push a page,
	 * parsers must be registered before the start action uses w:, and archives must be added
	 * before resources are read from them.
	 */
	private void initialize(final LoadingScreen ls) {
		ls.recordStartTime();
		Preferences ps = Preferences.getInstance();
		paging = new ScrollList();
		// The paging list is suspended while the loading screen is shown.
		paging.suspend();
		stageView = new StageView(null);
		stageView.addChild(paging);
		stageView.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
		// Placed at index 0, so the stage sits beneath the loading screen shown by startApp.
		canvas.showScreenAt(stageView, 0);
		parsers.put("html",new PageBuilder());
		parsers.put("transfer",new TransferMenu());
		parsers.put("dictionary",new OpenPageAction());
		parsers.put("text",new TextCommand());
		parsers.put("search",new FileListHandler());
		parsers.put(new String(new char[]{}),new RegisterScreen());
		commandHandlers.put(new String(new char[]{}),new RegisterScreen());
		ResourceConnection.addHandler(new ArchiveStreamOpener());
		// The archives property is a semicolon-separated list, and each entry goes through
		// addarchive, so it takes the form type:url[:verify].
		String arch = ps.getProperty("archives");
		if (arch != null && arch.length() > 0) {
			String[] archs = split(arch, ';');
			for (int i = 0; i < archs.length; i++) {
				processAction("c:addarchive:" + archs[i]);
			}
		}
		String startAction = ps.getProperty(new String(new char[]{}));
		// Resets the recorded value after the archives from preferences are added, so the first
		// verified archive the start action adds records a fresh value instead of being compared.
		setHashCode(0);
		processAction(startAction);
		String logoWaitTime = ps.getProperty("logowaittime");
		// A missing logowaittime gives a delay of 0, while a value that is not a number throws
		// NumberFormatException out of initialize.
		ls.startWithDelay(logoWaitTime == null ? 0 : Integer.parseInt(logoWaitTime));
		TextInput ti = new TextInput();
		ti.handleKey(1, 96, 0, false);
		canvas.showScreen(ti);
		// The start action and the archives must have pushed at least one page, or startup fails
		// here.
		if (paging.size() == 0) {
			throw new IllegalArgumentException("No page found!");
		}
	}

	public Object doCommand(String commandName) {
		return doCommand(commandName, null);
	}

	/**
	 * Runs one named command with unprocessed arguments, and each branch decides which arguments
	 * to pass through processArg. Results are strings or objects; branches that fall through
	 * return null.
	 */
	public Object doCommand(String commandName, String[] args) {
		if (commandName == null) {
			throw new IllegalArgumentException("null command");
		}
		if (args == null) {
			args = new String[0];
		}
		Preferences ps = Preferences.getInstance();
		if ("exit".equals(commandName)) {
			exit();
		} else if ("back".equals(commandName)) {
			// Removes the top page of the paging list.
			paging.pop(1);
		} else if ("eval".equals(commandName)) {
			// Each argument is first expanded and then run as an action, but only the first
			// argument's result is returned. For example, eval:{p:x} with x set to "c:back" runs
			// the back command.
			if (args.length > 0) {
				Object[] res = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					res[i] = processAction(processArg(args[i]))[0];
				}
				return res[0];
			}
		} else if ("direction".equals(commandName)) {
			if (args.length > 0) {
				String direction = processArg(args[0]);
				ps.setProperty("direction", direction);
				// Only the exact value "rtl" selects direction 1; any other value selects 0.
				canvas.setDirection("rtl".equals(direction) ? 1 : 0);
			}
			return ps.getProperty("direction");
		} else if ("pagedirection".equals(commandName)) {
			if (args.length > 0 && paging.size() > 0) {
				String direction = processArg(args[0]);
				paging.getCurrentPage().setDirection("rtl".equals(direction) ? 1 : 0);
			}
		} else if ("language".equals(commandName)) {
			if (args.length > 0) {
				setLanguage(processArg(args[0]));
			}
			return ps.getProperty("language");
		} else if ("layout".equals(commandName)) {
			if (args.length > 0) {
				if (selectLayout(processArg(args[0])) ) {
					ps.setProperty("layout", processArg(args[0]));
				}
			}
			return ps.getProperty("layout");
		} else if ("layouts".equals(commandName)) {
			// The first argument is a comma-separated list of layout names, expanded without
			// pushing pages, and the first name becomes the selected layout. Keyboards are built
			// only on touch platforms, as qwerty unless a second argument names another version.
			if (args.length > 0) {
				String ln = processArg(args[0], false);
				String[] lns = split(ln, ',');
				String keyboardVersion = args.length > 1 ? processArg(args[1]) : null;
				if (PlatformDetector.getPlatform().isTouch()) {
					if (keyboardVersion == null || "qwerty".equals(keyboardVersion)) {
						keyboards = KeyboardLoader.createQwertyLayouts(canvas, lns);
					} else {
						keyboards = KeyboardLoader.createAlphanumericLayouts(canvas, lns);
					}
				}
				layouts = LayoutLoader.loadLayouts(lns);
				ps.setProperty("layouts", ln);
				selectLayout(lns[0]);
			}
			return ps.getProperty("layouts");
		} else if ("theme".equals(commandName)) {
			// Tries each theme URL in turn and stops at the first that DocumentLoader loads;
			// "false" means none loaded. Styling runs between beginUpdate and endUpdate, and
			// paging is resized to the stage bounds because the theme can change them.
			for (int i = 0; i < args.length; i++) {
				try {
					String themeUrl = processArg(args[i]);
					ResourceConnection theme = new ResourceConnection(themeUrl);
					if (new DocumentLoader().load(theme, SettingsRegistry.getInstance())) {
						ps.setProperty("theme", themeUrl);
						stageView.beginUpdate();
						applyTheme(stageView, SettingsRegistry.getInstance());
						Rectangle sb = stageView.getStageBounds();
						paging.setBounds(sb.getX(), sb.getY(), sb.getWidth(), sb.getHeight());
						stageView.renderBuffer();
						stageView.endUpdate();
						ps.setProperty("theme", themeUrl);
						return "true";
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
			return "false";
		} else if ("property".equals(commandName) || "p".equals(commandName)) {
			String n = processArg(args[0]);
			// The value is written when there is no third argument, when the property is unset, or
			// when the unexpanded third argument is exactly "true". So p:name:v:false sets name
			// only if it is missing, which works like a default.
			if (args.length > 1 && (ps.getProperty(n) == null || (args.length < 3) || "true".equals(args[2]))) {
				ps.setProperty(n, processArg(args[1]));
			}
			// A missing property reads as an empty string, not null, so a {p:x} block expands to
			// nothing.
			return ps.getProperty(n) == null ? "" : ps.getProperty(n);
		} else if ("bundle".equals(commandName)) {
			if (args.length > 0) {
				String key = processArg(args[0]);
				if (args.length > 1) {
					String language = processArg(args[1]);
					// With a language argument the property key is language + "." + key; for
					// example, bundle:title:fa reads "fa.title".
					return ps.getProperty(language + "." + key);
				}
				{
					return ps.getLocalized(key);
				}
			}
		} else if ("midlet".equals(commandName)) {
			if (args.length > 0) {
				String property = processArg(args[0]);
				if ("name".equals(property)) {
					// These values come from the MIDlet attributes in the application descriptor
					// or manifest.
					return getAppProperty("MIDlet-Name");
				}
				if ("vendor".equals(property)) {
					return getAppProperty("MIDlet-Vendor");
				}
				if ("version".equals(property)) {
					return getAppProperty("MIDlet-Version");
				}
			}
		} else if ("touchsupport".equals(commandName)) {
			return PlatformDetector.getPlatform().isTouch() ? "true" : "false";
		} else if ("register".equals(commandName)) {
			String type = processArg(args[0]);
			if ("sms".equals(type)) {
				String num = processArg(args[1]);
				String miniMode = (args.length > 2) ? processArg(args[2]) : "false";
				// The dialog receives the device summary from buildDeviceInfo along with localized
				// texts; a third argument of "true" sets its last flag.
				ConfirmDialog cd = new ConfirmDialog(
						num, 
						buildDeviceInfo(), 
						ps.getLocalized("register.title"), 
						ps.getLocalized("register.message"),
						ps.getLocalized("register.success"),
						ps.getLocalized("register.fail"),
						"true".equals(miniMode));
				cd.show(canvas, paging);
			}
		} else if ("font".equals(commandName)) {
			// Frees memory before a font is loaded.
			System.gc();
			// The first URL whose font loads wins, and a failing URL silently moves on to the
			// next. The paging list is marked dirty and refreshed so pages redraw with the new
			// font.
			for (int i = 0; i < args.length; i++) {
				try {
					String fontUrl = processArg(args[i]);
					InputStream is = new ResourceConnection(fontUrl).openStream();
					CustomFont font = new CustomFont();
					font.load(is);
					try {
						is.close();
					} catch (Exception e) {
					}
					canvas.setFont(font);
					if (paging != null) {
						paging.setDirty(true);
						paging.refresh();
					}
					ps.setProperty("font", fontUrl);
					break;
				} catch (Exception e) {
					// try the next font
				}
			}
			return ps.getProperty("font");
		} else if ("size".equals(commandName)) {
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			// Sums both sides: 176x208 gives 384, which is "small"; 240x320 gives exactly 560,
			// which is not above 560, so "medium"; 360x640 gives 1000, which is "large".
			if (w + h <= 386) {
				return "small";
			}
			return w + h > 560 ? "large" : "medium";
		} else if ("size-width".equals(commandName)) {
			int w = canvas.getWidth();
			// Width 240 gives "medium" and 360 gives "large".
			if (w < 240) {
				return "small";
			}
			return w >= 360 ? "large" : "medium";
		} else if ("size-height".equals(commandName)) {
			int h = canvas.getHeight();
			// Height 320 gives "medium" and 480 gives "large".
			if (h < 320) {
				return "small";
			}
			return h >= 480 ? "large" : "medium";
		} else if ("ispast".equals(commandName)) {
			if (args.length > 0) {
				try {
					String date = processArg(args[0]);
					DateFormatter df = new DateFormatter();
					// Any parse failure, including an unreadable date, yields "false" rather than
					// an error.
					Date d = df.parse(date);
					Date curr = new Date();
					return curr.getTime() > d.getTime() ? "true" : "false";
				} catch (Exception e) {
					e.printStackTrace ();
					return "false";
				}
			}
		} else if ("addarchive".equals(commandName)) {
			if (args.length > 1) {
				// Type and URL are passed unexpanded; verify stays on unless a third argument is
				// present and not exactly "true".
				boolean verify = args.length < 3 || "true".equals(args[2]);
				addResource(args[0], args[1], verify);
			}
		} else if ("equal".equals(commandName)) {
			if (args.length > 1) {
				String l = processArg(args[0]);
				String r = processArg(args[1]);
				// A third and fourth argument act as then and else values; for example,
				// equal:{p:lang}:fa:R:L returns "R" when lang is "fa" and "L" otherwise.
				if (l != null && l.equals(r)) {
					return args.length > 2 ? processArg(args[2]) : "true";
				}
				return args.length > 3 ? processArg(args[3]) : "false";
			}
		} else if ("larger".equals(commandName)) {
			if (args.length > 1) {
				// parseIntArg turns anything that is not a number into 0, so larger:abc:-1 is
				// true. The optional third and fourth arguments work as in equal.
				if (parseIntArg(args[0]) > parseIntArg(args[1])) {
					return args.length > 2 ? processArg(args[2]) : "true";
				}
				return args.length > 3 ? processArg(args[3]) : "false";
			}
		} else if ("elarger".equals(commandName)) {
			if (args.length > 1) {
				if (parseIntArg(args[0]) >= parseIntArg(args[1])) {
					return args.length > 2 ? processArg(args[2]) : "true";
				}
				return args.length > 3 ? processArg(args[3]) : "false";
			}
		} else if ("smaller".equals(commandName)) {
			if (args.length > 1) {
				if (parseIntArg(args[0]) < parseIntArg(args[1])) {
					return args.length > 2 ? processArg(args[2]) : "true";
				}
				return args.length > 3 ? processArg(args[3]) : "false";
			}
		} else if ("esmaller".equals(commandName)) {
			if (args.length > 1) {
				if (parseIntArg(args[0]) <= parseIntArg(args[1])) {
					return args.length > 2 ? processArg(args[2]) : "true";
				}
				return args.length > 3 ? processArg(args[3]) : "false";
			}
		} else if ("and".equals(commandName)) {
			if (args.length > 1) {
				try {
					String l = processArg(args[0]);
					String r = processArg(args[1]);
					// Only the exact string "true" counts as true; any other value, including
					// "TRUE", is false.
					return "true".equals(l) && "true".equals(r) ? "true" : "false";
				} catch (Exception e) {
					return "false";
				}
			}
		} else if ("or".equals(commandName)) {
			if (args.length > 1) {
				try {
					String l = processArg(args[0]);
					String r = processArg(args[1]);
					return !"true".equals(l) && !"true".equals(r) ? "false" : "true";
				} catch (Exception e) {
					return "false";
				}
			}
		} else if ("add".equals(commandName)) {
			if (args.length > 1) {
				int res = 0;
				// Arguments that are not numbers are skipped, so add:2:x:5 gives "7". At least two
				// arguments are needed, or null is returned.
				for (int i = 0; i < args.length; i++) {
					try {
						res += Integer.parseInt(processArg(args[i]));
					} catch (Exception e) {
					}
				}
				return Integer.toString(res);
			}
		} else if ("trace".equals(commandName)) {
			for (int ix = 0; ix < args.length; ix++) {
				System.out.println(ix + ": " + processArg(args[ix]));
				System.out.println();
			}
		} else if ("addparser".equals(commandName) || "addcommand".equals(commandName)) {
			if (args.length > 1) {
				try {
					String name = processArg(args[0]);
					String className = processArg(args[1]);
					// The class needs a public no-argument constructor. It must also implement
					// PageLoader (parser) or CommandHandler (command), because the stored object
					// is cast to one of them when it is used.
					Object o = Class.forName(className).newInstance();
					Hashtable h = "addparser".equals(commandName) ? parsers : commandHandlers;
					h.put(name, o);
					return "true";
				} catch (Exception e) {
					e.printStackTrace ();
					System.out.println("Error in " + commandName + ": " + args[0] + " ,URL: " + args[1]);
					return "false";
				}
			}
		} else if ("addurlhandler".equals(commandName)) {
			if (args.length > 0) {
				try {
					String className = processArg(args[0]);
					ResourceConnection.addHandler((ProtocolHandler) Class.forName(className).newInstance());
					return "true";
				} catch (Exception e) {
					System.out.println("Error in " + commandName + ": " + args[0]);
					return "false";
				}
			}
		} else if ("addpush".equals(commandName)) {
			if (args.length > 0) {
				try {
					String con = instance.processArg(args[0]);
					// The filter defaults to "*" when it is missing or empty.
					String filter = (args.length > 1 && args[1].length() > 0 ? instance.processArg(args[1]) : "*");
					System.out.println(con);
					System.out.println(filter);
					// Registers the connection for this MIDlet class. The optional actions run as
					// follows: args[2] on success, args[4] on SecurityException, args[3] on any
					// other failure. SecurityException must be caught first, because the general
					// catch would otherwise take it.
					PushRegistry.registerConnection(
						con,
						getClass().getName(),
						filter);
					if (args.length > 2) {
						instance.processAction(args[2]);
					}
				} catch (SecurityException e) {
					if (args.length > 4) {
						instance.processAction(args[4]);
					}
				} catch (Exception e) {
					if (args.length > 3) {
						instance.processAction(args[3]);
					}
					e.printStackTrace ();
				}
			}
		} else if ("script".equals(commandName)) {
			ResourceConnection script = new ResourceConnection(processArg(args[0]));
			InputStream is = null;
			try {
				is = script.openStream();
				if (is != null) {
					// A second argument that expands to "true" wraps the stream in a StreamFilter
					// before lines are read.
					if (args.length > 1 && "true".equals(processArg(args[1]))) {
						is = new StreamFilter(is);
					}
					LineReader reader = new LineReader(is);
					String line = null;
					while ((line = reader.readLine()) != null) {
						// lines starting with '#' are comments
						if (line.length() > 0 && line.charAt(0) != '#') {
							processAction(line);
						}
					}
				} else {
					System.out.println("Address not found: " + args[0]);
				}
			} catch (Exception e) {
				e.printStackTrace ();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
					}
				}
			}
		} else if ("processarg".equals(commandName)) {
			return processArg(args[0]);
		} else if ("str_len".equals(commandName)) {
			return Integer.toString(processArg(args[0]).length());
		} else if ("str_load".equals(commandName)) {
			try {
				String url = instance.processArg(args[0]);
				// The whole resource is read and decoded as UTF-8.
				return new String(new ResourceConnection(url).readAll(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace ();
			}
		} else if ("str_encode".equals(commandName)) {
			return encodeString(args[0]);
		} else if ("str_replace".equals(commandName)) {
			String ret = instance.processArg(args[0]);
			for (int i = 1; i < args.length; i += 2) {
				// Arguments after the first come in pairs of search text and replacement, applied
				// in order to the running result.
				ret = StringHelper.replace(ret, processArg(args[i]), processArg(args[i + 1]));
			}
			return ret;
		} else {
			// Commands registered with addcommand are only reached when no built-in name matches,
			// so they cannot override a built-in.
			CommandHandler handler = (CommandHandler) commandHandlers.get(commandName);
			if (handler != null) {
				return handler.execute(commandName, args);
			}
			System.out.println("Command not found: " + commandName);
		}
		return null;
	}

	/**
	 * Expands the argument first, so {p:count} compares numerically; any failure counts as 0.
	 */
	private int parseIntArg(Object arg) {
		try {
			return Integer.parseInt(processArg(arg.toString()));
		} catch (Exception e) {
			return 0;
		}
	}

	private void applyTheme(Component c, SettingsRegistry sr) {
		applyThemeRecursive(c, sr);
		// Keyboards are restyled too, with the same registry as the stage tree.
		if (keyboards != null) {
			for (int i = 0; i < keyboards.length; i++) {
				applyThemeRecursive(keyboards[i], sr);
			}
		}
	}

	/**
	 * Styles the component and then its children depth-first, clearing each dirty flag after
	 * styling. A null child enumeration is treated as a leaf.
	 */
	public static void applyThemeRecursive(Component c, SettingsRegistry sr) {
		c.applyStyle(sr);
		c.setDirty(false);
		Enumeration e = c.getChildren();
		while (e != null && e.hasMoreElements()) {
			applyThemeRecursive((Component)e.nextElement(), sr);
		}
	}

	/**
	*	constructs and adds a collector (e.g. archive or simple directory) to midlet, to get resources from.
	*   The argument has the form type:url[:verify].
	 */
	public ResourceSource addResource(String arch) {
		// Example: "index:/data:false" gives type "index", URL "/data" and verify false. A colon
		// inside the URL must be escaped as "\:" or it splits the URL apart.
		String[] parts = split(arch, ':');
		if (parts.length > 1) {
			boolean verify = parts.length < 3 || "true".equals(parts[2]);
			return addResource(parts[0], parts[1], verify);
		}
		return null;
	}

	/**
	*	constructs and adds a collector (e.g. archive or simple directory) to midlet, to get resources from
	 */
	public ResourceSource addResource(String type, String url, boolean verify) {
		// An existing source whose connection string equals the given URL is returned instead of
		// adding a duplicate.
		for (int i = 0; i < archives.length; i++) {
			if (archives[i] != null) {
				if (archives[i].getConnection().toString().equals(url)) {
					return archives[i];
				}
			}
		}
		// The URL gets a trailing slash before a source is built.
		if (!url.endsWith("/")) {
			url += "/";
		}
		ResourceSource ra = null;
		try {
			if ("simple".equals(type)) {
				ra = new ResourceIndex(new ResourceConnection(url), verify ? new StreamFilter() : null);
			} else if ("index".equals(type)) {
				ra = new ArchiveReader(new ResourceConnection(url), verify ? new StreamFilter() : null);
			} else if ("url".equals(type)) {
				ra = new UrlSource(new ResourceConnection(url));
			}
			// A verified source may carry a "hashcode" entry. If a nonzero value is already
			// recorded and this one differs, the exit command runs; the new value is recorded in
			// either case.
			if (verify) {
				String s = ra.getString("hashcode");
				if (s != null) {
					int hc = Integer.parseInt(s);
					if (hashCode != 0) {
						if (hc != hashCode) {
							processAction("c:exit");
						}
					}
					setHashCode(hc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace ();
			System.out.println("Archive not found: " + url);
		}
		// The source is appended only when it was built, so it is searched after all earlier
		// sources.
		if (ra != null) {
			ResourceSource[] t1 = new ResourceSource[archives.length + 1];
			System.arraycopy(archives, 0, t1, 0, archives.length);
			t1[archives.length] = ra;
			archives = t1;
		}
		return ra;
	}

	public int getHashCode() {
		return hashCode;
	}

	/**
	 * Also stores the value in preferences, so it is saved with them on exit.
	 */
	public void setHashCode(int hc) {
		hashCode = hc;
		Preferences ps = Preferences.getInstance();
		ps.setProperty(new String(new char[]{}), Integer.toString(hc));
	}

	/**
	*	returns title of a particular URL
	 */
	public String getTitle(String url) {
		// Sources are asked in the order they were added, and the first non-null title wins.
		for(int i=0;i<archives.length; i++) {
			if (archives[i] != null) {
				String s = archives[i].getTitle(url);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	public ResourceSource[] getArchives() {
		return archives;
	}

	public ScrollList getPaging() {
		return paging;
	}

	public Layout[] getLayouts() {
		return layouts;
	}

	/**
	 * Index in getLayouts() of the layout whose name ends the given name, -1 if none: selectLayout
	 * moves the selected layout to the front, so an index is looked up by name.
	 */
	public int getLayoutIndex(String name) {
		for (int i = 0; name != null && layouts != null && i < layouts.length; i++) {
			if (name.endsWith(layouts[i].getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	*	returns object handling sms messages for current app.
	 */
	public PortManager getSmsManager() {
		// Created lazily on first use and reused after that.
		if (smsManager == null) {
			smsManager = new PortManager();
		}
		return smsManager;
	}

	public ContentPopup[] getKeyboards() {
		return keyboards;
	}

    /**
     * Returns the text before the first unescaped character 0; brace blocks are kept whole and not
     * expanded.
     */
    public String processString(String str) {
        return split(str, (char)0)[0];
    }

    /**
     * Escapes the characters that split and processArg treat as syntax, so text can pass through
     * as a literal. For example, "a:b{c}" becomes "a\:b\{c\}" and a newline becomes "\n".
     */
    public String encodeString(String str) {
        char[] carr = str.toCharArray();
        StringBuffer retVal = new StringBuffer();
        for (int i = 0;i < carr.length;i++) {
            char c = carr[i];
            if (c == ':' || c == ';' || c == '\\' || c == '{' || c == '}') {
                retVal.append("\\");
                retVal.append(c);
            } else if (c == '\n') {
                retVal.append("\\n");
            } else {
                retVal.append(c);
            }
        }
        return retVal.toString();
    }

    public String processArg(Object arg) {
        return processArg(arg, true);
    }

    /**
     * Builds the result character by character. An escaped character replaces the backslash
     * already appended, and an escaped n becomes a newline. An unescaped { block is run as an
     * action and its first result is inserted. For example, "Hi {p:name}" runs p:name, which goes
     * through c:p:name to the property command. addToPage false keeps pages loaded inside blocks
     * off the paging list.
     */
    public String processArg(Object arg, boolean addToPage) {
        String astr = arg.toString();
        StringBuffer sb = new StringBuffer();
        char[] chars = astr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (isEscaped(chars, i)) {
                // The backslash was appended on the previous step, so it is removed before the
                // escaped character is added.
                sb.setLength(sb.length() - 1);
                if (c == 'n') {
                    sb.append('\n');
                } else {
                    sb.append(c);
                }
			} else if (c == '{') {
				int endIndex = findClosingBrace(chars, i + 1);
				sb.append(processAction(
					new String(chars, i + 1, endIndex - i - 1),
					addToPage
					)[0]);
				// Continues after the closing brace, so the block's text is not copied.
				i = endIndex;
			} else {
				sb.append(c);
			}
		}
        return sb.toString();
    }
    
    /**
     * The protocol part is itself expanded, so it can be computed by a {…} block. Unknown
     * protocols return the expanded protocol text, so a literal such as "yes" evaluates to "yes".
     */
    private Object resolveAction(String query, boolean addToPage) {
        String[] parts = split(query, ':');
		String prot = processArg(parts[0], addToPage);
		if (prot.equalsIgnoreCase("http") || prot.equalsIgnoreCase("https") || prot.equalsIgnoreCase("tel")) {
			try {
				int ix = query.indexOf(':');
				// Only the part after the first colon is expanded, and the scheme is taken raw
				// from the query.
				platformRequest(query.substring(0, ix) + ":" + processArg(query.substring(ix + 1)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (query.startsWith("email:") || query.startsWith("mailto:")) {
			TextScreen ts = new TextScreen(parts.length > 1 ? processArg(parts[1]) : null, parts.length > 2 ? processArg(parts[2]) : null);
			paging.push(ts);
		} else if (query.startsWith("sms:")) {
			TextEditor te = new TextEditor(parts.length > 1 ? processArg(parts[1]) : null, parts.length > 2 ? processArg(parts[2]) : null);
			paging.push(te);
		} else if ((prot.equals("command") || prot.equals("c"))) {
			if (parts.length > 1) {
				String[] args = null;
				if (parts.length > 2) {
					args = new String[parts.length - 2];
					System.arraycopy(parts, 2, args, 0, args.length);
				}
				return doCommand(processArg(parts[1]), args);
			}
		} else if (!"w".equals(prot) && !"widget".equals(prot)) {
			if ("html".equals(prot)) {
				// Rewritten to a widget action, so "html:url" looks up the parser named html.
				return resolveAction("w:" + query, addToPage);
			}
			// "p:name" is rewritten to "c:p:name" and runs the property command.
			if ("p".equals(prot) || "property".equals(prot)) {
				return resolveAction("c:" + query, addToPage);
			}
		} else {
			if (parts.length > 1) {
				String parserName = processArg(parts[1]);
				// The URL part is passed to the loader unexpanded.
				String url = parts.length > 2 ? parts[2] : null;
				String[] args = new String[0];
				if (parts.length > 3) {
					args = new String[parts.length - 3];
					System.arraycopy(parts, 3, args, 0, args.length);
				}
				PageLoader loader = (PageLoader) parsers.get(parserName);
				if (loader != null) {
					try {
						Component c = loader.load(url, args);
						// A built component is pushed only when addToPage is set, but it is
						// returned either way.
						if (c != null && addToPage) {
							paging.push(c);
						}
						return c;
					} catch (Exception e) {
						e.printStackTrace ();
						return prot;
					}
				} else {
					System.out.println("Parser not found: " + parserName + " ,URL: " + url);
				}
			}
		}
		return prot;
    }

    public Object[] processAction(String query) {
        return processAction(query, true);
    }
    
    /**
     * Splits the query on unescaped semicolons and resolves each piece in order, keeping one
     * result per piece. Any exception is logged, and an empty array is returned instead of
     * results.
     */
    public Object[] processAction(String query, boolean addToPage) {
		try {
			if (query == null) {
				throw new IllegalArgumentException("null query");
			} else {
                String[] queries = split(query, ';');
                Object[] results = new Object[queries.length];
                for (int i = 0; i < queries.length; i++) {
                    results[i] = resolveAction(queries[i], addToPage);
                }
                return results;
            }
		} catch (Exception e) {
			e.printStackTrace ();
			System.out.println("Error in action: " + query);
		}
        return new Object[0];
	}

    /**
     * Splits on unescaped separators. An escaped separator loses its backslash, while other
     * escapes keep theirs for processArg. A brace block is copied whole, braces included, so
     * separators inside it do not split. For example, "c:p:a\:b" gives "c", "p" and "a:b". A
     * trailing separator adds no empty piece, but "a;;b" gives "a", "" and "b".
     */
    public String[] split(String str, char separator) {
        Vector t = new Vector();
        StringBuffer sb = new StringBuffer();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (isEscaped(chars, i)) {
                if (separator == c) {
                    sb.setLength(sb.length() - 1);
                }
                sb.append(c);
            } else if (c == separator) {
                t.addElement(sb.toString());
                sb.setLength(0);
            } else if (c == '{') {
				int endIndex = findClosingBrace(chars, i + 1);
				sb.append(new String(chars, i, endIndex - i + 1));
				i = endIndex;
            } else {
                sb.append(c);
            }
        }
		if (sb.length() > 0) {
			t.addElement(sb.toString());
		}
        String[] result = new String[t.size()];
        for (int i = 0; i < t.size(); i++) {
            result[i] = (String)t.elementAt(i);
        }
        return result;
    }

    /**
     * Counts the run of backslashes just before position i; an odd count means the character is
     * escaped. For example, in a\\{ the brace is not escaped, and in a\\\{ it is.
     */
    private boolean isEscaped(char[] chars, int i) {
		boolean isEscaped = false;
		for (int j = i - 1; j >= 0 && chars[j] == '\\'; j--) {
			isEscaped = !isEscaped;
		}
        return isEscaped;
    }

	/**
	 * Returns the index of the unescaped '}' that closes the block opened just before i, skipping
	 * nested blocks by recursion. For "{a{b}c}" started at 1, the inner block ends at 4 and the
	 * result is 6. Without a closing brace the result is the array length.
	 */
	private int findClosingBrace(char[] chars, int i) {
		int j = i;
		for (; j < chars.length; j++) {
			char c = chars[j];
			if (c == '}' && !isEscaped(chars, j)) {
				break;
			} else if (c == '{' && !isEscaped(chars, j)) {
				j = findClosingBrace(chars, j + 1);
			}
		}
		return j;
	}

	private void setLanguage(String lang) {
		Preferences ps = Preferences.getInstance();
		ps.setProperty("language", lang);
		String langpathStr = ps.getProperty("languagepath");
		// The default path expands to the new language, because the property is written before
		// paths are expanded; for example, "fa" gives "/fa".
		if (langpathStr == null) {
			langpathStr = "/{p:language}";
		}
		String[] langPaths = split(langpathStr, ';');
		for (int i = 0; i < langPaths.length; i++) {
			// Every path is loaded into preferences in order, so later files override earlier
			// keys, and a path that fails to load is only logged.
			String langPath = processArg(langPaths[i]);
			if (ps.getProperty("language") != null) {
				try {
					ps.load(new ResourceConnection(langPath).openStream());
				} catch (Exception e) {
					System.out.println("Error in loading language resource: " + langPath);
				}
			}
		}
		// Only "fa" and "ar" switch the canvas to direction 1; any other language sets 0.
		boolean rtl = "fa".equals(lang) || "ar".equals(lang);
		canvas.setDirection(rtl ? 1 : 0);
		selectLayout(lang);
	}

	/**
	 * Returns true when a layout matches the name, which happens when the name ends with that
	 * layout's name. An index of 0 means the layout is already first, so nothing is swapped. Any
	 * exception makes the result false.
	 */
	private boolean selectLayout(String name) {
		try {
			int ind = getLayoutIndex(name);
			if (ind > 0) {
				// move the selected layout (and its keyboard) to the front
				Layout layout = layouts[0];
				layouts[0] = layouts[ind];
				layouts[ind] = layout;
				if (keyboards != null) {
					ContentPopup keyboard = keyboards[0];
					keyboards[0] = keyboards[ind];
					keyboards[ind] = keyboard;
				}
			}
			return ind >= 0;
		} catch (Exception e) {
		}
		return false;
	}

	private String buildDeviceInfo() {
		// Gathers the app name, version, platform, time zone, touch support and screen size into a
		// panel, whose dump is the text passed to the registration dialog.
		DefaultPanel dp = new DefaultPanel();
		dp.setProperty("name", instance.getAppProperty("MIDlet-Name"));
		dp.setProperty("version", instance.getAppProperty("MIDlet-Version"));
		dp.setProperty("platform", PlatformDetector.getPlatformName());
		dp.setProperty("zone", TimeZone.getDefault().getID());
		dp.setProperty("touch", PlatformDetector.getPlatform().isTouch() ? "true" : "false");
		dp.setProperty("screen", PlatformDetector.getPlatform().getScreenSize().toString());
		return dp.dump();
	}

	/**
	*	gives classes of this package access to the stage view.
	 */
	static StageView getStageView(Midlet m) {
		return m.stageView;
	}

}
