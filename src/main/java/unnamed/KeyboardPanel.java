package unnamed;

/**
 * On-screen keyboard panel with letter, digit and symbol layouts that are
 * switched by the "ABC", "123" and "..." keys.
 *
 */
public class KeyboardPanel extends ContentPopup implements CellCallback, Listenable {
	
	/**
	 * Slots 0 to 11 are the character keys, 12 to 14 the mode boxes and 15 to 17 the control keys.
	 */
	private Component[] keys = new Component[18];
	private final String name;
	private String[] letterLabels;
	private final String[] digitLabels;
	private final String[] symbolLabels;
	
	/**
	 * Creates a new instance of {@code KeyboardPanel} with the given keyboard
	 * layouts.
	 *
	 * @param letterLabels The labels placed on the keys in the letters
	 * keyboard section. It needs at least 12 elements. The very first
	 * element is the most top-left key of the keyboard and the twelfth one
	 * is the most bottom-right key of the keyboard.
	 * @param digitLabels The labels placed on the keys in the digits
	 * keyboard section, laid out like {@code letterLabels}.
	 * @param symbolLabels The labels placed on the keys in the symbols
	 * keyboard section, laid out like {@code letterLabels}.
	 * @param canvas The {@link GameCanvas} instance passed to the superclass.
	 * @param name The name of the layout, the panel's title.
	 */
	public KeyboardPanel(GameCanvas canvas, String name, String[] letterLabels, String[] digitLabels, String[] symbolLabels) {
		super(canvas);
		this.name = name;
		this.letterLabels = letterLabels;
		this.digitLabels = digitLabels;
		this.symbolLabels = symbolLabels;
		
		for (int i=0; i<12; i++) {
			keys[i] = new KeyRepeater(letterLabels[i], toCharCodes(letterLabels[i]));
		}
		ObserverList subject = new ObserverList();
		// The three boxes share one ObserverList, and letters start selected.
		keys[12] = new CheckBox("ABC", true, subject);
		keys[13] = new CheckBox("123", false, subject);
		keys[14] = new CheckBox("...", false, subject);
		// A tap on a box must not take the focus from the text input.
		keys[12].setFocusable(false);
		keys[13].setFocusable(false);
		keys[14].setFocusable(false);
		// Enter and clear send the negative codes -10 and -8, not characters.
		keys[15] = new KeyRepeater("enter", new int[]{-10});
		keys[16] = new KeyRepeater("space", new int[]{' '});
		keys[17] = new KeyRepeater("clear", new int[]{-8});
		for (int i=0; i<keys.length; i++) {
			keys[i].addListener(this);
			addChild(keys[i]);
		}
	}
	
	/**
	 * On message 8 the keys are laid out: the control keys in the left
	 * column and the 4 x 3 character keys to their right.
	 *
	 * @param message The type of the message.
	 * @param data The associated data for the message.
	 */
	public void onMessage(int message, Object data) {
		if (message == 8) {
			Rectangle frame = getBounds();
			// Width is split into four columns: column 0 for the control keys and 1 to 3 for the 4
			// x 3 grid.
			int unitW = frame.getWidth() / 4;
			int controlW = unitW;
			int unitH = frame.getHeight() / 4;
			// The six control keys each get a sixth of the height; a 600 pixel panel gives 100
			// pixel keys.
			int controlH = frame.getHeight() / 6;
			
			// letter keys
			for (int j=0; j<4; j++) {
				for (int k=0; k<3; k++) {
					keys[j*3+k].setBounds(frame.getX()+(k+1)*unitW, frame.getY()+j*unitH, unitW, unitH);
				}
			}
			
			// mode and control keys
			for (int i=0; i<6; i++) {
				keys[12+i].setBounds(frame.getX(), frame.getY()+i*controlH, controlW, controlH);
			}
		}
	}
	
	public boolean isScrollable() {
		return false;
	}
	
	/**
	 * The width scaled down by a factor of 1.6.
	 */
	public int getPreferredHeight(int width) {
		return (int) (width / 1.6);
	}
	
	public String getTitle() {
		return name;
	}
	
	/**
	 * Each key carries every char of its label as a code, so a multi-letter label gives several
	 * codes.
	 */
	static int[] toCharCodes(String str) {
		char[] letters = str.toCharArray();
		int[] codes = new int[letters.length];
		for (int i=0; i<letters.length; i++) {
			codes[i] = letters[i];
		}
		return codes;
	}
	
	public void onKey(Object source, int type, int keyCode) {
		getCanvas().handleKey(type, keyCode, true);
	}
	
	public void onEvent(ObjectPair evt) {
		if (evt.getLeft() instanceof CheckBox) {
			CheckBox key = (CheckBox) evt.getLeft();
			// Only the box that becomes checked relabels the keys; any label other than ABC or 123
			// picks symbols.
			if (key.isChecked()) {
				String[] labels = null;
				if ("ABC".equals(key.getText())) {
					labels = letterLabels;
				} else if ("123".equals(key.getText())) {
					labels = digitLabels;
				} else {
					labels = symbolLabels;
				}
				for (int i=0; i<12; i++) {
					KeyRepeater currKey = (KeyRepeater) keys[i];
					currKey.setText(labels[i]);
					currKey.setKeys(toCharCodes(labels[i]));
				}
			}
		}
	}
	
}
