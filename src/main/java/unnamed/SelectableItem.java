package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Selectable is a component which can be triggered, typically used within
 * menu and list.
 */
public class SelectableItem extends Component {

	private double latitude;
	private double longitude;

	private boolean selected;

    protected GraphView view;

	public SelectableItem() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	protected boolean isSelectable() {
		return false;
	}

	/**
	 * Update the selected value
	 *
	 * @param selected
	 */
	protected void setSelected(boolean selected) {
		// Events and repaint happen only on a real change; deselecting repaints but fires nothing.
		if (this.selected != selected) {
			this.selected = selected;

			if (selected) {
				firePropertyChanged("Selected");
			}

			invalidate();
		}
	}

	/**
	 * Returns whether the item is selected.
	 */
	protected boolean isSelected() {
		return this.selected;
	}

	/**
	 * The bounds must contain the anchor point strictly; an anchor exactly on an edge does not
	 * count. The latitude lies between the Y bounds and the longitude between the X bounds, each
	 * in either order: map bounds run north first.
	 */
	public boolean intersects(Bounds bounds) {
		return	(bounds.getMinY() - latitude) * (bounds.getMaxY() - latitude) < 0 &&
			(bounds.getMinX() - longitude) * (bounds.getMaxX() - longitude) < 0;
	}
	
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		// FIRE closes the item on its release, as links and buttons fire
		if (2 == type
				&& gameAction == Canvas.FIRE)
		{
			fireAction();
		}
    }

    /**
     * After event type 4 the item always fires its action, even when there is no view to select
     * it in.
     */
    public void handlePointer(int type, int x, int y, int clickCount)
    {
    	if( 4 == type)
    	{
            if(view != null)
            {
            	view.getHost().setSelection(this);
            	invalidate();
            }
	        fireAction();    		
    	}
    }
}
