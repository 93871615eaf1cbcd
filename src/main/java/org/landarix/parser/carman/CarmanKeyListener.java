package org.landarix.parser.carman;

import org.landarix.Midlet;

import unnamed.CellCallback;
import unnamed.Listenable;
import unnamed.ObjectPair;

/**
 * Keys of the carman map page: the R(1) button or key 1 asks the unit for its position, key 0
 * goes back. Other keys are ignored.
 */
class CarmanKeyListener implements Listenable, CellCallback {

    CarmanKeyListener(CarmanCommand owner) {
    }

    /**
     * Any event, such as a press of the R(1) button, sends the same request as key 1.
     */
    public void onEvent(ObjectPair event) {
        Midlet.instance.processAction("c:carman:send:G1");
    }

    public void onKey(Object source, int type, int keyCode) {
        // Only presses (type 1) count, and codes are compared with the characters '1' and '0'.
        if (type == 1 && keyCode == '1') {
            Midlet.instance.processAction("c:carman:send:G1");
        } else if (type == 1 && keyCode == '0') {
            Midlet.instance.doCommand("back");
        }
    }
}
