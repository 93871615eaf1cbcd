/*
 * Checks two readers that fill a property table: ResourceLoader parses entry elements of an XML
 * document, and RecordProperties reads key=value lines. The tests pin down merging with values set
 * beforehand, attribute quoting, what stays after the root closes or input breaks off, and which
 * inputs throw instead of ending quietly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class XmlConfigTest {

	static InputStream utf8(String text) throws Exception {
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}

	@Test
	public void configEntries() throws Exception {
		ResourceLoader config = new ResourceLoader();
		config.setProperty("kept", "saved");
		config.setProperty("replaced", "saved");
		// Quoting varies on purpose: none, single quotes, spaces around '='. The root opens as
		// "Properties" and closes as "properties", and that close still ends the load.
		config.parseStream(utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Properties>\n"
				+ "<entry key=\"\">c:script:/init.txt</entry>\n"
				+ "<entry key=kept reset=\"false\">config</entry>\n"
				+ "<entry key = 'replaced'>config</entry>\n"
				+ "<entry key=\"added\" reset=\"false\"> a &amp; \u0628 </entry>\n"
				+ "</properties>\n<entry key=\"after\">x</entry>"));
		assertEquals("c:script:/init.txt", config.getProperty(""));
		assertEquals("saved", config.getProperty("kept"));
		assertEquals("config", config.getProperty("replaced"));
		// Entry text is kept as written: "&amp;" is not decoded and the spaces at either end stay.
		assertEquals(" a &amp; \u0628 ", config.getProperty("added"));
		assertNull(config.getProperty("after"));
		// Four keys: "", kept, replaced, added; "after" lies past the root.
		assertEquals(4, config.count());
		// an element inside the root with the root's name does not end the load
		ResourceLoader nested = new ResourceLoader();
		nested.parseStream(utf8("<properties><properties><entry key=\"a\">1</entry></properties>"
				+ "<entry key=\"b\">2</entry></properties>"));
		assertEquals("1", nested.getProperty("a"));
		assertEquals("2", nested.getProperty("b"));
	}

	@Test
	public void malformedConfig() throws Exception {
		// cut off, or broken UTF-8: the entries before are kept and the load ends quietly
		ResourceLoader cut = new ResourceLoader();
		cut.parseStream(utf8("<properties><entry key=\"a\">1</entry><entry key=\"b\""));
		assertEquals("1", cut.getProperty("a"));
		assertFalse(cut.hasProperty("b"));
		// A second parse adds to the same table, and text cut off before its end tag is still
		// stored.
		cut.parseStream(utf8("<properties><entry key=\"c\">3"));
		assertEquals("3", cut.getProperty("c"));
		ResourceLoader broken = new ResourceLoader();
		byte[] bytes = "<properties><entry key=\"a\">1</entry><entry key=\"b\">\u00e9</entry></properties>"
				.getBytes("UTF-8");
		// Twenty-one bytes of closing tags follow é, so length-22 is its last byte.
		bytes[bytes.length - 22] = 'A'; // the second byte of \u00e9
		broken.parseStream(new ByteArrayInputStream(bytes));
		assertEquals("1", broken.getProperty("a"));
		assertFalse(broken.hasProperty("b"));
		// an entry without attributes or a missing file fails the load
		try {
			new ResourceLoader().parseStream(utf8("<properties><entry>1</entry></properties>"));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			new ResourceLoader().parseResource("/missing.xml");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void propertiesText() throws Exception {
		RecordProperties texts = new RecordProperties();
		// CRLF and LF both end lines, the # line is skipped, a backslash-n escape becomes a
		// newline, only the first '=' splits, the lines without a key or without '=' are dropped,
		// and the doubled backslash reads as one.
		texts.load(utf8("# English\r\nen.back=Back\nen.message=line1\\nline2\nen.link=a=b\n"
				+ "noequals\n=nokey\nen.dir=c:\\\\d\n"));
		assertEquals("Back", texts.getProperty("en.back"));
		assertEquals("line1\nline2", texts.getProperty("en.message"));
		assertEquals("a=b", texts.getProperty("en.link"));
		assertEquals("c:\\d", texts.getProperty("en.dir"));
		assertEquals(4, texts.count());
		// a blank line ends the load with an exception: the lines after it are lost
		RecordProperties blank = new RecordProperties();
		try {
			blank.load(utf8("a=1\n\nb=2\n"));
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals("1", blank.getProperty("a"));
		assertNull(blank.getProperty("b"));
	}
}
