/*
 * Turns a tab-separated list of file names into a screen of links and pushes it onto the midlet's
 * paging stack. Each link carries a ResourceRef with the search text, file name and display title,
 * and all the links share one LinkHandler. The class also reads a resource's whole text, and
 * readFileText gives other classes access to that private reader.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;
import org.landarix.Midlet;
import org.landarix.TransferScreen;

public class FileListHandler extends ArgScreen {
	public void onEvent(ObjectPair event) {
		ChoicePanel chooser = (ChoicePanel) event.getLeft();
		TransferScreen screen = new TransferScreen();
		LinkHandler textTap = new LinkHandler(this);
		// The event's right value holds tab-separated file names; chooser's title, the selected key,
		// is the word searched for in them.
		String[] paths = StringHelper.split(event.getRight().toString(),
				"\t");

		String searchText = chooser.getTitle();
		for (int i = 0; i < paths.length; ++i) {
			String fileName = paths[i];
			String title = Midlet.instance.getTitle(fileName);
			if (title == null) {
				String lcFileName = fileName.toLowerCase();
				// Example: for "Intro.TXT" the lower-cased name matches, so the title becomes
				// "Intro". The 4 removed chars are the dot and the extension.
				title = lcFileName.endsWith(".xml") || lcFileName.endsWith(".txt")
						? fileName.substring(0, lcFileName.length() - 4)
						: fileName;
			}

			LabelItem newBook = screen.addLink(title, "text");
			newBook.setValue(new ResourceRef(this, searchText, fileName,
					title, -1));
			newBook.addListener(textTap);
		}

		Midlet.instance.getPaging().push(screen);
	}

	// -- internal

	private String readTextFile(String path) {
		InputStream in = null;
		try {
			ResourceConnection fileStream = new ResourceConnection(path);
			ByteSource source = new ByteSource(
					in = fileStream.openStream());
			StringBuffer text = new StringBuffer();

			int c;
			while ((c = source.read()) > -1) {
				text.append((char) c);
			}

			source.close();
			return text.toString();
		} catch (IOException exc) {
			exc.printStackTrace();
		} finally {
			try {
				// The file's stream is closed on every path; on success source has closed it
				// already.
				if (in != null) {
					in.close();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} // ~finally

		// This return is reached only after an IOException, so callers get an empty string rather
		// than null.
		return "";
	}

	static String readFileText(FileListHandler handler, String path) {
		return handler.readTextFile(path);
	}
}
