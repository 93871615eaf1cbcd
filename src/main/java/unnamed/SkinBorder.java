/*
 * Draws a border from up to thirteen images around a rectangle. Edges are tiled, corners sit at
 * the four corners, optional middle pieces are centred on each side, and the inner area is filled
 * by color or image according to the fill mode. Slots 0 to 3 are the top, right, bottom and left
 * edges; 4 to 7 are the top-left, top-right, bottom-right and bottom-left corners; 8 to 11 are the
 * top, right, bottom and left middles; and 12 is the center. The insets given with the images set
 * the margins that layoutIn subtracts to find the content area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class implements a border which is based on an skin image
 * that can consist of upper and lower and left and right border
 * and four corner images.
 */
public class SkinBorder implements Drawable
{
	/**
	 * Null entries are allowed and count as zero size wherever a width or height is read.
	 */
	private Image[] images;
	int[] insetValues;
	private int fillColor;
	private int fillMode;
	private Insets margins;
	
	/**
	 * Creates an image border.
	 * @param images the edge, corner, middle and center images
	 * @param insets the border insets
	 * @param fill the fill color
	 * @param fillMode how the inner area is filled
	 */
	public SkinBorder(Image[] images, int[] insets, int fill, int fillMode)
	{
		// The length check happens only in the constructor; setImages itself checks only for null.
		if(images==null || images.length!=13)
			throw new IllegalArgumentException();
		
		this.setImages(images, insets);
		this.fillColor = fill;		
		this.fillMode = fillMode;
	}
	
	public void draw(Graphics out, int x, int y, int width, int height) 
	{
		// Edge thickness comes from the left and right edge widths and the top and bottom edge
		// heights; w and h are the area inside them.
		int leftW = images[3]==null ? 0 : images[3].getWidth();
		int topH = images[0]==null ? 0 : images[0].getHeight();
		int rightW = images[1]==null ? 0 : images[1].getWidth();
		int bottomH = images[2]==null ? 0 : images[2].getHeight();
		
		int w = width-leftW-rightW;
		int h = height-topH-bottomH;
		
		// Fill mode 2 centres the center image, first painting the whole rectangle when the fill
		// color is visible. Mode 3 skips filling entirely.
		if(this.fillMode == 2)
		{
			if( images.length > 12 && images[12] != null )
			{
				// A color whose top byte is zero, such as 0x00FF0000, is not painted.
				if((fillColor & 0xFF000000) != 0x00)
				{
					out.setColor(fillColor);
					out.fillRect(x, y, width, height);
				}
				
				out.drawImage(images[12], x+(width>>1), y+(height>>1), Graphics.VCENTER|Graphics.HCENTER);
			}
		}
		else if(this.fillMode != 3 )
		{
			// Mode 4 tiles the center image over the whole rectangle from its top-left, so a
			// 10-pixel-wide image over a width of 25 is drawn at offsets 0, 10 and 20. Mode 0
			// fills only inside the edges, and mode 1 fills the whole rectangle.
			if( fillMode == 4)
			{
				if(images.length > 12 && images[12]!=null)
				{
					int cw = images[12].getWidth();
					int ch = images[12].getHeight();
					for(int ix=0;ix<width;ix+=cw)
						for(int iy=0;iy<height;iy+=ch)
							out.drawImage(images[12], x+ix, y+iy, 0);
				}
			}
			else if( fillMode == 0 )
			{
				if((fillColor & 0xFF000000) != 0x00)
				{
					out.setColor(fillColor);
					out.fillRect(x+leftW, y+topH, w, h);
				}
			}
			else if( fillMode == 1)
			{
				if((fillColor & 0xFF000000) != 0x00)
				{
					out.setColor(fillColor);
					out.fillRect(x, y, width, height);
				}
			}
		}
		
		// top edge
		if(images[0]!=null)
		{
			// The top edge is tiled between the two top corners, and the corners are drawn over it
			// afterwards. For example, width 100, 8-pixel corners and a 10-pixel tile draw at x+8,
			// x+18 and so on up to x+88, so the last tile runs under the right corner.
			int leftX = x + (images[4]==null?0:images[4].getWidth());
			int rightX = x + width - (images[5]==null?0:images[5].getWidth());
			int w2 = images[0].getWidth();
			for(int xi=leftX;xi<rightX;xi+=w2)
				out.drawImage(images[0],xi,y,anchor(Graphics.TOP, Graphics.LEFT));
		}
		
		// bottom edge
		if(images[2]!=null)
		{
			// Bottom tiles are anchored at their bottom edge, so they end exactly at y+height.
			int leftX = x + (images[7]==null?0:images[7].getWidth());
			int rightX = x + width - (images[6]==null?0:images[6].getWidth());
			int w2 = images[2].getWidth();
			for(int xi=leftX;xi<rightX;xi+=w2)
				out.drawImage(images[2],xi,y+height,anchor(Graphics.BOTTOM, Graphics.LEFT));
		}
		
		// left edge
		if(images[3]!=null)
		{
			int topY = y + (images[4]==null?0:images[4].getHeight());
			int bottomY = y + height - (images[7]==null?0:images[7].getHeight());
			int h2 = images[3].getHeight();
			for(int yi=topY;yi<bottomY;yi+=h2)
				out.drawImage(images[3],x,yi,anchor(Graphics.TOP, Graphics.LEFT));
		}
		
		// right edge
		if(images[1]!=null)
		{
			// Right tiles are anchored at their right edge, so they end exactly at x+width.
			int topY = y + (images[5]==null?0:images[5].getHeight());
			int bottomY = y + height - (images[6]==null?0:images[6].getHeight());
			int h2 = images[1].getHeight();
			for(int yi=topY;yi<bottomY;yi+=h2)
				out.drawImage(images[1],x+width,yi,anchor(Graphics.TOP, Graphics.RIGHT));	
		}
		
		// top-left corner
		if(images[4]!=null)
			out.drawImage(images[4],x,y,anchor(Graphics.TOP, Graphics.LEFT));
		
		// top-right corner
		if(images[5]!=null)
			out.drawImage(images[5],x+width,y,anchor(Graphics.TOP, Graphics.RIGHT));
		
		// bottom-right corner
		if(images[6]!=null)
			out.drawImage(images[6],x+width,y+height,anchor(Graphics.BOTTOM, Graphics.RIGHT));
		
		// bottom-left corner
		if(images[7]!=null)
			out.drawImage(images[7],x,y+height,anchor(Graphics.BOTTOM, Graphics.LEFT));
		
		// top middle
		if(images[8]!=null)
		{
			// A middle piece is drawn only when its side is longer than the piece plus both
			// adjoining corners, so it never overlaps them. Anchor 0 puts its top-left corner at
			// the computed centred point.
			if(width>images[8].getWidth()+(images[4]==null?0:images[4].getWidth())+(images[5]==null?0:images[5].getWidth()))
				out.drawImage(images[8],x+(width-images[8].getWidth())/2,y,anchor());
		}
		
		// right middle
		if(images[9]!=null)
		{
			if(height>images[9].getHeight()+(images[5]==null?0:images[5].getHeight())+(images[6]==null?0:images[6].getHeight()))
				out.drawImage(images[9],x+width-images[9].getWidth(),y+(height-images[9].getHeight())/2,anchor());
		}
		
		// bottom middle
		if(images[10]!=null)
		{
			if(width>images[10].getWidth()+(images[6]==null?0:images[6].getWidth())+(images[7]==null?0:images[7].getWidth()))
				out.drawImage(images[10],x+(width-images[10].getWidth())/2,y+height-images[10].getHeight(),anchor());		
		}
		
		// left middle
		if(images[11]!=null)
		{
			if(height>images[11].getHeight()+(images[7]==null?0:images[7].getHeight())+(images[4]==null?0:images[4].getHeight()))
				out.drawImage(images[11],x,y+(height-images[11].getHeight())/2,anchor());
		}
	}

	/**
	 * Combines a vertical and a horizontal anchor.
	 */
	private int anchor(int y, int x)
	{
		// Graphics anchor flags are bit masks, so OR joins one vertical flag and one horizontal
		// flag.
		return y | x;
	}

	/**
	 * Default anchor.
	 */
	private int anchor()
	{
		// MIDP drawImage treats anchor 0 as TOP|LEFT.
		return 0;
	}
	
	/**
	 * Gets fill color.
	 */
	public int getBackgroundColor()
	{
		return fillColor;
	}

	public void setImages(Image[] images, int[] insets)
  {
		if(images==null)
			throw new IllegalArgumentException("null");
		this.images = images;
		this.insetValues = insets;
		this.margins = new Insets(insetValues[0], insetValues[3], insetValues[2], insetValues[1]);
	}
	
	public Insets getInsets()
	{
		return margins;
	}
	
	public Rectangle layoutIn(Rectangle bounds) 
	{
		// The content rectangle is relative to the bounds' own origin, not its position. For
		// example, 100 by 50 bounds with 5 on every side give (5,5,90,40).
		return new Rectangle(margins.left,margins.top,bounds.getWidth()-margins.right-margins.left,bounds.getHeight()-margins.top-margins.bottom);
	}

}
