package vdcomm;

import java.util.Arrays;

import vdm.ErrorType;

/** What a device sent with an event: the event and its named values. */
public class EventData {

    private final Event event_;
    private final String[] names_;
    private final String[] values_;

    EventData(Event event, String[] names, String[] values) {
        event_ = event;
        names_ = names;
        values_ = values;
    }

    /** @return the event that fired */
    public Event getEvent() {
        return event_;
    }

    /** Reads a named value; kNotFound when the event has none of that name. */
    public ErrorType getData(String name, WTString out) {
        // With duplicate names, the first one wins.
        int i = Arrays.asList(names_).indexOf(name);
        // A name with no matching value, because values is shorter, also gives kNotFound.
        if (i < 0 || i >= values_.length) {
            return ErrorType.kNotFound;
        }
        out.setStr(values_[i]);
        return ErrorType.kOk;
    }
}
