package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A real (double) value. */
public class WTReal extends WTBase {

    private static final long serialVersionUID = 1L;
    private double val_;

    /** Creates a value. */
    public WTReal(double val) {
        val_ = val;
    }

    /** @return the value */
    public double getVal() {
        return val_;
    }

    public DataType getDataType() {
        return DataType.kReal;
    }

    void insert(Any any) {
        // Sent as a plain CORBA double rather than through a vdm helper like the structured
        // values.
        any.insert_double(val_);
    }
}
