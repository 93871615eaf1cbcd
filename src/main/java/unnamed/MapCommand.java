package unnamed;

import org.landarix.PointLayer;
import org.landarix.Midlet;

/**
 * Shows and interacts with one or more map layers.
 * params[0]: string path of the map source.
 * params[1]: string
 *    "locate":
 * 			params[2] is the float longitude of the point to mark,
 * 			params[3] is the float latitude of the point to mark.
 */
public class MapCommand extends PageLoader {
	/**
	 * Creates and initializes a map from the given parameters.
	 * @param c The command request.
	 * @param p The parameters.
	 * @return The component, or null on error.
	 */
	public Component parse(Request c, Object [] p) {
		// At least the map path is required.
		if (null == p || p.length < 1) {
			System.out.println("Params:\n\tparams[0]: map path\n\tparams[...]: locate, markers, ...");
			return null;
		}
		
		// Marker and locate information
		double lng = 0;
		double lat = 0;

		// Create point layer
		PointLayer pointLayer = new PointLayer();
		// The point layer's view is cast to Board, so the layers are added to that board.
		Board board = (Board)pointLayer.getContent();
		
		// Attempt to load map layer
		try {
			String path = Midlet.instance.processArg(p[0]);
			
			// Create a new map source
			XmlTileMapSource mapSource = new XmlTileMapSource();
			mapSource.load(path);
			
			// Create a map view to display the tile map, and various decorations
			MapView mapView = new MapView();
			mapView.setModel(mapSource);
	 
			MenuScreen mapMenu = new MenuScreen(board);
	 
			board.setClamp(false);
			board.addChild(mapView);
			board.addChild(mapMenu);

			// Add decorations
			board.addChild(new ScrollableScreen());
			board.addChild(new Crosshair(1));
	 
			board.setSource(mapSource);

			// Set the active layer
			board.setSelectedId(mapSource.getIndices()[0]);

			// Initial location
			lng = mapSource.getDefaultLng();
			lat = mapSource.getDefaultLat();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}

		// Locate and show markers if requested
		if (p.length > 1) {
			try {
				String action = Midlet.instance.processArg(p[1]);

				// Locate needs both coordinates. Otherwise the action is ignored, and the board
				// position is left unset on this path.
				if (p.length > 3 && "locate".equals(action)) {
					// Parsed as float and then widened, so the coordinates keep only float
					// precision.
					lng = Float.parseFloat(Midlet.instance.processArg(p[2]));
					lat = Float.parseFloat(Midlet.instance.processArg(p[3]));
					// The point is added with latitude first, while setPosition takes longitude
					// first.
					pointLayer.addPoint(lat, lng, "{c:carman:gpsinfo}");
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Error parsing parameters
				board.setPosition(lng, lat);
			}
		} else {
			board.setPosition(lng, lat);
		}
		
		return pointLayer; 
	}
}
