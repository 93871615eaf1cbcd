package org.landarix.parser.carman;

import java.util.Hashtable;
import java.util.Vector;

import org.landarix.ActionDispatcher;

import unnamed.Button;
import unnamed.Component;
import unnamed.IconSheet;
import unnamed.Rectangle;

/**
 * The command buttons of a carman screen in rings: ring i is row i with layers[i] cells, filled
 * in order from the handlers (icon, action). A cell without a handler is disabled. Ring 0 is
 * shown; a press on it reveals the first enabled ring after it.
 */
public class RingBoard extends Component {

    private final Button[][] cells;

    public RingBoard(int[] layers, Vector handlers, IconSheet icons) {
        ActionDispatcher dispatcher = new ActionDispatcher();
        ActiveLayerListener reveal = new ActiveLayerListener(this);
        cells = new Button[layers.length][];
        // n walks the handlers across all rings. Once they run out, every later cell is disabled,
        // and handlers beyond the last cell are ignored.
        int n = 0;
        for (int i = 0; i < layers.length; i++) {
            cells[i] = new Button[layers[i]];
            for (int j = 0; j < layers[i]; j++) {
                Button cell = new Button();
                if (n < handlers.size()) {
                    Hashtable handler = (Hashtable) handlers.elementAt(n++);
                    // The icon attribute must be a decimal integer; a missing or malformed one
                    // throws NumberFormatException.
                    cell.setIcon(icons, Integer.parseInt((String) handler.get("icon")));
                    cell.setValue(handler.get("action"));
                    cell.setFocusable(true);
                    cell.addListener(dispatcher);
                    // Only ring 0 cells get the reveal listener, and only that ring is visible at
                    // first.
                    if (i == 0) {
                        cell.addListener(reveal);
                    }
                } else {
                    cell.setEnabled(false);
                }
                cell.setVisible(i == 0);
                cells[i][j] = cell;
                addChild(cell);
            }
        }
    }

    static Button[][] getCells(RingBoard board) {
        return board.cells;
    }

    public void onMessage(int msg, Object param) {
        // Skipping an empty board avoids dividing by zero rings.
        if (msg == 8 && cells.length > 0) {
            Rectangle b = getBounds();
            // Rings share the height equally, and each ring splits the width among its cells.
            // Leftover pixels stay empty, so 100 pixels over 3 rings gives rows of 33. A ring of 0
            // cells runs no division.
            int h = b.getHeight() / cells.length;
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    int w = b.getWidth() / cells[i].length;
                    cells[i][j].setBounds(b.getX() + j * w, b.getY() + i * h, w, h);
                }
            }
        }
    }
}
