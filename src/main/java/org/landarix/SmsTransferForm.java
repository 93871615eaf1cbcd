/*
 * A two-field SMS composer with back and send buttons. The number and message fields show
 * bracketed localized hints while empty and unfocused, and focus changes clear or restore those
 * hints. Send checks the trimmed fields, shows a shared progress dialog and sends an
 * OutgoingRequest with this form as its callback. The callbacks rewrite that dialog, and a
 * successful send marks the app registered and saves preferences. Layout happens on message 8, and
 * up or down keys move focus between children unless the focused child consumes them.
 */
package org.landarix;

import javax.microedition.lcdui.Canvas;

import unnamed.Button;
import unnamed.SendCallback;
import unnamed.Component;
import unnamed.Dimension;
import unnamed.FocusListener;
import unnamed.Listenable;
import unnamed.MessageDialog;
import unnamed.NonPhoneCharFilter;
import unnamed.ObjectPair;
import unnamed.OutgoingRequest;
import unnamed.Rectangle;
import unnamed.StringHelper;
import unnamed.StyleRef;
import unnamed.TextInput;

public class SmsTransferForm extends Component implements FocusListener, SendCallback, Listenable {
    /**
     * Placeholder for the number field, compared by equality to tell it apart from typed text.
     */
    private String numberHint;
    private String smsHint;
    private boolean awaitingReply;
    /**
     * Created on the first send press and reused afterwards; its OK and cancel answers come back
     * through onEvent.
     */
    private MessageDialog progressDialog;
    private TextInput addressField;
    private TextInput messageField;
    private Button backButton;
    private Button sendButton;
    
    public SmsTransferForm() {
        this(null);
    }
    
    public SmsTransferForm(ContactInfo info) {
        awaitingReply = true;
        Preferences p = Preferences.getInstance();
        numberHint = "(" + p.getLocalized("number") + ")";
        smsHint = "(" + p.getLocalized("sms") + ")";
        addressField = new TextInput();
        addressField.setCharFilter(new NonPhoneCharFilter());
        // A contact title prefills the number; otherwise the hint is shown.
        addressField.setText(info == null || info.getTitle() == null ? numberHint : info.getTitle());
        addressField.setMultiline(false);
        addressField.setDirection(0);
        addressField.addListener(this);
        addChild(addressField);
        messageField = new TextInput();
        // Every layout from the Midlet is added as an option of the message field.
        for (int i = 0; i < Midlet.instance.getLayouts().length; i++) {
            messageField.addOption(Midlet.instance.getLayouts()[i]);
        }
        messageField.setText(info == null || info.getText() == null ? smsHint : info.getText());
        messageField.setMultiline(true);
        messageField.addListener(this);
        addChild(messageField);
        backButton = new Button();
        StyleRef ref = Midlet.instance.getPaging().getStyles().getStyle("back");
        // A style with an icon gives the button an icon; a missing style or icon falls back to a
        // localized text label.
        if (ref == null || ref.icon == null) {
            backButton.setText(p.getLocalized("back"));
        } else {
            backButton.setIcon(ref.icon.icons, ref.icon.iconIndex);
        }
        backButton.setFocusable(true);
        backButton.addListener(this);
        addChild(backButton);
        sendButton = new Button();
        ref = Midlet.instance.getPaging().getStyles().getStyle("sms");
        if (ref == null || ref.icon == null) {
            sendButton.setText(p.getLocalized("send"));
        } else {
            sendButton.setIcon(ref.icon.icons, ref.icon.iconIndex);
        }
        sendButton.setFocusable(true);
        sendButton.addListener(this);
        addChild(sendButton);
    }
    
    /**
     * Returns an empty string while the field still holds its hint, so the hint text is never sent
     * as the message.
     */
    public String getMessage() {
        String message = messageField.getText();
        return smsHint.equals(message) ? "" : message;
    }
    
    /**
     * Message 8 lays out the children. The number field gets its preferred height at the top, the
     * message field fills the middle minus two rows, and the buttons sit side by side in the
     * bottom row. For example, with height 200 and 20-pixel rows, the message is 160 high and the
     * buttons start at 180.
     */
    public void onMessage(int msg, Object param) {
        if (msg == 8) {
            Rectangle r = getBounds();
            int x = r.getX();
            int y = r.getY();
            int w = r.getWidth();
            int h = r.getHeight();
            Dimension d = addressField.getPreferredSize();
            addressField.setBounds(x, y, w, d.getHeight());
            messageField.setBounds(x, y + addressField.getHeight(), w, h - 2 * addressField.getHeight());
            backButton.setBounds(0, h - d.getHeight(), backButton.getPreferredSize().getWidth(), d.getHeight());
            sendButton.setBounds(backButton.getWidth(), h - d.getHeight(), sendButton.getPreferredSize().getWidth(), d.getHeight());
        }
    }
    
    public void handleKey(int type, int keyCode, int gameAction, boolean raw) {
        // Only type 1 events with negative key codes are intercepted here. Up and down move focus
        // unless the focused child handles the key; everything else goes to the superclass.
        if (1 == type && keyCode < 0) {
            Component focused = getFocused();
            if (Canvas.UP == gameAction) {
                if (!(focused != null && focused.handlesKey(keyCode, gameAction))) {
                    focusPrevious();
                    return;
                }
            } else if (gameAction == Canvas.DOWN && !(focused != null && focused.handlesKey(keyCode, gameAction))) {
                focusNext();
                return;
            }
        }
        super.handleKey(type, keyCode, gameAction, raw);
    }
    
    /**
     * Gaining focus clears a field that holds only its hint, and losing focus with empty text puts
     * the hint back.
     */
    public void onPropertyChanged(Object source, String key) {
        if ("Focused".equals(key)) {
            if (addressField.equals(source)) {
                if (addressField.isFocused() && numberHint.equals(addressField.getText())) {
                    addressField.setText("");
                } else if (!addressField.isFocused() && addressField.getText().length() == 0) {
                    addressField.setText(numberHint);
                }
            } else if (messageField.equals(source)) {
                if (messageField.isFocused() && smsHint.equals(messageField.getText())) {
                    messageField.setText("");
                } else if (!messageField.isFocused() && messageField.getText().length() == 0) {
                    messageField.setText(smsHint);
                }
            } else {
                return;
            }
            return;
        }
        // Text changes from the fields are re-announced as this form's own Text property.
        if ("Text".equals(key)) {
            firePropertyChanged("Text");
        }
    }
    
    public void onEvent(ObjectPair e) {
        // Events are routed by source: first the two buttons, then the progress dialog.
        if (backButton.equals(e.getLeft())) {
            Midlet.instance.doCommand("back");
        } else if (sendButton.equals(e.getLeft())) {
            if (progressDialog == null) {
                progressDialog = new MessageDialog("", "");
                progressDialog.addListener(this);
            }
            sendSms();
        } else if (e.getLeft().equals(progressDialog)) {
            boolean isOk = ((Boolean) e.getRight()).booleanValue();
            // OK resends only when bit 4 is set in the dialog's buttons; any other answer hides
            // the dialog.
            if (isOk && (progressDialog.getButtons() & 4) > 0) {
                sendSms();
            } else {
                progressDialog.setVisible(false);
            }
        }
    }
    
    /**
     * Does nothing unless both trimmed values are non-empty. A message still showing its hint
     * counts as empty through getMessage.
     */
    public void sendSms() {
        String recipient = StringHelper.trim(addressField.getText());
        String message = StringHelper.trim(getMessage());
        if (recipient.length() > 0 && message.length() > 0) {
            Preferences p = Preferences.getInstance();
            Midlet m = Midlet.instance;
            // The dialog is switched to its wait text and shown before the request is sent.
            progressDialog.update(progressDialog.getTitle(), p.getLocalized("pleasewait") + "...", 1, null, p.getLocalized("ok"), p.getLocalized("cancel"));
            progressDialog.show(m.getCanvas(), m.getPaging());
            OutgoingRequest req = new OutgoingRequest();
            req.setTarget(recipient);
            req.setBody(message);
            req.setListener(this);
            req.send();
        }
    }
    
    /**
     * Besides updating the dialog, a successful send stores registered=true and saves preferences
     * at once.
     */
    public void onSent() {
        awaitingReply = false;
        Preferences p = Preferences.getInstance();
        progressDialog.update(progressDialog.getTitle(), p.getLocalized("transfer.sent"), 34, progressDialog.getImage(), p.getLocalized("ok"), p.getLocalized("cancel"));
        Preferences.getInstance().setProperty("registered", "true");
        Preferences.getInstance().save();
    }
    
    /**
     * Failure and abort both show the failure text followed by a retry hint.
     */
    public void onFailed(Exception cause) {
        Preferences p = Preferences.getInstance();
        progressDialog.update(progressDialog.getTitle(), p.getLocalized("transfer.fail") + ". " + p.getLocalized("transfer.retry"), 4, progressDialog.getImage(), p.getLocalized("ok"), p.getLocalized("cancel"));
    }
    
    public void onAbort() {
        Preferences p = Preferences.getInstance();
        progressDialog.update(progressDialog.getTitle(), p.getLocalized("transfer.fail") + ". " + p.getLocalized("transfer.retry"), 4, progressDialog.getImage(), p.getLocalized("ok"), p.getLocalized("cancel"));
    }
}
