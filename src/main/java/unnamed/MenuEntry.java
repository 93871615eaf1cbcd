package unnamed;

public class MenuEntry {
	protected LabelItem label;
	protected ListView handler;

	public MenuEntry() {
        this.label = new LabelItem();
    }

	/**
	 * The value is what event handlers read to tell entries apart.
	 */
	public MenuEntry(int iconIndex, String text, Object value) {
        this.label = new LabelItem();
        this.label.setIconIndex(iconIndex);
        this.label.setText(text);
        this.label.setValue(value);
    }

	public Object getValue() {
        return this.label.getValue();
    }

	public String getName() {
        return label.getText();
    }

	public boolean isEmpty() {
        return label.isEmpty();
    }
	
	/**
	 * force is not used; the label is always reset.
	 */
	public void reset(boolean force) {
        label.reset();
    }
}
