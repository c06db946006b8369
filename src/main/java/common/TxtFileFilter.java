package common;

/**
 * File chooser filter for text files.
 */
public class TxtFileFilter extends CommonFileFilter
{
    /** Creates the filter. */
    public TxtFileFilter()
    {
        // Accepts the "txt" extension; the description is the localized "Text_Files" string.
        super(new String[] {"txt"}, Localizer.getString("Text_Files"));
    }
}
