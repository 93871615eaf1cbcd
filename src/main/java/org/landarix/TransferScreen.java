/*
 * Scrolling screen to which callers append text blocks and link labels styled by named styles.
 * When the transferflow preference or flag asks for it, a side button labelled 3, or key 3, opens
 * a second TransferScreen listing view, total and back links, which TransferListener turns into a
 * pushed menu. collectValues gathers form values from NamedItem children, and the auto-scroll
 * timer state is exposed to ScrollTask through static accessors.
 */
package org.landarix;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import ir.belvovik.net.ResourceConnection;
import unnamed.Button;
import unnamed.CheckBox;
import unnamed.Component;
import unnamed.ComboBox;
import unnamed.LabelItem;
import unnamed.Listenable;
import unnamed.ObjectPair;
import unnamed.PagedTextView;
import unnamed.ScrollPanel;
import unnamed.StyleRef;
import unnamed.TextInput;
import unnamed.TextLabel;
import unnamed.TileImage;
import unnamed.TransferMenu;

public class TransferScreen extends ScreenFrame implements Listenable {
	private CheckBox autoScrollItem;
	private Button transferButton;
	private Timer refreshTimer;
	/**
	 * Reset to 0 whenever the scroll timer starts.
	 */
	private int refreshTicks = 0;

	public TransferScreen(boolean showTransferButton, boolean addKeyboards) {
		super(new ScrollPanel(), true,
			(showTransferButton | addKeyboards), false, addKeyboards);
		if (showTransferButton) {
			// If the icon fails to load the button is not added and transferButton stays null, so
			// key 3 does nothing.
			try {
				TileImage icon =
					new TileImage(new ResourceConnection("res:/extra.png"), 12, 12);
				transferButton = new Button("3");
				transferButton.setIcon(icon, 1);
				transferButton.addListener(new ShutdownListener(this));
				addSideItem(transferButton);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public TransferScreen(boolean addKeyboards) {
		// Only the exact string true turns the button on; a missing property counts as false.
		this("true".equals(Preferences.getInstance().getProperty("transferflow")),
			addKeyboards);
	}

	public TransferScreen() {
		this("true".equals(Preferences.getInstance().getProperty("transferflow")), false);
	}

	public LabelItem addLink(String text, String styleId) {
		return addLinkItem(text, Midlet.instance.getPaging().getStyles().getStyle(styleId));
	}

	public PagedTextView addText(String text) {
		return addTextItem(text, (StyleRef) null);
	}

	/**
	 * The text goes in as given; only the style is looked up by id.
	 */
	public PagedTextView addLocalizedText(String text, String styleId) {
		return addTextItem(text, Midlet.instance.getPaging().getStyles().getStyle(styleId));
	}

	public PagedTextView addTextItem(String text, StyleRef textStyle) {
		PagedTextView view = new PagedTextView(text);
		if (textStyle != null) {
			// backgroundColor sets the background colour, defaulting to 0 when absent; direction sets the
			// direction only when present.
			if (textStyle.backgroundColor != null) {
				view.setBackgroundColor(textStyle.backgroundColor.intValue());
			} else {
				view.setBackgroundColor(0);
			}
			if (textStyle.direction != null) {
				view.setDirection(textStyle.direction.intValue());
			}
		}

		view.setLinesPerPage(-1);
		// Text blocks never take focus, so focus moves only among other children.
		view.setFocusable(false);
		view.setShowImage(false);
		getContent().addChild(view);
		return view;
	}

	public LabelItem addLinkItem(String text, StyleRef textStyle) {
		LabelItem item = new LabelItem(text, Graphics.LEFT, false);

		// Unlike addTextItem, a missing background colour leaves the item's own.
		if (textStyle != null) {
			if ((textStyle.icon != null) && (textStyle.icon.icons != null)) {
				item.setIconsAndIndex(textStyle.icon.icons, textStyle.icon.iconIndex);
			}
			if (textStyle.backgroundColor != null) {
				item.setBackgroundColor(textStyle.backgroundColor.intValue());
			}
			if (textStyle.direction != null) {
				item.setDirection(textStyle.direction.intValue());
			}
		}

		getContent().addChild(item);

		return item;
	}

	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		// Base handling runs first, so back keys are processed before the key 3 check.
		super.handleKey(type, keyCode, gameAction, raw);

		Component focused = getFocused();
		switch (type) {
			case 1:
				// '3' is the label of the transfer button
				if ((keyCode == Canvas.KEY_NUM3) &&
						(transferButton != null) &&
						(focused == null ||
							!focused.handlesKey(keyCode, gameAction))) {
					Component next = getContent().getFocused();
					// The content's focused child is asked with game action 0 before the transfer
					// screen opens.
					if (next == null || !next.handlesKey(keyCode, 0)) {
						openTransferScreen();
					}
				}
				break;

			default:
				break;
		}
	}

	public void onEvent(ObjectPair event) {
		// The event comes before the toggle, so unchecked here means it is being switched on.
		// Nothing makes the autoScrollItem box yet, so every event goes back.
		if (event != null && autoScrollItem != null && autoScrollItem.equals(event.getLeft())) {
			if (!autoScrollItem.isChecked()) {
				// Period in seconds is width / 70: a 240 px wide screen gives 3, so ScrollTask
				// first runs after 3000 ms and then every 3000 ms.
				int interval = getWidth() / 70;

				refreshTicks = 0;
				refreshTimer = new Timer();
				refreshTimer.schedule(new ScrollTask(this), interval * 1000, interval * 1000);
			} else {
				// Cancelling ends the timer's thread; a new Timer is made next time it is switched
				// on.
				refreshTimer.cancel();
				refreshTimer = null;
			}
		} else {
			Midlet.instance.doCommand("back");
		}
	}

	public void openTransferScreen() {
		Preferences prefs = Preferences.getInstance();
		// The new screen reads transferflow too, so it may get its own transfer button.
		TransferScreen screen = new TransferScreen();

		// One listener bound to this screen serves all three links, telling them apart by the
		// values set below.
		Listenable listener = new TransferListener(this);
		screen.getContent().addChild(new TextLabel(prefs.getLocalized("transfer") + ":"));

		LabelItem labelItemView = screen.addLink(prefs.getLocalized("transfer.text.view"), "text");
		labelItemView.setValue("view");
		labelItemView.addListener(listener);

		LabelItem labelItemTotal =
			screen.addLink(prefs.getLocalized("transfer.text.total"), "text");
		labelItemTotal.setValue("total");
		labelItemTotal.addListener(listener);

		LabelItem labelItemBack = screen.addLink(prefs.getLocalized("back"), "back");
		labelItemBack.setValue("back");
		labelItemBack.addListener(listener);

		Midlet.instance.getPaging().push(screen);
	}

	/**
	 * Package accessors that let ScrollTask read and change private state.
	 */
	static int getRefreshTicks(TransferScreen screen) {
		return screen.refreshTicks;
	}

	/**
	 * Post-decrement: returns the value before lowering it, so with 5 stored it returns 5 and
	 * leaves 4.
	 */
	static int decrementRefreshTicks(TransferScreen screen) {
		return screen.refreshTicks--;
	}

	static int setRefreshTicks(TransferScreen screen, int ticks) {
		screen.refreshTicks = ticks;
		return ticks;
	}

	static CheckBox getAutoScrollItem(TransferScreen screen) {
		return screen.autoScrollItem;
	}

	/**
	 * Builds a menu for the contact with TransferMenu and pushes it onto paging.
	 */
	void pushPage(ContactInfo contact) {
		Component menu = new TransferMenu().buildMenu(contact);
		Midlet.instance.getPaging().push(menu);
	}

	/**
	 * Reads only direct children of the content that are NamedItem, keyed by label: text inputs
	 * give their text, check boxes true or false, combo boxes the selected item's string; other
	 * kinds are skipped, and a repeated label keeps the last value.
	 */
	public Hashtable collectValues() {
		Hashtable hashtable = new Hashtable();
		Enumeration en = getContent().getChildren();
		while (en.hasMoreElements()) {
			Object child = en.nextElement();
			if (child instanceof NamedItem) {
				NamedItem namedItem = (NamedItem) child;
				String value = null;
				if (namedItem.getItem() instanceof TextInput) {
					value = ((TextInput) namedItem.getItem()).getText();
				} else if (namedItem.getItem() instanceof CheckBox) {
					value = (((CheckBox) namedItem.getItem()).isChecked() ? "true" : "false");
				} else if (namedItem.getItem() instanceof ComboBox) {
					value = ((ComboBox) namedItem.getItem()).getSelectedItem().toString();
				}
				if (value != null) {
					try {
						// Hashtable throws on a null key; the exception is caught, so an
						// unlabelled item is dropped.
						hashtable.put(namedItem.getLabel(), value);
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		}
		return hashtable;
	}
}
