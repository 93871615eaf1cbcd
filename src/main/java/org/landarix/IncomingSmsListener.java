/*
 * Runs an action for each received SMS by filling its template; sent, error and denied notices are
 * ignored.
 */
package org.landarix;

import unnamed.NetMessageListener;
import unnamed.NetMessage;
import unnamed.StringHelper;

class IncomingSmsListener implements NetMessageListener {
	private final ExtraCommand command;
	private final String action;

	IncomingSmsListener(ExtraCommand command, String action) {
		this.command = command;
		this.action = action;
	}

	public void onSent(NetMessage nm) {
	}

	public void onError(NetMessage nm, Throwable t) {
	}

	public void onDenied(NetMessage nm) {
	}

	public void onReceived(NetMessage nm) {
		String content = Midlet.instance.encodeString(nm.getText());

		// Placeholders are filled in order, "{#text}" then "{#sender}", each with the encoded
		// value, as in "reply:{#sender}:{#text}".
		content = StringHelper.replace(action, "{#text}", content);
		content = StringHelper.replace(content, "{#sender}",
				Midlet.instance.encodeString(nm.getTo()));

		Midlet.instance.processAction(content);
	}
}
