package cpm;

/**
 * Persistence delegate of britenor.BlobListROI: the common ROI properties and the state display.
 */
public class BlobListROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public BlobListROIPD()
	{
		// Only the state display properties are named here, in the order they are set.
		super("trueStateVisible", "falseStateVisible", "falseStateColor");
	}
}
