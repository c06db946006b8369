package common;

import vdcomm.WTInteger;

/**
 * A bean property that takes one of a few int values, each with a display name.
 */
public class Enumeration {
    private final WTInteger value_;
    private final String[] tags_;

    /**
     * @param value the value and its range
     * @param tags the display name of each value, from the minimum up
     */
    public Enumeration(WTInteger value, String[] tags) {
        value_ = value;
        tags_ = tags;
    }

    /** Returns the value. */
    public int getValue() {
        return value_.getVal();
    }

    /** Returns the display name of the value (the value itself if it has none). */
    public String toString() {
        // Tags are indexed from the range minimum. For example, with min 1 and value 3, tags_[2]
        // is shown.
        int i = value_.getVal() - value_.getMin();
        // With null tags or a value outside them, the number is shown instead.
        return (tags_ != null && i >= 0 && i < tags_.length) ? tags_[i] : Integer.toString(value_.getVal());
    }
}
