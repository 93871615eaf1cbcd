/*
 * Shows a map as a grid of tiles centred on a point. Event 8 rebuilds a grid of IconView tiles
 * sized from the model's tile size. setView names each tile's image through the MapSource and
 * moves the grid so the point sits in the host's middle, and onImageLoaded fills tiles as images
 * arrive. Tiles are matched to images by their label string.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class MapView extends ChildItem implements ImageListener {
	private int lastZoom=-1;

	private int tileColumns;
	private int tileRows;
	private Component mapCanvas=new Component();

	public MapView() {
		addChild(mapCanvas);
		setDepth(0);
	}

	public boolean isRightToLeft() {
		return false;
	}

	/**
	 * Rounds the size up to whole tiles plus a spare one and makes each count odd, so one tile
	 * sits at the centre: width 240 with 256 px tiles gives 0 whole tiles, the remainder adds 2,
	 * and the count is raised to 3, giving 768.
	 */
	private Dimension computeGridSize(Dimension d) {
		int w=d.getWidth();
		int h=d.getHeight();
		Dimension tileSize=((MapSource)getModel()).getTileSize(getHost().getSelectedId());
		System.out.println(tileSize.getWidth());
		int n=w/tileSize.getWidth()+(w%tileSize.getWidth()>1?2:1);
		int m=h/tileSize.getHeight()+(h%tileSize.getHeight()>1?2:1);
		if ((n&1)==0) n++;
		if ((m&1)==0) m++;
		w=n*tileSize.getWidth();
		h=m*tileSize.getHeight();
		return new Dimension(w,h);
	}

	public void onMessage(int e,Object params) {
		if (e==8) {
			Rectangle bounds=getBounds();
			int x=bounds.getX();
			int y=bounds.getY();
			int w=bounds.getWidth();
			int h=bounds.getHeight();
			Dimension tileSize=((MapSource)getModel()).getTileSize(getHost().getSelectedId());
			Dimension d=computeGridSize(new Dimension(w,h));
			mapCanvas.setSize(d);
			tileColumns=d.getWidth()/tileSize.getWidth();
			tileRows=d.getHeight()/tileSize.getHeight();
			mapCanvas.removeAll();
			for (int a=0;a<tileColumns;a++)
			for (int b=0;b<tileRows;b++) {
				IconView newTile=new IconView(this);
				newTile.offsetX=a;
				newTile.offsetY=b;
				newTile.setBounds(tileSize.getWidth()*a,tileSize.getHeight()*b,tileSize.getWidth(),tileSize.getHeight());
				mapCanvas.addChild(newTile);
			}
		}
	}

	public void setView(double longitude,double latitude,int zoom) {
		MapSource ds=(MapSource)getModel();
		TilePoint tp=ds.findNear(longitude,latitude,zoom);
		IconView[] tiles=getTiles();
		if (tp!=null) {
			Hashtable t=new Hashtable();
			// At the same zoom, images are kept by label, so a tile whose new label was already
			// shown takes that image without loading; a zoom change drops them all.
			if (lastZoom==zoom) {
				for (int a=0;a<tiles.length;a++) {
					if (tiles[a].label!=null)
					if (tiles[a].image!=null) {
						t.put(tiles[a].label,tiles[a].image);
					}
					tiles[a].label=null;
				}
			} else {
				for (int a=0;a<tiles.length;a++) {
					tiles[a].image=null;
					tiles[a].label=null;
				}
			}
			lastZoom=zoom;
			for (int a=0;a<tiles.length;a++) {
				// Offsets are counted from the centre tile: with 3 columns they run -1, 0 and 1.
				String url=ds.formatLabel(tp,tiles[a].offsetX-tileColumns/2,tiles[a].offsetY-tileRows/2,zoom);
				if (url!=null) {
					tiles[a].label=url;
					if (t.containsKey(url))
					tiles[a].image=(Image)t.get(url);
					else
					ds.loadTile(this,url);
				} else {
					tiles[a].label=null;
					tiles[a].image=null;
				}
			}
			// Centres the larger grid on the host: a 240 px host and a 768 px grid give -264 plus
			// the point's offset.
			int x=tp.getOffsetX()+(getHost().getWidth()-mapCanvas.getWidth())/2;
			int y=tp.getOffsetY()+(getHost().getHeight()-mapCanvas.getHeight())/2;
			mapCanvas.setPosition(x,y);
		} else {
			for (int a=0;a<tiles.length;a++) {
				tiles[a].label=null;
				tiles[a].image=null;
			}
		}
	}

	private IconView[] getTiles() {
		IconView[] tiles=new IconView[mapCanvas.getChildCount()];
		for (int a=0;a<tiles.length;a++)
		tiles[a]=(IconView)mapCanvas.getChild(a);
		return tiles;
	}

	public void onImageLoaded(Image image,String imageUrl) {
		IconView[] tiles=getTiles();
		for (int a=0;a<tiles.length;a++)
		if (imageUrl.equals(tiles[a].label)) {
			tiles[a].image=image;
			break;
		}
	}

}
