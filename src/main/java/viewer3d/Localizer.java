/*
 * Looks up localized strings from a resource bundle. Unless init supplied one, viewer3d.Resources
 * is loaded for the set or default locale on first use. A key that cannot be resolved gives the
 * key wrapped in exclamation marks, for example "!title!", after it is optionally logged to a file
 * or shown in a dialog.
 */
package viewer3d;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class Localizer
{
    private static final String BUNDLE_NAME = "viewer3d.Resources"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle_;
    private static Locale locale_;
    private static boolean verboseErrors_ = true;
    private static String errLogName_;
    
    private Localizer()
    {
    }

    /**
     * Can be called before any lookup to set the bundle, locale, error reporting and log file; a
     * null bundle or locale falls back to the lazy defaults.
     */
    public static void init( ResourceBundle bundle, Locale locale, boolean verboseErrors, String errLogName )
    {
        resourceBundle_ = bundle;
        locale_ = locale;
        verboseErrors_ = verboseErrors;
        errLogName_ = errLogName;
    }
    
    static final Locale getLocale()
    {
        if ( locale_ == null )
        {
            locale_ = Locale.getDefault();
        }
        
        return locale_;
    }
    
    static final String getString( String key )
    {
        String value = null;

        try
        {
            if ( resourceBundle_ == null )
            {
                resourceBundle_ = ResourceBundle.getBundle( BUNDLE_NAME, getLocale() );
            }
            
            value = resourceBundle_.getString( key );
        }
        catch ( MissingResourceException mre )
        {
            // Missing keys, and a bundle that cannot be found, are appended to the log only when
            // init gave a log file name, and write failures are ignored. If the bundle failed to
            // load, it stays null and loading is retried on the next call.
            if ( verboseErrors_ && errLogName_ != null )
            {
                String error = BUNDLE_NAME + ": " + key + "\r\n";

                try
                {
                    File logFile = new File( errLogName_ );
                    FileWriter writer = new FileWriter( logFile, true );
                    writer.write(error);
                    writer.flush();
                    writer.close();
                }
                catch (Exception e) {}                                    
            }
            
            value = '!' + key + '!';
        }
        catch ( Exception ex )
        {
            if ( verboseErrors_ )
            {            
                JOptionPane.showMessageDialog( null, key, "Error Loading ResourceBundle - " + BUNDLE_NAME, JOptionPane.ERROR_MESSAGE );
            }

            value = '!' + key + '!';
        }
        
        return value;
    }
}
