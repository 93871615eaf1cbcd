/*
 * Adds a single onEvent callback, taking an ObjectPair, to Focusable.
 */
package unnamed;

public interface Listenable extends Focusable {
  void onEvent(ObjectPair pair);
}
