package unnamed;

import ir.belvovik.net.ResourceConnection;
import java.io.InputStream;

/**
 * This ResourceSource reads resources based on a specified URL.
 */
public class UrlSource implements ResourceSource {

    /** The base URL. */
    private ResourceConnection source;

    /**
     * The constructor.
     * 
     * @param url
     *            the base URL
     */
    public UrlSource(ResourceConnection url) {
		super();
		source = url;
    }

    /**
     * Returns an input stream to the specified resource.
     * 
     * @param url
     *            the resource url
     * @return an input stream to the resource, or <code>null</code> if file not
     *         found.
     */
    public InputStream openStream(String url) {
		// The url is resolved against the base connection. Any failure, a missing resource
		// included, is printed and reported as null.
		try {
		    return new ResourceConnection(source, url).openStream();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
    }

    /**
     * A plain URL source has no index, so it never resolves names or holds properties; both
     * lookups return null.
     */
    public String getTitle(String url) {
		return null;
    }

    public ResourceConnection getConnection()
    {
    	return source;
    }

	public String getString(String key)
	{
		return null;
	}
}
