package unnamed;

/**
 * Listener that applies a selected menu entry to its {@link ComboBox}.
 *
 */
class SelectionHandler implements Listenable {
	
	private final ComboBox comboBox;
	
	/**
	 * Hides the popup and shows and selects the chosen entry.
	 *
	 * @param event The event pair whose right element is the chosen
	 * {@link MenuEntry}.
	 */
	public void onEvent(ObjectPair event) {
		// The popup is hidden and cleared before the label and selected index are updated.
		ComboBox.getPopup(comboBox).setVisible(false);
		ComboBox.setOpenPopup(comboBox, null);
		ComboBox.getLabel(comboBox).clear();
		MenuEntry entry = (MenuEntry) event.getRight();
		ComboBox.getLabel(comboBox).setText(entry.getName(), false);
		// The index comes from the value list; a value not in it gives -1.
		ComboBox.setSelectedIndex(comboBox, ComboBox.getValues(comboBox).indexOf(entry.getValue()));
		comboBox.selectValue(entry.getValue());
	}
	
	SelectionHandler(ComboBox box) {
		comboBox = box;
	}	
}
