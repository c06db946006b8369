package tellevik;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the runtime's localized strings in the bundle tellevik.Resources.
 */
public class Localizer {
    private static ResourceBundle resourceBundle_;
    private static Locale locale_;

    /**
     * Only static lookups; no instances.
     */
    private Localizer() {
    }

    /**
     * Sets the bundle and locale to use; null selects the defaults.
     * @param bundle the bundle, or null for tellevik.Resources
     * @param locale the locale, or null for the default locale
     * @param verboseErrors unused, the same signature as the other Localizers
     * @param errLogName unused, the same signature as the other Localizers
     */
    public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName) {
        // A null bundle or locale falls back to the default again at the next lookup.
        resourceBundle_ = bundle;
        locale_ = locale;
    }

    static Locale getLocale() {
        if (locale_ == null) {
            // Captured on first use, so a later Locale.setDefault is not followed.
            locale_ = Locale.getDefault();
        }
        return locale_;
    }

    static String getString(String key) {
        try {
            if (resourceBundle_ == null) {
                // Loaded once, lazily; later lookups reuse it.
                resourceBundle_ = ResourceBundle.getBundle("tellevik.Resources", getLocale());
            }
            return resourceBundle_.getString(key);
        } catch (MissingResourceException e) {
            // A missing key shows as "!Key!" instead of failing, for example "!Exit_ToolTip!".
            return "!" + key + "!";
        }
    }
}
