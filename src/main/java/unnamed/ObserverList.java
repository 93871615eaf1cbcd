package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Contains a group of check boxes that exclude each other: checking one unchecks the others. 
 */
public class ObserverList {
	/** The boxes of the group. */
	private Vector items = new Vector();

	/**
	 * Adds the given box to the group.
	 * @param box The box to add.
	 */
	public void add(CheckBox box) {
		// Duplicates are allowed. removeElement then drops only the first match.
		items.addElement(box);
	}

	/**
	 * Removes the given box from the group.
	 * @param box The box to remove.
	 */
	public void remove(CheckBox box) {
		items.removeElement(box);
	}

	/**
	 * Gets the boxes of the group.
	 * @return The boxes of the group.
	 */
	public Enumeration getBoxes() {
		// Returns a live enumeration of the Vector, so changing the list while iterating can
		// affect it.
		return items.elements();
	}
}
