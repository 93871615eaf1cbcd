/*
 * Reacts to the outcome of an SMS send. Sent, error and denied each log to standard output, hide
 * the dialog if one was given, then run an optional follow-up action taken from args: args[4]
 * after success, args[5] after an error, and args[6] after a denial, falling back to args[5] when
 * only six entries exist.
 */
package org.landarix;

import unnamed.MessageDialog;
import unnamed.NetMessageListener;
import unnamed.NetMessage;

class SmsCallback implements NetMessageListener {

    /**
     * Command arguments; entries past index 3 are follow-up actions, and shorter arrays simply run
     * none.
     */
    String[] args;
    MessageDialog dialog;
    public SmsCallback(ExtraCommand handler, String[] args, MessageDialog dialog)
    {
        this.command = handler;
        this.args=args;
        this.dialog=dialog;
    }

    @Override
    public void onSent(NetMessage message) {
        System.out.println("sms sent");
        if (dialog != null) dialog.hide();
        if(args.length>4){
            Midlet.instance.processAction(args[4]);
        }
    }

    @Override
    public void onError(NetMessage message, Throwable cause) {
        System.out.println("sms error");
        if (dialog != null) dialog.hide();
        // Exceptions from the follow-up action are caught and printed, so they never leave the
        // callback.
        try{
            cause.printStackTrace();
            if(args.length>5){
                Midlet.instance.processAction(args[5]);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDenied(NetMessage message) {
        System.out.println("sms cancel");
        if (dialog != null) dialog.hide();
        try{
            if(args.length>6){
                Midlet.instance.processAction(args[6]);
            }else if(args.length>5){
                Midlet.instance.processAction(args[5]);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceived(NetMessage message) {
    }

    private final ExtraCommand command;
}
