/*
 * Keeps string key/value pairs in a Hashtable and fills it from key=value text lines, from an XML
 * stream handled by PropertiesEntryHandler, or from record 1 of a named RecordStore. saveToStore
 * writes each entry that shouldSkip allows back to record 1, in the length-prefixed format
 * loadFromStore reads, so the two must stay in step. Loading adds or overwrites entries and never
 * clears them. Only setProperty and getProperty are synchronized.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RecordProperties {
	
	private Hashtable entries = new Hashtable();
	
	/**
	 * Both arguments must be non-null, since a Hashtable cannot hold null. Returns this so that
	 * calls can be chained.
	 */
	public synchronized RecordProperties setProperty(String key, String value) {
		if (key == null) {
			throw new IllegalArgumentException("null key");
		}
		if (value == null) {
			throw new IllegalArgumentException("null value");
		}
		
		entries.put(key, value);
		return this;
	}
	
	public synchronized String getProperty(String key) {
		Object val = entries.get(key);
		if (val == null) {
			return null;
		}
		return val.toString();
	}
	
	public boolean hasProperty(String key) {
		return entries.containsKey(key);
	}
	
	public Enumeration propertyNames() {
		return entries.keys();
	}
	
	public int count() {
		return entries.size();
	}
	
	/**
	 * Subclasses override this to keep a key out of saveToStore; here every key is saved.
	 */
	protected boolean shouldSkip(String key) {
		return false;
	}
	
	/**
	 * Writes one name=value line per entry, in the table's enumeration order.
	 */
	public String dump() {
		StringBuffer buff = new StringBuffer();
		Enumeration enu = entries.keys();
		while(enu.hasMoreElements()) {
			String name = enu.nextElement().toString();
			String val = entries.get(name).toString();
			buff.append(name).append("=").append(val).append('\n');
		}
		return buff.toString();
	}
	
	public void load(InputStream in) {
		load(in, "UTF-8");
	}
	
	public void load(InputStream in, String encoding) {
		if (in == null) {
			throw new IllegalArgumentException("null");
		}
		
		EncodingLineReader reader = new EncodingLineReader(in, encoding);
		String line = null;
		while((line = reader.readLine()) != null) {
			if (line.charAt(0) == '#') {
				// comment, do nothing
				continue;
			}
			// pos > 0 skips lines with no '=' and lines that start with '='. The value keeps
			// everything after the first '=', so "a=b=c" gives key "a" and value "b=c".
			int pos = line.indexOf('=');
			if (pos > 0) {
				String name = line.substring(0, pos);
				String val = line.substring(pos + 1);
				// The newline escape is replaced before the doubled backslash. For example, the
				// three characters \\n become a backslash followed by a newline.
				val = StringHelper.replace(val, "\\n", "\n");
				val = StringHelper.replace(val, "\\\\", "\\");
				entries.put(name, val);
			}
		}
	}
	
	public void loadResource(String path) {
		if (path == null) {
			throw new IllegalArgumentException("null");
		}
		
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("Path not found: " + path);
		}
		
		load(in);
	}
	
	public boolean loadFromStore(String storeName) {
		boolean state = true;
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			// The store is not created here. A missing store throws RecordStoreNotFoundException,
			// which is caught below and still returns true with nothing loaded.
			rs = RecordStore.openRecordStore(storeName, false);
			if (rs.getNumRecords() > 0) {
				// Only record id 1 is read. Key and value strings alternate until no bytes remain.
				byte[] data = rs.getRecord(1);
				if (data != null) {
					bais = new ByteArrayInputStream(data);
					dis = new DataInputStream(bais);
					while(dis.available() > 0) {
						String key = readString(dis);
						String value = readString(dis);
						entries.put(key, value);
					}
					dis.close();
					bais.close();
				}
			}
		} catch (RecordStoreNotFoundException ex) {
			// a missing store counts as success
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
			state = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			state = false;
		} finally {
			// Closing again after the normal path has no effect on byte-array streams.
			if (dis != null) {
				try {
					dis.close();
					bais.close();
				} catch (Exception ex) {
				}
			}
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
		
		return state;
	}
	
	/**
	 * Returns false on an I/O or record store error; the streams and store are closed either way.
	 */
	public boolean saveToStore(String storeName) {
		boolean state = true;
		RecordStore rs = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			// Creates the store when it is absent. Record 1 is overwritten if any record exists;
			// otherwise the data is added as a new record.
			rs = RecordStore.openRecordStore(storeName, true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			Enumeration enu = entries.keys();
			while(enu.hasMoreElements()) {
				Object key = enu.nextElement();
				if (shouldSkip(key.toString())) {
					continue;
				}
				writeString(dos, key.toString());
				writeString(dos, entries.get(key).toString());
			}
			
			byte[] data = baos.toByteArray();
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			
		} catch (IOException ex) {
			ex.printStackTrace();
			state = false;
		} catch (RecordStoreException ex) {
			state = false;
		} finally {
			if (dos != null) {
				try {
					dos.close();
					baos.close();
				} catch (Exception ex2) {
				}
			}
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception ex2) {
				}
			}
		}
		
		return state;
	}
	
	/**
	 * Writes a two-byte big-endian length, then two bytes per UTF-16 char, high byte first. write
	 * keeps only the low 8 bits, so length 300 goes out as 1, 44. Lengths above 65535 lose their
	 * high bits.
	 */
	private void writeString(OutputStream out, String str) throws IOException {
		char[] data = str.toCharArray();
		int len = data.length;
		out.write(len >> 8);
		out.write(len);
		for (int i=0; i<data.length; i++) {
			out.write(((int)data[i]) >> 8);
			out.write(((int)data[i]));
		}
	}
	
	/**
	 * The mirror of writeString: two length bytes, then two bytes per char.
	 */
	private String readString(DataInputStream in) throws IOException {
		int len = in.read() << 8 | in.read();
		char[] data = new char[len];
		for (int i=0; i<data.length; i++) {
			data[i] = (char) (in.read() << 8 | in.read());
		}
		return new String(data);
	}
	
	/**
	 * An IOException during parsing is printed and not rethrown, so the caller gets no failure
	 * signal.
	 */
	public void parseStream(InputStream in) {
		PropertiesEntryHandler handler = new PropertiesEntryHandler(this);
		XmlParser parser = new XmlParser(handler);
		
		try {
			parser.parse(new Utf8Reader(in));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The resource is found through getClass() and parsed as XML by parseStream.
	 */
	public void parseResource(String path) {
		InputStream in = getClass().getResourceAsStream(path);
		
		parseStream(in);
	}
	
}
