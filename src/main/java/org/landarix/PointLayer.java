/*
 * A map screen on a Board that marks one point at a time. The first addPoint call creates an
 * ItemQuery with a 12x12 tile icon and a LinkListener, and adds its GraphView to the board. Every
 * call then replaces the query's items with a single Slot and centres the board on that point.
 */
package org.landarix;

import ir.belvovik.net.ResourceConnection;

import unnamed.Board;
import unnamed.GraphView;
import unnamed.ItemQuery;
import unnamed.Slot;
import unnamed.TileImage;

public class PointLayer extends ScreenFrame {
    private ItemQuery target;

    public PointLayer() {
        super(new Board(), true, false, false);
    }

    public boolean isBackEnabled() {
        return false;
    }

    public boolean canSwipeBack() {
        return false;
    }

    public boolean allowsBackSoftKey() {
        // The back soft key is allowed only until the first point has been added.
        return target == null;
    }

    public String getMenuLabel() {
        return super.getMenuLabel() + "(" + 0 + ")";
    }

    public void addPoint(double latitude, double longitude, String key) {
        Board b = (Board) getContent();
        if (target == null) {
            target = new ItemQuery();
            try {
                // If the icon fails to load, the error is only logged; the query is still created
                // and used.
                target.setIcon(new TileImage(new ResourceConnection("res:/extra.png"), 12, 12));
            } catch (Exception e) {
                e.printStackTrace();
            }
            target.setListener(new LinkListener(this));
            b.addChild(new GraphView(target));
        }
        Slot slot = new Slot();
        slot.setLatitude(latitude);
        slot.setLongitude(longitude);
        slot.setPayload(key);
        slot.setIconIndex(5);
        slot.setIndex(0);
        slot.setLabel("");
        target.setItems(new Slot[] {
            slot
        });
        b.refresh();
        // setPosition takes longitude first, then latitude.
        b.setPosition(longitude, latitude);
    }
}
