package unnamed;

import java.util.TimerTask;

/**
 * Timer task for a held {@link KeyRepeater}: a key with a single code fires
 * that code, otherwise the last code of the key is sent.
 *
 */
class AutoAdvanceTask extends TimerTask {
	
	/**
	 * A key with one code sends it as event 3; otherwise its last code is sent.
	 */
	private final KeyRepeater owner;
	
	AutoAdvanceTask(KeyRepeater repeater) {
		owner = repeater;
	}
	
	public void run() {
		if (KeyRepeater.keysOf(owner).length == 1) {
			owner.emitKey(3, KeyRepeater.keysOf(owner)[0]);
		} else {
			KeyRepeater.sendKeyFor(owner, KeyRepeater.keysOf(owner)[KeyRepeater.keysOf(owner).length-1]);
		}
	}
	
}
