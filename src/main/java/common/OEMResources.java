package common;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The OEM's branding: titles, names, file extensions, default folders and images, read from the
 * resource common/OEMResources.properties.
 */
public class OEMResources
{
    /**
     * Loaded once, when the class is initialized; if the bundle is missing, class initialization
     * fails.
     */
    private static final ResourceBundle bundle_ = ResourceBundle.getBundle("common.OEMResources");

    private OEMResources()
    {
    }

    /**
     * @return the text of the key, or the key between '!' if it is missing
     */
    public static String getString(String key)
    {
        try
        {
            return bundle_.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key returns "!key!" instead of throwing.
            return "!" + key + "!";
        }
    }

    /**
     * @return the comma-separated values of the key; never empty
     */
    public static String[] getStringArray(String key)
    {
        // Spaces around commas are dropped: "png , jpg" gives {"png", "jpg"}. A missing key gives
        // the single element "!key!".
        return getString(key).split("\\s*,\\s*");
    }

    /**
     * @return the image named by the key, or a blank 16x16 icon if there is none
     */
    public static ImageIcon getImageIcon(String key)
    {
        // The value is a resource name; unless it starts with "/", it is resolved relative to
        // package common.
        URL url = OEMResources.class.getResource(getString(key));
        // A missing image gives a transparent icon, never null.
        return (url != null) ? new ImageIcon(url)
            : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
