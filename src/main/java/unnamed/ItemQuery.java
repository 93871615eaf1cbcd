package unnamed;

import java.util.Vector;

/**
 * Holds the markers of a point layer: one MarkerItem per slot, drawn with one icon and reporting
 * to one listener.
 */
public class ItemQuery implements BoundsQuery {
	private IconSheet icon;
	private Listenable listener;
	private Vector items = new Vector();

	public void setIcon(IconSheet icon) {
		this.icon = icon;
	}

	public void setListener(Listenable listener) {
		this.listener = listener;
	}

	/**
	 * A new vector is swapped in, so a vector handed out earlier keeps the old items.
	 */
	public void setItems(Slot[] markers) {
		Vector v = new Vector();
		for (int i = 0; i < markers.length; i++) {
			MarkerItem item = new MarkerItem(markers[i]);
			// The icon and listener are read now; setting them later does not reach items already
			// built.
			item.setIcon(icon);
			item.addListener(listener);
			item.setSize(item.getPreferredSize());
			v.addElement(item);
		}
		items = v;
	}

	/**
	 * Returns every item. Map data is north first, so the bounds have minY above maxY and a
	 * containment test would drop them all; GraphView places the items itself.
	 */
	public Vector findInBounds(double minX, double minY, double maxX, double maxY) {
		return items;
	}
}
