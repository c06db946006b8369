package vdi;

import framework.EnumeratedStringValue;
import framework.ValueType;

import java.text.ParseException;

import vdm.DataType;

/**
 * A data type as a value, chosen by its localized name.
 */
public class VTDataType extends VTBase implements EnumeratedStringValue
{
    private DataType dataType_;

    /**
     * Create a data type value.
     * @param type the type
     */
    public VTDataType(ValueType type)
    {
        // The type is held in dataType_, so isNull is overridden to return false.
        super(null, null, null);
        // The type must be a VDIValueType; any other ValueType throws ClassCastException.
        dataType_ = ((VDIValueType) type).getDataType();
    }

    @Override
    public boolean isNull()
    {
        return false;
    }

    /** @return the localized names of all data types */
    public String[] getLegalValues()
    {
        // The legal values are the localized names of every data type.
        return DataTypeList.getDataTypeList().getLocalizedAllDataTypeNames();
    }

    /** @return the localized name of the data type */
    public synchronized String get()
    {
        return DataTypeList.getDataTypeList().getTypeName(dataType_);
    }

    /**
     * Set the data type from its localized name.
     * @param value localized type name
     * @throws ParseException for an unknown name
     */
    public synchronized void set(String value) throws ParseException
    {
        DataType dataType = DataTypeList.getDataTypeList().getDataType(value);
        // An unknown name throws ParseException and keeps the previous type.
        if (dataType == null)
            throw new ParseException(Localizer.getString("Invalid_value"), 0);
        dataType_ = dataType;
    }

    /** @return null: the legal values are the format */
    public String getFormatString()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return get();
    }
}
