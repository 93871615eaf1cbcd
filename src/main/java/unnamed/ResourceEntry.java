package unnamed;

import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;

/**
 * An entry of a {@link ResourceIndex}.
 *
 */
public class ResourceEntry {
	
	private String prefix;
	private int startIndex;
	private int frameCount;
	private int interval;
	private String suffix;
	private final ResourceIndex resourceIndex;
	
	public ResourceEntry(ResourceIndex resourcemap, String prefix, int startIndex, int frameCount, int interval, String suffix) {
		resourceIndex = resourcemap;
		this.prefix = prefix;
		this.startIndex = startIndex;
		this.frameCount = frameCount;
		this.interval = interval;
		this.suffix = suffix;
	}
	
	private InputStream openFrame(int fno) {
		// Frame fno is at startIndex + fno relative to the index base; the prefix and suffix are
		// not used in this URL.
		ResourceConnection url = new ResourceConnection(ResourceIndex.getSource(resourceIndex), Integer.toString(startIndex + fno));
		try {
			return url.openStream();
		} catch (Exception ex) {
			return null;
		}
	}

	static String getSuffix(ResourceEntry resourceEntry) {
		return resourceEntry.suffix;
	}

	static InputStream openFrame(ResourceEntry resourceEntry, int i) {
		return resourceEntry.openFrame(i);
	}

	static int getInterval(ResourceEntry resourceEntry) {
		return resourceEntry.interval;
	}

	static int getFrameCount(ResourceEntry resourceEntry) {
		return resourceEntry.frameCount;
	}
	
}
