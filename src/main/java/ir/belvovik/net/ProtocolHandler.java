/*
 * Contract for one URL scheme: supports tests a URL, open returns its stream.
 */
package ir.belvovik.net;

import java.io.InputStream;

public interface ProtocolHandler {

	boolean supports(String url);

	InputStream open(String url);

}
