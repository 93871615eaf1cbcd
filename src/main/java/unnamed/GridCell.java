/*
 * Holds one grid cell: an index, a box in double coordinates, integer pixel edges and three
 * strings, all set once in the constructor and read through getters. Width and height are derived
 * from the inclusive pixel edges. toBounds turns the double box into a new Bounds on every call.
 */
package unnamed;

public class GridCell {

    private int index;
    private double x0;
    private double y0;
    private double x1;
    private double y1;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private String prefix;
    private String suffix;
    private String separator;

    /**
     * The tile width and height are accepted but not stored.
     */
    public GridCell(int index, double x0, double y0, double x1, double y1, int tileWidth, int tileHeight, int left, int top, int right, int bottom, String prefix, String suffix, String separator) {
        this.index = index;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.prefix = prefix;
        this.suffix = suffix;
        this.separator = separator;
    }

    public double getY1() {
        return y1;
    }

    public double getX1() {
        return x1;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSeparator() {
        return separator;
    }

    public double getY0() {
        return y0;
    }

    public double getX0() {
        return x0;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        // The edges are inclusive, so left 0 and right 9 give a width of 10, and equal edges give
        // 1.
        return right - left + 1;
    }

    public int getHeight() {
        // The same inclusive rule as getWidth applies, so top 4 and bottom 7 give a height of 4.
        return bottom - top + 1;
    }

    public Bounds toBounds() {
        return new Bounds(x0, y0, x1, y1);
    }
}
