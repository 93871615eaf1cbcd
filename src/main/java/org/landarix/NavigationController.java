/*
 * A paged text screen with auto-scroll and a transfer menu. A check box, also toggled by key 1,
 * runs auto-scroll while unchecked: onEvent starts a Timer whose RepeatTask scrolls one line per
 * tick, and the * and # keys shift tickCount to hold ticks back. Focus messages stop and restart
 * the timer, and key 3 or the side button opens a TransferScreen menu. The static accessors expose
 * private state to package classes such as RepeatTask.
 */
package org.landarix;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import unnamed.Button;
import unnamed.CheckBox;
import unnamed.Component;
import unnamed.Drawable;
import unnamed.LabelItem;
import unnamed.Listenable;
import unnamed.ObjectPair;
import unnamed.PagedTextView;
import unnamed.TextLabel;
import unnamed.TileImage;
import unnamed.TransferMenu;

public class NavigationController extends ScreenFrame implements Listenable {

	private Button sendButton;
	private CheckBox autoScrollItem;
	private int tickCount = 0;
	private java.util.Timer autoTimer;

	private String label;
	private int selectionIndex;

	public NavigationController(String text) {
		this(text, null, -1, null);
	}

	public NavigationController(String text, String label, int index,
			String selText) {
		super(new PagedTextView(text), true, true, false);

		PagedTextView ptc = (PagedTextView) getContent();
		Drawable stage = Midlet.instance.getPaging().getStyles()
				.getModel("STAGE");
		if (stage != null)
			ptc.setBackgroundColor(stage.getBackgroundColor());

		// Without an explicit index, the first position of selText is used, so text "abcabc" with
		// selText "c" gives 2; -1 means no seek.
		if (selText != null && index < 0)
			index = text.indexOf(selText);

		this.selectionIndex = index;

		TileImage img = new TileImage("/extra.png", 12, 12);

		// Starts checked, so auto-scroll is off until the box is cleared.
		autoScrollItem = new CheckBox("1", true, null, 1);
		autoScrollItem.setIcon(img, 0);
		autoScrollItem.addListener(this);
		addSideItem(autoScrollItem);

		sendButton = new Button("3");
		sendButton.setIcon(img, 1);
		sendButton.addListener(new PageCallback(this));
		addSideItem(sendButton);

		this.label = label;
	}

	public void onEvent(ObjectPair event) {
		// Any other event, null included, runs the "back" command.
		if (event != null && autoScrollItem.equals(event.getLeft())) {
			if (!autoScrollItem.isChecked()) {
				// The interval is in whole seconds, width / 70, e.g. 700 gives 10 s; at least 1 s,
				// as Timer.schedule rejects a period of 0.
				int interval = Math.max(1, getWidth() / 70);
				tickCount = 0;
				autoTimer = new java.util.Timer();
				autoTimer.schedule(new RepeatTask(this), interval * 1000,
						interval * 1000);
			} else if (autoTimer != null) {
				// Checking the box again cancels and drops the timer (a tick that checks it as the
				// page loses the focus finds it dropped already).
				autoTimer.cancel();
				autoTimer = null;
			}
		} else {
			Midlet.instance.doCommand("back");
		}
	}

	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		super.handleKey(type, keyCode, gameAction, raw);

		switch (type) {
		case 1:
			// Keys 1 and 3 match the labels of the side items.
			if (keyCode == Canvas.KEY_NUM1)
				autoScrollItem.setChecked(!autoScrollItem.isChecked());
			else if (keyCode == Canvas.KEY_NUM3)
				showTransferMenu();
			else if (keyCode == Canvas.KEY_STAR) {
				// While the timer runs, each # holds back one more tick and each * takes one back;
				// below zero, the next tick only resets the count to 0, so # # * leaves 1 and one
				// tick passes without scrolling.
				if (autoTimer != null)
					tickCount--;
			} else if (keyCode == Canvas.KEY_POUND && autoTimer != null)
				tickCount++;
			break;
		default:
			break;
		}
	}

	public boolean isBackEnabled() {
		// Back is allowed only when the text fits on one page.
		return ((PagedTextView) getContent()).getPageCount() == 1;
	}

	public boolean allowsBackSoftKey() {
		return true;
	}

	public boolean canSwipeBack() {
		return ((PagedTextView) getContent()).getPageCount() == 1;
	}

	public void onMessage(int msg, Object param) {
		super.onMessage(msg, param);

		// On message 8, jumps to the stored selection offset when there is one.
		if (msg == 8 && selectionIndex > -1)
			((PagedTextView) getContent()).seekToCharOffset(selectionIndex);
		// Focus lost: another page covers this one, or this one is taken off. The timer stops
		// and the box stays unchecked, so focus gained (back on this page) starts it again.
		else if (msg == 12 && autoTimer != null) {
			autoTimer.cancel();
			autoTimer = null;
		} else if (msg == 11 && autoTimer == null && !autoScrollItem.isChecked())
			onEvent(new ObjectPair(autoScrollItem, Boolean.FALSE));
	}

	public void showTransferMenu() {
		Preferences bundle = Preferences.getInstance();

		TransferScreen ts = new TransferScreen();
		PageActionListener pl = new PageActionListener(this);

		// The menu has a heading, the links "view", "page" and "total", plus "back", each carrying
		// its value for the shared PageActionListener.
		ts.getContent().addChild(
				new TextLabel(bundle.getLocalized("transfer") + ":"));

		LabelItem lt = ts.addLink(bundle.getLocalized("transfer.text.view"), "text");
		lt.setValue("view");
		lt.addListener(pl);

		LabelItem mt = ts.addLink(bundle.getLocalized("transfer.text.page"), "text");
		mt.setValue("page");
		mt.addListener(pl);

		lt = ts.addLink(bundle.getLocalized("transfer.text.total"), "text");
		lt.setValue("total");
		lt.addListener(pl);

		lt = ts.addLink(bundle.getLocalized("back"), "back");
		lt.setValue("back");
		lt.addListener(pl);
		
		Midlet.instance.getPaging().push(ts);
	}

	private void showPage(ContactInfo ctx) {
		TransferMenu tm = new TransferMenu();

		Component menu = tm.buildMenu(ctx);
		Midlet.instance.getPaging().push(menu);
	}

	static int getTickCount(NavigationController nav) {
		return nav.tickCount;
	}

	static int decrementTickCount(NavigationController nav) {
		// Returns the count before it is lowered: 3 returns 3 and leaves 2.
		return nav.tickCount--;
	}

	static int setTickCount(NavigationController nav, int tickCount) {
		nav.tickCount = tickCount;
		return tickCount;
	}

	static CheckBox getAutoScrollItem(NavigationController nav) {
		return nav.autoScrollItem;
	}

	static void showPage(NavigationController nav, ContactInfo ctx) {
		nav.showPage(ctx);
	}
}
