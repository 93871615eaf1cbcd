/*
 * Timer step for TransferScreen auto-scroll. A positive tick count is counted down, and a negative
 * one is reset to zero. At zero, the text view scrolls forward by one line height.
 */
package org.landarix;

import java.util.TimerTask;

import unnamed.PagedTextView;

class ScrollTask extends TimerTask {

	private final TransferScreen owner;

	ScrollTask(TransferScreen transferScreen) {
        owner = transferScreen;
    }

    public void run() {
        if (TransferScreen.getRefreshTicks(owner) > 0) {
            TransferScreen.decrementRefreshTicks(owner);
        } else if (TransferScreen.getRefreshTicks(owner) < 0) {
        	TransferScreen.setRefreshTicks(owner, 0);
        } else if (((PagedTextView) owner.getContent()).scrollForward(owner.getContent().getFont().getLineHeight()) <= 0) {
            TransferScreen.getAutoScrollItem(owner).setChecked(!TransferScreen.getAutoScrollItem(owner).isChecked());
        }
    }
}
