package org.landarix;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.net.ResourceConnection;
import unnamed.ChoicePanel;
import unnamed.Component;
import unnamed.Layout;

public class LayoutScreen extends ScreenFrame {
	public LayoutScreen(String path) {
		super(new ChoicePanel(new ResourceConnection(path)), true, true, false, true);

		ChoicePanel panel = (ChoicePanel) getContent();

		Layout[] layouts = Midlet.instance.getLayouts();
		for (int i = 0; i < layouts.length; i++) {
			panel.getInput().addOption(layouts[i]);
		}

		// Preselects the layout chosen with c:layout; with none chosen, the list default.
		String locale = (String) Midlet.instance.processAction("c:layout")[0];
		panel.getInput().setLayout(Midlet.instance.getLayoutIndex(locale));
	}

	public boolean isBackEnabled() {
		return false;
	}

	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		Component focused = getFocused();
		// Only negative key codes are checked, and only when the focused child does not take them.
		if (type == 1 && keyCode < 0 &&
				(focused == null || !focused.handlesKey(keyCode, gameAction))) {
			// A right-to-left canvas takes back on RIGHT, a left-to-right one on LEFT; the parent
			// handler then still runs.
			if (Midlet.instance.getCanvas().isRightToLeft() &&
					Canvas.RIGHT == gameAction) {
				Midlet.instance.doCommand("back", null);
			} else if (!Midlet.instance.getCanvas().isRightToLeft() &&
					Canvas.LEFT == gameAction) {
				Midlet.instance.doCommand("back", null);
			}
		}
		super.handleKey(type, keyCode, gameAction, raw);
	}
}
