/*
 * Wraps an InputStream in a Reader chosen by encoding name, and adds line reading on top of it.
 * The constructor picks Utf8Reader for "UTF-8", PackedTextReader for "enc", and the platform
 * default InputStreamReader for anything else. Every Reader method then forwards to that delegate.
 * readLine pulls single characters from the same delegate, so it can be mixed with read calls on
 * the same stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A Java ME specific reader.
 */
public class EncodingLineReader extends Reader 
{
	private Reader delegate;


	public EncodingLineReader(InputStream stream, String encoding)
	{
		if("UTF-8".equals(encoding)) {
			delegate = new Utf8Reader(stream);
		} else if("enc".equals(encoding)) {
			delegate = new PackedTextReader(stream);
        } else {
            delegate = new InputStreamReader(stream);
        }
	}

	public String readLine()
	{
		try {
			StringBuffer sb = new StringBuffer();
			int c;
			// Carriage returns are dropped, and a newline ends the line without being kept, so \n
			// and \r\n endings give the same text. For input "ab\r\ncd" the calls return "ab",
			// then "cd", then null.
			while((c = delegate.read()) > -1)
			{
				if(c == '\r')
					continue;
				else if(c=='\n')
					return sb.toString();

				sb.append((char)c);
			}
			// At end of stream a partial last line is still returned, but an empty buffer gives
			// null. A blank line that ends in a newline gives "" instead, so null alone marks the
			// end.
			return sb.length()>0 ? sb.toString() : null;
		}
		catch(Throwable t) {
            // Any failure, including a checked IOException from the delegate, escapes as it is,
            // even though readLine declares no exceptions.
            throw rethrow(t);
        }
	}

	public int read() throws IOException
	{
		return delegate.read();
	}
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		return delegate.read(cbuf, off, len);
	}
	public void close() throws IOException
	{
		delegate.close();
	}
	public long skip(long n) throws IOException
	{
		return delegate.skip(n);
	}
	public boolean ready() throws IOException
	{
		return delegate.ready();
	}
	public boolean markSupported()
	{
		return delegate.markSupported();
	}
	public void mark(int readAheadLimit) throws IOException
	{
		delegate.mark(readAheadLimit);
	}
	public void reset() throws IOException
	{
		delegate.reset();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the original throwable is thrown unchanged. The
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
