package britenor;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * class Localizer
 */
public class Localizer
{
	//**********************************************************************//
	// Members and constants
	//**********************************************************************//
	private static final String BUNDLE_NAME = "britenor.Resources";
	/**
	 * Shared by the whole application. A null bundle is loaded lazily from BUNDLE_NAME on the
	 * first lookup.
	 */
	private static ResourceBundle resourceBundle_;
	private static Locale locale_;
	private static boolean verboseErrors_ = true;
	private static String errLogName_;	

	//**********************************************************************//
	// construction/destruction
	//**********************************************************************//
	private Localizer()
	{
	}

	//**(S)****************************************************************//
	// Name:			init
	// Description:		Initialize this class
	// Parameters:		bundle		- application can override the defaults by
	//						specifying an alternate bundle
	// Return Value:	None
	//**********************************************************************//
	public static void init(ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName)
	{
		// Null bundle and null locale are allowed. getString and getLocale then fall back to the
		// defaults.
		resourceBundle_ = bundle;
		locale_ = locale;
		verboseErrors_ = verboseErrors;
		errLogName_ = errLogName;
	}

	//**(S)****************************************************************//
	// Name:			getLocale
	// Description:		get the locale, the default locale is used
	//					if none was set
	// Parameters:		None
	// Return Value:	the locale
	//**********************************************************************//
	static final Locale getLocale()
	{
		// The default locale is cached on first use, so later changes to the JVM default are not
		// picked up.
		if (locale_ == null)
		{
			locale_ = Locale.getDefault();
		}
		return locale_;
	}

	//**(S)****************************************************************//
	// Name:			getString
	// Description:		Look up a localized string by key
	// Parameters:		key		- resource key
	// Return Value:	the string, or the key between '!' if not available
	//**********************************************************************//
	static final String getString(String key)
	{
		try
		{
			// A failed load leaves resourceBundle_ null, so the next call tries again.
			if (resourceBundle_ == null)
			{
				// load the default bundle
				resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
			}
			return resourceBundle_.getString(key);
		}
		catch (MissingResourceException mre)
		{
			// missing key
			if (verboseErrors_)
			{
				if (errLogName_ != null)
				{
					// Each missing key appends one CRLF-terminated line to the log. Write failures
					// are ignored.
					String error = BUNDLE_NAME+": "+key+"\r\n";
					try
					{
						File logFile = new File(errLogName_);
						FileWriter writer = new FileWriter(logFile, true);
						writer.write(error);
						writer.flush();
						writer.close();
					}
					catch (Exception e)
					{
					}
				}
			}
			// For example, key "title" yields "!title!", which makes missing entries visible in
			// the UI.
			return( "!" + key + "!" );
		}
		catch (Exception ex)
		{
			// missing bundle
			if (verboseErrors_)
			{
				// The dialog is modal and shows the key as its message on every failing call.
				JOptionPane.showMessageDialog(null, key, "Error Loading ResourceBundle - "+BUNDLE_NAME, JOptionPane.ERROR_MESSAGE);
			}
			return( "!" + key + "!" );
		}
	}
}
