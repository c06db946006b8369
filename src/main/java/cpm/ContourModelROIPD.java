package cpm;

/**
 * Persistence delegate of britenor.ContourModelROI: the common ROI properties and the rectangle (its model
 * comes from the device).
 */
public class ContourModelROIPD extends RectangleROIPD
{
}
