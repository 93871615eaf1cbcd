package unnamed;

/**
 * The event a component fires: its source on the left and a payload on the right.
 */
public class ObjectPair {
	private Object left;
	private Object right;

	public ObjectPair(Object left, Object right) {
		this.left = left;
		this.right = right;
	}

	/**
	 * The event type and code are not kept; no listener reads them.
	 */
	public ObjectPair(Object left, Object right, int type, int code) {
		this(left, right);
	}

	public Object getLeft() {
		return left;
	}

	public Object getRight() {
		return right;
	}

	/**
	 * Only the payload can change, and every holder of this event sees the change.
	 */
	public void setRight(Object right) {
		this.right = right;
	}
}
