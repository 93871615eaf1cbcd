/*
 * Vertical list that stacks its rows at full width beside a scroll bar and scrolls by shifting
 * every row's position. The bar is the first real child, and the child accessors are overridden to
 * hide it, so indices in this class count rows only. UP and DOWN move focus between focusable rows
 * and scroll by one line when no row is left; once scrolling stops, they wrap to the other end.
 * Drags move the content directly.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

public class ScrollPanel extends Component {
    private ScrollBar scrollBar = new ScrollBar(1);
    /**
     * Added as a listener to the child on message 13 and removed on message 14.
     */
    private PanelFocusScroller focusScroller = new PanelFocusScroller(this);
    /**
     * Pointer y at the last applied drag step, used as the reference for the next one.
     */
    private int lastDragY;
    /**
     * Child hit by the last press on a row; it is null after a press on the panel itself.
     */
    private Component dragTarget = null;
    
    public ScrollPanel() {
        scrollBar = new ScrollBar(1);
        
        // Added before any row, which keeps the bar at real index 0 as the overrides below
        // require.
        addChild(scrollBar);
    }
    
    public void dispatchKey(int type, int keyCode, int gameAction, boolean raw) {
        boolean handled = false;
        
        switch (type) {
            case 1 :
            case 3 :
                Component focus = getFocused();
                
                boolean moveToPrevious = false;
                boolean moveToNext = false;
                
                // UP moves up and DOWN moves down, but only when the focused child
                // declines the key; with no focus the move always happens.
                switch (gameAction) {
                    case Canvas.UP :
                        if (focus != null) {
                            moveToPrevious = !focus.handlesKey(keyCode, gameAction);
                        } else {
                            moveToPrevious = true;
                        }
                        break;
                    case Canvas.DOWN :
                        if (focus != null) {
                            moveToNext = !focus.handlesKey(keyCode, gameAction);
                        } else {
                            moveToNext = true;
                        }
                        break;
                }
                
                // Tries the previous row first; if there is none, scrolls one line toward the top;
                // if nothing scrolled, wraps to the end when the bar shows, or calls focusPrevious
                // when it does not.
                if (moveToPrevious) {
                    Component previous = findPreviousSelectable();

                    if (previous != null) {
                        focusPrevious();
                    } else {
                        if (scrollBy(getFont().getLineHeight()) == 0) {
                            if (scrollBar.isVisible()) {
                                this.scrollPageUp();
                            } else {
                                focusPrevious();
                            }
                        }                        
                    }
                    
                    // Once a move is tried, the key never goes to super, even if nothing changed.
                    handled = true;
                } else if (moveToNext) {
                    Component next = findNextSelectable();

                    if (next != null) {
                        focusNext();
                    } else {
                        if (scrollBy(-getFont().getLineHeight()) == 0) {
                            if (scrollBar.isVisible()) {
                                this.scrollPageDown();
                            } else {
                                focusNext();
                            }
                        }
                    }
    
                    handled = true;
                }                
                break;
        }
        
        if (!handled) {
            super.dispatchKey(type, keyCode, gameAction, raw);
        }
    }
    
    /**
     * Wraps to the end: scrollBy clamps the large negative delta so the last row's bottom meets
     * the panel's bottom. It then searches back for the last focusable row and focuses it,
     * stopping at the first invisible row.
     */
    private void scrollPageUp() {
        scrollBy(-getChild(getChildCount() - 1).getY() - getChild(getChildCount() - 1).getHeight());
        
        for (int i = getChildCount() - 1; i >= 0; i--) {
            Component child = getChild(i);
            
            if (!child.isVisible()) {
                break;
            }
            
            if (!child.isFocusable()) {
                continue;
            }
            
            child.requestFocus();
            break;
        }
    }
    
    /**
     * Wraps to the start: moves the first row to the top, then focuses the first focusable row,
     * stopping at the first invisible one.
     */
    private void scrollPageDown() {
        scrollBy(-getChild(0).getY());
        
        for (int i = 0, n = getChildCount(); i < n; i++) {
            Component child = getChild(i);
            
            if (!child.isVisible()) {
                break;
            }
            
            if (!child.isFocusable()) {
                continue;
            }
            
            child.requestFocus();
            break;
        }
    }
    
    private Component findNextSelectable() {
        Component focus = getFocused();
        
        int focusIndex = -1;

        // A focus that has scrolled below the panel's bottom is ignored, so the search restarts at
        // row 0.
        if (focus != null && focus.isVisible() && (focus.getY() < getHeight())) {
            focusIndex = indexOfChild(focus);
        }
        
        for (int i = focusIndex + 1, n = getChildCount(); i < n; i++) {
            Component child = getChild(i);
            
            if (child.isFocusable() && child.isVisible()) {
                return child;
            }
        }
        
        return null;
    }
    
    private Component findPreviousSelectable() {
        Component focus = getFocused();
        
        int focusIndex = -1;

        // A focus that has scrolled above the top is ignored; the search then starts at -2, finds
        // nothing, and the caller scrolls instead.
        if (focus != null && focus.isVisible() && ((focus.getY() + focus.getHeight()) > 0)) {
            focusIndex = indexOfChild(focus);
        }
        
        for (int i = focusIndex - 1; i >= 0; i--) {
            Component child = getChild(i);
            
            if (child.isFocusable() && child.isVisible()) {
                return child;
            }
        }
        
        return null;
    }
    
    /**
     * Shifts all rows by delta, where a positive delta moves them down, and returns the delta
     * actually applied. The clamping keeps the first row's top from going below 0 and the last
     * row's bottom from rising above the panel's height. Example: a height of 100 with rows
     * spanning 0 to 300 and a delta of -300 clamps to 100 - 300 = -200.
     */
    private int scrollBy(int delta) {
        // A hidden bar makes this a no-op that returns 0, and dispatchKey treats 0 as nothing left
        // to scroll.
        if (!scrollBar.isVisible()) {
            return 0;
        }
                
        if ((getChild(0).getFrame().getY() + delta) > 0) {
            delta = -getChild(0).getFrame().getY();
        }
        
        Rectangle bounds = getChild(getChildCount() - 1).getFrame();
        
        if ((bounds.getY() + bounds.getHeight() + delta) < getHeight()) {
            delta = -bounds.getY() - bounds.getHeight() + getHeight();
        }
        
        if (delta != 0) {
            for (Enumeration e = getChildren(); e.hasMoreElements();) {            
                Component component = (Component) e.nextElement();
                
                component.setPosition(component.getX(), component.getY() + delta);
            }
        
            // The bar position is how far the first row sits above the top: 200 in the example.
            scrollBar.setPosition(-getChild(0).getFrame().getY());
        }
        
        repaint();
                
        return delta;
    }
    
    public void handlePointer(int type, int x, int y, int clickCount) {
        switch (type) {
            case 7 :
                // Drag step 7: moves of 3 pixels or less are ignored so that taps do not jitter
                // the list.
                if ((Math.abs(lastDragY - y) > 3) && scrollBar.isVisible()) {
                    // The content follows the pointer: moving down 10 pixels shifts the rows down
                    // 10.
                    scrollBy(y - lastDragY);
                    
                    lastDragY = y;
                }
                break;
            case 4 :
                this.requestFocus();
                break;
        }
    }
    
    public void dispatchPointer(int type, int x, int y, long time, Placement p) {
        super.dispatchPointer(type, x, y, time, p);
        
        // On a press (type 4) normal dispatch has already set p.target. A row target is
        // remembered, with the press y as the drag start, and the placement is moved onto this
        // panel. Later events of other types are then also passed to that row.
        if (type == 4) {
            if (this.equals(p.target)) {
                dragTarget = null;
            } else {
                dragTarget = p.target;
                lastDragY = p.y;
                
                p.place(this, p.x, p.y);
            }
        } else if (dragTarget != null) {
            dragTarget.dispatchPointer(type, x, y, time, p);
        }
    }
    
    public void onMessage(int messageId, Object param) {
        super.onMessage(messageId, param);
        
        if (messageId == 8) {
            // Message 8 lays out every row again from the top, which also clears any scroll
            // offset. Messages 13 and 14 attach or detach focusScroller on the child passed in,
            // then lay out from that child or from the first row.
            this.relayoutChildren();
        } else if (messageId == 13) {
            Component child = (Component) param;
            
            child.addListener(focusScroller);
            layoutFrom(indexOfChild(child));
        } else if (messageId == 14){
            ((Component) param).removeListener(focusScroller);
            layoutFrom(0);
        }
    }
    
    private void relayoutChildren() {
        Rectangle bounds = getBounds();
        
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();        

        int barWidth = scrollBar.getPreferredSize().getWidth();
        
        // x now holds the content width, the space to the left of the bar.
        x = width - barWidth;
        
        scrollBar.setBounds(x, y, barWidth, height);

        for (int i = 0; i < getChildCount(); i++) {
            Component child = getChild(i);

            child.setBounds(bounds.getX(), y, x, child.getPreferredHeight(x));

            y += child.getHeight();
        }
        
        updateScrollbar();
    }
    
    /**
     * Rows before index keep their heights and only set the start y. The row at index is always
     * remeasured. Later rows are remeasured only if the width changed; otherwise they are just
     * moved.
     */
    private void layoutFrom(int index) {
        if (getChildCount() == 0) {
            return;
        }
        
        Rectangle bounds = getBounds();
        
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        
        int barWidth = scrollBar.getPreferredSize().getWidth();
        
        scrollBar.setBounds(width - barWidth, y, barWidth, height);
        
        Component child = null;
                
        for (int i = 0; i < index; i++) {
            child = getChild(i);
            
            y += child.getHeight();
        }
        
        int w = width - barWidth;
        int h;
        
        child = getChild(index);
        h = child.getPreferredHeight(width - barWidth);

        child.setBounds(x, y, w, h);

        y += h;

        for (int i = index + 1; i < getChildCount(); i++) {
            child = getChild(i);
            
            if (w != child.getWidth()) {
                child.setBounds(x, y, w, child.getPreferredHeight(w));
            } else {
                child.setPosition(x, y);
            }

            y += child.getHeight();
        }
        
        updateScrollbar();        
    }
    
    /**
     * The scroll bar is child 0; the content rows are the children after it.
     */
    public int getChildCount() {
        // A bar plus 3 rows gives 3.
        return super.getChildCount() - 1;
    }

    public Component getChild(int i) {
        return super.getChild(i + 1);
    }

    public int indexOfChild(Component c) {
        // The bar, at real index 0, and a component that is not a child both come out as -1.
        return Math.max(-1, super.indexOfChild(c) - 1);
    }

    public Enumeration getChildren() {
        Enumeration e = super.getChildren();
        // Skips the bar, which must be the first real child.
        e.nextElement();
        return e;
    }

    /**
     * Lets other code in the package call the private scrollBy.
     */
    static int scrollBy(ScrollPanel p, int d) {
        return p.scrollBy(d);
    }

    public void updateScrollbar() {
        if (getChildCount() == 0) {
            scrollBar.setVisible(false);
            return;
        }
        
        Component firstChild = getChild(0);
        Component lastChild = getChild(getChildCount() - 1);
        
        // Content height runs from the first row's top to the last row's bottom: a first y of -50
        // and a last row at 250 with height 40 give 340.
        int childHeight = -firstChild.getY() + lastChild.getY() + lastChild.getHeight();
        
        if (childHeight > getHeight()) {
            scrollBar.setVisible(true);
            // Passes the scroll offset, the panel height and the content height; for the example
            // with a 100-pixel panel, that is 50, 100 and 340.
            scrollBar.setValues(-getChild(0).getFrame().getY(), getHeight(), childHeight);
        } else {
            scrollBar.setVisible(false);
        }        
    }
}
