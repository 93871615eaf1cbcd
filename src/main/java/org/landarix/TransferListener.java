/*
 * Handles the links built by openTransferScreen: value back runs the back command, view pushes a
 * renderer in mode 1, and any other value, such as total, mode 3.
 */
package org.landarix;

import unnamed.Component;
import unnamed.Listenable;
import unnamed.ObjectPair;

class TransferListener implements Listenable {
	private final TransferScreen owner;

	TransferListener(TransferScreen screen) {
		this.owner = screen;
	}

	public void onEvent(ObjectPair item) {
		Object key = ((Component) item.getLeft()).getValue();
		if ("back".equals(key)) {
			Midlet.instance.doCommand("back");
		} else {
			// The renderer is built on the owning screen and passed as the contact to pushPage.
			ContainerHtmlRenderer renderer = new ContainerHtmlRenderer(owner);
			renderer.mode = "view".equals(key) ? 1 : 3;
			owner.pushPage(renderer);
		}
	}
}
