package unnamed;

/**
 * Forwards any event to ComboBox.openPopupOf for the owning combo box.
 */
class OpenPopupListener implements EventListener {
	private final ComboBox outer;
	OpenPopupListener(ComboBox outer) {
		this.outer = outer;
	}
	
	public void onEvent(ObjectPair pair) {
		ComboBox.openPopupOf(outer);
	}
}
