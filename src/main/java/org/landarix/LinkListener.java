/*
 * Turns a chosen map marker into an action: the marker's payload is printed and, when present,
 * passed as an action string to the midlet.
 */
package org.landarix;

import unnamed.Listenable;
import unnamed.MarkerItem;
import unnamed.ObjectPair;

class LinkListener implements Listenable {
	private final PointLayer page;

	LinkListener(PointLayer page) {
		this.page = page;
	}

	public void onEvent(ObjectPair event) {
		MarkerItem item = (MarkerItem) event.getLeft();
		System.out.println(item.getMarker().getPayload());
		// A null payload is printed but skipped, so such markers do nothing.
		if (item.getMarker().getPayload() != null) {
			Midlet.instance.processAction(item.getMarker().getPayload().toString());
		}
	}
}
