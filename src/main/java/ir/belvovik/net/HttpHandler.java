/*
 * Serves http and https URLs by opening a read-only MIDP connection and returning its input
 * stream, letting an IOException escape unchecked.
 */
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpHandler implements ProtocolHandler {

	public boolean supports(String url) {
		return url.startsWith("http:") || url.startsWith("https:");
	}

	public InputStream open(String url) {
		try {
			HttpConnection con = (HttpConnection) Connector.open(url,
					Connector.READ);
			return con.openInputStream();
		} catch (IOException e) {
			// The generic cast lets the original IOException leave a method that declares none;
			// the outer throw is never reached and only satisfies the compiler.
			throw rethrow(e);
		}
	}

	// passes the checked exception on unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

}
