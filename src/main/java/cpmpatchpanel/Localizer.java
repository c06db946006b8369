package cpmpatchpanel;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static holder for the patch panel's localized strings; talralin's Localizer.init sets the
 * same bundle and locale here. Keys that bundle lacks come from cpmpatchpanel.Resources.
 */
public class Localizer {
	private static final String BUNDLE_NAME = "cpmpatchpanel.Resources";
	private static ResourceBundle resourceBundle_;
	private static Locale locale_;

	private Localizer() {
	}

	/**
	 * Sets the resource bundle and locale to use.
	 *
	 * @param bundle the resource bundle
	 * @param locale the locale, or null for the default locale
	 * @param verboseErrors turn on verbose error display
	 * @param errLogName the name of the error log file
	 */
	public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName) {
		// Replaces any earlier pair; every later getString uses the new bundle and locale.
		resourceBundle_ = bundle;
		locale_ = locale;
	}

	/**
	 * @param key the resource key; spaces stand for underscores
	 * @return the translated text, or !key! when the key is missing
	 */
	static String getString(String key) {
		// Normalizing means "Password Protected" and "Password_Protected" find the same entry.
		key = key.replace(' ', '_');
		try {
			// The given bundle wins. Keys it lacks fall back to cpmpatchpanel.Resources in the set
			// locale, or the default locale when none was set.
			if (resourceBundle_ != null && resourceBundle_.containsKey(key)) {
				return resourceBundle_.getString(key);
			}
			return ResourceBundle.getBundle(BUNDLE_NAME, locale_ == null ? Locale.getDefault() : locale_).getString(key);
		} catch (MissingResourceException e) {
			// A key found nowhere shows as, e.g., !Wrong_Password! instead of throwing.
			return '!' + key + '!';
		}
	}
}
