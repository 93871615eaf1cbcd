package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Thread that listens on one SMS port and delivers up to a set number of text messages, then
 * unregisters itself from the PortManager.
 */
class SmsPortReceiver extends Thread implements MessageListener {

  MessageConnection connection;
  /**
   * Notifications not yet consumed by the loop. Changed only under this object's lock.
   */
  int pending;
  boolean stopped;
  /**
   * A negative start value never reaches zero, so the receiver runs until stopped.
   */
  int remaining;
  int port;
  NetMessageListener callback;
  private final PortManager manager;

  public SmsPortReceiver(PortManager manager, int remaining, int port, NetMessageListener callback) {
    this.manager = manager;
    this.pending = 0;
    this.remaining = remaining;
    this.port = port;
    this.callback = callback;
  }

  /**
  // Runs the SMS receiver thread
  // remaining - max number of messages to accept
  // port - accepting port number
  // callback - callback to call for incoming message
  */
  public void run() {
    
    try {
      connection = (MessageConnection)Connector.open("sms://:"+port);

      connection.setMessageListener(this);
      this.stopped = false;
    }
    catch (Exception e) {
      
      // Report to the callback, or log the error if no callback is set
      if (callback != null) {
        callback.onError(null, e);
      }
      else {
        ErrorLogger.logError("SmsListener", 1,
                     "Error in SMS receive", e);
      }

      return;
    }
    
    // Cycle until stopped or no messages remain
    while (!stopped  &&  remaining != 0) {
      
      // Wait for incoming messages
      synchronized (this) {
        // The listener only bumps pending and notifies; waiting under the same lock keeps wake-ups
        // from being lost between the check and wait().
        if (pending == 0) {
          try {
            wait();
          }
          catch (Exception e) {
          }
        }

        // A wait that is interrupted still decrements, so pending can go negative.
        pending--;
        // Each pass counts one message against the limit before receiving it.
        remaining--;
      }

      // Receive the messages
      try {
        // receive() blocks until a message is available.
        Message msg = connection.receive();
        if (msg instanceof TextMessage) {
          // Get the address
          TextMessage txtMsg = (TextMessage)msg;
          String address = txtMsg.getAddress();
          String sender = null;
          int start = address.lastIndexOf('/') + 1;
          int end = address.indexOf(':', start);
          if (end == -1) {
            sender = address.substring(start);
          }
          else {
            sender = address.substring(start, end);
          }
          
          // Create the message object
          NetMessage sms = new NetMessage(sender,
                                                  txtMsg.getPayloadText(), port, 0,
                                                  null);
          
          // Deliver to the callback
          if (callback != null) {
            // Incoming messages are passed to onReceived.
            callback.onReceived(sms);
          }
          else {
            // Without a callback, the message is only logged.
            ErrorLogger.logError("SmsListener", 1,
                                 "Sms receive: \n" + sms.toString(), null);
          }
        }
      }
      catch (IOException e) {
      }
    }
    
    // Clean up
    try {
      // Stop the listener and close the connection
      connection.setMessageListener(null);
      connection.close();
    }
    catch (IOException e) {
    }

    // Removal happens under the shared port lock so other code using the list sees it unchanged.
    synchronized (PortManager.getPortLock()) {
      PortManager.getPorts(manager).removeElement(this);
    }
  }

  /**
   * Called on a platform thread that should return quickly, so it only signals. The receive itself
   * runs on this thread.
   */
  public void notifyIncomingMessage(MessageConnection msgcon) {

    // Only events from this receiver's own connection count.
    if (msgcon == connection) {
      signalMessage();
    }
  }

  /**
  // Activates the receiver thread to check for new message
  */
  public synchronized void signalMessage() {
    pending++;
    notify();
  }
}
