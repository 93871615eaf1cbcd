/*
 * Checks that ResourceConnection reads jar resources by absolute, "res:" and relative names,
 * records from an in-memory RecordStore, and bodies from the local test HTTP server. It also
 * checks that missing resources, unknown protocols and malformed URLs fail with the expected
 * exceptions.
 */
package ir.belvovik.net;

import static org.junit.Assert.*;

import java.io.IOException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ResourceConnectionTest {

	private static String read(String url) throws IOException {
		return new String(new ResourceConnection(url).readAll(), "UTF-8");
	}

	@Test
	public void jarResourcesResolveAbsoluteRelativeAndMissing() throws Exception {
		byte[] cls = new ResourceConnection("/ir/belvovik/net/ResourceConnection.class").readAll();
		// The first four bytes of a class file are the magic number 0xCAFEBABE, so this shows the
		// real class bytes were read.
		assertEquals(0xCAFEBABE, (cls[0] & 0xff) << 24 | (cls[1] & 0xff) << 16 | (cls[2] & 0xff) << 8 | cls[3] & 0xff);
		assertEquals(cls.length, new ResourceConnection("res:///ir/belvovik/net/ResourceConnection.class").readAll().length);
		assertEquals(cls.length, new ResourceConnection("res:/ir/belvovik/net/ResourceConnection.class").readAll().length);
		// relative res: names resolve inside the handler's package; (base, file) keeps base up to its last '/'
		assertEquals(cls.length, new ResourceConnection("res:ResourceConnection.class").readAll().length);
		assertEquals("/ir/belvovik/net/ResourceConnection.class",
				new ResourceConnection(new ResourceConnection("/ir/belvovik/net/x.xml"), "ResourceConnection.class").toString());

		// A missing resource gives null from openStream, while readAll turns it into an
		// IllegalArgumentException.
		assertNull(new ResourceConnection("/no/such.file").openStream());
		try {
			new ResourceConnection("/no/such.file").readAll();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Stream could not open: /no/such.file", e.getMessage());
		}
		try {
			new ResourceConnection("ftp://x/y").openStream();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Protocol not supported: ftp://x/y", e.getMessage());
		}
	}

	@Test
	public void rmsReadsARecordAndFailsOnMissingStoreOrBadUrl() throws Exception {
		TestResources.memoryRms();
		RecordStore rs = RecordStore.openRecordStore("pages", true);
		rs.addRecord(new byte[] { 1 }, 0, 1);
		// 13 is the UTF-8 length of the text: four Persian letters of two bytes each plus five
		// bytes for " page".
		int id = rs.addRecord("سلام page".getBytes("UTF-8"), 0, 13);
		rs.closeRecordStore();

		assertEquals("سلام page", read("rms://pages:" + id));
		// A missing store, a URL without ':' and an id, and a non-numeric id must each fail with
		// an IOException.
		String[] bad = { "rms://nostore:1", "rms://pages", "rms://pages:x" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new ResourceConnection(bad[i]).openStream();
				fail(bad[i]);
			} catch (Exception e) {
				assertTrue(bad[i], e instanceof IOException);
			}
		}
	}

	@Test
	public void httpReadsTheServedBodyAndThrowsOnError() throws Exception {
		// The test server answers 404 for any path not put, which openStream must turn into an
		// IOException.
		String base = TestResources.http();
		TestResources.put("/h/page.xml", "<p>hello</p>");
		assertEquals("<p>hello</p>", read(base + "/h/page.xml"));
		try {
			new ResourceConnection(base + "/h/missing").openStream();
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof IOException);
		}
	}
}
