package unnamed;

import ir.belvovik.net.ResourceConnection;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class ArchiveReader.
 */
public class ArchiveReader implements ResourceSource
{
	private ResourceConnection source;
	private String[] keys;
	private int[] offsets;
	private int packetSize;
	private int recordCount;
	private int indexSize;
	private int indexNumber;
	private int pageNumber;
	private DefaultPanel properties;

	/**
	 * The constructor.
	 * 
	 * @param packageUrl
	 *            the URL to the package to read
	 * @throws RuntimeException
	 *             if the package is corrupt
	 */
	public ArchiveReader(ResourceConnection packageUrl)
	{
		this(packageUrl, null);
	}

	/**
	 * Reads the INDEX properties and the top-level index eagerly. Any failure, checked or not, is
	 * thrown on from the constructor. When stream is given, both files are read through it.
	 */
	public ArchiveReader(ResourceConnection packageUrl, WrappingInputStream stream)
	{
		try
		{
			if (packageUrl == null) throw new IllegalArgumentException("null");
			this.source = packageUrl;
			properties = new DefaultPanel();
			// INDEX must hold numeric version, packet_size, record_count, index_size, index_number
			// and page_number. Integer.parseInt rejects a missing or non-numeric value, so
			// construction fails.
			ResourceConnection file = new ResourceConnection(packageUrl, "INDEX");
			InputStream propsStream = null;
			try
			{
				propsStream = file.openStream();
				properties.load(stream == null ? propsStream : stream.setInput(propsStream));

				// The version is only checked to be numeric; its value is not kept.
				Integer.parseInt(properties.getProperty("version"));
				{
					packetSize = Integer.parseInt(properties.getProperty("packet_size"));
					recordCount = Integer.parseInt(properties.getProperty("record_count"));
					indexSize = Integer.parseInt(properties.getProperty("index_size"));
					indexNumber = Integer.parseInt(properties.getProperty("index_number"));
					pageNumber = Integer.parseInt(properties.getProperty("page_number"));
					// Both arrays are sized from index_number. The top-level index must supply at
					// least that many tab-separated lines.
					keys = new String[indexNumber];
					offsets = new int[indexNumber];
				}
			} catch (Exception e)
			{
				System.out.println("Error in opening url: " + packageUrl);
				throw e;
			} finally
			{
				try
				{
					propsStream.close();
				} catch (Exception ignored) {}
			}

			// Read the index
			ResourceConnection indexUrl = new ResourceConnection(file, "i");
			InputStream indexStream = null;
			try
			{
				// The top-level index is resolved relative to the INDEX file. findEntry picks page
				// i for a uri when keys[i] is the last key not greater than it, so keys must be in
				// ascending String.compareTo order.
				indexStream = indexUrl.openStream();
				LineReader reader = new LineReader(stream == null ? indexStream : stream.setInput(indexStream));
				{
					for (int i = 0; i < indexNumber; i++)
					{
						String line = reader.readLine();
						// Each line is a key, one tab, then an integer offset.
						int tab = line.indexOf("\t");
						keys[i] = new String(line.substring(0, tab));
						offsets[i] = Integer.parseInt(line.substring(tab + 1));
					}
				}
			} finally
			{
				try
				{
					indexStream.close();
				} catch (Exception ignored) {}
			}
		} catch (Throwable thrown)
		{
			// rethrow never returns. Writing throw here only tells the compiler that the
			// constructor ends.
			throw rethrow(thrown);
		}
	}

	/**
	 * Performs a binary search in the array.
	 * 
	 * @param array
	 *            the array to search in
	 * @param key
	 *            the search key
	 * @return the position of the key in the array, or its expected position
	 *         (negative)
	 */
	private int binarySearch(String[] array, String key)
	{
		int lo = 0;
		int hi = array.length - 1;
		while (lo <= hi)
		{
			// A miss returns -(insertion point + 1), so a miss is never 0 or positive.
			int i = (lo + hi) >> 1;
			int r = key.compareTo(array[i]);
			if (i < 0 || i > hi) break;
			if (r > 0)
			{
				lo = i + 1;
			} else
			{
				if (r < 0)
					hi = i - 1;
				else
				// r == 0
				return i;
			}
		}
		return -(lo + 1);
	}

	/**
	 * Opens the specified resource as input stream.
	 * 
	 * @param uri
	 *            the URI referencing the resource
	 * @return input stream for the resource, or <code>null</code> if the
	 *         resource does not exist.
	 */
	public InputStream openStream(String uri)
	{
		// An entry without a path is read from the archive itself. Otherwise the lookup repeats
		// with that path, following the chain until an entry has no path or none is found.
		StreamEntry entry = findEntry(uri);
		if (entry != null)
			return StreamEntry.getPath(entry) == null ? new ArchiveEntryStream(this, entry)
					: openStream(StreamEntry.getPath(entry));
		return null;
	}

	/**
	 * Reads the specific resource.
	 * 
	 * @param uri
	 *            the URI referencing the resource
	 * @return the StreamEntry of resource, or <code>null</code> if the resource
	 *         does not exist.
	 */
	public StreamEntry findEntry(String uri)
	{
		// get page number
		int index = binarySearch(keys, uri);
		// A miss maps to the page before the insertion point. E.g. insertion point 3 (index -4)
		// gives page 2, and a uri before every key (index -1) gives page 0.
		if (index < 0)
		{
			if (index == -1)
				index = 0;
			else index = -index - 2;
		}
		if (index > -1)
		{
			// Page files are named "i" plus the page number and are resolved against the package
			// connection.
			ResourceConnection indexUrl = new ResourceConnection(source, "i" + index);
			InputStream indexStream = null;
			try
			{
				indexStream = indexUrl.openStream();
				LineReader reader = new LineReader(indexStream);
				String line;
				// The page is scanned line by line until end of file or the first empty line; only
				// an exact key match counts.
				while ((line = reader.readLine()) != null && line.length() > 0)
				{
					int tab = line.indexOf('\t');
					if (uri.equals(line.substring(0, tab)))
					{
						// The line holds the key, three integers, and an optional fifth and sixth
						// field that become null when absent.
						String[] tokens = StringHelper.split(line, "\t");
						return new StreamEntry(this, tokens[0], Integer.parseInt(tokens[1]), Integer
								.parseInt(tokens[2]), Integer.parseInt(tokens[3]), tokens.length > 4 ? tokens[4] : null,
								tokens.length > 5 ? tokens[5] : null);
					}
				}
			} catch (Exception e)
			{
				// Read and parse failures are printed and reported as not found (null).
				e.printStackTrace();
			} finally
			{
				try
				{
					indexStream.close();
				} catch (Exception ignored) {}
			}
		}
		return null;
	}

	public String getTitle(String uri)
	{
		StreamEntry entry = findEntry(uri);
		// null when the uri has no entry.
		return entry == null ? null : StreamEntry.getTitle(entry);
	}

	public ResourceConnection getConnection()
	{
		return source;
	}

	public String getString(String key)
	{
		return properties.getProperty(key);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the original Throwable leaves unchanged and callers need no
		// throws clause.
		throw (T) thrown;
	}
}
