package common;

/**
 * File chooser filter for JPEG files.
 */
public class JpgFileFilter extends CommonFileFilter
{
    /** Creates the filter. */
    public JpgFileFilter()
    {
        // Matches both extensions. The description shows as "!JPEG_Files!" if the key is missing.
        super(new String[] {"jpg", "jpeg"}, Localizer.getString("JPEG_Files"));
    }
}
