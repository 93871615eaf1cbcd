package org.landarix;

import unnamed.EventListener;
import unnamed.ObjectPair;

class ShutdownListener implements EventListener {

	private final TransferScreen owner;

	ShutdownListener(TransferScreen transferScreen) {
        owner = transferScreen;
    }

    public void onEvent(ObjectPair e) {
        owner.openTransferScreen();
    }
}
