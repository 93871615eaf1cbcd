package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread and answers through a SendCallback: onSent, onFailed, or
 * onAbort when a timeout (ms, 0 for none) passes first. Each send gets exactly one answer.
 */
public class OutgoingRequest {
	private String target;
	private String body;
	private int timeout;
	private SendCallback listener;

	public void setTarget(String number) {
		target = number;
	}

	public void setBody(String text) {
		body = text;
	}

	public void setTimeout(int ms) {
		timeout = ms;
	}

	public void setListener(SendCallback listener) {
		this.listener = listener;
	}

	public void send() {
		// The settings are captured now, so later setters affect only the next send.
		final Attempt attempt = new Attempt("sms://" + target, body, listener);
		if (timeout > 0) {
			// Each send gets a new timer; claim cancels it, so it fires at most once.
			attempt.timer = new Timer();
			attempt.timer.schedule(new TimerTask() {
				public void run() {
					if (attempt.claim()) {
						attempt.listener.onAbort();
					}
				}
			}, timeout);
		}
		attempt.start();
	}

	private static class Attempt extends Thread {
		private final String url;
		private final String text;
		final SendCallback listener;
		Timer timer;
		private boolean answered;

		Attempt(String url, String text, SendCallback listener) {
			this.url = url;
			this.text = text;
			this.listener = listener;
		}

		public void run() {
			MessageConnection connection = null;
			try {
				connection = (MessageConnection) Connector.open(url);
				TextMessage msg = (TextMessage) connection.newMessage("text");
				msg.setAddress(url);
				msg.setPayloadText(text);
				connection.send(msg);
				connection.close();
				// Cleared so the catch does not close the connection a second time.
				connection = null;
				if (claim()) {
					listener.onSent();
				}
			} catch (Exception e) {
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception ignore) {
					}
				}
				// A failure after the timeout has already answered is not reported.
				if (claim()) {
					listener.onFailed(e);
				}
			}
		}

		/**
		 * True only for the first outcome; it also stops the timeout.
		 */
		synchronized boolean claim() {
			// Cancelling from the timer's own task is allowed and only stops later runs.
			if (timer != null) {
				timer.cancel();
			}
			boolean first = !answered;
			answered = true;
			return first;
		}
	}
}
