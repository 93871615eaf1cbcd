package org.landarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.drag;
import static org.landarix.JobHarness.drawn;
import static org.landarix.JobHarness.find;
import static org.landarix.JobHarness.key;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.pageAfter;
import static org.landarix.JobHarness.prefs;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.sleep;
import static org.landarix.JobHarness.sync;
import static org.landarix.JobHarness.tap;
import static org.landarix.JobHarness.texts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.CheckBox;
import unnamed.ComboBox;
import unnamed.Component;
import unnamed.IconCarousel;
import unnamed.LabelItem;
import unnamed.MeaningScreen;
import unnamed.MessageDialog;
import unnamed.PagedTextView;
import unnamed.PopupBase;
import unnamed.TextInput;

/**
 * The pages jobs from the MIDlet's start: the first page and its links, the text reader, the share
 * menus, search, dictionary, history, c:form and the HTTP commands against a server on 127.0.0.1.
 */
public class PagesJobTest {
	/**
	 * Key codes as key() takes them. They are negative so they cannot clash with character keys
	 * such as '1', which pass their char value.
	 */
	private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;
	private static HttpServer server;
	private static String base;
	/** What the server received, one request an element: "METHOD uri\ncontent type\nuser agent\nbody". */
	private static final Vector got = new Vector();

	@BeforeClass
	public static void start() throws IOException {
		JobHarness.midlet();
		// Port 0 lets the system pick a free port, so base can be known only after start reads the
		// bound port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				// The whole request body is read before the reply is written, byte by byte until
				// read() returns -1.
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = x.getRequestBody();
				for (int b; (b = in.read()) != -1;)
					body.write(b);
				// A request is recorded before its reply is sent. A test that sees got fill must
				// still wait for the client's reaction, as the wait for "Sent." does.
				got.addElement(x.getRequestMethod() + " " + x.getRequestURI() + "\n"
						+ x.getRequestHeaders().getFirst("Content-Type") + "\n"
						+ x.getRequestHeaders().getFirst("User-Agent") + "\n" + body.toString("UTF-8"));
				// A non-ASCII reply checks that the client decodes the body as UTF-8; sendget
				// compares pjreply with this exact text.
				byte[] reply = "ok: \u0633\u0644\u0627\u0645".getBytes("UTF-8");
				// The length passed is the byte count, not the character count. A path ending in
				// /fail gets the same body with status 500, so the client must judge by status
				// alone.
				x.sendResponseHeaders(x.getRequestURI().getPath().endsWith("/fail") ? 500 : 200, reply.length);
				x.getResponseBody().write(reply);
				// Closing ends the exchange; without it the client could wait for more of the
				// response.
				x.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		// A delay of 0 stops at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** Each test begins and ends on the first page. */
	@Before
	@After
	public void firstPage() {
		// Running before and after each test keeps a failed test from leaving the next one on
		// another page.
		JobHarness.home();
	}

	private static boolean has(String text, String part) {
		return text.indexOf(part) >= 0;
	}

	/** A ':' inside an action argument is written "\:". */
	private static String esc(String s) {
		return s.replace(":", "\\:");
	}

	/**
	 * Presses FIRE on the item with the given text on the current page (the focused one, if null);
	 * returns the page this opens.
	 */
	private static Component press(String text) {
		// Taken before focus or FIRE, so pageAfter can tell the page that opens from this one.
		Component before = page();
		if (text != null) {
			find(before, Component.class, text).requestFocus();
		}
		key(FIRE);
		return pageAfter(before);
	}

	/** Waits up to 10 s until the current page has slid into place, then until the host has drawn it. */
	private static Component settle() {
		// At most 400 × 25 ms = 10 s. On timeout it goes on, and the caller's asserts fail.
		for (int i = 0; i < 400 && page().getX() != 0; i++) {
			sleep(25);
		}
		// Drawn pixels are compared later, so the host must have painted the page in its final
		// place.
		sync();
		return page();
	}

	/** The dialog the last command showed, or null. */
	private static MessageDialog dialog() {
		return (MessageDialog) shown(MessageDialog.class);
	}

	/** The newest shown popup of the given type over the pages, or null. */
	private static Component shown(Class type) {
		// Popups are children of the stage view's parent, next to the pages. The last child is the
		// newest, so the scan runs backwards and skips hidden ones.
		Component root = Midlet.getStageView(Midlet.instance).getParent();
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			if (type.isInstance(root.getChild(i)) && root.getChild(i).isVisible()) {
				return root.getChild(i);
			}
		}
		return null;
	}

	@Test
	public void firstPageItsLinksAndFields() {
		Component first = page();
		String t = texts(first);
		// The page text is the message, so a failure shows what the page held.
		assertTrue(t, has(t, "The Lantern Keeper\nA story, a word search") && has(t, "Send me news"));
		assertTrue(find(first, IconCarousel.class, null) != null);
		// the iframe and the widget each bring in the paragraph of /part.xml
		assertTrue(t, t.indexOf("Pages can hold") < t.lastIndexOf("Pages can hold"));
		// a link and a field each show when they have the focus (the shipped theme)
		Component read = find(first, LabelItem.class, "Read the story"), field = find(first, TextInput.class, null);
		field.requestFocus();
		// Taken while the field holds the focus, so the comparison shows only the link's own focus
		// style.
		int[] plain = drawn(read);
		read.requestFocus();
		assertFalse(Arrays.equals(plain, drawn(read)));
		// a link is as high as its line and the frame of its style
		assertTrue(read.getHeight() > read.getFont().getLineHeight());
		plain = drawn(field);
		field.requestFocus();
		assertFalse(Arrays.equals(plain, drawn(field)));
		// DOWN walks the links, FIRE runs one; the page it opens goes back by its own link
		read.requestFocus();
		key(DOWN);
		key(DOWN);
		assertTrue(has(texts(press(null)), "A keeper lights the lantern"));
		assertSame(first, press(null));
		// a tap on a check box checks it; c:form reads the fields as they stand
		Component news = find(first, CheckBox.class, "Send me news");
		find(first, CheckBox.class, "Small text").requestFocus(); // the row below: both in view
		// Maps the check box's centre to screen coordinates for tap.
		int[] at = JobHarness.onScreen(news, news.getWidth() / 2, news.getHeight() / 2);
		tap(at[0], at[1]);
		// The tap also focused news, so the FIRE below toggles it back to false.
		assertEquals("true", run("c:form:element:news"));
		assertEquals("true", run("c:form:element:small"));
		assertEquals("White page", run("c:form:element:color"));
		key(FIRE);
		assertEquals("false", run("c:form:element:news"));
	}

	@Test
	public void textReaderTurnsScrollsAutoScrollsAndShares() throws InterruptedException {
		run("w:text:/book.txt");
		NavigationController reader = (NavigationController) settle();
		PagedTextView view = (PagedTextView) reader.getContent();
		assertEquals(4, view.getPageCount());
		assertTrue(view.getPageText().startsWith("The Lantern Keeper\n"));
		// RIGHT turns the page, DOWN scrolls 1.5 lines; each is drawn
		int[] drawn = drawn(view);
		key(RIGHT);
		String second = view.getPageText();
		assertFalse(second.startsWith("The Lantern Keeper"));
		// drawn is reassigned inside the comparison, so the DOWN check compares against the turned
		// page.
		assertFalse(Arrays.equals(drawn, drawn = drawn(view)));
		String top = view.getVisibleText();
		key(DOWN);
		assertFalse(view.getVisibleText().equals(top));
		assertFalse(Arrays.equals(drawn, drawn(view)));
		// key 1 starts the auto-scroll (a line every width/70 s) on a timer thread
		top = view.getVisibleText();
		// A snapshot of running timer threads. timers(timers) later returns only newer ones, so
		// firstElement is the thread key 1 started.
		Vector timers = JobHarness.timers(null);
		key('1');
		for (int i = 0; i < 400 && view.getVisibleText().equals(top); i++) {
			sleep(25);
		}
		assertFalse(view.getVisibleText().equals(top));
		Thread timer = (Thread) JobHarness.timers(timers).firstElement();
		// a page over the reader stops it; back on the reader it goes on, and key 1 again stops it
		key('3');
		Component over = pageAfter(reader);
		// Waits up to 20 s. The assert needs the thread ended, not only paused.
		timer.join(20000);
		assertFalse(timer.isAlive());
		run("c:back");
		pageAfter(over);
		settle();
		top = view.getVisibleText();
		// Scrolling resumes on its own after back. Key 1 below stops it, and the assert checks
		// text moved before that.
		for (int i = 0; i < 400 && view.getVisibleText().equals(top); i++) {
			sleep(25);
		}
		key('1');
		assertFalse(view.getVisibleText().equals(top));
		// key 3: share this page by SMS
		key('3');
		Component menu = pageAfter(reader);
		assertTrue(has(texts(menu), "Share:\nVisible text\nThis page\nWhole text\nBack"));
		Component share = press("This page");
		assertTrue(has(texts(share), "Send by SMS\nSend by e-mail - text\nSend by e-mail - html\nBack"));
		TextEditor sms = (TextEditor) press("Send by SMS");
		assertEquals(second, ((SmsTransferForm) sms.getContent()).getMessage());
		// the reader taken off while it scrolls stops its timer too
		JobHarness.midlet().getPaging().setPage(JobHarness.midlet().getPaging().indexOfChild(reader));
		JobHarness.midlet().getPaging().reset();
		timers = JobHarness.timers(null);
		key('1');
		timer = (Thread) JobHarness.timers(timers).firstElement();
		JobHarness.home();
		timer.join(20000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void shareMenusOpenTheEmailForms() throws Exception {
		Component share = press("Share the story");
		String t = texts(share);
		assertTrue(t, has(t, "Send by SMS\nSend by e-mail - text\nBack"));
		Component mail = press("Send by e-mail - text");
		assertTrue(mail instanceof TextScreen && has(texts(mail), "On the edge of the harbor"));
		// with transferflow, an html page shares its whole text as an html e-mail (key 3)
		String[] keys = { "transferflow", "transfer_email_username", "transfer_email_to", "mailserveraddress" };
		String[] old = new String[keys.length];
		String[] values = { "true", "pj", "pj@example.com", base + "/mail" };
		for (int i = 0; i < keys.length; i++) {
			// Old values are kept for the finally block; an absent one is restored as "".
			old[i] = prefs().getProperty(keys[i]);
			prefs().setProperty(keys[i], values[i]);
		}
		try {
			// and so does the text reader's page; the colours have six digits (black is #000000)
			String[][] shares = { { "w:html:/page2.xml", "Whole text", "About the story<br/>A keeper lights", "" },
					{ "w:text:/book.txt", "This page", "The Lantern Keeper<br/>", "This page\n" } };
			for (int k = 0; k < shares.length; k++) {
				run(shares[k][0]);
				Component about = settle();
				key('3');
				Component menu = pageAfter(about);
				assertTrue(has(texts(menu), "Share:\nVisible text\n" + shares[k][3] + "Whole text\nBack"));
				press(shares[k][1]);
				press("Send by e-mail - html");
				// Emptied just before Send, so lastElement is this mail.
				got.removeAllElements();
				find(page(), LabelItem.class, "Send").requestFocus();
				key(FIRE);
				for (int i = 0; i < 400 && got.isEmpty(); i++) {
					sleep(25);
				}
				// The mail arrives url-encoded; it is decoded before the html is matched.
				String body = URLDecoder.decode((String) got.lastElement(), "UTF-8");
				assertTrue(body, has(body, "<html><body style='color: #000000; background-color: #")
						&& has(body, shares[k][2]));
				// The dialog may appear after the request is recorded, so it gets its own 10 s
				// wait.
				for (int i = 0; i < 400 && (dialog() == null || !has(texts(dialog()), "Sent.")); i++) {
					sleep(25);
				}
				dialog().hide();
			}
		} finally {
			for (int i = 0; i < keys.length; i++) {
				prefs().setProperty(keys[i], old[i] == null ? "" : old[i]);
			}
		}
	}

	@Test
	public void searchOpensTheChosenFileAtTheWord() {
		press("Search the story");
		Component list = settle();
		// Key 4 narrows the list to words that start with g.
		key('4');
		assertTrue(texts(list), has(texts(list), "g\ngarden\nharbor\n"));
		// into the list and back up to "garden", then its first file, the story
		key(DOWN);
		key(UP);
		Component files = press(null);
		assertTrue(has(texts(files), "/book\n/page2\n"));
		press(null);
		NavigationController reader = (NavigationController) settle();
		String seen = ((PagedTextView) reader.getContent()).getVisibleText();
		assertTrue(seen, has(seen, "the garden behind the school"));
		// The text opens at the word, not at its start.
		assertFalse(seen, has(seen, "The Lantern Keeper"));
		// an .xml file opens as a page
		run("c:back");
		pageAfter(reader);
		assertTrue(has(texts(press("/page2")), "About the story"));
	}

	@Test
	public void dictionaryShowsTheMeaningOfTheChosenWord() {
		press("Dictionary");
		Component list = settle();
		key('2');
		key('2');
		key('2');
		key(DOWN);
		key(UP);
		Component meaning = press(null);
		assertTrue(meaning instanceof MeaningScreen);
		assertTrue(texts(meaning), has(texts(meaning), "cliff\na high steep face of rock\nBack"));
		// Back returns the same list instance, not a rebuilt one.
		assertSame(list, press(null));
	}

	@Test
	public void historyListsWhatWasReadShowsItAndClears() {
		// Emptied first so the history holds only the story read below.
		run("c:history:clear:books");
		Component first = page();
		Component reader = press("Read the story");
		run("c:back");
		pageAfter(reader);
		Component history = press("History");
		assertTrue(texts(history), has(texts(history), "Clear history\nThe Lantern Keeper\nBack"));
		Component details = press("The Lantern Keeper");
		assertTrue(texts(details), has(texts(details), "The Lantern Keeper\nThe Lantern Keeper\nBack"));
		// A row keeps the command that reopens the item.
		assertEquals("w:text:/book.txt", find(details, LabelItem.class, "The Lantern Keeper").getValue());
		run("c:back");
		pageAfter(details);
		// Clear history returns to the first page; the reopened history then has no clear item.
		assertSame(first, press("Clear history"));
		run("c:history:showhtml:books:/history.xml");
		assertFalse(has(texts(page()), "Clear history"));
	}

	@Test
	public void historyRowsNewestFirstEscapedAndAtMostFifty() {
		run("c:history:clear:h");
		run("c:history:add:h:one");
		run("c:history:add:h:a<b:title");
		run("c:history:showhtml:h:/history.xml");
		// Newest first, and "a<b" shows as text.
		assertTrue(texts(page()), has(texts(page()), "Clear history\na<b\none\nBack"));
		// the details template gets the row's columns as text, not markup
		assertTrue(has(texts(press("a<b")), "a<b\na<b\n"));
		// a row index that is not there opens nothing; fewer than two arguments do nothing
		Component before = page();
		run("c:history:showdetails:h:7:/history.xml");
		// run answers null for a command that did nothing.
		assertNull(run("c:history:add"));
		assertSame(before, page());
		// listwidget: one component a row from the given parser, newest first
		run("c:history:listwidget:h:text");
		String t = texts(page());
		assertTrue(t, has(t, "Clear history\n") && t.indexOf("a<b\n") < t.indexOf("one\n"));
		assertTrue(find(page(), Component.class, "one").getHeight() > 0);
		// past fifty rows the table is emptied
		for (int i = 0; i < 50; i++) {
			run("c:history:add:h:row");
		}
		run("c:history:showhtml:h:/history.xml");
		assertFalse(has(texts(page()), "Clear history"));
		// of an html row, the items of its page
		run("c:history:add:h:<p>html row</p>");
		run("c:history:listwidget:h:html");
		assertTrue(find(page(), Component.class, "html row").getHeight() > 0);
		run("c:history:clear:h");
		// an added row leaves its record store closed, so clear can delete the store
		run("c:history:add:h:one");
		run("c:history:clear:h");
		// listRecordStores may answer null when no store exists.
		String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
		assertTrue(stores == null || !Arrays.asList(stores).contains("minix_history_h"));
	}

	@Test
	public void formFieldsAreReadSentAndStored() {
		run("w:html:content\\:<html><input type=\"text\" name=\"pjname\" value=\"Ann Lee\"/>"
				+ "<input type=\"checkbox\" name=\"pjnews\" value=\"News\" checked=\"true\"/>"
				+ "<select name=\"pjsize\"><option value=\"s\">Small</option><option value=\"l\" selected=\"true\">Large</option></select></html>");
		assertEquals("Ann Lee", run("c:form:element:pjname"));
		assertEquals("true", run("c:form:element:pjnews"));
		assertEquals("Large", run("c:form:element:pjsize"));
		// An unknown field answers "", while a page that is no form answers null.
		assertEquals("", run("c:form:element:nosuch"));
		// send:http: the fields url-encoded, as the query of a GET, behind a dialog
		got.removeAllElements();
		run("c:form:send:http:" + esc(base + "/form"));
		String query = (String) got.lastElement();
		// The trailing "&" shows another field follows. The select is sent as its label "Large",
		// not its value.
		assertTrue(query, query.startsWith("GET /form?") && has(query, "pjname=Ann") && has(query, "pjsize=Large&"));
		assertTrue(has(texts(dialog()), "Sent."));
		// a drag on the dialog's title moves the dialog with the pointer
		Component body = dialog().getChild(1);
		int bx = body.getX(), by = body.getY();
		int[] at = JobHarness.onScreen(body.getChild(0), 5, 5);
		drag(at[0], at[1], 20, 10);
		assertEquals(bx + 20, body.getX());
		assertEquals(by + 10, body.getY());
		dialog().hide();
		run("c:form:send:http:" + esc(base + "/fail"));
		assertTrue(has(texts(dialog()), "Sending failed"));
		dialog().hide();
		// send:properties: each field a preference
		run("c:form:send:properties");
		assertEquals("Ann Lee", prefs().getProperty("pjname"));
		assertEquals("Large", prefs().getProperty("pjsize"));
		// a text page is no form
		run("w:text:/book.txt");
		assertNull(run("c:form:element:pjname"));
	}

	@Test
	public void aSelectsPopupHidesThePageUnderIt() {
		// The second page puts text under the popup. Equal pixels show the popup hides it.
		String[] under = { "", "<p>Words under the list, and more words under the list, line after line.</p>" };
		int[][] shown = new int[2][];
		for (int i = 0; i < 2; i++) {
			run("w:html:content\\:<html><select name=\"pjpop\"><option value=\"a\">Alpha</option>"
					+ "<option value=\"b\">Beta</option></select>" + under[i] + "</html>");
			settle();
			find(page(), ComboBox.class, null).requestFocus();
			key(FIRE);
			// the screen where the popup stands, painted as the host paints it
			Component popup = shown(PopupBase.class);
			shown[i] = drawn(popup.getParent(), popup.getX(), popup.getY(), popup.getWidth(), popup.getHeight());
			key(FIRE);
			assertNull(shown(PopupBase.class));
		}
		assertTrue(Arrays.equals(shown[0], shown[1]));
	}

	@Test
	public void sendgetAndSendpostReachTheServerAndAnswerThroughTheirActions() {
		got.removeAllElements();
		run("c:sendget:q=1&w=%D8%A8:" + esc(base + "/get") + "::p\\:pjreply\\:{#text}");
		assertEquals("GET /get?q=1&w=%D8%A8", ((String) got.lastElement()).split("\n")[0]);
		assertEquals("ok: \u0633\u0644\u0627\u0645", prefs().getProperty("pjreply"));
		// The query is sent as the UTF-8 body with the form content type and the MIDlet's user
		// agent.
		run("c:sendpost:name=\u0639\u0644\u06cc:" + esc(base + "/post") + ":Wait:p\\:pjreply\\:posted");
		assertEquals("POST /post\napplication/x-www-form-urlencoded\nLandarix/1.0.0\nname=\u0639\u0644\u06cc",
				got.lastElement());
		assertEquals("posted", prefs().getProperty("pjreply"));
		// an http error and a url that opens nothing reach the error action
		run("c:sendget:q:" + esc(base + "/fail") + "::p\\:pjreply\\:no:{p:pjreply:error}");
		assertEquals("error", prefs().getProperty("pjreply"));
		run("c:sendget:q:" + esc(base + "/fail") + "::p\\:pjreply\\:no:p\\:pjreply\\:plain error");
		assertEquals("plain error", prefs().getProperty("pjreply"));
		// "nosuch\://x" is a URL no connection opens.
		run("c:sendpost:q:nosuch\\://x::p\\:pjreply\\:no:{p:pjreply:bad url}");
		assertEquals("bad url", prefs().getProperty("pjreply"));
	}

	@Test
	public void smsAndEmailActionsOpenTheirForms() {
		run("sms:0912:hello");
		assertTrue(page() instanceof TextEditor);
		assertEquals("hello", ((SmsTransferForm) ((TextEditor) page()).getContent()).getMessage());
		assertTrue(texts(page()), has(texts(page()), "0912") && has(texts(page()), "5/1"));
		run("email:a@b.c:hi there");
		assertTrue(page() instanceof TextScreen);
		assertTrue(texts(page()), has(texts(page()), "a@b.c") && has(texts(page()), "hi there"));
	}

	@Test
	public void pageSourcesArgumentsAndFailures() {
		Component first = page();
		run("w:html:/page2.xml:secure");
		assertTrue(has(texts(page()), "About the story"));
		// a widget takes in every child of the page its command opens
		run("w:html:content\\:<html><widget command=\"w\\:html\\:/page2.xml\"/></html>");
		assertTrue(texts(page()), has(texts(page()), "About the story\nA keeper") && has(texts(page()), "Back"));
		// a text opened at a character offset, and at a word that is not there
		run("w:text:/book.txt:t:613");
		assertTrue(has(((PagedTextView) ((NavigationController) settle()).getContent()).getVisibleText(), "garden"));
		// An empty offset with a word not in the text opens at the start.
		run("w:text:/book.txt:t::nosuchword");
		assertTrue(((PagedTextView) ((NavigationController) page()).getContent()).getVisibleText()
				.startsWith("The Lantern Keeper"));
		// a missing page or text, an offset that is no number and a search without index open nothing
		Component before = page();
		run("w:html:/nosuch.xml");
		run("w:text:/nosuch.txt");
		run("w:text:/book.txt:t:x");
		run("w:search:");
		assertSame(before, page());
		JobHarness.home();
		assertSame(first, page());
	}
}
