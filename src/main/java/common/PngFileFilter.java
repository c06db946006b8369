package common;

/**
 * File chooser filter for PNG files.
 */
public class PngFileFilter extends CommonFileFilter
{
    /** Creates the filter. */
    public PngFileFilter()
    {
        // Matches only "png". The description shows as "!PNG_Files!" if the key is missing.
        super(new String[] {"png"}, Localizer.getString("PNG_Files"));
    }
}
