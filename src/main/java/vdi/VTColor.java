package vdi;

import framework.ElementReference;
import framework.ValueType;

import java.awt.Color;

import vdm.DataType;

/**
 * Color value (red, green, blue).
 */
public class VTColor extends VTStructure
{
    private Color color_;

    /**
     * Create a color value.
     * @param name value's name
     * @param color the color
     * @param parent parent reference
     */
    public VTColor(String name, Color color, ElementReference parent)
    {
        // The color is kept in its own field, not as a device value, so isNull follows color_.
        super(name, null, parent);
        color_ = color;
    }

    /** @return the color */
    public Color getAsColor()
    {
        return color_;
    }

    @Override
    public boolean isNull()
    {
        return color_ == null;
    }

    /**
     * Get the type of colors.
     * @return color type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Color", DataType.kColor);
    }

    @Override
    public String toString()
    {
        // Starting with a string keeps red from being added numerically to what follows. Example:
        // 255, 0, 128 with separator "," gives "255, 0, 128".
        return (color_ == null) ? Localizer.getString("Null")
                : color_.getRed() + "" + Localizer.getFieldSeparator() + " " + color_.getGreen()
                        + Localizer.getFieldSeparator() + " " + color_.getBlue();
    }
}
