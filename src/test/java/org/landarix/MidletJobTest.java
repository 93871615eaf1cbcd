package org.landarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.landarix.JobHarness.page;
import static org.landarix.JobHarness.pageAfter;
import static org.landarix.JobHarness.prefs;
import static org.landarix.JobHarness.run;
import static org.landarix.JobHarness.texts;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ir.belvovik.net.TestResources;
import unnamed.Component;
import unnamed.CustomFont;
import unnamed.ScrollList;
import unnamed.SettingsRegistry;

/** The start and the built-in commands, driven through the running MIDlet. */
public class MidletJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Midlet m;
	private static Component root;

	@BeforeClass
	public static void start() {
		m = JobHarness.midlet();
		root = Midlet.getStageView(m).getParent();
	}

	/** Each test begins and ends on the first page. */
	@Before
	@After
	public void firstPage() {
		JobHarness.home();
	}

	/** A ':' inside an action argument is written "\:". */
	private static String esc(String s) {
		return s.replace(":", "\\:");
	}

	private static boolean has(String text, String part) {
		return text.indexOf(part) >= 0;
	}

	@Test
	public void startShowsTheFirstPageOnceTheSplashHasEnded() {
		ScrollList paging = m.getPaging();
		assertTrue(paging.isVisible());
		for (int i = 0; i < root.getChildCount(); i++) {
			assertFalse(root.getChild(i) instanceof LoadingScreen);
		}
		assertSame(paging.getChild(0), page());
		assertTrue(page().isVisible());
		assertTrue(has(texts(page()), "The Lantern Keeper"));
	}

	@Test
	public void backLeavesThePageOnTopButNeverTheFirst() {
		Component first = page();
		run("w:html:content\\:<html><p>Second</p></html>");
		Component second = page();
		assertNotSame(first, second);
		assertTrue(has(texts(second), "Second"));
		run("c:back");
		assertSame(first, pageAfter(second));
		run("c:back");
		m.getPaging().reset();
		assertSame(first, page());
	}

	@Test
	public void exitRunsTheEndActionAndThePreferencesPersistToTheNextStart() throws Exception {
		java.io.File phone = tmp.newFolder();
		String out = JobHarness.runAlone(phone, false,
				new String[] { "p:color:blue", "c:p:end:c\\:nosuch\\;p\\:ended\\:yes", "c:exit" });
		assertTrue(out, has(out, "Command not found: nosuch"));
		out = JobHarness.runAlone(phone, false, new String[] { "p:color", "p:ended" });
		assertTrue(out, has(out, "result: blue\nresult: yes\n"));
	}

	@Test
	public void preferencesAndTexts() {
		assertEquals("red", run("p:color:red"));
		assertEquals("red", run("c:p:color:blue:false"));
		assertEquals("blue", run("c:p:color:blue:true"));
		assertEquals("blue", prefs().getProperty("color"));
		assertEquals("", run("p:nosuchkey"));
		assertEquals("Back", run("c:bundle:back"));
		assertEquals("Back", run("c:bundle:back:en"));
		assertEquals("nosuchkey", run("c:bundle:nosuchkey"));
	}

	@Test
	public void evalRunsEachArgumentAndAnswersTheFirst() {
		assertEquals("one", run("c:eval:p\\:e1\\:one:p\\:e2\\:two"));
		assertEquals("two", prefs().getProperty("e2"));
		Object page = run("c:eval:w\\:html\\:content\\\\\\:<html><p>E</p></html>:p\\:e2\\:three");
		assertSame(page(), page);
		assertEquals("three", prefs().getProperty("e2"));
		assertNull(run("c:nosuchcommand"));
	}

	@Test
	public void comparisons() {
		assertEquals("true", run("c:equal:a:a"));
		assertEquals("no", run("c:equal:a:b:yes:no"));
		assertEquals("yes", run("c:equal:{c:add:1:1}:2:yes:no"));
		assertEquals("true", run("c:larger:10:9"));
		assertEquals("false", run("c:larger:2:2"));
		assertEquals("true", run("c:elarger:2:2"));
		assertEquals("true", run("c:smaller:-1:0"));
		assertEquals("true", run("c:esmaller:2:2"));
		assertEquals("big", run("c:esmaller:3:2:small:big"));
		assertEquals("false", run("c:larger:x:0"));
		assertEquals("true", run("c:and:true:true"));
		assertEquals("false", run("c:and:true:false"));
		assertEquals("true", run("c:or:false:true"));
		assertEquals("false", run("c:or:false:no"));
	}

	@Test
	public void numbersAndStrings() {
		assertEquals("4", run("c:add:2:3:-1"));
		assertEquals("2", run("c:add:2:x"));
		assertEquals("3", run("c:str_len:abc"));
		assertEquals("a+b+c", run("c:str_replace:a-b-c:-:+"));
		assertEquals("a\\:b\\;c\\n", run("c:str_encode:a\\:b\\;c\n"));
		assertEquals("hello", run("c:str_load:content\\:hello"));
		assertNull(run("c:str_load:/nosuch.txt"));
		assertEquals("x2\ny", run("c:processarg:x{c:add:1:1}\\ny"));
		PrintStream out = System.out;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		System.setOut(new PrintStream(trace));
		try {
			run("c:trace:one:{c:add:1:1}");
		} finally {
			System.setOut(out);
		}
		assertTrue(has(trace.toString(), "0: one\n\n1: 2\n"));
	}

	@Test
	public void languageTextsAndDirection() {
		assertEquals("fa", run("c:language:fa"));
		assertTrue(root.isRightToLeft());
		assertEquals("\u0628\u0627\u0632\u06af\u0634\u062a", run("c:bundle:back"));
		assertEquals("en", run("c:language:en"));
		assertFalse(root.isRightToLeft());
		assertEquals("Back", run("c:bundle:back"));
		run("c:language:xx");
		assertEquals("back", run("c:bundle:back"));
		assertFalse(root.isRightToLeft());
		run("c:language:en");

		assertEquals("rtl", run("c:direction:rtl"));
		assertTrue(root.isRightToLeft());
		run("c:pagedirection:ltr");
		assertFalse(page().isRightToLeft());
		run("c:pagedirection:rtl");
		assertTrue(page().isRightToLeft());
		assertEquals("sideways", run("c:direction:sideways"));
		assertFalse(root.isRightToLeft());
		run("c:direction:ltr");
		page().setDirection(-1);
	}

	@Test
	public void themeStylesFromTheFirstThatLoads() {
		String theme = "content:<theme version=\"1\"><style name=\"jobstyle\">"
				+ "<background-color value=\"#FF102030\"/></style></theme>";
		assertEquals("true", run("c:theme:/nosuch.xml:" + esc(theme)));
		assertEquals(theme, prefs().getProperty("theme"));
		assertEquals(0xFF102030, SettingsRegistry.getInstance().getStyle("jobstyle").backgroundColor.intValue());
		assertEquals("false", run("c:theme:/nosuch.xml"));
		assertEquals(theme, prefs().getProperty("theme"));
	}

	@Test
	public void fontFromTheFirstThatLoads() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream font = new DataOutputStream(bytes);
		String chars = "\u0001()a";
		font.writeShort(8);
		font.writeShort(chars.length());
		for (int i = 0; i < chars.length(); i++) {
			font.writeChar(chars.charAt(i));
			font.writeByte(1);
			for (int form = 0; form < 4; form++) {
				font.writeShort(i * 8);
				font.writeShort(0);
				font.writeShort(form == 0 ? 8 : 0);
				font.writeShort(form == 0 ? 8 : 0);
			}
		}
		InputStream png = getClass().getResourceAsStream("/loading.png");
		for (int b; (b = png.read()) != -1;) {
			font.write(b);
		}
		TestResources.files.put("/job.font", bytes.toByteArray());
		String url = TestResources.http() + "/job.font";
		try {
			assertEquals(url, run("c:font:/nosuch.font:" + esc(url)));
			assertTrue(root.getFont() instanceof CustomFont);
		} finally {
			root.setFont(null);
		}
	}

	@Test
	public void deviceAndMidletProperties() {
		// MicroEmulator's default device: a 176x220 touch screen
		assertEquals("medium", run("c:size"));
		assertEquals("small", run("c:size-width"));
		assertEquals("small", run("c:size-height"));
		assertEquals("true", run("c:touchsupport"));
		assertEquals("Landarix", run("c:midlet:name"));
		assertEquals("Landarix", run("c:midlet:vendor"));
		assertEquals("1.0.0", run("c:midlet:version"));
		assertNull(run("c:midlet:colour"));
	}

	@Test
	public void isPast() {
		assertEquals("true", run("c:ispast:1000/1/1 00\\:00"));
		assertEquals("false", run("c:ispast:9000/1/1 00\\:00"));
		assertEquals("false", run("c:ispast:someday"));
	}

	@Test
	public void archivesOfEachKindServePages() throws Exception {
		String base = TestResources.http();
		String page = "<html><p>From simple</p></html>";
		TestResources.put("/s/INDEX", "version=1\npacket_size=100\nrecord_count=1\n");
		TestResources.put("/s/i", "s.xml\t0\t0\t" + page.length() + "\tSimple page\n");
		TestResources.put("/s/0", page);
		page = "<html><p>From index</p></html>";
		TestResources.put("/x/INDEX", "version=1\npacket_size=100\nrecord_count=1\nindex_size=1\n"
				+ "index_number=1\npage_number=1\n");
		TestResources.put("/x/i", "a\t0\n");
		TestResources.put("/x/i0", "x.xml\t0\t0\t" + page.length() + "\n");
		TestResources.put("/x/0", page);
		TestResources.put("/u/u.xml", "<html><p>From url</p></html>");
		int count = m.getArchives().length;
		run("c:addarchive:simple:" + esc(base) + "/s/");
		run("c:addarchive:index:" + esc(base) + "/x/");
		run("c:addarchive:url:" + esc(base) + "/u/:false");
		run("c:addarchive:simple:" + esc(base) + "/missing/");
		assertEquals(count + 3, m.getArchives().length);
		assertEquals("Simple page", m.getTitle("s.xml"));
		String[] names = { "s.xml", "x.xml", "u.xml" };
		String[] texts = { "From simple", "From index", "From url" };
		for (int i = 0; i < names.length; i++) {
			run("w:html:" + names[i]);
			assertTrue(texts[i], has(texts(page()), texts[i]));
		}
	}

	@Test
	public void handlersAddedByName() throws Exception {
		assertEquals("true", run("c:addparser:page2:unnamed.PageBuilder"));
		run("w:page2:content\\:<html><p>Via page2</p></html>");
		assertTrue(has(texts(page()), "Via page2"));
		assertNull(run("c:check"));
		assertEquals("true", run("c:addcommand:check:org.landarix.RegisterScreen"));
		assertEquals(run("c::"), run("c:check"));
		TestResources.put("/v/a.txt", "plain");
		String url = "c:str_load:" + esc("archive:url:" + TestResources.http() + "/v/?a.txt");
		assertEquals("true", run("c:addurlhandler:ir.belvovik.net.ArchiveUrlHandler"));
		assertEquals("plain", run(url));
		assertEquals("false", run("c:addparser:x:no.such.Parser"));
		assertEquals("false", run("c:addurlhandler:java.lang.String"));
	}

	@Test
	public void scriptRunsEachLine() {
		run("c:script:/job-script.txt");
		assertEquals("", prefs().getProperty("script2"));
		assertEquals("one", prefs().getProperty("script1"));
		run("p:script1:two");
		run("c:script:/job-script.txt:true");
		assertEquals("two", prefs().getProperty("script2"));
		assertEquals("one", prefs().getProperty("script1"));
		assertNull(run("c:script:/nosuch.txt"));
	}

	@Test
	public void pushRegistrationAnswersThroughItsActions() {
		assertNull(run("c:addpush"));
		assertNull(prefs().getProperty("push"));
		run("c:addpush:sms\\://\\:5000:*:p\\:push\\:ok:p\\:push\\:error");
		assertEquals("ok", prefs().getProperty("push"));
	}

	@Test
	public void shippedConfigShowsTheRegistrationScreen() throws Exception {
		String out = JobHarness.runAlone(tmp.newFolder(), true, new String[] { "c::" });
		assertTrue(out, has(out, "result: \n"));
		assertTrue(out, has(out, "Activation"));
		assertFalse(out, has(out, "No page found"));
	}
}
