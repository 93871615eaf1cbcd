/*
 * Sends outgoing messages through one SmsSenderThread, created on first use, and keeps one
 * SmsPortReceiver thread per registered port. The port list is guarded by portLock, which is
 * static and so shared by every manager. getPortLock and getPorts let other classes lock and read
 * the same list.
 */
package unnamed;

import java.util.Vector;

public class PortManager {
    private static final Object guard = new Object();
    private static final Object portLock = new Object();

    private SmsSenderThread worker;
    private Vector ports = new Vector();

    public void post(NetMessage message) {
        // The first post enqueues before starting the thread, so the message is already queued
        // when it runs. Later posts enqueue and then call wakeUp.
        if (worker == null) {
            worker = new SmsSenderThread(this);
            worker.enqueue(message);
            worker.start();
        } else {
            worker.enqueue(message);
            worker.wakeUp();
        }
    }

    public void addPort(int remaining, int port, NetMessageListener callback, boolean replace) {
        synchronized (portLock) {
            int i = 0;
            while (i < ports.size()) {
                SmsPortReceiver receiver = (SmsPortReceiver) ports.elementAt(i);
                // A port that is already registered is updated in place when replace is set,
                // without a new thread; otherwise the call throws IllegalArgumentException.
                if (receiver.port == port) {
                    if (replace) {
                        receiver.remaining = remaining;
                        receiver.callback = callback;
                    } else {
                        throw new IllegalArgumentException(new StringBuffer().append("Por already use: ").append(port).toString());
                    }
                    return;
                }
                i++;
            }
            // A new receiver is added and started while portLock is still held.
            SmsPortReceiver receiver = new SmsPortReceiver(this, remaining, port, callback);
            ports.addElement(receiver);
            receiver.start();
        }
    }

    static Object getPortLock() {
        return portLock;
    }

    static Vector getPorts(PortManager manager) {
        return manager.ports;
    }
}
