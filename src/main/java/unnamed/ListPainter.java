/*
 * Draws a TextInput's contents from state read through TextInput's static accessors: either the
 * wrapped lines, shifted up by the vertical scroll, or the single input text, shifted by the
 * horizontal scroll. When a selection is active, each line is highlighted across its full width.
 * The caret is drawn on its own row. Pointer events set a drag anchor, scroll, or turn a tap into
 * a line and a character index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the text, selection and caret of a TextInput and places the caret on a tap.
 */
class ListPainter extends Component {
	private final TextInput owner;

	ListPainter(TextInput owner) {
		this.owner = owner;
		setFocusable(false);
	}

	protected void paint(Graphics g) {
		TextPainter font = getFont();
		int lineHeight = font.getLineHeight();
		boolean rtl = owner.isRightToLeft();
		String[] lines = TextInput.getLines(owner);
		int x = 0;
		int y = 0;
		// Null lines means single-line mode, where only the horizontal scroll applies; otherwise
		// only the vertical scroll does.
		if (lines == null) {
			lines = new String[] { TextInput.getInputText(owner) };
			x = TextInput.getScrollX(owner);
		} else {
			y = -TextInput.getVerticalOffset(owner);
		}
		// Right-to-left text runs leftward from the right edge.
		x = rtl ? getWidth() + x : -x;
		Point caret = TextInput.getCaretPosition(owner);
		for (int i = 0; i < lines.length; i++) {
			String line = shown(lines[i]);
			int lineY = y + i * lineHeight;
			if (TextInput.isSelectionActive(owner)) {
				int w = font.getStringWidth(line);
				g.setColor(owner.isFocused() ? TextInput.getHighlightColor(owner)
						: TextInput.getInactiveHighlightColor(owner));
				g.fillRect(rtl ? x - w : x, lineY, w, lineHeight);
				g.setColor(getForegroundColor());
			}
			font.drawText(g, line, x, lineY, rtl);
			if (TextInput.isCaretVisible(owner) && owner.isFocused() && caret.getY() == i) {
				// The caret column is clamped to the shown length, so a caret past a stripped line
				// break sits at the line end.
				int w = font.getPrefixWidth(line, Math.min(caret.getX(), line.length()), rtl);
				int caretX = rtl ? x - w : x + w;
				g.drawLine(caretX, lineY, caretX, lineY + lineHeight - 1);
			}
		}
	}

	/**
	 * The line as drawn: without its line break, and as stars in a password field.
	 */
	private String shown(String line) {
		if (line.endsWith("\n")) {
			line = line.substring(0, line.length() - 1);
		}
		if (TextInput.isPassword(owner)) {
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < line.length(); i++) {
				stars.append('*');
			}
			line = stars.toString();
		}
		return line;
	}

	public void handlePointer(int type, int x, int y, int clickCount) {
		switch (type) {
			case 4:
				TextInput.setAnchor(owner, y);
				owner.requestFocus();
				break;
			case 7:
				// Adds the distance dragged upward since the anchor; when the call returns a
				// negative value, the offset is reset to zero.
				if (TextInput.addVerticalOffset(owner, TextInput.getAnchor(owner) - y) < 0) {
					TextInput.setVerticalOffset(owner, 0);
				}
				TextInput.setAnchor(owner, y);
				repaint();
				break;
			case 6:
				String[] lines = TextInput.getLines(owner);
				int line = 0;
				String text = TextInput.getInputText(owner);
				if (lines != null && lines.length > 0) {
					line = (y + TextInput.getVerticalOffset(owner)) / getFont().getLineHeight();
					line = Math.max(0, Math.min(line, lines.length - 1));
					text = lines[line];
				}
				// The tap is measured from the right edge in right-to-left text, plus the
				// horizontal scroll in single-line mode.
				int offset = (owner.isRightToLeft() ? getWidth() - x : x)
						+ (lines == null ? TextInput.getScrollX(owner) : 0);
				TextInput.moveInputToLine(owner, line, getFont().charIndexAt(shown(text), offset, false));
				break;
		}
	}
}
