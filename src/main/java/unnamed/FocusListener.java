package unnamed;

/**
 * Listens to property changes of an object.
 */
public interface FocusListener extends Focusable {
	/**
	 * @param o owner of the changed property
	 * @param propertyName changed property name
	 */
	void onPropertyChanged(Object o, String propertyName);
}
