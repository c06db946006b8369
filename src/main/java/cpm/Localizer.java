package cpm;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Static holder for localized strings; it cannot be instantiated.
 */
public class Localizer 
{
  //////////////////////////////////////////////////////////
  //
  // Constants
  //
  //////////////////////////////////////////////////////////
  private static final String BUNDLE_NAME = "cpm.Resources";

  //////////////////////////////////////////////////////////
  //
  // Fields
  //
  //////////////////////////////////////////////////////////
  private static ResourceBundle resourceBundle_;
  /**
   * Null until init sets it or getLocale falls back to the JVM default.
   */
  private static Locale locale_;
  /**
   * Missing keys are logged only when this is on and errLogName_ is not null.
   */
  private static boolean verboseErrors_;
  private static String errLogName_; 

  //////////////////////////////////////////////////////////
  //
  // Methods
  //
  //////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  private Localizer() 
  {
    //Don't allow to be created
  }

  /**
   * This should be called first so that this class knows which resource bundle 
   * to use.
   *
   * @param bundle the one and only resource bundle to use in this application.
   * @param locale the desired locale to use if 1 of the selected languages. If
   * null, the default locale will be selected.
   * @param verboseErrors turn on verbose error display
   * @param errLogName the name of the err log file
   */
  public static void init(ResourceBundle bundle, Locale locale,
                          boolean verboseErrors, String errLogName) 
  {
    // A null bundle here makes getString load cpm.Resources on its next call; a non-null one
    // replaces any bundle loaded lazily before.
    resourceBundle_ = bundle;
    locale_ = locale;
    verboseErrors_ = verboseErrors;
    errLogName_ = errLogName;

  }

  /**
   * @return the selected locale in use or the default locale if not selected
   */
  final static Locale getLocale() 
  {
    if (locale_ == null) 
    {
      // The default locale is fixed at the first call; later changes to the JVM default are not
      // picked up.
      locale_ = Locale.getDefault();
    }
    return locale_;
  }

  /**
   * No Spaces in key due to HashTable.
   * 
   * @param key the resource key
   * @return the selected translated value or ! key ! if not found
   */
  final static String getString(String key) 
  {
    String ret;

    // A null key yields null, not the marked "!key!" form.
    if (key == null) 
    {
      ret = null;
    } 
    else 
    {
      //Convert Spaces. We keep the orginal text in the file as spaces.
      //to make it look nice. But the hashtable doesn't like spaces
      
      StringBuilder convertedKey = new StringBuilder(key);

      int index = convertedKey.indexOf(" ");
      
      // Spaces become underscores, e.g. "Load Program" is looked up as "Load_Program".
      while( index > 0 )
      {
        // One character is replaced by one, so the length stays the same and each new indexOf
        // searches the updated text.
        convertedKey.replace(index, (index + 1), "_");
        index = convertedKey.indexOf(" ");
      }
      key = convertedKey.toString();
      
      try 
      {
        if (resourceBundle_ == null) 
        {
          // If init was never called, the bundle is loaded on first use from talralin.Resources
          // for the current locale.
          resourceBundle_ = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
        }
        // The lookup uses the converted key, so keys in the bundle are written with underscores.
        ret = resourceBundle_.getString(key);
      } catch (MissingResourceException mre) 
      {
        // Nothing is logged unless verbose errors are on and a log file name was given.
        if (verboseErrors_ && errLogName_ != null )
        {
          // Each missing key is appended to the log as one line. Any failure while writing is
          // ignored.
          final String error = BUNDLE_NAME + ": " + key + "\r\n";
          try
          {
            File logFile = new File(errLogName_);
            // Opened in append mode, so earlier lines are kept; FileWriter creates the file if it
            // does not exist.
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(error);
            writer.flush();
            writer.close();
          }
          catch (Exception e)
          {}
        }
        // A missing key comes back marked, e.g. "!Load_Program!", so the gap shows in the UI.
        ret = '!' + key + '!';
      }
      catch (Exception ex) 
      {
        if (verboseErrors_) 
        {
          // Any other failure shows a dialog only when verbose errors are on; the marked key is
          // returned either way.
          JOptionPane.showMessageDialog(null, 
                                        key,//$NON-NLS-1$
                                        "Error Loading ResourceBundle - " + 
                                        BUNDLE_NAME,//$NON-NLS-1$
                                        JOptionPane.ERROR_MESSAGE);
        }
        ret = '!' + key + '!';
      }
    }
    return ret;
  }
}
