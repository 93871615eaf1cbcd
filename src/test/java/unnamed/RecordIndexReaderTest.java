/*
 * Tests RecordIndexReader on a paged word list served through TestResources: an INDEX of counts, a
 * key index, an alphabet file and one tab-separated key and value file per page. It checks seeks,
 * single moves, windows of three keys with wrap from the last record to the first, and a failing
 * construction when a page file is absent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;

import ir.belvovik.net.ResourceConnection;
import ir.belvovik.net.TestResources;

import org.junit.Test;

public class RecordIndexReaderTest {

	/** Seven records on three pages: apple..cherry, date..fig, grape. */
	private static String layOut(String dir, boolean withLastPage) throws IOException {
		TestResources.put(dir + "INDEX", "record_count=7\nmax_record_size=24\npage_number=3\n");
		TestResources.put(dir + "i", "apple\t1\ndate\t4\ngrape\t7\ngrape\n");
		TestResources.put(dir + "CHARS", "abcdefghijklmnopqrstuvwxyz\n");
		TestResources.put(dir + "0", "apple\tred\tround\nbanana\tyellow\ncherry\tdark red\n");
		// Elder's line ends in \r\n, yet its value reads back as plain "black".
		TestResources.put(dir + "1", "date\tbrown\nelder\tblack\r\nfig\tpurple and far too long to keep\n");
		if (withLastPage)
			TestResources.put(dir + "2", "grape\tgreen\n");
		return TestResources.http() + dir;
	}

	private static void window(RecordIndexReader r, String keys, int position) {
		String[] window = new String[r.getWindowSize()];
		// fetchWindow fills the array from the window's first key and returns the slot that holds
		// the current key.
		assertEquals(position, r.fetchWindow(window));
		assertEquals(keys, window[0] + "," + window[1] + "," + window[2]);
		assertEquals(window[position], r.getKey());
	}

	@Test
	public void seekMoveAndWrapThroughPages() throws IOException {
		// the base URL without its '/' is completed
		RecordIndexReader r = new RecordIndexReader(new ResourceConnection(layOut("/words/", true).replaceFirst("/$", "")), 3);
		window(r, "apple,banana,cherry", 0);
		assertEquals("red\tround", r.getValue());

		r.seek("dat");
		window(r, "date,elder,fig", 0);
		assertEquals("brown", r.getValue());
		r.move(1);
		window(r, "date,elder,fig", 1);
		assertEquals("black", r.getValue());
		r.move(1);
		assertEquals("purple and far too l", r.getValue());
		r.move(2);
		// Two steps from fig pass grape and wrap to apple, which sits in slot 2 behind fig and
		// grape.
		window(r, "fig,grape,apple", 2);
		r.move(-3);
		// Three steps back from apple wrap through grape and fig to elder, which now heads the
		// window.
		window(r, "elder,fig,grape", 0);

		// characters outside the alphabet are ignored; keys after the last one leave the position
		r.seek("ch-err y");
		assertEquals("cherry", r.getKey());
		r.seek("zebra");
		assertEquals("cherry", r.getKey());
	}

	@Test(expected = AppException.class)
	public void aMissingPageFails() throws IOException {
		// With page file 2 absent, construction alone must throw AppException.
		new RecordIndexReader(new ResourceConnection(layOut("/broken/", false)), 3);
	}
}
