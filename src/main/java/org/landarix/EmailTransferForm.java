package org.landarix;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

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
    private String defaultBody;
    private TextInput subjectField;
    private TextInput bodyField;
    
    public EmailTransferForm(ContactInfo ci, boolean readOnly) {
    	Preferences pref = Preferences.getInstance();
        addMenuItem("send", "email", "email");
        addMenuItem("back", "back", "back");
        add(new Separator(2));        
        boolean defSender = "true".equals(pref.get("defaultmailsender"));
        String usr = pref.get("transfer_email_username");
        usernameField = new TextInput(defSender ? "" : usr == null ? "" : usr);
        usernameField.setInputMode(0);
        usernameField.setStyle(Midlet.instance.getLayouts());
        usernameField.setSelectionActive(true);
        passwordField = new TextInput(defSender ? "" : "password");
        passwordField.setInputMode(0);
        passwordField.setStyle(Midlet.instance.getLayouts());
        passwordField.setSelectionActive(true);
        if (!defSender) {
        	add(usernameField);
            add(passwordField);
		}
        String recipient = (ci == null || ci.getAddress() == null) ? null : ci.getAddress();
        if (recipient == null) {
            recipient = pref.get("transfer_email_to");
        }
        recipientField = new TextInput();
        recipientField.setInputMode(0);
        recipientField.setText(recipient == null ? "" : recipient);
        recipientField.setStyle(Midlet.instance.getLayouts());
        add(recipientField);
        recipientField.setSelectionActive(true);
        subjectField = new TextInput();
        subjectField.setText(pref.getLocalized("transfer.subject"));
        subjectField.setStyle(Midlet.instance.getLayouts());
        add(subjectField);
        subjectField.setSelectionActive(true);        
        String message = null;
        if (readOnly) {
        	message = (ci == null || ci.getBody() == null) ? null : ci.getBody();
		} else if (message == null) {
        	message = (ci == null || ci.getPhone() == null) ? "" : ci.getPhone();
		}
        if (readOnly) {
        	defaultBody = message;
        	add(new Separator(2));
        	add(new PagedTextView(Preferences.getInstance().getLocalized("transfer.nochange")));
		} else {
			bodyField = new TextInput();
			bodyField.setText(message);
			bodyField.setMultiline(true);
			bodyField.setStyle(Midlet.instance.getLayouts());
			add(bodyField);
		}
        add(new Separator(2));
        addMenuItem("send", "email", "email");
        addMenuItem("back", "back", "back");
    }
    
    public void addMenuItem(String title, String style, String key) {
        LabelItem item = new LabelItem(Preferences.getInstance().getLocalized(title), 4, false);
        StyleRef styleRef = Midlet.instance.getPaging().getStyles().getStyle(style);
        if (styleRef != null && styleRef.style != null && styleRef.style.icons != null) {
            item.setIconsAndIndex(styleRef.style.icons, styleRef.style.iconIndex);
        }
        if (styleRef != null && styleRef.minValue != null) {
            item.setSpacing(styleRef.minValue.intValue());
        }
        item.setListener(this);
        item.setId(key);
        add(item);
    }
    
    public void onEvent(ObjectPair e) {
        Object id = ((Component) e.getLeft()).getId();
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
        String sms = StringHelper.trim(bodyField == null ? defaultBody : bodyField.getText());
        OutputStream os = null;
        if (username.length() == 0 || password.length() == 0 || send_to.length() == 0 || sms.length() == 0) {           
            new MessageDialog("", pref.getLocalized("transfer.notcomplete"), 34, null, pref.getLocalized(""), "").show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
        } else {
            MessageDialog d = new MessageDialog("", pref.getLocalized("pleasewait"), 1);
            d.show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
            try {
                StringBuffer pdata = new StringBuffer();
                pdata.append("version=" + Integer.toString(1)).append("&");
                pdata.append("username=").append(StringHelper.urlEncode(username)).append("&");
                pdata.append("password=").append(StringHelper.urlEncode(password)).append("&");
                pdata.append("").append(StringHelper.urlEncode(send_to)).append("&");
                pdata.append("subject=").append(StringHelper.urlEncode(subject)).append("&");
                pdata.append("body=").append(StringHelper.urlEncode(sms));               
                byte[] data = pdata.toString().getBytes();
                HttpConnection c = (HttpConnection) Connector.open(pref.get("mailserveraddress") == null ? "" : pref.get("mailserveraddress"), Connector.WRITE, true);
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("User-Agent", "HttpMidlet/0.2");
                c.setRequestProperty("Content-length", Integer.toString(data.length));
                os = c.openOutputStream();
                os.write(data);
                os.flush();
                if (c.getResponseCode() != 200) {
                    c.close();
                    throw new IOException();
                }
                c.close();
                d.update("", pref.getLocalized("transfer.sent"), 34, null, pref.getLocalized(""), "");
                pref.put("transfer_email_username", username);
                pref.put("transfer_email_to", send_to);
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                d.update("", pref.getLocalized("transfer.fail"), 34, null, pref.getLocalized(""), "");
                return;
            }
        }
    }
    
}
