/*
 * Checks that Preferences values written with save() come back in a new instance read from the
 * "properties" record store, after TestResources.memoryRms() is called first. It also checks how
 * config entries merge with stored ones, how getLocalized picks a key by the language property,
 * and that save() answers false when the store has an unexpected layout.
 */
package org.landarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import ir.belvovik.net.TestResources;

public class PreferencesTest {

	/**
	 * Encodes as UTF-8 so the Persian text given to load() reaches it as multi-byte characters.
	 */
	static InputStream utf8(String text) throws Exception {
		return new ByteArrayInputStream(text.getBytes("UTF-8"));
	}

	@Test
	public void savedToAndReloadedFromRms() throws Exception {
		TestResources.memoryRms();
		Preferences saved = new Preferences();
		// Expected to answer true here, before anything has been saved to the store.
		assertTrue(saved.loadFromStore("properties"));
		saved.parseStream(utf8("<properties><entry key=\"language\">fa</entry>"
				+ "<entry key=\"theme\">/a.xml</entry></properties>"));
		// With language set to fa, getLocalized("ok") resolves through the fa.ok key read here.
		saved.load(utf8("fa.ok=\u062a\u0627\u06cc\u06cc\u062f\n"));
		assertEquals("\u062a\u0627\u06cc\u06cc\u062f", saved.getLocalized("ok"));
		saved.setProperty("", "12345");
		assertTrue(saved.save());
		// A second save overwrites the first: the reload sees /b.xml, not /a.xml.
		saved.setProperty("theme", "/b.xml");
		assertTrue(saved.save());

		Preferences loaded = new Preferences();
		assertTrue(loaded.loadFromStore("properties"));
		assertEquals("/b.xml", loaded.getProperty("theme"));
		assertEquals("12345", loaded.getProperty(""));
		// fa.ok came from load(), not from the parsed entries, and is not found after a reload.
		assertNull(loaded.getProperty("fa.ok"));
		// then /config.xml: its entries replace saved values unless reset="false"
		loaded.parseStream(utf8("<properties><entry key=\"theme\" reset=\"false\">/c.xml</entry>"
				+ "<entry key=\"language\">en</entry><entry key=\"en.ok\">OK</entry></properties>"));
		assertEquals("/b.xml", loaded.getProperty("theme"));
		// The language entry has no reset="false", so en replaces fa and "ok" now resolves through
		// en.ok.
		assertEquals("OK", loaded.getLocalized("ok"));
		// A key with no localized entry comes back as the key itself.
		assertEquals("cancel", loaded.getLocalized("cancel"));
		// a save closes the store (an open one cannot be deleted); a failed write answers false
		assertTrue(loaded.save());
		RecordStore.deleteRecordStore("properties");
		// Rebuilds the store by hand with two empty records and then deletes record 1, leaving a
		// layout against which save() must answer false.
		RecordStore rs = RecordStore.openRecordStore("properties", true);
		rs.addRecord(new byte[0], 0, 0);
		rs.addRecord(new byte[0], 0, 0);
		rs.deleteRecord(1);
		rs.closeRecordStore();
		assertFalse(loaded.save());
		// Leaves no store behind for later tests.
		RecordStore.deleteRecordStore("properties");
	}
}
