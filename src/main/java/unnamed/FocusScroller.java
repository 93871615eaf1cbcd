package unnamed;

/**
 * Scrolls a {@link ListView} so that a newly focused item becomes visible.
 *
 */
class FocusScroller implements FocusListener {
	
	private final ListView listView;
	
	/**
	 * @param list The {@link ListView} component.
	 */
	FocusScroller(ListView list) {
		listView = list;
	}
	
	/**
	 * Called when property of a component changes.
	 *
	 * @param target The component whose property has been changed.
	 * @param propertyName The name of the changed property.
	 */
	public void onPropertyChanged(Object target, String propertyName) {
		if ("Focused".equals(propertyName)) {
			Component comp = (Component) target;
			if (comp.isFocused()) {
				// A component above the view is scrolled down by its offset; one below the bottom
				// is scrolled up by the overflow.
				if (comp.getY() < 0) {
					ListView.scrollBy(listView, -comp.getY());
				} else if (comp.getY()+comp.getHeight() > listView.getHeight()) {
					ListView.scrollBy(listView, listView.getHeight() - (comp.getY() + comp.getHeight()));
				}
			}
		}
	}
	
}
