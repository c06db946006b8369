package common;

import vdcomm.WTInteger;

/**
 * A bean property value chosen from a list: an int value with its bounds, and the display tag of
 * each value from the minimum up.
 */
public class Enumeration
{
    private final WTInteger value_;
    private final String[] tags_;

    /**
     * @param value the value with its minimum and maximum
     * @param tags the display tag of each value, the first one for the minimum
     */
    public Enumeration(WTInteger value, String[] tags)
    {
        value_ = value;
        tags_ = tags;
    }

    /** @return the value */
    public int getValue()
    {
        return value_.getVal();
    }

    /** @return the display tag of the value, or the number if it has none */
    public String toString()
    {
        int i = value_.getVal() - value_.getMin();
        return (tags_ != null && i >= 0 && i < tags_.length) ? tags_[i] : String.valueOf(value_.getVal());
    }
}
