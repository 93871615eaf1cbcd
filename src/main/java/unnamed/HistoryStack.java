/*
 * Keeps TreeNodes in a circular doubly linked ring. push links the new node just before head and
 * makes it head; pop only moves head to head.prev and requires a non-empty ring.
 */
package unnamed;

class HistoryStack {
	void push(TabLineReader reader) {
		final TreeNode newHead = new TreeNode(this, reader);
		if (head == null) { // only one element for now
			newHead.prev = newHead;
			newHead.next = newHead;
		} else {
			head.prev.next = newHead;
			newHead.prev = head.prev;

			head.prev = newHead;
			newHead.next = head;
		}

		head = newHead;
	}

	void pop() {
		head = head.prev;
	}

	TreeNode head;
}
