package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Builds a buffer from a drawable that may be painted by a Client.
 */
public class StageView extends Component {
	/** The stage drawable. */
	private Drawable stage;
	/** The currently rendered stage. */
	private Image buffer;
	
	/**
	 * Creates a new StageView for the given stage.
	 * @param s Stage drawable.
	 */
	public StageView(Drawable s) {
		stage = s;
	}
	
	public void applyStyle(SettingsRegistry r) {
		// Replaces the constructor's stage with the registry's "STAGE" model, which may be null.
		stage = r.getModel("STAGE");
		
		super.applyStyle(r);
	}
	
	/**
	 * Paints the stage buffer to the graphics context. 
	 */
	protected void paint(Graphics g) {
		// Before the first layout, or while the size is zero, nothing is drawn.
		if (null != buffer) {
			Rectangle cb = getBounds();
			g.drawImage(buffer, cb.getX(), cb.getY(), 0);
		}
	}
	
	public void onMessage(int message, Object info) {
		switch (message) {
		// Message 8 is a layout. Every child gets the stage bounds and the buffer is rebuilt.
		case 8:
			Rectangle sb = getStageBounds();
			for (int i = 0; i < getChildCount(); ++i) {
				getChild(i).setBounds(sb.getX(), sb.getY(), sb.getWidth(), sb.getHeight());
			}
			
			// New stage layout, update the buffer
			renderBuffer();
			break;
		}
	}
	
	public void renderBuffer() {
		// Image.createImage rejects sizes below 1, so a view with no client area clears the buffer
		// instead.
		Rectangle cb = getBounds();
		if (cb.getWidth() >= 1 && cb.getHeight() >= 1) {
			// Create the buffer
			// The buffer is sized to the client bounds, but the background fill uses the full
			// component size.
			buffer = Image.createImage(cb.getWidth(), cb.getHeight());
			Graphics g = buffer.getGraphics();
			
			// Paint the background
			if ((getBackgroundColor() & 0xFF000000) != 0) {
				g.setColor(getBackgroundColor());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			
			// Paint the stage
			if (null != stage) {
				// The buffer already starts at the client origin.
				stage.draw(g, 0, 0, cb.getWidth(), cb.getHeight());
			}
		} else {
			// No size
			buffer = null;
		}
	}
	
	/**
	 * Gets the stage bounds within the client bounds, mirrored for
	 * right-to-left layout.
	 * @return The stage bounds, relative to the client.
	 */
	public Rectangle getStageBounds() {
		Rectangle sb;
		
		// Preferred size
		if (null == stage) {
			// Use entire size
			sb = new Rectangle(0, 0, getWidth(), getHeight());
		} else {
			// Use drawable bounds
			sb = stage.layoutIn(getBounds());
		}
		
		// Align with RTL as well
		if (isRightToLeft()) {
			// Mirrors horizontally. For example, width 100 with sb.x=10 and width 30 gives x=60.
			sb = new Rectangle(
					getWidth() - sb.getWidth() - sb.getX(), sb.getY(),
					sb.getWidth(), sb.getHeight());
		}
		
		return sb;
	}
}
