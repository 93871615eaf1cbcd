/*
 * Shows wrapped text either scrolled as one block or split into pages of linesPerPage lines; with
 * more than one page, a top row holds previous and next buttons and a page label. The event 8
 * handling in onMessage wraps the text and picks the current page's lines. In image mode those
 * lines are rendered into an offscreen image that paint copies, and each scroll renders it again.
 * Keys, drags and the buttons all end in scrollTo, pageForward or pageBack, and a repeating task
 * repaints after each change.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// kontrolka tekstu: przewijana albo dzielona na strony
// przy wielu stronach ma pasek z przyciskami i numerem strony

public class PagedTextView extends Component {

	private boolean showImage=true;
	private Image pageImage=null;
	private ScrollBar scrollBar=new ScrollBar(1);
	/**
	 * Pixel offset into the current page's lines, kept between 0 and content height minus view
	 * height; pageScrollY holds its negative, since both are reset together and scrollTo moves
	 * them by the same amount.
	 */
	private int scrollOffset=0;

	private String text;
	private String[] lines;

	private Button nextButton;
	private Button prevButton;
	private TextLabel pageLabel;

	private String pageLines[];

	private int pageCount=0;
	private int linesPerPage=30;

	private String searchTerm=null;

	private int pageIndex=-1;
	private int dragStartX, dragStartY;
	/**
	 * Horizontal shift in pixels of the drawn page; the repaint task steps it by one per run and
	 * stops at 0 or at plus or minus the width.
	 */
	private int pendingScroll;
	private int pageScrollY;
	private Vector pageImages=new Vector();
	/**
	 * True makes a slide grow away from 0 and false shrinks it back; it is set only while no slide
	 * is running.
	 */
	private boolean directionFlag;

	private RepeatingTask repainter;

	public PagedTextView() {
		this("");
	}

	public PagedTextView(String text) {
		setFocusable(true);
		addChild(scrollBar);
		setText(text);
		repainter=new RepeatingTask(new RepaintTask(this),100);
	}

	public void seekToCharOffset(int offset) {
		if (lines==null) return;
		for (int a=0;a<lines.length;a++) {
			offset-=lines[a].length();
			if (offset<0) {
				scrollToLine(a);
				return;
			}
		}
	}

	public void scrollToLine(int line) {
		if (pageCount>1) {
			int newPageIndex=line/linesPerPage;
			line%=linesPerPage;
			showPage(newPageIndex);
		}
		scrollTo(Math.min(Math.max(line,0),pageLines.length)*getFont().getLineHeight());
	}

	private static class RepaintTask implements Runnable {
		private final PagedTextView document;
		private boolean first=true;

		private RepaintTask(PagedTextView document) {
			this.document=document;
		}

		/**
		 * The first run never steps. When the shift reaches 0 or a full width, the task stops
		 * itself; ending at a full width drops the outgoing image at index 0. With the shift at 0,
		 * a run just stops and repaints once.
		 */
		public void run() {
			if (!first)
			if (document.pendingScroll!=0) {
				if (document.directionFlag)
				document.pendingScroll+=(document.pendingScroll>0?1:-1);
				else
				document.pendingScroll-=(document.pendingScroll>0?1:-1);
			}
			first=false;
			if (document.pendingScroll==0 || document.pendingScroll==-document.getBounds().getWidth() || document.pendingScroll==document.getBounds().getWidth()) {
				document.repainter.setRunning(false);
				if (document.pendingScroll!=0)
				if (document.pageImages.size()>0)
				document.pageImages.removeElementAt(0);
				document.pendingScroll=0;
			}
			if (document.pendingScroll!=0 && document.pageImages.size()==0) document.pendingScroll=0;
			document.repaint();
		}

	}

	private static class NavigationListener implements Listenable {
		private final PagedTextView document;

		private NavigationListener(PagedTextView document) {
			this.document=document;
		}

		public void onEvent(ObjectPair item) {
			String command=((Button)item.getLeft()).getActionCommand();
			if (command.equals("next")) document.pageForward();
			else
			if (command.equals("previous")) document.pageBack();
		}

	}

	public void showPage(int index) {
		if (pageCount<2) {
			pageIndex=0;
			return;
		}
		// The index is clamped, not wrapped; the last page takes the remainder, so 65 lines at 30
		// per page leave 5 on page 2.
		index=Math.min(Math.max(index,0),pageCount-1);
		pageLines=new String[Math.min(linesPerPage,lines.length-index*linesPerPage)];
		System.arraycopy(lines,index*linesPerPage,pageLines,0,pageLines.length);
		pageIndex=index;
		Rectangle bounds=getBounds();
		int width=bounds.getWidth();
		int height=bounds.getHeight();
		int lineofs=getFont().getLineHeight();
		pageImage=Image.createImage(width-scrollBar.getPreferredSize().getWidth(),height-(pageCount>1?lineofs:0));
		scrollOffset=0;
		pageScrollY=0;
		renderPageImage();
		// pageImages holds the outgoing page at 0 and the incoming one at 1; a third image
		// replaces the incoming one instead of growing the list. Nothing starts a slide
		// (pendingScroll stays 0), so the new page takes the place of the one drawn.
		if (pageImages.size()>1)
		pageImages.setElementAt(pageImage,1);
		else
		if (pageImages.size()>0)
		pageImages.setElementAt(pageImage,0);
		else
		pageImages.addElement(pageImage);
		updatePageLabel();
		updateScrollBar();
		repainter.setRunning(true);
	}

	public String getVisibleText() {
		StringBuffer buf=new StringBuffer();
		for (int a=0;a<pageLines.length;a++) {
			if (pageScrollY+getFont().getLineHeight()*(a+1)>0)
			if (pageScrollY+getFont().getLineHeight()*a<getBounds().getHeight())
			buf.append(pageLines[a]);
			else break;
		}
		return buf.toString();
	}

	public String getPageText() {
		StringBuffer buf=new StringBuffer();
		for (int a=0;a<pageLines.length;a++)
		buf.append(pageLines[a]);
		return buf.toString();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Only the event 8 handling in onMessage rebuilds the lines from the new text.
		if (text==null) throw new IllegalArgumentException("null text");
		this.text=text;
		firePropertyChanged("Text");
		invalidate();
	}

	public boolean isScrollable() {
		return scrollBar.isVisible();
	}

	public Dimension getPreferredSize() {
		int fh=getInsets().top+getInsets().bottom+getFont().getLineHeight();
		return new Dimension(3*fh,fh);
	}

	public void paint(Graphics g) {
		Rectangle bounds=getBounds();
		int x=bounds.getX();
		int y=bounds.getY()+(pageCount>1?pageLabel.getHeight():0);
		if (showImage) {
			// Right-to-left views shift the page by the scroll bar width.
			int u=pendingScroll+(isRightToLeft()?scrollBar.getWidth():0);
			if (pageCount>1)
			g.drawImage((Image)pageImages.elementAt(0),x+u,y,Graphics.TOP|Graphics.LEFT);
			else
			g.drawImage(pageImage,x+u,y,Graphics.TOP|Graphics.LEFT);
		} else {
			if (pageLines==null) return;
			x=x+(isRightToLeft()?bounds.getWidth():0);
			for (int a=0;a<pageLines.length && y<getHeight();y+=getFont().getLineHeight(),a++)
			getFont().drawText(g,pageLines[a],x,y,isRightToLeft());
		}
 	}

	private void renderPageImage() {
		Graphics g=pageImage.getGraphics();
		int tx=0,ty=0;
		int width=pageImage.getWidth(),height=pageImage.getHeight();
		int clipX=g.getClipX(),clipY=g.getClipY(),clipWidth=g.getClipWidth(),clipHeight=g.getClipHeight();
		g.translate(tx,ty);
		g.clipRect(0,0,width,height);
		// a new mutable image is white: a page drawn again after a scroll starts from white too
		g.setColor(0xffffff);
		g.fillRect(0,0,width,height);
		paintLines(g,width,height,0);
		g.translate(-tx,-ty);
		g.setClip(clipX,clipY,clipWidth,clipHeight);
		repaint();
	}

	private void paintLines(Graphics g,int w,int h,int yy) {
		// Background is filled only when its top byte is nonzero; otherwise the white fill stays.
		if ((getBackgroundColor()&0xff000000)!=0) {
			g.setColor(getBackgroundColor());
			g.fillRect(0,0,w,h);
		}
		if (pageLines==null) return;
		int oldColor=g.getColor();
		int y=scrollOffset+yy;
		int ofs=getFont().getLineHeight();
		// a is the first row at least partly shown and c is its top edge: scrollOffset 45 with
		// line height 20 draws row 2 at -5, so its top 5 px are cut off.
		int a=y/ofs,c=a*ofs-y;
		// Two extra rows cover partly shown lines at both edges, capped by the rows that remain.
		int b=Math.min(h/getFont().getLineHeight()+2,pageLines.length-a);
		g.setColor(getForegroundColor());
		for (int i=0;i<b;i++) {
			String line=pageLines[a+i];
			IntCell[] props=null;
			if (searchTerm!=null) {
				int color=0xff00ff00;
				int pos=-1;
				// Each search starts one past the last hit, so overlapping matches count: aa in
				// aaa marks positions 0 and 1, which colors all three characters.
				while ((pos=line.indexOf(searchTerm,pos+1))>-1) {
					if (props==null) props=new IntCell[line.length()];
					int f=searchTerm.length();
					for (int j=0;j<f;j++) {
						IntCell ic=new IntCell();
						ic.value=color;
						props[pos+j]=ic;
					}
				}
			}
			getFont().drawLines(g,line,props,w,isRightToLeft()?w:0,c+ofs*i,true,0,isRightToLeft());
		}
		g.setColor(oldColor);
	}

	/**
	 * Event 8 rewraps the text, recounts pages and rebuilds page images and bar bounds, keeping the
	 * scroll offset (scrollTo clamps it to the new text); empty bounds are ignored.
	 */
	public void onMessage(int e,Object params) {
		if (e==8) {
			if (getWidth()<1 || getHeight()<1) return;
			Rectangle bounds=getBounds();
			int x=bounds.getX();
			int y=bounds.getY();
			int width=bounds.getWidth();
			int height=bounds.getHeight();
			int lineofs=getFont().getLineHeight();
			int scw=scrollBar.getPreferredSize().getWidth();
			int keep=scrollOffset;
			pendingScroll=0;
			pageScrollY=scrollOffset=0;
			lines=getFont().wrap(text,width-scw,isRightToLeft(),null,true,false);
			// The appended newline makes the text of the single or last page end with one.
			lines[lines.length-1]=lines[lines.length-1]+"\n";
			if (linesPerPage>0) {
				// The page count rounds up: 65 lines at 30 per page give 3 pages.
				pageCount=lines.length/linesPerPage;
				if (lines.length%linesPerPage!=0) pageCount++;
			} else
			pageCount=1;
			int nn=pageCount>1?lineofs:0;
			updateNavButtons();
			if (pageCount>1) {
				prevButton.setBounds(x,y,lineofs,lineofs);
				nextButton.setBounds(x+width-lineofs,y,lineofs,lineofs);
				pageLabel.setBounds(x+lineofs,y,width-2*lineofs,lineofs);
			}
			pageLines=null;
			pageImages.removeAllElements();
			pageImage=null;
			if (pageCount>1) showPage(pageIndex);
			else {
				pageLines=lines;
				if (showImage) {
					pageImage=Image.createImage(width-scw,height-nn);
					renderPageImage();
				} else
				pageImage=null;
			}
			scrollBar.setBounds(x+width-scw,y+nn,scw,height-nn);
			updateScrollBar();
			updatePageLabel();
			scrollTo(keep);
		}
	}

	public void handleKey(int type,int keyCode,int gameAction,boolean raw) {
		// Only focused views take keys; types 1 and 3 act alike, and up and down move one and a
		// half lines, 30 px at line height 20.
		if (!isFocused()) return;
		switch (type) {
			case 1:
			case 3:
				switch (gameAction) {
					case Canvas.UP: {
						scrollBack(getFont().getLineHeight()*3/2);
						break;
					}
					case Canvas.LEFT: {
						if (isRightToLeft()) pageForward(); else pageBack();
						break;
					}
					case Canvas.RIGHT: {
						if (isRightToLeft()) pageBack(); else pageForward();
						break;
					}
					case Canvas.DOWN: {
						scrollForward(getFont().getLineHeight()*3/2);
						break;
					}
				}
		}
	}

	public int scrollForward(int n) {
		return scrollTo(scrollOffset+n);
	}

	public int scrollBack(int n) {
		return scrollTo(scrollOffset-n);
	}

	/**
	 * Returns -1 when there are no lines or they fit, 0 when the clamped offset is unchanged, else
	 * the new offset. The clamp is content height minus view height: 40 lines of 20 px in a 300 px
	 * view allow at most 500.
	 */
	private int scrollTo(int y) {
		if (pageLines==null) return -1;
		int h=getBounds().getHeight()-(pageCount>1?pageLabel.getHeight():0)	;
		int j=pageLines.length*getFont().getLineHeight();
		if (h>=j) return -1;
		y=Math.max(Math.min(y,j-h),0);
		if (y==scrollOffset) return 0;
		int oy=scrollOffset;
		scrollOffset=y;
		int dy=oy-y;
		pageScrollY+=dy;
		scrollBar.setPosition(scrollOffset);
		if (pageImage!=null) renderPageImage();
		repainter.setRunning(true);
		return scrollOffset;
	}

	public int getPreferredHeight(int width) {
		int scw=scrollBar.getPreferredSize().getWidth();
		return getFont().wrap(text,width-scw,isRightToLeft(),null,true).length*getFont().getLineHeight();
	}

	private void updateScrollBar() {
		Rectangle bounds=getBounds();
		int nn=pageCount>1?getFont().getLineHeight():0;
		int height=bounds.getHeight()-nn;
		int j=pageLines.length*getFont().getLineHeight();
		if (j>height) {
			scrollBar.setValues(scrollOffset,height,j);
			scrollBar.setVisible(true);
		} else scrollBar.setVisible(false);
	}

	public void handlePointer(int type,int x,int y,int clickCount) {
		switch (type) {
			case 4: {
				if (isFocusable() && !isFocused()) requestFocus();
				dragStartX=x;
				dragStartY=y;
				break;
			}
			case 7: {
				// A sideways drag of more than a third of the width turns one page and restarts
				// the measure: at 240 px wide that means 81 px. Dragging left goes forward,
				// reversed in right-to-left views.
				if (Math.abs(dragStartX-x)>getWidth()/3) {
					if ((dragStartX-x)*(isRightToLeft()?-1:1)>0) pageForward(); else pageBack();
					dragStartX=x;
				}
				// Vertical moves over 5 px scroll by the whole distance and reset the start, so
				// each step counts only new movement.
				if (Math.abs(dragStartY-y)>getDragThreshold()) {
					if (dragStartY>y) scrollForward(dragStartY-y);
					else
					if (dragStartY<y) scrollBack(y-dragStartY);
					dragStartY=y;
				}
				break;
			}
		}
	}

	private int getDragThreshold() {
		return 5;
	}

	private void updatePageLabel() {
		// Left-to-right views show page count then current page, as 3/1 on page 1 of 3;
		// right-to-left views show 1/3.
		if (pageLabel!=null)
		if (isRightToLeft()) pageLabel.setText(""+(pageIndex+1)+"/"+pageCount);
		else pageLabel.setText(""+pageCount+"/"+(pageIndex+1));
	}

	private void pageForward() {
		// Passing the last page wraps to the first, and going back from the first wraps to the
		// last.
		if (pendingScroll==0) directionFlag=isRightToLeft();
		pageIndex++;
		showPage(pageIndex>=pageCount?0:pageIndex);
	}

	public void pageBack() {
		if (pendingScroll==0) directionFlag=!isRightToLeft();
		pageIndex--;
		showPage(pageIndex<0?pageCount-1:pageIndex);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setShowImage(boolean b) {
		if (showImage==b) return;
		showImage=b;
		invalidate();
		repaint();
	}

	public void setLinesPerPage(int linesPerPage) {
		this.linesPerPage=linesPerPage;
		invalidate();
	}

	private void updateNavButtons() {
		if (pageCount>1) {
			// Buttons and label are built on the first paged layout and later only relabelled,
			// with arrows swapped for right-to-left; a single-page layout removes all three.
			if (pageLabel==null) {
				nextButton=new Button(isRightToLeft()?"<":">");
				nextButton.setActionCommand("next");
				nextButton.addListener(new NavigationListener(this));
				addChild(nextButton);
				prevButton=new Button(isRightToLeft()?">":"<");
				prevButton.setActionCommand("previous");
				prevButton.addListener(new NavigationListener(this));
				addChild(prevButton);
				pageLabel=new TextLabel("");
				pageLabel.setDirection(0);
				pageLabel.setAlignment(2);
				addChild(pageLabel);
			} else {
				nextButton.setText(isRightToLeft()?"<":">");
				prevButton.setText(isRightToLeft()?">":"<");
			}
		} else
		if (pageLabel!=null) {
			removeChild(nextButton);
			nextButton=null;
			removeChild(prevButton);
			prevButton=null;
			removeChild(pageLabel);
			pageLabel=null;
		}
	}

}
