package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdm.DataType;

/**
 * Type of a value: a type key (the bundle key of its name) and the device data type. Two types are
 * equal when both the key and the data type are equal.
 */
public class VDIValueType extends VDIAbstractElement implements ValueType
{
    private String typeKey_;
    private DataType dataType_;

    /**
     * Create a value type.
     * @param typeKey bundle key of the type's name
     * @param dataType device data type
     */
    public VDIValueType(String typeKey, DataType dataType)
    {
        typeKey_ = typeKey;
        dataType_ = dataType;
    }

    /**
     * Get the type for a data type code.
     * @param code data type code
     * @return the type, or null when no data type has the code
     */
    public static VDIValueType getTypeFor(int code)
    {
        try
        {
            // from_int throws for an unknown code. Any RuntimeException here becomes a null
            // result.
            return getTypeFor(DataType.from_int(code));
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Get the type for a data type, keyed by the data type's name.
     * @param dataType data type
     * @return the type, or null when the data type has no name
     */
    public static VDIValueType getTypeFor(DataType dataType)
    {
        DataTypeList list = DataTypeList.getDataTypeList();
        String[] names = list.getAllDataTypeNames();
        for (int i = 0; i < names.length; i++)
        {
            // Each name is localized and looked up back to its data type. The first name whose
            // type equals the argument wins, and the unlocalized key is stored.
            if (dataType.equals(list.getDataType(Localizer.getString(names[i]))))
                return new VDIValueType(names[i], dataType);
        }
        return null;
    }

    /**
     * Get the data type.
     * @return data type
     */
    public DataType getDataType()
    {
        return dataType_;
    }

    /**
     * Set the data type.
     * @param dataType data type
     */
    public void setDataType(DataType dataType)
    {
        // hashCode uses only the key, so changing the data type leaves the hash unchanged.
        dataType_ = dataType;
    }

    @Override
    public String getName()
    {
        return typeKey_;
    }

    @Override
    public ElementReference getReference()
    {
        // A value type has no reference.
        return null;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof VDIValueType))
            return false;
        VDIValueType type = (VDIValueType) object;
        // Data types are compared by their int values, not by object identity.
        return typeKey_.equals(type.typeKey_) && dataType_.value() == type.dataType_.value();
    }

    @Override
    public int hashCode()
    {
        // The hash uses the key only. This stays consistent with equals, since equal types always
        // share a key.
        return typeKey_.hashCode();
    }

    /** @return the localized type name */
    @Override
    public String toString()
    {
        return Localizer.getString(typeKey_);
    }
}
