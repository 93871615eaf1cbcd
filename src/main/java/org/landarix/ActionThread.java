package org.landarix;

import unnamed.Component;

class ActionThread extends Thread {
	private final Component item;
	private final ActionScreen owner;

	ActionThread(ActionScreen owner, Component item) {
		this.owner = owner;
		this.item = item;
	}

	public void run() {
		// The component's tag is the action string, so it must be non-null.
		Midlet.instance.processAction(item.getTag().toString());
	}
}
