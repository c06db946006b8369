package common;

/**
 * Which file actions the file manager allows for its selection (sent with notification 6).
 */
public class EditEnable
{
    /**
     * Fixed at construction, so a change in the allowed actions needs a new instance.
     */
    private final boolean get_;
    private final boolean put_;
    private final boolean delete_;

    /**
     * @param get files can be copied from the device
     * @param put files can be copied to the device
     * @param delete files can be deleted
     */
    public EditEnable(boolean get, boolean put, boolean delete)
    {
        get_ = get;
        put_ = put;
        delete_ = delete;
    }

    /** @return true if files can be copied from the device */
    public boolean isGetEnabled()
    {
        return get_;
    }

    /** @return true if files can be copied to the device */
    public boolean isPutEnabled()
    {
        return put_;
    }

    /** @return true if files can be deleted */
    public boolean isDeleteEnabled()
    {
        return delete_;
    }
}
