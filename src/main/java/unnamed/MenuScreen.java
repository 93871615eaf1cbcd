package unnamed;

/**
 * The zoom slider layer of a map board: a ZoomSliderItem at the left edge, vertically centred,
 * that selects the board's levels.
 */
public class MenuScreen extends ChildItem {
	private final Board board;
	private final ZoomSliderItem slider;

	public MenuScreen(Board board) {
		this.board = board;
		slider = new ZoomSliderItem(this);
		addChild(slider);
	}

	Board getBoard() {
		return board;
	}

	static void selectPreviousOf(MenuScreen m) {
		m.board.selectPrevious();
	}

	static void selectNextOf(MenuScreen m) {
		m.board.selectNext();
	}

	public void onMessage(int e, Object params) {
		// On message 8 the slider gets its preferred size at the left edge.
		if (e == 8) {
			Rectangle bounds = getBounds();
			Dimension d = slider.getPreferredSize();
			// E.g. height 200 and slider 80 place the slider at y + 60.
			slider.setBounds(bounds.getX(), bounds.getY() + (bounds.getHeight() - d.getHeight()) / 2,
					d.getWidth(), d.getHeight());
		}
	}

	/**
	 * The slider shows the selected level, so it is repainted on every view change.
	 */
	public void setView(double x, double y, int zoom) {
		slider.repaint();
	}
}
