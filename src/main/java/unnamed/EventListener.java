package unnamed;

public interface EventListener extends ComponentListener {
  /**
   * Called with an ObjectPair event.
   */
  void onEvent(ObjectPair pair);
}
