/*
 * Turns component events into actions: a combo box or a checked check box fills its value template
 * and runs it through the Midlet, while any other component with a value runs on a new
 * ActionThread.
 */
package org.landarix;

import unnamed.CheckBox;
import unnamed.Component;
import unnamed.ComboBox;
import unnamed.LabeledValue;
import unnamed.Listenable;
import unnamed.ObjectPair;
import unnamed.StringHelper;

public class ActionDispatcher implements Listenable {

	public void onEvent(ObjectPair event) {
		if (event.getLeft() instanceof ComboBox) {
			ComboBox select = (ComboBox) event.getLeft();

			if (select.getValue() != null) {
				// The event's right side must be the chosen LabeledValue; its value replaces
				// "{this.value}", so template "go:{this.value}" with value "2" runs "go:2".
				LabeledValue lvalue = (LabeledValue) event.getRight();

				String act = StringHelper.replace(select.getValue().toString(),
						"{this.value}", lvalue.value);

				Midlet.instance.processAction(act);
			}
		} else if (event.getLeft() instanceof CheckBox) {
			CheckBox cb = (CheckBox) event.getLeft();

			if (cb.getValue() != null && cb.isChecked()) {
				// must always be true
				String act = StringHelper.replace(cb.getValue().toString(),
						"{this.value}", cb.isChecked() ? "true" : "false");

				Midlet.instance.processAction(act);
			}
		} else if (event.getLeft() instanceof Component) {
			Component item = (Component) event.getLeft();
			if (item.getValue() != null) {
				synchronized (this) {
					new ActionThread(this, item).start();
				}
			}
		}
	}

}
