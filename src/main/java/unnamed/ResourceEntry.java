package unnamed;

import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;

/**
 * An entry of a {@link ResourceIndex}.
 *
 */
public class ResourceEntry {
	
	private String name;
	private int startIndex;
	private int offset;
	private int length;
	private String title;
	private final ResourceIndex resourceIndex;
	
	public ResourceEntry(ResourceIndex index, String name, int startIndex, int offset, int length, String title) {
		resourceIndex = index;
		this.name = name;
		this.startIndex = startIndex;
		this.offset = offset;
		this.length = length;
		this.title = title;
	}
	
	private InputStream openFrame(int fno) {
		// Frame fno is at startIndex + fno relative to the index base; the name and title are
		// not used in this URL.
		ResourceConnection url = new ResourceConnection(ResourceIndex.getSource(resourceIndex), Integer.toString(startIndex + fno));
		try {
			return url.openStream();
		} catch (Exception ex) {
			return null;
		}
	}

	static String getTitle(ResourceEntry resourceEntry) {
		return resourceEntry.title;
	}

	static InputStream openFrame(ResourceEntry resourceEntry, int i) {
		return resourceEntry.openFrame(i);
	}

	static int getLength(ResourceEntry resourceEntry) {
		return resourceEntry.length;
	}

	static int getOffset(ResourceEntry resourceEntry) {
		return resourceEntry.offset;
	}
	
}
