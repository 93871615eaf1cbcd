/*
 * Lays out three fake server directories with TestResources.put under TestResources.http(), then
 * reads them through ResourceIndex (a simple archive), ArchiveReader (an index archive split into
 * pages) and archive: URLs handled by ArchiveUrlHandler. In an archive the entry texts are joined
 * and cut into numbered 4-byte packet resources, an INDEX resource holds key=value settings, and
 * index lines read name, packet, offset, length and an optional title, separated by tabs. layOut
 * runs once before all tests and fills the static base URLs they share.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;

import ir.belvovik.net.ProtocolHandler;
import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArchiveTest {

	/**
	 * Writes the texts one after another into packets of 4 bytes under dir; returns each one's
	 * "packet TAB offset TAB length" columns.
	 */
	private static String[] pack(String dir, String[] texts) throws IOException {
		// Worked example: "hello" and "world!" join into "helloworld!"; hello gives 0,0,5 and
		// world! starts at character 5, giving 1,1,6; the packets are "hell", "owor" and "ld!".
		StringBuffer all = new StringBuffer();
		String[] columns = new String[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// The columns are taken before the append, so they give where each text starts.
			columns[i] = all.length() / 4 + "\t" + all.length() % 4 + "\t" + texts[i].length();
			all.append(texts[i]);
		}
		for (int p = 0; p * 4 < all.length(); p++)
			TestResources.put(dir + p, all.toString().substring(p * 4, Math.min(all.length(), p * 4 + 4)));
		return columns;
	}

	private static String text(InputStream in) throws IOException {
		StringBuffer buff = new StringBuffer();
		// Casts each byte to a char, which is enough for the ASCII texts used here.
		for (int c; (c = in.read()) != -1;)
			buff.append((char) c);
		return buff.toString();
	}

	private static String simple, index, dir;

	/**
	 * A simple archive (a.txt over packets 0-1, with a title; b.txt over packets 1-2), an index
	 * archive of two pages (an entry below every key, an alias, an entry after an empty line),
	 * and a plain directory.
	 */
	@BeforeClass
	public static void layOut() throws IOException {
		simple = TestResources.http() + "/simple/";
		String[] c = pack("/simple/", new String[] { "hello", "world!" });
		TestResources.put("/simple/INDEX", "version=1\npacket_size=4\nrecord_count=2\nhashcode=42\n");
		TestResources.put("/simple/i", "a.txt\t" + c[0] + "\tFirst\nb.txt\t" + c[1] + "\n");

		index = TestResources.http() + "/index/";
		// Joined as "alphabravo!charlie": alpha is 0,0,5, bravo! is 1,1,6 and charlie starts at
		// character 11, giving 2,3,7.
		c = pack("/index/", new String[] { "alpha", "bravo!", "charlie" });
		TestResources.put("/index/INDEX", "version=1\npacket_size=4\nrecord_count=4\nindex_size=2\nindex_number=2\npage_number=2\n");
		// Each line maps a first key to a page: names read through page i0 with "a" and through
		// page i1 with "m"; z.txt and q.txt fall on i1.
		TestResources.put("/index/i", "a\t0\nm\t1\n");
		TestResources.put("/index/i0", "0.txt\t" + c[0] + "\nb.txt\t" + c[1] + "\tBravo\n\nd.txt\t" + c[2] + "\n");
		TestResources.put("/index/i1", "n.txt\t0\t0\t0\t\tb.txt\nz.txt\t" + c[2] + "\tZ\n");

		dir = TestResources.http() + "/dir/";
		TestResources.put("/dir/a.txt", "plain");
	}

	@Test
	public void simpleArchiveReadsEntriesOverPacketsWithTitles() throws IOException {
		ResourceIndex idx = new ResourceIndex(new ResourceConnection(simple), new StreamFilter());
		assertEquals("hello", text(idx.openStream("a.txt")));
		InputStream in = idx.openStream("b.txt");
		assertEquals('w', in.read());
		// After one byte, available() counts the 5 bytes left over packets 1 and 2.
		assertEquals(5, in.available());
		assertEquals("orld!", text(in));
		// A name not in the index gives null, not an exception.
		assertNull(idx.openStream("c.txt"));
		assertEquals("First", idx.getTitle("a.txt"));
		assertNull(idx.getTitle("b.txt"));
		// getString reads a setting from the INDEX resource.
		assertEquals("42", idx.getString("hashcode"));
	}

	@Test
	public void indexArchiveFindsEntriesOnTheirPagesAndFollowsAliases() throws IOException {
		ArchiveReader ar = new ArchiveReader(new ResourceConnection(index), new StreamFilter());
		assertEquals("alpha", text(ar.openStream("0.txt")));
		assertEquals("bravo!", text(ar.openStream("b.txt")));
		assertEquals("bravo!", text(ar.openStream("n.txt")));
		assertEquals("charlie", text(ar.openStream("z.txt")));
		assertEquals("Bravo", ar.getTitle("b.txt"));
		assertEquals("Z", ar.getTitle("z.txt"));
		// d.txt follows an empty line on its page and is not found.
		assertNull(ar.openStream("d.txt"));
		assertNull(ar.openStream("q.txt"));
		assertNull(ar.getTitle("q.txt"));
	}

	@Test
	public void archiveUrlsOpenEntriesOfEachKind() throws Exception {
		// Registers the handler by reflection so that archive: URLs resolve.
		ResourceConnection.addHandler((ProtocolHandler) Class.forName("ir.belvovik.net.ArchiveUrlHandler").newInstance());
		// The kind after archive: chooses the reader; a secure kind returns the same text as the
		// plain one here.
		String[] urls = { "simple:" + simple + "?a.txt", "securesimple:" + simple + "?a.txt", "index:" + index + "?z.txt",
				"secureindex:" + index + "?n.txt", "url:" + dir + "?a.txt", "secureurl:" + dir + "?a.txt" };
		String[] texts = { "hello", "hello", "charlie", "bravo!", "plain", "plain" };
		for (int i = 0; i < urls.length; i++)
			assertEquals(urls[i], texts[i], text(new ResourceConnection("archive:" + urls[i]).openStream()));
		// Null for a missing entry, a missing file, an unknown kind, and a URL with no "?" entry
		// name.
		String[] none = { "simple:" + simple + "?c.txt", "url:" + dir + "?missing", "other:" + simple + "?a.txt", "simple:" + simple };
		for (int i = 0; i < none.length; i++)
			assertNull(none[i], new ResourceConnection("archive:" + none[i]).openStream());
	}
}
