/*
 * An integer rectangle with no setters, giving half-open hit tests, containment checks in local
 * coordinates, and value equality with a matching hash.
 */
package unnamed;

public class Rectangle {

    public static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);
    private int x;
    private int y;
    private int width;
    private int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean contains(int px, int py) {
        // Right and bottom edges are excluded: (0, 0, 10, 5) contains (9, 4) but not (10, 4).
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public boolean containsRectangle(Rectangle other) {
        // Tests against a box at the origin with this width and height, ignoring this rectangle's
        // own x and y, so other is taken as local to it.
        return other.x >= 0 && other.y >= 0 && other.x + other.width <= width && other.y + other.height <= height;
    }

    public boolean isWithinBounds(int px, int py) {
        // Like containsRectangle, this is local to the origin: a 10 by 5 rectangle accepts (9, 4)
        // whatever its x and y are.
        return px >= 0 && px < width && py >= 0 && py < height;
    }

    public String toString() {
        return new StringBuffer().append("Rectangle[").append(x).append(",").append(y).append(",").append(width).append(",").append(height).append("]").toString();
    }

    public boolean equals(Object o) {
        if (!(o instanceof Rectangle)) {
            return false;
        }
        Rectangle other = (Rectangle) o;
        return x == other.x && y == other.y && width == other.width && height == other.height;
    }

    public int hashCode() {
        int hash = 7;
        hash = 59 * hash + this.x;
        hash = 59 * hash + this.y;
        hash = 59 * hash + this.width;
        hash = 59 * hash + this.height;
        return hash;
    }

}
