package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Component {
	private boolean autoSize;

	private boolean scrolling;

	private int scrollOffset;

	private int textWidth;

	// alignment of text, picture
	private int alignment;

	// image
	private IconSheet icon;

	private int iconIndex;

	// text
	private String text;

	/** Creates a text label with <code>""</code> text. */
	public TextLabel() {
		// 4 is the default alignment. paintContent treats 2 as centred, 8 as right-aligned, and
		// anything else as left.
		this("", 4);
	}

	/**
	 * Creates a text label with <code>text</code> text.
	 */
	public TextLabel(String text) {
		this(text, 4);
	}

	/**
	 * Creates a text label with <code>text</code> text and
	 * <code>alignment</code>.
	 */
	public TextLabel(String text, int alignment) {
		this.autoSize = true;
		setFocusable(false);
		this.text = text;
		this.alignment = alignment;
	}

	/** @return the text of label */
	public String getText() {
		return text;
	}

	/** Sets text of the label to <code>text</code>. */
	public void setText(String text) {
		if (text == null) {
			throw new IllegalArgumentException("null");
		}

		this.text = text;
		// Scrolling restarts from the middle of the label for the new text.
		scrollOffset = getWidth() / 2;
		updateScroll();
		invalidate();
		firePropertyChanged("Text");
	}

	/**
	 * Sets alignment of the label's text to <code>alignment</code>.
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	// -- misc

	private boolean hasIcon() {
		return icon != null && iconIndex > -1;
	}

	private void updateScroll() {
		// Without scrolling or autoSize, textWidth is left at its old value.
		if (!scrolling && !autoSize) {
			return;
		}

		textWidth = super.getFont().getStringWidth(text);
		// Width 0 means the label has not been laid out yet, so no scroll decision is made.
		if (autoSize && super.getWidth() > 0) {
			if (textWidth > getBounds().getWidth()) {
				startScroll(80, 5);
			} else {
				stopScroll();
			}
		}
	}

	// -- переопределения

	public void onMessage(int event, Object param) {
		// Event 8 recomputes whether the text overflows.
		if (event == 8) {
			updateScroll();
		}
	}

	public Dimension getPreferredSize() {
		Insets interior = getInsets();
		return new Dimension((getText() == null ? 0 : super.getFont().getStringWidth(
				text))
				+ interior.right + interior.left, getFont().getLineHeight()
				+ interior.top + interior.bottom);
	}

	public int getPreferredHeight(int width) {
		return getFont().getLineHeight() + this.getInsets().top
				+ this.getInsets().bottom;
	}

	// -- scrolling functions

	public void startScroll(int delay, int step) {
		// Repeated calls start no extra thread while scrolling is active. stopScroll only clears
		// the flag, which AutoScroller is expected to read.
		if (scrolling) {
			return;
		}

		scrolling = true;
		textWidth = super.getFont().getStringWidth(text);
		scrollOffset = getWidth() / 2;

		new Thread(new AutoScroller(this, step, delay))
				.start();
	}

	public void stopScroll() {
		this.scrolling = false;
	}

	// -- on event

	protected void paint(Graphics g) {
		final Rectangle bounds = getBounds();
		g.setColor(getForegroundColor());

		int xDisplacement = 0;
		if (hasIcon()) {
			int x = bounds.getX();
			if (isRightToLeft()) {
				x += bounds.getWidth() - icon.getWidth();
			}

			icon.paint(g, iconIndex, x, bounds.getY());
			xDisplacement = icon.getWidth();
		}

		if (getText() != null) {
			int textXOffset = 0;
			if (alignment == 2) {
				textXOffset = (bounds.getWidth() - super.getFont().getStringWidth(
						text)) / 2;
			} else if (alignment == 8) {
				textXOffset = getWidth() - super.getFont().getStringWidth(text);
			}

			// Text wider than the label is left-aligned rather than getting a negative offset.
			textXOffset = Math.max(textXOffset, 0);
			if (scrolling) {
				textXOffset += scrollOffset;
			}

			g.setColor(getForegroundColor());
			if (isRightToLeft()) {
				// In right-to-left mode the x position is mirrored from the label's right edge.
				super.getFont().drawText(
						g,
						text,
						bounds.getX() + bounds.getWidth() - xDisplacement
								- textXOffset, bounds.getY(), true);
			} else {
				super.getFont().drawText(g, text, bounds.getX() + xDisplacement
						+ textXOffset, bounds.getY(), false);
			}
		}
	}

	// -- key events

	public void handlePointer(int type, int x, int y, int clickCount) {
		if (!isEnabled()) {
			return;
		}

		if (!isFocusable()) {
			return;
		}

		switch (type) {
			case 6:
				fireAction();
			break;
		}
	}

	/**
	 * Event 2 with game action FIRE activates this component.
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		if (!isEnabled()) {
			return;
		}

		if (!isFocusable()) {
			return;
		}

		if (type == 2) {
			switch (gameAction) {
				case Canvas.FIRE:
					fireAction();
				break;
			}
		}
	}

	static boolean isScrolling(TextLabel label) {
		return label.scrolling;
	}

	static int getScrollOffset(TextLabel label) {
		return label.scrollOffset;
	}

	static int getTextWidth(TextLabel label) {
		return label.textWidth;
	}

	static int addScrollOffset(TextLabel label, int delta) {
		return label.scrollOffset += delta;
	}

	static int setScrollOffset(TextLabel label, int offset) {
		return label.scrollOffset = offset;
	}
}
