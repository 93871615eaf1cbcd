/*
 * Abstract InputStream base holding the stream it reads through in a protected field. The
 * no-argument constructor leaves it null until setInput, which returns this for chaining.
 */
package unnamed;

import java.io.InputStream;

public abstract class WrappingInputStream extends InputStream {

    protected InputStream wrapped;

    public WrappingInputStream() {
    }

    public WrappingInputStream(InputStream stream) {
        setInput(stream);
    }

    public WrappingInputStream setInput(InputStream input) {
        this.wrapped = input;
        return this;
    }
}
