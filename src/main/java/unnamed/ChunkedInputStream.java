/*
 * Presents one resource entry as a single byte stream that may span several consecutive frames.
 * The constructor opens the entry's first frame and skips to the entry's offset, and read moves on
 * to the next frame whenever the current one runs out. A count of bytes read, checked against the
 * entry length, ends the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream {
    private InputStream current;
    private ResourceEntry source;
    private int chunkIndex;
    private int consumed;
    private int length;
	private final ResourceIndex owner;

    public ChunkedInputStream(ResourceIndex index, ResourceEntry entry) {
        this.owner = index;

        try {
            this.source = entry;
            this.current = ResourceEntry.openFrame(this.source, this.chunkIndex);
            this.length = ResourceEntry.getLength(this.source);
            this.current.skip(ResourceEntry.getOffset(this.source));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int read() throws IOException {
        ++this.consumed;
        // consumed is incremented before the check, so with length 3 the fourth call and every
        // later call return -1.
        if(this.consumed > this.length) {
            return -1;
        } else {
            int readByte = this.current.read();
            if(readByte == -1) {
                try {
                    this.current.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The next frame is read from its start; only the first frame is positioned by the
                // entry's offset.
                this.current = ResourceEntry.openFrame(this.source, ++this.chunkIndex);
                readByte = this.current.read();
            }

            return readByte;
        }
    }

    public int available() {
        return this.length - this.consumed;
    }
}
