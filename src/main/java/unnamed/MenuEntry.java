/*
 * Wraps a LabelItem that carries an icon index, a text and a value object. Name, value and focus
 * calls are forwarded to that label.
 */
package unnamed;

public class MenuEntry {
	protected LabelItem component;
	protected ListView list;

	public MenuEntry() {
        this.component = new LabelItem();
    }

	/**
	 * getValue later returns this value object, not the display text.
	 */
	public MenuEntry(int iconIndex, String text, Object value) {
        this.component = new LabelItem();
        this.component.setIconIndex(iconIndex);
        this.component.setText(text);
        this.component.setValue(value);
    }

	public Object getValue() {
        return this.component.getValue();
    }

	public String getName() {
        return component.getText();
    }

	public boolean isFocused() {
        return component.isFocused();
    }
	
	/**
	 * force is not used; the label always takes the focus.
	 */
	public void requestFocus(boolean force) {
        component.requestFocus();
    }
}
