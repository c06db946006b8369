package cpm;

import common.ConsoleUtils;
import common.OEMResources;

import java.awt.Frame;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.NoSuchElementException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
   
 *  The <code>CpmPreferences</code> class provides information for CPM
 *  preferences to classes that need it. This is a singleton class 
 *  that is intitialized to reasonable defaults. At startup, it is 
 *  designed to be initialized with the root web server directory path.
 *  This class persists itself as XML, and falls back to reading the
 *  older natively serialized "CPM.dat" file if no XML file is found.
 *
 */

public class CpmPreferences
    implements Serializable {

    /**
     *  Method default serialization identifier
     */

    static final long serialVersionUID = 4003287653656286109L;

    /**
     * Starts with a slash because it is appended straight onto settingsPath_ with no separator,
     * giving "<settings>/CPM.dat".
     */
    private final static transient String OLD_PREFERENCE_FILE = "/CPM.dat";

    /**
     *  Returns the singleton instance of this class. The root path
     *  is where the document root is 
     *
     *  @param rootPath the root path of the web server
     *  @return the singleton CpmPreferences object
     */
        
    public static CpmPreferences getCpmPreferences(final String rootPath) {
        // rootPath is used only on the first call. Once the instance exists, whether made here or
        // by the no-argument form, later paths are ignored and nothing is read again.
        if(cpmPreferences_ == null) {
            rootPath_ = rootPath;
            settingsPath_ = rootPath_ + "/Settings";
            // read() always leaves cpmPreferences_ non-null. The instance comes from the XML file,
            // from the old CPM.dat, or from defaults.
            read();
        }
        
        return(cpmPreferences_);
    }

    /**
     *  Returns the singleton instance of this class
     *
     *  @return the singleton CpmPreferences object
     */

    public static CpmPreferences getCpmPreferences() {        
        // Unlike the form taking a root path, this does not read the settings file or set default
        // paths or OSK values. It leaves rootPath_ and settingsPath_ as they were.
        if(cpmPreferences_ == null) {
            cpmPreferences_ = new CpmPreferences();
        }

        return(cpmPreferences_);
    }

    /**
     *  Constructor for the class
     */

    public CpmPreferences() {
        // Field initializers run before this body, so imagePathForControls_ already holds
        // rootPath_ + "/Graphics", using whatever rootPath_ is at this moment. XMLDecoder also
        // builds instances through this constructor, so this directory is made on every load too.
        final File imagePath = new File(imagePathForControls_);
        if(!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // XMLEncoder writes only properties that differ from a freshly constructed instance, so
        // "jpg" reaches the file only after it has been changed.
        imageExtensionForControls_ = "jpg";
    }

    // set up the OSK default values via registry access (Windows only)
    private void setDefaultOSKValues() {

	// A non-empty stored value replaces the field. Boolean.parseBoolean gives true only for "true"
	// in any letter case, so any other text means false. An empty value keeps the field. In both
	// cases the resulting value is pushed to ConsoleUtils.
	String value = ConsoleUtils.getInstance().clearUseInternalOSKRegistry();
	if(!value.isEmpty()) {
	    boolean boolValue = Boolean.parseBoolean(value);
	    useInternalOSK_ = boolValue;
	}
	ConsoleUtils.getInstance().setUseInternalOSK(useInternalOSK_);

	value = ConsoleUtils.getInstance().clearAutomaticOSKEnabledRegistry();
	if(!value.isEmpty()) {
	    boolean boolValue = Boolean.parseBoolean(value);
	    useOSKApplication_ = boolValue;
	}
	ConsoleUtils.getInstance().setOSKEnabled(useOSKApplication_);

	// The two path values are taken as they are whenever they are non-empty, with no check that
	// they name an existing file.
	value = ConsoleUtils.getInstance().clearOSKTextApplicationRegistry();
	if(!value.isEmpty()) {
	    oskPathForText_ = value;
	}
	ConsoleUtils.getInstance().setOSKTextApplication(oskPathForText_);

	value = ConsoleUtils.getInstance().clearOSKNumericApplicationRegistry();
	if(!value.isEmpty()) {
	    oskPathForNumeric_ = value;
	}
	ConsoleUtils.getInstance().setOSKNumericApplication(oskPathForNumeric_);

    }

    // Method to set the initial default paths
    private void setDefaultPaths() {

        // Control Panel JAR file path
        StringBuilder sb = new StringBuilder(rootPath_);
        // Joined with the platform separator. For example, root "/srv/www" and resource text
        // "apps" give "/srv/www/apps" on Unix.
        sb.append(System.getProperty("file.separator"));
        sb.append(OEMResources.
                  getString("Default_CPM_Control_Panel_App_Path"));
        browsePath_ = sb.toString();
        final File browsePath = new File(browsePath_);
        // The result of mkdirs is ignored. The path is kept even when the directory could not be
        // made.
        if(!browsePath.exists()) {
            browsePath.mkdirs();
        }

        // ImPACT template data path
        sb = new StringBuilder(rootPath_);
        sb.append(System.getProperty("file.separator"));
        sb.append(OEMResources.getString("Default_CPM_Template_Path"));
        templateBrowsePath_ = sb.toString();
        final File templateBrowsePath = new File(templateBrowsePath_);
        if(!templateBrowsePath.exists()) {
            templateBrowsePath.mkdirs();
        }

    }

    /**
     *  Method to set the file path to browse for the Control Panel data
     *
     *  @param path the file path string
     */

    public void setBrowsePath(final String path) {
        browsePath_ = path;
    }

    /**
     *  Method to get the file path to browse for the Control Panel data
     *
     *  @return the file path string
     */

    public String getBrowsePath() {
        return(browsePath_);
    }

    /**
     *  Method to set the file path to browse for the ImPACT template data
     *
     *  @param path the file path string
     */

    public void setTemplateBrowsePath(final String path) {
        templateBrowsePath_ = path;
    }

    /**
     *  Method to get the file path to browse for the ImPACT template data
     *
     *  @return the file path string
     */

    public String getTemplateBrowsePath() {
        return(templateBrowsePath_);
    }

    /**
     *  Method to set the flag for whether or not CM should automatically
     *  backup the data before connecting
     *
     *  @param backup 'true' to automatically backup CP data before 
     *                connecting, 'false' to not automatically backup
     */

    public void setAutoCPBackup(final boolean backup) {
        autoCPBackup_ = backup;
    }

    /**
     *  Method to get the flag for whether or not CM should automatically
     *  backup the data before connecting
     *
     *  @return 'true' if backing up data before connecting is set, 
     *          'false' otherwise
     */

    public boolean getAutoCPBackup() {
        return(autoCPBackup_);
    }

    /**
     *  Method to set the flag for remembering the IP address or not
     *
     *  @param remember 'true' to remember the IP address, 'false' otherwise
     */

    public void setRememberIPAddress(final boolean remember) {
        rememberIPAddress_ = remember;
    }

    /**
     *  Method to get the flag for remembering the IP address or not
     *
     *  @return 'true' to remember the IP address, 'false' otherwise
     */

    public boolean getRememberIPAddress() {
        return(rememberIPAddress_);
    }

    /**
     *  Method to set the remembered IP address
     *
     *  @param addr the IP address string
     */

    public void setIPAddress(final String addr) {
        ipAddress_ = addr;
    }

    /**
     *  Method to get the remembered IP address
     *
     *  @return the IP address string
     */

    public String getIPAddress() {
        return(ipAddress_);
    }

    /**
     *  Method to set whether or not to automatically bind loaded
     *  Virtual Panels to the panel page
     *
     *  @param bind 'true' to automatically bind loaded Virtual Panels, 
     *              false' to not automatically bind
     */

    public void setAutoBindLoadVP(final boolean bind) {
        autoBindLoadVP_ = bind;
    }

    /**
     *  Method to get whether or not to automatically bind loaded
     *  Virtual Panels to the panel page
     *
     *  @return 'true' if automatic binding is set, 'false' otherwise
     */

    public boolean getAutoBindLoadVP() {
        return(autoBindLoadVP_);
    }

    /**
     *  Method to set whether or not to erase the last SmartLink when
     *  pasting a new SmartLink
     *
     *  @param erase 'true' to erase the last SmartLink, 'false' otherwise
     */

    public void setSmartLinkPasteErase(final boolean erase) {
        smartLinkPasteErase_ = erase;
    }

    /**
     *  Method to get whether or not to erase the last SmartLink when
     *  pasting a new SmartLink
     *
     *  @return 'true' if erasing the last SmartLink is set, 'false' otherwise
     */

    public boolean getSmartLinkPasteErase() {
        return(smartLinkPasteErase_);
    }

    /**
     *  Method to get whether SmartLinks can be built in place
     *
     *  @return always 'false'
     */

    public boolean isSmartLinkBuilder() {
        return(false);
    }

    /**
     *  Method to set whether or not to use small icons in menus and 
     *  toolbars
     *
     *  @param small 'true' to use small icons, 'false' otherwise
     */

    public void setUseSmallIcons(final boolean small) {
        useSmallIcons_ = small;
    }

    /**
     *  Method to get whether or not to use small icons in menus and 
     *  toolbars
     *
     *  @return 'true' if use of small icons is set, 'false' otherwise
     */

    public boolean getUseSmallIcons() {
        return(useSmallIcons_);
    }

    /**
     *  Method to set to true to use a font other than the default font 
     *
     *  @param use 'true' we use custom font, 'false' we dont
     */

    public void setUseCustomFont(final boolean use) {
        customFont_ = use;
    }

    /**
     *  Method to get whether we should use a font other than the default font 
     *
     *  @return 'true' if use of custom font, 'false' we use default font
     */

    public boolean getUseCustomFont() {
        return(customFont_);
    }
    
    /**
     *  Method to set the font size value if custom font is used 
     *
     *  @param size the font size, default is 11
     */

    public void setUseCustomFontSize(final int size) {
        customFontSize_ = size;
    }

    /**
     *  Method to get the font size used with a custom font 
     *
     *  @return the custom font size
     */

    public int getUseCustomFontSize() {
        return(customFontSize_);
    }

    /**
     *  Method to set whether or not to automatically attempt to 
     *  to connect to the Control Panel at startup
     *
     *  @param connect 'true' to automatically attempt connection, 'false' otherwise
    */

    public void setConnectAtStartup(final boolean connect) {
        connectAtStartup_ = connect;
    }

    /**
     *  Method to get whether or not to automatically attempt to 
     *  to connect to the Control Panel at startup
     *
     *  @return 'true' to automatically attempt connection, 'false' otherwise
     */

    public boolean getConnectAtStartup() {
        return(connectAtStartup_);
    }

    /**
     *  Method to set whether we will snap controls, etc to a grid 
     *  on the Control Panel page
     *
     *  @param use 'true' to use grid, 'false' otherwise
    */

    public void setUseGrid(final boolean use) {
        useGrid_ = use;
    }

    /**
     *  Method to get whether we will snap controls to a grid on 
     *  the Control Panel page
     *
     *  @return 'true' if we use a grid, 'false' otherwise
     */

    public boolean getUseGrid() {
        return(useGrid_);
    }

     /**
     *  Method to set the size of a grid we will snap controls to 
     *  on the Control Panel page
     *
     *  @param size the grid size to use
     */

    public void setGridSize(final int size) {
        // Only 1 to 99 is accepted. Zero, negatives and 100 or more are dropped silently, and the
        // previous size (10 by default) remains.
        if(size > 0 && size < 100) {
            gridSize_ = size;
        }
    }

    /**
     *  Method to get the size of a grid we will snap controls to 
     *  on the Control Panel page
     *
     *  @return the size of the grid
     */

    public int getGridSize() {
        return(gridSize_);
    }

    /**
     *  Method to set the flag to display the control palette when CPM starts
     *
     *  @param visible 'true' means do display control palette
     */

    public void setControlPaletteDisplayed(final boolean visible) {
        controlPaletteDisplayed_ = visible;
    }

    /**
     *  Method to get the flag to display the control palette when CPM starts
     *
     *  @return 'true' means do display control palette
     */

    public boolean isControlPaletteDisplayed() {
        return(controlPaletteDisplayed_);
    }

    /**
     *  Method to set the flag to display the Browser taskbar when CPM starts
     *
     *  @param visible 'true' means do display Browser taskbar
     */

    public void setTaskTreeViewDisplayed(final boolean visible) {
        taskTreeViewDisplayed_ = visible;
    }

    /**
     *  Method to get the flag to display the Browser taskbar when CPM starts
     *
     *  @return 'true' means do display the Browser taskbar
     */

    public boolean isTaskTreeViewDisplayed() {
        return(taskTreeViewDisplayed_);
    }

    /**
     *  Method to set the flag to display the Tree viewer when CPM starts
     *
     *  @param visible 'true' means do display Tree viewer
     */

    public void setTreeViewDisplayed(final boolean visible) {
        cpTreeViewDisplayed_ = visible;
    }

    /**
     *  Method to get the flag to display the Tree viewer when CPM starts
     *
     *  @return 'true' means to display the Tree viewer
     */

    public boolean isTreeViewDisplayed() {
        return(cpTreeViewDisplayed_);
    }
   
    /**
     *  Method to set whether or not to use the 
     *  internal On-Screen Keyboard or not
     *
     *  @param use 'true' to use the internal OSK, 'false' otherwise
     */

    public void setUseInternalOSK(final boolean use) {
        // The value is pushed to ConsoleUtils at once. XMLDecoder restores this property through
        // this setter, so loading the file pushes it as well.
        useInternalOSK_ = use;
	ConsoleUtils.getInstance().setUseInternalOSK(useInternalOSK_);
    }

    /**
     *  Method to get whether or not to use the internal On-Screen 
     *  Keyboard or another installed external application
     *
     *  @return 'true' to use the internal OSK, 'false' otherwise
     */

    public boolean getUseInternalOSK() {
        return(useInternalOSK_);
    }

    /**
     *  Method to set whether or not to use the external 
     *  On-Screen Keyboard or not
     *
     *  @param use 'true' to use the external OSK, 'false' otherwise
     */

    public void setUseOSKApplication(final boolean use) {
        // Pushed to ConsoleUtils immediately, like setUseInternalOSK, and so also during loading.
        useOSKApplication_ = use;
	ConsoleUtils.getInstance().setOSKEnabled(useOSKApplication_);
    }

    /**
     *  Method to get whether or not to use the external On-Screen 
     *  Keyboard or another installed external application
     *
     *  @return 'true' to use the external OSK, 'false' otherwise
     */

    public boolean getUseOSKApplication() {
        return(useOSKApplication_);
    }

    /**
     *  Method to set the path of the on-screen keyboard executable 
     *  jar file to use for text edit fields
     *
     *  @param path the fully qualified disk path
     */

    public void setOSKTextApplication(final String path) {
        // Pushed to ConsoleUtils immediately, and so also when the file is decoded.
        oskPathForText_ = path;
	ConsoleUtils.getInstance().setOSKTextApplication(oskPathForText_);
    }

    /**
     *  Method to get the path of the on-screen keyboard executable 
     *  jar file to use for text edit fields
     *
     *  @return the fully qualified disk path
     */

    public String getOSKTextApplication() {
        return(oskPathForText_);
    }

    /**
     *  Method to set the path of the on-screen keyboard executable 
     *  jar file to use for numeric edit fields
     *
     *  @param path the fully qualified disk path
     */

    public void setOSKNumericApplication(final String path) {
        // Pushed to ConsoleUtils immediately, and so also when the file is decoded.
        oskPathForNumeric_ = path;
	ConsoleUtils.getInstance().setOSKNumericApplication(oskPathForNumeric_);
    }

    /**
     *  Method to get the path of the on-screen keyboard executable 
     *  jar file to use for numeric edit fields
     *
     *  @return the fully qualified disk path
     */

    public String getOSKNumericApplication() {
        return(oskPathForNumeric_);
    }
   
    /**
     *  Method to set the directory for all controls to use as a default
     *  directory for graphics files
     *
     *  @param path the path of the directory
     */

    public void setImagePathForControls(final String path) {
        // Only stores the path. Unlike the constructor, this does not create the directory.
        imagePathForControls_ = path;
    }

    /**
     *  Method to get the directory for all controls to use as a default
     *  directory for graphics files
     *
     *  @return the path of the directory
     */

    public String getImagePathForControls() {
        return(imagePathForControls_);
    }

    /**
     *  Method to set the default graphics file extension for all
     *  controls to show in file chooser
     *
     *  @param ext the extension string
     */

    public void setImageExtensionForControls(final String ext) {
        imageExtensionForControls_ = ext;
    }

    /**
     *  Method to get the default graphics file extension for all
     *  controls to show in file chooser
     *
     *  @return the extension string
     */

    public String getImageExtensionForControls() {
        return(imageExtensionForControls_);
    }

    // method to read in the properties file
    private static void read() {

        // the properties file
        final File settingsDir = new File(settingsPath_);
        // Without the settings directory nothing is read, and defaults are built below. The old
        // CPM.dat is tried only when the directory exists but the XML file does not.
        if(settingsDir.exists()) {
            try {
                final StringBuilder sb = new StringBuilder(settingsPath_);
                
                sb.append(System.getProperty("file.separator"));
                sb.append(OEMResources.getString("CPM_Pref_File"));
                final FileInputStream fstream = 
                    new FileInputStream(sb.toString());
                // Problems inside the stream are printed and skipped instead of thrown. A partly
                // bad file can therefore still give an instance with some properties left at their
                // defaults.
                final ExceptionListener el = 
                    new ExceptionListener() {
                        @Override
                        public void exceptionThrown(final Exception exception) {
                            System.out.println(exception.toString());                
                        }
                    };       
                        
                final XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(fstream), 
                                                          null,
                                                          el);

                // the first thing in the stream should be the version
                final Integer version = (Integer) decoder.readObject();

                // check for the one and only version
                if(version.intValue() == 1) {
                       
                    // the CpmPreferences instance
                    cpmPreferences_ = (CpmPreferences) decoder.readObject();
                }
                else {
                    System.out.println
                        ("Using default values for preferences. Wrong version in file: " +
                         version.toString());
                }
                decoder.close();
            }
            catch (FileNotFoundException e) {
                // Falls back to the natively serialized file, used only when the XML file is
                // missing.
                openInputStream(settingsPath_ + OLD_PREFERENCE_FILE);
            }
            catch (NoSuchElementException e) {
                // Shows a modal error naming the full XML file path, then defaults are built
                // below. The bad file stays on disk until the next write() overwrites it.
                final StringBuilder sb = 
                    new StringBuilder(Localizer.getString("Pref_File_Format_Error"));
                sb.append(" ");
                sb.append(settingsPath_);
                sb.append(System.getProperty("file.separator"));
                sb.append(OEMResources.getString("CPM_Pref_File"));
                final JOptionPane pane = new JOptionPane(sb.toString(),
                                                         JOptionPane.ERROR_MESSAGE,
                                                         JOptionPane.DEFAULT_OPTION);
                final JDialog dialog =
                    pane.createDialog(new Frame(),
                                      Localizer.getString("Error_Title"));
                dialog.setVisible(true);
            }
            catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        
        // Reached after any failure above, and also when there is no settings directory.
        if(cpmPreferences_ == null) {
            cpmPreferences_ = new CpmPreferences();
            cpmPreferences_.setDefaultPaths();
        }

        // initialize the OSK values
        cpmPreferences_.setDefaultOSKValues();
    }

    // reads the preferences from the older natively serialized file
    private static void openInputStream(final String file) {
        // Each step runs only when the previous one produced its object. A missing file builds
        // defaults right here. Later failures are printed and leave cpmPreferences_ null, so
        // read() builds defaults.
        FileInputStream fstream = null;
        ObjectInputStream inputStream = null;
       
        try {
            fstream = new FileInputStream(file);
        }
        catch (FileNotFoundException e) {
            System.out.println("Couldn't access file: " + file);
            cpmPreferences_ = new CpmPreferences();
            cpmPreferences_.setDefaultPaths();
            cpmPreferences_.setDefaultOSKValues();
        }

        if(fstream != null) {
            try {
                inputStream = new ObjectInputStream(fstream);
            }
            catch (IOException e) {
                System.out.println("Couldn't access input stream for: " +
                                   file);
            }
        }

        if(inputStream != null) {
            try {
                // Native deserialization needs a matching serialVersionUID, so changing that
                // constant makes old files fail here. Static fields are not in the stream, so
                // rootPath_ and settingsPath_ keep the values set in getCpmPreferences.
                cpmPreferences_ =
                    (CpmPreferences) inputStream.readObject();
            }
            catch (Exception e) {
                System.out.println("Couldn't read in: " +
                                   file);
            }
            try {
                fstream.close();
            }
            catch (IOException e) {
                System.out.println("Couldn't close input stream: " +
                                   file);
            }
        }
    }

    /**
     *  Method to write out persistent preferences
     *
     */

    public void write() {
        // Writes the singleton cpmPreferences_, which is not necessarily this instance. The two
        // are the same when called on the object returned by getCpmPreferences.
        final File settingsDir = new File(settingsPath_);
        boolean successful = true;
        // A missing directory is created. If mkdirs fails, nothing is written and only a console
        // message results.
        if(!settingsDir.exists()) {
            successful = settingsDir.mkdirs();
        }
    
        if(successful) {
            FileOutputStream fstream = null;
            try {
                final StringBuilder sb = new StringBuilder(settingsPath_);
                sb.append(System.getProperty("file.separator"));
                sb.append(OEMResources.getString("CPM_Pref_File"));
                final String settingsFile = sb.toString();
                // Overwrites any existing preferences file.
                fstream = new FileOutputStream(settingsFile);
	        // Writes the Integer 1 and then the instance, the order and version read() expects.
	        // XMLEncoder takes the properties from CpmPreferencesBeanInfo, so only properties
	        // listed there are saved.
	        final XMLEncoder encoder =
	            new XMLEncoder(new BufferedOutputStream(fstream));

	        // Errors while encoding single properties are shown to the user through this listener
	        // instead of being thrown.
	        encoder.setExceptionListener
                    (new ExceptionListener() {
                        @Override
                        public void exceptionThrown(final Exception exception) {                
                            ConsoleUtils.viewError(exception, Localizer.getString("Error_Title"));
                        }
                    });

                // write out the version
	        encoder.writeObject(Integer.valueOf(1));

	        // write out the preferences
	        encoder.writeObject(cpmPreferences_);
	        encoder.flush();
	        // Closing the encoder also closes fstream.
	        encoder.close();
            }
                 
            catch(Exception e) {
                ConsoleUtils.viewError(e, Localizer.getString("Error_Title"));
            }
        }
        else {
            System.out.println("Can't create client settings directory");
        }
    }
    
    // The one and only instance of this class
    private static transient CpmPreferences cpmPreferences_;

    // The path for the settings property file
    private static transient String settingsPath_;

    // The root path of the web server directory
    private static transient String rootPath_;

    // Control Panel file browse path
    private String browsePath_;

    // ImPACT template data browse path
    private String templateBrowsePath_;

    // flag for backing up the CP data before connecting
    private boolean autoCPBackup_ = true;

    // flag for remembering the IP address
    private boolean rememberIPAddress_ = true;

    // saved IP address
    private String ipAddress_ = null;

    // flag for auto bind on loading Virtual Panel
    private boolean autoBindLoadVP_ = true;

    // flag for erasing the last SmartLink when pasting a new one
    private boolean smartLinkPasteErase_ = true;

    // flag for using exclusively small icons
    private boolean useSmallIcons_ = false;

    // flag for using the non-default font
    private boolean customFont_ = false;

    // flag for using the non-default font size when
    // using the customFont. Default is 11 points
    private int customFontSize_ = 11;
    
    // flag for connecting to CP at startup
    private boolean connectAtStartup_ = false;

    // flag for using a grid
    private boolean useGrid_ = true;

    // grid size in pixels
    private int gridSize_ = 10;

    // flag to display the control palette when CPM starts
    private boolean controlPaletteDisplayed_ = true;

    // flag to display the Browser taskbar when CPM starts
    private boolean taskTreeViewDisplayed_ = true;

    // flag to display the Tree viewer when CPM starts
    private boolean cpTreeViewDisplayed_ = false;

    // flag to use the internal on-screen keyboard (Windows only)
    private boolean useInternalOSK_ = true;

    // flag to use another OSK if present (Windows only)
    private boolean useOSKApplication_ = false;

    // path for the on-screen keyboard for text editing  (Windows only)
    private String oskPathForText_ =
	"cmd /c C:\\Windows\\System32\\osk.exe";
	
    // path for the on-screen keyboard for numeric editing  (Windows only)
    private String oskPathForNumeric_ = 
	"..\\OSK\\NumericKeypad.jar";

    // Path for all controls to use as a default location for graphics files
    private String imagePathForControls_ = rootPath_ + "/Graphics";

    // default file extension for images for all controls
    private String imageExtensionForControls_;
} // end of CpmPreferences class
