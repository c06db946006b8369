package vdi;

import framework.ElementReference;
import framework.ValueType;

import java.text.NumberFormat;

import vdcomm.WTPoint;

import vdm.DataType;

/**
 * Point value (x, y).
 */
public class VTPoint extends VTStructure
{
    /**
     * Create an unnamed point.
     * @param wtPoint device point
     */
    public VTPoint(WTPoint wtPoint)
    {
        // This makes a point with no name and no parent.
        this(null, wtPoint, null);
    }

    /**
     * Create a point.
     * @param name value's name
     * @param wtPoint device point
     * @param parent parent reference
     */
    public VTPoint(String name, WTPoint wtPoint, ElementReference parent)
    {
        super(name, wtPoint, parent);
    }

    /**
     * Set the point.
     * @param wtPoint device point
     */
    public void set(WTPoint wtPoint)
    {
        // Passing null makes the value null.
        super.set(wtPoint);
    }

    /**
     * Get the point.
     * @return device point, null for a null value
     */
    public WTPoint getAsWTPoint()
    {
        // This returns null for a null value.
        return (WTPoint) getAsWTBase();
    }

    /**
     * Get the type of points.
     * @return point type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Point", DataType.kPoint);
    }

    @Override
    public String toString()
    {
        WTPoint point = getAsWTPoint();
        if (point == null)
            return Localizer.getString("Null");
        NumberFormat format = NumberFormat.getNumberInstance(Localizer.getLocale());
        // Both coordinates are formatted for the locale. Example: x 3.5 and y 2 with separator ","
        // give "3.5, 2".
        return format.format(point.getX()) + Localizer.getFieldSeparator() + " " + format.format(point.getY());
    }
}
