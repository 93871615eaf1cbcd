/*
 * On any event, opens the popup of the ComboBox it was built with.
 */
package unnamed;

class StopListener implements Listenable {
	private final ComboBox outer;
	StopListener(ComboBox outer) {
		this.outer = outer;
	}
	
	public void onEvent(ObjectPair pair) {
		ComboBox.openPopupOf(outer);
	}
}
