package cpm;

/**
 * Persistence delegate of britenor.RectangleROI: the common ROI properties and the rectangle.
 */
public class RectangleROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public RectangleROIPD()
	{
		// These come after the seventeen common ROI properties that ROIPD adds.
		super("x", "y", "width", "height", "angle");
	}
}
