package vdi;

import framework.ValueType;

import vdcomm.WTImage;

import vdm.DataType;

/**
 * Color image value.
 */
public class VTColorImage extends VTImage
{
    /**
     * Create a color image value.
     * @param wtImage device image, null for a null value
     */
    public VTColorImage(WTImage wtImage)
    {
        // A null image makes this value null.
        super(wtImage);
    }

    /**
     * Get the type of color images.
     * @return color image type
     */
    public static ValueType getType()
    {
        // The type key is "Color_Image", paired with kColorImage.
        return new VDIValueType("Color_Image", DataType.kColorImage);
    }
}
