package unnamed;

class PopupDialog extends Component {

    private IconCarousel scrollPane;
    private TextLabel titleLabel;
    private PagedTextView listView;
    private Button closeButton;
    private Button okButton;
    private Button cancelButton;
    private TextInput buttonBar;
    private final MessageDialog owner;

    /**
     * Ok, close and cancel share one handler; the children are added before applyStyle so it finds
     * them.
     */
    public PopupDialog(MessageDialog owner, String title, String text, Paintable icon) {
        this.owner = owner;
        scrollPane = new IconCarousel();
        titleLabel = new PointerDragHandler(this.owner);
        listView = new PagedTextView();
        closeButton = new Button("x");
        okButton = new Button(MessageDialog.getOkLabel(this.owner));
        cancelButton = new Button(MessageDialog.getCancelLabel(this.owner));
        buttonBar = new TextInput();
        this.listView.setFocusable(false);
        this.titleLabel.setText(title);
        this.listView.setText(text);
        this.listView.setLinesPerPage(0);
        this.listView.setShowImage(false);
        this.scrollPane.setCurrent(icon);
        ToggleHandler handler = new ToggleHandler(this.owner);
        this.okButton.addListener(handler);
        this.okButton.setFocusable(true);
        this.closeButton.addListener(handler);
        this.closeButton.setFocusable(true);
        this.cancelButton.addListener(handler);
        this.cancelButton.setFocusable(true);
        addChild(this.titleLabel);
        addChild(this.listView);
        addChild(this.closeButton);
        addChild(this.buttonBar);
        addChild(this.okButton);
        addChild(this.cancelButton);
        addChild(this.scrollPane);
        setFocusable(true);
        applyStyle(getSettings());
    }

    public void applyStyle(SettingsRegistry styleSheet) {
        // may be called before the children exist
        if (titleLabel != null) {
            Integer titleAlign = styleSheet.getInt("POPUP-TITLE");
            titleLabel.setAlignment(titleAlign == null ? 0 : titleAlign.intValue());
            Drawable drawable = styleSheet.getModel("POPUP");
            setBorder(drawable == null ? Padding.ZERO : drawable);
        }
        super.applyStyle(styleSheet);
    }

    /**
     * Only event types 1 and 3 are handled. UP and LEFT that the focused child does not take move
     * the focus back, RIGHT and DOWN move it on.
     */
    public void handleKey(int eventType, int key, int keyCode, boolean press) {
        Component focus = getFocused();
        switch (eventType) {
            case 1:
            case 3: {
                switch (keyCode) {
                    case 1:
                    case 2: {
                        if (!(focus != null && focus.handlesKey(key, keyCode))) {
                            focusPrevious();
                        }
                    }
                    break;
                    case 5:
                    case 6: {
                        if (!(focus != null && focus.handlesKey(key, keyCode))) {
                            focusNext();
                        }
                    }
                    break;
                    case 8: {
                        // Key code 8 triggers the visible Ok button only while the text view has
                        // focus.
                        if (MessageDialog.getPanel(owner).listView.isFocused()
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
     * Only command 8 lays out children; the title and close button take one font height.
     */
    public void onMessage(int command, Object arg) {
        switch (command) {
            case 8: {
                Rectangle bounds = getBounds();
                int sx = bounds.getX();
                int sy = bounds.getY();
                int w = bounds.getWidth();
                int h = bounds.getHeight();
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
                this.okButton.setSize(sizeOk);
                this.cancelButton.setSize(sizeOk);
                if ((4 & MessageDialog.getButtonMask(owner)) > 0) {
                    // With Cancel, the buttons sit either side of the center; alone, Ok is
                    // centered, e.g. width 100 and button 40 put it at 30.
                    this.okButton.setPosition(w / 2 - sizeOk.getWidth(), h - sizeOk.getHeight());
                    this.cancelButton.setPosition(w / 2, h - sizeOk.getHeight());
                } else {
                    this.okButton.setPosition(w - sizeOk.getWidth() >> 1, h - sizeOk.getHeight());
                }
                this.okButton.setVisible((MessageDialog.getButtonMask(owner) & 1) == 0);
                this.cancelButton.setVisible((MessageDialog.getButtonMask(owner) & 4) > 0);
                Dimension sp = this.scrollPane.getCurrent() == null ? new Dimension(0, 0) : this.scrollPane.getPreferredSize();
                this.listView.setBounds(sx, sy + this.titleLabel.getHeight(), w - sp.getWidth(), h - sizeOk.getHeight() - this.titleLabel.getHeight());
                this.listView.setFocusable(this.listView.isScrollable());
                // Bits 0x18 show the input bar, placed just above the buttons across the text
                // width.
                if ((MessageDialog.getButtonMask(owner) & 0x18) > 0) {
                    Dimension sizeButton = this.buttonBar.getPreferredSize();
                    this.buttonBar.setBounds(sx, sy + h - sizeOk.getHeight() - sizeButton.getHeight(), this.listView.getWidth(), sizeButton.getHeight());
                }
                if (this.scrollPane.getCurrent() != null) {
                    this.scrollPane.setBounds(sx + this.listView.getWidth(), this.listView.getY() + (this.listView.getHeight() - this.scrollPane.getHeight()) / 2, this.scrollPane.getCurrent().getWidth(), this.scrollPane.getCurrent().getHeight());
                }
                this.scrollPane.setVisible(this.scrollPane.getCurrent() != null);
                this.buttonBar.setVisible((MessageDialog.getButtonMask(owner) & 0x18) > 0);
            }
            break;
        }
    }

    /**
     * Height is border insets, one title line, the taller of the text (plus the input bar) and the
     * icon, then the button row if Ok or Cancel is shown. Text is measured beside the icon.
     */
    public int getPreferredHeight(int width) {
        if (this.scrollPane.getCurrent() != null) {
            width -= this.scrollPane.getCurrent().getWidth();
        }
        int h = getInsets().top + getInsets().bottom + getFont().getLineHeight();
        int hlist = this.listView.getPreferredHeight(width);
        if ((MessageDialog.getButtonMask(owner) & 0x18) > 0) {
            hlist += this.buttonBar.getPreferredSize().getHeight();
        }
        h += Math.max(hlist, this.scrollPane.getCurrent() == null ? 0 : this.scrollPane.getCurrent().getHeight());
        if ((MessageDialog.getButtonMask(owner) & 1) == 0 || (MessageDialog.getButtonMask(owner) & 4) > 0) {
            h += this.okButton.getPreferredHeight(width);
        }
        return h;
    }

    TextInput getButtonBar() {
        return buttonBar;
    }

    Button getOkButton() {
        return okButton;
    }

    TextLabel getTitleLabel() {
        return titleLabel;
    }

    PagedTextView getListView() {
        return listView;
    }

    IconCarousel getScrollPane() {
        return scrollPane;
    }

    Button getCancelButton() {
        return cancelButton;
    }

}
