package unnamed;

/**
 * Links a Cell2 style to an optional range; null bounds mean no limit on that side.
 */
public class StyleRef {

    public Cell2 style;
    public Integer minValue;
    public Integer maxValue;

    public StyleRef() {
    }
}
