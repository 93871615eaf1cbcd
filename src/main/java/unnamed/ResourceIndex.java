package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import ir.belvovik.net.ResourceConnection;

/**
 * Provides access to resources within a package. The "INDEX" entry holds the
 * package properties, and the "i" entry lists the resources, one
 * tab-separated line each: name, three numbers and an optional title. A
 * ResourceIndex maps entry names to resource entries.
 */
public class ResourceIndex implements ResourceSource {
	public ResourceIndex(ResourceConnection remoteLocator) {
		this(remoteLocator, null);
	}

	/**
	 * Parses a package index and initializes resources mapping.
	 */
	public ResourceIndex(ResourceConnection remoteLocator,
			WrappingInputStream inputFilter) {
		this.source = remoteLocator;
		this.properties = new DefaultPanel();

		// reads meta data
		ResourceConnection indexUrl = new ResourceConnection(remoteLocator, "INDEX");
		InputStream in = null;
		try {
			in = indexUrl.openStream();
			// inputFilter, when given, wraps both the INDEX and the i stream.
			properties.load(inputFilter == null ? in : inputFilter
					.setInput(in));

			// the version has to be a number
			Integer.parseInt(properties.getProperty("version"));

			packetSize = Integer.parseInt(properties.getProperty("packet_size"));
			recordCount = Integer.parseInt(properties.getProperty("record_count"));
			// recordCount sizes the table and sets how many lines are read from "i". Too few lines
			// leave readLine returning null, and split then fails.
			entries = new Hashtable(recordCount);
		} finally {
			try {
				// in is null if open() threw; the empty catch also absorbs the resulting exception
				// there.
				in.close();
			} catch (Exception exc) {}
		}

		// reads entries
		ResourceConnection entryIndexUrl = new ResourceConnection(remoteLocator, "i");
		InputStream entryStream = null;
		try {
			entryStream = entryIndexUrl.openStream();

			// parse data
			LineReader reader = new LineReader(inputFilter == null
					? entryStream
					: inputFilter.setInput(entryStream));

			for (int i = 0; i < recordCount; ++i) {
				String[] elements = StringHelper.split(reader.readLine(), "\t");

				// A repeated name replaces the earlier entry, so size() can be less than
				// recordCount.
				String ent = elements[0];
				ResourceEntry se = new ResourceEntry(this, elements[0],
						Integer.parseInt(elements[1]), Integer
								.parseInt(elements[2]), Integer
								.parseInt(elements[3]), elements.length > 4
								? elements[4]
								: null);
				entries.put(ent, se);
			}
		} finally {
			try {
				entryStream.close();
			} catch (Exception exc) {}
		}
	}

	/** @see unnamed.ResourceSource#keys() */
	public Enumeration keys() {
		return entries.keys();
	}

	/** @see unnamed.ResourceSource#openStream(String) */
	public InputStream openStream(String resourceName) {
		ResourceEntry entry = (ResourceEntry) entries.get(resourceName);

		return entry == null ? null : new ChunkedInputStream(this, entry);
	}

	/** @see unnamed.ResourceSource#getTitle(String) */
	public String getTitle(String resourceName) {
		ResourceEntry entry = (ResourceEntry) entries.get(resourceName);

		// Gives the optional fifth column, or null for either an unknown name or a line without
		// one.
		return entry == null ? null : ResourceEntry.getTitle(entry);
	}

	/** Returns number of contained elements. */
	public int size() {
		return entries.size();
	}

	/** Returns entry source locator. */
	public ResourceConnection getConnection() {
		return source;
	}

	/** @returns string value associated with <code>key</code>. */
	public String getString(String key) {
		return properties.getProperty(key);
	}

	// -- accessors for anon classes
	static ResourceConnection getSource(ResourceIndex index) {
		return index.source;
	}

	// -- properties
	private Hashtable entries = null;

	private String encoding = null;

	private int packetSize = 0;

	private int recordCount;

	private DefaultPanel properties;

	private ResourceConnection source;
}
