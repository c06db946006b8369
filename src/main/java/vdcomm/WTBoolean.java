/*
 * Holds one boolean port value of data type kBoolean.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A boolean value. */
public class WTBoolean extends WTBase {

    private static final long serialVersionUID = 1L;
    private boolean val_;

    /** Creates a value. */
    public WTBoolean(boolean val) {
        val_ = val;
    }

    /** @return the value */
    public boolean getVal() {
        return val_;
    }

    public DataType getDataType() {
        return DataType.kBoolean;
    }

    void insert(Any any) {
        // Written as a plain CORBA boolean, matching WTBase.fromAny, which reads kBoolean back
        // with extract_boolean.
        any.insert_boolean(val_);
    }
}
