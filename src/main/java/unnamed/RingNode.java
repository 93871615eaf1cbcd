package unnamed;

/**
 * Doubly linked node of a HistoryStack that holds one TabLineReader.
 */
class RingNode {
    TabLineReader value;
    RingNode prev;
    RingNode next;
    private final HistoryStack owner;
    
    RingNode(HistoryStack owner, TabLineReader value) {
        this.owner = owner;
        this.value = value;
    }
}
