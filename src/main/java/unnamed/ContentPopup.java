package unnamed;

/**
 * A popup sized to the width of a canvas.
 */
public abstract class ContentPopup extends PopupBase {
	/**
	 * The canvas the popup is sized to.
	 */
	private GameCanvas canvas;
	
	/**
	 * The canvas is required because preferred sizing reads its width.
	 */
	public ContentPopup(GameCanvas c) {
		if (null == c) {
			throw new IllegalArgumentException("null");
		}
		canvas = c;
		setModal(false);
	}
	
	/**
	 * Sets the border after the base's applyStyle, so its "POPUP" border is always replaced with
	 * zero padding.
	 */
	public void applyStyle(SettingsRegistry r) {
		super.applyStyle(r);
		
		setBorder(Padding.ZERO);
	}
	
	public GameCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Gets the title.
	 * @return The title.
	 */
	public abstract String getTitle();
	
	/**
	 * Returns the canvas width and the preferred height for that width.
	 */
	public Dimension getPreferredSize() {
		// The width follows the canvas, and the height is the preferred height for that width.
		return new Dimension(
				canvas.getWidth(),
				getPreferredHeight(canvas.getWidth()));
	}
}
