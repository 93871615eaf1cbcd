package unnamed;

/**
 * A component that is associated with a {@link TileProvider} model, a {@link Board} host
 * and a depth (its place in the Board's stacking order).
 */
public class ChildItem extends Component
{

	private TileProvider model;

	private Board host;

	private int depth;

	/**
	 * Returns the associated data model.
	 * 
	 * @return the associated data model.
	 */
	public TileProvider getModel()
	{
		return model;
	}

	/**
	 * Associates this items data model
	 * 
	 * @param model
	 *            the model
	 */
	public void setModel(TileProvider model)
	{
		this.model = model;
	}

	/**
	 * Returns the Board that hosts this ChildItem
	 * 
	 * @return the host
	 */
	public Board getHost()
	{
		return host;
	}

	/**
	 * Sets the associated component that can be used to display the model.
	 * 
	 * @param host
	 *            the host to set
	 */
	protected void attach(Board host)
	{
		// The host is required. Unlike the model, null is rejected here.
		if (host == null) throw new IllegalArgumentException("null");
		this.host = host;
	}

	/**
	 * @return Returns the depth.
	 */
	public int getDepth()
	{
		return depth;
	}

	/**
	 * @param depth
	 *            The depth to set.
	 */
	public void setDepth(int depth)
	{
		this.depth = depth;
	}

	/**
	 * Base behaviour: no match score (-1), never hit, and view changes are ignored.
	 */
	public int matchScore(int x, int y)
	{
		return -1;
	}

	public boolean hitTest(int x, int y)
	{
		return false;
	}

	public void setView(double x, double y, int zoom)
	{
	}

	
}
