package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UTFDataFormatException;

import org.junit.Test;

public class ReadersTest {
	/**
	 * The text covers CRLF, LF, an empty line, 2-, 3- and 4-byte UTF-8 characters, and a last line
	 * without a newline.
	 */
	private static final String TEXT = "one\r\n\nسلام é€\uD83D\uDE00\nlast";

	private static ByteArrayInputStream in(String s) throws IOException {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	private static ByteArrayInputStream in(int[] bytes) {
		byte[] b = new byte[bytes.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) bytes[i];
		return new ByteArrayInputStream(b);
	}

	/** Reads all through read(char[],int,int) in slices of 4. */
	private static String bulk(Reader r) throws IOException {
		StringBuffer buff = new StringBuffer();
		char[] c = new char[4];
		// The loop ends on 0 as well as -1.
		for (int n; (n = r.read(c, 0, 4)) > 0;)
			buff.append(c, 0, n);
		return buff.toString();
	}

	private static void malformed(Reader r, boolean bulk) {
		try {
			if (bulk)
				r.read(new char[8], 0, 8);
			else
				r.read();
			// fail() throws an AssertionError, an Error rather than an Exception, so the catch
			// below lets it through.
			fail();
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof UTFDataFormatException);
		}
	}

	@Test
	public void lineReadersDecodeUtf8AndSplitLines() throws IOException {
		LineReader lr = new LineReader(in(TEXT));
		EncodingLineReader lr2 = new EncodingLineReader(in(TEXT), "UTF-8");
		// The trailing null checks end of input after the unterminated last line.
		String[] lines = { "one", "", "سلام é€\uD83D\uDE00", "last", null };
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], lr.readLine());
			assertEquals(lines[i], lr2.readLine());
		}
		// other encodings go through InputStreamReader
		assertEquals("x", new EncodingLineReader(in("x\r\ny"), "ISO-8859-1").readLine());
		// "enc" reads the packed format of PackedTextReader
		assertEquals("Hi", new EncodingLineReader(in(new int[] { 0x02, ~'H', 'i' }), "enc").readLine());
	}

	@Test
	public void bulkReadsCompleteSequencesCutAtTheBufferEnd() throws IOException {
		String s = "aé€\uD83D\uDE00b" + TEXT;
		// A 4-byte buffer forces multi-byte sequences to be split across refills.
		assertEquals(s, bulk(new ByteSource(in(s), 4)));
		assertEquals(s, bulk(new Utf8Reader(in(s), 4)));
	}

	@Test
	public void malformedUtf8Throws() throws IOException {
		// Each entry is a byte sequence UTF-8 rejects. Every reader is tried with both a single
		// read and a bulk read.
		int[][] bad = { { 0xC3, 0x28 }, { 0x80 }, { 0xE2, 0x82 }, { 0xF0, 0x9F, 0x98, 0x28 }, { 0xF8 } };
		for (int i = 0; i < bad.length; i++) {
			malformed(new ByteSource(in(bad[i])), false);
			malformed(new ByteSource(in(bad[i])), true);
			malformed(new Utf8Reader(in(bad[i])), false);
			malformed(new Utf8Reader(in(bad[i])), true);
		}
		// after good characters a bulk read returns them and throws on the next call
		ByteSource bs = new ByteSource(in(new int[] { 'a', 0xC3, 0x28 }));
		char[] c = new char[8];
		// The bulk read returns the good 'a' first and leaves the failure for the next call.
		assertEquals(1, bs.read(c, 0, 8));
		malformed(bs, true);
		Utf8Reader ur = new Utf8Reader(in(new int[] { 'a', 0xC3, 0x28 }));
		assertEquals(1, ur.read(c, 0, 8));
		malformed(ur, true);
		// a file cut inside a character: a single read after a bulk read fails once, then ends
		Reader[] cut = { new ByteSource(in(new int[] { 'a', 0xE2, 0x82 })),
				new Utf8Reader(in(new int[] { 'a', 0xE2, 0x82 })) };
		for (int i = 0; i < cut.length; i++) {
			assertEquals(1, cut[i].read(c, 0, 8));
			malformed(cut[i], false);
			// After reporting the cut character once, the reader is at end of input.
			assertEquals(-1, cut[i].read());
		}
	}

	@Test
	public void fourByteCharactersAcrossSingleAndBulkReads() throws IOException {
		// a single read gives the high surrogate, the bulk reads after it the rest
		String[] texts = { "\uD83D\uDE00abcd", "\uD83D\uDE00" };
		for (int i = 0; i < texts.length; i++) {
			Reader[] r = { new ByteSource(in(texts[i])), new Utf8Reader(in(texts[i])) };
			for (int j = 0; j < r.length; j++) {
				// A single read returns the high surrogate; the low one waits for the next read.
				assertEquals(0xD83D, r[j].read());
				assertEquals(texts[i].substring(1), bulk(r[j]));
			}
		}
		// the first byte of a four-byte character is the last byte a bulk read takes
		String s = "abc\uD83D\uDE00";
		assertEquals(s, bulk(new ByteSource(in(s))));
		assertEquals(s, bulk(new Utf8Reader(in(s))));
	}

	@Test
	public void packedTextDecodesLatinArabicAndUtf16Runs() throws IOException {
		// type 0: Latin, every other byte inverted; type 1: Arabic base 0x600; type 3: UTF-16 LE;
		// type 2 keeps base and inversion; spaces are not based
		int[] packed = { 0x03, ~'H', 'i', ~' ', 0x42, ~0x33, 0x44, 0xC1, 0xAC, 0x20, 0x82, ~0x45, ' ' };
		PackedTextReader r = new PackedTextReader(in(packed));
		assertEquals("Hi سل€م ", bulk(r));
		// End of input is reported again by both read forms.
		assertEquals(-1, r.read());
		assertEquals(-1, r.read(new char[4], 0, 4));
	}
}
