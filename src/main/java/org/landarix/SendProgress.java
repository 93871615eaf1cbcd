/*
 * A message dialog that sends an OutgoingRequest built from args and reports its progress. args[0]
 * is the body, args[1] the target, args[2] an optional timeout and args[3] an optional prompt.
 * Without a prompt the request is sent at once; otherwise it waits for the user to confirm. The
 * request's callbacks update this same dialog with sent or failed text. If args[4] is "true", the
 * dialog closes silently on success.
 */
package org.landarix;

import unnamed.SendCallback;
import unnamed.ObjectPair;
import unnamed.Listenable;
import unnamed.MessageDialog;
import unnamed.OutgoingRequest;

class SendProgress extends MessageDialog implements SendCallback, Listenable {
	
	private final ExtraCommand owner;
	
	/**
	 * True until onSent. While it is true, a confirmation sends the request again.
	 */
	boolean running;
    String[] args;

    public SendProgress(ExtraCommand extraCommand, String[] args) {
        // A non-empty args[3] is shown as the prompt with mode 2; otherwise the wait text is shown
        // with mode 1.
        super("", (args.length > 3 && args[3].length() > 0) ? Midlet.instance.processArg(args[3]) : Preferences.getInstance().getLocalized("pleasewait") + "...", (args.length <= 3 || args[3].length() <= 0) ? 1 : 2);
        owner = extraCommand;
        running = true;
        this.args = args;
        if (args.length <= 3) {
            sendRequest();
        }
        addListener(this);
    }

    void sendRequest() {
        OutgoingRequest req = new OutgoingRequest();
        req.setTarget(Midlet.instance.processArg(args[1]));
        req.setBody(args[0]);
        if (args.length > 2) {
            // The processed value must parse as an int, or Integer.parseInt throws
            // NumberFormatException.
            req.setTimeout(Integer.parseInt(Midlet.instance.processArg(args[2])));
        }
        req.setListener(this);
        req.send();
    }

    public void onEvent(ObjectPair e) {
        // A null event counts as a confirmation; otherwise the right value holds the user's
        // Boolean choice.
        boolean confirmed = e == null ? true : ((Boolean) e.getRight()).booleanValue();
        Preferences pref = Preferences.getInstance();
        if (confirmed) {
            if (running) {
                update(getTitle(), Preferences.getInstance().getLocalized("pleasewait") + "...", 1, getImage(), pref.getLocalized("ok"), pref.getLocalized("cancel"));
                sendRequest();
                return;
            }
            setVisible(false);
            return;
        }
        setVisible(false);
    }

    public void onSent() {
        running = false;
        Preferences pref = Preferences.getInstance();
        if (args.length <= 4 || !"true".equals(args[4])) {
            update(getTitle(), pref.getLocalized("transfer.sent"), 2, getImage(), pref.getLocalized("ok"), pref.getLocalized("cancel"));
        } else {
            setVisible(false);
        }
    }

    public void onFailed(Exception e) {
        Preferences pref = Preferences.getInstance();
        update(getTitle(), pref.getLocalized("transfer.fail"), 4, getImage(), pref.getLocalized("ok"), pref.getLocalized("cancel"));
    }

    /**
     * An abort is reported the same way as a failure.
     */
    public void onAbort() {
        Preferences pref = Preferences.getInstance();
        update(getTitle(), pref.getLocalized("transfer.fail"), 4, getImage(), pref.getLocalized("ok"), pref.getLocalized("cancel"));
    }
}
