/*
 * Reads markup from a reader as a loop of text up to '<' followed by a tag up to '>'. It reports
 * element starts, text and ends to an XmlHandler. The first element opened becomes the root;
 * parsing stops when that root closes or when input runs out, and both cases use
 * ParseStopException. Tag names are lower-cased by default, and attributes arrive as a Hashtable
 * that maps trimmed names to values.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

public class XmlParser {

  /**
   * Set by parse and read by readCodePoint.
   */
  private Reader reader;
  private StringBuffer buffer;
  private XmlHandler handler;
  private String rootName;
  /** Elements named as the root that are open, the root among them. */
  private int rootDepth;
  private InputStream stream;
  private boolean utf8;
  private boolean lowerCase;

  public XmlParser(XmlHandler handler) 
  {
    this.rootName = null;
    this.handler = handler;
    this.buffer = new StringBuffer();
    this.lowerCase = true;
  }

  /**
   * Returns -1 at end of input and passes characters through unchanged unless utf8 is set.
   * Otherwise it joins the lead unit with the units after it; any following unit whose top two
   * bits are not 10 raises an IOException.
   */
  public int readCodePoint() throws IOException {
    int c = reader.read();
    if (c == -1) {
      return -1;
    }

    if (!utf8) {
      return c;
    }

    int c2 = c & 0x000000ff;
    int codepoint;
    if ((c2 & 0x80) == 0) {
      
      // Normal case
      codepoint = c2;
    } else if ((c2 & 0xf8) == 0xf0)
    {
                // 4-byte encoding
      codepoint = ((c2 & 0x1f) << 6);
      c = reader.read();
      c2 = c & 0x000000ff;
      if ((c2 & 0xc0) == 0x80) {
        codepoint += ((c2 & 0x3f) << 6);
        c = reader.read();
        c2 = c & 0x000000ff;
        if ((c2 & 0xc0) == 0x80) {
          codepoint += ((c2 & 0x3f) << 6);
          c = reader.read();
          c2 = c & 0x000000ff;
          if ((c2 & 0xc0) == 0x80) {
            codepoint += (c2 & 0x3f);
          }else{
            throw new IOException("Invalid UTF-8 format");
          }
        }else{
          throw new IOException("Invalid UTF-8 format");
        }
      }else{
        throw new IOException("Invalid UTF-8 format");
      }
    } else if ((c2 & 0xf0) == 0xe0) {

      // 3-byte encoding for chars 0x800-0xffff
      codepoint = ((c2 & 0x1f) << 6);
      c = reader.read();
      c2 = c & 0x000000ff;
      if ((c2 & 0xc0) == 0x80) {
        codepoint += ((c2 & 0x3f) << 6);
        c = reader.read();
        c2 = c & 0x000000ff;
        if ((c2 & 0xc0) == 0x80) {
          codepoint += (c2 & 0x3f);
        }else{
          throw new IOException("Invalid UTF-8 format");
        }
      }else{
        throw new IOException("Invalid UTF-8 format");
      }
    }else if ((c2 & 0xe0) == 0xc0) {
      // 2-byte encoding for chars 0x0-0x7ff
          codepoint = ((c2 & 0x1f) << 6);
      c = reader.read();
      c2 = c & 0x000000ff;
      if ((c2 & 0xc0) == 0x80) {
        codepoint += (c2 & 0x3f);
      }else{
        throw new IOException("Invalid UTF-8 format");
      }
    }else{
      // A lead unit that fits no pattern gives -1, and readUntil treats that like end of input.
      codepoint = -1;
    }
    return codepoint;
  }

  /**
   * Throws ParseStopException only when input has already ended at the first read; otherwise it
   * returns the text read before the stop character. The callers here pass '<' or '>', so the stop
   * character is always dropped. Example: "abc<" with '<' gives "abc".
   */
  private String readUntil(char until) throws IOException, ParseStopException {
    StringBuffer result = new StringBuffer();
    int c = readCodePoint();
    if (c == -1) {
      throw new ParseStopException();
    }

    while (c != -1 && c != until) {
      result.append((char)c);
      c = readCodePoint();
    }

    // Keep the last character unless it is a tag bracket or the end of input
    if (c != '<' && c != '>' && c != -1) {
      result.append((char)c);
    }

    return result.toString();
  }

  private boolean isWhitespace(char c) {
    return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
  }

  /**
   * Example: ` a="1" b=2` gives {a: "1", b: "2"}. Each pass skips whitespace, reads the name up to
   * '=', skips whitespace again, then reads either to the matching quote or, for an unquoted
   * value, to the next whitespace.
   */
  private Hashtable parseAttributes(String s) {
    
    Hashtable hash = new Hashtable();
    int p = 0;
    int length = s.length();

    while (p < length) {

      StringBuffer name = new StringBuffer();
      StringBuffer value = new StringBuffer();
      int quote = 0;
      char c = s.charAt(p);

      while (isWhitespace(c) && p < length) {
        if (++p != length) {
          c = s.charAt(p);
        }
      }

      if (c == '>' || p == length) {
        break;
      }

      while (c != '=') {
        name.append(c);
        if (++p != length) {
          c = s.charAt(p);
        } else {
          break;
        }
      }

      // A trailing name with no '=' ends parsing and is not stored.
      if (p == length) {
        break;
      }

      p += 1;
      c = s.charAt(p);

      while (isWhitespace(c) && p < length) {
        if (++p != length)  {
          c = s.charAt(p);
        }
      }

      if (c == '"') {
        quote = 1;
      }
      else if (c == '\'') {
        quote = 2;
      }

      if (quote == 0) {
        value.append(c);
      }

      p += 1;

      while (p < length) {
        c = s.charAt(p);
        ++p;
        if (quote == 0 && isWhitespace(c)) {
          break;
        }
        if (quote == 1 && c == '"') {
          break;
        }
        if (quote == 2 && c == '\'') {
          break;
        }
        else {
          value.append(c);
        }
      }
      
      // Keys go through TextUtil.trim, so lookups should use the same form.
      hash.put(TextUtil.trim(name.toString()), value.toString());
    }


    return hash;
  }

  private void parseTag() throws IOException, ParseStopException {

    boolean open = true;
    int nameStart = 0;
    boolean singleTag = false;
    boolean tagEnd = true;

    String name = "";
    Hashtable attributes = null;

    String tag = readUntil('>');

    // Tags starting with '?' are skipped and produce no callback.
    if (tag.startsWith("?")) {
      return;
    }

    int length = tag.length();

    // Get the open flag and tag name
    if (tag.startsWith("/")) {
      open = false;
      nameStart += 1;
    }

    // Get the single tag flag
    if (tag.endsWith("/")) {
      // Example: "br/" sets singleTag and gives the name "br".
      singleTag = true;
      length -= 1;
    }

    String s = tag.substring(nameStart, length);

    // Get the tag name
    int nameEnd = 0;
    while (nameEnd < s.length() && !isWhitespace(s.charAt(nameEnd))) {
      nameEnd++;
    }

    name = s.substring(0, nameEnd);

    if (lowerCase) {
      name = name.toLowerCase();
    }
    
    // Get attributes
    if (nameEnd != s.length()) {
      // Attributes are read from the text after the first whitespace that follows the name.
      attributes = parseAttributes(s.substring(nameEnd + 1));
    }

    // Do the callbacks in the correct order
    if (open) {
      if (rootName == null) {
        rootName = name;
      }
      if (name.equals(rootName)) {
        rootDepth++;
      }
      handler.startElement(name, attributes);
    }
    // Closing tags and self-closing tags call endElement, so a self-closing tag gets both a start
    // and an end call.
    if (singleTag || !open) {
      handler.endElement(name);
      // Closing the root element ends parsing, so content after it is never read; an element
      // inside it with the same name does not.
      if (rootName != null && name.equals(rootName) && --rootDepth <= 0) {
        throw new ParseStopException();
      }
    }
  }

  private void parseText() throws IOException, ParseStopException {
    handler.characters(readUntil('<'));
  }

  public void parse(InputStream stream)
    throws IOException
  {
    this.stream = stream;
    // The reader decodes with the platform's default encoding.
    parse(new InputStreamReader(this.stream));
  }

  public void parse(Reader reader)
    throws IOException
  {
    this.reader = reader;

    // The loop ends only through ParseStopException, which is swallowed, or through an
    // IOException, which propagates. Input that begins with '<' first yields characters("").
    try {
      while (true) {
        parseText();
        parseTag();
      }
    }
    catch (ParseStopException e) {
    }
  }
}
