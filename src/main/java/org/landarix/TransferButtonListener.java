package org.landarix;

import unnamed.EventListener;
import unnamed.ObjectPair;

class TransferButtonListener implements EventListener {

	private final TransferScreen owner;

	TransferButtonListener(TransferScreen transferScreen) {
        owner = transferScreen;
    }

    public void onEvent(ObjectPair e) {
        owner.openTransferScreen();
    }
}
