/*
 * Draws its own image at the top-left corner when one is set; otherwise it draws the map model's
 * image, and it draws nothing when both are null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class IconView extends Component {

    int offsetX;
    int offsetY;
    Image image;
    String label;
    private final MapView mapView;

    IconView(MapView mapView) {
        this.mapView = mapView;
    }

    protected void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, 0);
        } else {
            MapSource source = (MapSource) mapView.getModel();
            if (source.getImage() != null) {
                g.drawImage(source.getImage(), 0, 0, 0);
            }
        }
    }
}
