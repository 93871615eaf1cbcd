package unnamed;

/**
 * A style of the theme: its icon, its background colour and its direction (1 right to left, 0
 * left to right); null where the style does not set it.
 */
public class StyleRef {

    public Icon icon;
    public Integer backgroundColor;
    public Integer direction;

    public StyleRef() {
    }
}
