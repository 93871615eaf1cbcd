/*
 * Runs the messaging commands named in actions: sending a form or text by SMS or HTTP, listening
 * for incoming SMS, reading form fields, and blocking HTTP POST or GET calls whose reply feeds a
 * follow-up action. Most arguments pass through Midlet.processArg before use, while action
 * templates stay raw until placeholders such as "{#text}" are filled. Results reach the user
 * through MessageDialog, SendProgress and the Midlet's action processor; only the "element" form
 * query returns a value.
 */
package org.landarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.MessageDialog;
import unnamed.NetMessage;
import unnamed.ScrollList;
import unnamed.StringHelper;

public class ExtraCommand implements CommandHandler {

	private Hashtable cache = new Hashtable();

	public Object execute(String name, String[] args) {
		if ("send".equals(name)) {
			// Dropping args[0] leaves the data first: for http, args[0] is the query and args[1]
			// the URL that sendHttp joins with '?'.
			String type = Midlet.instance.processArg(args[0]);

			String[] tmp = new String[args.length - 1];
			System.arraycopy(args, 1, tmp, 0, tmp.length);
			args = tmp;

			if ("sms".equals(type))
				showSmsForm(args);
			else if ("http".equals(type))
				sendHttp(args);
		}
		if ("receivesms".equals(name)) {
			// The digits are normalized before Integer.parseInt, which throws on anything
			// non-numeric.
			String from = StringHelper.normalizeDigits(Midlet.instance
					.processArg(args[0]));
			String action = args[1];
			// The optional flags count as false when absent. addPort() gets 1 when discarding and
			// -1 otherwise.
			boolean discard = args.length > 2
					&& "true".equals(Midlet.instance.processArg(args[2]));
			boolean vibrate = args.length > 3
					&& "true".equals(Midlet.instance.processArg(args[3]));

			Midlet.instance.getSmsManager().addPort(discard ? 1 : -1,
					Integer.parseInt(from), new IncomingSmsListener(this, action), vibrate);
		} else if ("form".endsWith(name)) {
			ScrollList paging = Midlet.instance.getPaging();
			if (paging.getCurrentPage() instanceof TransferScreen) {
				TransferScreen ts = (TransferScreen) paging.getCurrentPage();
				Hashtable table = ts.collectValues();
				String action = Midlet.instance.processArg(args[0]);

				if ("element".equals(action)) {
					Object result = table.get(Midlet.instance
							.processArg(args[1]));

					return result == null ? "" : result.toString();
				} else if ("send".equals(action) && table.size() > 0) {
					String type = Midlet.instance.processArg(args[1]);

					if ("sms".equals(type) || "http".equals(type)) {
						StringBuffer str = new StringBuffer();

						// Bodies are "key=value" lines for sms and "key=encoded&" pairs for http,
						// such as "a=1&b=2&"; Hashtable gives no key order, and a value that fails
						// to encode leaves a bare "key=".
						for (Enumeration e = table.keys(); e
								.hasMoreElements();) {
							Object key = e.nextElement();
							str.append(key).append("=");
							if ("sms".equals(type))
								str.append(table.get(key)).append("\n");
							else if ("http".equals(type)) {
								try {
									str
											.append(
													StringHelper.urlEncode(table
															.get(key).toString()))
											.append("&");
								} catch (Exception e1) {
								}
							}
						}

						// The body replaces the type, then the shift drops the "send" word, so
						// args takes the same shape as in the plain "send" command.
						args[1] = str.toString();

						String[] tmp = new String[args.length - 1];
						System.arraycopy(args, 1, tmp, 0, tmp.length);
						args = tmp;

						if ("sms".equals(type))
							showSmsForm(args);
						else if ("http".equals(type))
							sendHttp(args);
					} else if ("properties".equals(type)) {
						// Every field becomes a stored property, saved once after the loop.
						for (Enumeration e = table.keys(); e
								.hasMoreElements();) {
							Object key = e.nextElement();
							Preferences.getInstance().setProperty(key.toString(),
									table.get(key).toString());
						}
						Preferences.getInstance().save();
					}
				}
			}
		} else if ("sendsms".endsWith(name)) {
			MessageDialog dialog = null;
			// args[3], when not empty, is a waiting message shown in a dialog that SmsCallback
			// receives along with the args.
			if (args.length > 3) {
				String pending = Midlet.instance.processArg(args[3]);
				if (pending.length() > 0) {
					dialog = new MessageDialog("", pending, 1);
					dialog.show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
				}
			}

			String sender = Midlet.instance.processArg(args[1]);
			String text = Midlet.instance.processArg(args[0]);
			// A missing port argument gives port 0.
			int port = args.length > 2 ? StringHelper.parseIntLocalized(Midlet.instance
					.processArg(args[2])) : 0;

			NetMessage nm = new NetMessage(StringHelper
					.normalizeDigits(sender), text, port, 0,
					new SmsCallback(this, args, dialog));

			Midlet.instance.getSmsManager().post(nm);
		} else if ("sendpost".equals(name) || "sendget".equals(name)) {
			// Arguments: args[0] body or query, args[1] URL, then an optional waiting message,
			// success action, error action and permission-denied action at indexes 2 to 5.
			String text = Midlet.instance.processArg(args[0]);
			String url = Midlet.instance.processArg(args[1]);
			MessageDialog dialog = null;
			HttpConnection http = null;
			OutputStream os = null;
			InputStream is = null;

			try {
				if (args.length > 2) {
					String pending = Midlet.instance.processArg(args[2]);
					if (pending.length() > 0) {
						dialog = new MessageDialog("", pending, 1);
						dialog.show(Midlet.instance.getCanvas(), Midlet
								.instance.getPaging());
					}
				}

				if ("sendpost".equals(name)) {
					// Content-Length counts UTF-8 bytes, not characters, so "é" counts 2.
					byte[] data = text.getBytes("UTF-8");

					http = (HttpConnection) Connector.open(url,
							Connector.READ_WRITE);

					http.setRequestMethod("POST");
					http.setRequestProperty("Content-Type", "text/plain");
					http.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					http.setRequestProperty("User-Agent", Midlet.instance
							.getAppProperty("MIDlet-Name")
							+ "/"
							+ Midlet.instance.getAppProperty("MIDlet-Version"));
					http.setRequestProperty("Content-Length", Integer
							.toString(data.length));

					os = http.openOutputStream();
					os.write(data);
				} else {
					// For GET the text is appended after '?' as given.
					http = (HttpConnection) Connector.open(url + "?" + text,
							Connector.READ_WRITE);

					http.setRequestMethod("GET");
					http.setRequestProperty("Content-Type", "text/plain");
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int read;
				is = http.openInputStream();
				// The whole reply is buffered before the success action runs.
				while ((read = is.read(temp)) > 0)
					baos.write(temp, 0, read);

				if (args.length > 3) {
					try {
						String content = new String(baos.toByteArray(),
								"UTF-8");
						System.out.println(content);
						// Every "{#text}" in args[3] becomes the encoded reply; an error here is
						// swallowed and does not run the error action.
						String arg = StringHelper
								.replace(
										args[3],
										"{#text}",
										Midlet.instance
												.encodeString(content));
						Midlet.instance.processAction(arg);
					} catch (Exception e) {
					}
				}
			} catch (SecurityException e) {
				// A SecurityException runs the action args[5] if it is given, otherwise the general
				// error action args[4].
				if (dialog != null)
					dialog.hide();
				
				if (args.length > 5)
					Midlet.instance.processAction(args[5]);
				else if (args.length > 4)
					Midlet.instance.processAction(args[4]);
			} catch (Exception e) {
				if (dialog != null)
					dialog.hide();

				e.printStackTrace();
				
				if (args.length > 4)
					Midlet.instance.processAction(args[4]);
			} finally {
				// The streams are opened only after the connection, so a null http leaves nothing
				// to close.
				if (http != null) {
					try {
						http.close();
					} catch (IOException e) {
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}

			// Hiding here covers the success path; on failure the dialog was hidden already.
			if (dialog != null)
				dialog.hide();
		}
		return null;
	}

	private void sendHttp(String[] args) {
		Preferences bundle = Preferences.getInstance();
		MessageDialog dlg = null;
		HttpConnection http = null;

		try {
			dlg = new MessageDialog("", bundle.getLocalized("pleasewait"),
					34, null,
					bundle.getLocalized("cancel"), null);
			dlg.show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());

			// The request goes out when openInputStream is called.
			http = (HttpConnection) Connector.open(args[1] + "?" + args[0]);
			http.openInputStream();

			dlg.update("", bundle.getLocalized("transfer.sent"),
					34, null,
					bundle.getLocalized("ok"), null);
		} catch (Exception e) {
			e.printStackTrace();
			dlg.update("", bundle.getLocalized("transfer.fail"),
					34, null,
					bundle.getLocalized("ok"), null);
		} finally {
			if (http != null) {
				try {
					http.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void showSmsForm(String[] args) {
		SendProgress progress = new SendProgress(this, args);
		progress.show(Midlet.instance.getCanvas(), Midlet.instance.getPaging(), 0,
				0);
		// With more than three arguments, onEvent(null) sends once the dialog is shown (a silent
		// success hides it).
		if (args.length > 3)
			progress.onEvent(null);
	}

}
