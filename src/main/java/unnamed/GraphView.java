/*
 * Places the items that a bounds query returns as children at pixel positions inside a host view,
 * and moves the host's selection between them with arrow keys. setView keeps the children in step
 * with what the provider reports for the host's view bounds, dropping stale items and adding new
 * ones. Each arrow picks the nearest selectable item along one coordinate. matchScore tells how
 * well a key fits this view, and handleKey applies the move and forwards some keys to the
 * selection.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class GraphView extends ChildItem {
    /**
     * Source of the items to show; when it is null, setView does nothing.
     */
    private BoundsQuery provider;
    private float scale = -1;
    
    public GraphView(BoundsQuery provider) {
        this.provider = provider;
    }
    
    public boolean isRightToLeft() {
        return false;
    }
    
    /**
     * Returns -1 when there are no view bounds, no children or no item in that direction, and 10
     * for FIRE; otherwise returns 10000 times a coordinate. For DOWN and LEFT the score grows with
     * the candidate's latitude or longitude. For UP and RIGHT it is the bounds' min plus max minus
     * that value, so the score grows as the coordinate shrinks.
     */
    public int matchScore(int keyCode, int gameAction) {
        Bounds viewport = getHost().getViewBounds();
        
        int result = -1;
        
        if (viewport == null) {
            return result;
        }
        
        if (getChildCount() == 0) {
            return result;
        }
        
        SelectableItem nextSelection = null;
        
        switch (gameAction) {
            case Canvas.UP :
                nextSelection = findUpNeighbor();
                if (nextSelection != null) {
                    // Example: bounds minY 0 and maxY 1 with a candidate at latitude 0.25 give
                    // 10000 * 0.75 = 7500, and the cast to int truncates.
                    result = (int) (10000 * (viewport.getMinY() - nextSelection.getLatitude() + viewport.getMaxY()));
                }
                break;
            case Canvas.DOWN :
                nextSelection = findDownNeighbor();
                if (nextSelection != null) {
                    result = (int) (10000 * nextSelection.getLatitude());
                }
                break;
            case Canvas.LEFT :
                nextSelection = findLeftNeighbor();
                if (nextSelection != null) {
                    result = (int) (10000 * nextSelection.getLongitude());
                }
                break;
            case Canvas.RIGHT :
                nextSelection = findRightNeighbor();
                if (nextSelection != null) {
                    result = (int) (10000 * (viewport.getMinX() - nextSelection.getLongitude() + viewport.getMaxX()));
                }
                break;
            case Canvas.FIRE :
                // FIRE scores 10 whenever bounds and children exist; any other game action keeps
                // -1.
                result = 10;
        }
        
        return result;
    }
    
    /**
     * Picks the selectable child with the smallest latitude not below the current selection's
     * latitude, skipping the selection itself. On tied latitudes the later child in child order
     * wins, because only a strictly greater latitude is skipped.
     */
    private SelectableItem findUpNeighbor() {
        double minX = Double.MAX_VALUE;
        SelectableItem nextSelection = null;
        
        // With no selection these stay at Double.MIN_VALUE, the smallest positive double, so only
        // children with a positive latitude qualify.
        double currentAy = Double.MIN_VALUE;
        double currentAx = Double.MIN_VALUE;
        
        SelectableItem currentSelection = getHost().getSelection();
        
        if (getHost().getSelection() != null) {
            currentAy = currentSelection.getLongitude();
            currentAx = currentSelection.getLatitude();
        }
        
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            Component child = (Component) e.nextElement();
            
            if (child instanceof SelectableItem) {
                SelectableItem possibleSelection = (SelectableItem) child;
                
                if (!possibleSelection.isSelectable()) {
                    continue;
                }
                
                if (child.equals(currentSelection)) {
                    continue;
                }
                
                if (possibleSelection.getLatitude() < currentAx) {
                    continue;
                }
                
                if (possibleSelection.getLatitude() > minX) {
                    continue;
                }
                
                // A child at exactly the current longitude is passed over, even if it is nearest
                // in latitude.
                if (possibleSelection.getLongitude() == currentAy) {
                    continue;
                }
                
                nextSelection = possibleSelection;
                
                minX = nextSelection.getLatitude();
            }
        }
        
        return nextSelection;
    }
    
    /**
     * Mirror of findUpNeighbor: picks the largest latitude not above the current one, and later
     * children win ties.
     */
    private SelectableItem findDownNeighbor() {
        // Starting at -1 means a child with a latitude below -1 is never picked.
        double maxX = -1;
        SelectableItem nextSelection = null;
        
        // With no selection every latitude passes the upper-bound check, since the bound is
        // Double.MAX_VALUE.
        double currentAy = Double.MAX_VALUE;
        double currentAx = Double.MAX_VALUE;
        
        SelectableItem currentSelection = getHost().getSelection();
        
        if (getHost().getSelection() != null) {
            currentAy = currentSelection.getLongitude();
            currentAx = currentSelection.getLatitude();
        }
        
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            Component child = (Component) e.nextElement();
            
            if (child instanceof SelectableItem) {
                SelectableItem possibleSelection = (SelectableItem) child;
                
                if (!possibleSelection.isSelectable()) {
                    continue;
                }
                
                if (child.equals(currentSelection)) {
                    continue;
                }
                
                if (possibleSelection.getLatitude() > currentAx) {
                    continue;
                }
                
                if (possibleSelection.getLatitude() < maxX) {
                    continue;
                }
                
                if (possibleSelection.getLongitude() == currentAy) {
                    continue;
                }
                
                nextSelection = possibleSelection;
                
                maxX = nextSelection.getLatitude();
            }
        }
        
        return nextSelection;
    }
    
    /**
     * Picks the selectable child with the largest longitude not above the current selection's
     * longitude, skipping any child that shares the current latitude; because maxY starts at -1,
     * longitudes below -1 are never picked.
     */
    private SelectableItem findLeftNeighbor() {
        double maxY = -1;
        SelectableItem nextSelection = null;
        
        double currentAy = Double.MAX_VALUE;
        double currentAx = Double.MAX_VALUE;
        
        SelectableItem currentSelection = getHost().getSelection();
        
        if (currentSelection != null) {
            currentAy = currentSelection.getLongitude();
            currentAx = currentSelection.getLatitude();
        }
        
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            Component child = (Component) e.nextElement();
            
            if (child instanceof SelectableItem) {
                SelectableItem possibleSelection = (SelectableItem) child;
                
                if (!possibleSelection.isSelectable()) {
                    continue;
                }
                
                if (possibleSelection.getLongitude() > currentAy) {
                    continue;
                }
                
                if (possibleSelection.getLongitude() < maxY) {
                    continue;
                }
                
                // This check also drops the current selection, which has the same latitude, so no
                // separate equality test is needed here.
                if (possibleSelection.getLatitude() == currentAx) {
                    continue;
                }
                
                nextSelection = possibleSelection;
                
                maxY = nextSelection.getLongitude();
            }
        }
        
        return nextSelection;
    }
    
    /**
     * Picks the smallest longitude not below the current selection's; with no selection the lower
     * bound is Double.MIN_VALUE, so only positive longitudes qualify, and the selection drops out
     * through the latitude check.
     */
    private SelectableItem findRightNeighbor() {
        double minY = Double.MAX_VALUE;
        SelectableItem nextSelection = null;
        
        double currentAy = Double.MIN_VALUE;
        double currentAx = Double.MIN_VALUE;
        
        SelectableItem currentSelection = getHost().getSelection();
        
        if (currentSelection != null) {
            currentAy = currentSelection.getLongitude();
            currentAx = currentSelection.getLatitude();
        }
        
        for (Enumeration e = getChildren(); e.hasMoreElements();) {
            Component child = (Component) e.nextElement();
            
            if (child instanceof SelectableItem) {
                SelectableItem possibleSelection = (SelectableItem) child;
                
                if (!possibleSelection.isSelectable()) {
                    continue;
                }
                
                if (possibleSelection.getLongitude() < currentAy) {
                    continue;
                }
                
                if (possibleSelection.getLongitude() > minY) {
                    continue;
                }
                
                if (possibleSelection.getLatitude() == currentAx) {
                    continue;
                }
                
                nextSelection = possibleSelection;
                
                minY = nextSelection.getLongitude();
            }
        }
        
        return nextSelection;
    }
    
    /**
     * Reacts only to key type 1, or to FIRE of any type. An arrow moves the host selection when a
     * neighbor exists and otherwise leaves it unchanged.
     */
    public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
        if (type != 1 && gameAction != Canvas.FIRE) {
            return;
        }
        
        SelectableItem nextSelection = null;
        
        switch (gameAction) {
            case Canvas.UP :
                nextSelection = findUpNeighbor();
                if (nextSelection != null) {
                    getHost().setSelection(nextSelection);
                }
                // UP, DOWN and LEFT return here, so the key is not forwarded to the selection.
                return;
            case Canvas.DOWN :
                nextSelection = findDownNeighbor();
                if (nextSelection != null) {
                    getHost().setSelection(nextSelection);
                }
                return;
            case Canvas.LEFT :
                nextSelection = findLeftNeighbor();
                if (nextSelection != null) {
                    getHost().setSelection(nextSelection);
                }
                return;
            case Canvas.RIGHT :
                nextSelection = findRightNeighbor();
                if (nextSelection != null) {
                    getHost().setSelection(nextSelection);
                }
                // RIGHT breaks instead of returning, so like FIRE it reaches the forwarding below,
                // and the key goes to the selection just chosen.
                break;
            case Canvas.FIRE :
                break;
            default :
                return;
        }
        
        // The key goes to the current selection if there is one; with none, the key is dropped.
        if (getHost().getSelection() != null) {
            getHost().getSelection().dispatchKey(type, keyCode, gameAction, raw);
        }
    }

    /**
     * Syncs the children with what the provider returns for the viewport, then places each child
     * in pixels. An item's longitude maps to screen x, and its latitude maps to screen y.
     */
    public void setView(double longitude, double latitude, int zoom) {
        // The parameters are not read; placement comes only from the host's view bounds and size.
        Bounds viewport = getHost().getViewBounds();
        
        if (viewport == null) {
            return;
        }
        
        if (provider == null) {
            return;
        }
        
        // A null result empties the view; a non-null result drives the three passes below.
        Vector result = provider.findInBounds(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(), viewport.getMaxY());
        
        if (result != null) {
            for (Enumeration e = getChildren(); (e != null) && e.hasMoreElements();) {
                SelectableItem nodeView = (SelectableItem) e.nextElement();

                // Pass one: a child that is not in the result, or that no longer intersects the
                // bounds, is removed, and the host selection is cleared if it was that child.
                if ((result.indexOf(nodeView) == -1) || !nodeView.intersects(viewport)) {
                    removeChild(nodeView);
                    
                    if (nodeView.equals(getHost().getSelection())) {
                        getHost().setSelection(null);
                    }
                }
            }
            
            for (Enumeration e = result.elements(); e.hasMoreElements();) {
                SelectableItem nodeView = (SelectableItem) e.nextElement();

                // Pass two: items that are not yet children get this as their view and are added,
                // so an item that repeats in the result is added once.
                if (indexOfChild(nodeView) == -1) {
                    nodeView.view = this;

                    addChild(nodeView);
                }
            }
            
            Dimension scale = getHost().getSize();
                
            for (Enumeration e = getChildren(); (e != null) && e.hasMoreElements();) {
                SelectableItem nodeView = (SelectableItem) e.nextElement();

                // Example: bounds x from 10 to 20 and a host width of 200 put longitude 15 at x =
                // 5 * 200 / 10 = 100. The item then moves left by half its width and up by its
                // full height, so its bottom centre sits on the point.
                int x = (int) ((nodeView.getLongitude() - viewport.getMinX()) * scale.getWidth() / (viewport.getMaxX() - viewport.getMinX()));
                int y = (int) ((nodeView.getLatitude() - viewport.getMinY()) * scale.getHeight() / (viewport.getMaxY() - viewport.getMinY()));
                
                nodeView.setPosition(x - nodeView.getWidth() / 2, y - nodeView.getHeight());
            }
        } else {
            removeAll();
        }
    }
}
