package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Listens on one SMS port and hands every received message to its handler until receiving fails.
 */
public class SmsReceiver extends Thread {
	private final int port;
	/**
	 * Must be set before start(). Every outcome, including a failed open, is reported to it.
	 */
	private SmsReceiverHandler handler;

	public SmsReceiver(int port) {
		this.port = port;
	}

	public void setHandler(SmsReceiverHandler handler) {
		this.handler = handler;
	}

	public void run() {
		MessageConnection connection;
		try {
			connection = (MessageConnection) Connector.open("sms://:" + port);
		} catch (Exception e) {
			handler.onError(e);
			handler.onClosed();
			return;
		}
		try {
			while (true) {
				// Blocks until a message arrives. An IOException here ends the loop, and the
				// connection is then closed.
				Message msg = connection.receive();
				// A handler that fails on one message does not end the listening.
				try {
					if (msg instanceof TextMessage) {
						handler.onTextMessage((TextMessage) msg);
					} else if (msg instanceof BinaryMessage) {
						handler.onBinaryMessage((BinaryMessage) msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			handler.onError(e);
		}
		try {
			connection.close();
		} catch (IOException e) {
		}
		handler.onClosed();
	}
}
