package unnamed;

/**
 * Blinks the caret of an enabled TextInput.
 */
class UpdateTask implements Runnable {
	private final TextInput input;

	UpdateTask(TextInput input) {
		this.input = input;
	}

	public void run() {
		if (TextInput.isInputEnabled(input)) {
			// Each run flips the caret, so a full on-off blink takes two runs.
			TextInput.setCaretVisible(input, !TextInput.isCaretVisible(input));
			TextInput.requestRelayout(input);
		}
	}
}
