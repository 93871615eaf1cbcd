package unnamed;

/**
 * Two map values. The callers put the value along x (the longitude axis) first, so
 * getLatitude() is the x value and getLongitude() the y value.
 */
public class GeoPoint {
	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
