/*
 * Canvas that, on a size change while shown, resizes the midlet's stage view to the new size
 * before the base handling runs.
 */
package org.landarix;

import unnamed.GameCanvas;

class MidletCanvas extends GameCanvas {
	private final Midlet midlet;

	MidletCanvas(Midlet midlet) {
		this.midlet = midlet;
	}

	public void sizeChanged(int width, int height) {
		if (isShown() && Midlet.getStageView(midlet) != null) {
			Midlet.getStageView(midlet).setBounds(0, 0, width, height);
		}
		super.sizeChanged(width, height);
	}
}
