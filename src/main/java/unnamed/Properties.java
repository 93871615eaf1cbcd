package unnamed;

/**
 * Adds no members beyond RecordProperties.
 */
public class Properties extends RecordProperties {
}
