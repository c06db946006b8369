package velrino;

import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Utility class for localizing text display.
 * <p>
 *
 * Manual construction of a bundle or locale is unnecessary for typical use.
 */
public class Localizer {

	/** Base name of the Resources bundle of package velrino. */
	private static final String BUNDLE_NAME = "velrino.Resources";
	/**
	 * The bundle is loaded on the first lookup unless init gave one; init with null loads it again
	 * at the next lookup.
	 */
	private static ResourceBundle resourceBundle_;
	private static Locale locale_;

	private static boolean verboseErrors_;
	private static String errLogName_;

	private Localizer() {
	}

	/**
	 * Initialize the message bundle to use.
	 *
	 * @param bundle the resource bundle to use, or null to use the default
	 * @param locale the locale to use, or null to use the system default
	 * @param verboseErrors whether lookup errors are reported
	 * @param errLogName the file that missing keys are appended to, or null for none
	 */
	public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName) {
		resourceBundle_ = bundle;
		locale_ = locale;
		verboseErrors_ = verboseErrors;
		errLogName_ = errLogName;
	}

	/**
	 * Get the <code>Locale</code> to use; the default locale if none was provided.
	 *
	 * @return the locale object to use
	 */
	final static Locale getLocale() {
		if (locale_ == null) {
			// The default locale is fixed at the first call; later changes of the default are not
			// followed until init is called again.
			locale_ = Locale.getDefault();
		}
		return locale_;
	}

	/**
	 * Get the specified string for the current client's locale.
	 *
	 * @param key the String constant identifier for a resource
	 * @return the resource as a string for the supplied key value, or "!key!" when missing
	 */
	final static String getString(String key) {
		try {
			if (resourceBundle_ == null) {
				resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
			}
			return resourceBundle_.getString(key);
		} catch (MissingResourceException mre) {
			if (verboseErrors_ && errLogName_ != null) {
				// Appends one line per missing key, such as "velrino.Resources: Shift"; a write
				// that fails is ignored.
				try (FileWriter writer = new FileWriter(errLogName_, true)) {
					writer.write(BUNDLE_NAME + ": " + key + "\r\n");
				} catch (Exception e) {
				}
			}
			// A missing key shows as, for example, "!Shift!", so the gap is visible on screen.
			return '!' + key + '!';
		} catch (Exception ex) {
			if (verboseErrors_) {
				JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
			}
			return '!' + key + '!';
		}
	}
}
