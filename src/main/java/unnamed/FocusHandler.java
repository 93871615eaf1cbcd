/*
 * Keeps the panel's selection in step with focus. Both a focus event and a gained "Focused"
 * property move the selection by the gap between the focused row's index and the reader's
 * position.
 */
package unnamed;

// -- focus and modification handlers.
class FocusHandler
		implements
			FocusListener,
			Listenable {

	private final ChoicePanel panel;

	private FocusHandler(ChoicePanel panel) {
		this.panel = panel;
	}

	public void onEvent(ObjectPair event) {
		// Called upon focus event of a cell
		Component source = ChoicePanel.getRows(panel).getFocused();
		int newSelectIndex = ChoicePanel.getRows(panel).indexOfChild(source);

		// Example: with row 5 focused and the reader at 3, the selection moves by +2. The value is
		// read only after that move.
		panel.moveSelection(newSelectIndex - ChoicePanel.getReader(panel).getPosition());
		panel.setSelectedValue(ChoicePanel.getReader(panel).getValue());
	}

	public void onPropertyChanged(Object source, String propertyName) {
		if (!"Focused".equals(propertyName)) {
			return;
		}

		LabelItem cell = (LabelItem) source;
		if (cell.isFocused()) { // focusGained
			panel.moveSelection(ChoicePanel.getRows(panel).indexOfChild(cell)
					- ChoicePanel.getReader(panel).getPosition());
		}
	}

	FocusHandler(ChoicePanel panel, TextCallback access) {
		this(panel);
	}
}
