package unnamed;

/**
 * A point of a map layer: its place, the index of its icon in the layer's icon sheet and its
 * payload (the link a tap runs); all fields start at zero or null.
 */
public class Slot {

    private int index;
    private double latitude;
    private double longitude;
    private String label;
    private Object payload;
    private int iconIndex;

    public Slot() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
