package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import ir.belvovik.net.ResourceConnection;

import org.junit.Test;

/**
 * The shipped word indexes as the search and dictionary screens read them: a window of six rows,
 * every record reached in order, and each file that a search word names opening at that word.
 */
public class WordIndexDataTest {

	private static String[] walk(String dir) {
		RecordIndexReader r = new RecordIndexReader(new ResourceConnection(dir), 6);
		// After twelve moves the reader is back on the first row and the rows rise strictly, so
		// each index holds exactly twelve records.
		String[] rows = new String[12];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = r.getKey() + "\t" + r.getValue();
			if (i > 0)
				assertTrue(rows[i], rows[i - 1].compareTo(rows[i]) < 0);
			r.move(1);
		}
		// past the last record the list wraps to the first
		assertEquals(rows[0], r.getKey() + "\t" + r.getValue());
		r.seek(rows[7].substring(0, rows[7].indexOf('\t')));
		assertEquals(rows[7], r.getKey() + "\t" + r.getValue());
		return rows;
	}

	@Test
	public void searchAndDictionaryIndexes() throws Exception {
		String book = StringHelper.decodeUtf8(new ResourceConnection("/book.txt").readAll());
		String[] rows = walk("/search/");
		for (int i = 0; i < rows.length; i++) {
			// A search row is a word followed by one or more tab-separated file paths.
			String[] parts = StringHelper.split(rows[i], "\t");
			assertTrue(rows[i], parts.length > 1);
			for (int j = 1; j < parts.length; j++) {
				InputStream in = new ResourceConnection(parts[j]).openStream();
				assertNotNull(parts[j], in);
				in.close();
			}
			// Each search word occurs in the book text.
			assertTrue(parts[0], book.indexOf(parts[0]) >= 0);
		}
		rows = walk("/dictionary/");
		// The last dictionary row has text after its tab.
		assertTrue(rows[11], rows[11].indexOf('\t') < rows[11].length() - 1);
	}

	@Test
	public void searchWordMatchesInAText() {
		Vector letters = new Vector();
		for (char c = 'a'; c <= 'z'; c++)
			letters.addElement(new Character(c));
		// a one-letter word, and a match that starts inside a failed partial match
		Point p = StringHelper.findMatch("x a", "a", letters, new Hashtable(), 0);
		// The point gives start and length: "a" in "x a" starts at 2 with length 1.
		assertEquals("2,1", p.getX() + "," + p.getY());
		p = StringHelper.findMatch("aaab", "aab", letters, new Hashtable(), 0);
		// The match starts at 1, inside the failed try at 0.
		assertEquals("1,3", p.getX() + "," + p.getY());
	}
}
