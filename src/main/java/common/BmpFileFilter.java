package common;

/**
 * File chooser filter for BMP files.
 */
public class BmpFileFilter extends CommonFileFilter
{
    /** Creates the filter. */
    public BmpFileFilter()
    {
        // The base class appends " (*.bmp)" to the description.
        super(new String[] {"bmp"}, Localizer.getString("BMP_Files"));
    }
}
