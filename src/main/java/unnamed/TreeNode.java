/*
 * Doubly linked node holding a TabLineReader, tied to its owning HistoryStack.
 */
package unnamed;

class TreeNode {
    TabLineReader value;
    TreeNode prev;
    TreeNode next;
    private final HistoryStack owner;
    
    TreeNode(HistoryStack owner, TabLineReader value) {
        this.owner = owner;
        this.value = value;
    }
}
