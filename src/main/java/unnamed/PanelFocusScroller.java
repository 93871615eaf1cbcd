package unnamed;

/**
 * Component which assures that the focused item is at view.
 */
class PanelFocusScroller implements FocusListener 
{
	private final ScrollPanel scrollPane;

	PanelFocusScroller(ScrollPanel scrollPane)
	{
		this.scrollPane = scrollPane;
	}

	public void onPropertyChanged(Object object, String property)
	{
		// Scrolls just far enough to bring the focused component into view. Example: panel height
		// 100, component at y 90 with height 30 scrolls by 100 - 120 = -20.
		if ("Focused".equals(property))
		{
			Component focusedComponent = (Component) object;
			// Non-focusable components never move the scroll position.
			if (!focusedComponent.isFocusable())
				return; // ignore
			
			// getY is taken relative to the scroll panel, so a negative value means the
			// component sits above the visible area.
			if (focusedComponent.getY() < 0)
			{
				// focus is above the top, scroll up so that it comes back at the top edge
				ScrollPanel.scrollBy(scrollPane, -focusedComponent.getY());
			
			} else if (focusedComponent.getY() + focusedComponent.getHeight() > scrollPane.getHeight())
			{
				// focus is under the bottom, scroll down so that it comes back at the bottom edge
				ScrollPanel.scrollBy(scrollPane, scrollPane.getHeight() - (focusedComponent.getY() + focusedComponent.getHeight()));
			}
		}
	}
}
