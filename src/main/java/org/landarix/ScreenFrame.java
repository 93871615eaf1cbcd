/*
 * Screen container that holds a content component and, along a bottom bar, an optional back button
 * and a row of side items, plus an optional keyboard popup. On message 8 it lays these out:
 * content on top, an attached keyboard above the bar, bar items on one side. Keys the focused
 * child declines become back commands by arrow direction or FIRE, and a drag wider than a quarter
 * of the width swipes back. Subclasses switch these off through isBackEnabled, allowsBackSoftKey
 * and canSwipeBack.
 */
package org.landarix;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.Button;
import unnamed.CheckBox;
import unnamed.Component;
import unnamed.ContentPopup;
import unnamed.Dimension;
import unnamed.ObserverList;
import unnamed.Placement;
import unnamed.TileImage;

public class ScreenFrame extends Component {
	private Component content;
	private Button menuButton;

	/**
	 * Set once keyboard controls are added; blocks adding them twice.
	 */
	private boolean keyboardAdded = false;
	private Vector sideItems;

	// Swipe states.
	private int dragStartX;
	/**
	 * Set when a drag has fired back, so one drag fires it only once; cleared on the next press.
	 */
	private boolean swipeTriggered = false;

	// Dispatch.
	private Component activeChild = null;

	/**
	 * Keyboard placed by onMessage while it has a parent; other classes read and set it through
	 * the static accessors.
	 */
	private ContentPopup keyboardPanel = null;

	private boolean showBottomBar;
	private boolean buttonsOnLeft;

	public ScreenFrame(Component content, boolean showBackButton,
			boolean showBottomBar, boolean alignLeft) {
		this(content, showBackButton, showBottomBar, alignLeft, false);
	}

	public ScreenFrame(Component content, boolean showBackButton,
			boolean showBottomBar, boolean alignLeft, boolean addKeyboards) {
		this.content = content;
		addChild(content);

		// A back button appears only if paging already holds a page to return to.
		if (showBackButton && Midlet.instance.getPaging().size() > 0) {
			menuButton = new Button(getMenuLabel());
			menuButton.addListener(new BackListener(this));
			addChild(menuButton);
		}

		if (addKeyboards) {
			addKeyboards();
		}
		// Assigned after the call, so passing true marks keyboards as added even when none were
		// available; passing false leaves addKeyboards free to add them later.
		this.keyboardAdded = addKeyboards;
		this.showBottomBar = showBottomBar;
		this.buttonsOnLeft = alignLeft;
	}

	public void setShowBottomBar(boolean showBottomBar) {
		this.showBottomBar = showBottomBar;
	}

	/**
	 * Returns true only when it added the controls: one toggle button with the keyboard icon, then
	 * one check box per keyboard titled after it, the first checked. All share one ObserverList
	 * and one KeyboardSelectListener, and each box's value is its keyboard's title.
	 */
	public boolean addKeyboards() {
		if (keyboardAdded) {
			return false;
		}

		ContentPopup[] keyboards = Midlet.instance.getKeyboards();
		if (keyboards == null || keyboards.length == 0) {
			return false;
		}

		keyboardAdded = true;

		ObserverList observers = new ObserverList();
		KeyboardSelectListener listener = new KeyboardSelectListener(this, observers);

		TileImage keyboardIcon = new TileImage("/res/keyboard.png");
		Button toggle = new Button(keyboardIcon, 0);
		toggle.addListener(listener);
		addSideItem(toggle);

		for (int i = 0; i < keyboards.length; i++) {
			CheckBox checkBox = new CheckBox(keyboards[i].getTitle(),
					i == 0, observers);
			checkBox.setFocusable(false);
			checkBox.addListener(listener);
			checkBox.setValue(keyboards[i].getTitle());
			addSideItem(checkBox);
		}

		return true;
	}

	/**
	 * Shows the keyboard below the content.
	 */
	public void attachKeyboard(ContentPopup keyboard) {
		addChild(keyboard);
	}

	public void detachKeyboard(ContentPopup keyboard) {
		removeChild(keyboard);
	}

	static ContentPopup getKeyboard(ScreenFrame frame) {
		return frame.keyboardPanel;
	}

	static void setKeyboard(ScreenFrame frame, ContentPopup keyboard) {
		frame.keyboardPanel = keyboard;
	}

	/**
	 * Side items are laid out along the bottom bar by onMessage in the order they were added.
	 */
	public void addSideItem(Component item) {
		if (sideItems == null) {
			sideItems = new Vector();
		}

		sideItems.addElement(item);
		addChild(item);
	}

	public Component getContent() {
		return content;
	}

	public String getMenuLabel() {
		return Midlet.instance.getPaging().isRightToLeft() ? ">" : "<";
	}

	public void onMessage(int id, Object data) {
		if (id == 8) {
			// The bar is one and a half text lines high; a 20 px line gives 30.
			int barHeight = (int) (getFont().getLineHeight() * 1.5);
			int height = getHeight() - (showBottomBar ? barHeight : 0);

			// Only a keyboard currently attached with attachKeyboard takes space.
			if (keyboardPanel != null && keyboardPanel.getParent() != null) {
				int width = getWidth();

				int kHeight = keyboardPanel.getPreferredHeight(width);
				// Taller than half the frame: cap at half and narrow by a quarter. Example, 240 x
				// 320 with a 200 px keyboard: height 160, width 180.
				if (kHeight > (getHeight() >> 1)) {
					kHeight = getHeight() / 2;
					width -= (width >> 2);
				}

				height -= kHeight;
				// Shift binds looser than minus, so this centres: (240 - 180) >> 1 gives x 30.
				int x = getWidth() - width >> 1;
				// Without a bottom bar the keyboard still sits one bar height above the bottom;
				// with it, the example gives 320 - 30 - 160 = 130, so the keyboard starts at y 130
				// and content is 130 high.
				if (!showBottomBar) {
					height -= barHeight;
				}

				keyboardPanel.setBounds(x, height, width, kHeight);
			}

			content.setBounds(0, 0, getWidth(), height);

			if (menuButton != null) {
				menuButton.setText(getMenuLabel());
			}
			// Back button at bottom left; side items packed from the right edge leftwards at their
			// preferred widths, the first item rightmost.
			if (buttonsOnLeft) {
				if (menuButton != null) {
					menuButton.setBounds(0, getHeight() - barHeight, barHeight, barHeight);
				}
				if (sideItems != null) {
					int position = 0;
					for (int i = 0; i < sideItems.size(); i++) {
						Component side = (Component) sideItems.elementAt(i);
						Dimension size = side.getPreferredSize();
						position += size.getWidth();
						side.setBounds(getWidth() - position, getHeight() - barHeight,
								size.getWidth(), barHeight);
					}
				}
			} else {
				// Back button at bottom right; side items run left to right, each at least
				// barHeight wide.
				if (menuButton != null) {
					menuButton.setBounds(getWidth() - barHeight, getHeight() - barHeight,
							barHeight, barHeight);
				}
				if (sideItems != null) {
					int position = 0;
					for (int i = 0; i < sideItems.size(); i++) {
						Component side = (Component) sideItems.elementAt(i);
						int length = Math.max(side.getPreferredSize().getWidth(), barHeight);
						side.setBounds(position, getHeight() - barHeight, length, barHeight);
						position += length;
					}
				}
			}
		} else if (id == 11) {
			getContent().refresh();
		}
	}

	public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
		boolean caught = false;

		// Back keys are only considered when the focused component is missing, disabled or
		// declines the key; key types 1 and 3 are treated alike.
		Component focused = getFocused();
		if (focused == null || !focused.isEnabled() ||
				!focused.handlesKey(keyCode, gameAction)) {
			switch (type) {
				case 1 :
				case 3 :
					boolean rightToLeft = Midlet.instance.getCanvas().isRightToLeft();
					switch (gameAction) {
						case Canvas.LEFT :
							if (isBackEnabled() && !rightToLeft) {
								caught = true;
								Midlet.instance.doCommand("back", null);
							}
							break;

						case Canvas.RIGHT :
							if (isBackEnabled() && rightToLeft) {
								caught = true;
								Midlet.instance.doCommand("back", null);
							}
							break;

						case Canvas.FIRE :
							if (allowsBackSoftKey()) {
								caught = true;
								Midlet.instance.doCommand("back", null);
							}
							break;
					}
					break;
			}
		}

		// A key already turned into back is not passed to the base handler.
		if (!caught) {
			super.handleKey(type, keyCode, gameAction, raw);
		}

		// Key code -11 on type 1 runs back after, and regardless of, the handling above.
		if (type == 1 && keyCode == -11) {
			Midlet.instance.doCommand("back", null);
		}
	}

	public void handlePointer(int type, int x, int y, int clickCount) {
		switch (type) {
			case 7 :
				// Swipe fires once per drag, only after moving over a quarter of the width; the
				// direction flips when the canvas is right-to-left.
				if (swipeTriggered || !canSwipeBack() ||
						((x - dragStartX) * (Midlet.instance.getCanvas().isRightToLeft()
							? -1 : 1) <= getWidth() / 4)) {
					break;
				}

				// Example: width 240 gives a 60 px threshold, so a left-to-right drag from x 20 to
				// x 90 fires; on a right-to-left canvas a drag from 90 to 20 does.
				Midlet.instance.doCommand("back", null);
				swipeTriggered = true;
				dragStartX = x;
				break;

			default:
				break;
		}
	}

	public void dispatchPointer(int type, int x, int y, long time,
			Placement p) {
		super.dispatchPointer(type, x, y, time, p);
		// On a press (type 4) the hit child is remembered, the drag start recorded and the swipe
		// flag cleared, then the placement is set to this frame at the same point; other event
		// types are also forwarded to the remembered child.
		if (type == 4) {
			// A press on the frame itself clears the remembered child.
			if (equals(p.target)) {
				activeChild = null;
			} else {
				activeChild = p.target;
				dragStartX = p.x;
				swipeTriggered = false;
				p.place(this, p.x, p.y);
			}
		} else if (activeChild != null) {
			activeChild.dispatchPointer(type, x, y, time, p);
		}
	}

	/**
	 * Subclass hooks: FIRE to back is off by default, while arrow back and swipe back are on.
	 */
	public boolean allowsBackSoftKey() {
		return false;
	}

	public boolean isBackEnabled() {
		return true;
	}

	public boolean canSwipeBack() {
		return true;
	}
}
