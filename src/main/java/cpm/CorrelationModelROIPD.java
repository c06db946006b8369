package cpm;

/**
 * Persistence delegate of britenor.CorrelationModelROI: the common ROI properties and the rectangle (its model
 * comes from the device).
 */
public class CorrelationModelROIPD extends RectangleROIPD
{
}
