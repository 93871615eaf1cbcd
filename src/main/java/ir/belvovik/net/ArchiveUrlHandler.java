/*
 * Opens a stream for an "archive:" URL by building a resource source from the text before the last
 * '?' and asking it for the entry named after that '?'. A leading keyword picks the source kind,
 * and the text after the keyword becomes the ResourceConnection location that the source reads
 * from.
 */
package ir.belvovik.net;

import java.io.InputStream;

import unnamed.ArchiveReader;
import unnamed.ResourceIndex;
import unnamed.ResourceSource;
import unnamed.StreamFilter;
import unnamed.UrlSource;

public class ArchiveUrlHandler implements ProtocolHandler {

	public boolean supports(String url) {
		return url.startsWith("archive:");
	}

	public InputStream open(String url) {
		if (url.startsWith("archive:")) {
			String loc = url.substring(8);
			// The last '?' splits, so "archive:index:res:/a.bin?x.txt" gives location "res:/a.bin"
			// and entry "x.txt"; without a '?', or with an unknown keyword, null is returned.
			int pos = loc.lastIndexOf('?');
			if (pos > -1) {
				String pref = loc.substring(0, pos);
				String file = loc.substring(pos + 1);

				ResourceSource src = null;
				if (loc.startsWith("index:"))
					src = new ArchiveReader(
							new ResourceConnection(pref.substring(6)));
				else if (loc.startsWith("secureindex:"))
					src = new ArchiveReader(new ResourceConnection(pref
							.substring(12)), new StreamFilter());
				else if (loc.startsWith("simple:"))
					src = new ResourceIndex(new ResourceConnection(pref
							.substring(7)));
				else if (loc.startsWith("securesimple:"))
					src = new ResourceIndex(new ResourceConnection(pref
							.substring(13)), new StreamFilter());
				else if (loc.startsWith("url:"))
					src = new UrlSource(new ResourceConnection(pref
							.substring(4)));
				else if (loc.startsWith("secureurl:"))
					src = new UrlSource(new ResourceConnection(pref
							.substring(10)));

				if (src != null)
					return src.openStream(file);
			}
		}
		return null;
	}

}
