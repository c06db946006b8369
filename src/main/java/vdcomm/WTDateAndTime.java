package vdcomm;

import java.time.LocalDateTime;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A date and time of day. */
public class WTDateAndTime extends WTBase {

    private static final long serialVersionUID = 1L;
    private final int[] fields_;   // year, month (1-12), day of month, hour, minute, second

    /** Creates the current local date and time. */
    public WTDateAndTime() {
        LocalDateTime t = LocalDateTime.now();
        fields_ = new int[] {t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
    }

    WTDateAndTime(vdm.WTDateAndTime w) {
        fields_ = new int[] {w.year, w.month, w.monthDay, w.hour, w.minute, w.second};
    }

    /** @return the year */
    public int getYear() {
        return fields_[0];
    }

    /** @return the month, 1 to 12 */
    public int getMonth() {
        return fields_[1];
    }

    /** @return the day of the month */
    public int getMonthDay() {
        return fields_[2];
    }

    /** @return the hour, 0 to 23 */
    public int getHour() {
        return fields_[3];
    }

    /** @return the minute */
    public int getMinute() {
        return fields_[4];
    }

    /** @return the second */
    public int getSecond() {
        return fields_[5];
    }

    public DataType getDataType() {
        return DataType.kDateAndTime;
    }

    void insert(Any any) {
        int[] f = fields_;
        vdm.WTDateAndTimeHelper.insert(any, new vdm.WTDateAndTime(f[0], f[1], f[2], f[3], f[4], f[5]));
    }
}
