/* Stand-in: WMA (JSR 120) interface, which MicroEmulator 2.0.4 does not serve; used as a type only. */
package javax.wireless.messaging;

public interface BinaryMessage extends Message {
}
