package cpm;

/**
 * Persistence delegate of britenor.LineListROI: the common ROI properties, the line width and the state display.
 */
public class LineListROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public LineListROIPD()
	{
		// These names are passed to ROIPD on top of the common ROI properties.
		super("width", "widthVisible", "trueStateVisible", "falseStateVisible", "falseStateColor");
	}
}
