package org.landarix.parser.carman;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Component;
import unnamed.Dimension;
import unnamed.IconSheet;

/**
 * A row of status icons, after an optional wheel tile. The icon sheet has 32 columns: row 0
 * holds the normal icons, row 1 the error icons.
 */
public class IconGrid extends Component {

    /**
     * One timer is shared by every grid and created with the first expiring item; its thread runs
     * all expiries.
     */
    private static Timer timer;

    private final IconSheet icons;
    private final IconSheet wheel;
    private int wheelIndex = -1;
    // each item is {icon, tile}
    private final Vector items = new Vector();

    public IconGrid(IconSheet icons, IconSheet wheel) {
        this.icons = icons;
        this.wheel = wheel;
        setFocusable(false);
    }

    /**
     * Shows tile row * 32 + icon in place of an item with the same icon. With seconds above 0
     * the item goes after that many seconds. A pending item, a command awaiting its reply, is
     * drawn like the others.
     */
    public void updateItem(int icon, int row, int seconds, boolean pending) {
        // This is the tile index of the icon in the given sheet row: icon 5 in row 1 is tile 37.
        int[] item = new int[] { icon, row * 32 + icon };
        synchronized (items) {
            int i = items.size() - 1;
            // Searches from the end for an item with the same icon. A match keeps its position;
            // otherwise the item goes last.
            while (i >= 0 && ((int[]) items.elementAt(i))[0] != icon) {
                i--;
            }
            if (i < 0) {
                items.addElement(item);
            } else {
                // The new array replaces the old one, so an expiry still pending for the old array
                // finds nothing to remove and the updated item stays.
                items.setElementAt(item, i);
            }
        }
        if (seconds > 0) {
            if (timer == null) {
                timer = new Timer();
            }
            // The long multiplier keeps large second counts from overflowing int.
            timer.schedule(new ExpiryTask(this, item), seconds * 1000L);
        }
        repaint();
    }

    public int getCount() {
        return items.size();
    }

    public void setWheel(int index) {
        wheelIndex = index;
        repaint();
    }

    public void clear() {
        items.removeAllElements();
        repaint();
    }

    void remove(int[] item) {
        if (items.removeElement(item)) {
            repaint();
        }
    }

    public Dimension getPreferredSize() {
        // Three 16-pixel icons after a 24-pixel wheel tile give a width of 72.
        int w = icons.getWidth() * items.size() + (wheelIndex > -1 ? wheel.getWidth() : 0);
        return new Dimension(w, Math.max(icons.getHeight(), wheel.getHeight()));
    }

    protected void paint(Graphics g) {
        int x = 0;
        if (wheelIndex > -1) {
            wheel.paint(g, wheelIndex, x, 0);
            x += wheel.getWidth();
        }
        // Vector methods lock the vector itself, so this block also keeps removals from the timer
        // thread out while painting.
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                icons.paint(g, ((int[]) items.elementAt(i))[1], x, 0);
                x += icons.getWidth();
            }
        }
    }

    /**
     * Holds the exact array it was made for; Vector.removeElement matches by equals, which for
     * arrays is identity.
     */
    private static class ExpiryTask extends TimerTask {
        private final IconGrid grid;
        private final int[] item;

        ExpiryTask(IconGrid grid, int[] item) {
            this.grid = grid;
            this.item = item;
        }

        public void run() {
            grid.remove(item);
        }
    }
}
