package console;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized strings of package console in the bundle console.Resources.
 */
public class Localizer
{
    /**
     * The bundle is named without a locale suffix; ResourceBundle picks the closest locale file
     * itself.
     */
    private static final String BUNDLE_NAME = "console.Resources";
    private static ResourceBundle resourceBundle_;
    private static Locale locale_;

    private Localizer()
    {
    }

    /**
     * @return the locale of the strings, the default locale unless set
     */
    static Locale getLocale()
    {
        if (locale_ == null)
        {
            locale_ = Locale.getDefault();
        }
        return locale_;
    }

    /**
     * @param key the resource key; spaces in it stand for underscores
     * @return the localized string, or the key between '!' if it is missing
     */
    public static String getString(String key)
    {
        // Bundle keys use underscores, so "Select Point Prompt" finds the same string as
        // "Select_Point_Prompt".
        key = key.replace(' ', '_');
        try
        {
            if (resourceBundle_ == null)
            {
                // The bundle is loaded once, on the first lookup, for the locale current at that
                // moment.
                resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
            }
            return resourceBundle_.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key shows as "!key!", with its underscores, instead of throwing.
            return "!" + key + "!";
        }
    }
}
