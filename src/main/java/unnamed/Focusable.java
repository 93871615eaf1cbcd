package unnamed;

/**
 * Anything that can be registered with Component.addListener.
 */
public interface Focusable {
}
