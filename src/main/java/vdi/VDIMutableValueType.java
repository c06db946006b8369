/*
 * Edits a data type as a string. Each constructor builds a sorted map from each value type's
 * display string to the value type; set turns a string back into a data type through that map, and
 * get turns the current data type into its string. The legal values are the map's keys in sorted
 * order, and the localized list is an identical copy. Clones share the map and both arrays.
 */
package vdi;

import framework.EnumeratedStringValue;

import java.text.ParseException;
import java.util.TreeMap;

import vdm.DataType;

/**
 * vDI mutable value type.
 * 
 */
public class VDIMutableValueType extends VDIValueType implements Cloneable, EnumeratedStringValue {

    /***************************************************************************
     * Variables
     **************************************************************************/

    private TreeMap<String, VDIValueType> map_;
    private String[] legalValues_;
    private String[] localizedLegalValues_;

    /***************************************************************************
     * Creation and Initialization
     **************************************************************************/

    public VDIMutableValueType(DataType initialDataType) {
        super("Data_Type", initialDataType);

        map_ = new TreeMap<String, VDIValueType>();
        // Probes every integer code from 0 to 67 and keeps only those for which getTypeFor returns
        // a type.
        for (int i = 0; i < 68; i++) {
            VDIValueType valueType = getTypeFor(i);
            if (valueType != null) {
                // Keyed by display string, so two types with the same string collapse into one
                // entry, with the later code replacing the earlier.
                map_.put(valueType.toString(), valueType);
            }
        }

        legalValues_ = new String[map_.keySet().size()];
        // toArray fills the correctly sized array it is given, in the TreeMap's ascending string
        // order.
        legalValues_ = (String[]) map_.keySet().toArray(legalValues_);

        // The localized values are copies of the keys, so getLegalValues offers exactly the
        // strings that set accepts.
        localizedLegalValues_ = new String[legalValues_.length];
        for (int i = 0; i < legalValues_.length; i++) {
            localizedLegalValues_[i] = legalValues_[i];
        }
    }

    /**
     * Restricts the choices to the given data types; duplicates and types without a value type are
     * dropped the same way.
     */
    public VDIMutableValueType(DataType initialDataType, DataType[] legalDataTypes) {
        super("Data_Type", initialDataType);

        map_ = new TreeMap<String, VDIValueType>();
        for (int i = 0; i < legalDataTypes.length; i++) {
            VDIValueType valueType = getTypeFor(legalDataTypes[i]);
            if (valueType != null) {
                map_.put(valueType.toString(), valueType);
            }
        }

        legalValues_ = new String[map_.keySet().size()];
        legalValues_ = (String[]) map_.keySet().toArray(legalValues_);

        localizedLegalValues_ = new String[legalValues_.length];
        for (int i = 0; i < legalValues_.length; i++) {
            localizedLegalValues_[i] = legalValues_[i];
        }
    }

    /**
     * Used only by clone; it takes the map and arrays by reference.
     */
    private VDIMutableValueType(DataType initialDataType, TreeMap<String, VDIValueType> map, String[] legalValues, String[] localizedLegalValues) {
        super("Data_Type", initialDataType);
        map_ = map;
        legalValues_ = legalValues;
        localizedLegalValues_ = localizedLegalValues;
    }

    /***************************************************************************
     * Clone
     **************************************************************************/

    @Override
    public VDIMutableValueType clone() {
        // Shares the map and arrays with this instance, carrying over only the current data type.
        return new VDIMutableValueType(getDataType(), map_, legalValues_, localizedLegalValues_);
    }

    /***************************************************************************
     * Framework.EnumeratedStringValue Methods
     **************************************************************************/

    @Override
    public String[] getLegalValues() {
        // Returns the stored array itself, not a copy, so clones hand out the same array.
        return localizedLegalValues_;
    }

    @Override
    public void set(String stringValue) throws ParseException {

        // Exact, case-sensitive key match; any string not offered by getLegalValues is rejected
        // with an empty message at offset 0.
        if (!map_.containsKey(stringValue)) {
            throw new ParseException("", 0);
        }

        VDIValueType valueType = map_.get(stringValue);

        setDataType(valueType.getDataType());

    }

    @Override
    public String get() {
        // Looks the type up through getTypeFor rather than the map, so the result does not depend
        // on which types were made legal.
        VDIValueType valueType = getTypeFor(getDataType());
        return valueType.toString();
    }

    @Override
    public String getFormatString() {
        // No format string is offered; callers get null.
        return null;
    }

}
