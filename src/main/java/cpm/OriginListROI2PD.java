package cpm;

/**
 * Persistence delegate of britenor.OriginListROI2: the common ROI properties and the state display.
 */
public class OriginListROI2PD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public OriginListROI2PD()
	{
		// Only the state display names are passed to ROIPD here.
		super("trueStateVisible", "falseStateVisible", "falseStateColor");
	}
}
