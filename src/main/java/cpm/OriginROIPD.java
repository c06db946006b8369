package cpm;

/**
 * Persistence delegate of britenor.OriginROI: the common ROI properties and the origin.
 */
public class OriginROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public OriginROIPD()
	{
		// The origin as x, y and angle, passed to ROIPD.
		super("x", "y", "angle");
	}
}
