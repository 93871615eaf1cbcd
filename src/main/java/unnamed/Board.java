/*
 * Holds map layers as children and shows a tile source around a centre point (x, y) for the
 * selected id. Key presses pan the view or step through the source's ids, and pointer drags pan
 * it; each change ends in refresh, which sends the new centre and id to every child through
 * setView. Children are kept in two orders: the component child list is depth ordered and is used
 * for hit testing, while the children vector keeps the order of adding and is used for refresh and
 * key routing. Most methods that read the source return early or return null when no source is
 * set.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class Board extends Component {

    /**
     * Every child passed to addChild, in the order it was added; this is separate from the
     * depth-ordered component child list.
     */
    private Vector children;
    /**
     * Starts at -1 and is passed to every source call and every setView, so it picks which set of
     * the source's data is viewed.
     */
    private int selectedId;
    private int scale;
    /**
     * Centre of the view in the source's coordinates; getLongitude returns x and getLatitude
     * returns y.
     */
    private double x;
    private double y;
    /**
     * False unless setClamp is called; while false, setPosition accepts any centre.
     */
    private boolean clamp;
    private TileProvider source;
    private SelectableItem selection;

        // Child that receives the current key events
        private ChildItem keyTarget;

    /**
    // Constructs an empty board.
    */
    public Board() {
        selectedId = -1;
        scale = 1;
        children = new Vector();
        setFocusable(true);
    }

    /**
    // Adds the specified child, ordered by depth.
    */
    public void addChild(ChildItem child) {
        // add depth ordering
        int p = 0;
        // Scans from the top for the highest child whose depth is not above the new one, and
        // inserts the new child just after it. Example: depths [1, 3, 5] and a new depth of 3: j=2
        // fails, j=1 matches, so p=2 and the order becomes [1, 3, 3, 5]. Equal depths keep their
        // adding order; if no child matches, p stays 0 and the child goes to the bottom.
        if (getChildCount() > 0) {
            for (int j = getChildCount() - 1; j >= 0; --j) {
                Component item = getChild(j);
                if (item instanceof ChildItem) {
                    ChildItem other = (ChildItem)item;
                    if (child.getDepth() >= other.getDepth()) {
                        p = j + 1;
                        break;
                    }
                }
            }
        }
        // The child is attached before it is placed in either list.
        child.attach(this);
        children.addElement(child);
        insertChild(child, p);
        invalidate();
    }

    public Enumeration children() {
        return children.elements();
    }

    public void onMessage(int type, Object payload) {

        // Message 8 gives each child the board's full rectangle and resends the current view;
        // nothing is changed while no source is set.
        if (type == 8) {
            // Adjust each child component
            Rectangle bounds = getBounds();
            int x = bounds.getX();
            int y = bounds.getY();
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            Dimension center = new Dimension(width, height);
            if (source == null) {
                return;
            }

            Enumeration e = children();
            while (e.hasMoreElements()) {
                ChildItem child = (ChildItem)e.nextElement();
                child.setBounds(x, y, width, height);
                child.setView(this.x, this.y, selectedId);
            }
        }
    }

    public Bounds getViewBounds() {
        // Requires a source; the extent is toMapSpan of the size, centered on x and y.
        GeoPoint p = source.toMapSpan(getSize(), selectedId);
        if (p == null) {
            return null;
        }
        else {
            // Half the span goes on each side of the centre. Example: x=10 and a span longitude of
            // 4 give minX 8 and maxX 12.
            return new Bounds(x - p.getLongitude() / 2.0, y - p.getLatitude() / 2.0,
                                      x + p.getLongitude() / 2.0, y + p.getLatitude() / 2.0);
        }
    }

    /**
    // Sets the coordinate of the center of the view.
    */
    public void setPosition(double x, double y) {

        // Clamps only when clamp is on, a source is set and the source has bounds for the id.
        // Example: minX 0, maxX 100 and x=-5 give x=0.
        if (clamp  &&  source != null) {
            Bounds bounds = source.getZoomBounds(selectedId);
            if (bounds != null) {
                x = Math.min(Math.max(x, bounds.getMinX()), bounds.getMaxX());
                y = Math.max(Math.min(y, bounds.getMaxY()), bounds.getMinY());
            }
        }

        this.x = x;
        this.y = y;
        // Refreshes even when the centre did not change.
        refresh();
    }

    /**
    // Returns the x coordinate of the center of the view.
    */
    public double getLongitude() {
        return x;
    }

    /**
    // Returns the y coordinate of the center of the view.
    */
    public double getLatitude() {
        return y;
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
    // Sets the selected id.
    */
    public void setSelectedId(int id) {
        // The equality check skips a redundant refresh.
        if (selectedId != id) {
            selectedId = id;
            refresh();
        }
    }

    public void setClamp(boolean clamp) {
        this.clamp = clamp;
    }

    public TileProvider getSource() {
        return source;
    }

    public int[] getIds() {
        return source == null ? null : source.getIndices();
    }

    public int getIdCount() {
        // Returns 0 when there is no source or the source has no indices.
        return getIds() == null ? 0 : getIds().length;
    }

    public int indexOfSelected() {
        // Unlike getIds, this reads the source directly, so a source must be set. It returns -1
        // when the indices are null or the id is not among them.
        int ids[] = source.getIndices();
        if (ids != null) {
            for (int i = 0; i < ids.length; ++i) {
                if (ids[i] == selectedId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
    // Sets the tile source we are currently viewing.
    */
    public void setSource(TileProvider newSource) {
        // The current centre is not clamped again for the new source.
        source = newSource;
        refresh();
    }

    public void refresh() {
        // All children get the same centre and id between beginUpdate and endUpdate.
        beginUpdate();
        Enumeration _enum = children();
        while (_enum.hasMoreElements()) {
            ChildItem child = (ChildItem)_enum.nextElement();
            child.setView(x, y, selectedId);
        }
        endUpdate();
    }
    
    /**
    // Processes some keyboard events. The following
    // list is a summary of the keys and their actions
    // [left]   : move the map left
    // [right]  : move the map right
    // [up]     : move the map up
    // [down]   : move the map down
    // [star]   : select the previous id
    // [pound]  : select the next id
    // other keys are passed on
    */
    public void handleKey(int type, int keyCode, int gameAction, boolean raw)
    {
        int dx = 0, dy = 0;          
        switch (type) {     	
            // Only event types 1 and 3 do anything. '#' and '*' act on type 1 alone, and other
            // positive key codes of type 1 go on to emitKey; arrow game actions pan on both types,
            // so a key can be emitted and also pan.
            case 1:
            case 3:
                if (keyCode > 0) {
                    if (type == 1) {
                        switch (keyCode) {
                            case '#':
                                selectNext();
                                break;
                            case '*':
                                selectPrevious();
                                break;
                            default:
                                emitKey(type, keyCode);
                        }
                    }
                }

                // Arrows pan 15 units in screen space; toMapSpan converts this to a coordinate
                // offset. Without a source, or with a level it does not have, nothing pans.
                switch (gameAction) {
                    case Canvas.UP:
                        dy = -15;
                        break;
                    case Canvas.LEFT:
                        dx = -15;
                        break;
                    case Canvas.RIGHT:
                        dx = 15;
                        break;
                    case Canvas.DOWN:
                        dy = 15;
                        break;
                }
        }

        // True when either offset is non-zero.
        if ((dx | dy) != 0) {
            GeoPoint p = source == null ? null : source.toMapSpan(new Dimension(dx, dy), selectedId);
            if (p != null) {
                setPosition(x + p.getLongitude(), y + p.getLatitude());
            }
        }
    }

    public void selectNext() {
        if (source == null) {
            return;
        }

        int ids[] = source.getIndices();
        int newIndex = 0;
        // The loop stops before the last index, so the last id, or an id not found, wraps to index
        // 0. Example: ids [4, 7, 9] with 7 selected gives 9, and with 9 selected gives 4.
        for (int i = 0; i < ids.length - 1; ++i) {
            if (ids[i] == selectedId) {
                newIndex = i + 1;
                break;
            }
        }
        setSelectedId(ids[newIndex]);
    }

    public void selectPrevious() {
        if (source == null) {
            return;
        }
        
        int ids[] = source.getIndices();
        // The loop never reaches index 0, so the first id, or an id not found, wraps to the last
        // one. Example: ids [4, 7, 9] with 4 selected gives 9.
        int newIndex = ids.length - 1;
        for (int i = ids.length - 1; i > 0; --i) {
            if (ids[i] == selectedId) {
                newIndex = i - 1;
                break;
            }
        }
        setSelectedId(ids[newIndex]);
    }

    protected void setSelection(SelectableItem w) {
        // The previous item is deselected before w is checked.
        if (selection != null) {
            selection.setSelected(false);
        }
        if (w != null) {
            if (!w.isSelectable()) {
                throw new IllegalArgumentException("Overly widget is not selectable");
            }
            else {
                w.setSelected(true);
            }
        }

        selection = w;
    }

    protected SelectableItem getSelection() {
        return selection;
    }

    // Touch

        private int dragX, dragY;

    /**
     * Type 4 stores the drag anchor. Type 7 pans only after the pointer has moved more than 5
     * pixels on either axis, and resets the anchor only then, so small moves add up. Example:
     * anchor (100, 100), then (103, 100) does nothing, then (108, 100) pans by Dimension(-8, 0)
     * and moves the anchor to (108, 100). The centre moves against the drag direction.
     */
    public void handlePointer(int type, int x, int y, int clickCount) {
        switch (type) {
            case 4:
                dragX = x;
                dragY = y;
                break;
            case 7:
                if (Math.abs(dragX - x) > 5 || Math.abs(dragY - y) > 5) {
                    // Move the viewport
                    GeoPoint p = source == null ? null : source.toMapSpan(new Dimension(dragX - x, dragY - y), selectedId);
                    if (p != null) {
                        setPosition(this.x + p.getLongitude(), this.y + p.getLatitude());
                    }
                    dragX = x;
                    dragY = y;
                }
                break;
        }
    }

        private long lastClickTime;
        private int clickCount;
        private int downX, downY;

    /**
     * A press goes first to children, top to bottom. Every visible child whose frame holds the
     * point and whose hitTest accepts the local point receives it, because the loop does not stop
     * at the first match. If none takes it, every child gets the press, p is placed at the point
     * and the drag anchor is set. All other types go to handlePointer.
     */
    public void dispatchPointer(int type, int x, int y, long time, Placement p) {
        if (type == 4) {
            // To find out if there was a drag
            downX = x;
            downY = y;
            // Press
            boolean handled = false;
            // Give to children first
            for (int i = getChildCount() - 1; i >= 0; --i) {
                Component item = getChild(i);
                if (item instanceof ChildItem) {
                    ChildItem childItem = (ChildItem)item;
                    // Adjust x
                    int _x = isRightToLeft() ? getWidth() - item.getWidth() - item.getX() : item.getX();
                    int localX = x - _x;
                    int localY = y - item.getY();
                    // The frame test uses board coordinates, while hitTest uses coordinates local
                    // to the child.
                    if (item.isVisible()  &&  item.getFrame().contains(x, y) && childItem.hitTest(localX, localY) ) {
                        handled = true;
                        item.dispatchPointer(type, x - _x, y - item.getY(), time, p);
                    }
                }
            }

            if (!handled) {
                // Press the click - just an empty part of the board was clicked
                for (int i = 0; i < getChildCount(); ++i) {
                    Component item = getChild(i);
                    // Adjust x
                    int _x = isRightToLeft() ? getWidth() - item.getWidth() - item.getX() : item.getX();
                    
                    item.dispatchPointer(type, x - _x, y - item.getY(), time, p);
                }

                p.place(this, x, y);
                handlePointer(type, x, y, 0);
            }
        }
        else {
            handlePointer(type, x, y, 0);

            if (type == 5) {
                // Release: count clicks made in place
                if (getFrame().isWithinBounds(x, y)  &&  
                    Math.abs(downX - x) < 7  &&  
                    Math.abs(downY - y) < 7 ) {
                    // Releases up to 500 ms apart add to the count. Example: releases at 1000,
                    // 1400 and 2000 give counts 1, 2 and then 1 again. A release counts only if it
                    // is inside the frame and under 7 pixels from the press.
                    if (time - lastClickTime <= 500) {
                        clickCount++;
                    }
                    else {
                        clickCount = 1;
                    }
                    lastClickTime = time;

                    // The click is reported to handlePointer as type 6, carrying the count.
                    handlePointer(6, x, y, clickCount);
                }
            }
        }
    }

  public void dispatchKey(int type, int keyCode, int gameAction, boolean raw) {
    // On a press, the target becomes the visible child with the highest matchScore above -1; on a
    // tie the earlier child in the children vector wins. The target is kept for the following
    // events of other types until the next press. When there is no target, the board handles the
    // key itself.
    if (1 == type) {
      int best = -1;
      keyTarget = null;

      Enumeration _enum = children();
      while (_enum.hasMoreElements()) {
        ChildItem item = (ChildItem) _enum.nextElement();
        if (item.isVisible()) {
          int result = item.matchScore(keyCode, gameAction);
          if (result > best) {
            best = result;
            keyTarget = item;
          }
        }
      }
    }

    if (keyTarget != null) {
      keyTarget.dispatchKey(type, keyCode, gameAction, raw);
      return;
    }
    handleKey(type, keyCode, gameAction, raw);
  }
}
