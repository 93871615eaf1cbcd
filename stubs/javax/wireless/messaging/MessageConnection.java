/* Stand-in: WMA (JSR 120) interface, which MicroEmulator 2.0.4 does not serve; only the members the code calls. */
package javax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection extends javax.microedition.io.Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;

    Message receive() throws IOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
