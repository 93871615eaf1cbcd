package unnamed;

/**
 * Represents a popup panel.
 */
public abstract class PopupBase extends Component {
	private boolean modal;
	private Component returnFocus;

	/**
	 * Constructor.
	 */
	public PopupBase() {
		// Starts hidden and modal. showAt makes it visible.
		setVisible(false);
		setModal(true);
	}
	
	public void applyStyle(SettingsRegistry r) {
		Drawable b = r.getModel("POPUP");
		if (null == b) {
			b = Padding.ZERO;
		}
		setBorder(b);
		
		super.applyStyle(r);
	}
	
	/**
	 * Shows this popup panel at the given client location.
	 * @param targetClient The client.
	 */
	public void show(Component targetClient) {
		showAt(targetClient, 0, 0);
	}
	
	/**
	 * Shows this popup panel at the given client location.
	 * @param targetClient The client.
	 * @param dx The delta x.
	 * @param dy The delta y.
	 */
	public void showAt(Component targetClient, int dx, int dy) {
		// Apply styles to the target
		targetClient.applyStyles();

		// Remember where focus returns to
		if (isModal()) {
			// Only modal popups record a target, and focus returns to it when they hide.
			setReturnFocus(targetClient);
		}
		
		// Get the location of the target
		int targetX = dx;
		int targetY = dy;
		Component c = targetClient;
		// Adds up the target's offsets in each parent. Inside an RTL parent the offset is measured
		// from the parent's right edge.
		while (c.getParent() != null) {
			if (c.getParent().isRightToLeft()) {
				targetX += (c.getParent().getWidth() - c.getX()) - c.getWidth();
			} else {
				targetX += c.getX();
			}
			
			targetY += c.getY();
			
			c = c.getParent();
		}
		
		// Top-level client
		Component topClient = c;
		// Removing and then adding moves the popup to the end of the top client's children, so it
		// does not appear twice.
		topClient.removeChild(this);
		topClient.addChild(this);
		
		// Get client area size
		int w = topClient.getWidth();
		int h = topClient.getHeight();
		
		// Get preferred size of panel
		Dimension ps = getPreferredSize();
		int pw = ps.getWidth();
		int ph = ps.getHeight();
		
		// Get the target and popup positions
		int x;
		int y;
		
		// For example, with w=100, pw=40 and targetX=80 the popup does not fit, so x=80-20=60.
		if (targetX + pw > w) {
			// Too wide
			if (pw > w) {
				// Flush horizontally
				pw = w;
				x = 0;
			} else {
				// Right-justify
				x = Math.max(0, targetX - ((targetX + pw) - w));
			}
		} else {
			// Align popup with left of target
			x = targetX;
		}
		
		// Align with RTL as well
		if (topClient.isRightToLeft()) {
			// Mirrors x for RTL. For example, w=100, pw=40 and x=10 gives x=50.
			x = w - pw - x;
		}
		
		// When the popup does not fit below, it is placed above the target's top. The target's
		// height is not taken into account.
		if (targetY + ph > h) {
			// Above
			if (ph > h) {
				// Flush vertically
				ph = h;
				y = 0;
			} else {
				// Top-justify
				y = Math.max(0, targetY - ph);
			}
		} else {
			// Below
			y = targetY;
		}
		
		// Set layout bounds
		setDirection(targetClient.getDirection());
		setBounds(x, y, pw, ph);

		// Show popup
		setVisible(true);
		if (isModal()) {
			requestFocus();
		}
	}
	
	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public Component getReturnFocus() {
		return returnFocus;
	}

	public void setReturnFocus(Component returnFocus) {
		this.returnFocus = returnFocus;
	}

	public void onMessage(int message, Object source) {
		switch (message) {
			case 10:
				// Message 10 is handled only when the popup is hidden. It then detaches from the
				// parent and restores focus.
				if (!isVisible()) {
					// Hidden, detach from the parent and give focus back
					if (getParent() != null) {
						// Focus is cleared before removal so focus does not stay on a detached
						// child.
						clearFocus();

						getParent().removeChild(this);

						if (isModal() && getReturnFocus() != null) {
							getReturnFocus().requestFocus();
						}
					}
				}
				break;
		}
	}
}
