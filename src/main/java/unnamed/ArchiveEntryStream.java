package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stream of an ArchiveReader entry: length bytes from offset in the entry's first packet,
 * continuing at the start of the following packets.
 */
class ArchiveEntryStream extends InputStream {
	private InputStream current;
	private final StreamEntry entry;
	private int chunkIndex;
	private int consumed;
	private final int length;

	ArchiveEntryStream(ArchiveReader owner, StreamEntry e) {
		this.entry = e;
		this.length = StreamEntry.getLength(e);
		try {
			current = StreamEntry.openStream(e, 0);
			// The entry starts offset bytes into its first packet.
			current.skip(StreamEntry.getOffset(e));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public int read() throws IOException {
		// Counts the byte before reading, so at most length bytes are returned even when packets
		// hold more.
		if (++consumed > length) {
			return -1;
		}
		int b = current.read();
		// At the end of a packet, the entry continues from the start of the next one.
		if (b == -1) {
			try {
				current.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			current = StreamEntry.openStream(entry, ++chunkIndex);
			b = current.read();
		}
		return b;
	}

	/**
	 * Gives the bytes left in the whole entry, not just in the current packet.
	 */
	public int available() {
		return length - consumed;
	}
}
