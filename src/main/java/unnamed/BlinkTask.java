package unnamed;

/**
 * Blinks the caret of an enabled TextInput.
 */
class BlinkTask implements Runnable {
	private final TextInput input;

	BlinkTask(TextInput input) {
		this.input = input;
	}

	public void run() {
		if (TextInput.isInputEnabled(input)) {
			TextInput.setCaretVisible(input, !TextInput.isCaretVisible(input));
			TextInput.requestRelayout(input);
		}
	}
}
