/*
 * Builds a Swing panel that calibrates a camera reached through a VisionDeviceManager, showing
 * snapped or loaded images in a BriteNor viewer and offering five calibration modes whose
 * Calibrate action writes a WTCalibrationInfo into the Camera and reads it back for display. The
 * host calls setDeviceConnection, then initPanel to register for notifications, restart image
 * acquisition and sync the controls, and exitPanel to undo that. Setters and event handlers share
 * fields such as scaleFactor_, patternType_, fileCameraMode_ and the ROI references. Inner table
 * models hold point lists that two cell editors validate and update, and readObject rebuilds every
 * transient widget after deserialization.
 */
package console;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;
import common.NotificationEvent;
import common.Notifier;
import common.PngFileFilter;
import common.WTImageFilePreview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import britenor.CalibImage;
import britenor.LineROI;
import britenor.NotificationListener;
import britenor.PolygonROI;
import britenor.BriteNor;
import britenor.UnitConversion;

import vdcomm.Camera;
import vdcomm.FileManager;
import vdcomm.ScanArea;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolygon;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * This panel allows user to calibrate camera.
 */
public class CameraCalibPanel extends JPanel implements NotificationListener, common.NotificationListener
{
    /**
     * Fixes the serialization stream identifier, so stored panels are matched against this class
     * by this constant instead of a value computed from the class shape.
     */
    static final long serialVersionUID = 8851104498023353613L;

    /** Default target pitch to use for calibration. */
    private double targetPitch_ = 0.421;

    /** Number of circles horizontally to use when calibrating with a target. */
    private int boardCols_ = 4;

    /** Number of circles vertically to use when calibrating with a target. */
    private int boardRows_ = 4;

    /** Last set scale factor value. */
    private double scaleFactor_ = 1.0;

    /** Last pattern type flag. */
    private int patternType_ = CIRCLES_HEX_PATTERN;

    /** Flag indicating if calibrating with target or not.  If not, calibrate manually. */
    private boolean calibWithTarget_ = true;

    /** Clear lens distortion flag. */
    private boolean clearLensDistortion_ = true;

    /** Default path to use for loading images to the base canvas. */
    private String imagePath_;
    /**
     * Index of the calibration mode last applied. It is serialized, set by setCalibrationState
     * only in the branch whose section gets enabled, and pushed back into the combo by
     * setCalibrationMode, so it must stay within the combo's indices 0 to 4.
     */
    private int calibrationMode_;
    /**
     * Real-world length that the pixel line stands for. The pixel-size mode divides it by the
     * drawn line's length to get units per pixel, so 1.0 over a line of length 64 gives 0.015625.
     * Typed values are range-checked with the scale factor limits.
     */
    private double realWorldPixelLength_;
    /**
     * True only when the camera reports the model name File Camera. fetchCameraTypeAndModel resets
     * and recomputes it; while it is true the calibration controls stay disabled and the shown
     * calibration comes from the current image rather than from a camera write.
     */
    private boolean fileCameraMode_;
    /**
     * When true, backup writes an extra GMT time-stamped copy and restore asks the user to pick a
     * file instead of using the fixed client file name. It is kept in step with
     * backupTimeStampCheck_ by its setter and action handler.
     */
    private boolean backupTimeStamp_;

    /** Hardware setup ordinal. */
    private int currSetupOrdinal_;

    /**
     * Name handed to the ConsoleUtils parse and range-check helpers on each field edit;
     * initializePanel starts it as an empty string and setPanelName replaces it.
     */
    private transient String panelName_;
    /**
     * Shared ConsoleUtils instance used for every decimal format and parse here. It must be
     * assigned before jbInit runs, since jbInit formats the initial text of several fields with
     * it.
     */
    private transient common.ConsoleUtils consoleUtils_;
    /**
     * Device connection. When it is null, initPanel creates no image acquisition, security is
     * treated as off, and backup and restore fall straight to their error dialogs.
     */
    private transient VisionDeviceManager connVDManager_;
    /**
     * Access level that came with the connection; updateUISecurityStates locks every control for
     * levels 0 and 1 when device security is on.
     */
    private transient int accessLevel_;
    /**
     * Image viewer that shows the current image and hosts the crosshair, polygon and pixel-line
     * ROIs. jbInit creates it with the same 645 by 485 size that imagePanel_ is given in the main
     * layout.
     */
    private transient BriteNor briteNor_;
    /**
     * Image acquisition bound to the viewer. initPanel replaces it, exitPanel shuts it down and
     * drops it, and it stays null without a connection, in which case snap, live and ROI drawing
     * do nothing.
     */
    private transient CameraImageAcq imageAcquire_;
    /**
     * True only while initPanel runs; the combo handler checks it and skips its ROI redraw and
     * state refresh during that window.
     */
    private transient boolean initializing_;
    /**
     * Localized label of the single button in each error dialog built by this panel.
     */
    private transient String okOption_;

    /**
     * Type of error message to display when the camera is not connected or the values
     * from the camera could not be obtained.
     */
    private transient String calibConnErrorMsg_;

    /**
     * Title of the camera not connected or camera data could not be obtained error
     * message dialog.
     */
    private transient String calibConnErrorMsgTitle_;

    /** Camera object to initiate calbration calls. */
    private transient Camera camera_;

    /** State string to display for enabled lens distortion. */
    private transient String enabledState_;

    /** State string to display for disabled lens distortion. */
    private transient String disabledState_;

    /**
     * Type of error message to display when an invalid file is selected
     * while loading a new base image.
     */
    private transient String loadImageErrorMsg_;

    /**
     * Title of the invalid file selected for base image error message dialog.
     */
    private transient String loadImageErrorMsgTitle_;

    /** Path of the Console installation directory to load/save files. */
    private transient String rootPath_;

    /**
     * Type of error message to display when the backup of camera calibration
     * fails.
     */
    private transient String saveCalibErrorMsg_;

    /**
     * Title of the save camera calibration error dialog.
     */
    private transient String saveCalibErrorMsgTitle_;

    /**
     * Type of error message to display when the restore of camera calibration
     * fails.
     */
    private transient String loadCalibErrorMsg_;

    /**
     * Title of the load camera calibration error dialog.
     */
    private transient String loadCalibErrorMsgTitle_;
    /**
     * Absolute layout for the whole panel; jbInit fixes it at 950 by 625 and every child is placed
     * with explicit XYConstraints.
     */
    private transient XYLayout mainLayout_;
    /**
     * Holds only the viewer, placed at 0,0 with size 645 by 485.
     */
    private transient JPanel imagePanel_;
    /**
     * Target settings section with the pitch field and three pattern radios with their icons;
     * setCalibrationState enables it only in target mode without a file camera.
     */
    private transient JPanel calibSection_;
    /**
     * Takes one image; its handler first deselects live and then snaps.
     */
    private transient JButton snapButton_;
    /**
     * Toggle whose selected state means continuous capture; while selected, Calibrate stays
     * disabled.
     */
    private transient JToggleButton liveButton_;
    private transient JLabel targetPitchLabel_;
    private transient JTextField targetPitchText_;
    /**
     * Runs the calibration for the combo's current mode. It starts disabled; setCalibrationState,
     * snap, live release and image load decide when it becomes usable.
     */
    private transient JButton calibButton_;
    private transient JLabel unitsPPManLabel_;
    /**
     * Shows scaleFactor_ in the current calibration section, not the units-per-pixel value inside
     * the calibration info passed for display.
     */
    private transient JLabel unitsPPDisplay_;
    private transient JLabel patternLabel_;
    private transient JRadioButton hexRadio_;
    private transient JRadioButton gridRadio_;
    private transient JRadioButton checkerboardRadio_;
    /**
     * Keeps the three pattern radios exclusive; the radio handlers copy the chosen one into
     * patternType_, and setPatternType and initPanel drive the radios from the field.
     */
    private transient ButtonGroup patternGroup_;

    /** Crosshair lines to show when calibrating from target or manually. */
    private transient britenor.LineROI vertCrosshair_;
    /**
     * Horizontal partner of vertCrosshair_. displayROIs rebuilds both for target and manual modes
     * and removes both before every redraw.
     */
    private transient britenor.LineROI horzCrosshair_;

    /** Polygon to use with polygon points calibration. */
    private transient britenor.PolygonROI polygonROI_;

    /** Line used to select a pixel length with real world coordinates. */
    private transient britenor.LineROI pixelLineROI_;
    /**
     * Current image width less one pixel, in viewer units, used by displayROIs to center the
     * crosshair; recomputed on every redraw with an image.
     */
    private transient double currImageWidth_;
    /**
     * Current image height less one pixel, in viewer units, paired with currImageWidth_ for the
     * crosshair center.
     */
    private transient double currImageHeight_;

    /** Flag indicating if device was locked or not. */
    private transient boolean deviceLocked_;
    private transient JLabel calibTypeLabel_;
    /**
     * Manual settings section with the units-per-pixel field and the two lens distortion radios;
     * enabled only in manual mode without a file camera.
     */
    private transient JPanel manualSection_;
    private transient XYLayout manualSectionLayout_;
    /**
     * Editable units per pixel that mirrors scaleFactor_ with six decimals; it is rewritten after
     * each successful calibration, restore, defaults reset or file-camera image.
     */
    private transient JTextField unitsPPText_;
    /**
     * Read-only display of the calibration last read, filled or blanked by updateCurrCalibDisplay.
     */
    private transient JPanel currCalibSection_;
    private transient XYLayout currCalibSectionLayout_;
    private transient JLabel unitsPPCurrLabel_;
    private transient JLabel lensDistortLabel_;
    private transient JLabel originLabel_;
    private transient JLabel originDisplay_;
    /**
     * Shows the localized Enabled or Disabled text from the calibration's distortion flag, or
     * nothing when the display is cleared.
     */
    private transient JLabel lensDistortDisplay_;
    /**
     * Writes nominal calibration values to the camera through restoreDefaults.
     */
    private transient JButton restoreButton_;
    private transient JLabel cameraTypeLabel_;
    private transient JLabel cameraModelLabel_;
    /**
     * Fixed camera type text that fetchCameraTypeAndModel hides when there is no camera or the
     * camera is a file camera.
     */
    private transient JLabel cameraTypeDSLText_;
    private transient JLabel cameraModelText_;
    private transient JRadioButton disableLenDisRadio_;
    private transient JRadioButton preserveLensDisRadio_;
    /**
     * Makes the disable and preserve radios exclusive; clearLensDistortion_ is true exactly when
     * the disable radio is selected.
     */
    private transient ButtonGroup lensDisGroup_;
    private transient JButton loadImageButton_;
    private transient JButton backupCalibButton_;
    private transient JButton restoreCalibButton_;
    private transient JLabel hexPatternImage_;
    private transient JLabel gridPatternImage_;
    private transient JLabel checkerboardPatternImage_;
    private transient ImageIcon hexImage_;
    private transient ImageIcon gridImage_;
    private transient ImageIcon checkerboardImage_;
    /**
     * Section for the polygon points mode with the polygon table, the real-world table and the
     * buttons that edit the real-world list.
     */
    private transient JPanel pointSettingsSection_;
    private transient JLabel polygonPointsLabel_;
    private transient XYLayout pointSettingsSectionLayout_;
    private transient JScrollPane polyPointsScroll_;
    private transient JLabel realPointsLabel_;
    private transient JScrollPane realPointsScroll_;
    /**
     * Section for the pixel-size mode with the line end-point table and the real-world length
     * field.
     */
    private transient JPanel pixelSizeSettingsSection_;
    private transient XYLayout pixelSizeSettingsSectionLayout_;
    private transient JLabel realWorldLengthLabel_;
    private transient JTextField realWorldLengthText_;
    private transient JButton appendPointButton_;
    private transient JButton insertPointButton_;
    private transient JButton deletePointButton_;
    /**
     * Mode selector. Its item order must match the CALIB_ constants 0 to 4, because every handler
     * switches on getSelectedIndex directly.
     */
    private transient JComboBox calibrateTypeCombo_;
    private transient JLabel linePointLabel_;
    /**
     * Vertex list of the polygon ROI. Its model has no editable cells, so vertices change only
     * through the ROI, a reset or setPolygonPointsROI.
     */
    private transient JTable polygonPointsTable_;
    /**
     * Real-world counterparts of the polygon vertices, edited through PointListCellEditor; polygon
     * calibration requires its row count to equal that of polygonPointsTable_.
     */
    private transient JTable realWorldPointsTable_;
    /**
     * Two rows with the pixel line's start and end points; edits through PixelLineCellEditor also
     * move the line ROI.
     */
    private transient JTable pixelLineTable_;
    private transient JButton resetPolygonButton_;
    private transient JScrollPane pixelLineScroll_;
    private transient JCheckBox backupTimeStampCheck_;
    private transient PolygonPointsTableModel polygonPointsTableModel_;
    /**
     * Holds the entered points for setEnteredPoints and getEnteredPoints; jbInit seeds it with
     * three zero points.
     */
    private transient EnteredPointsTableModel enteredPointsTableModel_;
    private transient RealPointsTableModel realPointsTableModel_;
    private transient PixelLineTableModel pixelLineTableModel_;

    /** Scale factor field text pattern for consistent decimal display. */
    private transient static final String SF_VALUE_PATTERN = "###0.000000";

    /** Real world origin field text pattern for consistent decimal display. */
    private transient static final String ORIGIN_VALUE_PATTERN = "###0.0";

    /** Scale factor field minimum value for field validation. */
    private transient static final double SF_VALUE_MIN = 0.00001;

    /** Scale factor field maximum value for field validation. */
    private transient static final double SF_VALUE_MAX = 9999.9999;

    /** Target pitch field text pattern for consistent decimal display. */
    private transient static final String PITCH_VALUE_PATTERN = "###0.000000";

    /** Target pitch field minimum value for field validation. */
    private transient static final double PITCH_VALUE_MIN = 0.0001;

    /** Target pitch field maximum value for field validation. */
    private transient static final double PITCH_VALUE_MAX = 9999.9999;

    /**
     * Three-decimal pattern for polygon vertex coordinates, used by the polygon and entered point
     * models and in the printed summary.
     */
    private transient static final String POLY_VALUE_PATTERN = "###0.000";

    /**
     * Six-decimal pattern for real-world points, pixel line points, the real-world length and
     * accepted cell edits.
     */
    private transient static final String REAL_WORLD_PATTERN = "###0.000000";

    /**
     * Mode indices. Each equals the position of its item in calibrateTypeCombo_ as added in
     * initializePanel; this one selects circle calibration on a target image.
     */
    private transient static final int CALIB_FROM_TARGET = 0;

    /**
     * Manual mode, where the typed units per pixel is written into the camera's calibration.
     */
    private transient static final int CALIB_MANUALLY = 1;

    /**
     * Polygon points mode, pairing polygon vertices with typed real-world points.
     */
    private transient static final int CALIB_FROM_POLYGON_POINTS = 2;

    /**
     * Entered points mode; no handler here performs a calibration or draws an ROI for it.
     */
    private transient static final int CALIB_FROM_ENTERED_POINTS = 3;

    /**
     * Pixel size mode, where the scale comes from the drawn line and the real-world length and all
     * other calibration data starts fresh.
     */
    private transient static final int CALIB_PIXEL_SIZE_ONLY = 4;

    /** Pattern type flag for circles hex calibration. */
    public static final transient int CIRCLES_HEX_PATTERN = 0;
    
    /** Pattern type flag for circles grid calibration. */
    public static final transient int CIRCLES_GRID_PATTERN = 1;
    
    /** Pattern type flag for checkerboard calibration. */
    public static final transient int CHECKERBOARD_PATTERN = 2;
    
    /**
     * The file on the VisionPro device where the camera calibration file
     * is kept.
     */
    private transient final static String VD_CAMERA_CALIB_FILE = "/cf/CameraCalibration.xml";
    
    /**
     * The file on the client where the camera calibration file is kept.
     */
    private transient final static String CLIENT_CAMERA_CALIB_FILE = "/Settings/CameraCalibration.xml";
    
    /**
     * The file name prefix on the client for time stamped camera calibration backups.
     */
    private transient final static String CLIENT_CAMERA_CALIB_FILE_PREFIX = "/Settings/CameraCalibration";
    
    /**
     * The directory on the client where the camera calibration backups are
     * kept.
     */
    private transient final static String CLIENT_CAMERA_CALIB_DIRECTORY = "/Settings/";

    /**
     * Constructor.  This will create this class and initialize default values
     * and construct the GUI layout.
     */
    public CameraCalibPanel()
    {
        // Builds every widget and lays them out first, because the viewer used on the next line
        // and the combo exist only after this call.
        initializePanel();

        briteNor_.setZoom(-1);

        // Set after layout, so a new panel starts in target mode with a one-unit real-world
        // length. readObject never runs these lines, so a deserialized panel keeps its stored mode
        // and length.
        calibrationMode_ = CALIB_FROM_TARGET;
        realWorldPixelLength_ = 1.0;
    }

    /**
     * Set to use custom fonts or not on main components of this panel.
     * @param useFont true if using custom font else false
     * @param useCustomFontSize the point size for the font
     * @return nothing
     */
    public void setUseCustomFont(boolean useFont, int useCustomFontSize)
    {
        // Only the viewer uses the flag. The three table headers are reset to plain 11-point
        // Dialog on every call whatever the arguments, replacing the bold 10-point headers from
        // jbInit.
        briteNor_.setUseSystemFont(useFont);
        
        polygonPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.PLAIN, 11));
        realWorldPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.PLAIN, 11));
        pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.PLAIN, 11));
    }

    /**
     * This method sets the name of this panel.
     * @param name name of this panel
     * @return nothing
     */
    public void setPanelName(String name)
    {
        panelName_ = name;
    }
    
    /**
     * Wraps jbInit so a failure while building the layout is shown in an error view instead of
     * escaping from the constructor or readObject; the panel may then be only partly built.
     */
    private void setupPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            ConsoleUtils.viewError(e, "Camera Calibration Panel Exception");
        }
    }

    /**
     * This method initiates the panel.
     * @return nothing
     */
    public void initPanel()
    {
        // Public entry that also registers this panel with the shared Notifier; reenableControls
        // calls the private form with false to skip registration.
        initPanel(true);
    }

    /**
     * This method initiates the image panel and reads the calibration from the
     * camera.
     * @param registerListener true to register listener else false
     * @return nothing
     */
    private void initPanel(boolean registerListener)
    {
        // Only the public entry registers, so rebuilding after a notification does not add the
        // panel to the Notifier a second time.
        if (registerListener) Notifier.get().addListener(this);

        // Suppress combo-driven refreshes until every control below has been brought in line with
        // the fields.
        initializing_ = true;
        // The previous acquisition is shut down and dropped before a new one is attached to the
        // same viewer.
        if (imageAcquire_ != null)
        {
            imageAcquire_.shutDown();
            imageAcquire_ = null;
        }

        // Read the camera's current calibration; on any error scaleFactor_, the text field and the
        // current calibration display keep their previous values.
        if (camera_ != null)
        {
            vdm.ErrorTypeHolder errorType = new vdm.ErrorTypeHolder();
            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(errorType);
            if (errorType.value == vdm.ErrorType.kOk)
            {
                scaleFactor_ = calibInfo.getUnitsPerPixel();
                updateCurrCalibDisplay(calibInfo);
                unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                    SF_VALUE_PATTERN));
            }
        }

        // A fresh acquisition is bound to the viewer with raw pixel mode on. Without a connection
        // or viewer imageAcquire_ stays null, and snap, live and ROI drawing do nothing.
        if (connVDManager_ != null && briteNor_ != null)
        {
            imageAcquire_ = new CameraImageAcq(connVDManager_, briteNor_);
            imageAcquire_.setRawPixelMode(true);
        }

        // Re-sync the radios with patternType_, which setters or deserialization may have changed;
        // any value other than 1 or 2 selects hex.
        switch (patternType_)
        {
            case CIRCLES_GRID_PATTERN:
                hexRadio_.setSelected(false);
                gridRadio_.setSelected(true);
                checkerboardRadio_.setSelected(false);
                break;
            case CHECKERBOARD_PATTERN:
                hexRadio_.setSelected(false);
                gridRadio_.setSelected(false);
                checkerboardRadio_.setSelected(true);
                break;
            default: // CIRCLES_HEX_PATTERN
                hexRadio_.setSelected(true);
                gridRadio_.setSelected(false);
                checkerboardRadio_.setSelected(false);
                break;
        }

        // Mirror clearLensDistortion_ into the two exclusive radios; setSelected fires no action
        // event, so the field is not rewritten.
        disableLenDisRadio_.setSelected(clearLensDistortion_);
        preserveLensDisRadio_.setSelected(!clearLensDistortion_);

        // Order matters: fetchCameraTypeAndModel sets fileCameraMode_, which setCalibrationState
        // and checkForFileCameraImage read, and displayROIs needs the acquisition created above.
        fetchCameraTypeAndModel();
        setCalibrationState();
        checkForFileCameraImage();
        displayROIs();
        // Live mode is always off after initialization; setSelected fires no action event, so
        // processLiveButtonState is not run here.
        liveButton_.setSelected(false);

        initializing_ = false;

        // The security state decides whether the controls just set up are locked; a failed
        // security query counts as security off, and no connection at all takes the unlocked path
        // too.
        if (connVDManager_ != null)
        {
            vdm.ErrorTypeHolder errType = new vdm.ErrorTypeHolder();
            boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
            if (errType.value != vdm.ErrorType.kOk) securityEnabled = false;

            updateUISecurityStates(securityEnabled);
        }
        else
        {
            updateUISecurityStates(false);
        }
    }

    /**
     * This method is called by Console to shut down the image acquisition of
     * this panel and to push the acquired image to the port.
     * @return nothing
     */
    public void exitPanel()
    {
        // Unregister first so no notification reaches the panel while it tears down.
        Notifier.get().removeListener(this);

        // Acquisition is stopped before the last image is pushed out, and the reference is dropped
        // so later snap, live and ROI calls do nothing until initPanel runs again.
        if (imageAcquire_ != null)
        {
            imageAcquire_.shutDown();
            imageAcquire_.pushImageToPort();
            imageAcquire_ = null;
        }
    }

    /**
     * This method sets the root path of console installation.  This is used
     * for detecting and loading the backup calibration data.
     * @param path root path of console installation
     * @return nothing
     */
    public void setRootPath(String path)
    {
        rootPath_ = path;
    }

    /**
     * Set method for supplying the target pitch value for target calibration.
     * @param targetPitch the target pitch value.
     * @return nothing
     */
    public void setTargetPitch(double targetPitch)
    {
        double prevVal = targetPitch_;
        targetPitch_ = targetPitch;
        // The text is rewritten on every call, even for an unchanged value, and this setter
        // applies no range check, unlike the focus handler for the same field.
        targetPitchText_.setText(consoleUtils_.formatDecimalToText(targetPitch_,
            PITCH_VALUE_PATTERN));

        // A changed pitch blanks the current calibration display, since the values shown there
        // were read before the settings changed.
        if (targetPitch_ != prevVal)
        {
            updateCurrCalibDisplay(null);
        }
    }

    /**
     * Get method for target pitch value.
     * @return double object containing the pitch value
     */
    public double getTargetPitch()
    {
        return targetPitch_;
    }

    /**
     * Set method for numbers of columns for defining target board.
     * @param boardCols number of board columns
     * @return nothing
     */
    public void setBoardCols(int boardCols)
    {
        boardCols_ = boardCols;
    }

    /**
     * This method returns the number of columns to use for this target.
     * @return number of board columns
     */
    public int getBoardCols()
    {
        return boardCols_;
    }

    /**
     * Set method for numbers of rows for defining target board.
     * @param boardRows number of board rows
     * @return nothing
     */
    public void setBoardRows(int boardRows)
    {
        boardRows_ = boardRows;
    }

    /**
     * This method returns the numbers of rows for defining target board.
     * @return number of board rows
     */
    public int getBoardRows()
    {
        return boardRows_;
    }

    /**
     * This method will set the state of the hex pattern flag for circle teaching.
     * @param hexPattern true if a hex circle pattern is used else grid pattern
     * @return nothing
     */
    @Deprecated
    public void setHexPattern(boolean hexPattern)
    {
        // Can select only hex or circles grid; checkerboard is reachable through setPatternType.
        if (hexPattern)
        {
            patternType_ = CIRCLES_HEX_PATTERN;
            hexRadio_.setSelected(true);
            gridRadio_.setSelected(false);
            checkerboardRadio_.setSelected(false);
        }
        else
        {
            patternType_ = CIRCLES_GRID_PATTERN;
            hexRadio_.setSelected(false);
            gridRadio_.setSelected(true);
            checkerboardRadio_.setSelected(false);
        }
    }

    /**
     * This method will set the type of pattern to use for circle teaching.
     * @param pattType 0 for hex circle grid, 1 for circles grid, 2 for checkerboard
     * @return nothing
     */
    public void setPatternType(int pattType)
    {
        // Any value other than 1 or 2 falls to hex, so 5 stores 0 and selects the hex radio.
        // setSelected fires no action event on the radios, so patternType_ is assigned explicitly
        // in each branch.
        switch (pattType)
        {
            case CIRCLES_GRID_PATTERN:
                patternType_ = CIRCLES_GRID_PATTERN;
                hexRadio_.setSelected(false);
                gridRadio_.setSelected(true);
                checkerboardRadio_.setSelected(false);
                break;
            case CHECKERBOARD_PATTERN:
                patternType_ = CHECKERBOARD_PATTERN;
                hexRadio_.setSelected(false);
                gridRadio_.setSelected(false);
                checkerboardRadio_.setSelected(true);
                break;
            default: // CIRCLES_HEX_PATTERN
                patternType_ = CIRCLES_HEX_PATTERN;
                hexRadio_.setSelected(true);
                gridRadio_.setSelected(false);
                checkerboardRadio_.setSelected(false);
                break;
        }
    }

    /**
     * This method will return the type of pattern used for circle teaching.
     * @return 0 for hex circle grid, 1 for circles grid, 2 for checkerboard
     */
    public int getPatternType()
    {
        return patternType_;
    }
    
    /**
     * This method sets the flag for backing up/restoring in files with time
     * stamps or not.
     * @param stamp true to backup/restore with time stamps else false
     * @return nothing
     */
    public void setBackupTimeStamp(boolean stamp)
    {
        // setSelected fires no action event on the check box, so the field is stored directly
        // rather than through its handler.
        backupTimeStamp_ = stamp;
        backupTimeStampCheck_.setSelected(backupTimeStamp_);
    }
    
    /**
     * This method returns the flag for backing up/restoring in files with
     * time stamps or not.
     * @return true if backing up and restoring with time stamps else false
     */
    public boolean getBackupTimeStamp()
    {
        return backupTimeStamp_;
    }
    
    /**
     * This method returns the current camera setup ordinal.
     * @return the current camera setup ordinal
     */
    public int getSetupOrdinal()
    {
        return currSetupOrdinal_;
    }
    
    /**
     * This method sets the ordinal for the camera setup for this panel.
     * @param ord ordinal to set for this panel
     * @return nothing
     */
    public void setSetupOrdinal(int ord)
    {
        currSetupOrdinal_ = ord;
    }
    
    /**
     * Sets the flag indicating calibrating with a target or manually.
     * @param type true if calibrating with target or false if performing a manual
     * calibration.
     * @return nothing
     */
    public void setCalibWithTarget(boolean type)
    {
        calibWithTarget_ = type;
    }

    /**
     * Returns the flag indicating if calibrating with target or not.
     * @return true if calibrating with a target or not.
     */
    public boolean isCalibWithTarget()
    {
        return calibWithTarget_;
    }

    /**
     * Set method for supplying the real world coordinate points.
     * @param points the real world coordinate points
     * @return nothing
     */
    public void setRealWorldPoints(WTPoint[] points)
    {
        // Rebuilds the table by inserting each point at its own index after clearing. The model
        // stores the given objects themselves, so later cell edits change the caller's points in
        // place.
        realPointsTableModel_.clearTable();
        for (int i = 0; i < points.length; i++)
        {
            realPointsTableModel_.setValueAt(i, points[i]);
        }
        
        // Select the first row only when one exists; setRowSelectionInterval on an empty table
        // throws IllegalArgumentException.
        if (points.length > 0)
        {
            realWorldPointsTable_.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * This method will return the real world coordinates of the points to be used
     * for camera calibration.
     * @return the WTPoint[] containing the real world coordinates
     */
    public WTPoint[] getRealWorldPoints()
    {
        // getPointList builds new WTPoint objects, so changing the returned array does not touch
        // the table.
        WTPoint[] points = realPointsTableModel_.getPointList().getList();
        return points;
    }
    
    /**
     * Set method for supplying the user entered points. 
     * @param points the user entered coordinate points
     * @return nothing
     */
    public void setEnteredPoints(WTPoint[] points)
    {
        // Same insert-by-index rebuild as setRealWorldPoints; no row is selected afterwards.
        enteredPointsTableModel_.clearTable();
        for (int i = 0; i < points.length; i++)
        {
            enteredPointsTableModel_.setValueAt(i, points[i]);
        }
    }

    /**
     * This method will return the coordinates of the user entered points to be used
     * for camera calibration.
     * @return the WTPoint[] containing the entered coordinates
     */
    public WTPoint[] getEnteredPoints()
    {
        WTPoint[] points = enteredPointsTableModel_.getPointList().getList();
        return points;
    }
    
    /**
     * This method sets the calibration mode.
     * @param mode the calibration mode
     * @return nothing
     */
    public void setCalibrationMode(int mode)
    {
        // setSelectedIndex needs an index from 0 to 4 and fires the combo's action event, which
        // redraws the ROIs and refreshes the section states unless initPanel is running.
        calibrationMode_ = mode;
        calibrateTypeCombo_.setSelectedIndex(calibrationMode_);
    }
    
    /**
     * This method returns the current calibration mode.
     * @return the current calibration mode
     */
    public int getCalibrationMode()
    {
        return calibrationMode_;
    }
    
    /**
     * This method sets the current polygon points ROI.
     * @param roi the current polygon points ROI
     * @return nothing
     */
    public void setPolygonPointsROI(PolygonROI roi)
    {
        // Detach the old polygon from the viewer and stop listening to it before replacing it, so
        // stale shapes and events do not remain.
        if (polygonROI_ != null)
        {
            briteNor_.removeROI(polygonROI_);
            polygonROI_.getNotifier().removeListener(this);
        }
        
        // roi must not be null; it is dereferenced on the next line.
        polygonROI_ = roi;
        polygonROI_.getNotifier().addListener(this);
        String tipStr = Localizer.getString("Point");
        polygonROI_.setToolTipText(tipStr + " %vertex% - %location%");
        // The table is refilled with copies of the polygon's vertices. If the polygon reports no
        // extents, the table keeps its previous rows.
        WTPolygon wtPolygon = polygonROI_.getPolygonExtents();
        if (wtPolygon != null)
        {
            WTPoint[] polyPoints = wtPolygon.getPtList().getList();
            
            polygonPointsTableModel_.clearTable();
            for (int i = 0; i < polyPoints.length; i++)
            {
                polygonPointsTableModel_.setValueAt(i, 
                    new WTPoint(polyPoints[i].getX(), polyPoints[i].getY()));
            }
            // The ROI is added to the viewer only when an image is present; otherwise displayROIs
            // adds it once an image is shown in polygon mode.
            if (imageAcquire_ != null && imageAcquire_.getImage() != null)
            {
                briteNor_.addROI(polygonROI_);
            }
        }
    }
    
    /**
     * This method returns the polygon points ROI drawn on the image in
     * ROI editor mode.
     * @return the polygon points ROI
     */
    public PolygonROI getPolygonPointsROI()
    {
        return polygonROI_;
    }
    
    /**
     * This method sets the current pixel line ROI.
     * @param roi the current pixel line ROI
     * @return nothing
     */
    public void setPixelLineROI(LineROI roi)
    {
        // Same replacement rule as for the polygon: the old line leaves the viewer and stops being
        // listened to first.
        if (pixelLineROI_ != null)
        {
            briteNor_.removeROI(pixelLineROI_);
            pixelLineROI_.getNotifier().removeListener(this);
        }
        
        pixelLineROI_ = roi;
        pixelLineROI_.getNotifier().addListener(this);
        WTLineSegment extents = pixelLineROI_.getLineExtents();
        WTPoint start = extents.getStartPt();
        WTPoint end = extents.getEndPt();
        // The table gets exactly two rows, start then end, which PixelLineCellEditor relies on
        // when it reads points 0 and 1; if either end is null the table keeps its old rows.
        if (start != null && end != null)
        {
            pixelLineTableModel_.clearTable();
            pixelLineTableModel_.setValueAt(0, start);
            pixelLineTableModel_.setValueAt(1, end);
            
            if (imageAcquire_ != null && imageAcquire_.getImage() != null)
            {
                briteNor_.addROI(pixelLineROI_);
            }
            // Rows 0 and 1 exist at this point, so selecting the start row is always valid.
            pixelLineTable_.setRowSelectionInterval(0, 0);
        }
    }
    
    /**
     * This method returns the pixel line ROI drawn on the image in ROI editor mode.
     * @return the pixel line ROI
     */
    public LineROI getPixelLineROI()
    {
        return pixelLineROI_;
    }
    
    /**
     * This method sets the real world pixel length value.
     * @param length the real world pixel length value
     * @return nothing
     */
    public void setRealWorldPixelLength(double length)
    {
        // No range check is applied here, unlike realWorldLengthText__focusLost, and the current
        // calibration display is left alone.
        realWorldPixelLength_ = length;
        realWorldLengthText_.setText(consoleUtils_.formatDecimalToText(realWorldPixelLength_,
            REAL_WORLD_PATTERN));

    }
    
    /**
     * This method returns the real world pixel length value.
     * @return the real world pixel length value
     */
    public double getRealWorldPixelLength()
    {
        return realWorldPixelLength_;
    }
    
    /**
     * Set method for the clear lens distortion flag.
     * @param clear true if clearing lens distortion else false
     * @return nothing
     */
    public void setClearLensDistortion(boolean clear)
    {
        // The radios follow the field here; their action handlers are not fired by setSelected.
        clearLensDistortion_ = clear;
        disableLenDisRadio_.setSelected(clearLensDistortion_);
        preserveLensDisRadio_.setSelected(!clearLensDistortion_);
    }
    
    /**
     * Get method for the clear lens distortion flag.
     * @return true if clearing lens distortion else false
     */
    public boolean getClearLensDistortion()
    {
        return clearLensDistortion_;
    }
    
    /**
     * This method sets the image path.
     * @param path image path to set for camera images
     * @return nothing
     */
    public void setImagePath(String path)
    {
        imagePath_ = path;
    }

    /**
     * This method returns the image path used for camera images.
     * @return the image path used for camera images
     */
    public String getImagePath()
    {
        return imagePath_;
    }
    
    /**
     * This method sets the current device connection.
     * @param vdMgr the current vision device connection
     * @param accessLevel access level used when interfacing with the device
     * @return nothing
     */
    public void setDeviceConnection(VisionDeviceManager vdMgr, int accessLevel)
    {
        // The Camera is fetched only for a non-null manager. With a null manager, as sent by
        // notification type 3, only the manager and access level change and camera_ keeps its
        // previous value.
        connVDManager_ = vdMgr;
        accessLevel_ = accessLevel;

        if (connVDManager_ != null)
        {
            vdm.ErrorTypeHolder errorType = new vdm.ErrorTypeHolder();
            camera_ = connVDManager_.getCamera(errorType);
        }
    }
    
    /**
     * This method sets if the device was locked or not.
     * @param locked true if the device was locked else false
     * @return nothing
     */
    public void setDeviceLocked(boolean locked)
    {
        // Re-evaluates the lock on every call; in updateUISecurityStates a locked device disables
        // every control whatever the access level or security state.
        deviceLocked_ = locked;
        
        if (connVDManager_ != null)
        {
            vdm.ErrorTypeHolder errType = new vdm.ErrorTypeHolder();
            boolean securityEnabled = connVDManager_.isSecurityEnabled(errType);
            if (errType.value != vdm.ErrorType.kOk) securityEnabled = false;
            
            updateUISecurityStates(securityEnabled);
        }
        else
        {
            updateUISecurityStates(false);
        }
    }
    
    /**
     * Fills in and lays out the widgets that initializePanel created. It must run after those
     * fields and consoleUtils_ are set, since it attaches listeners to them and formats their
     * initial text.
     */
    private void jbInit() throws Exception
    {
        // Set the panel layout.
        this.setLayout(mainLayout_);
        mainLayout_.setWidth(950);
        mainLayout_.setHeight(625);

        // Each table model is created before its table, so the table takes its three columns from
        // the model.
        enteredPointsTableModel_ = new EnteredPointsTableModel();
        
        polygonPointsTableModel_ = new PolygonPointsTableModel();
        polygonPointsTable_ = new JTable(polygonPointsTableModel_);
        polygonPointsTable_.setShowHorizontalLines(true);
        polygonPointsTable_.setShowVerticalLines(true);
        polygonPointsTable_.setCellSelectionEnabled(false);
        polygonPointsTable_.getTableHeader().setReorderingAllowed(false);
        polygonPointsTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
        polygonPointsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        polygonPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));
	
        polyPointsScroll_ = new JScrollPane();
        // The listeners of the three point buttons are attached here, before the buttons get their
        // text and position; their handlers act only on the real-world points table.
        appendPointButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                appendPointButton__actionPerformed(e);
            }
        });
        insertPointButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                insertPointButton__actionPerformed(e);
            }
        });
        deletePointButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deletePointButton__actionPerformed(e);
            }
        });
        polyPointsScroll_.getViewport().add(polygonPointsTable_, null);
        polyPointsScroll_.getViewport().setAutoscrolls(true);
        
        realPointsTableModel_ = new RealPointsTableModel();
        
        // Seed the polygon and real-world tables with six zero points each and the entered points
        // with three, so the tables are not empty when the row selection calls below run.
        for (int i = 0; i < 6; i++)
        {
            polygonPointsTableModel_.setValueAt(i, new WTPoint(0, 0));
            realPointsTableModel_.setValueAt(i, new WTPoint(0, 0));
        }
        for (int i = 0; i < 3; i++)
        {
            enteredPointsTableModel_.setValueAt(i, new WTPoint(0, 0));
        }
        
        // Vertex column 25 wide, coordinate columns 50, since polygon coordinates carry only three
        // decimals.
        TableColumnModel colmodel = polygonPointsTable_.getColumnModel();
        for (int i = 0; i < colmodel.getColumnCount(); i++)
        {
            if (i == 0)
            {
                colmodel.getColumn(i).setPreferredWidth(25);
            }
            else
            {
                colmodel.getColumn(i).setPreferredWidth(50);
            }
        }
        
        realWorldPointsTable_ = new JTable(realPointsTableModel_);
        realWorldPointsTable_.setShowHorizontalLines(true);
        realWorldPointsTable_.setShowVerticalLines(true);
        realWorldPointsTable_.setRowSelectionAllowed(true);
        realWorldPointsTable_.getTableHeader().setReorderingAllowed(false);
        realWorldPointsTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
        realWorldPointsTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        realWorldPointsTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));
        realWorldPointsTable_.setDefaultEditor(Object.class,
            new PointListCellEditor(new JTextField()));
        // Row 0 exists from the seeding loop, so selecting it is valid and gives insert and delete
        // a starting row.
        realWorldPointsTable_.setRowSelectionInterval(0, 0);
        realPointsScroll_ = new JScrollPane();
        realPointsScroll_.getViewport().setAutoscrolls(true);
        
        // Coordinate columns of the real-world table are 70 wide to fit six decimals.
        colmodel = realWorldPointsTable_.getColumnModel();
        for (int i = 0; i < colmodel.getColumnCount(); i++)
        {
            if (i == 0)
            {
                colmodel.getColumn(i).setPreferredWidth(25);
            }
            else
            {
                colmodel.getColumn(i).setPreferredWidth(70);
            }
        }
        
        pixelLineTableModel_ = new PixelLineTableModel();
        
        // Two zero rows, start and end, so the pixel line table always has the two rows its editor
        // reads.
        pixelLineTableModel_.setValueAt(0, new WTPoint(0, 0));
        pixelLineTableModel_.setValueAt(1, new WTPoint(0, 0));

        pixelLineTable_ = new JTable(pixelLineTableModel_);
        pixelLineTable_.setShowHorizontalLines(true);
        pixelLineTable_.setShowVerticalLines(true);
        pixelLineTable_.setRowSelectionAllowed(true);
        pixelLineTable_.getTableHeader().setReorderingAllowed(false);
        pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
        pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));
        // Edits in this table go through PixelLineCellEditor, which also moves the pixel line ROI.
        pixelLineTable_.setDefaultEditor(Object.class,
            new PixelLineCellEditor(new JTextField()));
        pixelLineTable_.setRowSelectionInterval(0, 0);
        pixelLineScroll_ = new JScrollPane();
        pixelLineScroll_.getViewport().setAutoscrolls(true);

        colmodel = pixelLineTable_.getColumnModel();
        for (int i = 0; i < colmodel.getColumnCount(); i++)
        {
            if (i == 0)
            {
                colmodel.getColumn(i).setPreferredWidth(25);
            }
            else
            {
                colmodel.getColumn(i).setPreferredWidth(70);
            }
        }

        // Every visible string is looked up through Localizer before any widget text is set; the
        // error texts are kept in fields for the dialogs built later.
        okOption_ = Localizer.getString("OK");

        String snapStr = Localizer.getString("Snap");
        String liveStr = Localizer.getString("Live");
        String targetPitchLabel = Localizer.getString("Target_Pitch") + ":";
        String calibButton = Localizer.getString("Calibrate");
        String patternLabel = Localizer.getString("Target_Pattern") + ":";
        String circlesHexRadioText = Localizer.getString("Circles Hexagon");
        String circlesGridRadioText = Localizer.getString("Circles Grid");
        String checkerboardRadioText = Localizer.getString("Checkerboard");
        String calibTypeLabel = Localizer.getString("Calibrate") + ":";
        String manualSection = Localizer.getString("Manual_Settings_Label");
        String currCalibSection = Localizer.getString("Current_Calibration");
        String unitsPPCurrLabel = Localizer.getString("Units_per_Pixel") + ":";
        String lensDistortLabel = Localizer.getString("Lens_Distortion") + ":";
        String originLabel = Localizer.getString("Real_World_Origin") + ":";
        String restoreButton = Localizer.getString("Set_To_Defaults");
        String cameraTypeLabel = Localizer.getString("Camera_Type") + ":";
        String cameraModelLabel = Localizer.getString("Camera_Model") + ":";
        String calibSection = Localizer.getString("Target_Settings");
        String cameraTypeDSLText = Localizer.getString("DSL");
        String disableLenDisRadio = Localizer.getString("Disable_Lens_Distortion");
        String preserveLensDisRadio = Localizer.getString("Preserve_Lens_Distortion");
        enabledState_ = Localizer.getString("Enabled");
        disabledState_ = Localizer.getString("Disabled");
        String loadImageButton = Localizer.getString("Load_Image_Button_Label");
        saveCalibErrorMsg_ = Localizer.getString("Save_Calibration_Error_Message");
        saveCalibErrorMsgTitle_ = Localizer.getString("Error_Title");
		
        loadCalibErrorMsg_ = Localizer.getString("Load_Calibration_Error_Message");
        loadCalibErrorMsgTitle_ = Localizer.getString("Error_Title");
        String backupCalibButton = Localizer.getString("Backup_Calibration_Button_Label");
        String restoreCalibButton = Localizer.getString("Restore_Calibration_Button_Label");
        String pointSettingsSection = Localizer.getString("Point_Settings");
        String polygonPointsLabel = Localizer.getString("Polygon_Points") + ":";
        String realPointsLabel = Localizer.getString("Real_World_Points") + ":";
        String pixelSizeSettingsSection = Localizer.getString("Pixel_Size_Settings");
        String realWorldLengthLabel = Localizer.getString("Real_World_Length_Label") + ":";
        String appendPointButton = Localizer.getString("Append_Point_Button_Label");
        String insertPointButton = Localizer.getString("Insert_Point_Button_Label");
        String deletePointButton = Localizer.getString("Delete_Point_Button_Label");
        String linePointLabel = Localizer.getString("Line_Point_Label") + ":";
        String resetPolygonButton = Localizer.getString("Reset_Polygon_Button_Label");
        String backupTimeStampCheck = Localizer.getString("Backup_With_Time_Stamp_Checkbox");
        
        calibConnErrorMsg_ = Localizer.getString("Calibration_Read_Error_Message");
        calibConnErrorMsgTitle_ = Localizer.getString("Error_Title");
        loadImageErrorMsg_ = Localizer.getString("Load_Image_Error_Message");
        loadImageErrorMsgTitle_ = Localizer.getString("Error_Title");

        // Viewer bounds match the 645 by 485 constraints given to imagePanel_ below.
        briteNor_ = new BriteNor(0, 0, 645, 485);
        briteNor_.showToolbarViewButtons(true);
        briteNor_.setToolBarLocation(7);
        briteNor_.getToolbar().setMinimalMode(true);
        briteNor_.showToolbar(true);
        briteNor_.setImageNameVisible(true);
        
        resetPolygonButton_.setMargin(new Insets(2, 4, 2, 4));
        resetPolygonButton_.setText(resetPolygonButton);
        resetPolygonButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetPolygonButton__actionPerformed(e);
            }
        });
        
        imagePanel_.setLayout(new XYLayout());

        // Calibrate starts disabled; setCalibrationState and the snap, live and load handlers
        // enable it once an image or the manual mode makes a calibration possible.
        calibButton_.setEnabled(false);
        calibButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                calibButton__actionPerformed(e);
            }
        });

        // The pitch is committed when the field loses focus, where it is parsed and range-checked.
        targetPitchText_.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                targetPitchText__focusLost(e);
            }
        });

        calibTypeLabel_.setText(calibTypeLabel);
        
        // Changing the mode redraws the ROIs for that mode and enables only its section.
        calibrateTypeCombo_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                calibrateTypeCombo__actionPerformed(e);
            }
        });

        manualSection_.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
                new Color(148, 145, 140)), manualSection));
        manualSection_.setLayout(manualSectionLayout_);

        // Initial text comes from scaleFactor_, so a deserialized panel shows its stored value.
        unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
            SF_VALUE_PATTERN));
        unitsPPText_.setHorizontalAlignment(SwingConstants.RIGHT);
        unitsPPText_.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                unitsPPText__focusLost(e);
            }
        });

        currCalibSection_.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
                new Color(148, 145, 140)), currCalibSection));
        currCalibSection_.setLayout(currCalibSectionLayout_);

        unitsPPCurrLabel_.setText(unitsPPCurrLabel);
        lensDistortLabel_.setText(lensDistortLabel);
        originLabel_.setText(originLabel);

        originDisplay_.setHorizontalAlignment(SwingConstants.LEFT);
        originDisplay_.setForeground(Color.blue);
        lensDistortDisplay_.setForeground(Color.blue);

        lensDistortDisplay_.setHorizontalAlignment(SwingConstants.LEFT);
        lensDistortDisplay_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
            SF_VALUE_PATTERN));

        restoreButton_.setMargin(new Insets(2, 5, 2, 5));
        restoreButton_.setText(restoreButton);
        restoreButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                restoreButton__actionPerformed(e);
            }
        });

        cameraTypeLabel_.setText(cameraTypeLabel);
        cameraModelLabel_.setText(cameraModelLabel);
        cameraTypeDSLText_.setForeground(Color.blue);
        cameraTypeDSLText_.setText(cameraTypeDSLText);
        cameraModelText_.setForeground(Color.blue);

        disableLenDisRadio_.setText(disableLenDisRadio);
        // Each lens radio handler derives clearLensDistortion_ from its own selected state, so
        // either one keeps the field consistent.
        disableLenDisRadio_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                disableLenDisRadio__actionPerformed(e);
            }
        });

        preserveLensDisRadio_.setText(preserveLensDisRadio);

        preserveLensDisRadio_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                preserveLensDisRadio__actionPerformed(e);
            }
        });

        loadImageButton_.setText(loadImageButton);
        loadImageButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                loadImageButton__actionPerformed(e);
            }
        });

        backupCalibButton_.setMargin(new Insets(2, 5, 2, 5));
        backupCalibButton_.setText(backupCalibButton);
        backupCalibButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                backupCalibButton__actionPerformed(e);
            }
        });

        restoreCalibButton_.setText(restoreCalibButton);
        restoreCalibButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                restoreCalibButton__actionPerformed(e);
            }
        });
        
        restoreCalibButton_.setMargin(new Insets(2, 5, 2, 5));
        
        // The three pattern icons are loaded from the images folder beside this class on the class
        // path.
        hexImage_ = new ImageIcon(
            CameraCalibPanel.class.getResource("images/HexPattern.png"));
        gridImage_ = new ImageIcon(
            CameraCalibPanel.class.getResource("images/GridPattern.png"));
        checkerboardImage_ = new ImageIcon(
            CameraCalibPanel.class.getResource("images/CheckerboardPattern.png"));
        
        hexPatternImage_.setOpaque(false);
        hexPatternImage_.setIcon(hexImage_);
        gridPatternImage_.setOpaque(false);
        gridPatternImage_.setIcon(gridImage_);
        checkerboardPatternImage_.setOpaque(false);
        checkerboardPatternImage_.setIcon(checkerboardImage_);
        
        pointSettingsSection_.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
                new Color(148, 145, 140)), pointSettingsSection));
        pointSettingsSection_.setLayout(pointSettingsSectionLayout_);
        polygonPointsLabel_.setText(polygonPointsLabel);
        realPointsLabel_.setText(realPointsLabel);
        
        pixelSizeSettingsSection_.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
                new Color(148, 145, 140)), pixelSizeSettingsSection));
        pixelSizeSettingsSection_.setLayout(pixelSizeSettingsSectionLayout_);
        realWorldLengthLabel_.setText(realWorldLengthLabel);
        realWorldLengthText_.setHorizontalAlignment(SwingConstants.RIGHT);
        realWorldLengthText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
            SF_VALUE_PATTERN));
        realWorldLengthText_.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                realWorldLengthText__focusLost(e);
            }
        });
        
        appendPointButton_.setMargin(new Insets(2, 4, 2, 4));
        appendPointButton_.setText(appendPointButton);
        insertPointButton_.setText(insertPointButton);
        insertPointButton_.setMargin(new Insets(2, 4, 2, 4));
        deletePointButton_.setMargin(new Insets(2, 4, 2, 4));
        deletePointButton_.setText(deletePointButton);
        linePointLabel_.setText(linePointLabel);
        
        // Grouping the lens radios makes them exclusive.
        lensDisGroup_.add(disableLenDisRadio_);
        lensDisGroup_.add(preserveLensDisRadio_);

        // Attach all the components to their sections and to this panel.
        this.currCalibSection_.add(unitsPPDisplay_, new XYConstraints(130, 25, 82,
            22));
        this.currCalibSection_.add(unitsPPCurrLabel_, new XYConstraints(9, 25, -1,
            22));
        this.currCalibSection_.add(lensDistortLabel_, new XYConstraints(9, 0, -1,
            22));
        this.currCalibSection_.add(originLabel_, new XYConstraints(9, 48, -1, 22));
        this.currCalibSection_.add(originDisplay_, new XYConstraints(130, 48, 151,
            22));
        this.currCalibSection_.add(lensDistortDisplay_, new XYConstraints(130, 0,
            102, 22));
        // The right column at x 662 stacks the mode label and combo, the target, manual, point and
        // pixel sections, and the current calibration section sits below the viewer.
        this.add(pointSettingsSection_, new XYConstraints(662, 252, 318, 226));
        pointSettingsSection_.add(polygonPointsLabel_,
            new XYConstraints(9, 2, 119, -1));
        this.add(loadImageButton_, new XYConstraints(225, 490, 100, 25));
        this.add(cameraTypeLabel_, new XYConstraints(7, 523, 107, 22));
        this.imagePanel_.add(briteNor_);
        this.patternLabel_.setText(patternLabel);

        this.hexRadio_.setText(circlesHexRadioText);
        this.hexRadio_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hexRadio__actionPerformed(e);
            }
        });

        this.gridRadio_.setText(circlesGridRadioText);
        this.gridRadio_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                gridRadio__actionPerformed(e);
            }
        });

        this.checkerboardRadio_.setText(checkerboardRadioText);
        this.checkerboardRadio_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkerboardRadio__actionPerformed(e);
            }
        });

        this.calibSection_.setBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, 
                new Color(148, 145, 140)), calibSection));
        this.calibSection_.setLayout(new XYLayout());
        this.targetPitchLabel_.setText(targetPitchLabel);
        this.targetPitchText_.setHorizontalAlignment(SwingConstants.RIGHT);
        this.targetPitchText_.setText(consoleUtils_.formatDecimalToText(targetPitch_,
            PITCH_VALUE_PATTERN));
        this.calibButton_.setText(calibButton);
        this.unitsPPManLabel_.setText(unitsPPCurrLabel);
        this.unitsPPDisplay_.setForeground(Color.blue);
        this.unitsPPDisplay_.setHorizontalAlignment(SwingConstants.LEFT);
        this.unitsPPDisplay_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
            SF_VALUE_PATTERN));
        
        this.snapButton_.setText(snapStr);
        this.liveButton_.setText(liveStr);

        // Grouping the pattern radios makes them exclusive.
        this.patternGroup_.add(hexRadio_);
        this.patternGroup_.add(gridRadio_);
        this.patternGroup_.add(checkerboardRadio_);

        this.add(imagePanel_, new XYConstraints(0, 0, 645, 485));
        this.add(snapButton_, new XYConstraints(5, 490, 100, 25));
        this.add(liveButton_, new XYConstraints(115, 490, 100, 25));

        this.add(calibSection_, new XYConstraints(662, 39, 318, 125));
        this.add(calibTypeLabel_, new XYConstraints(662, 10, 69, 22));
        this.manualSection_.add(unitsPPManLabel_, new XYConstraints(9, 0, -1, 22));
        this.manualSection_.add(disableLenDisRadio_, new XYConstraints(120, 0, 187,
            22));
        this.manualSection_.add(unitsPPText_, new XYConstraints(16, 24, 82, 22));
        this.manualSection_.add(preserveLensDisRadio_, new XYConstraints(120, 24, 187, 20));
        this.add(cameraTypeDSLText_, new XYConstraints(120, 523, 89, 22));
        this.add(cameraModelText_, new XYConstraints(120, 543, 139, 22));
        this.add(manualSection_, new XYConstraints(662, 167, 318, 81));
        
        this.calibSection_.add(targetPitchLabel_, new XYConstraints(9, 0, 133, 22));
        this.calibSection_.add(targetPitchText_,
            new XYConstraints(147, 1, 82, 22));
        this.calibSection_.add(patternLabel_, new XYConstraints(9, 34, 128, 22));
        this.calibSection_.add(hexPatternImage_, new XYConstraints(138, 29, -1, -1));
        this.calibSection_.add(hexRadio_, new XYConstraints(176, 34, 91, 22));
        this.calibSection_.add(gridPatternImage_, new XYConstraints(138, 64, -1, -1));
        this.calibSection_.add(gridRadio_, new XYConstraints(176, 66, -1, 22));
        this.calibSection_.add(checkerboardPatternImage_,
            new XYConstraints(138, 99, -1, -1));
        this.calibSection_.add(checkerboardRadio_,
            new XYConstraints(176, 98, -1, 22));

        this.add(currCalibSection_, new XYConstraints(366, 528, 282, 97));
        pointSettingsSection_.add(polyPointsScroll_,
            new XYConstraints(9, 23, 145, 72));
        pixelSizeSettingsSection_.add(realWorldLengthText_,
            new XYConstraints(201, 22, 95, 22));
        pixelSizeSettingsSection_.add(linePointLabel_,
            new XYConstraints(9, 0, 114, 22));
        this.add(calibrateTypeCombo_, new XYConstraints(736, 10, 135, 22));
        this.add(backupCalibButton_, new XYConstraints(7, 596, 140, 25));
        this.add(restoreCalibButton_, new XYConstraints(155, 596, 140, 25));
        this.add(restoreButton_, new XYConstraints(837, 596, 116, 25));
        this.add(calibButton_, new XYConstraints(693, 596, 116, 25));

        this.add(pixelSizeSettingsSection_, new XYConstraints(662, 484, 318, 106));
        pointSettingsSection_.add(realPointsScroll_,
            new XYConstraints(9, 122, 185, 72));
        pointSettingsSection_.add(realPointsLabel_,
            new XYConstraints(9, 102, 119, -1));
        pointSettingsSection_.add(deletePointButton_, new XYConstraints(207, 170, 88, 25));
        pointSettingsSection_.add(insertPointButton_, new XYConstraints(207, 137, 88, 25));
        pointSettingsSection_.add(appendPointButton_, new XYConstraints(207, 105, 88, 25));
        pointSettingsSection_.add(resetPolygonButton_, new XYConstraints(169, 24, 97, 25));
        realPointsScroll_.getViewport().add(realWorldPointsTable_, null);
        pixelSizeSettingsSection_.add(realWorldLengthLabel_,
            new XYConstraints(194, 0, 111, 22));
        pixelSizeSettingsSection_.add(pixelLineScroll_,
            new XYConstraints(9, 22, 170, 55));

        this.add(cameraModelLabel_, new XYConstraints(7, 543, 107, 22));
        pixelLineScroll_.getViewport().add(pixelLineTable_, null);
        // The time-stamp check box sits above the backup and restore buttons it affects.
        this.add(backupTimeStampCheck_, new XYConstraints(4, 568, -1, -1));
        backupTimeStampCheck_.setText(backupTimeStampCheck);
        backupTimeStampCheck_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                backupTimeStampCheck__actionPerformed(e);
            }
        });
        // Snap and live are wired last, once every widget their handlers touch exists.
        snapButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                snapButton__actionPerformed(e);
            }
        });
        liveButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                liveButton__actionPerformed(e);
            }
        });
    }

    /**
     * This method captures an image to the ROI editor.
     * @param e action event
     * @return nothing
     */
    private void snapButton__actionPerformed(ActionEvent e)
    {
        // Live is deselected and Calibrate enabled unless the camera is a file camera; setSelected
        // on the toggle fires no action event.
        liveButton_.setSelected(false);

        calibButton_.setEnabled(!fileCameraMode_);

        // After the snap, ROIs are redrawn for the new image size and a file-camera image's own
        // calibration is shown.
        if (imageAcquire_ != null) imageAcquire_.singleSnap();
        displayROIs();
        checkForFileCameraImage();
    }

    private void liveButton__actionPerformed(ActionEvent e)
    {
        // The toggle has already changed state when this runs; one snap gives the viewer a current
        // image before processLiveButtonState starts or stops continuous capture.
        if (imageAcquire_ != null) imageAcquire_.singleSnap();
        displayROIs();
        processLiveButtonState();
    }

    /**
     * This method sets the states of the various attached GUI components.
     * @return nothing
     */
    private void processLiveButtonState()
    {
        // While live is on, calibration is blocked because the image keeps changing.
        if (liveButton_.isSelected())
        {
            calibButton_.setEnabled(false);
            if (imageAcquire_ != null) imageAcquire_.setContinuous(true);
        }
        else
        {
            calibButton_.setEnabled(!fileCameraMode_);
            if (imageAcquire_ != null) imageAcquire_.setContinuous(false);

            // When live stops, a file-camera image's calibration is shown in the fields and
            // display.
            checkForFileCameraImage();
        }
    }

    /**
     * Initialize various class data members.  This is needed for writing
     * to and reading from serialized binary form.
     */
    private void initializePanel()
    {
        // Creates every transient widget so the constructor and readObject share one build path;
        // jbInit, called last through setupPanel, depends on all of them existing.
        mainLayout_ = new XYLayout();
        imagePanel_ = new JPanel();
        calibSection_ = new JPanel();
        snapButton_ = new JButton();
        liveButton_ = new JToggleButton();
        targetPitchLabel_ = new JLabel();
        targetPitchText_ = new JTextField();
        calibButton_ = new JButton();
        unitsPPManLabel_ = new JLabel();
        unitsPPDisplay_ = new JLabel();
        patternLabel_ = new JLabel();
        hexRadio_ = new JRadioButton();
        gridRadio_ = new JRadioButton();
        checkerboardRadio_ = new JRadioButton();
        patternGroup_ = new ButtonGroup();
        calibTypeLabel_ = new JLabel();
        manualSection_ = new JPanel();
        manualSectionLayout_ = new XYLayout();
        unitsPPText_ = new JTextField();
        currCalibSection_ = new JPanel();
        currCalibSectionLayout_ = new XYLayout();
        unitsPPCurrLabel_ = new JLabel();
        lensDistortLabel_ = new JLabel();
        originLabel_ = new JLabel();
        originDisplay_ = new JLabel();
        lensDistortDisplay_ = new JLabel();
        restoreButton_ = new JButton();
        cameraTypeLabel_ = new JLabel();
        cameraModelLabel_ = new JLabel();
        cameraTypeDSLText_ = new JLabel();
        cameraModelText_ = new JLabel();
        disableLenDisRadio_ = new JRadioButton();
        preserveLensDisRadio_ = new JRadioButton();
        lensDisGroup_ = new ButtonGroup();
        loadImageButton_ = new JButton();
        backupCalibButton_ = new JButton();
        restoreCalibButton_ = new JButton();
        hexPatternImage_ = new JLabel();
        gridPatternImage_ = new JLabel();
        checkerboardPatternImage_ = new JLabel();
        pointSettingsSection_ = new JPanel();
        polygonPointsLabel_ = new JLabel();
        pointSettingsSectionLayout_ = new XYLayout();
        realPointsLabel_ = new JLabel();
        realPointsScroll_ = new JScrollPane();
        pixelSizeSettingsSection_ = new JPanel();
        pixelSizeSettingsSectionLayout_ = new XYLayout();
        realWorldLengthLabel_ = new JLabel();
        realWorldLengthText_ = new JTextField();
        appendPointButton_ = new JButton();
        insertPointButton_ = new JButton();
        deletePointButton_ = new JButton();
        // Items are added in CALIB_ constant order, so an item's index is its mode value.
        calibrateTypeCombo_ = new JComboBox<String>();
        calibrateTypeCombo_.addItem(
            Localizer.getString("Calibrate_From_Target"));
        calibrateTypeCombo_.addItem(
            Localizer.getString("Calibrate_Manually"));
        calibrateTypeCombo_.addItem(
            Localizer.getString("Calibrate_From_Polygon_Points"));
        calibrateTypeCombo_.addItem(
            Localizer.getString("Calibrate_From_Entered_Points"));
        calibrateTypeCombo_.addItem(
            Localizer.getString("Calibrate_Pixel_Size_Only"));
        linePointLabel_ = new JLabel();
        resetPolygonButton_ = new JButton();
        pixelLineScroll_ = new JScrollPane();
        backupTimeStampCheck_ = new JCheckBox();
        panelName_ = "";
        // consoleUtils_ must be set before setupPanel, because jbInit formats text with it.
        consoleUtils_ = common.ConsoleUtils.getInstance();

        // Setup the panel.
        setupPanel();
    }

    /**
     * Performs the read of the object and rebuilds the transient GUI
     * components afterwards.
     * @param stream The source of the binary data.
     */
    private void readObject(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // defaultReadObject restores the non-transient settings first, so initializePanel builds
        // the widgets with the stored pitch and scale factor. The connection, camera, acquisition
        // and ROIs stay null until the host sets them again.
        stream.defaultReadObject();
        initializePanel();
    }
    
    private void calibButton__actionPerformed(ActionEvent e)
    {
        // Nothing happens without a camera. Each mode leaves successful false on any error, and
        // the target, polygon and pixel-size paths then show an error dialog.
        boolean successful = false;
        WTCalibrationInfo calibInfo = null;

        if (camera_ != null)
        {
            vdm.ErrorTypeHolder eh = new vdm.ErrorTypeHolder();

            // The combo index is used as the mode value directly, so the combo's item order must
            // match the CALIB_ constants.
            switch (calibrateTypeCombo_.getSelectedIndex())
            {
                case CALIB_FROM_TARGET: // Calibrate from target
                    // Circle grid calibration.
                    if (patternType_ == CHECKERBOARD_PATTERN)
                    {
                        // Checkerboard targets are not passed to the camera; the mode is marked
                        // failed so the user sees the error dialog.
                        eh.value = vdm.ErrorType.kFailed;
                    }
                    else
                    {
                        // Circle calibration on the viewer's current image with the current pitch
                        // and a default origin; the last argument is true for hex and false for
                        // the circles grid.
                        eh.value = camera_.calibrateOnImageWithCircles(briteNor_.getImage(),
                            targetPitch_, new WTOrigin(), patternType_ == CIRCLES_HEX_PATTERN);
                    }
                    if (eh.value.equals(vdm.ErrorType.kOk))
                    {
                        // On success the new calibration is read back, and scaleFactor_ then comes
                        // from the camera rather than from the text field.
                        calibInfo = camera_.getCalibrationInfo(eh);

                        if (eh.value.equals(vdm.ErrorType.kOk))
                        {
                            scaleFactor_ = calibInfo.getUnitsPerPixel();
                            this.unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                                SF_VALUE_PATTERN));
                            successful = true;
                        }
                    }
                    // If unsuccessful, then report the error to the user.
                    if (!successful)
                    {
                        // The same error text is used for a refused pattern, a failed calibration
                        // and a failed read-back.
                        Object[] options = {okOption_};
                        JOptionPane pane = new JOptionPane(calibConnErrorMsg_,
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                            options, options[0]);
                        JDialog dialog = pane.createDialog(this, calibConnErrorMsgTitle_);
                        dialog.setVisible(true);
                    }
                    else
                    {
                        updateCurrCalibDisplay(calibInfo);
                    }
                    break;
                case CALIB_MANUALLY: // Calibrate manually
                    // Clear out all the data from the calibration.
                    if (clearLensDistortion_)
                    {
                        // Start from a fresh calibration info object.
                        calibInfo = new WTCalibrationInfo();
                        // A new info object carries no lens distortion data, so clearing needs no
                        // read from the camera.
                        successful = true;
                    }
                    else
                    {
                        // Preserving reads the current calibration and resets its three origins to
                        // defaults, keeping the distortion data while discarding position and
                        // angle.
                        calibInfo = camera_.getCalibrationInfo(eh);

                        if (eh.value.equals(vdm.ErrorType.kOk))
                        {
                            successful = true;

                            calibInfo.setImageToPixel(new WTOrigin());
                            calibInfo.setPixelToRealWorld(new WTOrigin());
                            calibInfo.setPixelToRWCDistort(new WTOrigin());
                        }
                    }

                    if (successful)
                    {
                        // Both scales take the manual value, so a typed 0.05 units per pixel sets
                        // each to 0.05.
                        calibInfo.setUnitsPerPixel(scaleFactor_);
                        calibInfo.setPixelToRealWorldScale(scaleFactor_);

                        // Set the provided calibrationInfo into the camera.
                        eh.value = camera_.calibrateWithCalibrationInfo(calibInfo);

                        // A failed write marks the attempt unsuccessful; this mode shows no dialog
                        // either way.
                        if (!eh.value.equals(vdm.ErrorType.kOk))
                        {
                            successful = false;
                        }
                        
                        // The camera's calibration is read back whatever the write result, so the
                        // display shows what the camera now holds, with units taken from
                        // scaleFactor_.
                        calibInfo = camera_.getCalibrationInfo(eh);
                        updateCurrCalibDisplay(calibInfo);
                    }
                    break;
                case CALIB_FROM_POLYGON_POINTS: // Calibrate from polygon points
                    // The two tables must pair up row for row; three polygon vertices need exactly
                    // three real-world points, otherwise the mismatch message is shown and the
                    // camera is not called.
                    int count = polygonPointsTableModel_.getRowCount();
                    if (count != realPointsTableModel_.getRowCount())
                    {
                        Object[] options = {okOption_};
                        JOptionPane pane = new JOptionPane(Localizer.getString(
                            "Polygon_MisMatch_Error_Message"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                            options, options[0]);
                        JDialog dialog = pane.createDialog(this, calibConnErrorMsgTitle_);
                        dialog.setVisible(true);
                    }
                    else
                    {
                        // Pixel and real-world lists are fresh copies from getPointList, passed
                        // with the viewer's image and a default origin.
                        eh.value = camera_.calibrateWithPoints(briteNor_.getImage(),
                            polygonPointsTableModel_.getPointList(),
                            realPointsTableModel_.getPointList(),
                            new WTOrigin());
                        if (eh.value.equals(vdm.ErrorType.kOk))
                        {
                            calibInfo = camera_.getCalibrationInfo(eh);
                            if (eh.value.equals(vdm.ErrorType.kOk))
                            {
                                scaleFactor_ = calibInfo.getUnitsPerPixel();
                                this.unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                                    SF_VALUE_PATTERN));
                                successful = true;
                                updateCurrCalibDisplay(calibInfo);
                            }
                        }
                        // If unsuccessful, then report the error to the user.
                        if (!successful)
                        {
                            Object[] options = {okOption_};
                            JOptionPane pane = new JOptionPane(Localizer.getString(
                                "Calibrate_From_Points_Error_Message"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                                options, options[0]);
                            JDialog dialog = pane.createDialog(this, calibConnErrorMsgTitle_);
                            dialog.setVisible(true);
                        }
                    }
                    break;
                case CALIB_FROM_ENTERED_POINTS: // Calibrate from entered points
                    break;
                case CALIB_PIXEL_SIZE_ONLY: // Calibrate pixel size only
                    // The mode needs a pixel line ROI; without one it returns with no change and
                    // no message.
                    if (pixelLineROI_ == null) break;
                    // Clear out all the data from the calibration.
                    calibInfo = new WTCalibrationInfo();
                    // The display is cleared to the fresh info object before the camera is
                    // written.
                    updateCurrCalibDisplay(calibInfo);
                    
                    double pixelLineLength = pixelLineROI_.getLength();
                    
                    // Scale is real-world length over line length, so 2.0 units over a line of
                    // length 80 gives 0.025 units per pixel, set as both units per pixel and
                    // real-world scale.
                    scaleFactor_ = realWorldPixelLength_ / pixelLineLength;
                    
                    calibInfo.setUnitsPerPixel(scaleFactor_);
                    calibInfo.setPixelToRealWorldScale(scaleFactor_);

                    // Set the provided calibrationInfo into the camera.
                    eh.value = camera_.calibrateWithCalibrationInfo(calibInfo);

                    if (eh.value.equals(vdm.ErrorType.kOk))
                    {
                        successful = true;
                    }
                    
                    // Read back regardless of the write result so the display reflects the
                    // camera's state.
                    calibInfo = camera_.getCalibrationInfo(eh);
                    updateCurrCalibDisplay(calibInfo);
                    
                    // If unsuccessful, then report the error to the user.
                    if (!successful)
                    {
                        Object[] options = {okOption_};
                        JOptionPane pane = new JOptionPane(Localizer.getString(
                            "Calibrate_Pixel_Size_Error_Message"),
                            JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                            options, options[0]);
                        JDialog dialog = pane.createDialog(this, calibConnErrorMsgTitle_);
                        dialog.setVisible(true);
                    }
                    break;
            }
        }
    }

    private void targetPitchText__focusLost(FocusEvent e)
    {
        double prevVal = targetPitch_;

        // A null result leaves targetPitch_ at its previous value.
        Number val
            = consoleUtils_.formatTextToDecimal(panelName_,
            targetPitchText_,
            new Double(prevVal),
            PITCH_VALUE_PATTERN);

        if (val != null)
        {
            // Values outside 0.0001 to 9999.9999 are rejected and the previous value kept; an
            // accepted value is reformatted with six decimals, so 0.5 shows as 0.500000.
            if (consoleUtils_.isDecimalTextInRange(panelName_,
                val,
                targetPitchText_,
                prevVal,
                PITCH_VALUE_MIN,
                PITCH_VALUE_MAX,
                PITCH_VALUE_PATTERN))
            {
                targetPitch_ = val.doubleValue();
                targetPitchText_.setText(consoleUtils_.formatDecimalToText(targetPitch_,
                    PITCH_VALUE_PATTERN));
            }
        }

        // Only a real change blanks the current calibration display.
        if (targetPitch_ != prevVal) updateCurrCalibDisplay(null);
    }

    private void unitsPPText__focusLost(FocusEvent e)
    {
        double prevVal = scaleFactor_;

        // A null parse result leaves scaleFactor_ at its previous value.
        Number val
            = consoleUtils_.formatTextToDecimal(panelName_,
            unitsPPText_,
            new Double(prevVal),
            SF_VALUE_PATTERN);

        if (val != null)
        {
            // Accepted range is 0.00001 to 9999.9999; a value such as 2 is stored and shown as
            // 2.000000. The new value reaches the camera only when Calibrate runs in manual mode.
            if (consoleUtils_.isDecimalTextInRange(panelName_,
                val,
                unitsPPText_,
                prevVal,
                SF_VALUE_MIN,
                SF_VALUE_MAX,
                SF_VALUE_PATTERN))
            {
                scaleFactor_ = val.doubleValue();
                unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                    SF_VALUE_PATTERN));
            }
        }

        // A changed scale blanks the current calibration display until the next calibration or
        // read.
        if (scaleFactor_ != prevVal) updateCurrCalibDisplay(null);
    }

    void hexRadio__actionPerformed(ActionEvent e)
    {
        // Each pattern radio stores its own constant; setPatternType and initPanel drive the
        // radios the other way.
        patternType_ = CIRCLES_HEX_PATTERN;
    }

    void gridRadio__actionPerformed(ActionEvent e)
    {
        patternType_ = CIRCLES_GRID_PATTERN;
    }

    void checkerboardRadio__actionPerformed(ActionEvent e)
    {
        patternType_ = CHECKERBOARD_PATTERN;
    }
    
    private void setCalibrationState()
    {
        // Each section is enabled only when its mode is chosen and the camera is not a file
        // camera. calibrationMode_ changes only in those enabled branches, so for a file camera or
        // the entered points mode it keeps its previous value.
        int index = calibrateTypeCombo_.getSelectedIndex();
        if (index == CALIB_FROM_TARGET && !fileCameraMode_)
        {
            calibrationMode_ = CALIB_FROM_TARGET;
            targetPitchLabel_.setEnabled(true);
            targetPitchText_.setEnabled(true);
            patternLabel_.setEnabled(true);
            hexRadio_.setEnabled(true);
            gridRadio_.setEnabled(true);
            checkerboardRadio_.setEnabled(true);
        }
        else
        {
            targetPitchLabel_.setEnabled(false);
            targetPitchText_.setEnabled(false);
            patternLabel_.setEnabled(false);
            hexRadio_.setEnabled(false);
            gridRadio_.setEnabled(false);
            checkerboardRadio_.setEnabled(false);
        }
        if (index == CALIB_MANUALLY && !fileCameraMode_)
        {
            calibrationMode_ = CALIB_MANUALLY;
            unitsPPManLabel_.setEnabled(true);
            unitsPPText_.setEnabled(true);
            disableLenDisRadio_.setEnabled(true);
            preserveLensDisRadio_.setEnabled(true);
        }
        else
        {
            unitsPPManLabel_.setEnabled(false);
            unitsPPText_.setEnabled(false);
            disableLenDisRadio_.setEnabled(false);
            preserveLensDisRadio_.setEnabled(false);
        }
        if (index == CALIB_FROM_POLYGON_POINTS && !fileCameraMode_)
        {
            calibrationMode_ = CALIB_FROM_POLYGON_POINTS;
            polygonPointsLabel_.setEnabled(true);
            realPointsLabel_.setEnabled(true);
            polyPointsScroll_.setEnabled(true);
            polyPointsScroll_.getVerticalScrollBar().setEnabled(true);
            polyPointsScroll_.getHorizontalScrollBar().setEnabled(true);
            realPointsScroll_.setEnabled(true);
            realPointsScroll_.getVerticalScrollBar().setEnabled(true);
            realPointsScroll_.getHorizontalScrollBar().setEnabled(true);
            resetPolygonButton_.setEnabled(true);
            appendPointButton_.setEnabled(true);
            insertPointButton_.setEnabled(true);
            deletePointButton_.setEnabled(true);
            polygonPointsTable_.setEnabled(true);
            realWorldPointsTable_.setEnabled(true);
        }
        else
        {
            polygonPointsLabel_.setEnabled(false);
            realPointsLabel_.setEnabled(false);
            polyPointsScroll_.setEnabled(false);
            polyPointsScroll_.getVerticalScrollBar().setEnabled(false);
            polyPointsScroll_.getHorizontalScrollBar().setEnabled(false);
            realPointsScroll_.setEnabled(false);
            realPointsScroll_.getVerticalScrollBar().setEnabled(false);
            realPointsScroll_.getHorizontalScrollBar().setEnabled(false);
            resetPolygonButton_.setEnabled(false);
            appendPointButton_.setEnabled(false);
            insertPointButton_.setEnabled(false);
            deletePointButton_.setEnabled(false);
            polygonPointsTable_.setEnabled(false);
            realWorldPointsTable_.setEnabled(false);
        }
        if (index == CALIB_PIXEL_SIZE_ONLY && !fileCameraMode_)
        {
            calibrationMode_ = CALIB_PIXEL_SIZE_ONLY;
            linePointLabel_.setEnabled(true);
            realWorldLengthLabel_.setEnabled(true);
            realWorldLengthText_.setEnabled(true);
            pixelLineScroll_.setEnabled(true);
            pixelLineTable_.setEnabled(true);
        }
        else
        {
            linePointLabel_.setEnabled(false);
            realWorldLengthLabel_.setEnabled(false);
            realWorldLengthText_.setEnabled(false);
            pixelLineScroll_.setEnabled(false);
            pixelLineTable_.setEnabled(false);
        }
        
        // Calibrate is disabled with no image unless in manual mode, while live runs, or for a
        // file camera; manual mode with no image snapped leaves it enabled.
        if ((briteNor_.getImage() == null && index != CALIB_MANUALLY)
            || liveButton_.isSelected() || fileCameraMode_)
        {
            calibButton_.setEnabled(false);
        }
        else
        {
            calibButton_.setEnabled(true);
        }
    }

    void restoreButton__actionPerformed(ActionEvent e)
    {
        // camera_ must be set before this runs, since restoreDefaults calls it without a check.
        restoreDefaults();
    }

    void restoreDefaults()
    {
        vdm.ErrorTypeHolder eh = new vdm.ErrorTypeHolder();

        // A fresh info object holds the nominal values. The scan area is widened to start at 1,1
        // with the saved width and height only while these are written, then put back.
        WTCalibrationInfo calibInfo = new WTCalibrationInfo();
        
        // Save off the current Scan Area of the Camera.
        ScanArea scanArea = camera_.getScanArea(eh);
     
        // Set the Scan Area to the entire image.
        camera_.setScanArea(new ScanArea(1, 1, scanArea.getWidth(),
            scanArea.getHeight()));
        
        // Set the provided calibrationInfo (nominal values) into the camera.
        eh.value = camera_.setCalibrationInfo(calibInfo);

        // Restore the previous scan area.
        camera_.setScanArea(scanArea);

        // Reads back what the camera holds after the scan area is restored; scaleFactor_ and the
        // displays change only when this read succeeds.
        calibInfo = camera_.getCalibrationInfo(eh);

        if (eh.value.equals(vdm.ErrorType.kOk))
        {
            scaleFactor_ = calibInfo.getUnitsPerPixel();
            this.unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                SF_VALUE_PATTERN));
            updateCurrCalibDisplay(calibInfo);
        }
    }

    private void updateCurrCalibDisplay(WTCalibrationInfo calibInfo)
    {
        // Null blanks all three labels; callers pass null after a setting change leaves the shown
        // calibration stale.
        if (calibInfo != null)
        {
            // The units label shows scaleFactor_, not calibInfo's own value, so callers set
            // scaleFactor_ before calling here.
            this.unitsPPDisplay_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                SF_VALUE_PATTERN));

            WTOrigin origin = calibInfo.getPixelToRealWorld();

            String x = consoleUtils_.formatDecimalToText(origin.getPoint().getX(),
                ORIGIN_VALUE_PATTERN);
            String y = consoleUtils_.formatDecimalToText(origin.getPoint().getY(),
                ORIGIN_VALUE_PATTERN);
            // The origin angle is converted from radians to degrees and shown with one decimal, so
            // 0.5236 shows as 30.0.
            String angle = consoleUtils_.formatDecimalToText(Math.toDegrees(origin.getAngle()),
                ORIGIN_VALUE_PATTERN);

            // HTML text keeps the x, y and angle values blue and ends them with a degree sign.
            this.originDisplay_.setText("<html><font color=blue>"
                + x
                + ", "
                + y
                + ", "
                + angle
                + "&#176</font></html>");

            if (calibInfo.getDistortionFlag())
                lensDistortDisplay_.setText(enabledState_);
            else
                lensDistortDisplay_.setText(disabledState_);
        }
        else
        {
            unitsPPDisplay_.setText("");
            originDisplay_.setText("");
            lensDistortDisplay_.setText("");
        }
    }

    private void fetchCameraTypeAndModel()
    {
        // Start out with a clean slate.
        cameraTypeDSLText_.setVisible(false);
        cameraModelText_.setVisible(false);
        // Reset on every call, so a camera change is reflected; with no camera both labels stay
        // hidden and file camera mode stays off.
        fileCameraMode_ = false;

        if (camera_ != null)
        {
            cameraTypeDSLText_.setVisible(true);
            cameraModelText_.setVisible(true);

            vdm.ErrorTypeHolder eh = new vdm.ErrorTypeHolder();

            String model = camera_.getCameraModel(eh);

            if (eh.value.equals(vdm.ErrorType.kOk))
            {
                cameraModelText_.setText(model);

                // Only the exact model name File Camera switches to file camera mode, which also
                // hides the type label. A failed model query leaves the mode off.
                if (model.equals("File Camera"))
                {
                    fileCameraMode_ = true;
                    cameraTypeDSLText_.setVisible(false);
                }
            }
            
            // These controls are touched only when a camera exists; without one they keep their
            // earlier enabled state.
            calibrateTypeCombo_.setEnabled(!fileCameraMode_);
            calibTypeLabel_.setEnabled(!fileCameraMode_);
            backupCalibButton_.setEnabled(!fileCameraMode_);
            restoreCalibButton_.setEnabled(!fileCameraMode_);
            backupTimeStampCheck_.setEnabled(!fileCameraMode_);
        }
    }
    
    private void calibrateTypeCombo__actionPerformed(ActionEvent e)
    {
        // Ignored while initPanel runs; otherwise the ROIs are redrawn first and then the sections
        // for the new mode are enabled.
        if (!initializing_)
        {
            displayROIs();
            setCalibrationState();
        }
    }
    
    void resetPolygonButton__actionPerformed(ActionEvent e)
    {
        // The old polygon leaves the viewer before setDefaultPolygon replaces polygonROI_ with a
        // new triangle.
        if (polygonROI_ != null)
        {
            briteNor_.removeROI(polygonROI_);
        }
        Point2D.Double[] polyPoints = setDefaultPolygon();
        // With no image there is no default polygon, and both tables and the viewer stay as they
        // were apart from the removed ROI.
        if (polyPoints != null)
        {
            WTPoint[] wtPoints = new WTPoint[polyPoints.length];
            WTPoint[] rwPoints = new WTPoint[polyPoints.length];

            polygonPointsTableModel_.clearTable();
            // The polygon table is refilled with the triangle's three vertices.
            for (int i = 0; i < polyPoints.length; i++)
            {
                wtPoints[i] = new WTPoint(polyPoints[i].getX(), polyPoints[i].getY());
                polygonPointsTableModel_.setValueAt(i, wtPoints[i]);
                rwPoints[i] = new WTPoint(0, 0);
            }
            briteNor_.addROI(polygonROI_);
            // The real-world table is reset to one zero point per vertex, so the counts match for
            // polygon calibration.
            setRealWorldPoints(rwPoints);
        }
    }
    
    private void checkForFileCameraImage()
    {
        // Only a file camera with an acquisition and a current image updates the fields; in every
        // other case nothing changes.
        if (fileCameraMode_ && imageAcquire_ != null)
        {
            CalibImage image = imageAcquire_.getImage();

            if (image != null)
            {
                // The acquisition's actual calibration takes priority; the calibration stored in
                // the image is used only when that is null.
                WTCalibrationInfo calibInfo = imageAcquire_.getActualCalibrationInfo();

                if (calibInfo == null)
                {
                    calibInfo = image.getCalibrationInfo();
                }

                scaleFactor_ = calibInfo.getUnitsPerPixel();
                this.unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                    SF_VALUE_PATTERN));
                updateCurrCalibDisplay(calibInfo);
            }
        }
    }

    /**
     * This method will display the crosshair or polygon ROI depending upon the
     * currently selected calibration mode.
     * @return nothing
     */
    private void displayROIs()
    {
        if (imageAcquire_ != null)
        {
            // Nothing is redrawn without an acquisition and a current image, so the ROIs of a
            // previous image stay in place.
            CalibImage image = imageAcquire_.getImage();

            if (image != null)
            {
                // Width and height less one, converted to viewer units; a 640 by 480 image with a
                // one-to-one conversion gives 639 by 479.
                UnitConversion uc = briteNor_.getUnitConversion();
                currImageWidth_ = uc.toUnits(image.getWidth() - 1);
                currImageHeight_ = uc.toUnits(image.getHeight() - 1);

                // Every ROI is removed first so only the shapes for the current mode remain on the
                // viewer.
                if (vertCrosshair_ != null)
                {
                    briteNor_.removeROI(vertCrosshair_);
                }
                if (horzCrosshair_ != null)
                {
                    briteNor_.removeROI(horzCrosshair_);
                }
                if (polygonROI_ != null)
                {
                    briteNor_.removeROI(polygonROI_);
                }
                if (pixelLineROI_ != null)
                {
                    briteNor_.removeROI(pixelLineROI_);
                }
                
                Point2D.Double[] linePoints;
                
                switch (calibrateTypeCombo_.getSelectedIndex())
                {
                    case CALIB_FROM_TARGET: // Calibrate from target
                    case CALIB_MANUALLY: // Calibrate manually
                        Point2D.Double pt1 = new Point2D.Double();
                        Point2D.Double pt2 = new Point2D.Double();

                        // Each crosshair arm reaches 25 pixels' worth of units from the center;
                        // with a one-to-one conversion and a 640 by 480 image the center is 319.5,
                        // 239.5 and the vertical arm runs from y 214.5 to 264.5.
                        double segmentSize = uc.toUnits(25);

                        double xCenter = currImageWidth_ / 2.0;
                        double yCenter = currImageHeight_ / 2.0;

                        pt1.setLocation(xCenter, yCenter - segmentSize);
                        pt2.setLocation(xCenter, yCenter + segmentSize);

                        // Yellow crosshair that cannot be moved or selected, with no arrow or
                        // origin marker drawn.
                        vertCrosshair_ = new LineROI(pt1, pt2, 0.0, new Color(255, 255, 0));
                        vertCrosshair_.setMovable(false);
                        vertCrosshair_.setSelectable(false);
                        vertCrosshair_.setVisible(true);
                        vertCrosshair_.setArrowVisible(false);
                        vertCrosshair_.setOriginVisible(false);

                        briteNor_.addROI(vertCrosshair_);

                        // The same two point objects are reset for the horizontal arm.
                        pt1.setLocation(xCenter - segmentSize, yCenter);
                        pt2.setLocation(xCenter + segmentSize, yCenter);

                        horzCrosshair_ = new LineROI(pt1, pt2, 0.0, new Color(255, 255, 0));
                        horzCrosshair_.setMovable(false);
                        horzCrosshair_.setSelectable(false);
                        horzCrosshair_.setVisible(true);
                        horzCrosshair_.setArrowVisible(false);
                        horzCrosshair_.setOriginVisible(false);

                        briteNor_.addROI(horzCrosshair_);
                        break;
                    case CALIB_FROM_POLYGON_POINTS: // Calibrate from polygon points
                        // A polygon is created only when none exists; an existing one, such as one
                        // from setPolygonPointsROI, is shown again unchanged and the table is not
                        // refilled.
                        if (polygonROI_ == null)
                        {
                            Point2D.Double[] polyPoints = setDefaultPolygon();

                            if (polyPoints != null)
                            {
                                polygonPointsTableModel_.clearTable();
                                for (int i = 0; i < polyPoints.length; i++)
                                {
                                    polygonPointsTableModel_.setValueAt(i, 
                                        new WTPoint(polyPoints[i].getX(), polyPoints[i].getY()));
                                }
                                briteNor_.addROI(polygonROI_);
                            }
                        }
                        else
                        {
                            briteNor_.addROI(polygonROI_);
                        }
                        break;
                    case CALIB_FROM_ENTERED_POINTS: // Calibrate from entered points
                        break;
                    case CALIB_PIXEL_SIZE_ONLY: // Calibrate pixel size only
                        // Same rule for the pixel line: a default line is made only when none
                        // exists, otherwise the existing line is shown again.
                        if (pixelLineROI_ == null)
                        {
                            linePoints = setDefaultPixelLine();
                            
                            // The length check guards the two-row layout of the pixel line table.
                            if (linePoints != null && linePoints.length == 2)
                            {
                                pixelLineTableModel_.clearTable();
                                for (int i = 0; i < linePoints.length; i++)
                                {
                                    pixelLineTableModel_.setValueAt(i, 
                                        new WTPoint(linePoints[i].getX(), linePoints[i].getY()));
                                }
                                briteNor_.addROI(pixelLineROI_);
                            }
                        }
                        else
                        {
                            briteNor_.addROI(pixelLineROI_);
                        }
                        break;
                }
            }
        }
    }

    void disableLenDisRadio__actionPerformed(ActionEvent e)
    {
        // True when the disable radio is selected, so lens distortion data is dropped in manual
        // calibration.
        clearLensDistortion_ = disableLenDisRadio_.isSelected();
    }

    void preserveLensDisRadio__actionPerformed(ActionEvent e)
    {
        // Selecting preserve makes clearLensDistortion_ false, so manual calibration keeps the
        // camera's distortion data.
        clearLensDistortion_ = !preserveLensDisRadio_.isSelected();
    }

    void loadImageButton__actionPerformed(ActionEvent e)
    {
        JFileChooser fileChooser = null;
        
        // The chooser opens in the last directory used for an image, if any.
        if (imagePath_ != null)
        {
            fileChooser = new JFileChooser(imagePath_);
        }
        else
        {
            fileChooser = new JFileChooser();
        }

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // PNG filter and a preview accessory are added; only a single file may be chosen.
        fileChooser.addChoosableFileFilter(new PngFileFilter());
        fileChooser.setDialogTitle(Localizer.getString(
            "Load_Image_Button_Label"));
        fileChooser.setMultiSelectionEnabled(false);
        WTImageFilePreview previewPanel = new WTImageFilePreview(fileChooser);
        fileChooser.setAccessory(previewPanel);
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = fileChooser.getSelectedFile();
            try 
            {
                // A failure while building or showing the image ends in the catch below, which
                // shows the load-image error and leaves imagePath_ unchanged.
                WTImage wtImage = new WTImage(selectedFile.getAbsolutePath());
                briteNor_.setImage(wtImage);
                briteNor_.setImageNameTitle(selectedFile.getAbsolutePath());
                calibButton_.setEnabled(!fileCameraMode_);

                // The directory, not the file, is remembered for the next chooser.
                imagePath_ = fileChooser.getCurrentDirectory().getAbsolutePath();
                
                // If in file camera mode, then update the calibration UI with the
                // data from the image.  If we are in this mode, no other calibration
                // types can be performed.
                if (fileCameraMode_ && wtImage != null)
                {
                    // In file camera mode the image's own calibration becomes the shown one and
                    // sets scaleFactor_.
                    WTCalibrationInfo calibInfo = wtImage.getCalInfo();
                    
                    scaleFactor_ = calibInfo.getUnitsPerPixel();
                    this.unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                        SF_VALUE_PATTERN));
                    updateCurrCalibDisplay(calibInfo);   
                }
            } 
            catch (Exception ex) 
            {
                Object[] options = {okOption_};
                JOptionPane pane = new JOptionPane(loadImageErrorMsg_,
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                    options, options[0]);
                JDialog dialog = pane.createDialog(this, loadImageErrorMsgTitle_);
                dialog.setVisible(true);
            }
        }
    }
    
    void backupTimeStampCheck__actionPerformed(ActionEvent e)
    {
        // Read back from the check box so backup and restore follow the user's choice.
        backupTimeStamp_ = backupTimeStampCheck_.isSelected();
    }
    
    void backupCalibButton__actionPerformed(ActionEvent e)
    {
        // Stays false unless every step succeeds; a missing connection or camera, a failed file
        // manager, save or copy all end in the save error dialog.
        boolean successfulCalib = false;
        
        if (connVDManager_ != null && camera_ != null)
        {
            // Connect to the remote system and perform the save to local disk.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // Get access to the files on the Vision Device.
            FileManager fileManager = connVDManager_.getFileManager(eh);

            // Proceed only if initial connection is successful.
            if (eh.value.equals(ErrorType.kOk))
            {
                // Save the calibration settings to a file on the device.
                eh.value = camera_.saveCalibration(VD_CAMERA_CALIB_FILE, true);
                
                // Proceed only if remote calibration save is successful
                if (eh.value.equals(ErrorType.kOk))
                {
                    // Save the calibration data to local storage.
                    eh.value = fileManager.copyFileToClient(VD_CAMERA_CALIB_FILE,
                        rootPath_ + CLIENT_CAMERA_CALIB_FILE);

                    if (eh.value.equals(ErrorType.kOk))
                    {
                        successfulCalib = true;
                        // With time stamps a second copy is made, and success is reset first, so a
                        // failed stamped copy reports an error even though the plain copy
                        // succeeded.
                        if (backupTimeStamp_)
                        {
                            Locale locale = Localizer.getLocale();
                            // The stamp uses the GMT clock with the Localizer locale, formatted as
                            // short date and medium time.
                            Calendar gmtCalendar = Calendar.getInstance(
                                TimeZone.getTimeZone("GMT"), locale);
                            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                DateFormat.MEDIUM, locale);
                            String dateText = dateFormat.format(gmtCalendar.getTime());
                            // Slashes, colons and spaces are replaced so the stamp can sit in a
                            // file name.
                            dateText = dateText.replaceAll("/", "-");
                            dateText = dateText.replaceAll(":", "-");
                            dateText = dateText.replaceAll(" ", "_");
                            // Name is the prefix, an underscore, the stamp and .xml, which matches
                            // the CameraCalibration*.xml rule of CalibFileFilter.
                            String stampedFileName = CLIENT_CAMERA_CALIB_FILE_PREFIX
                                + "_" + dateText + ".xml";
                            // Set back to false since we will need to note failure
                            // on backup of timestamped file.
                            successfulCalib = false;
                            // Save the calibration data to local storage.
                            eh.value = fileManager.copyFileToClient(VD_CAMERA_CALIB_FILE,
                                rootPath_ + stampedFileName);
                            if (eh.value.equals(ErrorType.kOk))
                            {
                                successfulCalib = true;
                            }
                        }
                    }
                }
            }
        }
        
        // If unsuccessful, then report the error to the user.
        if (!successfulCalib)
        {
            Object[] options = {okOption_};
            JOptionPane pane = new JOptionPane(saveCalibErrorMsg_,
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = pane.createDialog(this, saveCalibErrorMsgTitle_);
            dialog.setVisible(true);
        }
    }
    
    void restoreCalibButton__actionPerformed(ActionEvent e)
    {
        // Stays false unless the restore completes or the user cancels the file choice.
        boolean successfulCalib = false;
        
        if (connVDManager_ != null && camera_ != null)
        {
            // Connect to the remote system and restore from local disk.
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // Get access to the files on the Vision Device.
            FileManager fileManager = connVDManager_.getFileManager(eh);

            // Proceed only if initial connection is successful.
            if (eh.value.equals(ErrorType.kOk))
            {
                // Without time stamps the fixed client file is restored with no chooser.
                String filename = CLIENT_CAMERA_CALIB_FILE;
                boolean restore = true;
                if (backupTimeStamp_)
                {
                    JFileChooser fileChooser = null;

                    // The chooser opens in the settings directory under rootPath_, or the default
                    // directory when rootPath_ is null.
                    if (rootPath_ != null)
                    {
                        fileChooser = new JFileChooser(rootPath_ + CLIENT_CAMERA_CALIB_DIRECTORY);
                    }
                    else
                    {
                        fileChooser = new JFileChooser();
                    }

                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    fileChooser.addChoosableFileFilter(new CalibFileFilter());
                    fileChooser.setDialogTitle(Localizer.getString(
                        "Restore_Calibration_File_Title"));
                    fileChooser.setMultiSelectionEnabled(false);
                    int returnVal = fileChooser.showOpenDialog(this);
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File selectedFile = fileChooser.getSelectedFile();
                        if (selectedFile != null)
                        {
                            // Only the chosen file's name is kept; the copy always reads from the
                            // settings directory under rootPath_.
                            filename = CLIENT_CAMERA_CALIB_DIRECTORY + selectedFile.getName();
                        }
                        else
                        {
                            restore = false;
                        }
                    }
                    else
                    {
                        // Cancelling is not an error: nothing is restored and no dialog appears.
                        restore = false;
                        successfulCalib = true;
                    }
                }

                if (restore)
                {
                    // Restore the calibration data to VisionPro.
                    eh.value = fileManager.copyFileFromClient(rootPath_ + filename,
                        VD_CAMERA_CALIB_FILE);

                    // The file is first copied to the device, then loaded by the camera; each step
                    // needs kOk.
                    if (eh.value.equals(ErrorType.kOk))
                    {
                        eh.value = camera_.loadCalibration(VD_CAMERA_CALIB_FILE);

                        // Proceed only if remote calibration load is successful
                        if (eh.value.equals(ErrorType.kOk))
                        {
                            // Success is reported once the load works, even if reading the
                            // calibration back fails; the display and scaleFactor_ are then left
                            // as they were.
                            WTCalibrationInfo calibInfo = camera_.getCalibrationInfo(eh);
                            if (eh.value.equals(ErrorType.kOk))
                            {
                                scaleFactor_ = calibInfo.getUnitsPerPixel();

                                updateCurrCalibDisplay(calibInfo);
                                unitsPPText_.setText(consoleUtils_.formatDecimalToText(scaleFactor_,
                                    SF_VALUE_PATTERN));
                            }
                            successfulCalib = true;
                        }
                    }
                }
            }
        }
        
        // Any failed step, or a null chosen file, shows the load error dialog.
        if (!successfulCalib)
        {
            Object[] options = {okOption_};
            JOptionPane pane = new JOptionPane(loadCalibErrorMsg_,
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                options, options[0]);
            JDialog dialog = pane.createDialog(this, loadCalibErrorMsgTitle_);
            dialog.setVisible(true);
        }
    }

    /**
     * Builds a text summary of the camera model and calibration settings
     * for printing.
     * @return the text area containing the summary
     */
    public JTextArea getPrintSummaryInfo()
    {
        // camera_ must be set; it is queried for the model and the calibration.
        ErrorTypeHolder eh = new ErrorTypeHolder();
        WTCalibrationInfo calibInfo = null;
        JTextArea textArea = null;

        textArea = new JTextArea(10, 30);
        textArea.append(Localizer.getString("Camera_Calibration") + "\n");
        textArea.append("\t" + Localizer.getString("Camera_Type") + ": ");
        // The model is printed even when the query fails; the DSL type is printed only when it
        // succeeds and the camera is not a file camera.
        String model = camera_.getCameraModel(eh);
        if (eh.value.equals(ErrorType.kOk))
        {
            // If this is not a FILE camera, assume DSL.
            if (!fileCameraMode_)
            {
               textArea.append(Localizer.getString("DSL"));
            }
        }
        textArea.append(" \n");
        textArea.append("\t" + Localizer.getString("Camera_Model") + ": " 
            + model + "\n");
            
        textArea.append("\t" + Localizer.getString("Calibrate") + ": ");
        // The mode line is the text of the combo's selected item.
        textArea.append((String)calibrateTypeCombo_.getSelectedItem() + "\n");
        
        textArea.append(" \n");
        textArea.append(Localizer.getString("Target_Settings") + "\n");
        textArea.append("\t" 
            + Localizer.getString("Target_Pitch") + ": " 
            + consoleUtils_.formatDecimalToText(targetPitch_,PITCH_VALUE_PATTERN) + "\n");
        
        textArea.append("\t" + Localizer.getString("Target_Pattern") + ": ");
        // Any pattern value other than hex or circles grid prints as checkerboard.
        if (patternType_ == CIRCLES_HEX_PATTERN)
        {
            textArea.append(Localizer.getString("Circles Hexagon") 
                + "\n");
        }
        else if (patternType_ == CIRCLES_GRID_PATTERN)
        {
            textArea.append(Localizer.getString("Circles Grid") 
                + "\n");
        }
        else
        {
            textArea.append(Localizer.getString("Checkerboard") 
                + "\n");
        }
        
        textArea.append(" \n");
        textArea.append(Localizer.getString("Manual_Settings_Label") + "\n");
        // Units per pixel come from the text field here, but from scaleFactor_ in the current
        // calibration part below.
        textArea.append("\t" 
            + Localizer.getString("Units_per_Pixel") + ": " 
            + unitsPPText_.getText() + "\n");
        
        if (clearLensDistortion_)
        {
            textArea.append("\t" 
                + Localizer.getString("Disable_Lens_Distortion") + "\n");
        }
        else
        {
            textArea.append("\t" 
                + Localizer.getString("Preserve_Lens_Distortion") + "\n");
        }

        textArea.append(" \n");
        textArea.append(Localizer.getString("Point_Settings") + "\n");
        textArea.append("\t" 
            + Localizer.getString("Polygon_Points") + ":" + "\n");
        // Point lists are copies, printed one x, y line each, with three decimals for polygon
        // vertices.
        WTPoint[] polyPoints = polygonPointsTableModel_.getPointList().getList();
        for (int i = 0; i < polyPoints.length; i++)
        {
            textArea.append("\t  " + consoleUtils_.formatDecimalToText(
            polyPoints[i].getX(), POLY_VALUE_PATTERN) + ", " 
            + consoleUtils_.formatDecimalToText(polyPoints[i].getY(), POLY_VALUE_PATTERN)
            + "\n");
        }
        textArea.append("\t" 
            + Localizer.getString("Real_World_Points") + ":" + "\n");
        // Real-world points and pixel line points are printed with six decimals.
        WTPoint[] realPoints = realPointsTableModel_.getPointList().getList();
        for (int i = 0; i < realPoints.length; i++)
        {
            textArea.append("\t  " + consoleUtils_.formatDecimalToText(
            realPoints[i].getX(), REAL_WORLD_PATTERN) + ", " 
            + consoleUtils_.formatDecimalToText(realPoints[i].getY(), REAL_WORLD_PATTERN)
            + "\n");
        }
        
        textArea.append(" \n");
        textArea.append(Localizer.getString("Pixel_Size_Settings") + "\n");
        textArea.append("\t" 
            + Localizer.getString("Line_Point_Label") + ":" + "\n");
        WTPoint[] linePoints = pixelLineTableModel_.getPointList().getList();
        for (int i = 0; i < linePoints.length; i++)
        {
            textArea.append("\t  " + consoleUtils_.formatDecimalToText(
            linePoints[i].getX(), REAL_WORLD_PATTERN) + ", " 
            + consoleUtils_.formatDecimalToText(linePoints[i].getY(), REAL_WORLD_PATTERN)
            + "\n");
        }
        textArea.append("\t" 
            + Localizer.getString("Real_World_Length_Label") + ": " 
            + consoleUtils_.formatDecimalToText(realWorldPixelLength_, REAL_WORLD_PATTERN)
            + "\n");

        textArea.append(" \n");
        // Lens distortion and origin values are written only when this read succeeds; otherwise
        // those lines stay empty after their labels.
        calibInfo = camera_.getCalibrationInfo(eh);
        textArea.append(Localizer.getString("Current_Calibration") + "\n");
        textArea.append("\t" 
            + Localizer.getString("Lens_Distortion") + ": ");
        if (eh.value.equals(ErrorType.kOk))
        {
            if (calibInfo.getDistortionFlag())
            {
                textArea.append(Localizer.getString("Enabled"));
            }
            else
            {
                textArea.append(Localizer.getString("Disabled"));
            }
        }
        
        textArea.append("\n");
        textArea.append("\t" 
            + Localizer.getString("Units_per_Pixel") + ": " 
            + consoleUtils_.formatDecimalToText(scaleFactor_, SF_VALUE_PATTERN) 
            + "\n");
        textArea.append("\t" 
            + Localizer.getString("Real_World_Origin") + ": ");
        if (eh.value.equals(ErrorType.kOk))
        {
            WTOrigin origin = calibInfo.getPixelToRealWorld();

            String x = consoleUtils_.formatDecimalToText(origin.getPoint().getX(),
                ORIGIN_VALUE_PATTERN);
            String y = consoleUtils_.formatDecimalToText(origin.getPoint().getY(),
                ORIGIN_VALUE_PATTERN);
            String angle = consoleUtils_.formatDecimalToText(origin.getAngle(),
                ORIGIN_VALUE_PATTERN);
            textArea.append(x + ", " + y + ", " + angle);
            
        }
        textArea.append("\n");
        textArea.append("\n");

        return textArea;
    }

    /**
     * Set all the appropriate UI components to enabled or disabled depending
     * upon whether or not a user has been provided with the appropriate access
     * to the device.
     * @param securityEnabled true if VisionPro security is enabled
     * @return nothing
     */
    private void updateUISecurityStates(boolean securityEnabled)
    {
        // Controls lock when security is on for access level 0 or 1, or when the device is locked
        // at any level: security on with level 2 and no lock stays editable, while security off
        // with deviceLocked_ true locks everything.
        boolean done = false;
        if ((securityEnabled || deviceLocked_)
            && (accessLevel_ == 0 || accessLevel_ == 1 || deviceLocked_))
        {
            // Access levels 0 and 1, or a locked device, disable the controls.

            snapButton_.setEnabled(false);
            liveButton_.setEnabled(false);
            loadImageButton_.setEnabled(false);
            calibTypeLabel_.setEnabled(false);
            targetPitchLabel_.setEnabled(false);
            targetPitchText_.setEnabled(false);
            patternLabel_.setEnabled(false);
            hexRadio_.setEnabled(false);
            gridRadio_.setEnabled(false);
            checkerboardRadio_.setEnabled(false);
            unitsPPManLabel_.setEnabled(false);
            unitsPPText_.setEnabled(false);
            disableLenDisRadio_.setEnabled(false);
            preserveLensDisRadio_.setEnabled(false);
            calibButton_.setEnabled(false);
            restoreButton_.setEnabled(false);
            backupCalibButton_.setEnabled(false);
            restoreCalibButton_.setEnabled(false);
            backupTimeStampCheck_.setEnabled(false);
            polygonPointsLabel_.setEnabled(false);
            polyPointsScroll_.setEnabled(false);
            realPointsLabel_.setEnabled(false);
            realPointsScroll_.setEnabled(false);
            realWorldLengthLabel_.setEnabled(false);
            realWorldLengthText_.setEnabled(false);
            appendPointButton_.setEnabled(false);
            insertPointButton_.setEnabled(false);
            deletePointButton_.setEnabled(false);
            calibrateTypeCombo_.setEnabled(false);
            linePointLabel_.setEnabled(false);
            polygonPointsTable_.setEnabled(false);
            realWorldPointsTable_.setEnabled(false);
            pixelLineTable_.setEnabled(false);
            resetPolygonButton_.setEnabled(false);
            pixelLineScroll_.setEnabled(false);
            
            done = true;
        }

        // Unlocking re-enables snap, live and load, enables the device-level controls unless in
        // file camera mode, and leaves the per-mode sections to setCalibrationState.
        if (!done)
        {
            snapButton_.setEnabled(true);
            liveButton_.setEnabled(true);
            loadImageButton_.setEnabled(true);
            calibTypeLabel_.setEnabled(!fileCameraMode_);
            restoreButton_.setEnabled(!fileCameraMode_);
            backupCalibButton_.setEnabled(!fileCameraMode_);
            restoreCalibButton_.setEnabled(!fileCameraMode_);
            calibrateTypeCombo_.setEnabled(!fileCameraMode_);
            backupTimeStampCheck_.setEnabled(!fileCameraMode_);
            setCalibrationState();
        }
    }

    private void realWorldLengthText__focusLost(FocusEvent e)
    {
        double prevVal = realWorldPixelLength_;

        // A null parse result leaves realWorldPixelLength_ at its previous value.
        Number val = consoleUtils_.formatTextToDecimal(panelName_,
            realWorldLengthText_,
            new Double(prevVal),
            REAL_WORLD_PATTERN);

        if (val != null)
        {
            // The accepted range reuses the scale factor limits 0.00001 to 9999.9999; unlike the
            // pitch and scale fields, a change here does not blank the current calibration
            // display.
            if (consoleUtils_.isDecimalTextInRange(panelName_,
                val,
                realWorldLengthText_,
                prevVal,
                SF_VALUE_MIN,
                SF_VALUE_MAX,
                REAL_WORLD_PATTERN))
            {
                realWorldPixelLength_ = val.doubleValue();
                realWorldLengthText_.setText(consoleUtils_.formatDecimalToText(realWorldPixelLength_,
                    REAL_WORLD_PATTERN));
            }
        }
    }
    
    /**
     * This method is for enabling/disabling controls when printing and
     * enabling/disabling controls after the printing.
     * @return nothing
     */
    private void disableAllControls()
    {
        // Same controls as the locked branch of updateUISecurityStates; they come back only
        // through reenableControls.
        snapButton_.setEnabled(false);
        liveButton_.setEnabled(false);
        loadImageButton_.setEnabled(false);
        calibTypeLabel_.setEnabled(false);
        targetPitchLabel_.setEnabled(false);
        targetPitchText_.setEnabled(false);
        patternLabel_.setEnabled(false);
        hexRadio_.setEnabled(false);
        gridRadio_.setEnabled(false);
        checkerboardRadio_.setEnabled(false);
        unitsPPManLabel_.setEnabled(false);
        unitsPPText_.setEnabled(false);
        disableLenDisRadio_.setEnabled(false);
        preserveLensDisRadio_.setEnabled(false);
        calibButton_.setEnabled(false);
        restoreButton_.setEnabled(false);
        backupCalibButton_.setEnabled(false);
        restoreCalibButton_.setEnabled(false);
        backupTimeStampCheck_.setEnabled(false);
        polygonPointsLabel_.setEnabled(false);
        polyPointsScroll_.setEnabled(false);
        realPointsLabel_.setEnabled(false);
        realPointsScroll_.setEnabled(false);
        realWorldLengthLabel_.setEnabled(false);
        realWorldLengthText_.setEnabled(false);
        appendPointButton_.setEnabled(false);
        insertPointButton_.setEnabled(false);
        deletePointButton_.setEnabled(false);
        calibrateTypeCombo_.setEnabled(false);
        linePointLabel_.setEnabled(false);
        polygonPointsTable_.setEnabled(false);
        realWorldPointsTable_.setEnabled(false);
        pixelLineTable_.setEnabled(false);
        resetPolygonButton_.setEnabled(false);
        pixelLineScroll_.setEnabled(false);
    }
    
    /**
     * This method is for enabling/disabling controls when printing and
     * enabling/disabling controls after the printing.
     * @return nothing
     */
    private void reenableControls()
    {
        // Re-running initPanel restores every control state, security included, but also restarts
        // acquisition and re-reads the camera calibration; false avoids a second Notifier
        // registration.
        initPanel(false);
    }
    
    /**
     * React to remote notification events.
     * @param event NotificationEvent object reported.
     * @return nothing
     */
    @Override
    public void notification(NotificationEvent event)
    {
        // Type 1 disables every control, type 2 rebuilds the panel state, type 3 drops the device
        // connection, and any other type is ignored.
        int id = event.getType();
        switch (id)
        {
            case 1:
                disableAllControls();
                break;
            case 2:
                reenableControls();
                break;
            case 3:
                // Clears the manager and sets access level 0; setDeviceConnection leaves camera_
                // as it was.
                setDeviceConnection(null, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The Notification-handling method.
     * @param event The NotificationEvent to inspect.
     */
    @Override
    public void notification(britenor.NotificationEvent event)
    {
    }
    
    void appendPointButton__actionPerformed(ActionEvent e)
    {
        // A zero point is inserted after the last row; the polygon table is not touched, so the
        // user must keep the two counts equal for polygon calibration.
        realPointsTableModel_.setValueAt(realPointsTableModel_.getRowCount(), 
            new WTPoint(0, 0));
    }
    
    void insertPointButton__actionPerformed(ActionEvent e)
    {
        // A zero point goes in at the selected row, pushing that point and the ones after it down
        // one row, and the same index is reselected, now holding the new point. With no selection
        // nothing happens.
        int selectedPoint = realWorldPointsTable_.getSelectedRow();
        
        if (selectedPoint != -1)
        {
            realWorldPointsTable_.clearSelection();
            realPointsTableModel_.setValueAt(selectedPoint, new WTPoint(0, 0));
            realWorldPointsTable_.setRowSelectionInterval(selectedPoint, selectedPoint);
        }
    }
    
    void deletePointButton__actionPerformed(ActionEvent e)
    {
        int selectedPoint = realWorldPointsTable_.getSelectedRow();
        
        if (selectedPoint != -1)
        {
            // Columns 1 and 2 give the formatted x and y strings shown in the question.
            String x = (String)realPointsTableModel_.getValueAt(selectedPoint, 1);
            String y = (String)realPointsTableModel_.getValueAt(selectedPoint, 2);
            
            // Query user to cancel the operation.
            Object[] options = {Localizer.getString("Yes"),
                Localizer.getString("No")};
            JOptionPane pane = new JOptionPane(Localizer.getString(
                "Delete_Point_Question") + x + "," + y + "?", JOptionPane.QUESTION_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(new Frame(), 
                Localizer.getString("Warning_Title"));
            dialog.setVisible(true);
            Object selectedValue = pane.getValue();

            // Only the first option, Yes, deletes; No or closing the dialog leaves the row in
            // place.
            if (options[0].equals(selectedValue))
            {
                realPointsTableModel_.deletePoint(selectedPoint);
            }
        }
    }
    
    /**
     * This method is only called if there currently is no polygon on the image.
     * @return the default polygon created
     */
    private Point2D.Double[] setDefaultPolygon()
    {
        // Besides returning the vertices, it replaces polygonROI_ and listens to it; callers add
        // it to the viewer. With no acquisition or image it returns null and changes nothing.
        Point2D.Double[] polyPoints = null;
        
        if (imageAcquire_ != null)
        {
            CalibImage image = imageAcquire_.getImage();
            
            if (image != null)
            {
                double currImageWidth = image.getWidth();
                double currImageHeight = image.getHeight();
                
                polyPoints = new Point2D.Double[3];
                
                // A triangle with its top at half width and 30 percent height and its base at 30
                // and 70 percent width along 70 percent height; a 640 by 480 image gives 320,144,
                // 448,336 and 192,336.
                polyPoints[0] = new Point2D.Double(currImageWidth * 0.5,
                    currImageHeight * 0.3);
                polyPoints[1] = new Point2D.Double(currImageWidth * 0.7,
                    currImageHeight * 0.7);
                polyPoints[2] = new Point2D.Double(currImageWidth * 0.3,
                    currImageHeight * 0.7);
                
                // Create a PolygonROI.
                polygonROI_ = new PolygonROI(polyPoints, Color.YELLOW);
                String tipStr = Localizer.getString("Point");
                polygonROI_.setToolTipText(tipStr + " %vertex% - %location%");
                polygonROI_.getNotifier().addListener(this);
            }
        }
        return polyPoints;
    }
    
    /**
     * This method is only called if there currently is no pixel line on the image.
     * @return the default pixel line created
     */
    private Point2D.Double[] setDefaultPixelLine()
    {
        // Besides returning the two end points, it replaces pixelLineROI_ and listens to it; with
        // no acquisition or image it returns null and changes nothing.
        Point2D.Double[] linePoints = null;
        
        if (imageAcquire_ != null)
        {
            CalibImage image = imageAcquire_.getImage();
            
            if (image != null)
            {
                double currImageWidth = image.getWidth();
                double currImageHeight = image.getHeight();

                linePoints = new Point2D.Double[2];
                
                // A horizontal line at half height from 30 to 40 percent of the width; a 640 by
                // 480 image gives 192,240 to 256,240, a length of 64 pixels.
                linePoints[0] = new Point2D.Double(currImageWidth * 0.3,
                    currImageHeight * 0.5);
                linePoints[1] = new Point2D.Double(currImageWidth * 0.4,
                    currImageHeight * 0.5);
                
                // Create a LineROI.
                pixelLineROI_ = new LineROI(linePoints[0], linePoints[1], 1.0, Color.YELLOW);
                pixelLineROI_.getNotifier().addListener(this);
            }
        }
        return linePoints;
    }
    
    /**
     * Read-only model of the polygon vertices: column 0 is the vertex number and columns 1 and 2
     * are x and y with three decimals. It keeps the non-editable cells of AbstractTableModel.
     */
    private class PolygonPointsTableModel extends AbstractTableModel 
    {
        private String[]  columnNames_ = new String[3];
        /**
         * Stored WTPoint objects in row order.
         */
        private ArrayList data_ = new ArrayList();

        private final static int VERTEX  = 0;
        private final static int X_COL = 1;
        private final static int Y_COL = 2;

        PolygonPointsTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        /**
         * Clears the table model.
         */
        public void clearTable()
        {
            data_.clear();
        }
        
        /**
         * Returns the name of the input column number.
         * @param col int column number
         * @return String object containing the name of the column
         */
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        /**
         * Inserts the point at the corresponding row number.
         * @param row int row number
         * @param point WTPoint object containing the value to set
         * @return nothing
         */
        void setValueAt(int row, WTPoint point)
        {
            // Inserts rather than replaces: the row must be from 0 to the current size, and later
            // rows shift down, so index 1 on a three-row table gives four rows. An index past the
            // end throws IndexOutOfBoundsException.
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }
        
        public Object getValueAt(int row, int col)
        {
            String value = null;

            if (col == VERTEX)
            {
                // Rows are numbered from 1, so row 0 shows as 1.
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getX(),
                    POLY_VALUE_PATTERN);
            }
            else if (col == Y_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getY(),
                    POLY_VALUE_PATTERN);
            }

            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        public WTPointList getPointList()
        {
            // Returns copies so the caller cannot change the table's points.
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                    ((WTPoint)data_.get(i)).getY());
            }
            
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }

    /**
     * Point list model with the same three columns and three-decimal format as the polygon model,
     * plus editable coordinates, deletion and in-place cell updates.
     */
    private class EnteredPointsTableModel extends AbstractTableModel 
    {
        private String[]  columnNames_ = new String[3];
        private ArrayList data_ = new ArrayList();

        private final static int VERTEX  = 0;
        private final static int X_COL = 1;
        private final static int Y_COL = 2;

        EnteredPointsTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        /**
         * Clears the table model.
         */
        public void clearTable()
        {
            data_.clear();
        }
        
        /**
         * Deletes the entry slot at the given row index.
         * @param index the row number to delete
         * @return nothing
         */
        public void deletePoint(int index)
        {
            // The index must be a current row; the rows after it move up by one.
            data_.remove(index);
            fireTableRowsDeleted(index, index);
        }
        
        /**
         * Returns the name of the input column number.
         * @param col int column number
         * @return String object containing the name of the column
         */
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        /**
         * Only the vertex number column is read-only.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Inserts the point at the corresponding row number.
         * @param row int row number
         * @param point WTPoint object containing the value to set
         * @return nothing
         */
        void setValueAt(int row, WTPoint point)
        {
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }
        
        /**
         * Changes the stored point in place; a column other than 1 or 2 changes nothing but still
         * fires an update. This overload is separate from AbstractTableModel.setValueAt(Object,
         * int, int), so JTable edits reach the data only when an editor calls it directly.
         */
        void setValueAt(int row, int col, double value)
        {
            WTPoint point = (WTPoint)data_.get(row);
            
            if (col == X_COL)
            {
                point.setX(value);
            }
            else if (col == Y_COL)
            {
                point.setY(value);
            }
            data_.set(row, point);
            fireTableRowsUpdated(row, row);
        }

        public Object getValueAt(int row, int col)
        {
            String value = null;

            if (col == VERTEX)
            {
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getX(),
                    POLY_VALUE_PATTERN);
            }
            else if (col == Y_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getY(),
                    POLY_VALUE_PATTERN);
            }
            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                ((WTPoint)data_.get(i)).getY());
            }
            
            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }
    
    /**
     * Real-world points paired row by row with the polygon vertices, shown with six decimals, with
     * insertion, deletion and in-place cell updates.
     */
    private class RealPointsTableModel extends AbstractTableModel 
    {
        private String[]  columnNames_ = new String[3];
        private ArrayList data_ = new ArrayList();

        private final static int VERTEX  = 0;
        private final static int X_COL = 1;
        private final static int Y_COL = 2;

        RealPointsTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        /**
         * Clears the table model.
         */
        public void clearTable()
        {
            data_.clear();
        }
        
        /**
         * Deletes the entry slot at the given row index.
         * @param index the row number to delete
         * @return nothing
         */
        public void deletePoint(int index)
        {
            data_.remove(index);
            fireTableRowsDeleted(index, index);
        }
        
        /**
         * Returns the name of the input column number.
         * @param col int column number
         * @return String object containing the name of the column
         */
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Inserts the point at the corresponding row number.
         * @param row int row number
         * @param point WTPoint object containing the value to set
         * @return nothing
         */
        void setValueAt(int row, WTPoint point)
        {
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }
        
        /**
         * Called by PointListCellEditor after a value parses. The stored point is changed in
         * place, and it may be the very object passed to setRealWorldPoints.
         */
        void setValueAt(int row, int col, double value)
        {
            WTPoint point = (WTPoint)data_.get(row);
            
            if (col == X_COL)
            {
                point.setX(value);
            }
            else if (col == Y_COL)
            {
                point.setY(value);
            }
            data_.set(row, point);
            fireTableRowsUpdated(row, row);
        }

        public Object getValueAt(int row, int col)
        {
            String value = null;

            if (col == VERTEX)
            {
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                // Six decimals here, matching what PointListCellEditor writes back.
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getX(),
                    REAL_WORLD_PATTERN);
            }
            else if (col == Y_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getY(),
                    REAL_WORLD_PATTERN);
            }
            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                    ((WTPoint)data_.get(i)).getY());
            }

            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }
    
    /**
     * Model of the pixel line's start and end rows with editable coordinates in six decimals.
     */
    private class PixelLineTableModel extends AbstractTableModel 
    {
        private String[]  columnNames_ = new String[3];
        private ArrayList data_ = new ArrayList();

        private final static int VERTEX  = 0;
        private final static int X_COL = 1;
        private final static int Y_COL = 2;

        PixelLineTableModel()
        {
            columnNames_[0] = Localizer.getString("Pt");
            columnNames_[1] = Localizer.getString("X");
            columnNames_[2] = Localizer.getString("Y");
        }

        /**
         * Clears the table model.
         */
        public void clearTable()
        {
            data_.clear();
        }
        
        /**
         * Returns the name of the input column number.
         * @param col int column number
         * @return String object containing the name of the column
         */
        public String getColumnName(int col)
        {
            return columnNames_[col];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            if (columnIndex != 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Inserts the point at the corresponding row number.
         * @param row int row number
         * @param point WTPoint object containing the value to set
         * @return nothing
         */
        void setValueAt(int row, WTPoint point)
        {
            data_.add(row, point);
            fireTableRowsInserted(row, row);
        }
        
        /**
         * Called by PixelLineCellEditor, which then rebuilds the line ROI from rows 0 and 1.
         */
        void setValueAt(int row, int col, double value)
        {
            WTPoint point = (WTPoint)data_.get(row);
            
            if (col == X_COL)
            {
                point.setX(value);
            }
            else if (col == Y_COL)
            {
                point.setY(value);
            }
            data_.set(row, point);
            fireTableRowsUpdated(row, row);
        }

        public Object getValueAt(int row, int col)
        {
            String value = null;

            if (col == VERTEX)
            {
                value = Integer.toString(row + 1);
            }
            else if (col == X_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getX(),
                    REAL_WORLD_PATTERN);
            }
            else if (col == Y_COL)
            {
                value = consoleUtils_.formatDecimalToText(((WTPoint)data_.get(row)).getY(),
                    REAL_WORLD_PATTERN);
            }
            return value;
        }

        public int getRowCount()
        {
            return data_.size();
        }

        public int getColumnCount()
        {
            return columnNames_.length;
        }
        
        public WTPointList getPointList()
        {
            WTPoint[] points = new WTPoint[data_.size()];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new WTPoint(((WTPoint)data_.get(i)).getX(),
                    ((WTPoint)data_.get(i)).getY());
            }

            WTPointList pointList = new WTPointList(points);
            return pointList;
        }
    }
    
    /**
     * Draws every cell of the three point tables as a label: the vertex column centered in bold on
     * the label's default background, coordinate cells right-aligned, with selection colors on
     * coordinate cells only.
     */
    private class PointListCellRenderer extends JLabel implements TableCellRenderer
    {
        private transient Border noFocusBorder_ = new EmptyBorder(1, 2, 1, 2);
        private transient Font font_;
        private transient Font boldFont_;
        private transient Color grayBackground_;

        public PointListCellRenderer()
        {
            setOpaque(true);
            setBorder(noFocusBorder_);
            font_ = new Font("Dialog", Font.PLAIN, 10);
            boldFont_ = new Font("Dialog", Font.BOLD, 10);
            // Captures the label's default background before any cell changes it, for use on the
            // vertex column.
            grayBackground_ = getBackground();
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
            //Configure the renderer based on its corresponding attributes.
            setBorder(noFocusBorder_);
            // Follows the table's enabled state, so cells look disabled when setCalibrationState
            // or the security lock disables the table.
            setEnabled(table.isEnabled());
            
            if (column == 0)
            {
                setHorizontalAlignment(SwingConstants.CENTER);
                setFont(boldFont_);
                setBackground(grayBackground_);
                setForeground(Color.BLACK);
            }
            else
            {
                setHorizontalAlignment(SwingConstants.RIGHT);
                setFont(font_);
                if (isSelected)
                {
                    setBackground(table.getSelectionBackground());
                    setForeground(table.getSelectionForeground());
                }
                else
                {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
            }
            
            // value must be non-null; getValueAt supplies a string for each of the three columns.
            setText(value.toString());
            
            return this;
        }
    }
    
    /**
     * Text field editor for the real-world points table that parses the text itself and writes the
     * number into realPointsTableModel_, reopening the cell with an error message when the text is
     * rejected.
     */
    private class PointListCellEditor extends DefaultCellEditor
    {
        private transient JTextField textField_;
        /**
         * A separate reference to the shared ConsoleUtils instance that hides the panel's field of
         * the same name inside this class.
         */
        private transient common.ConsoleUtils consoleUtils_;
        private transient Font font_;
        /**
         * Value, row and column of the cell being edited, recorded when editing starts and read
         * when it stops.
         */
        private transient Object value_;
        private transient int    row_;
        private transient int    col_;
        
        public PointListCellEditor(JTextField tf)
        {
            super(tf);
            textField_ = tf;
            consoleUtils_ = common.ConsoleUtils.getInstance();
            // Set the font the same as that used in the attached view.
            font_ = new Font("Dialog", Font.PLAIN, 10);
        }
        
        protected void fireEditingStopped()
        {
            // Text equal to the localized Infinity or its negative, or text that does not parse,
            // is rejected; otherwise the text is reformatted with six decimals and written to the
            // model, so 2.5 becomes 2.500000.
            boolean successful = true;
            String value = ((JTextField)editorComponent).getText().trim();
            if (value.equals(Localizer.getString("Infinity"))
                || value.equals("-" + Localizer.getString("Infinity")))
            {
                successful = false;
            }
            else
            {
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if (newVal == null)
                {
                    successful = false;
                }
                else
                {
                    ((JTextField)editorComponent).setText(consoleUtils_.formatDecimalToText(newVal.doubleValue(),
                        REAL_WORLD_PATTERN));
                    realPointsTableModel_.setValueAt(row_, col_, newVal.doubleValue());
                }
            }

            // The cell is copied to separate fields read by the deferred task, so an edit that
            // rewrites value_, row_ and col_ before the task runs does not change its target.
            if (!successful)
            {
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                // Deferred until the current stop finishes; the cell is refreshed and reopened for
                // editing unless it was empty when editing started, and then the error dialog is
                // shown.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (prevValue_ != null && prevValue_.toString().length() > 0)
                        {
                            realPointsTableModel_.fireTableCellUpdated(prevRow_, prevCol_);
                            realWorldPointsTable_.editCellAt(prevRow_, prevCol_);
                        }
                        Object[] options = {"OK"};
                        JOptionPane pane = new JOptionPane("Invalid value entered.",
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.YES_NO_OPTION,
                            null, options, options[0]);
                        JDialog dialog = pane.createDialog(null, "Entry Error");
                        dialog.setVisible(true);
                    }
                });
            }
            // Editing is stopped in every case; a rejected value never reaches the model.
            super.fireEditingStopped();
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            // Records the cell for fireEditingStopped and loads the shown text, which getValueAt
            // supplies as a formatted string.
            value_  = value;
            row_ = row;
            col_ = column;
            
            CameraCalibPanel.this.setEnabled(table.isEnabled());
            textField_.setHorizontalAlignment(SwingConstants.RIGHT);
            textField_.setFont(font_);
            textField_.setBackground(Color.WHITE);
            textField_.setText(value.toString());

            return textField_;
        }

        // These are used within a SwingUtilities.invokeLater
        private transient Object prevValue_;
        private transient int    prevRow_;
        private transient int    prevCol_;
    }
    
    /**
     * Same validation as PointListCellEditor for the pixel line table; after a good value it also
     * moves pixelLineROI_ so the drawn line matches the two rows.
     */
    private class PixelLineCellEditor extends DefaultCellEditor
    {
        private transient JTextField textField_;
        private transient common.ConsoleUtils consoleUtils_;
        private transient Font font_;
        private transient Object value_;
        private transient int    row_;
        private transient int    col_;
        
        public PixelLineCellEditor(JTextField tf)
        {
            super(tf);
            textField_ = tf;
            consoleUtils_ = common.ConsoleUtils.getInstance();
            // Set the font the same as that used in the attached view.
            font_ = new Font("Dialog", Font.PLAIN, 10);
        }
        
        protected void fireEditingStopped()
        {
            boolean successful = true;
            String value = ((JTextField)editorComponent).getText().trim();
            if (value.equals(Localizer.getString("Infinity"))
                || value.equals("-" + Localizer.getString("Infinity")))
            {
                successful = false;
            }
            else
            {
                // Parsing uses the same ConsoleUtils helper as the real-world editor; null means
                // the text is not a number.
                Number newVal = consoleUtils_.getNumberFromText(value, false);
                if (newVal == null)
                {
                    successful = false;
                }
                else
                {
                    ((JTextField)editorComponent).setText(consoleUtils_.formatDecimalToText(newVal.doubleValue(),
                        REAL_WORLD_PATTERN));
                    // The new coordinate goes into the model before the line is rebuilt from the
                    // model's rows.
                    pixelLineTableModel_.setValueAt(row_, col_, newVal.doubleValue());
                    // Move the shape of the line to reflect the change.
                    WTPoint[] points = pixelLineTableModel_.getPointList().getList();
                    // Points 0 and 1 are the start and end rows; the ROI is moved only when one
                    // exists, otherwise only the table changes.
                    if (pixelLineROI_ != null)
                    {
                        pixelLineROI_.setEndPoints(new Line2D.Double(points[0].getX(),
                            points[0].getY(), points[1].getX(), points[1].getY()));
                    }
                }
            }

            if (!successful)
            {
                prevValue_ = value_;
                prevRow_ = row_;
                prevCol_ = col_;

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The cell is refreshed and reopened only when it held text when editing
                        // started.
                        if (prevValue_ != null && prevValue_.toString().length() > 0)
                        {
                            pixelLineTableModel_.fireTableCellUpdated(prevRow_, prevCol_);
                            pixelLineTable_.editCellAt(prevRow_, prevCol_);
                        }
                        Object[] options = {"OK"};
                        JOptionPane pane = new JOptionPane("Invalid value entered.",
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.YES_NO_OPTION,
                            null, options, options[0]);
                        JDialog dialog = pane.createDialog(null, "Entry Error");
                        dialog.setVisible(true);
                    }
                });
            }
            super.fireEditingStopped();
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)
        {
            value_  = value;
            row_ = row;
            col_ = column;
            
            CameraCalibPanel.this.setEnabled(table.isEnabled());
            textField_.setHorizontalAlignment(SwingConstants.RIGHT);
            textField_.setFont(font_);
            textField_.setBackground(Color.WHITE);
            textField_.setText(value.toString());

            return textField_;
        }

        // These are used within a SwingUtilities.invokeLater
        private transient Object prevValue_;
        private transient int    prevRow_;
        private transient int    prevCol_;
    }

    /**
     * class to filter camera calibration filenames
     */
    public class CalibFileFilter extends FileFilter
    {
        /**
         * Accepts only files, not directories, whose extension is xml and whose name starts with
         * CameraCalibration, such as the fixed backup and the time-stamped copies.
         */
        public synchronized boolean accept(File f)
        {
            boolean acceptable = false;
            if (!f.isDirectory())
            {
                String extension = ConsoleUtils.getExtension(f);
                if (extension != null && extension.equals("xml"))
                {
                    if (f.getName().startsWith("CameraCalibration"))
                    {
                        acceptable = true;
                    }
                }
            }
            return acceptable;
        }
        /**
         * Text shown for this filter in the restore chooser's filter list.
         */
        public String getDescription()
        {
            return "Camera Calibraion XML File (CameraCalibration*.xml)";
        }
    }
}
