package unnamed;

import javax.microedition.lcdui.Graphics;

public class MarkerItem extends SelectableItem {

    private Slot marker;
    private IconSheet icon;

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
            // Requires a marker once an icon is set, since the marker's icon index is passed to
            // paint.
            icon.paint(g, marker.getIconIndex(), getWidth() >> 1,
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

    public void setIcon(IconSheet icon) {
        this.icon = icon;
    }

    public Slot getMarker() {
        return marker;
    }

    public void setMarker(Slot marker) {
        // Markers must be non-null; the marker's latitude and longitude become the anchor.
        if (marker == null) {
            throw new IllegalArgumentException("null marker");
        }
        this.marker = marker;
        setLatitude(marker.getLatitude());
        setLongitude(marker.getLongitude());
    }

    /**
     * Two items are equal when their markers share index, icon index and place; a null marker on
     * either side throws. A marker moved by a new fix is another item, so GraphView puts it in
     * place of the old one.
     */
    public boolean equals(Object other) {
        if (other instanceof MarkerItem) {
            MarkerItem that = (MarkerItem) other;
            return that.marker.getIndex() == marker.getIndex()
                    && that.marker.getIconIndex() == marker.getIconIndex()
                    && that.getLatitude() == getLatitude() && that.getLongitude() == getLongitude();
        }
        return false;
    }

    public int hashCode() {
        // Combines marker hash and icon index with factor 83; a null marker still throws when reading
        // its icon index.
        return 83 * (83 * 7 + (marker != null ? marker.hashCode() : 0)) + marker.getIconIndex();
    }
}
