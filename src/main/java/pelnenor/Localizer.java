package pelnenor;

import java.io.File;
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

	/**
	 * Base name used with ResourceBundle.getBundle. Lookups resolve the Resources bundle of
	 * package pelnenor for the chosen locale.
	 */
	private static final String BUNDLE_NAME = "pelnenor.Resources";
	private static ResourceBundle resourceBundle_;
	private static Locale locale_;

	private static boolean verboseErrors_;
	private static String errLogName_;

	private Localizer() {
		// nothing to do
	}

	/**
	 * Initialize the message bundle to use. If no bundle is provided, the default is to look for the "Resources" bundle in this
	 * class's package.
	 *
	 * @param bundle -
	 *            the resource bundle to use, or null to use default
	 * @param locale -
	 *            the locale to use, or null to use the system default
	 * @param verboseErrors -
	 *            whether lookup errors are reported
	 * @param errLogName -
	 *            the file that missing keys are appended to, or null for none
	 */
	public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName) {
		// A null bundle is loaded lazily on the first getString call. Once loaded, it is kept, and
		// a later locale change does not reload it.
		resourceBundle_ = bundle;
		locale_ = locale;
		verboseErrors_ = verboseErrors;
		errLogName_ = errLogName;
	}

	/**
	 * Get the <code>Locale</code> to use. Will be a default locale if none provided. If currently null, the default is used; otherwise, current
	 * value is reported.
	 *
	 * @return the locale object to use
	 */
	final static Locale getLocale() {
		// Locale.getDefault() is captured once. Later changes to the JVM default do not apply.
		if (locale_ == null) {
			locale_ = Locale.getDefault();
		}
		return locale_;
	}

	/**
	 * Get the specified string for the current client's locale.
	 *
	 * @param key
	 *            the String constant identifier for a resource
	 *
	 * @return the resource as a string for the supplied key value
	 */
	final static String getString(String key) {
		try {
			if (resourceBundle_ == null) {
				// If the bundle cannot be found, getBundle throws MissingResourceException. That
				// lands in the first catch and is logged like a missing key, and loading is
				// retried on the next call because resourceBundle_ is still null.
				resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
			}
			return resourceBundle_.getString(key);
		} catch (MissingResourceException mre) {
			if (verboseErrors_ && errLogName_ != null) {
				// Appends one line per miss, for example "pelnenor.Resources: title" followed by
				// CRLF. Any failure to write the log is ignored, and the fallback text is still
				// returned.
				String error = BUNDLE_NAME + ": " + key + "\r\n";
				try {
					File logFile = new File(errLogName_);
					FileWriter writer = new FileWriter(logFile, true);
					writer.write(error);
					writer.flush();
					writer.close();
				} catch (Exception e) {
				}
			}
			// The char is concatenated with the String, so the key "title" yields "!title!". This
			// makes untranslated keys visible in the UI.
			return '!' + key + '!';
		} catch (Exception ex) {
			// Reached for other failures. A null key, for example, throws NullPointerException
			// here and returns "!null!".
			if (verboseErrors_) {
				JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
			}
			return '!' + key + '!';
		}
	}
}
