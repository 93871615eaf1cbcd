/*
 * Describes one entry held by an ArchiveReader: a name, a start index, an offset, a length, a
 * title and a path. It opens the entry's i-th part as a ResourceConnection on the archive's
 * connection, named by the decimal string of startIndex + i. The static accessors take the entry
 * as an argument.
 */
package unnamed;

import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;

public class StreamEntry {

    private String name;
    private int startIndex;
    private int offset;
    private int length;
    private String title;
    private String path;
    private final ArchiveReader source;

    public StreamEntry(ArchiveReader source, String name, int startIndex, int offset, int length, String title, String path) {
        this.source = source;
        this.name = name;
        this.startIndex = startIndex;
        this.offset = offset;
        this.length = length;
        this.title = title;
        this.path = path;
    }

    private InputStream openStream(int i) {
        // With startIndex 5 and i 2, the part is requested under the name "7".
        ResourceConnection connection = new ResourceConnection(source.getConnection(), Integer.toString(startIndex + i));
        try {
            return connection.openStream();
        } catch (Exception ex) {
            return null;
        }
    }

    static String getPath(StreamEntry entry) {
        return entry.path;
    }

    static String getTitle(StreamEntry entry) {
        return entry.title;
    }

    static InputStream openStream(StreamEntry entry, int i) {
        return entry.openStream(i);
    }

    static int getLength(StreamEntry entry) {
        return entry.length;
    }

    static int getOffset(StreamEntry entry) {
        return entry.offset;
    }
}
