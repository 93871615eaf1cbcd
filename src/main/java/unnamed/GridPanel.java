/*
 * A popup panel holding one ListView, sized to the combo box's width with a height of 100. It
 * refits the list to its own bounds on message 8, after the superclass has handled the message,
 * and getGrid exposes the list.
 */
package unnamed;

/**
 * The popup panel that shows grid items.
 *
 */
class GridPanel extends PopupBase {
	
	private ListView grid;
	private final ComboBox comboBox;
	
	public GridPanel(ComboBox selector) {
		comboBox = selector;
		setFocusable(true);
		grid = new ListView();
		grid.setStyle(16);
		addChild(grid);
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(comboBox.getWidth(), 100);
	}
	
	public void onMessage(int message, Object data) {
		super.onMessage(message, data);
		
		// message 8: fit the grid to the panel's bounds
		if (message == 8) {
			Rectangle frame = getBounds();
			int x = frame.getX();
			int y = frame.getY();
			int width = frame.getWidth();
			int height = frame.getHeight();
			
			grid.setBounds(x, y, width, height);
		}
	}
	
	static ListView getGrid(GridPanel panel) {
		return panel.grid;
	}
	
}
