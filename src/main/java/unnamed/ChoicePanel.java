package unnamed;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.net.ResourceConnection;

/**
 * The word list of a sorted index: a search box over a window of index rows. Typing seeks, UP and
 * DOWN move the selection, and choosing a row fires an event whose right is the record's value.
 */
public class ChoicePanel extends Component {
	private TextInput input;
	private Component rows;
	private ArrowIcon arrow;
	private RecordIndexReader reader;
	/**
	 * Six rows; the reader fills this window with one key per row.
	 */
	private String[] keys = new String[6];

	public ChoicePanel(ResourceConnection dir) {
		input = new TextInput();
		input.addListener(new TextCallback(this));
		rows = new Component();
		// All rows share one focus handler.
		FocusHandler handler = new FocusHandler(this, null);
		for (int i = 0; i < keys.length; i++) {
			LabelItem row = new LabelItem("");
			row.addListener(handler);
			rows.addChild(row);
		}
		arrow = new ArrowIcon(this, null);
		addChild(input);
		addChild(rows);
		addChild(arrow);
		try {
			// If opening fails, reader stays null, and moveSelection and refresh do nothing.
			reader = new RecordIndexReader(dir, keys.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fills the rows at once without taking focus.
		refresh(this, false);
	}

	public TextInput getInput() {
		return input;
	}

	/**
	 * The key of the selected record.
	 */
	public String getTitle() {
		return reader.getKey();
	}

	public void moveSelection(int delta) {
		if (reader != null) {
			reader.move(delta);
			refresh(this, true);
		}
	}

	public void setSelectedValue(Object value) {
		fireEvent(new ObjectPair(this, value));
	}

	public void onMessage(int message, Object data) {
		if (message == 8) {
			Rectangle area = getBounds();
			int top = input.getPreferredHeight(area.getWidth());
			// The arrow column on the right is one line height wide.
			int side = getFont().getLineHeight();
			input.setBounds(area.getX(), area.getY(), area.getWidth(), top);
			rows.setBounds(area.getX(), area.getY() + top, area.getWidth() - side, area.getHeight() - top);
			arrow.setBounds(area.getX() + area.getWidth() - side, area.getY() + top, side, area.getHeight() - top);
			// Rows get equal heights in the rows component's own coordinates: 100 pixels give six
			// rows of 16, with 4 left empty.
			int rowHeight = rows.getHeight() / keys.length;
			for (int i = 0; i < keys.length; i++) {
				rows.getChild(i).setBounds(0, i * rowHeight, rows.getWidth(), rowHeight);
			}
		}
	}

	/**
	 * UP and DOWN that the focused child does not take move the selection.
	 */
	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		// Acts on press or repeat only, and a focused child that consumes UP or DOWN keeps it.
		if ((type == 1 || type == 3) && (gameAction == Canvas.UP || gameAction == Canvas.DOWN)
				&& !handlesKey(keyCode, gameAction)) {
			moveSelection(gameAction == Canvas.UP ? -1 : 1);
		}
	}

	static TextInput getInput(ChoicePanel panel) {
		return panel.input;
	}

	static RecordIndexReader getReader(ChoicePanel panel) {
		return panel.reader;
	}

	/**
	 * Shows the reader's window in the rows; the cursor row takes the focus when focusRow is set.
	 */
	static void refresh(ChoicePanel panel, boolean focusRow) {
		if (panel.reader != null) {
			// The returned index is used as the cursor's row, so it must lie from 0 to 5.
			int cursor = panel.reader.fetchWindow(panel.keys);
			for (int i = 0; i < panel.keys.length; i++) {
				((LabelItem) panel.rows.getChild(i)).setText(panel.keys[i]);
			}
			if (focusRow) {
				// Focus follows the cursor, so the focused row is the selected record.
				panel.rows.getChild(cursor).requestFocus();
			}
		}
	}

	static Component getRows(ChoicePanel panel) {
		return panel.rows;
	}
}
