/*
 * Serves classpath resources for "res:" and "/" URLs.
 */
package ir.belvovik.net;

import java.io.InputStream;

final class ResourceHandler implements ProtocolHandler {

	public boolean supports(String url) {
		return url.startsWith("res:") || url.startsWith("/");
	}

	public InputStream open(String url) {
		if (!url.startsWith("/"))
			url = url.toLowerCase().startsWith("res:///") ? url.substring(6)
					: url.substring(4);

		return getClass().getResourceAsStream(url);
	}

}
