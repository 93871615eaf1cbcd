package org.landarix;

import unnamed.Component;

class ActionThread extends Thread {
	private final Component item;
	private final ActionDispatcher owner;

	ActionThread(ActionDispatcher owner, Component item) {
		this.owner = owner;
		this.item = item;
	}

	public void run() {
		// The component's value is the action string, so it must be non-null.
		Midlet.instance.processAction(item.getValue().toString());
	}
}
