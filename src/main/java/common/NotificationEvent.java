package common;

import java.util.EventObject;

/**
 * An event of the program-wide Notifier: a type code, its source, optional data and a veto flag.
 * Types in use: 1 disable the console controls, 2 enable them again, 3 drop the device connection,
 * 6 file edit enables (data: EditEnable), 8 about to unload a program (data: file name, vetoable),
 * 14 Esc pressed in the image editor.
 */
public class NotificationEvent extends EventObject
{
    private final int type_;
    private final Object data_;
    /**
     * Never cleared, so a vetoed event fired again reaches no listener.
     */
    private boolean vetoed_;

    /**
     * @param type the type code
     * @param source the sender
     */
    public NotificationEvent(int type, Object source)
    {
        // The data is null for types that carry none.
        this(type, source, null);
    }

    /**
     * @param type the type code
     * @param source the sender
     * @param data data for the type, may be null
     */
    public NotificationEvent(int type, Object source, Object data)
    {
        super(source);
        type_ = type;
        data_ = data;
    }

    /** @return the type code */
    public int getType()
    {
        return type_;
    }

    /** @return the data, may be null */
    public Object getData()
    {
        return data_;
    }

    /** Refuses what the event announces; listeners after this one are not called. */
    public void veto()
    {
        // The vetoing listener still finishes; the Notifier checks the flag before calling the
        // next listener.
        vetoed_ = true;
    }

    /** @return true if a listener refused what the event announces */
    public boolean isVetoed()
    {
        return vetoed_;
    }
}
