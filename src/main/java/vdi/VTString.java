package vdi;

import framework.StringValue;
import framework.ValueType;

import vdcomm.WTBase;
import vdcomm.WTString;

import vdm.DataType;

/**
 * Text value.
 */
public class VTString extends VTBase implements StringValue
{
    private String value_;

    /**
     * Create a text value.
     * @param value text
     */
    public VTString(String value)
    {
        super(null, null, null);
        // Null is allowed and marks a null value for isNull().
        value_ = value;
    }

    /** @return the text */
    public synchronized String get()
    {
        return value_;
    }

    /** @param value the new text */
    public synchronized void set(String value)
    {
        value_ = value;
    }

    /** @return null: any text is accepted */
    public String getFormatString()
    {
        return null;
    }

    @Override
    public boolean isNull()
    {
        return value_ == null;
    }

    /** @return the text as a device value */
    @Override
    public synchronized WTBase getAsWTBase()
    {
        // The current text, null included, is passed on as it is.
        return new WTString(value_);
    }

    /**
     * Get the type of text values.
     * @return text type
     */
    public static ValueType getType()
    {
        return new VDIValueType("String", DataType.kString);
    }

    @Override
    public String toString()
    {
        // A null value gives a null toString(), not the text "null".
        return get();
    }
}
