package org.landarix;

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

	public void handleKey(int id, int keyCode, int keyType, boolean clear) {
		Component focused = getFocused();
		// Only negative key codes are checked, and only when the focused child does not take them.
		if (id == 1 && keyCode < 0 &&
				(focused == null || !focused.handlesKey(keyCode, keyType))) {
			// The active canvas takes back on key type 5, the inactive one on type 2; the parent
			// handler then still runs.
			if (Midlet.instance.getCanvas().isRightToLeft() &&
					5 == keyType) {
				Midlet.instance.doCommand("back", null);
			} else if (!Midlet.instance.getCanvas().isRightToLeft() &&
					2 == keyType) {
				Midlet.instance.doCommand("back", null);
			}
		}
		super.handleKey(id, keyCode, keyType, clear);
	}
}
