/*
 * Draws a crosshair over the middle of its bounds. The flag bits combine: 1 draws a short solid
 * cross plus a copy shifted one pixel down and right, 2 draws dotted lines through the centre
 * across the full size, and 4 adds two text bars that the event 8 handling stacks at the top edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Celownik na srodku widoku mapy; przy fladze 4 ma dodatkowo
 * dwa paski tekstu u gory.
 */
public class Crosshair extends ChildItem {

	private int flags;
	private TextLabel topBar,bottomBar;

	public Crosshair() {
		this(1);
	}

	public Crosshair(int flags) {
		this.flags=flags;
		setDepth(2);
		if ((flags&4)>0) {
			topBar=new TextLabel();
			bottomBar=new TextLabel();
			addChild(topBar);
			addChild(bottomBar);
		}
	}

	public void onMessage(int e,Object params) {
		if (e==8) {
			Rectangle bounds=getBounds();
			int x=bounds.getX();
			int y=bounds.getY();
			int w=bounds.getWidth();
			int h=bounds.getHeight();
			int lineHeight=getFont().getLineHeight();
			// The bars are only created together in the constructor, so checking one covers both.
			if (bottomBar!=null) {
				topBar.setBounds(x,y,w,lineHeight);
				bottomBar.setBounds(x,y+lineHeight,w,lineHeight);
			}
		}
	}

	protected void paint(Graphics g) {
		int oldColor=g.getColor();
		int oldStroke=g.getStrokeStyle();
		g.setColor(getForegroundColor());
		if ((flags&1)>0) {
			g.setStrokeStyle(Graphics.SOLID);
			int x=getWidth()>>1;
			int y=getHeight()>>1;
			// Arm length is a twentieth of the width: at 200 px wide each arm reaches 10 px from
			// the centre.
			int c=getWidth()/20;
			g.drawLine(x-c,y,x+c,y);
			g.drawLine(x,y-c,x,y+c);
			g.drawLine(x-c+1,y+1,x+c+1,y+1);
			g.drawLine(x+1,y-c+1,x+1,y+c+1);
		}
		if ((flags&2)>0) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawLine(getWidth()>>1,0,getWidth()>>1,getHeight());
			g.drawLine(0,getHeight()>>1,getWidth(),getHeight()>>1);
		}
		g.setColor(oldColor);
		g.setStrokeStyle(oldStroke);
	}

}
