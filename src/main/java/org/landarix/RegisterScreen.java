/*
 * Builds a registration screen and checks activation codes. parseStream keeps the success command
 * from args[0], reads or creates a stored random code, and lays out texts, a serial field,
 * optional SMS, phone and web links from args[1] to args[3], an activation-code field and an exit
 * link. The SMS link sends the device hash, random code and serial by SMS, and starts an
 * SmsReceiver on first use. An incoming reply and the confirm link both end in verifyActivation.
 * execute runs the same check on stored values.
 */
package org.landarix;

import java.io.InputStream;
import java.util.Random;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.TextMessage;

import unnamed.Component;
import unnamed.LabelItem;
import unnamed.Listenable;
import unnamed.SmsReceiverHandler;
import unnamed.ObjectPair;
import unnamed.PageLoader;
import unnamed.Request;
import unnamed.Separator;
import unnamed.SmsReceiver;
import unnamed.StringHelper;
import unnamed.TextInput;

public class RegisterScreen extends PageLoader implements SmsReceiverHandler, CommandHandler, Listenable {
	/**
	 * Device hash from the Midlet as decimal text; it is shown to the user and fed to the
	 * activation formula.
	 */
	private String deviceHash;
    /**
     * Random code reused from preferences on later visits. If the stored text fails to parse, it
     * stays 0.
     */
    private int randomCode;
    private TextInput serialField;
    private TextInput activeCodeField;
    /**
     * Created on the first SMS request and reused afterwards.
     */
    private SmsReceiver smsConnection;
    private String onSuccessCommand;
    
    public Component parseStream(InputStream in, Object[] args) {
        Preferences pref = Preferences.getInstance();      
        onSuccessCommand = args[0].toString();
        deviceHash = Integer.toString(Midlet.instance.getHashCode());
        String randKey = new String(new char[] {});
        // A stored value means a code was already made. It is parsed and reused, so the code shown
        // and later checks agree.
        String rand = pref.getProperty(randKey);
        if (rand != null) {
            try {
                randomCode = StringHelper.parseIntLocalized(rand);
            } catch (Exception ignore) {}
        } else {
            // New codes fall between 500 and 10499, since nextInt(10000) gives 0 to 9999.
            randomCode = (new Random()).nextInt(10000) + 500;
            rand = Integer.toString(randomCode);
            pref.setProperty(randKey, rand);
        }
        TransferScreen child = new TransferScreen(true);
        child.addText(getRegisterText(new char[] {}));    
        child.addLocalizedText(getRegisterText(new char[] {}) + ":", "title");
        (child.addLocalizedText(deviceHash + "-" + rand, "title")).setDirection(0);
        child.addText(getRegisterText(new char[] {}) + ":");
        child.getContent().addChild(serialField = new TextInput());
		serialField.setDirection(0);
        child.getContent().addChild(new Separator(2));
        child.addLocalizedText(getRegisterText(new char[] {}), "title");
        ActionDispatcher listen = new ActionDispatcher();
        // Each of args[1] to args[3] goes through processArg, and its link is added only when the
        // result is non-empty.
        String phoneNumber = Midlet.instance.processArg(args[1]);
        String prefPhone = Midlet.instance.processArg(args[2]);
        String pageUrl = Midlet.instance.processArg(args[3]);
        System.out.println(phoneNumber + " " + prefPhone + " " + pageUrl);
        if (phoneNumber != null && phoneNumber.length() > 0) {
        	LabelItem link = child.addLink(pref.getLocalized("sms"), "sms");
        	link.setValue("sms");
        	link.addListener(this);
        	// The SMS number is kept in preferences, and onEvent reads it back from there when the
        	// link fires.
        	pref.setProperty("temp_sms", phoneNumber);
        }
        if (prefPhone != null && prefPhone.length() > 0) {
        	LabelItem link = child.addLink(pref.getLocalized("phone"), "call");
        	// The phone, web and exit links go to an ActionDispatcher, with a tel: URL, a page URL
        	// or c:exit as their value, not to this screen.
        	link.setValue("tel:" + prefPhone);
        	link.addListener(listen);
		}
        if (pageUrl != null && pageUrl.length() > 0) {
        	LabelItem link = child.addLink(pref.getLocalized("internet"), "web");
        	link.setValue(pageUrl);
			link.addListener(listen);
		}        
        child.addText(getRegisterText(new char[] {}) + ":");
        child.getContent().addChild(activeCodeField = new TextInput());
        activeCodeField.setDirection(0);
        // This link has no value set, so onEvent treats it as a request to verify the typed
        // activation code.
        child.addLink(pref.getLocalized(new String(new char[] {})), "text").addListener(this);
        LabelItem link = child.addLink(pref.getLocalized("exit"), "exit");
        link.setValue("c:exit");        
        link.addListener(listen);       
        return child;
    }    
    
    public Component parse(Request req, Object[] args) {
        return null;
    }
    
    /**
     * Looks up the localized text under "register." followed by the given characters.
     */
    public String getRegisterText(char[] key) {
    	return Preferences.getInstance().getLocalized("register." + new String(key));
    }
    
    public void onEvent(ObjectPair e) {
        Preferences pref = Preferences.getInstance();
        // Only the SMS link carries the value "sms"; every other event falls through to
        // verification below.
        if ("sms".equals((((Component) e.getLeft()).getValue()))) {
            String recipient = pref.getProperty("temp_sms");
            String mm = serialField.getText();
            StringBuffer sb = new StringBuffer();
            sb.append("version=").append(1).append("\n");
            sb.append("hashcode=").append(deviceHash).append("\n");
            sb.append("randcode=").append(randomCode).append("\n");
            sb.append("serial=").append(serialField.getText());
            // Nothing is sent unless a recipient is stored and the serial field is non-empty.
            if (!(recipient == null || recipient.length() <= 0) && mm.length() > 0) {
                if (smsConnection == null) {
                    int port = 4563;
                    try {
                        // A missing or unparsable registersmsport leaves the port at 4563.
                        port = Integer.parseInt(pref.getProperty("registersmsport"));
                    } catch (Exception ignore) {}
                    smsConnection = new SmsReceiver(port);
                    smsConnection.setHandler(this);
                    smsConnection.start();
                }
                new ConfirmDialog(recipient, sb.toString(), pref.getLocalized("register.title"), pref.getLocalized("register.message3"), pref.getLocalized("register.message4"), pref.getLocalized("register.fail")).show(Midlet.instance.getCanvas(), Midlet.instance.getPaging());
                return;
            }
            return;
        }
        verifyActivation(onSuccessCommand, deviceHash, activeCodeField.getText(), serialField.getText());
    }
    
    /**
     * Returns true only when both codes are non-empty, the serial parses, a random code is stored
     * and the computed code equals acvc as text. Any parse failure returns false.
     */
    private boolean verifyActivation(String onSuccessCmd, String dvhs, String acvc, String srno) {
        if (acvc != null && acvc.length() > 0 && srno != null && srno.length() > 0) {
            Preferences pref = Preferences.getInstance();        
	        try {
	            long versN = StringHelper.parseLongLocalized(srno);
	            String randCode = pref.getProperty(new String(new char[] {}));
	            if (randCode != null) {
	                // expected activation code, derived from device hash, stored random code and serial
	                String act = Long.toString((StringHelper.parseLongLocalized(dvhs) * 3 + ((StringHelper.parseLongLocalized(randCode) * 2) - 1034)) / 7 + (versN * 2));
	                if (act.equals(acvc)) {
	                    // On a match, the activation code and serial are stored, so execute can
	                    // check them later without user input.
	                    pref.setProperty(new String(new char[] {}), acvc);
	                    pref.setProperty(new String(new char[] {}), srno);
	                    if (onSuccessCmd != null) {
	                        Midlet.instance.processArg(onSuccessCmd, true);
	                        // With more than one page, the pager moves to firstNonHiddenPage(0).
	                        if (Midlet.instance.getPaging().size() > 1) {
	                            Midlet.instance.getPaging().setPage(Midlet.instance.getPaging().firstNonHiddenPage(0));
	                        }
	                    }
	                    return true;
	                }
	            }
	            return false;
	        } catch (Exception e) {           
	            return false;
	        }  
        }
        return false;
    }
    
    public void	onTextMessage(TextMessage sms) {
        // The reply must have the serial on its first line and the activation code on its second.
        // The "serial=" and "activecode=" prefixes are cut by length only, not checked.
        String[] all = StringHelper.split(sms.getPayloadText(), "\n");
        verifyActivation(onSuccessCommand, deviceHash, all[1].substring("activecode=".length()), all[0].substring("serial=".length()));
    }
    
    /**
     * Binary messages, receiver errors and closing are ignored.
     */
    public void	onBinaryMessage(BinaryMessage sms) {     
    }
    
    public void	onError(Exception e) {
    }
    
    public void	onClosed() {	
    }
    
    /**
     * Ignores its arguments and re-checks the stored activation code and serial against the
     * current device hash. A null success command means no command runs and no page changes.
     * Returns "true" on a match, and an empty string otherwise, including on any exception.
     */
    public Object execute(String method, String[] params) {
        try {
	    	Preferences pref = Preferences.getInstance();
	        if (verifyActivation(null, Integer.toString(Midlet.instance.getHashCode()), pref.getProperty(new String(new char[] {})), pref.getProperty(new String(new char[] {})))) {        	
	            return "true";
	        }
	        return "";
        } catch (Exception e) {
        	return "";
        }
    }    
	
}
