package cpm;

/**
 * Persistence delegate of britenor.LineROI: the common ROI properties, the line, its width and arrow.
 */
public class LineROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public LineROIPD()
	{
		// Each name passed to ROIPD names a property of britenor.LineROI.
		super("WTExtents", "width", "widthVisible", "arrowVisible");
	}
}
