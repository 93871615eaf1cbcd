package unnamed;

/**
 * A mutable position class used to store a 3dimensional position.
 * Makes no validation of the input, can contain negative values.
 */
public class Position3 
{
	/**
	 * All coordinates default to 0 when the no-argument constructor is used.
	 */
	private int posX;
	private int posY;
	private int posZ;
	
	public Position3()
	{
		
	}
	
	public Position3(int posX, int posY, int posZ)
	{
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
	}
	
	public void setPosX(int posX)
	{
		this.posX = posX;
	}
	
	public int getPosX() 
	{
		return posX;
	}
	
	public void setPosY(int posY)
	{
		this.posY = posY;
	}
	
	public int getPosY() 
	{
		return posY;
	}
	
	public void setPosZ(int posZ)
	{
		this.posZ = posZ;
	}
	
	public int getPosZ() 
	{
		return posZ;
	}
}
