package org.landarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.find;
import static org.landarix.JobHarness.key;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.prefs;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.sleep;
import static org.landarix.JobHarness.texts;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.landarix.parser.media.SilentMixer;
import org.microemu.cldc.sms.Connection;

import relay.MailRelay;
import unnamed.Button;
import unnamed.Component;
import unnamed.LabelItem;
import unnamed.MessageDialog;
import unnamed.TextInput;

/**
 * SMS, e-mail, registration and media jobs in the running MIDlet, on the stand-ins: the in-JVM SMS
 * network, the e-mail relay and a silent sound device (SilentMixer).
 */
public class MessagingJobTest {
	/**
	 * Key codes for key(): FIRE presses the focused button, LEFT moves the focus to the left.
	 */
	private static final int FIRE = -5;
	private static final int LEFT = -3;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Midlet m;
	private static Component root;

	@BeforeClass
	public static void start() {
		// Set before the MIDlet starts, so every sound opens on SilentMixer, whose calls the media
		// test reads.
		System.setProperty("javax.sound.sampled.Clip", SilentMixer.class.getName());
		m = JobHarness.midlet();
		// Pages and dialogs share this parent; it is the coordinate frame of press and the list
		// that shown searches.
		root = Midlet.getStageView(m).getParent();
	}

	/** The preferences the tests change, put back after each test. */
	private static final String[] KEYS = { "smsok", "smserr", "smsno", "smsgot", "registered", "regok",
			"temp_sms", "mailserveraddress", "transfer_email_username", "transfer_email_to", "defaultmailsender" };
	private final String[] kept = new String[KEYS.length];

	/** Each test begins on the first page, with an empty outbox. */
	@Before
	public void firstPage() {
		JobHarness.home();
		// Drains texts left by other tests, so sent(n) counts only this test's.
		Connection.takeOutbox();
		for (int i = 0; i < KEYS.length; i++) {
			kept[i] = prefs().getProperty(KEYS[i]);
		}
	}

	@After
	public void restore() {
		for (int i = 0; i < KEYS.length; i++) {
			String now = prefs().getProperty(KEYS[i]);
			// A key that had no value before gets "" back; a key still without one is left alone.
			if (now != null && !now.equals(kept[i])) {
				prefs().setProperty(KEYS[i], kept[i] == null ? "" : kept[i]);
			}
		}
	}

	/** The top dialog, if it shows text. */
	private static MessageDialog shown(String text) {
		// From the last child down, so only the topmost visible dialog is asked; a lower one that
		// shows text is ignored.
		for (int j = root.getChildCount() - 1; j >= 0; j--) {
			Component c = root.getChild(j);
			if (c instanceof MessageDialog && c.isVisible()) {
				return texts(c).indexOf(text) >= 0 ? (MessageDialog) c : null;
			}
		}
		return null;
	}

	/** Waits up to 20 s until the top dialog shows text (or, if not there, until none does). */
	private static boolean shows(String text, boolean there) {
		// 800 waits of 25 ms, 20 s.
		for (int i = 0; i < 800 && (shown(text) != null) != there; i++) {
			sleep(25);
		}
		return (shown(text) != null) == there;
	}

	/**
	 * Presses OK on the dialog that shows text, once the keys reach OK or its button bar (the dialog
	 * is visible before it takes the focus); returns once it is handled.
	 */
	private static void ok(String text) {
		assertTrue(text + " in " + texts(root), shows(text, true));
		Component ok = find(shown(text), Button.class, "OK");
		Component keys = root;
		// Until the focus chain ends at OK or its bar, or 20 s pass; FIRE is pressed either way.
		for (int i = 0; i < 800 && keys != ok && keys != ok.getParent(); i++) {
			sleep(25);
			// Empty body: follows getFocused down to the deepest focused component.
			for (keys = root; keys.getFocused() != null; keys = keys.getFocused()) {
			}
		}
		key(FIRE);
	}

	/** Waits up to 20 s for n texts in the SMS network's outbox; returns the one as number|port|text. */
	private static String sent(int n) {
		// takeOutbox empties the outbox, so each call returns only the texts added since the last
		// one. An entry is number, port, text, with a null port when none was given.
		String[][] out = Connection.takeOutbox();
		for (int i = 0; i < 800 && out.length < n; i++) {
			sleep(25);
			out = Connection.takeOutbox();
		}
		// For one text, e.g. "5551234|null|hello"; otherwise the count, "0 texts" when there are
		// none.
		return out.length == 1 ? out[0][0] + "|" + out[0][1] + "|" + out[0][2] : out.length + " texts";
	}

	/** Waits up to 20 s for a preference to hold value. */
	private static String pref(String key, String value) {
		for (int i = 0; i < 800 && !value.equals(prefs().getProperty(key)); i++) {
			sleep(25);
		}
		return prefs().getProperty(key);
	}

	/** Waits up to 20 s until a port is open (or closed). */
	private static boolean listening(int port, boolean open) {
		for (int i = 0; i < 800 && Connection.isOpen(port) != open; i++) {
			sleep(25);
		}
		return Connection.isOpen(port) == open;
	}

	/** The i-th text field in c. */
	private static TextInput field(Component c, int i) {
		Vector all = new Vector();
		fields(c, all);
		return (TextInput) all.elementAt(i);
	}

	private static void fields(Component c, Vector all) {
		if (c instanceof TextInput) {
			all.addElement(c);
		}
		for (int i = 0; i < c.getChildCount(); i++) {
			fields(c.getChild(i), all);
		}
	}

	/** Taps the middle of c, which must be in view. */
	private static void press(Component c) {
		m.getPaging().reset();
		int x = c.getWidth() / 2;
		int y = c.getHeight() / 2;
		for (; c != root; c = c.getParent()) {
			x += c.getX();
			y += c.getY();
		}
		// The middle must lie inside root, or the tap would land off screen.
		assertTrue(x + "," + y, x > 0 && y > 0 && x < root.getWidth() && y < root.getHeight());
		JobHarness.tap(x, y);
	}

	private static void back(Component page) {
		run("c:back");
		JobHarness.pageAfter(page);
		m.getPaging().reset();
	}

	@Test
	public void sendSmsShowsItsProgressAndRetriesAFailure() {
		run("c:send:sms:hello:5551234");
		assertEquals("5551234|null|hello", sent(1));
		ok("Sent.");
		assertNull(shown("Sent."));

		// Only the next send fails. The retry after OK goes through, so the outbox holds one text.
		Connection.denyNextSend();
		run("c:send:sms:again:5551234:5000");
		ok("Sending failed");
		assertEquals("5551234|null|again", sent(1));
		ok("Sent.");

		// silent: the dialog only hides
		run("c:send:sms:quiet:5551234:0::true");
		assertEquals("5551234|null|quiet", sent(1));
		assertTrue(shows("Please wait", false));
		assertNull(shown("Sent."));
	}

	@Test
	public void formSendsThePageFieldsBySms() {
		Component first = page();
		run("w:html:content\\:<html><input type=\"text\" name=\"q\" value=\"abc\"/></html>");
		run("c:form:send:sms:5551234");
		assertEquals("5551234|null|q=abc\n", sent(1));
		ok("Sent.");
		back(first);
	}

	@Test
	public void backgroundSmsRunsItsActions() throws IOException {
		// "\:" keeps a colon inside one argument; the braced parts are the error and denied
		// actions.
		run("c:sendsms:hi:5551234:0:Wait:p\\:smsok\\:1:{p:smserr:1}:{p:smsno:1}");
		assertEquals("5551234|null|hi", sent(1));
		assertEquals("1", pref("smsok", "1"));
		assertTrue(shows("Wait", false));
		run("c:sendsms:hi:5551234:4602");
		assertEquals("5551234|4602|hi", sent(1));

		// denied: the denied action, else the error action
		Connection.denyNextSend();
		run("c:sendsms:no:5551234:0::p\\:smsok\\:2:{p:smserr:2}:{p:smsno:2}");
		assertEquals("2", pref("smsno", "2"));
		Connection.denyNextSend();
		run("c:sendsms:no:5551234:0::p\\:smsok\\:3:{p:smserr:3}");
		assertEquals("3", pref("smserr", "3"));
		// written as the sent action is, without braces, they run too
		Connection.denyNextSend();
		run("c:sendsms:no:5551234:0::p\\:smsok\\:5:p\\:smserr\\:5:p\\:smsno\\:5");
		assertEquals("5", pref("smsno", "5"));
		// a port that another holds fails the send
		javax.microedition.io.Connection taken = Connector.open("sms://:4603");
		try {
			run("c:sendsms:x::4603::p\\:smsok\\:4:{p:smserr:4}");
			assertEquals("4", pref("smserr", "4"));
			run("c:sendsms:x::4603::p\\:smsok\\:6:p\\:smserr\\:6");
			assertEquals("6", pref("smserr", "6"));
		} finally {
			taken.close();
		}
		// Still 1: no denied or failed send ran its sent action.
		assertEquals("1", prefs().getProperty("smsok"));
		// None of the failed sends reached the outbox.
		assertEquals("0 texts", sent(0));
	}

	@Test
	public void smsFormSendsTheNumberAndTextAndRetries() {
		Component first = page();
		run("sms:5551234:hello form");
		assertTrue(page() instanceof TextEditor);
		Component send = find(page(), Button.class, "Send");
		Component back = find(page(), Button.class, "Back");
		// the buttons show their texts whole, side by side
		assertTrue(send.getX() >= back.getWidth() && send.getWidth() >= send.getPreferredSize().getWidth());
		press(send);
		assertEquals("5551234|null|hello form", sent(1));
		ok("Sent.");
		assertEquals("true", prefs().getProperty("registered"));

		Connection.denyNextSend();
		press(send);
		ok("Retry");
		assertEquals("5551234|null|hello form", sent(1));
		ok("Sent.");
		// with no text (its field shows the hint) Send sends nothing
		run("sms:5551234");
		press(find(page(), Button.class, "Send"));
		// shown("") matches any top dialog, since indexOf("") is 0, so null here means no dialog
		// is visible.
		assertNull(shown(""));
		assertEquals("0 texts", sent(0));
		back(first);
	}

	@Test
	public void receiveSmsRunsItsActionWithTextAndSender() {
		run("c:receivesms:4600:p\\:smsgot\\:{#sender}/{#text}:true");
		assertTrue(listening(4600, true));
		// The colon, braces and semicolon in the text must reach the action unchanged.
		assertTrue(Connection.inject("+15551112222", 4600, "hey: {there};"));
		assertEquals("+15551112222/hey: {there};", pref("smsgot", "+15551112222/hey: {there};"));
		// once: the port closes after one text
		assertTrue(listening(4600, false));
	}

	@Test
	public void emailFormPostsItsFieldsToTheRelay() throws IOException {
		MailRelay relay = new MailRelay(0);
		prefs().setProperty("mailserveraddress", relay.getUrl());
		Component first = page();
		try {
			run("email:to@example.org:the body");
			Component form = page();
			assertTrue(form instanceof TextScreen);
			field(form, 0).setText("user one");
			field(form, 3).setText("Hi & bye");
			Component send = find(form, LabelItem.class, "Send");
			press(send);
			ok("Sent.");
			assertEquals(1, relay.received.size());
			Hashtable got = (Hashtable) relay.received.elementAt(0);
			String[] names = { "version", "username", "password", "to", "subject", "body" };
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < names.length; i++) {
				b.append(got.get(names[i])).append('|');
			}
			assertEquals("1|user one|password|to@example.org|Hi & bye|the body|", b.toString());
			assertEquals("user one", prefs().getProperty("transfer_email_username"));
			assertEquals("to@example.org", prefs().getProperty("transfer_email_to"));

			// A single space counts as empty, so nothing is posted.
			field(form, 2).setText(" ");
			press(send);
			ok("Please fill in every field.");
			assertEquals(1, relay.received.size());
			// with the default sender there are no user and password fields, and none is asked for
			prefs().setProperty("defaultmailsender", "true");
			run("email:to@example.org:the body");
			press(find(page(), LabelItem.class, "Send"));
			ok("Sent.");
			got = (Hashtable) relay.received.elementAt(1);
			// Both fields are posted, empty; a missing one would read "null".
			assertEquals("|", got.get("username") + "|" + got.get("password"));
			assertEquals("user one", prefs().getProperty("transfer_email_username"));
			back(first);
		} finally {
			relay.stop();
		}
	}

	@Test
	public void registrationScreenRefusesWrongCodesAndSendsItsRequest() {
		Component first = page();
		String hash = Integer.toString(m.getHashCode());
		assertEquals("", run("c::"));
		run("w:::{p:regok:yes}:5550100:5550101:http\\://127.0.0.1/reg");
		Component screen = page();
		String text = texts(screen);
		assertTrue(text, text.indexOf(hash + "-" + prefs().getProperty("") + "\n") > 0);
		assertTrue(text, text.indexOf("Activation:\n\nActivation\nSMS\nPhone\nInternet\n") > 0);
		assertEquals("5550100", prefs().getProperty("temp_sms"));

		// Pairs for fields 0 and 1: 5/1, x/1, empty/1, 5/empty. None may activate.
		String[] wrong = { "5", "1", "x", "1", "", "1", "5", "" };
		for (int i = 0; i < wrong.length; i += 2) {
			field(screen, 0).setText(wrong[i]);
			field(screen, 1).setText(wrong[i + 1]);
			press(find(screen, LabelItem.class, "Activate"));
		}
		assertFalse("yes".equals(prefs().getProperty("regok")));
		assertEquals("", run("c::"));
		assertSame(screen, page());

		// the SMS route: a request to the number, then the vendor's reply on the port
		field(screen, 0).setText("5");
		press(find(screen, LabelItem.class, "SMS"));
		ok("Send the activation request by SMS?");
		assertEquals("5550100|null|version=1\nhashcode=" + hash + "\nrandcode=" + prefs().getProperty("")
				+ "\nserial=5", sent(1));
		ok("The activation code arrives by SMS.");
		assertEquals("true", prefs().getProperty("registered"));
		assertTrue(listening(4563, true));
		assertTrue(Connection.inject("5550100", 4563, "garbage"));
		assertTrue(Connection.inject("5550100", 4563, "serial=5\nactivecode=1"));
		// Gives the listener time to read both texts; the port stays open, as neither activates.
		sleep(200);
		assertTrue(Connection.isOpen(4563));
		assertFalse("yes".equals(prefs().getProperty("regok")));
		assertEquals("", run("c::"));
		back(first);
	}

	@Test
	public void registerPromptSendsTheDeviceInfoAndCancelCanExit() throws Exception {
		run("c:register:sms:5550199");
		ok("Send the registration SMS?");
		String info = sent(1);
		assertTrue(info, info.startsWith("5550199|null|"));
		// A line is never at index 0, since the text starts with the number and port.
		String[] lines = { "name=Landarix\n", "version=1.0.0\n", "platform=", "zone=", "touch=true\n", "screen=" };
		for (int i = 0; i < lines.length; i++) {
			assertTrue(info, info.indexOf(lines[i]) > 0);
		}
		ok("Registration sent. Thank you.");
		assertTrue(shows("Registration", false));
		assertEquals("true", prefs().getProperty("registered"));

		// Cancel (the x left of OK) hides the prompt; with exit-on-cancel it exits (in a MIDlet of its own)
		run("c:register:sms:5550199");
		assertTrue(shows("Send the registration SMS?", true));
		key(LEFT);
		key(FIRE);
		assertTrue(shows("Registration", false));
		assertEquals("0 texts", sent(0));
		// Exit runs in a JVM of its own, as it would end the MIDlet the other tests share. The end
		// action names the missing command exited, so its error proves the end action ran.
		String out = JobHarness.runAlone(tmp.newFolder(), false, new String[] { "c:p:end:c\\:exited",
				"c:register:sms:5550199:true", "key:" + LEFT, "key:" + FIRE });
		assertTrue(out, out.indexOf("Command not found: exited") >= 0);
	}

	@Test
	public void mediaPlaysStopsAndFlashes() throws Exception {
		assertEquals("true", run("c:playtone:confirmation"));
		assertEquals("false", run("c:playtone:nosuch"));
		// the repeat form plays on a timer thread of its own, which ends after count + 1 tones
		Vector old = JobHarness.timers(null);
		assertEquals("", run("c:playtone:alarm:100:2"));
		Thread tone = (Thread) JobHarness.timers(old).firstElement();
		tone.join(20000);
		assertFalse(tone.isAlive());

		String played = "[open, loop 1, addLineListener, start, stop, flush, close]";
		SilentMixer.calls.removeAllElements();
		run("c:play:/sound/beep.wav");
		assertEquals("[open, loop 1, addLineListener, start]", SilentMixer.calls.toString());
		assertEquals("true", run("c:stop"));
		assertEquals("false", run("c:stop"));
		assertEquals(played, SilentMixer.calls.toString());

		// on a page's text field: a key stops the sound and still types; a key stops the flash and is taken
		Component first = page();
		run("w:html:content\\:<html><input type=\"text\" name=\"q\" value=\"\"/></html>");
		TextInput field = field(page(), 0);
		SilentMixer.calls.removeAllElements();
		run("c:play:/sound/beep.wav::::true");
		// Key 2 types its first letter, a; key 3 later gives d.
		key('2');
		assertEquals("a", field.getText());
		assertEquals(played, SilentMixer.calls.toString());
		old = JobHarness.timers(null);
		run("c:flash:100:1000");
		Thread flash = (Thread) JobHarness.timers(old).firstElement();
		// Taken by the flash: the field keeps "a".
		key('3');
		assertEquals("a", field.getText());
		// and its timer thread ends
		flash.join(20000);
		assertFalse(flash.isAlive());
		key('3');
		assertEquals("ad", field.getText());
		back(first);
	}
}
