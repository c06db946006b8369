package cpm;

/**
 * Persistence delegate of britenor.ShapeListROI: the common ROI properties and the state display.
 */
public class ShapeListROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public ShapeListROIPD()
	{
		// These three names cover the state display in both its states.
		super("trueStateVisible", "falseStateVisible", "falseStateColor");
	}
}
