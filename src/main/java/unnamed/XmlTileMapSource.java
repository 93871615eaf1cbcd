/*
 * Loads a tiled map described by "map.xml" in a resource directory. load opens that index, and
 * parseMap reads it with Request: the zooms tag gives attributes for tile size, pattern image and
 * default position, and each closing zoom or zoom-gmap tag turns the values read so far into a
 * GridCell appended to zooms. The other methods find a level through indexOfZoom and convert
 * between coordinates, tile positions, tile file names and spans. Until load succeeds, zooms is
 * empty, so lookups print a warning and return null, and mapPath is null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Image;

import ir.belvovik.net.ResourceConnection;

public class XmlTileMapSource implements MapSource {
	private int tileWidth;
	private int tileHeight;
	private double defaultLng;
	private double defaultLat;
	/**
	 * Grows by one for each closing zoom or zoom-gmap tag, in file order. Duplicate levels are
	 * kept, and lookups find the first.
	 */
	private GridCell[] zooms = new GridCell[0];
	private Image patternImage;
	private String mapPath;

    public double getDefaultLat() {
        return defaultLat;
    }

    public double getDefaultLng() {
        return defaultLng;
    }
	
	public void load(String path) throws IOException {
		final String INDEX = "map.xml";
		InputStream input = new ResourceConnection(path, INDEX).openStream();
		// When the index cannot be opened, nothing is read and mapPath keeps its old value.
		if(input != null) {
			mapPath = path;
			Reader reader = null;
			try {
				reader = new InputStreamReader(input, "UTF-8");
				Request request = new Request();
				request.setInput(reader);
				parseMap(request);
			} catch (Exception e) {
				// Any parse failure, including a malformed number, surfaces as an IOException that
				// carries only the message.
				throw new IOException(e.getMessage());
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch(Exception e) {
					}
				}
			}
		}
	}
	
	/**
	 * The level, bounds, grid and naming values persist across elements, so a zoom element that
	 * omits a tag reuses the previous element's value.
	 */
	private void parseMap(Request request) throws Exception {
		boolean end = false;
		int zoom = 0;
		float startLng = 0, startLat = 0, endLng = 0, endLat = 0;
		int tileX = 0, tileY = 0;
		int startX = 0, startY = 0, endX = 0, endY = 0;
		String prefix = "", postfix = "", spliter = "";
		do {
			switch(request.next()) {
				case 1: // end of document
					end = true;
				break;
				case 2: // start tag
					if("zooms".equals(request.getName())) {
						for(int index = 0; index < request.getAttributeCount(); index++) {
							String key = request.getAttributeName(index);
							if("tilewidth".equals(key)) {
								tileWidth = Integer.parseInt(request.getAttributeValue(index));
							} else if("tileheight".equals(key)) {
								tileHeight = Integer.parseInt(request.getAttributeValue(index));
							} else if("pattern".equals(key)) {
								// The pattern image is read relative to mapPath, which load sets
								// before parsing starts.
								String name = request.getAttributeValue(index);
								InputStream input = new ResourceConnection(mapPath, name).openStream();
								patternImage = Image.createImage(input);
								input.close();
							} else if("defaultlng".equals(key)) {
								defaultLng = Double.parseDouble(request.getAttributeValue(index));
							} else if ("deafultlat".equals(key)) {
                                defaultLat = Double.parseDouble(request.getAttributeValue(index));
                            } else if ("defaultlat".equals(key)) {
                                defaultLat = Double.parseDouble(request.getAttributeValue(index));
                            }
						}
					} else if ("level".equals(request.getName())) {
						zoom = Integer.parseInt(request.getText());
					} else if ("startlng".equals(request.getName())) {
						startLng = Float.parseFloat(request.getText());
					} else if ("startlat".equals(request.getName())) {
						startLat = Float.parseFloat(request.getText());
					} else if ("endlng".equals(request.getName())) {
						endLng = Float.parseFloat(request.getText());
					} else if ("endlat".equals(request.getName())) {
						endLat = Float.parseFloat(request.getText());
					} else if ("tilewidth".equals(request.getName())) {
						tileWidth = Integer.parseInt(request.getText());
					} else if ("tileheight".equals(request.getName())) {
						tileHeight = Integer.parseInt(request.getText());
					} else if ("tileinx".equals(request.getName())) {
						tileX = Integer.parseInt(request.getText());
					} else if ("tileiny".equals(request.getName())) {
						tileY = Integer.parseInt(request.getText());
					} else if ("startx".equals(request.getName())) {
						startX = Integer.parseInt(request.getText());
					} else if ("starty".equals(request.getName())) {
						startY = Integer.parseInt(request.getText());
					} else if ("endx".equals(request.getName())) {
						endX = Integer.parseInt(request.getText());
					} else if ("endy".equals(request.getName())) {
						endY = Integer.parseInt(request.getText());
					} else if ("perfix".equals(request.getName())) {
						prefix = request.getText();
					} else if ("postfix".equals(request.getName())) {
						postfix = request.getText();
					} else if ("spliter".equals(request.getName())) {
						spliter = request.getText();
					}
				break;
				case 3: // end tag
					GridCell cell = null;
					// A zoom element names its tiles after its level. For example, level 3 gives
					// prefix "300_", separator "_" and suffix ".png", and the grid range passed is
					// 1, 1 to tileinx + 1, tileiny + 1.
					if("zoom".equals(request.getName())) {
						cell = new GridCell(zoom, startLng, startLat, endLng, endLat, tileWidth, tileHeight,
								1, 1, tileX + 1, tileY + 1, (zoom * 100) + "_", ".png", "_");
					} else if("zoom-gmap".equals(request.getName())) {
                        // A zoom-gmap element passes a fixed tile size of 256, along with the
                        // startx-to-endy range and the naming texts read from its children.
                        cell = new GridCell(zoom, startLng, startLat, endLng, endLat, 256, 256,
								startX, startY, endX, endY, prefix, postfix, spliter);
                    }
					if(cell != null) {
						GridCell[] destination = new GridCell[zooms.length + 1];
						System.arraycopy(zooms, 0, destination, 0, zooms.length);
						zooms = destination;
						destination[destination.length - 1] = cell;
					}
				break;
			}
		} while(!end);
	}
	
	/**
	 * Returns the last tilewidth and tileheight read, whatever zoom is passed.
	 */
	public Dimension getTileSize(int zoom) {
		return new Dimension(tileWidth, tileHeight);
	}
	
	public TilePoint findNear(double lng, double lat, int zoom) {
		int zoomsIndex = indexOfZoom(zoom);
		if(zoomsIndex == -1) {
			System.out.println("Warning! Zoom not support");
			return null;
		}
		GridCell cell = zooms[zoomsIndex];
		double widthGeo = cell.getX1() - cell.getX0();
		double heightGeo = cell.getY1() - cell.getY0();
		// Scales the position into tile units: with x0 50, x1 52 and width 4, longitude 51.3 gives
		// Nx = 1.3 * 4 / 2 = 2.6. The offset is then (2 + 0.5 - 2.6) * 256 = -25.6, cut to -25,
		// which is the pixel distance from the point to the tile's center.
		double Nx = (lng - cell.getX0()) * cell.getWidth() / widthGeo;
		double Ny = (lat - cell.getY0()) * cell.getHeight() / heightGeo;
		double N1x = Math.floor(Nx);
		double N1y = Math.floor(Ny);
		Dimension tileSize = getTileSize(zoom);
		return new TilePoint((int) N1x, (int) N1y, (int)((N1x + 0.5 - Nx) * tileSize.getWidth()),
				(int)((N1y + 0.5 - Ny) * tileSize.getHeight()));
	}
	
	public String formatLabel(TilePoint p, int dx, int dy, int zoom) {
		int index = indexOfZoom(zoom);
		if(index == -1) {
			System.out.println("Warning! Error in zoom: " + zoom);
			return null;
		}
		GridCell cell = zooms[index];
		// The tile p is relative to the cell, so the cell's left and top are added before
		// the range check and the naming.
		int resX = p.getX() + dx + cell.getLeft();
		int resY = p.getY() + dy + cell.getTop();
		// Both ends of the range are inclusive; a position outside it yields null.
		if(resX >= cell.getLeft() && cell.getRight() >= resX) {
			if(resY >= cell.getTop() && cell.getBottom() >= resY) {
				// For example, left and top 1, prefix "300_", p at (2, 3) and dx, dy of 0 give
				// "3/300_3_4.png" at zoom 3.
				return zoom + "/" + cell.getPrefix() + resX + cell.getSeparator() + resY + cell.getSuffix();
			}
		}
		return null;
	}
	
	/**
	 * Loads the tile synchronously and hands the image to the listener with the same path. On
	 * failure, the error is printed and the listener is not called.
	 */
	public void loadTile(ImageListener imageListener, String path) {
		if(imageListener == null) throw new IllegalArgumentException("null listener");
		if(path == null) throw new IllegalArgumentException("null image null");
		try {
			InputStream stream = new ResourceConnection(mapPath, path).openStream();
			Image image = Image.createImage(stream);
			stream.close();
			imageListener.onImageLoaded(image, path);
		} catch(Exception e) {
			System.out.println("ResourceImageMapSource! Image not found: " + getMapPath() + path);
			e.printStackTrace();
		}
	}
	
	public String getMapPath() {
		return mapPath;
	}
	
	public Image getImage() {
		return patternImage;
	}
	
	public GeoPoint toMapSpan(Dimension size, int zoom) {
		int index = indexOfZoom(zoom);
		if(index == -1) {
			System.out.println("Warning in fromPixel! Error in zoom");
			return null;
		}
		GridCell cell = zooms[index];
		// For example, a cell of 4 tiles of 256 pixels spanning 2 degrees turns a width of 512
		// into 512 * 2 / 1024 = 1.0 degree.
		int pixelWidth = cell.getWidth() * tileWidth;
		int pixelHeight = cell.getHeight() * tileHeight;
		double widthGeo = cell.getX1() - cell.getX0();
		double heightGeo = cell.getY1() - cell.getY0();
		double lng = size.getWidth() * widthGeo / pixelWidth;
		double lat = size.getHeight() * heightGeo / pixelHeight;
		return new GeoPoint(lng, lat);
	}
	
	/**
	 * MiniMap stops painting when this returns null.
	 */
	public Bounds getZoomBounds(int zoom) {
		int index = indexOfZoom(zoom);
		if(index == -1) {
			System.out.println("Warning! Error in zoom: " + zoom);
			return null;
		}
		return zooms[index].toBounds();
	}
	
	/**
	 * Linear search by level number; returns the position of the first matching cell, or -1.
	 */
	private int indexOfZoom(int zoom) {
		for(int counter = 0; counter < zooms.length; counter++) {
			if(zooms[counter].getIndex() == zoom) {
				return counter;
			}
		}
		return -1;
	}

	/**
	 * Level numbers, in the order they were parsed.
	 */
	public int[] getIndices() {
		int[] indices = new int[zooms.length];
		for(int counter = 0; counter < indices.length; counter++) {
			indices[counter] = zooms[counter].getIndex();
		}
		return indices;
	}
}
