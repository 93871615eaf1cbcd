package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Contains a list of event listeners. 
 */
public class ObserverList {
	/** The list of listeners. */
	private Vector items = new Vector();

	/**
	 * Adds the given listener to the list of listeners.
	 * @param l The listener to add.
	 */
	public void addListener(CheckBox l) {
		// Duplicates are allowed. removeElement then drops only the first match.
		items.addElement(l);
	}

	/**
	 * Removes the given listener from the list of listeners.
	 * @param l The listener to remove.
	 */
	public void removeListener(CheckBox l) {
		items.removeElement(l);
	}

	/**
	 * Gets the list of listeners.
	 * @return The list of listeners.
	 */
	public Enumeration getListeners() {
		// Returns a live enumeration of the Vector, so changing the list while iterating can
		// affect it.
		return items.elements();
	}
}
