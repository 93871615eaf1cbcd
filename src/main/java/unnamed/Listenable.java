package unnamed;

public interface Listenable extends ComponentListener {
  /**
   * Called with an ObjectPair event.
   */
  void onEvent(ObjectPair pair);
}
