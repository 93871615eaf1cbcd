package unnamed;

/**
 * On-screen QWERTY keyboard: rows of keys with four modes (normal, shift, number, other) chosen
 * by the boxes of the control row, beside enter, space and clear.
 */
public class KeyboardRow extends ContentPopup implements CellCallback, Listenable {
	private final String name;
	private final int columns;
	private final String[][] modes;
	private final KeyRepeater[] keys;
	private final Component[] controls;

	/**
	 * @param columns the number of keys in a row
	 * @param normal the key labels of each mode; each character of a label is a code the key
	 *            cycles through
	 */
	public KeyboardRow(GameCanvas gc, String name, int columns, String[] normal, String[] shift,
			String[] number, String[] other) {
		super(gc);
		this.name = name;
		this.columns = columns;
		// The mode order matches the first four controls, by index; onEvent relies on this.
		modes = new String[][] { normal, shift, number, other };
		int count = 0;
		for (int i = 0; i < modes.length; i++) {
			count = Math.max(count, modes[i].length);
		}
		// There is one key per label of the longest mode; shorter modes hide the rest.
		keys = new KeyRepeater[count];
		for (int i = 0; i < count; i++) {
			keys[i] = new KeyRepeater("", null);
			addKey(keys[i]);
		}
		ObserverList group = new ObserverList();
		// The four boxes share one group. Enter sends -10, clear -8, space its own character.
		controls = new Component[] { new CheckBox("abc", true, group), new CheckBox("ABC", false, group),
				new CheckBox("123", false, group), new CheckBox("...", false, group),
				new KeyRepeater("enter", new int[] { -10 }), new KeyRepeater("space", new int[] { ' ' }),
				new KeyRepeater("clear", new int[] { -8 }) };
		for (int i = 0; i < controls.length; i++) {
			addKey(controls[i]);
		}
		showMode(normal);
	}

	private void addKey(Component key) {
		key.setFocusable(false);
		key.addListener(this);
		addChild(key);
	}

	public String getTitle() {
		return name;
	}

	/**
	 * One row more than the longest mode needs, each as high as a key is wide.
	 */
	public int getPreferredHeight(int width) {
		// E.g. 26 keys, 10 columns, width 240: 3 key rows plus 1, times 24 gives 96.
		return ((keys.length + columns - 1) / columns + 1) * (width / columns);
	}

	public void onMessage(int message, Object data) {
		if (message == 8) {
			Rectangle frame = getBounds();
			// This must match getPreferredHeight: the key rows, then one row for the controls.
			int rows = (keys.length + columns - 1) / columns + 1;
			int keyW = frame.getWidth() / columns;
			int keyH = frame.getHeight() / rows;
			for (int i = 0; i < keys.length; i++) {
				keys[i].setBounds(frame.getX() + (i % columns) * keyW, frame.getY() + (i / columns) * keyH, keyW, keyH);
			}
			// The controls split the full width; leftover pixels stay empty at the right.
			int controlW = frame.getWidth() / controls.length;
			for (int i = 0; i < controls.length; i++) {
				controls[i].setBounds(frame.getX() + i * controlW, frame.getY() + (rows - 1) * keyH, controlW, keyH);
			}
		}
	}

	public void onKey(Object source, int type, int code) {
		// Every key and control passes its type and code on to the canvas.
		getCanvas().handleKey(type, code, true);
	}

	/**
	 * The box that becomes checked relabels the keys with its mode.
	 */
	public void onEvent(ObjectPair event) {
		for (int i = 0; i < modes.length; i++) {
			// Only a box that is checked after the event switches modes; the other controls never
			// match i < 4.
			if (controls[i] == event.getLeft() && ((CheckBox) controls[i]).isChecked()) {
				showMode(modes[i]);
			}
		}
	}

	/**
	 * Keys beyond the mode's count are hidden.
	 */
	private void showMode(String[] labels) {
		for (int i = 0; i < keys.length; i++) {
			keys[i].setVisible(i < labels.length);
			if (i < labels.length) {
				keys[i].setText(labels[i]);
				keys[i].setKeys(KeyboardPanel.toCharCodes(labels[i]));
			}
		}
	}
}
