package cpm;

/**
 * Persistence delegate of britenor.OriginROI2: the common ROI properties and the origin.
 */
public class OriginROI2PD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public OriginROI2PD()
	{
		// The origin as x, y and angle, passed to ROIPD.
		super("x", "y", "angle");
	}
}
