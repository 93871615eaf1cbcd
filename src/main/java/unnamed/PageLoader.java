package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import ir.belvovik.net.ResourceConnection;

import org.landarix.Midlet;

/**
 * Base of every parser: opens the url, then hands the stream, a reader over it and finally a
 * Request to the subclass. A missing resource arrives as a null stream.
 */
public abstract class PageLoader {

	/**
	 * Opens without the extra filter that the secure form can add.
	 */
	public Component load(String url, Object[] args) {
		return load(url, args, false);
	}

	/**
	 * The url arrives raw, so it is processed first; an empty url opens nothing.
	 */
	public Component load(String url, Object[] args, boolean secure) {
		if (url == null || url.length() == 0)
			return parseStream(null, args);
		// processArg rewrites the raw url first. A missing resource gives a null stream, which
		// reaches parse as a null Request.
		InputStream in = new ResourceConnection(Midlet.instance.processArg(url)).openStream();
		if (in != null && secure)
			in = new StreamFilter(in);
		try {
			return parseStream(in, args);
		} finally {
			// The stream is closed even when parsing throws. A failed close is only printed, so it
			// never replaces the parse result.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public Component parseStream(InputStream in, Object[] args) {
		return parseReader(in == null ? null : new Utf8Reader(in), args);
	}

	public Component parseReader(Reader r, Object[] args) {
		if (r == null)
			return parse(null, args);
		Request request = new Request();
		request.setInput(r);
		return parse(request, args);
	}

	public abstract Component parse(Request r, Object[] args);
}
