package cpm;

/**
 * Persistence delegate of britenor.ColorTemplateModelROI: the common ROI properties and the rectangle (its model
 * comes from the device).
 */
public class ColorTemplateModelROIPD extends RectangleROIPD
{
}
