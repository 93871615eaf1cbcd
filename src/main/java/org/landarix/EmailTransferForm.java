/*
 * Builds a scrolling form for mailing a contact's text and posts the mail to a configured server
 * over HTTP. The constructor reads preferences to decide whether username and password fields are
 * shown, and prefills the recipient, subject and body. In read-only mode the body is the contact's
 * HTML, held in defaultBody and not editable. Menu items carry keys that onEvent dispatches:
 * "back" issues the back command and "email" starts a LoaderThread given this form. sendEmail
 * validates the fields, builds a form-encoded POST body and checks for a 200 response, then stores
 * the username and recipient for later.
 */
package org.landarix;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

import unnamed.Component;
import unnamed.LabelItem;
import unnamed.Listenable;
import unnamed.MessageDialog;
import unnamed.ObjectPair;
import unnamed.PagedTextView;
import unnamed.ScrollPanel;
import unnamed.Separator;
import unnamed.StringHelper;
import unnamed.StyleRef;
import unnamed.TextInput;

public class EmailTransferForm extends ScrollPanel implements Listenable {
    private TextInput usernameField;
    private TextInput passwordField;
    private TextInput recipientField;
    /**
     * Body used in read-only mode, when bodyField stays null; sendEmail falls back to it.
     */
    private String defaultBody;
    private TextInput subjectField;
    private TextInput bodyField;
    
    public EmailTransferForm(ContactInfo ci, boolean readOnly) {
    	Preferences pref = Preferences.getInstance();
        addMenuItem("send", "email", "email");
        addMenuItem("back", "back", "back");
        addChild(new Separator(2));        
        // With defaultmailsender set to "true", the credential fields are built empty but never
        // added to the form.
        boolean defSender = "true".equals(pref.getProperty("defaultmailsender"));
        String usr = pref.getProperty("transfer_email_username");
        usernameField = new TextInput(defSender ? "" : usr == null ? "" : usr);
        usernameField.setDirection(0);
        usernameField.addOptions(Midlet.instance.getLayouts());
        usernameField.setSelectionActive(true);
        // When credentials are shown, the password field starts with the literal text "password",
        // not a stored value.
        passwordField = new TextInput(defSender ? "" : "password");
        passwordField.setDirection(0);
        passwordField.addOptions(Midlet.instance.getLayouts());
        passwordField.setSelectionActive(true);
        if (!defSender) {
        	addChild(usernameField);
            addChild(passwordField);
		}
        // The recipient is the contact's title if there is one, otherwise the address last stored
        // under transfer_email_to, otherwise empty.
        String recipient = (ci == null || ci.getTitle() == null) ? null : ci.getTitle();
        if (recipient == null) {
            recipient = pref.getProperty("transfer_email_to");
        }
        recipientField = new TextInput();
        recipientField.setDirection(0);
        recipientField.setText(recipient == null ? "" : recipient);
        recipientField.addOptions(Midlet.instance.getLayouts());
        addChild(recipientField);
        recipientField.setSelectionActive(true);
        subjectField = new TextInput();
        subjectField.setText(pref.getLocalized("transfer.subject"));
        subjectField.addOptions(Midlet.instance.getLayouts());
        addChild(subjectField);
        subjectField.setSelectionActive(true);        
        String message = null;
        // Read-only mode takes the contact's HTML, which may stay null. Editable mode takes the
        // contact's text, defaulting to an empty string.
        if (readOnly) {
        	message = (ci == null || ci.getHtml() == null) ? null : ci.getHtml();
		} else if (message == null) {
        	message = (ci == null || ci.getText() == null) ? "" : ci.getText();
		}
        if (readOnly) {
        	defaultBody = message;
        	addChild(new Separator(2));
        	addChild(new PagedTextView(Preferences.getInstance().getLocalized("transfer.nochange")));
		} else {
			bodyField = new TextInput();
			bodyField.setText(message);
			bodyField.setMultiline(true);
			bodyField.addOptions(Midlet.instance.getLayouts());
			addChild(bodyField);
		}
        addChild(new Separator(2));
        // The same send and back items are added again here, so the form has them at both top and
        // bottom.
        addMenuItem("send", "email", "email");
        addMenuItem("back", "back", "back");
    }
    
    /**
     * Builds a localized, left-aligned label whose value is key. The named style, when found,
     * supplies its icons and background colour, and the form listens for the label's activation.
     */
    public void addMenuItem(String title, String style, String key) {
        LabelItem item = new LabelItem(Preferences.getInstance().getLocalized(title), Graphics.LEFT, false);
        StyleRef styleRef = Midlet.instance.getPaging().getStyles().getStyle(style);
        if (styleRef != null && styleRef.icon != null && styleRef.icon.icons != null) {
            item.setIconsAndIndex(styleRef.icon.icons, styleRef.icon.iconIndex);
        }
        if (styleRef != null && styleRef.backgroundColor != null) {
            item.setBackgroundColor(styleRef.backgroundColor.intValue());
        }
        item.addListener(this);
        item.setValue(key);
        addChild(item);
    }
    
    public void onEvent(ObjectPair e) {
        // Items are told apart by the key stored as their value, not by their label text.
        Object id = ((Component) e.getLeft()).getValue();
        if ("back".equals(id)) {
            Midlet.instance.doCommand("back");
        } else if ("email".equals(id)) {
            new LoaderThread(this).start();
        }
    }
    
    public void sendEmail() {
        Preferences pref = Preferences.getInstance();
        String username = StringHelper.trim(usernameField.getText());
        String password = StringHelper.trim(passwordField.getText());
        String send_to = StringHelper.trim(recipientField.getText());
        String subject = StringHelper.trim(subjectField.getText());
        // In read-only mode bodyField is null, so the HTML kept in defaultBody is sent instead.
        String body = StringHelper.trim(bodyField == null ? defaultBody : bodyField.getText());
        OutputStream os = null;
        // with the default sender (defaultmailsender) the form left the user and password fields out
        boolean defSender = usernameField.getParent() == null;
        // Credentials are required only when their fields are on the form. Recipient and body are
        // always required, while an empty subject is allowed. A failed check shows a not-complete
        // dialog and sends nothing.
        if ((!defSender && (username.length() == 0 || password.length() == 0)) || send_to.length() == 0 || body.length() == 0) {           
            new MessageDialog("", pref.getLocalized("transfer.notcomplete"), 34, null, pref.getLocalized("ok"), "").show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
        } else {
            MessageDialog d = new MessageDialog("", pref.getLocalized("pleasewait"), 1);
            d.show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
            try {
                StringBuffer pdata = new StringBuffer();
                // Values are URL-encoded and joined as key=value pairs with "&", for example
                // version=1&username=a&password=b&to=c&subject=d&body=e.
                pdata.append("version=" + Integer.toString(1)).append("&");
                pdata.append("username=").append(StringHelper.urlEncode(username)).append("&");
                pdata.append("password=").append(StringHelper.urlEncode(password)).append("&");
                pdata.append("to=").append(StringHelper.urlEncode(send_to)).append("&");
                pdata.append("subject=").append(StringHelper.urlEncode(subject)).append("&");
                pdata.append("body=").append(StringHelper.urlEncode(body));               
                // These bytes use the platform default charset, and their count becomes the
                // Content-length header below.
                byte[] data = pdata.toString().getBytes();
                // The third argument asks Connector to raise timeout exceptions; the connection is
                // opened write-only for the POST.
                HttpConnection c = (HttpConnection) Connector.open(pref.getProperty("mailserveraddress") == null ? "" : pref.getProperty("mailserveraddress"), Connector.WRITE, true);
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("User-Agent", "HttpMidlet/0.2");
                c.setRequestProperty("Content-length", Integer.toString(data.length));
                os = c.openOutputStream();
                os.write(data);
                os.flush();
                // Any status other than 200 is turned into an IOException, so the failure dialog
                // below is shown.
                if (c.getResponseCode() != 200) {
                    c.close();
                    throw new IOException();
                }
                c.close();
                // The wait dialog is reused to report success, and preferences are updated only
                // after a 200 response.
                d.update("", pref.getLocalized("transfer.sent"), 34, null, pref.getLocalized("ok"), "");
                // The username is remembered only when the user typed it; the recipient is always
                // remembered.
                if (!defSender) {
                    pref.setProperty("transfer_email_username", username);
                }
                pref.setProperty("transfer_email_to", send_to);
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                d.update("", pref.getLocalized("transfer.fail"), 34, null, pref.getLocalized("ok"), "");
                return;
            }
        }
    }
    
}
