package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Implements a message dialog.
 */
public class MessageDialog extends PopupBase {
    /** The content pane. */
    private Component contentPane;
    /** The main popup dialog. */
    private PopupDialog body;
    /** The buttons option mask. */
    private int buttons;
    /** The text for the OK button. */
    private String okLabel;
    /** The text for the cancel button. */
    private String cancelLabel;
    /** The canvas this dialog was shown with, if any. */
    private GameCanvas canvas;

    /**
     * Creates a popup dialog for the given title and message.
     * @param title The title.
     * @param message The message.
     */
    public MessageDialog(final String title, final String message) {
        // Default options are 34, with no image.
        this(title, message, 34, null);
    }

    /**
     * Creates a popup dialog for the given title and message.
     * @param title The title.
     * @param message The message.
     * @param options The options specifying the type of information to show.
     */
    public MessageDialog(final String title, final String message, final int options) {
        this(title, message, options, null);
    }

    /**
     * Creates a popup dialog for the given title and message.
     * @param title The title.
     * @param message The message.
     * @param options The options specifying the type of information to show.
     * @param imageProvider An optional image provider.
     */
    public MessageDialog(final String title, final String message, final int options,
            final Paintable imageProvider) {
        // Default button labels
        this(title, message, options, imageProvider, "OK", "Cancel");
    }

    /**
     * Creates a popup dialog for the given title and message.
     * @param title The title.
     * @param message The message.
     * @param options The options specifying the type of information to show.
     * @param imageProvider An optional image provider.
     * @param okText The text for the OK button.
     * @param cancelText The text for the cancel button.
     */
    public MessageDialog(final String title, final String message, final int options,
            final Paintable imageProvider, final String okText, final String cancelText) {
        // Save the title and message, substituting if null
        String titleText = title;
        // A null title or message becomes empty text. The update method does not apply this
        // substitution.
        if (null == title) {
            titleText = "";
        }
        String messageText = message;
        if (null == message) {
            messageText = "";
        }

        // Options are stored as a bit mask that focusButton reads.
        buttons = options;
        okLabel = okText;
        cancelLabel = cancelText;

        contentPane = new Component();
        // The content pane is added before the body, so it sits underneath and covers the whole
        // dialog.
        addChild(contentPane);

        body = new PopupDialog(this, titleText, messageText, imageProvider);
        addChild(body);

        // Background colour 0 has an alpha of zero, so the alpha checks used elsewhere treat it as
        // not painted.
        setBackgroundColor(0);
        setBorder(Padding.ZERO);
        setModal(true);
    }

    /**
     * Displays this dialog for the given component.
     * @param gc The GameCanvas to display the dialog on.
     * @param component The component that this message dialog applies to.
     */
    public void show(final GameCanvas gc, final Component component) {
        show(gc, component, 0, 0);
    }

    /**
     * Displays this dialog for the given component.
     * @param gc The GameCanvas to display the dialog on.
     * @param component The component that this message dialog applies to.
     * @param dx The delta x offset.
     * @param dy The delta y offset.
     */
    public void show(final GameCanvas gc, final Component component, final int dx,
            final int dy) {
        // The canvas is only stored here.
        canvas = gc;
        showAt(component, dx, dy);
    }

    /**
     * Displays this dialog over the root client of the given component.
     * @param component The component.
     * @param dx The delta x offset.
     * @param dy The delta y offset.
     */
    public void showAt(final Component component, final int dx, final int dy) {
        // Get root canvas for client area
        Component rootClient;
        // Walks up to the root starting from the component's parent. A component with no parent
        // throws NullPointerException.
        for (rootClient = component.getParent(); rootClient.getParent() != null;
            rootClient = rootClient.getParent()) {
            continue;
        }

        // The offsets are ignored here, because the popup is resized to the whole root below.
        super.showAt(component, 0, 0);

        // Set available layout size
        setBounds(0, 0, rootClient.getWidth(), rootClient.getHeight());

        // Give focus to button
        focusButton();
    }

    /**
     * Implements keypress listener.
     * @param type The type.
     * @param keyCode The key code.
     * @param gameAction The game action of the key.
     * @param raw Whether the key came from the on-screen keyboard.
     */
    public void handleKey(final int type, final int keyCode, final int gameAction, final boolean raw) {
        switch (type) {
        // Type 1 with FIRE clicks OK, but only when the input field has focus.
        case 1:
            switch (gameAction) {
            case Canvas.FIRE:
                // Fire key click on button
                if (body.getInputField().isFocused()) {
                    body.getOkButton().fireAction();
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Updates the contents and buttons of the dialog.
     * @param title New title.
     * @param message New message.
     * @param options Button options.
     * @param imageProvider The image provider, or null.
     * @param okText The text for the OK button.
     * @param cancelText The text for the cancel button.
     */
    public void update(final String title, final String message, final int options,
            final Paintable imageProvider, final String okText, final String cancelText) {
        // A null title or message goes through as is. Only the constructor substitutes empty text.
        body.getTitleLabel().setText(title);
        body.getTextView().setText(message);
        buttons = options;
        body.getImageView().setCurrent(imageProvider);
        body.getOkButton().setText(okText);
        body.getCancelButton().setText(cancelText);

        // Sync state
        body.invalidate();
        invalidate();

        // Focus button
        focusButton();
    }

    /**
     * Focuses the button that should have focus.
     */
    private void focusButton() {
        // Focus checks run in bit order: 0x18 for the bar, then 0x40 for OK, then 0x80 for Cancel,
        // then the list. OK is the fallback.
        if ((buttons & 0x18) > 0) {
            body.getInputField().requestFocus();
        } else if ((buttons & 0x40) > 0) {
            body.getOkButton().requestFocus();
        } else if ((buttons & 0x80) > 0) {
            body.getCancelButton().requestFocus();
        } else if (body.getTextView().isFocusable()) {
            body.getTextView().requestFocus();
        } else {
            body.getOkButton().requestFocus();
        }
    }

    /**
     * Gets the title, which callers hand back to update to keep it.
     * @return The title label's text, not the message.
     */
    public String getTitle() {
        return body.getTitleLabel().getText();
    }

    /**
     * Gets the button options.
     * @return The button options.
     */
    public int getButtons() {
        return buttons;
    }

    /**
     * Gets the image paintable.
     * @return The paintable for the image.
     */
    public Paintable getImage() {
        return body.getImageView().getCurrent();
    }

    public void onMessage(final int message, final Object sender) {
        // The base handles message 10 first, detaching when hidden.
        super.onMessage(message, sender);

        switch (message) {
        // Layout
        case 8:
            // Layout the body panel to 90% of the layout size, center it, 
            // and center the header in that area
            int bodyWidth = Math.min(getWidth(), getHeight()) * 9 / 10;
            // The height is capped at the body width and measured within its insets.
            int bodyHeight = Math.min(bodyWidth, body.getPreferredHeight(
                    bodyWidth - body.getInsets().left - body.getInsets().right));
            // Centres the body. With 240 by 320, width 216 and height 150, it is placed at (12,
            // 85).
            body.setBounds((getWidth() - bodyWidth) / 2, (getHeight() - bodyHeight) / 2,
                    bodyWidth, bodyHeight);
            contentPane.setBounds(0, 0, getWidth(), getHeight());
            break;
        case 10:
            if (!isVisible()) {
            }
            break;
        case 12:
            // Message 12 takes focus back to the dialog.
            requestFocus();

            if ((buttons & 1) == 0) {
            }
            break;
        default:
            break;
        }
    }

    /**
     * Hides the dialog.
     */
    public void hide() {
        setVisible(false);
    }
 
    /**
     * Gets the OK label.
     * @param dialog The dialog to retrieve the label from.
     * @return Text for the OK button.
     */
    static String getOkLabel(final MessageDialog dialog) {
        return dialog.okLabel;
    }

    /**
     * Gets the cancel label.
     * @param dialog The dialog.
     * @return Text for the cancel button.
     */
    static String getCancelLabel(final MessageDialog dialog) {
        return dialog.cancelLabel;
    }

    /**
     * Gets the main panel.
     * @param dialog The dialog to retrieve the panel from.
     * @return The panel.
     */
    static PopupDialog getPanel(final MessageDialog dialog) {
        return dialog.body;
    }

    /**
     * Gets the button mask.
     * @param dialog The dialog to get the mask from.
     * @return The mask.
     */
    static int getButtonMask(final MessageDialog dialog) {
        return dialog.buttons;
    }
}
