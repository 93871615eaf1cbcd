/*
 * Parses a style document from a connection with XmlParser, passing each event to a StyleParser
 * that gets this loader, the settings registry, a per-load image cache and the connection. The
 * private helpers turn attribute objects into hex colours, integers and images, and the static
 * ...Of methods let code outside the class reach them. If opening or parsing throws, load returns
 * false after closing the stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

public class DocumentLoader {
	
	public boolean load(ResourceConnection url, SettingsRegistry styleSheet) {
		// A new cache on each call, so images are shared only within one document load.
		Hashtable imageCache = new Hashtable();
		
		StyleParser handler = new StyleParser(this, styleSheet, imageCache, url);
		XmlParser parser = new XmlParser(handler);
		
		InputStream in = null;
		try {
			in = url.openStream();
			parser.parse(new ByteSource(in));
			in.close();
		} catch (Exception ex) {
			// The stream is closed when the parse fails too.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex2) {
			}
			return false;
		}
		
		return true;
	}
	
	private int parseHexColor(Object val) {
		if (val != null) {
			try {
				// substring(1) drops the leading character, such as '#'. Parsing as a long lets
				// eight-digit values like "#FF000000" fit, and the cast keeps the low 32 bits.
				// Null or any failure gives 0, the same as "#000000".
				return (int) Long.parseLong(val.toString().substring(1), 16);
			} catch (Exception ex) {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	private Integer parseColorObject(Object hex) {
		if (hex != null) {
			try {
				// Unlike parseHexColor, a missing or unparsable value yields null rather than 0.
				return new Integer((int) Long.parseLong(hex.toString().substring(1), 16));
			} catch (Exception ex) {
				System.out.println("Error in praper color: " + hex);
				return null;
			}
		} else {
			return null;
		}
	}
	
	private int parseIntValue(Object val) {
		if (val != null) {
			try {
				return Integer.parseInt(val.toString());
			} catch (Exception ex) {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	private Image fetchImage(Hashtable imageCache, ResourceConnection base, Object src) {
		if (src != null) {
			Image img = (Image) imageCache.get(src);
			if (img != null) {
				return img;
			} else {
				try {
					// An image is cached under src only on success, so a failed load is tried
					// again on the next request.
					InputStream in = new ResourceConnection(base, src.toString()).openStream();
					img = Image.createImage(in);
					imageCache.put(src, img);
					in.close();
					return img;
				} catch (Exception ex) {
					System.out.println("Image not found: " + src);
					ex.printStackTrace();
				}
			}
		}
		
		return null;
	}

	static int colorValueOf(DocumentLoader documentLoader, Object obj) {
		return documentLoader.parseHexColor(obj);
	}

	static int intValueOf(DocumentLoader documentLoader, Object obj) {
		return documentLoader.parseIntValue(obj);
	}

	static Image fetchImageOf(DocumentLoader documentLoader, Hashtable hashtable, ResourceConnection url, Object obj) {
		return documentLoader.fetchImage(hashtable, url, obj);
	}

	static Integer colorObjectOf(DocumentLoader documentLoader, Object obj) {
		return documentLoader.parseColorObject(obj);
	}
	
}
