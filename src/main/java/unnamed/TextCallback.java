/*
 * When the panel's "Text" property changes and both its input text and reader exist, seeks the
 * reader to that text, then refreshes the panel with false.
 */
package unnamed;

class TextCallback implements FocusListener {
	private final ChoicePanel panel;
	
	TextCallback(ChoicePanel p) {
		panel = p;
	}
	
	public void onPropertyChanged(Object sender, String name) {
		// Update model and view text in accordance
		if ("Text".equals(name)) {
			if (ChoicePanel.getInput(panel).getText() != null && ChoicePanel.getReader(panel) != null) {
				ChoicePanel.getReader(panel).seek(ChoicePanel.getInput(panel).getText());
				ChoicePanel.refresh(panel, false);
			}
		}
	}
}
