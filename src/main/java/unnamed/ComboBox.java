/*
 * Shows the selected LabeledValue's label in a disabled, unfocusable TextInput, with a square
 * arrow Button on its right. Opening builds a GridPanel whose ListView gets one MenuEntry per
 * value, in insertion order, with the LabeledValue as its payload. The static accessors let helper
 * listeners read and set the popup, label, values and selected index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A drop-down choice of LabeledValues: the chosen label beside an arrow button that opens the
 * list. Choosing fires an event whose right is the chosen LabeledValue.
 */
public class ComboBox extends Component {
	private Vector values = new Vector();
	/**
	 * Stays -1 until the first item is added; getSelectedItem returns null for it.
	 */
	private int selectedIndex = -1;
	private TextInput label;
	private Button arrow;
	private GridPanel popup;

	public ComboBox() {
		label = new TextInput();
		label.setFocusable(false);
		label.setEnabled(false);
		arrow = new Button("v");
		arrow.addListener(new StopListener(this));
		addChild(label);
		addChild(arrow);
	}

	/**
	 * The first item becomes the selected one.
	 */
	public void addItem(LabeledValue item) {
		values.addElement(item);
		if (values.size() == 1) {
			setSelectedIndex(0);
		}
	}

	public int getItemCount() {
		return values.size();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// The index must name an existing value, or elementAt throws.
		label.setText(((LabeledValue) values.elementAt(index)).label, false);
	}

	public Object getSelectedItem() {
		return selectedIndex < 0 || selectedIndex >= values.size() ? null : values.elementAt(selectedIndex);
	}

	public void selectValue(Object value) {
		fireEvent(new ObjectPair(this, value));
	}

	private void openPopup() {
		// Each opening builds a new popup and stores it, replacing any earlier reference.
		popup = new GridPanel(this);
		ListView grid = GridPanel.getGrid(popup);
		for (int i = 0; i < values.size(); i++) {
			LabeledValue item = (LabeledValue) values.elementAt(i);
			grid.addItem(new MenuEntry(-1, item.label, item));
		}
		grid.addListener(new SelectionHandler(this));
		popup.show(this);
	}

	public Dimension getPreferredSize() {
		Dimension size = label.getPreferredSize();
		// The width adds the label height for the square arrow: a 60x16 label gives 76x16.
		return new Dimension(size.getWidth() + size.getHeight(), size.getHeight());
	}

	public void onMessage(int message, Object data) {
		if (message == 8) {
			Rectangle area = getBounds();
			int side = area.getHeight();
			// The arrow is a square as tall as the client area on the right edge, and the label
			// gets the remaining width.
			label.setBounds(area.getX(), area.getY(), area.getWidth() - side, side);
			arrow.setBounds(area.getX() + area.getWidth() - side, area.getY(), side, side);
		}
	}

	/**
	 * FIRE released on the box opens the list.
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		if (type == 2 && gameAction == Canvas.FIRE && isFocused()) {
			openPopup();
		}
	}

	static GridPanel getPopup(ComboBox box) {
		return box.popup;
	}

	static void setOpenPopup(ComboBox box, GridPanel popup) {
		box.popup = popup;
	}

	static TextInput getLabel(ComboBox box) {
		return box.label;
	}

	static Vector getValues(ComboBox box) {
		return box.values;
	}

	static void setSelectedIndex(ComboBox box, int index) {
		box.selectedIndex = index;
	}

	static void openPopupOf(ComboBox box) {
		box.openPopup();
	}
}
