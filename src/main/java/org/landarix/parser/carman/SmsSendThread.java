package org.landarix.parser.carman;

import org.landarix.Midlet;
import org.landarix.Preferences;

import unnamed.NetMessage;

/**
 * Sends one command text to the unit through the SMS transport of c:sendsms, which logs a
 * failure.
 */
class SmsSendThread extends Thread {

    private final String text;
    private final String phone;

    SmsSendThread(CarmanCommand owner, String[] args, String text, String phone, Preferences p) {
        this.text = text;
        this.phone = phone;
    }

    /**
     * Runs on this thread once started; only the phone number and text given at construction are
     * sent.
     */
    public void run() {
        Midlet.instance.getSmsManager().post(new NetMessage(phone, text, 0, 0, null));
    }
}
