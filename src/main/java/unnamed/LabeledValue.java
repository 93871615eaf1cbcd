/*
 * Holds a label and value pair whose string form is the label alone.
 */
package unnamed;

public class LabeledValue 
{
	public String label;
	public String value;
	private final PageBuilder owner;
	public LabeledValue(PageBuilder owner, String label, String value)
	{
		this.owner = owner;
		this.label = label;
		this.value = value;
	}
	public String toString() 
	{
		return label;
	}
}
