/*
 * Component that paints a stacked up arrow and down arrow, split by a line, for a ChoicePanel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class ArrowIcon extends Component
{

	private final ChoicePanel owner;

	private ArrowIcon(ChoicePanel choicePanel)
	{
		owner = choicePanel;
	}

	// draws an up arrow, a separator line and a down arrow
	protected void paint(Graphics graphics)
	{
		// Three rows are kept for the line and gaps; e.g. height 13 gives half 5, an up arrow over
		// rows 0–5, the line at row 6, and a down arrow from row 8 to 13.
		int half = (getHeight() - 3) >> 1;
		graphics.fillTriangle(0, half, half, 0, getHeight(), half);
		graphics.drawLine(0, half + 1, getWidth(), half + 1);
		graphics.fillTriangle(0, half + 3, half, getHeight(), getHeight(), half + 3);
	}

	ArrowIcon(ChoicePanel choicePanel, TextCallback callback)
	{
		this(choicePanel);
	}
}
