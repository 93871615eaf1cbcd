/*
 * Holds one URL and opens it through the first ProtocolHandler whose supports accepts it, tried in
 * the order http, rms, res, then any handlers given to addHandler. The handler list is static and
 * shared by every instance, so an addition affects all connections. readAll drains the opened
 * stream into one byte array.
 */
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceConnection implements ProtocolHandler {

	private static ProtocolHandler[] handlers = new ProtocolHandler[] {
			new HttpHandler(), new RmsHandler(), new ResourceHandler() };

	private String url;

	public ResourceConnection(String url) {
		this((String) null, url);
	}

	public ResourceConnection(ResourceConnection base, String file) {
		this(base.url, file);
	}

	/**
	 * @param file
	 *            relative or absolute location
	 */
	public ResourceConnection(String base, String file) {
		if (file == null)
			throw new IllegalArgumentException("null");

		if (base != null) {
			int idx = base.lastIndexOf('/');

			this.url = base.substring(0, idx + 1) + file;
		} else {
			this.url = file;
		}
	}

	public boolean supports(String url) {
		if (url != null) {
			// The handlers compare lowercase prefixes, so lowercasing lets "HTTP:" match here.
			url = url.toLowerCase();

			for (int i = 0; i < handlers.length; i++) {
				if (handlers[i].supports(url))
					return true;
			}
		}

		return false;
	}

	public InputStream openStream() {
		return open(url);
	}

	public byte[] readAll() throws IOException {
		InputStream is = openStream();
		// The loop ends when read returns -1; a handler returning null, such as for a classpath
		// resource that is not found, ends in the exception below.
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int read;
			while ((read = is.read(b)) > 0) {
				baos.write(b, 0, read);
			}

			try {
				is.close();
			} catch (Exception e) {
			}

			return baos.toByteArray();
		}

		throw new IllegalArgumentException("Stream could not open: " + url);
	}

	public InputStream open(String url) {
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].supports(url))
				return handlers[i].open(url);
		}
		throw new IllegalArgumentException("Protocol not supported: " + url);
	}

	public static void addHandler(ProtocolHandler handler) {
		addHandler(new ProtocolHandler[] { handler });
	}

	public static void addHandler(ProtocolHandler[] handlers) {
		// Added handlers go after the built-in ones, so they cannot take over a scheme those
		// already accept.
		ProtocolHandler[] all = new ProtocolHandler[ResourceConnection.handlers.length
				+ handlers.length];
		System.arraycopy(ResourceConnection.handlers, 0, all, 0,
				ResourceConnection.handlers.length);
		System.arraycopy(handlers, 0, all,
				ResourceConnection.handlers.length, handlers.length);

		ResourceConnection.handlers = all;
	}

	public String toString() {
		return url;
	}

}
