/*
 * Exercises the program's SMS layer over MicroEmulator's in-JVM SMS network: PortManager posting
 * NetMessages, SmsSenderThread's queue handoff, listened ports, SmsReceiver and OutgoingRequest.
 * The emulator's Connection class supplies the checks: takeOutbox drains sent texts as address,
 * port and body; denyNextSend makes one send fail; inject delivers an incoming text; and isOpen
 * reports a port in use. Outcomes arrive on other threads, so every check goes through Recorder,
 * which queues each callback as a short string and blocks in next() until one arrives or its time
 * runs out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * The SMS transport as the program drives it. MicroEmulator's Connector needs no set-up outside a
 * running MIDlet: it builds the in-JVM network (org.microemu.cldc.sms.Connection) for "sms://".
 */
public class SmsTransportTest {

	@Test
	public void portManagerSendsEachTextAndReportsItsOutcome() throws Exception {
		// Drains texts left by earlier tests so the outbox counts below start from zero.
		org.microemu.cldc.sms.Connection.takeOutbox();
		Recorder rec = new Recorder();

		// Port 0 sends with no port, which the outbox shows as null, while 16001 is carried as the
		// port.
		new PortManager().post(new NetMessage("5551234", "hello", 0, 0, rec));
		assertEquals("sent", rec.next());
		new PortManager().post(new NetMessage("5551234", "hi", 16001, 0, rec));
		assertEquals("sent", rec.next());
		String[][] out = org.microemu.cldc.sms.Connection.takeOutbox();
		assertEquals(2, out.length);
		assertEquals("5551234|null|hello", join(out[0]));
		assertEquals("5551234|16001|hi", join(out[1]));

		// A denied send is reported once as "denied" when the text allows no further try.
		org.microemu.cldc.sms.Connection.denyNextSend();
		new PortManager().post(new NetMessage("5551234", "no", 0, 0, rec));
		assertEquals("denied", rec.next());
		// a text allowed one more try is sent again after a failed send
		org.microemu.cldc.sms.Connection.denyNextSend();
		// The last argument 1 allows one more try: the denial is reported, then the resend goes
		// out and reaches the outbox.
		new PortManager().post(new NetMessage("5551234", "again", 0, 1, rec));
		assertEquals("denied", rec.next());
		assertEquals("sent", rec.next());
		assertEquals("5551234|null|again", join(org.microemu.cldc.sms.Connection.takeOutbox()[0]));

		// An empty number with a port opens that port, which is taken here.
		Connection taken = Connector.open("sms://:16002");
		try {
			new PortManager().post(new NetMessage("", "x", 16002, 0, rec));
			assertEquals("error:IOException", rec.next());
		} finally {
			taken.close();
		}
		assertEquals(0, org.microemu.cldc.sms.Connection.takeOutbox().length);
	}

	@Test
	public void aTextQueuedAfterTheSenderFoundItsQueueEmptyIsSent() throws Exception {
		final Recorder rec = new Recorder();
		final SmsSenderThread sender = new SmsSenderThread(new PortManager());
		// a post lands between the sender's look at its queue and its wait
		sender.queue = new Vector() {
			boolean posted;

			public synchronized int size() {
				int n = super.size();
				if (!posted) {
					posted = true;
					sender.enqueue(new NetMessage("5551234", "late", 0, 0, rec));
					sender.wakeUp();
				}
				return n;
			}
		};
		sender.start();
		assertEquals("sent", rec.next());
	}

	@Test
	public void listenedPortPassesSenderAndTextOn() throws Exception {
		PortManager pm = new PortManager();
		Recorder rec = new Recorder();
		// Port 16010 is listened on by its own thread, and awaitListening lets that thread reach
		// its wait before any text is injected.
		pm.addPort(-1, 16010, rec, false);
		awaitListening(pm);

		assertTrue(org.microemu.cldc.sms.Connection.inject("+15557654321", 16010, "hi there"));
		assertEquals("received:+15557654321:hi there", rec.next());
		// A text posted from this JVM arrives with the emulator's own number as sender. The
		// listener is null because the send's outcome is not checked.
		new PortManager().post(new NetMessage("5550000", "ping", 16010, 0, null));
		assertEquals("received:" + org.microemu.cldc.sms.Connection.ownNumber + ":ping", rec.next());

		// Registering a port already in use without the replace flag throws
		// IllegalArgumentException.
		try {
			pm.addPort(1, 16010, new Recorder(), false);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Por already use: 16010", e.getMessage());
		}

		// Replacing makes the listener take one more text, then free the port.
		Recorder once = new Recorder();
		pm.addPort(1, 16010, once, true);
		org.microemu.cldc.sms.Connection.inject("+15550001111", 16010, "last");
		assertEquals("received:+15550001111:last", once.next());
		assertNull(rec.next(200));
		// The listener's thread frees its port on its own, so the loop polls up to 2 s for the
		// port list to empty.
		for (int i = 0; i < 100 && PortManager.getPorts(pm).size() > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, PortManager.getPorts(pm).size());
		assertFalse(org.microemu.cldc.sms.Connection.isOpen(16010));

		Connection taken = Connector.open("sms://:16011");
		try {
			// When its port cannot be opened, addPort reports IOException to the listener rather
			// than throwing.
			pm.addPort(1, 16011, rec, false);
			assertEquals("error:IOException", rec.next());
		} finally {
			taken.close();
		}
	}

	@Test
	public void registrationReceiverHandsEveryTextOn() throws Exception {
		Recorder rec = new Recorder();
		// The first onTextMessage records the text, then throws.
		rec.failOnText = true;
		SmsReceiver receiver = new SmsReceiver(16020);
		receiver.setHandler(rec);
		receiver.start();
		// Waits up to 2 s for the receiver's thread to open its port before texts are injected.
		for (int i = 0; i < 100 && !org.microemu.cldc.sms.Connection.isOpen(16020); i++) {
			Thread.sleep(20);
		}

		// The handler fails on the first text; the receiver goes on with the next.
		org.microemu.cldc.sms.Connection.inject("+15551230000", 16020, "serial=7\nactivecode=1");
		org.microemu.cldc.sms.Connection.inject("+15551230000", 16020, "serial=8\nactivecode=2");
		assertEquals("text:sms://+15551230000:serial=7\nactivecode=1", rec.next());
		assertEquals("text:sms://+15551230000:serial=8\nactivecode=2", rec.next());

		SmsReceiver second = new SmsReceiver(16020);
		Recorder rec2 = new Recorder();
		second.setHandler(rec2);
		second.start();
		// A second receiver on a port already open reports an IOException and then onClosed.
		assertEquals("error:IOException", rec2.next());
		assertEquals("closed", rec2.next());
	}

	@Test
	public void outgoingRequestAnswersOnceThroughCallback2() throws Exception {
		org.microemu.cldc.sms.Connection.takeOutbox();
		Recorder rec = new Recorder();
		OutgoingRequest req = new OutgoingRequest();
		req.setTarget("5559999");
		req.setBody("version=1");
		// With a 300 ms timeout a completed send reports onSent, and the null after 500 ms shows
		// that no abort follows it.
		req.setTimeout(300);
		req.setListener(rec);
		req.send();
		assertEquals("sent", rec.next());
		assertEquals("5559999|null|version=1", join(org.microemu.cldc.sms.Connection.takeOutbox()[0]));
		assertNull(rec.next(500));

		org.microemu.cldc.sms.Connection.denyNextSend();
		req.send();
		// A denied send comes back through onFailed as a SecurityException.
		assertEquals("failed:SecurityException", rec.next());

		// A send that stalls past the timeout is aborted; its late failure is not reported.
		final Object gate = new Object();
		// This sms handler blocks on gate for up to 5 s before throwing, so the 50 ms timeout
		// fires first.
		ConnectorAdapter stalled = new ConnectorAdapter() {
			public Connection open(String url, int mode, boolean timeouts) throws IOException {
				synchronized (gate) {
					try {
						gate.wait(5000);
					} catch (InterruptedException e) {
					}
				}
				throw new IOException("late");
			}
		};
		ImplFactory.registerGCF("sms", stalled);
		try {
			req.setTimeout(50);
			req.send();
			assertEquals("abort", rec.next());
		} finally {
			// Releasing gate lets the blocked open throw its late IOException, and unregistering
			// removes this handler from the sms protocol.
			synchronized (gate) {
				gate.notifyAll();
			}
			ImplFactory.unregistedGCF("sms", stalled);
		}
		// The late IOException must not reach the listener after the abort.
		assertNull(rec.next(300));
	}

	private static void awaitListening(PortManager pm) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Vector ports = PortManager.getPorts(pm);
			// getPorts yields the listening threads, and the first one being in WAITING is taken
			// to mean it is ready for texts.
			if (ports.size() > 0 && ((Thread) ports.elementAt(0)).getState() == Thread.State.WAITING) {
				return;
			}
			Thread.sleep(20);
		}
		fail("not listening");
	}

	private static String join(String[] sms) {
		// Outbox entries hold address, port and body in that order.
		return sms[0] + "|" + sms[1] + "|" + sms[2];
	}

	/** Records every callback as a short string, in order. */
	static class Recorder implements SendCallback, SmsReceiverHandler, NetMessageListener {
		private final Vector events = new Vector();
		boolean failOnText;

		synchronized void add(String event) {
			events.addElement(event);
			// notifyAll wakes a next() blocked on this monitor.
			notifyAll();
		}

		String next() throws InterruptedException {
			return next(5000);
		}

		/**
		 * Recomputes the remaining time after each wake-up, and Math.max keeps the wait above
		 * zero, since wait(0) would block with no limit. Returns null on timeout, otherwise
		 * removes and returns the oldest event.
		 */
		synchronized String next(long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (events.isEmpty() && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			if (events.isEmpty()) {
				return null;
			}
			String e = (String) events.elementAt(0);
			events.removeElementAt(0);
			return e;
		}

		public void onSent() {
			add("sent");
		}

		public void onFailed(Exception e) {
			add("failed:" + e.getClass().getSimpleName());
		}

		public void onAbort() {
			add("abort");
		}

		public void onTextMessage(TextMessage m) {
			add("text:" + m.getAddress() + ":" + m.getPayloadText());
			if (failOnText) {
				failOnText = false;
				// Thrown only after the text is recorded, so the receiver's handling of a failing
				// handler can be checked.
				throw new ArrayIndexOutOfBoundsException("malformed");
			}
		}

		public void onBinaryMessage(BinaryMessage m) {
			add("binary");
		}

		public void onError(Exception e) {
			add("error:" + e.getClass().getSimpleName());
		}

		public void onClosed() {
			add("closed");
		}

		/**
		 * The NetMessageListener callbacks record the same strings as SendCallback's, so outcomes
		 * read alike whichever interface reported them.
		 */
		public void onSent(NetMessage m) {
			add("sent");
		}

		public void onError(NetMessage m, Throwable t) {
			add("error:" + t.getClass().getSimpleName());
		}

		public void onDenied(NetMessage m) {
			add("denied");
		}

		public void onReceived(NetMessage m) {
			// On a received message getTo holds the sender's number, as the injected senders in
			// the checks show.
			add("received:" + m.getTo() + ":" + m.getText());
		}
	}
}
