/*
 * Adds nothing to RecordProperties and inherits its behaviour unchanged.
 */
package unnamed;

public class DefaultPanel extends RecordProperties {
}
