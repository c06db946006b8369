package vdi;

import framework.ElementReference;

import java.text.NumberFormat;

/**
 * Angle value in degrees.
 */
public class VTAngle extends VTBase
{
    private double angle_;

    /**
     * Create an angle.
     * @param name value's name
     * @param angle angle in degrees
     * @param parent parent reference
     */
    public VTAngle(String name, double angle, ElementReference parent)
    {
        // No device value is passed, so the base would report null; isNull is overridden below to
        // return false.
        super(name, null, parent);
        angle_ = angle;
    }

    /**
     * Set the angle.
     * @param angle angle in degrees
     */
    public synchronized void set(double angle)
    {
        // set and getAsDouble lock on this value.
        angle_ = angle;
    }

    /**
     * Get the angle.
     * @return angle in degrees
     */
    public synchronized double getAsDouble()
    {
        return angle_;
    }

    @Override
    public boolean isNull()
    {
        return false;
    }

    @Override
    public String toString()
    {
        // The number is formatted for the locale, then the degree symbol is added. Example: 12.5
        // shows as "12,5" in a locale with a decimal comma.
        return NumberFormat.getNumberInstance(Localizer.getLocale()).format(angle_) + Localizer.getDegreeSymbol();
    }
}
