/*
 * Abstraction over a resource provider: opens streams by id, gives titles and strings, and exposes
 * its connection.
 */
package unnamed;

import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;

public interface ResourceSource {
	
	public abstract InputStream openStream(String resourceId);
	
	public abstract String getTitle(String filename);
	
	public abstract ResourceConnection getConnection();
	
	public abstract String getString(String key);
	
}
