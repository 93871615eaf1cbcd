/*
 * Sends queued text messages over SMS from its own loop, one at a time. Each pass takes the head
 * of the queue, sends its text and reports the outcome to the message's handler. When the queue is
 * empty the thread waits on itself; enqueue does not notify, so a waiting thread resumes only
 * after wakeUp.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

class SmsSenderThread extends Thread {

	Vector queue;
	private final PortManager portManager;

	SmsSenderThread(PortManager portManager) {
		this.portManager=portManager;
		queue=new Vector();
	}

	public void run() {
		while (true) {
			if (queue.size()>0) {
				NetMessage nm=getMessage(0);
				String url="sms://"+nm.to;
				// A port of 0 leaves the port off the address.
				if (nm.port!=0) url+=":"+nm.port;
				MessageConnection connection=null;
				try {
					connection=(MessageConnection)Connector.open(url);
					TextMessage message=(TextMessage)connection.newMessage("text");
					message.setAddress(url);
					message.setPayloadText(nm.text);
					connection.send(message);
					removeMessage(nm);
					if (nm.handler!=null)
					nm.handler.onSent(nm);
				}
				catch (Throwable e) {
					if (nm.handler!=null) {
						// A SecurityException goes to onDenied; other failures go to onError, or
						// to the error log when there is no handler.
						if (e instanceof SecurityException) nm.handler.onDenied(nm); else
						nm.handler.onError(nm,e);
					} else {
						ErrorLogger.logError("SmsSender",2,null,e);
					}
					// A failed message stays first in the queue and is sent again until its count
					// runs out.
					nm.retries--;
					// With retries at 2 a message is tried three times: failures leave 1, then 0,
					// then -1, and at -1 it is removed.
					if (nm.retries<0) removeMessage(nm);
					try {
						if (connection!=null) connection.close();
					} catch (Throwable ignored) {}
				}
				finally {
					try {
						if (connection!=null) connection.close();
					} catch (Throwable ignored) {}
				}
			} else
			synchronized (this) {
				try {
					// Checked again under the lock, so a message queued since the check above is not
					// left waiting for another wake-up.
					if (queue.size()==0) wait();
				} catch (Exception ignored) {}
			}
		}
	}

	public synchronized void wakeUp() {
		notify();
	}

	void enqueue(NetMessage nm) {
		synchronized (this) {
			queue.addElement(nm);
		}
	}

	NetMessage getMessage(int idx) {
		synchronized (this) {
			return (NetMessage)queue.elementAt(idx);
		}
	}

	void removeMessage(NetMessage nm) {
		synchronized (this) {
			queue.removeElement(nm);
		}
	}
}
