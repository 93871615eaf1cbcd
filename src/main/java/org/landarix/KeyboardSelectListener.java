/*
 * Switches the on-screen keyboard of a ScreenFrame when a keyboard choice component fires. The
 * name comes from the component's value, or else from the first checked box in the group; any
 * current keyboard is detached first, and a different name attaches the keyboard with that title,
 * so choosing the one already shown just hides it.
 */
package org.landarix;

import java.util.Enumeration;

import unnamed.CheckBox;
import unnamed.Component;
import unnamed.ContentPopup;
import unnamed.Listenable;
import unnamed.ObjectPair;
import unnamed.ObserverList;

class KeyboardSelectListener implements Listenable {
	private final ScreenFrame screen;
	private final ObserverList kbds;

	public KeyboardSelectListener(ScreenFrame screen, ObserverList kbds) {
		this.screen = screen;
		this.kbds = kbds;
	}

	public void onEvent(ObjectPair event) {
		Component source = (Component) event.getLeft();

		// Unchecking a box is not a selection and changes nothing.
		if (source instanceof CheckBox && !((CheckBox) source).isChecked())
			return;

		Object selValue = source.getValue();

		String keyboardName = selValue == null ? currentSelection() : selValue
				.toString();

		String current = null;
		if (ScreenFrame.getKeyboard(screen) != null) {
			current = ScreenFrame.getKeyboard(screen).getTitle();
			screen.detachKeyboard(ScreenFrame.getKeyboard(screen));
			ScreenFrame.setKeyboard(screen, null);
		}

		// keyboardName must be non-null here, so a value or a checked box is needed; an unknown
		// name leaves no keyboard attached.
		if (!keyboardName.equals(current)) {
			ScreenFrame.setKeyboard(screen, findKeyboard(keyboardName));

			if (ScreenFrame.getKeyboard(screen) != null) {
				ScreenFrame.getKeyboard(screen).setVisible(true);
				screen.attachKeyboard(ScreenFrame.getKeyboard(screen));
			}
		}

		screen.invalidate();
		screen.repaint();
	}

	ContentPopup findKeyboard(String name) {
		ContentPopup[] keyboards = Midlet.instance.getKeyboards();

		for (int i = 0; i < keyboards.length; i++) {
			if (name.equals(keyboards[i].getTitle()))
				return keyboards[i];
		}

		return null;
	}

	String currentSelection() {
		for (Enumeration e = kbds.getBoxes(); e.hasMoreElements();) {
			CheckBox cb = (CheckBox) e.nextElement();

			if (cb.isChecked()) {
				return cb.getValue().toString();
			}
		}
		return null;
	}
}
