/*
 * Stand-in: an in-JVM SMS network for MicroEmulator 2.0.4, which serves no WMA (JSR 120).
 * MicroEmulator's Connector builds this class for "sms://" URLs. A text sent to a port that has a
 * server connection ("sms://:<port>") open in this JVM is delivered there; every other text goes to
 * the outbox, which a test reads. A test may inject an incoming text. It never makes replies of its own.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation {

    /** The sender address that texts delivered inside this JVM carry; a test may set it. */
    public static String ownNumber = "+15550000000";

    private static final Hashtable servers = new Hashtable();

    private static final Vector outbox = new Vector();

    private static boolean denyNext;

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
        String rest = url.substring(url.indexOf("://") + 3);
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        String port = colon < 0 ? null : rest.substring(colon + 1);
        Link link = new Link(url, number, port);
        if (number.length() == 0) {
            synchronized (servers) {
                if (servers.containsKey(port)) {
                    throw new IOException("Port in use: " + port);
                }
                servers.put(port, link);
            }
        }
        return link;
    }

    /** Returns the texts sent out of this JVM, each {number, port or null, text}, and empties the outbox. */
    public static String[][] takeOutbox() {
        synchronized (outbox) {
            String[][] sent = new String[outbox.size()][];
            outbox.copyInto(sent);
            outbox.removeAllElements();
            return sent;
        }
    }

    /** Delivers a text from sender to the server connection open on port; false if none is open. */
    public static boolean inject(String sender, int port, String text) {
        Link server = (Link) servers.get(String.valueOf(port));
        if (server == null) {
            return false;
        }
        server.deliver(new Text("sms://" + sender, text));
        return true;
    }

    public static boolean isOpen(int port) {
        return servers.containsKey(String.valueOf(port));
    }

    /** Makes the next send throw SecurityException, as a user who denies the permission would. */
    public static void denyNextSend() {
        denyNext = true;
    }

    static class Text implements TextMessage {
        private String address;

        private String text;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    static class Link implements MessageConnection {
        private final String url;

        private final String number;

        private final String port;

        private final Vector queue = new Vector();

        private MessageListener listener;

        private boolean closed;

        Link(String url, String number, String port) {
            this.url = url;
            this.number = number;
            this.port = port;
        }

        /**
         * The type is ignored: this always gives a text message, where JSR 120 gives a
         * BinaryMessage for the binary type.
         */
        public Message newMessage(String type) {
            return new Text(url, null);
        }

        public void send(Message message) throws IOException {
            if (closed) {
                throw new IOException("Connection closed");
            }
            if (denyNext) {
                denyNext = false;
                throw new SecurityException("Sending denied");
            }
            String address = message.getAddress() != null ? message.getAddress() : url;
            String rest = address.substring(address.indexOf("://") + 3);
            int colon = rest.indexOf(':');
            String to = colon < 0 ? rest : rest.substring(0, colon);
            String toPort = colon < 0 ? null : rest.substring(colon + 1);
            // A binary message fails here with ClassCastException, where JSR 120 sends binary
            // messages too.
            String text = ((TextMessage) message).getPayloadText();
            Link server = toPort == null ? null : (Link) servers.get(toPort);
            if (server != null) {
                server.deliver(new Text("sms://" + ownNumber, text));
            } else {
                outbox.addElement(new String[] {to, toPort, text});
            }
        }

        void deliver(Message message) {
            MessageListener l;
            synchronized (queue) {
                queue.addElement(message);
                queue.notifyAll();
                l = listener;
            }
            notifyListener(l);
        }

        private void notifyListener(final MessageListener l) {
            if (l != null) {
                new Thread() {
                    public void run() {
                        l.notifyIncomingMessage(Link.this);
                    }
                }.start();
            }
        }

        public Message receive() throws IOException {
            synchronized (queue) {
                while (queue.isEmpty()) {
                    if (closed) {
                        throw new InterruptedIOException("Connection closed");
                    }
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException(e.toString());
                    }
                }
                Message m = (Message) queue.elementAt(0);
                queue.removeElementAt(0);
                return m;
            }
        }

        /** As JSR 120 has it, a new listener hears at once of each text already waiting. */
        public void setMessageListener(MessageListener listener) throws IOException {
            int waiting;
            synchronized (queue) {
                this.listener = listener;
                waiting = queue.size();
            }
            for (; waiting > 0; waiting--) {
                notifyListener(listener);
            }
        }

        public void close() throws IOException {
            synchronized (queue) {
                closed = true;
                queue.notifyAll();
            }
            if (number.length() == 0) {
                servers.remove(port);
            }
        }
    }
}
