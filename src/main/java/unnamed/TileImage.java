/*
 * Treats one image as a grid of equally sized tiles and paints a single tile by index, counting
 * tiles row by row. The constructors set the tile size and then call setImage, which checks that
 * the image divides evenly and derives the column and row counts. paint maps an index to its cell
 * and shifts the target point for the anchor before drawing that region. loadImage is a separate
 * helper that reads an image from a ResourceConnection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ir.belvovik.net.ResourceConnection;

/*
 * Requires MIDP 2.0 (because of drawRegion).
 */
public class TileImage implements IconSheet
{
	private Image image;
	private int columns;
	private int rows;
	private int tileWidth;
	private int tileHeight;
	
	/**
	 * With no tile size given, the whole image is one tile. If loading fails, the error is only
	 * printed, columns and rows stay 0, and paint draws nothing.
	 */
	public TileImage(String resourceName)
	{
		if(resourceName==null)
			throw new IllegalArgumentException("null image name");
		
		try
		{
			this.image = Image.createImage(resourceName);
			this.tileWidth = image.getWidth();
			this.tileHeight = image.getHeight();
			setImage(image);
		}catch(IOException e)
		{
			System.out.println("Image not found: " +resourceName);
			e.printStackTrace();
		}
		
	}
	
	public TileImage(Image image, int tileWidth, int tileHeight)
	{
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.setImage(image);
	}
	
	/**
	 * Unlike the name-based constructors, this one throws read failures to the caller, and the
	 * stream is closed either way.
	 */
	public TileImage(ResourceConnection resource, int tileWidth, int tileHeight) throws IOException
	{
		if(tileWidth<1 || tileHeight<1)
			throw new IllegalArgumentException("illegal icon size: "+tileWidth+","+tileHeight);
		
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		InputStream in = resource.openStream();
		try
		{
			this.setImage(Image.createImage(in));
		}finally
		{
			in.close();
		}
	}
	
	public TileImage(String resourceName, int tileWidth, int tileHeight)
	{
		if(tileWidth<1 || tileHeight<1)
			throw new IllegalArgumentException("illegal icon size: "+tileWidth+","+tileHeight);
		
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		try
		{
			// On failure the error is only printed, and with columns and rows left at 0, paint
			// draws nothing.
			this.setImage(Image.createImage(resourceName));
		}catch(IOException e)
		{
			System.out.println("Image not found: " +resourceName);
			e.printStackTrace();
		}
	}
	
	public void setImage(Image image)
	{
		this.image = image;
		
		// The tile size must divide the image exactly. For example, a 96 by 32 image with 16-pixel
		// tiles gives 6 columns and 2 rows.
		if(image.getWidth()%tileWidth!=0)
			throw new IllegalArgumentException("Illegal size of image with this tile size");
		if(image.getHeight()%tileHeight!=0)
			throw new IllegalArgumentException("Illegal size of image with this tile size");
		columns = image.getWidth()/tileWidth;
		rows = image.getHeight()/tileHeight;
	}
	
	public void paint(Graphics g, int tileIndex, int x, int y)
	{
		paint(g,tileIndex,x,y,0);
	}
	
	public void paint(Graphics g, int tileIndex, int x, int y, int anchor)
	{
		// Indices outside the sheet draw nothing. In a 6-column sheet, index 7 is column 1 of row
		// 1.
		if(tileIndex < 0 || tileIndex >= columns*rows)
			return;
		
		int column = tileIndex%columns;
		int row = tileIndex/columns;
		
		// the x offset follows HCENTER or RIGHT of the anchor, the y offset VCENTER or BOTTOM
		if((anchor&Graphics.HCENTER)>0)
			x -= tileWidth>>1;
		else if((anchor&Graphics.RIGHT)>0)
			x -= tileWidth;

		if((anchor&Graphics.VCENTER)>0)
			y -= tileHeight>>1;
		else if((anchor&Graphics.BOTTOM)>0)
			y -= tileHeight;
		
		// The region is drawn with anchor 0 because the anchor has already been applied to x and y
		// by hand.
		g.drawRegion(image,column*tileWidth,row*tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE, x, y, 0);
	}
	
	public int getWidth() {
		return tileWidth;
	}
	
	public int getHeight() {
		return tileHeight;
	}
	
	/**
	 * Returns null on any failure. If opening the stream fails, imgIn stays null, and the
	 * exception from closing it is swallowed by the inner catch.
	 */
	public static Image loadImage(ResourceConnection iconData)
	{
		Image image = null;
		InputStream imgIn = null;
		try 
		{
			imgIn = iconData.openStream();
			image = Image.createImage(imgIn);
		} catch (Exception e) 
		{
		    e.printStackTrace();
		}
		finally 
		{
		    try
			{
				imgIn.close();
			} catch(Exception e){}
		}
		
		return image;
	}
}
