/*
 * Builds the body of a message popup: a title label, a paged text view, close, Ok and Cancel
 * buttons, a text input and an icon view, all children of this component. The owning MessageDialog
 * supplies the button labels and a button mask, and that mask decides which buttons and whether
 * the input field are shown, both in the layout done on message 8 and in getPreferredHeight. Arrow
 * keys move focus among the children unless the focused child consumes them. FIRE reads the panel
 * that the owner returns rather than this instance's fields.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

class PopupDialog extends Component {

    private IconCarousel imageView;
    private TextLabel titleLabel;
    private PagedTextView textView;
    private Button closeButton;
    private Button okButton;
    private Button cancelButton;
    private TextInput inputField;
    /**
     * Queried on every layout and measure for the button mask, so a changed mask takes effect at
     * the next message 8.
     */
    private final MessageDialog owner;

    public PopupDialog(MessageDialog owner, String title, String text, Paintable icon) {
        this.owner = owner;
        imageView = new IconCarousel();
        titleLabel = new PointerDragHandler(this.owner);
        textView = new PagedTextView();
        closeButton = new Button("x");
        okButton = new Button(MessageDialog.getOkLabel(this.owner));
        cancelButton = new Button(MessageDialog.getCancelLabel(this.owner));
        inputField = new TextInput();
        this.textView.setFocusable(false);
        this.titleLabel.setText(title);
        this.textView.setText(text);
        this.textView.setLinesPerPage(0);
        this.textView.setShowImage(false);
        this.imageView.setCurrent(icon);
        // All three buttons share one ToggleHandler built on the owner, so close, Ok and Cancel
        // all report to the same MessageDialog.
        ToggleHandler handler = new ToggleHandler(this.owner);
        this.okButton.addListener(handler);
        this.okButton.setFocusable(true);
        this.closeButton.addListener(handler);
        this.closeButton.setFocusable(true);
        this.cancelButton.addListener(handler);
        this.cancelButton.setFocusable(true);
        addChild(this.titleLabel);
        addChild(this.textView);
        addChild(this.closeButton);
        addChild(this.inputField);
        addChild(this.okButton);
        addChild(this.cancelButton);
        addChild(this.imageView);
        setFocusable(true);
        // Run here, after every child exists, so the title alignment and border are actually
        // applied rather than skipped by the null check.
        applyStyle(getSettings());
    }

    public void applyStyle(SettingsRegistry styleSheet) {
        // may be called before the children exist
        if (titleLabel != null) {
            Integer titleAlign = styleSheet.getInt("POPUP-TITLE");
            // A missing POPUP-TITLE entry falls back to alignment 0.
            titleLabel.setAlignment(titleAlign == null ? 0 : titleAlign.intValue());
            Drawable drawable = styleSheet.getModel("POPUP");
            // With no POPUP model in the registry, the border becomes Padding.ZERO.
            setBorder(drawable == null ? Padding.ZERO : drawable);
        }
        super.applyStyle(styleSheet);
    }

    /**
     * Only event types 1 and 3 are handled. UP and LEFT that the focused child does not take move
     * the focus back, RIGHT and DOWN move it on.
     */
    public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
        Component focus = getFocused();
        switch (type) {
            case 1:
            case 3: {
                switch (gameAction) {
                    case Canvas.UP:
                    case Canvas.LEFT: {
                        // The focused child gets the key first, and focus moves back only when it
                        // declines or nothing is focused.
                        if (!(focus != null && focus.handlesKey(keyCode, gameAction))) {
                            focusPrevious();
                        }
                    }
                    break;
                    case Canvas.RIGHT:
                    case Canvas.DOWN: {
                        if (!(focus != null && focus.handlesKey(keyCode, gameAction))) {
                            focusNext();
                        }
                    }
                    break;
                    case Canvas.FIRE: {
                        // FIRE triggers the visible Ok button only while the text view has
                        // focus.
                        if (MessageDialog.getPanel(owner).textView.isFocused()
                                && MessageDialog.getPanel(owner).okButton.isVisible()) {
                            MessageDialog.getPanel(owner).okButton.fireAction();
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Only message 8 lays out children; the title and close button take one font height.
     */
    public void onMessage(int message, Object arg) {
        switch (message) {
            case 8: {
                Rectangle bounds = getBounds();
                int sx = bounds.getX();
                int sy = bounds.getY();
                int w = bounds.getWidth();
                int h = bounds.getHeight();
                // One font line height sets both the title row height and the square close button.
                // With x 10, width 200 and a line height of 16, close sits at x 194 in a 16 by 16
                // box, and the title spans x 10 with a width of 184.
                int cs = getFont().getLineHeight();
                this.closeButton.setBounds(sx + w - cs, sy, cs, cs);
                this.titleLabel.setBounds(sx, sy, w - cs, cs);
                // Mask bit 1 hides Ok and bit 4 shows Cancel; with Cancel shown both take the
                // larger size (Cancel's own with Ok hidden) so they match.
                Dimension sizeOk = (1 & MessageDialog.getButtonMask(owner)) > 0 ? new Dimension(0, 0) : this.okButton.getPreferredSize();
                Dimension sizeCancel = (4 & MessageDialog.getButtonMask(owner)) == 0 ? new Dimension(0, 0) : this.cancelButton.getPreferredSize();
                if (sizeCancel.getHeight() > 0) {
                    sizeOk = new Dimension(Math.max(sizeOk.getWidth(), sizeCancel.getWidth()), Math.max(sizeOk.getHeight(), sizeCancel.getHeight()));
                }
                // Both buttons always receive sizeOk, so with Ok hidden and Cancel shown they both
                // take Cancel's preferred size.
                this.okButton.setSize(sizeOk);
                this.cancelButton.setSize(sizeOk);
                if ((4 & MessageDialog.getButtonMask(owner)) > 0) {
                    // With Cancel shown, Ok ends at the horizontal midpoint and Cancel starts
                    // there. For w 200 and a button width of 60, Ok sits at 40 and Cancel at 100,
                    // both on the bottom row.
                    this.okButton.setPosition(w / 2 - sizeOk.getWidth(), h - sizeOk.getHeight());
                    this.cancelButton.setPosition(w / 2, h - sizeOk.getHeight());
                } else {
                    // Subtraction binds tighter than the shift, so this is (w - width) / 2: for w
                    // 200 and width 60, Ok is centered at 70.
                    this.okButton.setPosition(w - sizeOk.getWidth() >> 1, h - sizeOk.getHeight());
                }
                this.okButton.setVisible((MessageDialog.getButtonMask(owner) & 1) == 0);
                this.cancelButton.setVisible((MessageDialog.getButtonMask(owner) & 4) > 0);
                // Without an icon, sp is zero and the text view gets the full width.
                Dimension sp = this.imageView.getCurrent() == null ? new Dimension(0, 0) : this.imageView.getPreferredSize();
                // The text view fills the space between the title row and the button row, less the
                // icon's preferred width on the right.
                this.textView.setBounds(sx, sy + this.titleLabel.getHeight(), w - sp.getWidth(), h - sizeOk.getHeight() - this.titleLabel.getHeight());
                // The text view takes focus only when it can scroll, and FIRE fires Ok only while
                // it holds focus.
                this.textView.setFocusable(this.textView.isScrollable());
                // Either mask bit 8 or bit 16 turns the input field on. It is placed directly
                // above the button row, inside the lower edge of the text view's area, and is as
                // wide as the text view.
                if ((MessageDialog.getButtonMask(owner) & 0x18) > 0) {
                    Dimension sizeInput = this.inputField.getPreferredSize();
                    this.inputField.setBounds(sx, sy + h - sizeOk.getHeight() - sizeInput.getHeight(), this.textView.getWidth(), sizeInput.getHeight());
                }
                if (this.imageView.getCurrent() != null) {
                    // The icon sits right of the text view, centered vertically on it. A text view
                    // 100 high and an icon 40 high give a downward offset of 30.
                    this.imageView.setBounds(sx + this.textView.getWidth(), this.textView.getY() + (this.textView.getHeight() - this.imageView.getHeight()) / 2, this.imageView.getCurrent().getWidth(), this.imageView.getCurrent().getHeight());
                }
                this.imageView.setVisible(this.imageView.getCurrent() != null);
                this.inputField.setVisible((MessageDialog.getButtonMask(owner) & 0x18) > 0);
            }
            break;
        }
    }

    /**
     * Height is border insets, one title line, the taller of the text (plus the input bar) and the
     * icon, then the button row if Ok or Cancel is shown. Text is measured beside the icon.
     */
    public int getPreferredHeight(int width) {
        if (this.imageView.getCurrent() != null) {
            // Text is measured in the width left beside the icon, matching the text view's width
            // in layout.
            width -= this.imageView.getCurrent().getWidth();
        }
        int h = getInsets().top + getInsets().bottom + getFont().getLineHeight();
        int hlist = this.textView.getPreferredHeight(width);
        if ((MessageDialog.getButtonMask(owner) & 0x18) > 0) {
            hlist += this.inputField.getPreferredSize().getHeight();
        }
        h += Math.max(hlist, this.imageView.getCurrent() == null ? 0 : this.imageView.getCurrent().getHeight());
        if ((MessageDialog.getButtonMask(owner) & 1) == 0 || (MessageDialog.getButtonMask(owner) & 4) > 0) {
            // The Ok button's preferred height stands for the button row, even when only Cancel is
            // visible.
            h += this.okButton.getPreferredHeight(width);
        }
        return h;
    }

    TextInput getInputField() {
        return inputField;
    }

    Button getOkButton() {
        return okButton;
    }

    TextLabel getTitleLabel() {
        return titleLabel;
    }

    PagedTextView getTextView() {
        return textView;
    }

    IconCarousel getImageView() {
        return imageView;
    }

    Button getCancelButton() {
        return cancelButton;
    }

}
