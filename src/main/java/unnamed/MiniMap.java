/*
 * Paints a bordered overview of the host's current zoom bounds, with a square marker at the host's
 * longitude and latitude, and restores the caller's color and stroke style. Nothing is drawn when
 * there is no host or no bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class MiniMap extends Component {
	private final ScrollableScreen layer;

	public MiniMap(ScrollableScreen layer) {
		this.layer = layer;
		setFocusable(false);
	}

	protected void paint(Graphics g) {
		if(layer.getHost() == null) return;
		int width = getWidth();
		int height = getHeight();
		int savedColor = g.getColor();
		int style = g.getStrokeStyle();
		Bounds bounds = layer.getHost().getSource().getZoomBounds(layer.getHost().getSelectedId());
		if(bounds == null) return;
		// The mapping is linear: bounds from 50 to 52 on a width of 80 put longitude 51 at x = 40.
		// The y value grows with latitude, so minY sits at the top edge.
		double x = (layer.getHost().getLongitude() - bounds.getMinX()) * width / (bounds.getMaxX() - bounds.getMinX());
		double y = (layer.getHost().getLatitude() - bounds.getMinY()) * height / (bounds.getMaxY() - bounds.getMinY());
		int markerWidth = getWidth() >> 3;
		int markerHeight = markerWidth;
		g.setStrokeStyle(Graphics.SOLID);
		g.setColor(0xFF000000);
		g.drawRect(1, 1, width - 2, height - 2);
		g.drawRect((int)x - (markerWidth >>1) + 1, (int)y - (markerHeight >> 1) + 1, markerWidth - 2, markerHeight - 2);
		g.setColor(0xFFFFFFFF);
		g.drawRect(0, 0, width - 1, height - 1);
		g.drawRect((int)x - (markerWidth >>1), (int)y - (markerHeight >> 1), markerWidth - 1, markerHeight - 1);
		g.setColor(savedColor);
		g.setStrokeStyle(style);
	}
}
