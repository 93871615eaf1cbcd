package unnamed;

public class Cell2 {

    /**
     * Icon and its rank.
     */
    public Paintable2 icon;
    public int rank = 0;
}
