/*
 * A tile position (x, y) inherited from Point, plus two pixel offsets; toString prints all four
 * values.
 */
package unnamed;

public class TilePoint extends Point {
    private int offsetX;
    private int offsetY;
	
	public TilePoint(int x, int y, int offsetX, int offsetY) {
		super(x, y);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	public int getOffsetX() {
		return offsetX;
	}
	
	public int getOffsetY() {
		return offsetY;
	} 
	
	public String toString() {
		return "[" + getX() + "," + getY() + "," + offsetX + "," + offsetY +"]";
	}

}
