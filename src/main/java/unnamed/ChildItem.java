package unnamed;

/**
 * A component that is associated with a {@link TileProvider} model, a {@link Board} renderer
 * and an index.
 */
public class ChildItem extends Component
{

	private TileProvider model;

	private Board renderer;

	private int index;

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
	 * Returns the renderer that is associated with this ChildItem
	 * 
	 * @return the associated renderer
	 */
	public Board getHost()
	{
		return renderer;
	}

	/**
	 * Sets the associated component that can be used to display the model.
	 * 
	 * @param renderer
	 *            the renderer to set
	 */
	protected void attach(Board renderer)
	{
		// The renderer is required. Unlike the model, null is rejected here.
		if (renderer == null) throw new IllegalArgumentException("null");
		this.renderer = renderer;
	}

	/**
	 * @return Returns the index.
	 */
	public int getDepth()
	{
		return index;
	}

	/**
	 * @param index
	 *            The index to set.
	 */
	public void setDepth(int index)
	{
		this.index = index;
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
