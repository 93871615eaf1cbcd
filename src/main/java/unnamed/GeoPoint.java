package unnamed;

/**
 * Two map values: the value along x (the longitude axis) first, then the value along y (the
 * latitude axis).
 */
public class GeoPoint {
	private double longitude;
	private double latitude;

	/**
	 * Longitude comes first, the reverse of the usual latitude, longitude order.
	 */
	public GeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
