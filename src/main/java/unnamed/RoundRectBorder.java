package unnamed;

import javax.microedition.lcdui.Graphics;

public class RoundRectBorder extends MapLayer {

    private int borderColor;
    private int radius;
    private int padding;

    /**
     * Insets are radius plus padding on every side so content stays clear of the corners.
     */
    public RoundRectBorder(int borderColor, int fillColor, int radius, int padding) {
        super(new Insets(radius + padding, radius + padding, radius + padding, radius + padding));
        this.borderColor = borderColor;
        setBackgroundColor(fillColor);
        this.radius = radius;
        this.padding = padding;
    }

    public void draw(Graphics graphics, int x, int y, int width, int height) {
        // The current color is saved and restored so drawing leaves the caller's color unchanged.
        int oldColor = graphics.getColor();
        int rl = radius * 2;
        // a color is only drawn when its alpha byte is set
        if ((getBackgroundColor() & 0xFF000000) != 0) {
            graphics.setColor(getBackgroundColor());
            // The one-pixel reduction keeps the outline inside the given area.
            graphics.fillRoundRect(x + padding, y + padding, width - 1 - padding * 2, height - 1 - padding * 2, rl, rl);
        }
        if ((borderColor & 0xFF000000) != 0) {
            graphics.setColor(borderColor);
            graphics.drawRoundRect(x + padding, y + padding, width - 1 - padding * 2, height - 1 - padding * 2, rl, rl);
        }
        graphics.setColor(oldColor);
    }

}
