package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * The Button is an implementation of a classical command button that can be clicked by the user
 * to signalize a command to the components parent. When the button is clicked it fires the
 * {@link #actionCommand} that is associated with this button.
 * </p>
 * <p>
 * It cares about the state of the button and overrides the icon that is displayed based on the
 * state (like down or hover).
 * </p>
 */
public class Button extends Component
{

	private String text;

	private IconSheet icon;

	private int iconIndex = 0;
	
	/**
	 * -1 means no separate icon for this state, so paint falls back to iconIndex.
	 */
	private int hoverIcon = -1;

	private int downIcon = -1;

	private boolean pressed;

	private String actionCommand;
	
	private Drawable normalBorder;

	private Drawable downBorder;

	public Button()
	{
		// -1 as image index means no icon is painted, and none is counted in the preferred size.
		this(null, null, -1);
	}

	/**
	 * @param text
	 *            the text to display
	 */
	public Button(String text)
	{
		this(text, null, -1);
	}

	/**
	 * @param icon
	 *            the icon manager
	 * @param imageIndex
	 *            the index of the icon
	 */
	public Button(IconSheet icon, int imageIndex)
	{
		this(null, icon, imageIndex);
	}

	/**
	 * @param text
	 *            the text to display
	 * @param icon
	 *            the icon manager
	 * @param imageIndex
	 *            the index of the icon
	 */
	public Button(String text, IconSheet icon, int imageIndex)
	{
		setFocusable(false);
		this.text = text;
		this.icon = icon;
		this.iconIndex = imageIndex;
	}

	/**
	 * The normal border refers to the border of the button.
	 * 
	 * @return the normal border that is used in the button
	 */
	public Drawable getNormalBorder()
	{
		return normalBorder;
	}

	/**
	 * Sets the normal border.
	 * 
	 * @param normalBorder
	 *            the new normal border
	 */
	public void setNormalBorder(Drawable normalBorder)
	{
		// Null is rejected because paint and getPreferredSize use the borders without a null
		// check.
		if (normalBorder == null) throw new IllegalArgumentException("null");
		this.normalBorder = normalBorder;
		firePropertyChanged("NormalBorder");
	}

	/**
	 * Sets the down border.
	 * 
	 * @param downBorder
	 *            the new down border
	 */
	public void setDownBorder(Drawable downBorder)
	{
		if (downBorder == null) throw new IllegalArgumentException("null");
		this.downBorder = downBorder;
		firePropertyChanged("DownBorder");
	}

	/**
	 * Gets the action command that is fired to the parent when this button
	 * is pressed
	 * 
	 * @return the action command
	 */
	public String getActionCommand()
	{
		return actionCommand;
	}

	/**
	 * Sets the action command that is fired to the parent when this button
	 * is pressed
	 * 
	 * @param actionCommand
	 *            the new action command
	 */
	public void setActionCommand(String actionCommand)
	{
		this.actionCommand = actionCommand;
		firePropertyChanged("ActionCommand");
	}

	/**
	 * Returns the text that is currenty displayed on the button.
	 * 
	 * @return the text that is displayed on the button
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the text to display on the button
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text)
	{
		this.text = text;
		firePropertyChanged("Text");
		repaint();
	}

	/**
	 * Sets the icon manager that is used to paint the icon and sets the indices of the different
	 * states (note that the hover index is used if the button has a pointer over it if supported)
	 * 
	 * @param icon
	 *            the icon manager
	 * @param normalIndex
	 *            the index that is used for the normal state (in the icon-manager)
	 */
	public void setIcon(IconSheet icon, int normalIndex)
	{
		setIconStates(icon, normalIndex, -1, -1);
	}

	/**
	 * Sets the icon manager that is used to paint the icon and sets the indices of the different
	 * states (note that the hover index is used if the button has a pointer over it if supported)
	 * 
	 * @param icon
	 *            the icon manager
	 * @param normalIndex
	 *            the index that is used for the normal state (in the icon-manager)
	 * @param hoverIndex
	 *            the (mouse) hover index
	 * @param downIndex
	 *            the index that is used when the button is down
	 */
	public void setIconStates(IconSheet icon, int normalIndex, int hoverIndex, int downIndex)
	{
		this.icon = icon;
		this.iconIndex = normalIndex;
		this.hoverIcon = hoverIndex;
		this.downIcon = downIndex;
		// notify the ui-class to invalidate
		firePropertyChanged( "IconManager");
	}

	/**
	 * Gets the current pressed state of the button
	 * 
	 * @return {@code true} if the button is in a pressed state otherwise
	 *         <code>false</code>
	 */
	public boolean isPressed()
	{
		return pressed;
	}

	/**
	 * Applies the borders of the button from the style registry.
	 * @param registry 
	 *            the style registry
	 */
	public void applyStyle(SettingsRegistry registry)
	{
		// Missing style entries fall back to Padding.ZERO, so both borders are set once styles are
		// applied. They are set before super.applyStyle runs.
		normalBorder = registry.getModel("BUTTON");
		if (normalBorder == null)
			normalBorder = Padding.ZERO;
		
		downBorder = registry.getModel("BUTTON-DOWN");
		if (downBorder == null)
			downBorder = Padding.ZERO;

		super.applyStyle(registry);
	}

	/**
	 * Sets the pressed state of this command button
	 * @param pressed 
	 * 			{@code true} if the button is in a pressed state otherwise <code>false</code>
	 *          
	 */
	public void setPressed(boolean pressed)
	{
		// Only a real change notifies listeners and repaints.
		if (this.pressed != pressed)
		{
			this.pressed = pressed;
			firePropertyChanged( "State");
			repaint();
		}
	}

	public Dimension getPreferredSize()
	{
		// Width sums text, icon, padding and border insets; height is the taller of font and icon
		// plus insets. E.g. text 40, icon 16, padding 2+2 and border 3+3 give width 66.
		int w = text == null ? 0 : 
			getFont().getStringWidth(text);
		if (icon != null && iconIndex > -1)
		{
			w += icon.getWidth();
		}
		w += (getInsets().left + getInsets().right)
				+ (getNormalBorder().getInsets().left + getNormalBorder().getInsets().right);

		int h = 
			getFont().getLineHeight();
		if (icon != null && iconIndex > -1)
		{
			h = Math.max(h, icon.getHeight());
		}
		h += (getInsets().top + getInsets().bottom)
				+ (getNormalBorder().getInsets().top + getNormalBorder().getInsets().bottom);
		return new Dimension(w,h);
	}

	/**
	 * width is ignored; this is always the preferred height.
	 */
	public int getPreferredHeight(int width)
	{
		return getPreferredSize().getHeight();
	}

	public void paint(Graphics graphics)
	{
		Rectangle content = getBounds();
		Drawable border = pressed ? downBorder : normalBorder;
		border.draw(graphics, content.getX(), content.getY(), content.getWidth(), content.getHeight());
		Rectangle availableSpace = border.layoutIn(content);
		// Pressed content is drawn one pixel right and down.
		int plus = pressed ? 1 : 0;
		int shiftX = 0;
		int iconIndex = this.iconIndex;
		// Icon choice: the down icon while pressed, else the hover icon while hovered, else the
		// normal index.
		if (pressed && downIcon > -1)
		{
			iconIndex = downIcon;
		} else if (isFocused()
				&& hoverIcon > -1)
		{
			iconIndex = hoverIcon;
		}
		if (icon != null && iconIndex > -1)
		{
			int textWidth = text == null ? 0 : getFont().getStringWidth(text);
			// The icon is centred in the width minus the text, and the text is centred in the
			// width plus the icon. E.g. width 100, text 40, icon 16: icon spans 22-38, text 38-78.
			icon.paint(graphics, iconIndex, ((getWidth() - textWidth) >> 1) + plus, (getHeight() >> 1) + plus, 
					Graphics.HCENTER | Graphics.VCENTER);
			shiftX = icon.getWidth();
		}
		if (text != null)
		{
			graphics.setColor( getForegroundColor());
			getFont().drawText(graphics, text, ((getWidth() + shiftX) >> 1) + plus,
					(getHeight() >> 1) + plus, isRightToLeft(), Graphics.HCENTER | Graphics.VCENTER);
		}
		// The dotted focus frame appears only without an icon or without a hover icon. Width and
		// height minus one keep it inside availableSpace, since drawRect covers one pixel more.
		if (isFocusable() && isFocused()
				&& (icon == null || hoverIcon == -1))
		{
			graphics.setColor( getForegroundColor());
			graphics.setStrokeStyle(Graphics.DOTTED);
			graphics
					.drawRect(availableSpace.getX(), availableSpace.getY(), availableSpace.getWidth() - 1,
							availableSpace.getHeight() - 1);
		}
	}

	

	/* 
	 * performs the action when this button is selected
	 */
	public void handlePointer(int type, int x, int y, int clickCount)
	{
		switch (type)
		{
		case 6: // click
			// notify the parent about this command
			fireAction(actionCommand);
			break;
		case 4: // push
			if (isFocusable())
				requestFocus();
			setPressed(true);
			break;
		case 5: // release
			setPressed(false);
			break;
		case 7: // drag
			// Toggles only when pressed disagrees with whether the point is inside the bounds.
			// Dragging out releases the button and dragging back presses it again.
			if (pressed ^ getBounds().contains(x,y)) {
				setPressed(!pressed);
			}
			break;
		}
	}

	/**
	 * Presses the button on the fire action and fires the action command when it is released.
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw)
	{
		// Type 1 presses and type 2 releases and fires the command; both need focus and the FIRE
		// game action.
		if (type == 1)
		{
			if (gameAction == Canvas.FIRE && isFocused())
				setPressed(true);
		} else if (type == 2)
		{
			if (gameAction == Canvas.FIRE && isFocused())
			{
				setPressed(false);
				fireAction(actionCommand);
			}
		}
	}

}
