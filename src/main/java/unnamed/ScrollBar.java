/*
 * Draws a scroll thumb along one axis, with length extent / range and offset position / range of
 * the component's size. Orientation 1 runs along the height, and any other value along the width.
 * The thumb uses the SCROLL drawable from the style registry, or a filled rectangle when none is
 * set, and the preferred size is a square of SCROLL-THICKNESS, defaulting to 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollBar extends Component {

    private int orientation;
    private int position;
    private int extent;
    /**
     * Starts at 1 so painting before setValues does not divide by zero; any range given later must
     * also be non-zero.
     */
    private int range = 1;
    private Drawable thumb;
    private int thickness;

    public ScrollBar(int orientation) {
        // The field already starts at 0, so setOrientation(0) here changes nothing and skips
        // invalidate.
        setFocusable(false);
        setOrientation(orientation);
    }

    public void applyStyle(SettingsRegistry settings) {
        thumb = settings.getModel("SCROLL");
        Integer thick = settings.getInteger("SCROLL-THICKNESS");
        thickness = thick == null ? 3 : thick.intValue();
        super.applyStyle(settings);
    }

    public Dimension getPreferredSize() {
        return new Dimension(thickness, thickness);
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(getForegroundColor());
        if (orientation == 1) {
            // Multiplying before dividing keeps precision. With h 100, extent 10, position 20 and
            // range 50, the thumb is 20 high at y 40.
            int thumbHeight = extent * h / range;
            int thumbY = position * h / range;
            if (this.thumb == null) {
                g.fillRect(0, thumbY, w, thumbHeight);
            } else {
                this.thumb.draw(g, 0, thumbY, w, thumbHeight);
            }
        } else {
            int thumbWidth = extent * w / range;
            int thumbX = position * w / range;
            if (this.thumb == null) {
                g.fillRect(thumbX, 0, thumbWidth, h);
            } else {
                this.thumb.draw(g, thumbX, 0, thumbWidth, h);
            }
        }
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            invalidate();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Every call repaints, even when the values are unchanged, while setOrientation invalidates
     * only on a change.
     */
    public void setValues(int position, int extent, int range) {
        this.position = position;
        this.extent = extent;
        this.range = range;
        repaint();
    }

    public void setPosition(int position) {
        setValues(position, this.extent, this.range);
    }
}
