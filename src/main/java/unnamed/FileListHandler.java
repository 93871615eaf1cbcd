package unnamed;

import java.io.IOException;
import java.io.InputStream;

import ir.belvovik.net.ResourceConnection;
import org.landarix.Midlet;
import org.landarix.TransferScreen;

public class FileListHandler extends ArgScreen {
	public void onEvent(ObjectPair event) {
		ChoicePanel chooser = (ChoicePanel) event.getLeft();
		TransferScreen shipped = new TransferScreen();
		LinkHandler textTap = new LinkHandler(this);
		// The event's right value holds tab-separated file names; chooser's title is used as their
		// directory.
		String[] paths = StringHelper.split(event.getRight().toString(),
				"\t");

		String currentDir = chooser.getTitle();
		for (int i = 0; i < paths.length; ++i) {
			String fileName = paths[i];
			String bookPath = Midlet.instance.getTitle(fileName);
			if (bookPath == null) {
				String lcFileName = fileName.toLowerCase();
				// A title lookup that fails falls back to the name with any .xml or .txt extension
				// removed, case-insensitively: "Book.TXT" gives "Book".
				bookPath = lcFileName.endsWith(".xml") || lcFileName.endsWith(".txt")
						? fileName.substring(0, lcFileName.length() - 4)
						: fileName;
			}

			LabelItem newBook = shipped.addLink(bookPath, "text");
			newBook.setValue(new ResourceRef(this, currentDir, fileName,
					bookPath, -1));
			newBook.addListener(textTap);
		}

		Midlet.instance.getPaging().push(shipped);
	}

	// -- internal

	private String readTextFile(String path) {
		InputStream in = null;
		try {
			ResourceConnection fileStream = new ResourceConnection(path);
			ByteSource source = new ByteSource(
					in = fileStream.openStream());
			StringBuffer title = new StringBuffer();

			int c;
			while ((c = source.read()) > -1) {
				title.append((char) c);
			}

			source.close();
			return title.toString();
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

		// An empty string means the file could not be read.
		return "";
	}

	static String readFileText(FileListHandler handler, String path) {
		return handler.readTextFile(path);
	}
}
