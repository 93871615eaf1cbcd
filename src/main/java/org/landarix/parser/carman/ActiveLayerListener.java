/*
 * On any event, finds the first row of the owner's cell grid after row 0 whose first cell is
 * enabled, shows every cell in that row, focuses its middle cell and fires an ActiveLayer property
 * change; row 0 is never chosen.
 */
package org.landarix.parser.carman;

import unnamed.ObjectPair;
import unnamed.Listenable;

class ActiveLayerListener implements Listenable {

    private final RingBoard owner;

    ActiveLayerListener(RingBoard owner) {
        this.owner = owner;
    }

    public void onEvent(ObjectPair ev) {
        for (int i = 1; i < RingBoard.getCells(owner).length; i++) {
            if (RingBoard.getCells(owner)[i][0].isEnabled()) {
                for (int j = 0; j < RingBoard.getCells(owner)[i].length; j++) {
                    RingBoard.getCells(owner)[i][j].setVisible(true);
                }
                // length >> 1 picks the middle column, e.g. a row of 5 cells focuses index 2.
                RingBoard.getCells(owner)[i][RingBoard.getCells(owner)[i].length >> 1].requestFocus();
                owner.firePropertyChanged("ActiveLayer");
                break;
            }
        }
    }
}
