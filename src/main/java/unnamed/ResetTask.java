package unnamed;

/**
 * Ends a multi-tap cycle of a TextInput once no key came for 1500 ms, so the next press of the
 * same key types a new character.
 */
class ResetTask implements Runnable {
	private final TextInput input;

	ResetTask(TextInput input) {
		this.input = input;
	}

	public void run() {
		// The timer keeps its period when restarted, so the idle time is measured here.
		if (System.currentTimeMillis() - TextInput.getLastKeyTime(input) >= 1500) {
			TextInput.setLastKey(input, 0);
			TextInput.setRepeatIndex(input, 0);
			// The task stops its own timer from the scheduler thread, which
			// RepeatingTask.setRunning allows.
			TextInput.getIdleTimer(input).setRunning(false);
		}
	}
}
