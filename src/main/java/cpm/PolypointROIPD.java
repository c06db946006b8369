package cpm;

/**
 * Persistence delegate of britenor.PolypointROI: the common ROI properties, the points and the state display.
 */
public class PolypointROIPD extends ROIPD
{
	/** Writes the properties that restore the ROI. */
	public PolypointROIPD()
	{
		// Beyond the list ROIs, this also writes the points, trueStateColor and the drawing
		// options.
		super("pointListExtents", "trueStateVisible", "falseStateVisible", "trueStateColor", "falseStateColor", "colorBasedOnState", "lineCrossingAllowed", "vertexBumpDrawing");
	}
}
