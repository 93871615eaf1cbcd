/*
 * Callbacks that XmlParser calls for element starts, text and element ends.
 */
package unnamed;

import java.util.Hashtable;

public interface XmlHandler {
  public void startElement(String elementName, Hashtable attributes);
  public void characters(String chars);
  public void endElement(String endName);
}
