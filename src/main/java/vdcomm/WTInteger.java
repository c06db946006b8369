package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** An integer value with its allowed range. */
public class WTInteger extends WTBase {

    private static final long serialVersionUID = 1L;
    private int val_;
    private int min_;
    private int max_;

    /** Creates 0 with the full int range. */
    public WTInteger() {
        this(0);
    }

    /** Creates a value with the full int range. */
    public WTInteger(int v) {
        // The full range runs from -2147483648 to 2147483647.
        this(v, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** Creates a value with its range. */
    public WTInteger(int v, int min, int max) {
        // The range is not checked: a value outside min..max, or min above max, is kept as given.
        val_ = v;
        min_ = min;
        max_ = max;
    }

    WTInteger(vdm.WTInteger w) {
        this(w.val, w.min, w.max);
    }

    /** @return the value */
    public int getVal() {
        return val_;
    }

    /** @return the lowest allowed value */
    public int getMin() {
        return min_;
    }

    /** @return the highest allowed value */
    public int getMax() {
        return max_;
    }

    public DataType getDataType() {
        return DataType.kInteger;
    }

    void insert(Any any) {
        // The value and both limits go out together, so the receiver gets the range as well.
        vdm.WTIntegerHelper.insert(any, new vdm.WTInteger(val_, min_, max_));
    }
}
