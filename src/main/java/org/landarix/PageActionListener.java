/*
 * Handles page menu items. "back" issues the back command, and any other value opens a
 * NodeHtmlRenderer for the owning NavigationController in a mode chosen from the item's value.
 */
package org.landarix;

import unnamed.Component;
import unnamed.Listenable;
import unnamed.ObjectPair;

class PageActionListener implements Listenable {

	private final NavigationController owner;

	PageActionListener(NavigationController navigationController) {
        owner = navigationController;
    }

    public void onEvent(ObjectPair v) {
        Object id = ((Component) v.getLeft()).getValue();
        if ("back".equals(id)) {
            Midlet.instance.doCommand("back");
            return;
        }
        NodeHtmlRenderer renderer = new NodeHtmlRenderer(owner);
        // Mode 1 is for "view", 2 for "page", and 3 for any other value.
        renderer.mode = "view".equals(id) ? 1 : "page".equals(id) ? 2 : 3;
        NavigationController.showPage(owner, renderer);
    }
}
