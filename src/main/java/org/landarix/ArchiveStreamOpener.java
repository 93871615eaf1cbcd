/*
 * Resolves a resource name to an input stream by its prefix. Inline "content:" text becomes its
 * UTF-8 bytes, and a "secure:" name is fetched through a ResourceConnection and wrapped in a
 * StreamFilter. Any other name, with an "archive:" prefix stripped if present, is looked up in the
 * Midlet's archives in order.
 */
package org.landarix;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import ir.belvovik.net.ProtocolHandler;
import ir.belvovik.net.ResourceConnection;

import unnamed.ResourceSource;
import unnamed.StreamFilter;

public class ArchiveStreamOpener implements ProtocolHandler {
    public boolean supports(String resource) {
        // Because && binds tighter than ||, this accepts a bare name with no colon and no slash,
        // or any name starting with "content:". For example, "icon.png" passes and "res:/a.png"
        // does not.
        return resource.indexOf(":") == -1 && resource.indexOf("/") == -1 || resource.startsWith("content:");
    }

    public InputStream open(String name) {
        if (name != null) {
            if (name.startsWith("content:")) {
                String text = name.substring("content:".length());
                byte[] content = null;
                try {
                    content = text.getBytes("UTF-8");
                } catch (Exception e) {
                }
                return new ByteArrayInputStream(content);
            } else if (name.startsWith("secure:")) {
                InputStream in = new ResourceConnection(name.substring("secure:".length())).openStream();
                if (in != null) {
                    return new StreamFilter(in);
                }
            } else {
                if (name.startsWith("archive:")) {
                    name = name.substring("archive:".length());
                }
                ResourceSource[] archives = Midlet.instance.getArchives();
                // The first archive that returns a non-null stream wins. Null slots are skipped,
                // and null is returned when no archive has the name.
                for (int i = 0; i < archives.length; i++) {
                    if (archives[i] != null) {
                        InputStream in = archives[i].openStream(name);
                        if (in != null) {
                            return in;
                        }
                    }
                }
            }
        }
        return null;
    }
}
