/*
 * Callbacks for incoming SMS: one each for text and binary messages, one for errors, and one for
 * closing of the receiver.
 */
package unnamed;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.TextMessage;

public interface SmsReceiverHandler {

    void onTextMessage(TextMessage message);

    void onBinaryMessage(BinaryMessage message);

    void onError(Exception error);

    void onClosed();
}
