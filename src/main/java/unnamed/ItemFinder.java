/*
 * Maps an event's left component to the ListView entry that holds it, sets that entry as the
 * event's right value and fires the event again from the list. Events with no match are dropped.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Find the model menu item instance based on the component. 
 */
class ItemFinder implements Listenable
{
	private final ListView listView;

	ItemFinder(ListView listView)
	{
		this.listView = listView;
	}

	public void onEvent(ObjectPair event)
	{
		Enumeration e = ListView.getItems(listView).elements();

		while (e.hasMoreElements())
		{
			MenuEntry entry = (MenuEntry) e.nextElement();

			if (entry.component.equals(event.getLeft()))
			{
				event.setRight(entry);
				listView.fireEvent(event);
				return;
			}
		}
	}
}
