package unnamed;

public class Cell2 {

    /**
     * Icon strip and the index of the icon in it.
     */
    public IconSheet icons;
    public int iconIndex = 0;
}
