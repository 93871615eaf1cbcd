/*
 * Drives the Request pull parser through a loose HTML page and through cut-off input. next()
 * returns 2 for a start tag, 3 for an end tag and 1 once input has ended. After each tag, getName,
 * getText and the attribute accessors describe it, and getText gives the text that follows the
 * start tag with its outer whitespace trimmed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class RequestTest {

	private static Request parse(String xml) {
		Request r = new Request();
		r.setInput(new StringReader(xml));
		return r;
	}

	/**
	 * attributes holds names and values flat, so entry i and i+1 are checked against attribute
	 * i/2.
	 */
	private static void tag(Request r, int event, String name, String[] attributes) throws IOException {
		assertEquals(event, r.next());
		assertEquals(name, r.getName());
		assertEquals(attributes.length / 2, r.getAttributeCount());
		for (int i = 0; i < attributes.length; i += 2) {
			assertEquals(attributes[i], r.getAttributeName(i / 2));
			assertEquals(attributes[i + 1], r.getAttributeValue(i / 2));
		}
	}

	@Test
	public void pageGivesTagsTextEntitiesAndAttributes() throws IOException {
		Request r = parse("<?xml version=\"1.0\"?>\n<!DOCTYPE html><!-- <p>not</p> --><HTML>"
				+ "<p class='title'>  Tom &amp; Jerry &lt;3&gt; &quot;x&quot; &#39;y&apos; &#x41;&#66; &nbsp; & </p>\n"
				+ "<a href=\"c:go?a=1&amp;b=2\" class=link >Go <b>on</b></a><br/><input type = \"text\" name='n' /></html>");
		// The XML declaration, doctype and comment give no events, and the upper-case HTML tag
		// comes back lower-cased.
		tag(r, 2, "html", new String[0]);
		assertEquals("", r.getText());
		tag(r, 2, "p", new String[] { "class", "title" });
		// Named and numeric entities are decoded, while &nbsp; and a lone & stay as written.
		assertEquals("Tom & Jerry <3> \"x\" 'y' AB &nbsp; &", r.getText());
		tag(r, 3, "p", new String[0]);
		tag(r, 2, "a", new String[] { "href", "c:go?a=1&b=2", "class", "link" });
		assertEquals("Go", r.getText());
		tag(r, 2, "b", new String[0]);
		assertEquals("on", r.getText());
		tag(r, 3, "b", new String[0]);
		tag(r, 3, "a", new String[0]);
		// A self-closing tag gives a start event followed at once by its end event.
		tag(r, 2, "br", new String[0]);
		tag(r, 3, "br", new String[0]);
		tag(r, 2, "input", new String[] { "type", "text", "name", "n" });
		assertEquals("", r.getText());
		tag(r, 3, "input", new String[0]);
		tag(r, 3, "html", new String[0]);
		assertEquals(1, r.next());
		// Once the document has ended, further calls keep returning 1.
		assertEquals(1, r.next());

		// end of input inside open elements ends the document; setInput starts a new one
		r.setInput(new StringReader("<level>3</level><zoom><startlng>51.5"));
		tag(r, 2, "level", new String[0]);
		assertEquals(3, Integer.parseInt(r.getText()));
		r.next();
		tag(r, 2, "zoom", new String[0]);
		tag(r, 2, "startlng", new String[0]);
		assertEquals("51.5", r.getText());
		assertEquals(1, r.next());
	}

	@Test
	public void endOfInputInsideMarkupThrows() throws IOException {
		// Each input opens one start tag and then stops inside an attribute value, comment,
		// processing instruction, attribute name, end tag or bare '<'; each of these must throw
		// IOException rather than end the document.
		String[] bad = { "<p><a href=\"x>y", "<p><!-- open", "<p><?xml ", "<p><a x", "<p></a", "<p><" };
		for (int i = 0; i < bad.length; i++) {
			Request r = parse(bad[i]);
			assertEquals(2, r.next());
			try {
				r.next();
				fail(bad[i]);
			} catch (IOException e) {
			}
		}
	}
}
