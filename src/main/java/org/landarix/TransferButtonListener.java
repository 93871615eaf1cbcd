package org.landarix;

import unnamed.Listenable;
import unnamed.ObjectPair;

class TransferButtonListener implements Listenable {

	private final TransferScreen owner;

	TransferButtonListener(TransferScreen transferScreen) {
        owner = transferScreen;
    }

    public void onEvent(ObjectPair e) {
        owner.openTransferScreen();
    }
}
