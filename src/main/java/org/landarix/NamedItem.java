/*
 * Wraps one child component under a label; it reports the child's preferred height and on message
 * 8 stretches the child over its whole area. TransferScreen.collectValues uses the label as the
 * key.
 */
package org.landarix;

import unnamed.Component;

public class NamedItem extends Component {
	private Component item;
	private String label;

	public NamedItem(Component item, String label) {
		this.item = item;
		this.label = label;
		addChild(item);
	}

	public Component getItem() {
		return item;
	}

	public String getLabel() {
		return label;
	}

	public int getPreferredHeight(int width) {
		return item.getPreferredHeight(width);
	}

	/**
	 * Message 8 is the layout message, also handled by ScreenFrame.
	 */
	public void onMessage(int id, Object param) {
		if (id == 8) {
			item.setBounds(0, 0, getWidth(), getHeight());
		}
	}
}
