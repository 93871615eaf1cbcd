package unnamed;

import javax.microedition.lcdui.Graphics;

public class MarkerItem extends SelectableItem {

    private Slot marker;
    private Paintable2 icon;

    public MarkerItem(Slot marker) {
        setFocusable(true);
        if (marker != null) {
            setMarker(marker);
        }
    }

    public MarkerItem() {
        this(null);
    }

    protected boolean isSelectable() {
        return true;
    }

    protected void paint(Graphics g) {
        if (icon != null) {
            // Requires a marker once an icon is set, since the marker's count is passed to
            // paintScaled.
            icon.paintScaled(g, marker.getCount(), getWidth() >> 1,
                    getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (isSelected()) {
            int oldColor = g.getColor();
            int oldStroke = g.getStrokeStyle();
            g.setColor(getForegroundColor());
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.setColor(oldColor);
            g.setStrokeStyle(oldStroke);
        }
    }

    public Dimension getPreferredSize() {
        int iconWidth = 0;
        int iconHeight = 0;
        if (icon != null) {
            iconWidth = icon.getWidth();
            iconHeight = icon.getHeight();
        }
        return new Dimension(iconWidth, iconHeight);
    }

    public void setIcon(Paintable2 icon) {
        this.icon = icon;
    }

    public Slot getMarker() {
        return marker;
    }

    public void setMarker(Slot marker) {
        // Markers must be non-null; the marker's weight and offset become the anchor.
        if (marker == null) {
            throw new IllegalArgumentException("null marker");
        }
        this.marker = marker;
        setAnchorX(marker.getWeight());
        setAnchorY(marker.getOffset());
    }

    /**
     * Two items are equal when their markers share index, count and place; a null marker on
     * either side throws. A marker moved by a new fix is another item, so GraphView puts it in
     * place of the old one.
     */
    public boolean equals(Object other) {
        if (other instanceof MarkerItem) {
            MarkerItem that = (MarkerItem) other;
            return that.marker.getIndex() == marker.getIndex()
                    && that.marker.getCount() == marker.getCount()
                    && that.getAnchorX() == getAnchorX() && that.getAnchorY() == getAnchorY();
        }
        return false;
    }

    public int hashCode() {
        // Combines marker hash and count with factor 83; a null marker still throws when reading
        // its count.
        return 83 * (83 * 7 + (marker != null ? marker.hashCode() : 0)) + marker.getCount();
    }
}
