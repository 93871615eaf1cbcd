/*
 * Stacks a text header over an IconGrid built from the two icon sheets; both the preferred size
 * and the layout put the header first and give the grid what remains.
 */
package org.landarix.parser.carman;

import unnamed.Component;
import unnamed.Dimension;
import unnamed.IconSheet;
import unnamed.Rectangle;
import unnamed.TextLabel;

/**
 * One stored status of the unit: its date above its icons.
 */
public class CarmanPanel extends Component {

    TextLabel header = new TextLabel();
    IconGrid grid;

    public CarmanPanel(IconSheet iconSheet, IconSheet stateSheet) {
        grid = new IconGrid(iconSheet, stateSheet);
        addChild(header);
        addChild(grid);
    }

    public Dimension getPreferredSize() {
        Dimension d = grid.getPreferredSize();
        return new Dimension(d.getWidth(), header.getPreferredHeight(d.getWidth()) + d.getHeight());
    }

    public void onMessage(int msg, Object param) {
        if (msg == 8) {
            Rectangle b = getBounds();
            // Header height is measured at the client width; with a 40-pixel client area and a
            // 12-pixel header, the grid gets the 28 pixels below it.
            int h = header.getPreferredHeight(b.getWidth());
            header.setBounds(b.getX(), b.getY(), b.getWidth(), h);
            grid.setBounds(b.getX(), b.getY() + h, b.getWidth(), b.getHeight() - h);
        }
    }
}
