/*
 * Forwards any event to the owning TransferScreen's openTransferScreen and ignores the event's
 * contents.
 */
package org.landarix;

import unnamed.Listenable;
import unnamed.ObjectPair;

class ShutdownListener implements Listenable {

	private final TransferScreen owner;

	ShutdownListener(TransferScreen transferScreen) {
        owner = transferScreen;
    }

    public void onEvent(ObjectPair e) {
        owner.openTransferScreen();
    }
}
