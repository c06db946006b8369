package cpm;

/**
 * Persistence delegate of britenor.GreyScaleTemplateModelROI: the common ROI properties and the rectangle (its model
 * comes from the device).
 */
public class GreyScaleTemplateModelROIPD extends RectangleROIPD
{
}
