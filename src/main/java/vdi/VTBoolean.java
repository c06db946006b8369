package vdi;

import framework.EnumeratedStringValue;
import framework.ValueType;

import java.text.ParseException;

import vdcomm.WTBase;
import vdcomm.WTBoolean;

import vdm.DataType;

/**
 * Boolean value, shown as the localized "True" or "False".
 */
public class VTBoolean extends VTBase implements EnumeratedStringValue
{
    private boolean value_;

    /**
     * Create a boolean value.
     * @param value the value
     */
    public VTBoolean(boolean value)
    {
        // There is no name, parent or device value. The value lives in value_, so isNull is
        // overridden to return false.
        super(null, null, null);
        value_ = value;
    }

    /** @return the value */
    public synchronized boolean getAsBoolean()
    {
        return value_;
    }

    @Override
    public boolean isNull()
    {
        return false;
    }

    /** @return the value as a device value */
    @Override
    public synchronized WTBase getAsWTBase()
    {
        // A new device value is made on each call.
        return new WTBoolean(value_);
    }

    /** @return the localized "True" and "False" */
    public String[] getLegalValues()
    {
        return new String[] { Localizer.getString("True"), Localizer.getString("False") };
    }

    /** @return the localized value */
    public synchronized String get()
    {
        // Index 0 is "True" and index 1 is "False", matching the order of getLegalValues.
        return getLegalValues()[value_ ? 0 : 1];
    }

    /**
     * Set the value from its localized text.
     * @param value "True" or "False", localized
     * @throws ParseException for any other text
     */
    public synchronized void set(String value) throws ParseException
    {
        String[] legalValues = getLegalValues();
        // The text must equal one of the localized words exactly. Any other text throws
        // ParseException.
        if (!legalValues[0].equals(value) && !legalValues[1].equals(value))
            throw new ParseException(Localizer.getString("Invalid_value"), 0);
        // value_ is assigned only after the check, so a failed parse leaves it unchanged.
        value_ = legalValues[0].equals(value);
    }

    /** @return null: the legal values are the format */
    public String getFormatString()
    {
        return null;
    }

    /**
     * Get the type of boolean values.
     * @return boolean type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Boolean", DataType.kBoolean);
    }

    @Override
    public String toString()
    {
        return get();
    }
}
