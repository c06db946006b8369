package common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized strings of package common in the bundle common.Resources.
 */
public class Localizer
{
    private static final String BUNDLE_NAME = "common.Resources";
    /**
     * Loaded lazily on the first getString unless init supplies a bundle.
     */
    private static ResourceBundle resourceBundle_;
    private static Locale locale_;

    private Localizer()
    {
    }

    /**
     * Sets the bundle and locale to use; null selects the defaults.
     * @param bundle alternate bundle, or null for common.Resources
     * @param locale locale, or null for the default locale
     * @param verboseErrors unused, kept for the same signature as the other Localizers
     * @param errLogName unused, kept for the same signature as the other Localizers
     */
    public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName)
    {
        // A null bundle here makes the next getString load common.Resources again with the current
        // locale.
        resourceBundle_ = bundle;
        // The locale is used only when loading common.Resources; it has no effect on a bundle
        // passed to init.
        locale_ = locale;
    }

    static Locale getLocale()
    {
        if (locale_ == null)
        {
            // The default is captured on first use, so later changes to Locale.getDefault are not
            // seen.
            locale_ = Locale.getDefault();
        }
        return locale_;
    }

    /**
     * @param key the resource key
     * @return the localized string, or the key between '!' if it is missing
     */
    public static String getString(String key)
    {
        try
        {
            if (resourceBundle_ == null)
            {
                resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
            }
            return resourceBundle_.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows as "!key!". If the bundle itself is missing, every call tries to
            // load it again and returns this form.
            return "!" + key + "!";
        }
    }
}
