/*
 * Builds a transfer screen for one message, with links for SMS, for e-mail as text or HTML when
 * the message has that body, and for back. Each link carries a value string, and onEvent matches
 * that string to push an editor or text screen or to go back. parseReader reads a whole stream
 * into a TextContent and builds the menu from it, while parse returns null.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.landarix.ContactInfo;
import org.landarix.Midlet;
import org.landarix.Preferences;
import org.landarix.TextEditor;
import org.landarix.TextScreen;
import org.landarix.TransferScreen;

public class TransferMenu extends PageLoader implements Listenable {
	private ContactInfo message;

	public Component buildMenu(ContactInfo message) {
		// Kept so that onEvent can hand the same message to the screen it opens.
		this.message = message;
		TransferScreen transfer = new TransferScreen();
		Preferences localizer = Preferences.getInstance();
		transfer.getContent().addChild(new TextLabel(localizer.getLocalized("transfer") + ":"));
		LabelItem sms = transfer.addLink(localizer.getLocalized("transfer.sms"), "sms");
		sms.setValue("sms");
		sms.addListener(this);
		// An e-mail link appears only for a body the message actually has. With neither body, only
		// SMS and back remain.
		if (message.getText() != null) {
			LabelItem textEmail = transfer.addLink(localizer.getLocalized("transfer.email") + " - text", "email");
			textEmail.setValue("textemail");
			textEmail.addListener(this);
		}

		if (message.getHtml() != null) {
			LabelItem htmlEmail = transfer.addLink(localizer.getLocalized("transfer.email") + " - html", "email");
			htmlEmail.setValue("htmlemail");
			htmlEmail.addListener(this);
		}

		LabelItem back = transfer.addLink(localizer.getLocalized("back"), "back");
		back.setValue("back");
		back.addListener(this);
		return transfer;
	}

	public Component parseReader(Reader reader, Object[] params) {
		try {
			StringBuffer content = new StringBuffer();
			int firstChar = reader.read();
			// Skips a leading byte order mark
			if (firstChar != -1 && firstChar != '\uFEFF') {
				content.append((char) firstChar);
			}

			char[] chunk = new char[1024];

			int readChars;
			// Reads in 1024-char chunks until read returns -1 or 0.
			while ((readChars = reader.read(chunk)) > 0) {
				content.append(chunk, 0, readChars);
			}

			return buildMenu(new TextContent(this, content));
		} catch (IOException exception) {
			exception.printStackTrace();
			// A read failure yields no component instead of a partial menu.
			return null;
		}
	}

	public Component parse(Request request, Object[] params) {
		return null;
	}

	public void onEvent(ObjectPair event) {
		// The event's left element is the link that fired, and the value set in buildMenu selects
		// the action. Unknown values do nothing.
		Object value = ((Component) event.getLeft()).getValue();
		if ("sms".equals(value)) {
			Midlet.instance.getPaging().push(new TextEditor(message));
		} else if ("textemail".equals(value)) {
			// The flag is false for the text link and true for the HTML link.
			Midlet.instance.getPaging().push(new TextScreen(message, false));
		} else if ("htmlemail".equals(value)) {
			Midlet.instance.getPaging().push(new TextScreen(message, true));
		} else if ("back".equals(value)) {
			Midlet.instance.doCommand("back");
		}

	}
}
