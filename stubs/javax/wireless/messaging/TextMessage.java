/* Stand-in: WMA (JSR 120) interface, which MicroEmulator 2.0.4 does not serve; only the members the code calls. */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
