package cpm;

/**
 * Persistence delegate of britenor.OriginListROI: the common ROI properties and the state display.
 */
public class OriginListROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public OriginListROIPD()
	{
		// The same state display names as OriginListROI2PD, passed to ROIPD.
		super("trueStateVisible", "falseStateVisible", "falseStateColor");
	}
}
