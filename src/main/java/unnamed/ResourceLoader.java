/*
 * Feeds XML from a stream or a class-path resource to an EntryHandler bound to this panel; an
 * IOException is printed, not rethrown.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader extends DefaultPanel {

    public void parseStream(InputStream stream) {
        EntryHandler handler = new EntryHandler(this);
        try {
            XmlParser parser = new XmlParser(handler);
            parser.parse(new ByteSource(stream));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void parseResource(String name) {
        // A name without a leading slash resolves relative to this class's package.
        parseStream(this.getClass().getResourceAsStream(name));
    }
}
