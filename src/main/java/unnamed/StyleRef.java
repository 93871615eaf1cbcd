package unnamed;

/**
 * Links an Icon style to an optional range; null bounds mean no limit on that side.
 */
public class StyleRef {

    public Icon style;
    public Integer minValue;
    public Integer maxValue;

    public StyleRef() {
    }
}
