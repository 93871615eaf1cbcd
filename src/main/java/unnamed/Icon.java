package unnamed;

public class Icon {

    /**
     * Icon strip and the index of the icon in it.
     */
    public IconSheet icons;
    /**
     * The index counts from 0 within the strip; icons is null until set.
     */
    public int iconIndex = 0;
}
