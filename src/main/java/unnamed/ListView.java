/*
 * Lays out MenuEntry components either as one vertical column or as a grid, with a scroll bar
 * along the right edge. Layout runs on message 8 and places each entry's component from the
 * current bounds. Scrolling moves every entry component by the same offset and then resyncs the
 * scroll bar. Each added entry gets the shared FocusScroller and ItemFinder listeners, so focus
 * changes and entry events come back through this list. A press on a child is captured, so the
 * child gets the later pointer events while drags scroll the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrollable list of menu entries.
 */
public class ListView extends Component
{
	/**
	 * Bit flags: with 0x10 set, entries stack in one column, otherwise they form a grid. With 0x20
	 * set, the left and right keys move focus.
	 */
	private int style;

	private boolean dirty = false;

	/**
	 * MenuEntry objects in display order; their components are also children of the list.
	 */
	private Vector items = new Vector();
	private ScrollBar scrollBar;

	/**
	 * The child a press landed on, which gets the later pointer events
	 */
	private Component dragTarget = null;
	/**
	 * Y at which the list last scrolled during a drag. The list moves only after the pointer has
	 * travelled more than 3 pixels from it.
	 */
	private int dragStartY;

	/**
	 * Grid column count, set by grid layout and used by the up and down keys to jump a whole row.
	 * It stays 0 until a grid layout has run.
	 */
	private int columns;

	private IconSheet icons;

	private FocusScroller focusScroller = new FocusScroller(this);

	/**
	 * Resolves the entry of an event's component
	 */
	private ItemFinder itemFinder = new ItemFinder(this);
	private Drawable itemPadding = new Padding(4,4,4,4);
	private Drawable selectedItemPadding = new Padding(4,4,4,4);

	public ListView()
	{
		// Style 42 is 0x20|0x08|0x02. Bit 0x10 is clear, so the default list is a grid, and the
		// left and right keys move focus.
		this(null, 42);
	}

	public ListView(IconSheet icons, int style)
	{
		// Menu can be disabled & enabled
		this.setEnabled(true);

		// The scroll bar is the first child, added before any entry component.
		this.scrollBar = new ScrollBar(1);
		addChild(scrollBar);

		this.icons = icons;
		this.style = style;
	}

	public void applyStyle(SettingsRegistry s)
	{
		// A missing model falls back to zero padding rather than keeping the previous padding.
		itemPadding = s.getModel("LIST");

		if(itemPadding == null)
			itemPadding = Padding.ZERO;

		selectedItemPadding = s.getModel("LIST-SELECTED");

		if(selectedItemPadding == null)
			selectedItemPadding = Padding.ZERO;

		super.applyStyle(s);
	}

	/**
	 * Reinitializes the style.
	 *
	 * @param style the new style
	 */
	public void setStyle(int style)
	{
		// An unchanged style does nothing. Otherwise every entry goes through initItem again, and
		// focus is requested again on the selected entry.
		if(this.style != style)
		{
			this.style = style;

			Enumeration e = items.elements();
			while(e.hasMoreElements())
			{
				MenuEntry entry = (MenuEntry)e.nextElement();
				initItem(entry);
			}

			invalidate();

			if(getSelectedIndex() > -1)
				getSelectedItem().requestFocus(true);
		}
	}

	public void onMessage(int message, Object data)
	{
		// Message 8 recomputes the layout from the current bounds; other messages are ignored.
		if(message == 8)
		{
			Rectangle rec = getBounds();

			int x = rec.getX();
			int y = rec.getY();
			int width = rec.getWidth();
			int height = rec.getHeight();

			// the layout can have negative heights for some time (it can have height=0)
			if(width <= 0 || height <= 0)
				return;

			// calculate width & position
			final int scrollWidth = scrollBar.getPreferredSize().getWidth();

			// The scroll bar always gets its preferred width at the right edge and the full
			// height, even when it is hidden.
			scrollBar.setBounds(x + width - scrollWidth, y, scrollWidth, height);

			int itemWidth;

			// In column mode each entry spans the width left of the scroll bar. In grid mode the
			// full width is split into equal columns, so the scroll bar overlaps the last column.
			if((style & 0x10) > 0)
				itemWidth = width - scrollWidth;
			else
			{
				// Column count is (width+4)/cellWidth, at least 1, where cellWidth is 16 plus the
				// icon width, or 75 with no icons; for example width 236 with no icons
				// gives 240/75 = 3 columns.
				columns = Math.max(1,(width+4) / (getIcons()==null?75:(16 + getIcons().getWidth())));
				itemWidth = width / columns;
			}

			Enumeration e = itemEnumeration();

			if(e != null)
			{
				if((style & 0x10) > 0)
				{
					int ypos = y;
					while(e.hasMoreElements())
					{
						LabelItem entry = (LabelItem)e.nextElement();
						// Entries stack downward from the list's top edge, each with its preferred
						// height for the full width minus 8.
						entry.setBounds(x, ypos, itemWidth, entry.getPreferredHeight(width - 8));
						ypos += entry.getHeight();
					}
				}
				else
				{
					int i = 0;
					int ypos = y;
					int rowHeight = 0;
					while(e.hasMoreElements())
					{
						LabelItem entry = (LabelItem)e.nextElement();
						int itemHeight = entry.getPreferredHeight(itemWidth);
						// A row starts below the tallest item of the row above.
						entry.setBounds(x + (i % columns)*itemWidth, ypos, itemWidth, itemHeight);
						rowHeight = Math.max(rowHeight, itemHeight);
						i++;
						// With 3 columns and item heights 20, 30, 25 and 40, the first row is 30
						// high, so the fourth item starts at y+30.
						if(i % columns == 0)
						{
							ypos += rowHeight;
							rowHeight = 0;
						}
					}
				}
			}

			// The scroll bar is updated after positions are set, because it measures the content
			// from the first and last entry components.
			updateScrollBar();

			this.invalidate();
		}
	}

	public void updateScrollBar()
	{

		if( getItemCount() == 0)
		{
			this.scrollBar.setVisible(false);
			return;
		}

		MenuEntry firstItem = getItem(0);
		MenuEntry lastItem = getItem(items.size()-1);

		// Content height runs from the top of the first entry to the bottom of the last. For
		// example, a first entry at y=-40 and a last entry at y=200 with height 30 give 270.
		int contentHeight = -firstItem.component.getY() + (lastItem.component.getY() + lastItem.component.getHeight());

		if( contentHeight > this.getHeight())
		{
			this.scrollBar.setVisible(true);
			// The scroll value is the negated frame Y of the first entry, that is, how far the
			// content has moved up; the view height is the visible span.
			this.scrollBar.setValues(-getItem(0).component.getFrame().getY(), getHeight(),contentHeight);
		}
		else
			this.scrollBar.setVisible(false);
	}

	public IconSheet getIcons()
	{
		return icons;
	}

	public void handleKey(int type, int keyCode, int gameAction, boolean raw)
	{
		if (!isEnabled())
			return;

		// Only key types 1 and 3 move focus; other types are ignored.
		switch(type)
		{
		case 1:
		case 3:
			// Each direction accepts both a negative raw code and the matching Canvas game action.
			switch(gameAction)
			{
			// right
			case -4:
			case Canvas.RIGHT:
				if((style & 0x20) > 0)
				{
					// In right-to-left layout the horizontal keys swap, so right moves focus
					// backward.
					if(isRightToLeft())
						this.focusPrevious();
					else
						this.focusNext();
				}
				break;

			// left
			case -3:
			case Canvas.LEFT:
				if((style & 0x20) > 0)
				{
					if(isRightToLeft())
						this.focusNext();
					else
						this.focusPrevious();
				}
				break;

			// down
			case -2:
			case Canvas.DOWN:
				if((style & 0x10) > 0)
				{
					this.focusNext();
					break;
				}
				// In grid mode, down adds the column count to the index and clamps it to the last
				// entry. With nothing focused the index is -1, so with 3 columns down focuses
				// entry 2, while up clamps to entry 0.
				if(getItemCount() > 0)
					getItem(Math.min(getSelectedIndex()+columns,getItemCount()-1)).requestFocus(true);
				break;

			// up
			case -1:
			case Canvas.UP:
				if((style & 0x10) > 0)
				{
					this.focusPrevious();
					break;
				}
				if(getItemCount() > 0)
					getItem(Math.max(getSelectedIndex()-columns, 0)).requestFocus(true);
				break;
			}
		}
	}

	/**
	 * dy is clamped so the first entry never moves below the top and the last never rises above
	 * the bottom. For example, a first frame at y=-10 with dy=25 becomes dy=10. At least one entry
	 * is needed, since getItem(0) is read unconditionally.
	 */
	private void scrollItemsBy(int dy)
	{
		// overflow
		if(this.getItem(0).component.getFrame().getY() + dy > 0)
			dy = -this.getItem(0).component.getFrame().getY();

		// underflow
		Rectangle lastItem = this.getItem(this.getItemCount()-1).component.getFrame();

		if(lastItem.getY() + lastItem.getHeight() + dy < this.getHeight())
			dy = -lastItem.getY() - lastItem.getHeight() + this.getHeight();

		// When clamping leaves no movement, nothing moves and the scroll bar is left as it is.
		if( dy == 0 )
			return;

		Enumeration e = items.elements();

		while(e.hasMoreElements())
		{
			MenuEntry item = (MenuEntry)e.nextElement();
			item.component.setBounds(item.component.getFrame().getX(), item.component.getFrame().getY() + dy, item.component.getFrame().getWidth(), item.component.getFrame().getHeight() );
		}

		this.updateScrollBar();
	}

	public void handlePointer(int type, int x, int y, int clickCount)
	{
		switch(type)
		{
        case 4:
        	this.requestFocus();
        	break;

        case 7:
    		// A drag scrolls only after more than 3 pixels of travel, and only while the scroll
    		// bar is visible. The start point then resets, so each step scrolls by the distance
    		// since the last scroll.
    		if( Math.abs(this.dragStartY - y) > 3 && scrollBar.isVisible() )
			{
				scrollItemsBy( y - this.dragStartY );
				this.dragStartY = y;
			}
    		break;
		}
	}

    public void dispatchPointer(int  type, int x, int y, long time,  Placement p )
    {
    	// On a press (type 4), a press on a child stores it as dragTarget with the start y, and
    	// the placement is retargeted to the list. A press on the list itself clears the capture.
    	super.dispatchPointer(type, x, y, time, p);
    	if( 4 == type)
    	{
    		if(equals(p.target))
    			dragTarget = null;
    		else
    		{
    			dragTarget = p.target;
    			dragStartY = p.y;

    			// retarget the event to the list itself
    			p.place(this, p.x, p.y);
    		}
    	}
    	else
    	{
    		// Later pointer events of other types go on to the captured child as well, so it still
    		// sees the gesture that began on it.
    		if( this.dragTarget != null )
    		{
    			dragTarget.dispatchPointer(type, x, y, time, p);
    		}
    	}
    }

	/**
	 * Adds an entry and registers listeners on its component.
	 * @param entry
	 */
	public void addItem(MenuEntry entry)
	{
		items.addElement(entry);

		addChild(entry.component);

		initItem(entry);
		invalidate();
	}

	/**
	 * Called again from setStyle for every entry; addListener keeps each listener once.
	 */
	private void initItem(MenuEntry item)
	{
		// Links the entry back to this list, and gives its component left alignment, the list's
		// icon sheet and the two shared listeners.
		item.list = this;

		item.component.setAlign(Graphics.LEFT);

		item.component.setIcons(icons);
		item.component.addListener(focusScroller);
		item.component.addListener(itemFinder);
	}

	public boolean removeItem(MenuEntry item)
	{
		items.removeElement(item);
		// The entry and its component are removed separately. The result reports only whether the
		// component was a child.
		boolean success = super.removeChild(item.component);
		invalidate();
		return success;
	}

	public boolean removeChild(Component item)
	{
		// A component that belongs to an entry is removed together with its entry, so items and
		// children stay in step. Any other child, such as the scroll bar, goes through plain
		// removal.
		if(item==null)
			throw new IllegalArgumentException("null");

		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			MenuEntry entry = (MenuEntry)e.nextElement();
			if(entry.component.equals(item))
				return removeItem(entry);
		}

		return super.removeChild(item);
	}

	public MenuEntry getItem(int index)
	{
		return (MenuEntry)items.elementAt(index);
	}

	public int indexOfItem(MenuEntry field)
	{
		return items.indexOf(field);
	}

	public int getItemCount()
	{
		return items.size();
	}

	public MenuEntry getSelectedItem()
	{
		// Selection is not stored: the selected entry is the first focused one found by a linear
		// scan.
		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			MenuEntry item = (MenuEntry)e.nextElement();

			if(item.isFocused())
				return item;
		}
		return null;
	}

	/**
	 * Returns the selected item's index or -1 when none is selected.
	 */
	public int getSelectedIndex()
	{
		MenuEntry item = getSelectedItem();
		return item == null ? -1 : indexOfItem(item);
	}

	public void selectItem(int index)
	{
		getItem(index).requestFocus(true);
	}

	/**
	 * The components of the entries, in order.
	 */
	private Enumeration itemEnumeration()
	{
		// A new Vector of components is built, so layout walks components without touching the
		// items vector.
		Vector components = new Vector();
		Enumeration e = items.elements();
		while(e.hasMoreElements())
			components.addElement(((MenuEntry)e.nextElement()).component);
		return components.elements();
	}

	/**
	 * These static hooks let helpers in this package, such as ItemFinder, reach private scrolling
	 * and the items vector. getItems returns the live vector, not a copy.
	 */
	static void scrollBy(ListView listView, int dy)
	{
		listView.scrollItemsBy(dy);
	}

	static Vector getItems(ListView listView)
	{
		return listView.items;
	}

}
