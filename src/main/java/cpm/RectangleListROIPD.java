package cpm;

/**
 * Persistence delegate of britenor.RectangleListROI: the common ROI properties, the state display and the failure colour.
 */
public class RectangleListROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public RectangleListROIPD()
	{
		// These come after the seventeen common ROI properties that ROIPD adds.
		super("trueStateVisible", "falseStateVisible", "falseStateColor", "failColor", "failVisible");
	}
}
