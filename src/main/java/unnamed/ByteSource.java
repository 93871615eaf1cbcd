package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;

/**
 * <p>This is a convenience class for reading character streams from input streams.
 * The character encoding used is UTF-8, an 8-bit format that extends the
 * ASCII character set.</p>
 *
 * @see java.io.InputStreamReader
 * @see java.io.InputStream
 */
public class ByteSource extends Reader {

    /** The input stream.*/
    protected InputStream input;

    /** The buffer.*/
    protected byte[] buffer;

    /** The number of bytes not yet processed in the buffer.*/
    protected int pending;
    /**
     * Low surrogate of a four-byte sequence, handed out by the next read before any new bytes. -1
     * means none is waiting.
     */
    private int pendingLow = -1;

    /**
     * The constructor. The default buffer size is used.
     * @param in the input stream to read from
     */
    public ByteSource(InputStream in) {
        this(in, 2048);
    }

    /**
     * The constructor.
     * Specifies the input stream and the buffer size.
     * @param in the input stream
     * @param bufferSize the buffer size
     */
    public ByteSource(InputStream in, int bufferSize) {
        // The buffer must hold at least four bytes, since read(char[], int, int) parks up to four
        // bytes of an unfinished sequence at its start.
        if (in == null)
            throw new IllegalArgumentException("null");
        input = in;
        buffer = new byte[bufferSize];
    }

    /**
     * Reads a unicode character.
     * @return the read character, or <b>-1</b> if EOF was reached.
     * @throws java.io.IOException if an I/O error has occurred.
     */
    public int read() {
        // p is local and starts at 0 on each call. Bytes carried in buffer are taken from
        // buffer[0] on; without them bytes come straight from input. Those taken are dropped from
        // buffer when the call ends.
        int p = 0;
        try {
            int c = pendingLow;
            if ( c != -1) {
                pendingLow = -1;
                return c;
            }

            int c1;
            if (p == pending) {
                c = input.read();
            }
            else {
                c = buffer[p++] & 0xFF;
            }

            // Simple ASCII character optimization. Even if the following code could handle
            // that character, it would be significantly slowed down.
            if (c < 0x80) {
                // End of input (-1) also passes the < 0x80 test, so it is separated here.
                if (c == -1)
                    return -1;
                return (char)c;
            }

            // c1 keeps the lead byte and c takes each continuation byte. E.g. C3 A9 gives (0xC3 <<
            // 6 & 0x7C0) | 0x29 = 0xE9.
            c1 = c;

            // UTF-8 multibytes, 2 bytes encoded, Unicode up to U+07FF (2^11 entries).
            if ((c1 & 0xE0) == 0xC0) { // 110x-xxxx: multibyte character
                if (p == pending) {
                    c = input.read();
                }
                else {
                    c = buffer[p++] & 0xFF;
                }
                if (c == -1)
                    throwMalformed(2, 2);
                if ((c & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(2, 2, c);
                // 5 bits + 6 bits => 2^11 entries
                return ((((c1 << 6) & 0x7C0) | (c & 0x3F)));
            }

            // UTF-8 multibyte, 3 bytes encoded, Unicode up to U+FFFF(2^16 entries)
            if ((c1 & 0xF0) == 0xE0) { // 1110-xxxx: multibyte character, 3 bytes
                if (p == pending) {
                    c = input.read();
                }
                else {
                    c = buffer[p++] & 0xFF;
                }
                if (c == -1)
                    throwMalformed(2, 3);
                if ((c & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(2, 3,c);

                // c3 is the third byte. E.g. E2 82 AC gives 0x2000 | 0x080 | 0x2C = 0x20AC.
                int c3;
                if (p == pending) {
                    c3 = input.read();
                }
                else {
                    c3 = buffer[p++] & 0xFF;
                }
                if (c3 == - 1)
                    throwMalformed(3, 3);
                if ((c3 & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(3, 3, c3);

                // 4 bits + 6 bits + 6 bits => 2^16 entries
                return ((((c1 << 12) & 0xF000) | ((c << 6) & 0xFC0) | (c3 & 0x3F)));
            }

            // UTF-8 multibyte, 4 bytes encoded, returned as a UTF-16 surrogate pair
            if ((c1 & 0xF8) == 0xF0) { // 1111-0xxx: multibyte character, 4 bytes
                if (p == pending) {
                    c = input.read();
                }
                else {
                    c = buffer[p++] & 0xFF;
                }
                if (c == -1)
                    throwMalformed(2, 4);
                if ((c & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(2, 3, c);

                int c3;
                if (p == pending) {
                    c3 = input.read();
                }
                else {
                    c3 = buffer[p++] & 0xFF;
                }
                if (c3 == - 1)
                    throwMalformed(3, 4);
                if ((c3 & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(3, 3, c3);

                int c4;
                if (p == pending) {
                    c4 = input.read();
                }
                else {
                    c4 = buffer[p++] & 0xFF;
                }
                if (c4 == - 1)
                    throwMalformed(4, 4);
                if ((c4 & 0xC0) != 0x80) // 10xxxxxx: invalid following byte
                    throwMalformed(4, 4, c4);

                // Plane number from the lead byte and the second byte. E.g. F0 9F 98 80 gives
                // plane 1, high 0xD83D and low 0xDE00, the pair for U+1F600.
                int pageNumber = ((c1 << 2) & 0x1C)| ((c >> 4) & 3);
                // Planes above 0x10 lie past U+10FFFF and are rejected.
                if (pageNumber > 0x10)
                    throwMalformed(pageNumber);

                int highSurrogate = 0xD800 | ((pageNumber - 1) << 6) & 0x3C0 | ((c << 2) & 0x3C) | (c3 >> 4) & 3;

                int lowSurrogate = 0xDC00 | ((c3 << 6) & 0x3C0) | (c4 & 0x3F);

                // the low surrogate is returned by the next call
                pendingLow = lowSurrogate; 

                return highSurrogate;
            }        

            // Reached by a lone continuation byte (0x80-0xBF) or a lead byte above 0xF7.
            throwMalformed(1, 1, c1);
            // Never reached, because throwMalformed always throws; the compiler still needs a
            // return.
            return -1;
        } catch (Throwable thrown) {
            // Lets IOException and UTFDataFormatException leave read() even though it declares
            // none.
            throw rethrow(thrown);
        } finally {
            pending -= p;
            System.arraycopy(buffer, p, buffer, 0, pending);
        }
    }

    /**
     * Reads characters.
     *
     * @param cbuf Destination buffer.
     * @param offset Offset at which to start storing characters.
     * @param length Maximum number of characters to read.
     *
     * @return The number of characters read, or <b>-1</b> if end-of-stream is reached.
     *
     * @throws IOException If an I/O error occurs.
     */
    public int read(char[] cbuf, int offset, int length) throws IOException {

        // result is the next write index in cbuf; callers get result - offset as the count.
        int result = offset;

        // A low surrogate left by an earlier read goes out first and uses up one slot of length.
        if ( pendingLow != -1)
        {
        	cbuf[offset] = (char) pendingLow;
        	pendingLow = -1;
        	length--;
        	result++;
        }

        // len: bytes available in the buffer (pending or newly read), plus a low surrogate
        // written above
        int len = 0;
        // New bytes are read only when none are carried over. At most length bytes are read,
        // because no sequence yields more chars than bytes but a surrogate pair cut at the buffer
        // end (handled below), so cbuf cannot overflow.
        if (pending == 0) {
        	if (length > buffer.length)
            	length = buffer.length;
        	int n = input.read(buffer, 0, length );
        	if ( n == - 1)
            	return result > offset ? result - offset : -1;
        	len = n + (result - offset);
        } else {
        	// Carried bytes sit at buffer[0..pending) from an earlier early return. pending is 0
        	// for the rest of the loop, so cut sequences are completed from input.
        	len = pending + (result - offset);
        	pending = 0;
        }
        int p = 0; // pointer to the current byte being processed
        int limit = len - (result - offset); // number of bytes to decode from the buffer

        for (; p < limit; p++) {

            int c1 = buffer[p] & 0xFF;


            // Simple ASCII character optimization. Even if the following code could handle
            // that character, it would be better to put this test before the loop for efficiency purposes.
            if (c1 < 0x80) {
                cbuf[result++] = (char)c1;
                continue;
            }

            // Decodes 2 bytes encoded characters. Unicode from U+0080 to U+07FF included.
            if ((c1 & 0xE0) == 0xC0) {

                p++;

                int c2 = -1;

                // A sequence cut at the buffer end is completed byte by byte from input. len grows
                // for each byte read this way.
                if (p < limit) {// c1 is not last, c2 being read
                    c2 = buffer[p] & 0xFF;
                } else if (pending == 0) { // c1 is last, c2 being read
                    c2 = input.read();
                    // If chars were already produced, an unfinished or invalid sequence is parked
                    // at buffer[0..] as pending and the call returns early. Only a sequence at the
                    // very start throws.
                    if (c2 == -1) {
                        // length == 1 is of course a special case.
                        if(result > offset ) {
                            buffer[0] = (byte)c1; // c1 will be re-read in the next read(..) call.
                            pending = 1;
                            return result - offset;
                        }
                        throwMalformed(2, 2);
                    }
                    len++;
                }

                if ((c2 & 0xC0) != 0x80) {
                    if(result > offset ) {
                        buffer[0] = (byte)c1; // c1 will be re-read in the next read(..) call.
                        buffer[1] = (byte)c2;
                        pending = 2;
                        return result - offset;
                    }
                    throwMalformed(2, 2, c2);
                }

                // len turns from a byte count into a char count: two bytes give one char, so one
                // is taken off.
                cbuf[result++] = (char)(((((c1 << 6) & 0x7C0) | (c2 & 0x3F))));
                len--;
                continue;
            }
            
           // Decodes 3 bytes encoded characters. Unicode characters from U+0800 to U+FFFF.

            if ((c1 & 0xF0) == 0xE0) {
                p++;
                
                int c2 = -1;

                if (p < limit) { // c1 is not last
                    c2 = buffer[p] & 0xFF;
                } else if (pending == 0) { // c1 is last
                    c2 = input.read();
                    if (c2 == -1) {
                        // length == 1 is of course a special case.
                        if(result > offset) {
                            buffer[0] = (byte)c1; // c1 will be re re-read in the next read(..) call.
                            pending = 1;
                            return result - offset;
                        }
                        throwMalformed(2, 3);
                    }
                    len++;
                }

                if ((c2 & 0xC0) != 0x80) {
                    if(result > offset ) {
                        buffer[0] = (byte)c1; // c1 will be re re-read in the next read(..) call.
                        buffer[1] = (byte)c2;
                        pending = 2;
                        return result - offset;
                    }
                    throwMalformed(2, 3, c2);
                }
                
                p++;


                int c3 = -1;
                if (p < limit) {
                    c3 = buffer[p] & 0xFF;
                } else if (pending == 0) {
                    c3 = input.read();
                    if (c3 == -1) {
                        if(result > offset ) {
                            buffer[0] = (byte)c1; // c1 will be re read in the next read call.
                            buffer[1] = (byte)c2;
                            pending = 2;
                            return result - offset;
                        }
                        throwMalformed(3, 3);
                    }
                    len++;
                }

                if ((c3 & 0xC0) != 0x80) {
                    if(result > offset) {
                        buffer[0] = (byte)c1; // c1.. will be re-read at the next read(..) call.
                        buffer[1] = (byte)c2;
                        buffer[2] = (byte)c3;
                        pending = 3;
                        return result - offset;
                    }
                    throwMalformed(3, 3, c3);
                }
                

                cbuf[result++] = (char)(((((c1 << 12) & 0xF000) | ((c2 << 6) & 0xFC0) | (c3 & 0x3F))));
                // Three bytes give one char, so two are taken off.
                len -= 2;
                continue;
            }
            

            // Decoding 4 bytes encoded characters. Unicode from U+10000 to U+10FFFF
            // Unicode charac that are out of the basic multilingual plane: they are rare.
            
            if ((c1 & 0xF8) == 0xF0) {
                p++;

                int c2 = -1;

                if (p < limit) { // c1 is not last byte, c2 being read
                    c2 = buffer[p] & 0xFF;
                } else if (pending == 0) { // c1 is last byte, c2 being read
                    c2 = input.read();
                    if (c2 == -1) {
                        // the length == 1 is of course a special case.
                        if(result > offset) {
                            buffer[0] = (byte)c1; // c1 will be re-read
                            pending = 1;
                            return result - offset;
                        }
                        throwMalformed(2, 4);
                    }
                    len++;
                }

                if ((c2 & 0xC0) != 0x80) {
                    if(result > offset) {
                        buffer[0] = (byte)c1; // c1 will be re-read
                        buffer[1] = (byte)c2;
                        pending = 2;
                        return result - offset;
                    }
                    throwMalformed(2, 4, c2);
                }

                p++;

                int c3 = -1;
                if (p < limit) { // c1,c2 in buffer, c3 being read
                    c3 = buffer[p] & 0xFF;
                } else if (pending == 0) { // c1,c2 at the end of buffer, c3 being read
                    c3 = input.read();
                    if (c3 == -1) {
                        if(result > offset) {
                            buffer[0] = (byte)c1; // c1 will be re read
                            buffer[1] = (byte)c2;
                            pending = 2;
                            return result - offset;
                        }
                        throwMalformed(3, 4);
                    }
                    len++;
                }

                if ((c3 & 0xC0) != 0x80) {
                    if(result > offset) { // extra byte.
                        buffer[0] = (byte)c1; // c1 will be re-read.
                        buffer[1] = (byte)c2;
                        buffer[2] = (byte)c3;
                        pending = 3;
                        return result - offset;
                    }
                    throwMalformed(3, 4, c3);
                }

                p++;


                int c4 = -1;
                if (p < limit) { // c1,c2,c3 in buffer, c4 being read
                    c4 = buffer[p] & 0xFF;
                } else if (pending == 0) {
                    c4 = input.read();
                    if (c4 == -1) {
                        if(result > offset) {
                            buffer[0] = (byte)c1;
                            buffer[1] = (byte)c2;
                            buffer[2] = (byte)c3;
                            pending = 3;
                            return result - offset;
                        }
                        throwMalformed(4, 4);
                    }
                    len++;
                }

                if ((c4 & 0xC0) != 0x80) {
                    if(result > offset) {
                        buffer[0] = (byte)c1; // c1.. will be re-read
                        buffer[1] = (byte)c2;
                        buffer[2] = (byte)c3;
                        buffer[3] = (byte)c4;
                        pending = 4;
                        return result - offset;
                    }
                    throwMalformed(4, 4, c3);
                }

                // UTF-16 surrogate pair encoding
               
               int pageNumber = ( ( c1 << 2 ) & 0x1C) | ( (c2 >> 4) & 3);

               if (pageNumber > 0x10)
                  throwMalformed(pageNumber);

             
                // Same packing as in read(): plane minus one, c2 and the top bits of c3 fill the
                // high half, and the rest of c3 plus c4 fill the low half.
                int highSurrogate = 0xD800 | (( pageNumber - 1 ) << 6) & 0x3C0 | ( c2 & 0xF) << 2 | ((c3 & 0x3F) >> 4);
                int lowSurrogate = 0xDC00  | ( (c3 & 0x3F) << 6) & 0x3C0 | ( c4 & 0x3F);

               
                cbuf[result++] = (char)highSurrogate;
                // A lead byte last in the buffer gives two chars for one byte: with no room left,
                // the low surrogate is handed out by the next read, one char less in this one.
                if (result < offset + length) {
                    cbuf[result++] = (char)lowSurrogate;
                } else {
                    pendingLow = lowSurrogate;
                    len--;
                }
                // Four bytes give a surrogate pair of two chars, so two are taken off.
                len -= 2;
                continue;
            }
            if( result > offset ) {
                // invalid lead byte: keep it for the next call
                buffer[0] = (byte)c1;
                pending = 1;
                return result - offset;
            }
          
            throwMalformed(1, 1, c1); // invalid lead byte
        }
        // len is now the number of chars decoded from the bytes of this call.
        return len;
    }

    /**
     * Skips unicode characters.
     * Not an efficient implementation.
     * @param n number of characters to skip
     * @return the actual number of characters skipped
     * @throws IOException if an I/O error occurs
     */
    public long skip(long n) throws IOException {
        // Skips through a char buffer the size of the byte buffer and stops when read returns 0 or
        // -1. E.g. n 5000 with a 2048 buffer asks for 2048, 2048, then 904.
        long skipped = n;
        {
            char[] skipBuffer = new char[buffer.length];
            while (true) {
                int r = read(skipBuffer, 0, skipBuffer.length < skipped? skipBuffer.length : (int)skipped);
                if (r > 0) {
                    skipped -= r;
                    if (skipped > 0)
                        continue;
                }
                return (n - skipped);
            }
        }
    }

    /**
     * Tells whether this stream is ready to be read.
     * Always returns <code>false</code>.
     * @return <code>false</code>
     */
    public boolean ready() {
        // Not needed to declare thrown IOException since not implemented.
        return false;
    }

    /**
     * Resets the reader.
     */
    public void reset() {
        // Drops carried bytes and any waiting low surrogate; input itself is left as it is.
        pending = 0;
        pendingLow = -1;
    }

    /**
     * Closes the stream and releases any system resources associated with it.
     * @throws IOException If an I/O error occurs
     */
    public void close() throws IOException {
        input.close();
    }
    
    /**
     * Every variant throws a bare UTFDataFormatException; the position arguments are not used.
     */
    private void throwMalformed( int byteNum, int totalBytes ) throws UTFDataFormatException
   {
        throw new UTFDataFormatException();
	}

    private void throwMalformed( int byteNum, int totalBytes, int badByte ) throws UTFDataFormatException
    {
            throw new UTFDataFormatException();
	}
    
    private void throwMalformed( int pageNumber ) throws UTFDataFormatException
    {
        throw new UTFDataFormatException();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable leaves unchanged.
        throw (T) thrown;
    }
}
