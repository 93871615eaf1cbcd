package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.landarix.NavigationController;

/**
 * Creates a text screen from the given definition.
 */
public class TextCommand extends PageLoader {
	
	/**
	 * Creates and initializes a text screen from the given definition.
	 * @param r Contains the contents of the text screen.
	 * @param p Optional text, layout type and label.
	 * @return The component, or null on read error.
	 */
	public Component parseReader(Reader r, Object [] p) {
		try {
			StringBuffer sb = new StringBuffer();
			
			// Skip Byte Order Mark at the start
			int c0 = r.read();
			// Drops only a leading BOM. A stream that is empty at the start adds nothing.
			if (c0 != 0xFEFF && c0 != -1) {
				// Not BOM, save character
				sb.append((char)c0);
			}
			
			char [] cbuf = new char[1024];
			int c;
			
			// Read text to StringBuffer
			while ((c = r.read(cbuf)) > 0) {
				sb.append(cbuf, 0, c);
			}
			
			// Parameters are read by index, with the layout type first. An empty type string keeps
			// the value -1.
			if (p != null) {
				// Second param: layout type, optional
				int type = -1;
				if (p.length > 1 && p[1].toString().length() > 0) {
					// A type that is not a number throws NumberFormatException, which is not
					// caught here.
					type = Integer.parseInt(p[1].toString());
				}

				// First param: text, optional
				String text = null;
				if (p.length > 0) {
					// A null entry in the array throws here.
					text = p[0].toString();
				}

				// Third param: label, optional
				String label = null;
				if (p.length > 2) {
					label = p[2].toString();
				}

				return new NavigationController(sb.toString(), text, type, label);
			} else {
				return new NavigationController(sb.toString());
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Not supported for requests.
	 * @param c The command request.
	 * @return Always null.
	 */
	public Component parse(Request c, Object [] p) {
		// This loader works only from a reader.
		return null; 
	}
}
