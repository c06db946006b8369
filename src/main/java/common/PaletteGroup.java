package common;

/**
 * A named group of the control palette: the class names of its controls, in order.
 */
public class PaletteGroup
{
    private String groupName_;
    /**
     * Starts as an empty array rather than null. The array is stored and returned as is.
     */
    private String[] entries_ = new String[0];

    /** Creates an empty group. */
    public PaletteGroup()
    {
    }

    /** @return the group's name */
    public String getGroupName()
    {
        return groupName_;
    }

    /** @param name the group's name */
    public void setGroupName(String name)
    {
        groupName_ = name;
    }

    /** @return the class names of the group's controls */
    public String[] getEntries()
    {
        return entries_;
    }

    /** @param classNames the class names of the group's controls */
    public void setEntries(String[] classNames)
    {
        // Stored as given, so a null argument makes getEntries return null.
        entries_ = classNames;
    }
}
