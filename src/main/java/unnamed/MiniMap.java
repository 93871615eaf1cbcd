package unnamed;

import javax.microedition.lcdui.Graphics;

class MiniMap extends Component {
	private final ScrollableScreen controller;

	public MiniMap(ScrollableScreen controller) {
		this.controller = controller;
		setFocusable(false);
	}

	/**
	 * Draws the viewport outline and a marker square whose side is width/8, centred on the current
	 * position scaled into the selected tile's bounds. Each shape is drawn in black offset by 1 px
	 * inside a white one, so it shows on any background. The colour and stroke are restored at the
	 * end.
	 */
	protected void paint(Graphics g) {
		if(controller.getHost() == null) return;
		int width = getWidth();
		int height = getHeight();
		int savedColor = g.getColor();
		int style = g.getStrokeStyle();
		Bounds bounds = controller.getHost().getSource().getZoomBounds(controller.getHost().getSelectedId());
		// A null result means the selected zoom is unknown, so nothing is drawn.
		if(bounds == null) return;
		double x = (controller.getHost().getLongitude() - bounds.getMinX()) * width / (bounds.getMaxX() - bounds.getMinX());
		double y = (controller.getHost().getLatitude() - bounds.getMinY()) * height / (bounds.getMaxY() - bounds.getMinY());
		int radixX = getWidth() >> 3;
		int radixY = radixX;
		g.setStrokeStyle(Graphics.SOLID);
		g.setColor(0xFF000000);
		g.drawRect(1, 1, width - 2, height - 2);
		g.drawRect((int)x - (radixX >>1) + 1, (int)y - (radixY >> 1) + 1, radixX - 2, radixY - 2);
		g.setColor(0xFFFFFFFF);
		g.drawRect(0, 0, width - 1, height - 1);
		g.drawRect((int)x - (radixX >>1), (int)y - (radixY >> 1), radixX - 1, radixY - 1);
		g.setColor(savedColor);
		g.setStrokeStyle(style);
	}
}
