/*
 * Builds and drives a Swing panel for the device's file camera: a checkbox that switches the
 * camera's virtual mode, a list of available images and a list of active images backed by a
 * FileCameraDeviceModel, and a viewer that shows the selected image with its calibration values.
 * setDeviceConnection must run before initPanel or any checkbox change, because those read the
 * VisionDeviceManager it stores, and it also creates the model and the two selection listeners.
 * The selection listeners decide which buttons are enabled, using the shared securityEnabled_,
 * accessLevel_ and deviceLocked_ flags. The button handlers call the model or the selected image
 * objects and then reselect the affected entries. Image display goes through a one-slot background
 * queue, adding files goes through a SwingWorker, and Notifier events can disable, re-enable or
 * disconnect the panel.
 */
package console;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;
import common.NotificationEvent;
import common.NotificationListener;
import common.Notifier;
import common.PngFileFilter;
import common.ShallowBackgroundThreadQueue;
import common.SwingWorker;
import common.WTImageFilePreview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import britenor.CalibImage;
import britenor.BriteNor;

import vdcomm.Camera;
import vdcomm.VisionDeviceManager;
import vdcomm.WTOrigin;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * This is our main class for the file camera panel. This class is responsible
 * for populating the image list controls as well as the other GUI components
 * like the jcheckbox for enabling the filecamera and the buttons for activating
 * and deactivating the images.
 * <p>
 * The panel shows a double list selection box which we populate with the
 * images on the device, a check box for enabling or disabling the file
 * camera, and the currently selected virtual camera image together with its
 * calibration settings. The images that this panel works with are determined
 * by the model class. However, this class is responsible for populating the
 * UI components.
 */
public class FileCameraPanel extends JPanel implements NotificationListener {

    /**
     * Starting folder for the add-images file chooser. When it is null the chooser opens in its
     * default folder, and each approved browse replaces it with the folder the chooser ended in.
     */
    private String imagePath_;

    private transient ConsoleUtils consoleUtils_;

    /**
     * Device manager stored by setDeviceConnection. initPanel and enableFileCameraState both ask
     * it for the camera, so a manager must be set before either of them runs.
     */
    private transient VisionDeviceManager vdm_;

    /**
     * Access level given with the connection. When security is enabled, levels 0, 1 and 2 lose
     * every editing control, both in the selection listeners and in updateUISecurityStates.
     */
    private transient int accessLevel_;

    /**
     * Listener last added to jAvailableList_, kept so the next setDeviceConnection can remove it
     * before adding a new one. Without this, each reconnect would add one more listener to the
     * same list.
     */
    private transient ListSelectionListener lastAvailableListSelectionListener_;

    /**
     * Counterpart of lastAvailableListSelectionListener_ for jActiveList_, removed and replaced
     * the same way on each connection.
     */
    private transient ListSelectionListener lastActiveListSelectionListener_;

    /**
     * This queue will only have one item allowed in it at a time. This is so
     * only one image will be show in the queue no matter how many images a user
     * selects from the list
     */
    private transient ShallowBackgroundThreadQueue imageDisplayQueue_ = new ShallowBackgroundThreadQueue();

    /**
     * Variable to track which image is currently being viewed
     */
    private transient FileCameraDeviceImage currentlyDisplayedImage_;

    //  Strings for messages
    private transient String removeFromRAMPrompt_;

    /**
     * Title of the confirm dialog that removeButton__actionPerformed shows before removing an
     * image that is also active.
     */
    private transient String removeFromRAMPromptTitle_;

    /**
     * ok_ and cancel_ are the two options in both confirm dialogs. Only a choice equal to ok_
     * counts as consent, so closing a dialog without choosing acts like cancel.
     */
    private transient String ok_;

    private transient String cancel_;

    /**
     * Question shown when a browsed file matches an active image. The image name and a question
     * mark are appended to it before it is displayed.
     */
    private transient String existImageRAMPrompt_;

    private transient String existImageRAMPromptTitle_;

    /** Booleans to use for security */
    private transient boolean securityEnabled_;

    /**
     * Lock flag set by setDeviceLocked and setDeviceLockedVPM. When it is true, editing is blocked
     * whatever the security setting and access level are.
     */
    private transient boolean deviceLocked_;

    private static final transient String FILE_SEP = "file.separator";

    private static final transient String USER_IMAGE_PATH = "Images";

    private static final transient String AVAILABLE_LIST = "availableList";

    private static final transient String SELECTED_LIST = "selectedList";

    /**
     * Number pattern passed to formatDecimalToText for units per pixel and for the x, y and angle
     * of the origin. As a DecimalFormat pattern it keeps four decimals, so 1.5 reads as 1.5000.
     */
    private static final transient String UPP_PATTERN = "###0.0000";

    private transient XYLayout xYLayout1 = new XYLayout();

    private transient JPanel imagePanel_ = new JPanel();

    private transient XYLayout imagePanelLayout_ = new XYLayout();

    /**
     * Viewer created in jbInit. displayImage gives it each image along with the image's path on
     * the device as its title.
     */
    private transient BriteNor briteNor_;

    private transient JCheckBox enableFileCamera_ = new JCheckBox();

    private transient JPanel imageListTitle_ = new JPanel();

    private transient TitledBorder titledBorder1;

    private transient XYLayout xYLayout2 = new XYLayout();

    private transient JButton removeButton_ = new JButton();

    private transient JLabel activeImagesLabel_ = new JLabel();

    private transient JScrollPane jAvailableScroll_ = new JScrollPane();

    private transient JButton browseButton_ = new JButton();

    private transient JLabel unitsPPLabel_ = new JLabel();

    private transient JLabel lensDistortionLabel_ = new JLabel();

    private transient JLabel lensDistortionText_ = new JLabel();

    private transient JPanel currImageSection_ = new JPanel();

    private transient JLabel lensDistortionText_1 = new JLabel();

    private transient JLabel lensDistortionLabel_1 = new JLabel();

    private transient XYLayout currImageLayout_ = new XYLayout();

    private transient JLabel unitsPPText_ = new JLabel();

    private transient JLabel originLabel_ = new JLabel();

    private transient JLabel originText_ = new JLabel();

    private transient JButton jMoveFileUpButton_ = new JButton();

    private transient JButton jMoveFileDownButton_ = new JButton();

    /**
     * List of available images. Its model comes from fileCameraModel_, and ImageListCellRenderer
     * marks the entries that are already active.
     */
    private transient JList jAvailableList_ = new JList();

    private transient JScrollPane jActiveScrollPane_ = new JScrollPane();

    private transient JList jActiveList_ = new JList();

    /**
     * A single button that either activates or deactivates, depending on which list holds the
     * selection. The listeners give it rightArrow_ or leftArrow_ as its icon, and clear the icon
     * when neither list has a selection.
     */
    private transient JButton jMakeActiveButton_ = new JButton();

    /**
     * Model rebuilt by every setDeviceConnection that has a non-null manager. It supplies both
     * list models and answers isImageActive by image name.
     */
    private transient FileCameraDeviceModel fileCameraModel_;

    /**
     * Arrow icons loaded in jbInit. The selection listeners swap them onto jMakeActiveButton_ to
     * show the direction of the next move.
     */
    private transient ImageIcon leftArrow_;

    private transient ImageIcon rightArrow_;

    private transient JLabel fileCameraLabel_1 = new JLabel();

    private transient JLabel availableImageLabel_ = new JLabel();

    private transient JPanel compactFlashPanel_ = new JPanel();

    private transient XYLayout compactFlashPanelLayout_ = new XYLayout();

    private transient JPanel ramPanel_ = new JPanel();

    private transient XYLayout ramPanelLayout_ = new XYLayout();

    private transient JLabel reorderLabel_ = new JLabel();

    /**
     * activateLabel_ and deactivateLabel_ sit at the same position in imageListTitle_, and the
     * listeners keep at most one of them visible at a time.
     */
    private transient JLabel activateLabel_ = new JLabel();

    private transient JLabel deactivateLabel_ = new JLabel();

    /**
     * The constructor, just initialize the various display variables and
     * attribute variables for this file.
     */
    public FileCameraPanel() {
        consoleUtils_ = ConsoleUtils.getInstance();
        // setupPanel catches any exception thrown by jbInit and reports it through viewError, so
        // construction goes on even when the layout setup stops part way.
        setupPanel();

        // Runs after setupPanel because jbInit creates briteNor_; if jbInit threw before that
        // line, this call fails with a null briteNor_.
        briteNor_.setZoom(-1.0);
    }

    /**
     * Passes the font flag straight to the viewer, so the viewer created by jbInit must already
     * exist.
     */
    public void setUseCustomFont(boolean useFont) {
        briteNor_.setUseSystemFont(useFont);
    }

    public void setPanelName(String name) {
    }

    private void setupPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            ConsoleUtils.viewError(e, "File Camera Panel Exception");
        }
    }

    public void setBrowsePath(String path) {
        imagePath_ = path;
    }

    public String getBrowsePath() {
        return imagePath_;
    }

    public void initPanel() {
        initPanel(true);
    }

    /**
     * With registerListener set, this panel is added to Notifier. setDeviceLockedVPM and
     * reenableControls pass false, so their refreshes add no further registration.
     */
    private void initPanel(boolean registerListener) {
        if (registerListener) {
            Notifier.get().addListener(this);
        }
        ErrorTypeHolder err = new ErrorTypeHolder();
        // getCamera fills err; a failed lookup leaves the camera controls and lists as they are.
        Camera camera = vdm_.getCamera(err);
        // The camera's virtual mode is read back and passed to fileCameraMode. That call sets the
        // checkbox, calls setVirtualMode with the same value, and resets the list and button
        // states.
        if (err.value == ErrorType.kOk && camera != null) {
            boolean enableVirtual = camera.isVirtualModeSet(err);
            fileCameraMode(enableVirtual);
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // If the camera model query fails, the checkbox keeps the enabled state it already
            // had.
            String cameraModel = camera.getConnectedCameraModel(eh);
            if (eh.value.equals(ErrorType.kOk)) {
                // The file camera can't be enabled when no camera is connected,
                // unless a missing DSL camera is made up for by a camera link.
                boolean usingCameraLink = vdm_.isUsingCameraLink(eh);
                if (eh.value.equals(ErrorType.kOk)) {
                    // Example: the text "No DSL camera connected" while a camera link is in use
                    // leaves the checkbox enabled. The same text without a link, or "No camera
                    // connected", disables it. A failed camera link query enables it.
                    if ((cameraModel.equals("No DSL camera connected") && !usingCameraLink)
                            || cameraModel.equals("No camera connected")) {
                        enableFileCamera_.setEnabled(false);
                    } else {
                        enableFileCamera_.setEnabled(true);
                    }
                } else {
                    enableFileCamera_.setEnabled(true);
                }
            }
            // refreshData runs only when the camera lookup succeeded, so a failed lookup leaves
            // the model's lists as they were.
            fileCameraModel_.refreshData();
        }
        // The security flag falls back to false when the query fails or when no manager is set.
        // updateUISecurityStates runs last, after fileCameraMode has re-enabled the browse button,
        // so its disabling has the final say.
        if (vdm_ != null) {
            ErrorTypeHolder errType = new ErrorTypeHolder();
            securityEnabled_ = vdm_.isSecurityEnabled(errType);
            if (errType.value != ErrorType.kOk) {
                securityEnabled_ = false;
            }
            updateUISecurityStates(securityEnabled_);

        } else {
            updateUISecurityStates(false);
        }

    }

    /**
     * Undoes the Notifier registration made by the public initPanel. After this call,
     * notifications no longer reach this panel.
     */
    public void exitPanel() {
        Notifier.get().removeListener(this);
    }

    /**
     * Initialize our components on the screen. This includes loading all the
     * labels as well as setting layout manager.
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception {

        // Every label and prompt text is looked up through Localizer once, here. The prompts are
        // kept in fields because the dialogs are built later, inside the button handlers.
        String enableFileCamera = Localizer.getString("File_Camera_Checkbox_Label");
        String removeButton = Localizer.getString("Remove_Button_Label");
        String browse = Localizer.getString("Add_More_Button_Label");
        String imageUPPLabel = Localizer.getString("Units_per_Pixel_Label")
                + ":";
        String lensDistortionLabel = Localizer.getString("Lens_Distortion")
                + ":";
        String originLabel = Localizer.getString("Real_World_Origin") + ":";
        String currImageSection = Localizer.getString("Current_Image_Settings_Label");
        String imagePanelTitle = Localizer.getString("File_Camera_Image_Title");
        String availableImageLabel = Localizer.getString("Available_Images_Label");
        String activeImagesLabel = Localizer.getString("Active_Images_Label");
        String compactFlashPanel = Localizer.getString("Compact_Flash_Image_Label");
        String ramPanel = Localizer.getString("RAM_Image_Label");
        String reorderLabel = Localizer.getString("Reorder_Label") + ":";
        String activateLabel = Localizer.getString("Activate_Label") + ":";
        String deactivateLabel = Localizer.getString("Deactivate_Label") + ":";
        removeFromRAMPrompt_ = Localizer.getString("Remove_Image_Question");
        removeFromRAMPromptTitle_ = Localizer.getString("Warning_Title");
        ok_ = Localizer.getString("OK");
        cancel_ = Localizer.getString("Cancel");
        existImageRAMPrompt_ = Localizer.getString("Existing_Image_Question");
        existImageRAMPromptTitle_ = Localizer.getString("Warning_Title");

        // The viewer has fixed bounds of 645 by 485 at the top left of imagePanel_. Its zoom is
        // set afterwards, by the constructor.
        briteNor_ = new BriteNor(0, 0, 645, 485);
        briteNor_.showToolbarViewButtons(true);
        briteNor_.setToolBarLocation(7);
        briteNor_.getToolbar().setMinimalMode(true);
        briteNor_.showToolbar(true);
        briteNor_.setImageNameVisible(true);
        titledBorder1 = new TitledBorder(BorderFactory.createEmptyBorder(), "");
        imagePanel_.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(142, 142, 142)), imagePanelTitle));
        imagePanel_.setLayout(imagePanelLayout_);
        this.setLayout(xYLayout1);
        xYLayout1.setWidth(950);
        xYLayout1.setHeight(580);
        enableFileCamera_.setText(enableFileCamera);
        // Both user clicks and the setSelected call in fileCameraMode reach enableFileCameraState
        // through this listener.
        enableFileCamera_.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                enableFileCamera__itemStateChanged(e);
            }
        });
        imageListTitle_.setBorder(titledBorder1);
        imageListTitle_.setLayout(xYLayout2);
        removeButton_.setPreferredSize(new Dimension(97, 27));
        removeButton_.setText(removeButton);
        removeButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton__actionPerformed(e);
            }
        });
        browseButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButton__actionPerformed(e);
            }
        });
        browseButton_.setText(browse);
        browseButton_.setPreferredSize(new Dimension(97, 27));
        unitsPPLabel_.setHorizontalAlignment(SwingConstants.LEFT);
        unitsPPLabel_.setText(imageUPPLabel);
        lensDistortionLabel_.setHorizontalAlignment(SwingConstants.LEFT);
        lensDistortionLabel_.setText(lensDistortionLabel);
        lensDistortionText_.setForeground(Color.blue);
        lensDistortionText_.setText(" ");
        lensDistortionText_.setHorizontalAlignment(SwingConstants.LEFT);
        currImageSection_.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(Color.white,
                        new Color(148, 145, 140)), currImageSection));
        currImageSection_.setLayout(currImageLayout_);
        lensDistortionText_1.setText(" ");
        lensDistortionText_1.setForeground(Color.blue);
        lensDistortionLabel_1.setHorizontalAlignment(SwingConstants.RIGHT);
        unitsPPText_.setText(" ");
        unitsPPText_.setForeground(Color.blue);
        originLabel_.setText(originLabel);
        originLabel_.setHorizontalAlignment(SwingConstants.LEFT);
        originText_.setForeground(Color.blue);
        originText_.setText(" ");
        jAvailableScroll_.setBorder(null);
        jMoveFileUpButton_.setPreferredSize(new Dimension(40, 25));
        jMoveFileUpButton_.setMargin(new Insets(0, 0, 0, 0));
        jMoveFileUpButton_
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jMoveFileUpButton__actionPerformed(e);
                    }
                });
        jMoveFileDownButton_.setPreferredSize(new Dimension(40, 25));
        jMoveFileDownButton_.setMargin(new Insets(0, 0, 0, 0));
        jMoveFileDownButton_
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jMoveFileDownButton__actionPerformed(e);
                    }
                });
        jMakeActiveButton_
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jMakeActiveButton__actionPerformed(e);
                    }
                });
        jMakeActiveButton_.setPreferredSize(new Dimension(40, 25));
        fileCameraLabel_1.setHorizontalAlignment(SwingConstants.RIGHT);
        availableImageLabel_.setText(availableImageLabel);
        activeImagesLabel_.setText(activeImagesLabel);
        compactFlashPanel_.setLayout(compactFlashPanelLayout_);
        compactFlashPanel_.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(148,
                        145, 140)), compactFlashPanel));
        ramPanel_.setLayout(ramPanelLayout_);
        ramPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(148, 145, 140)),
                ramPanel));
        reorderLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        reorderLabel_.setText(reorderLabel);
        activateLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        activateLabel_.setText(activateLabel);
        deactivateLabel_.setText(deactivateLabel);
        deactivateLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(imagePanel_, new XYConstraints(0, 0, 657, 512));
        imagePanel_.add(briteNor_, new XYConstraints(0, 0, -1, -1));
        this.add(enableFileCamera_, new XYConstraints(656, 27, 196, -1));
        this.add(imageListTitle_, new XYConstraints(656, 55, 370, 379));
        compactFlashPanel_.add(jAvailableScroll_, new XYConstraints(5, 28, 122,
                229));
        // Only the available list gets the custom renderer, because only that list can contain
        // entries that are also active.
        jAvailableList_.setCellRenderer(new ImageListCellRenderer());
        jAvailableScroll_.getViewport().add(jAvailableList_, null);
        currImageSection_.add(lensDistortionLabel_, new XYConstraints(4, 4, -1,
                22));
        currImageSection_.add(unitsPPLabel_, new XYConstraints(4, 34, 121, 22));
        currImageSection_.add(unitsPPText_, new XYConstraints(133, 34, 90, 22));
        currImageSection_.add(lensDistortionText_, new XYConstraints(133, 4,
                77, 22));
        currImageSection_.add(originLabel_, new XYConstraints(4, 64, 124, 22));
        currImageSection_
                .add(originText_, new XYConstraints(133, 64, 205, 22));
        compactFlashPanel_
                .add(removeButton_, new XYConstraints(20, 300, 91, 25));
        compactFlashPanel_
                .add(browseButton_, new XYConstraints(20, 266, 91, 25));
        ramPanel_.add(jActiveScrollPane_, new XYConstraints(5, 28, 122, 229));
        ramPanel_.add(activeImagesLabel_, new XYConstraints(5, 5, -1, -1));
        ramPanel_.add(reorderLabel_, new XYConstraints(5, 265, 120, 21));
        ramPanel_.add(jMoveFileDownButton_, new XYConstraints(71, 289, 32, 32));
        ramPanel_.add(jMoveFileUpButton_, new XYConstraints(31, 289, 32, 32));
        imageListTitle_.add(jMakeActiveButton_, new XYConstraints(157, 135, 32,
                32));
        jActiveScrollPane_.getViewport().add(jActiveList_, null);
        compactFlashPanel_.add(availableImageLabel_, new XYConstraints(5, 7,
                117, 19));
        this.add(currImageSection_, new XYConstraints(660, 444, 339, 127));
        imageListTitle_.add(deactivateLabel_, new XYConstraints(143, 108, 64,
                23));
        // deactivateLabel_ and activateLabel_ share these constraints. Their visibility, set by
        // the listeners, decides which one is shown.
        imageListTitle_.add(activateLabel_, new XYConstraints(143, 108, 64, 23));
        imageListTitle_.add(ramPanel_, new XYConstraints(203, 0, 141, 361));
        imageListTitle_.add(compactFlashPanel_,
                new XYConstraints(0, 0, 141, 361));

        // The arrow icons are resolved through the class loader, so the paths are relative to the
        // classpath root rather than to this package.
        ClassLoader loader = getClass().getClassLoader();
        leftArrow_ = new ImageIcon(loader.getResource("console/images/left_arrow.gif"),"left");
        rightArrow_ = new ImageIcon(loader.getResource("console/images/right_arrow.gif"), "right");
        ImageIcon upArrow = new ImageIcon(loader.getResource("console/images/up_arrow.gif"), "up");
        ImageIcon downArrow = new ImageIcon(loader.getResource("console/images/down_arrow.gif"), "down");

        // Initial state: the make-active button has no icon and both labels are hidden until a
        // selection picks a direction. The remove and move buttons stay disabled until the
        // listeners enable them.
        jMakeActiveButton_.setIcon(null);
        jMakeActiveButton_.setEnabled(true);
        activateLabel_.setVisible(false);
        deactivateLabel_.setVisible(false);
        jMoveFileDownButton_.setIcon(downArrow);
        jMoveFileUpButton_.setIcon(upArrow);
        removeButton_.setEnabled(false);
        jMoveFileDownButton_.setEnabled(false);
        jMoveFileUpButton_.setEnabled(false);

    }

    /**
     * Render the display image in the image panel. This method sets the text
     * info for the unitsPP, LenseDistortionFlag, and the real world origin of
     * the image.
     * 
     * @param deviceImage
     */
    public void displayImage(final FileCameraDeviceImage deviceImage) {

        // Don't attempt to update the display if this image
        // is already being displayed.
        if (currentlyDisplayedImage_ != null
                && currentlyDisplayedImage_.equals(deviceImage)) {
            // This skips reloading when the same image is chosen again.
            // browseButton__actionPerformed sets currentlyDisplayedImage_ to null, so the next
            // selection redraws even an image that was already shown.
            return;
        }

        //  Update the currently displayed image on GUI thread
        currentlyDisplayedImage_ = deviceImage;

        //  Loading and showing the image runs on the display queue
        Runnable displayTask = new Runnable() {
            // Each step needs the one before it: the local file's absolute path opens the
            // CalibImage, whose calibration info fills the distortion, units per pixel and origin
            // labels before the viewer receives the image.
            public void run() {
                try {
                    //  Get image
                    File imageFile = deviceImage.getLocalImage();

                    //  Fill in the calibration data of the image
                    String enabledState = Localizer.getString("Enabled");
                    String disabledState = Localizer.getString("Disabled");
                    String fileName = imageFile.getAbsolutePath();
                    CalibImage calibImage = new CalibImage(fileName);
                    if (calibImage != null) {
                        if (calibImage.getCalibrationInfo()
                                .getDistortionFlag()) {
                            lensDistortionText_.setText(enabledState);

                        } else {
                            lensDistortionText_.setText(disabledState);
                        }

                        //  Set units per pixel to 4 decimal points
                        unitsPPText_
                                .setText(consoleUtils_.formatDecimalToText(
                                        calibImage.getCalibrationInfo()
                                                .getUnitsPerPixel(), UPP_PATTERN));
                        WTOrigin origin = calibImage.getCalibrationInfo()
                                .getPixelToRealWorld();
                      
                        String x = consoleUtils_.formatDecimalToText(origin.getPoint().getX(),
                                UPP_PATTERN);
                        String y = consoleUtils_.formatDecimalToText(origin.getPoint().getY(),
                                UPP_PATTERN);
                        String angle = consoleUtils_.formatDecimalToText(
                                origin.getAngle(), UPP_PATTERN);
                        //  Use HTML to show the origin in blue with a degree sign
                        originText_
                                .setText("<html><font color=blue>" + x + ", " + y
                                        + ", " + angle + "&#176;</font></html>");
                        briteNor_.setImage(calibImage.createWTImage());
                        briteNor_.setImageNameTitle(deviceImage.pathOnDevice);
                    }
                } catch (Exception npe) {
                    // Any exception, such as a missing local file or unreadable calibration data,
                    // is only printed. Labels already set in this run keep their new text, and
                    // currentlyDisplayedImage_ still names this image, so selecting it again does
                    // not retry the load.
                    System.err.println("FileCameraPanel Could not display image: "
                            + npe);
                }
            }
        };

        // The work is handed to the queue, which holds one task at a time, so the selection
        // listener that called displayImage returns without waiting for the image to load.
        imageDisplayQueue_.scheduleTask(displayTask);
    }

    /**
     * Set the device connection. Update all the image lists in the local
     * file camera model
     * 
     * @param vdMgr
     *            Vision device manager to use for retrieving image lists
     * @param accessLevel
     *            Current security access
     */
    public void setDeviceConnection(VisionDeviceManager vdMgr, int accessLevel) {
     	// With a null manager, only the manager and the access level are stored, and the existing
     	// model, list models and listeners stay in place.
     	vdm_ = vdMgr;
        accessLevel_ = accessLevel;
        if (vdm_ != null) {
        	//Ensure list listeners in panel are removed 
        	jAvailableList_.removeListSelectionListener(lastAvailableListSelectionListener_);
        	jActiveList_.removeListSelectionListener(lastActiveListSelectionListener_);
            fileCameraModel_ = new FileCameraDeviceModel(vdm_);
            jActiveList_.setModel(fileCameraModel_.getActiveListModel());
            jAvailableList_.setModel(fileCameraModel_.getAvailableListModel());
            // Fresh selection models replace the old ones. The listeners below capture these two
            // as final locals, so they must exist before the listeners are built.
            jAvailableList_.setSelectionModel(new DefaultListSelectionModel());
            jActiveList_.setSelectionModel(new DefaultListSelectionModel());

            final ListSelectionModel availableLSM = jAvailableList_.getSelectionModel();
            final ListSelectionModel activeLSM = jActiveList_.getSelectionModel();

            /** two anonymous inner classes used to provide callback functions
             * for when a list item is selected.  After that item is selected
             * deactivate the buttons that are not appropriate for these selections.
             * 
             */

            lastAvailableListSelectionListener_ = new ListSelectionListener() {
            	// Adjusting events are skipped, so a drag across several rows is handled once,
            	// when the selection settles.
            	public void valueChanged(ListSelectionEvent e) {
            		if (e.getValueIsAdjusting()) {
            			return;
            		}
            		boolean authorized = true;
            		// A user is authorized unless security is enabled with access level 0, 1 or 2,
            		// or the device is locked. The result only gates what this selection may
            		// enable.
            		if (securityEnabled_
            				&& (accessLevel_ == 0 || accessLevel_ == 1 || accessLevel_ == 2)) {
            			authorized = false;
            		}
            		if (deviceLocked_) {
            			authorized = false;
            		}
            		// Selecting here clears the active list's selection, so at most one list is
            		// selected and jMakeActiveButton_ knows its direction. That clear fires the
            		// active listener, which only turns off the move buttons while this list still
            		// has a selection.
            		if (!availableLSM.isSelectionEmpty()) {
            			activeLSM.clearSelection();
            			removeButton_.setEnabled(authorized);
            			jMakeActiveButton_.setIcon(rightArrow_);
            			jMakeActiveButton_.setEnabled(authorized);
            			activateLabel_.setVisible(true);
            			activateLabel_.setEnabled(authorized);
            			deactivateLabel_.setVisible(false);
            			// getSelectedValue gives the entry at the lowest selected index, so with
            			// several rows selected the viewer shows the topmost one.
            			displayImage((FileCameraDeviceImage)jAvailableList_.getSelectedValue());
            			Object[] selImages = jAvailableList_.getSelectedValues();
            			// A selection that includes any image already active disables activation.
            			// Example: selecting inactive A and active B leaves remove enabled but
            			// make-active disabled.
            			for (int i=0; i < selImages.length; i++) {
            				if (fileCameraModel_.isImageActive(((FileCameraDeviceImage)selImages[i]).toString())) {
            					jMakeActiveButton_.setEnabled(false);
            					activateLabel_.setEnabled(false);
            				}
            			}
            		} else {
            			removeButton_.setEnabled(false);
            			// The button is reset only when the other list is also empty. An empty
            			// selection caused by the other listener's clear therefore keeps the state
            			// that listener set.
            			if (activeLSM.isSelectionEmpty()) {
            				jMakeActiveButton_.setIcon(null);
            				jMakeActiveButton_.setEnabled(false);
            				activateLabel_.setVisible(false);
            				deactivateLabel_.setVisible(false);
            			}
            		}
            	}
            };

            lastActiveListSelectionListener_ = new ListSelectionListener() {
            	public void valueChanged(ListSelectionEvent e) {
            		if (e.getValueIsAdjusting()) {
            			return;
            		}
            		boolean authorized = true;
            		if (securityEnabled_
            				&& (accessLevel_ == 0 || accessLevel_ == 1 || accessLevel_ == 2)) {
            			authorized = false;
            		}
            		if (deviceLocked_) {
            			authorized = false;
            		}
            		if (!activeLSM.isSelectionEmpty()) {
            			availableLSM.clearSelection();
            			// Example: in a list of four active images, selecting index 3 disables
            			// move-down. Selecting index 0 as well disables move-up, and both stay off
            			// even when the user is authorized.
            			if (activeLSM.getMaxSelectionIndex() == jActiveList_
            					.getModel().getSize() - 1) {
            				jMoveFileDownButton_.setEnabled(false);
            			} else {
            				jMoveFileDownButton_.setEnabled(authorized);
            			}
            			if (activeLSM.getMinSelectionIndex() == 0) {
            				jMoveFileUpButton_.setEnabled(false);
            			} else {
            				jMoveFileUpButton_.setEnabled(authorized);
            			}
            			// Remove acts only on the available list, so it is turned off whenever the
            			// active list holds the selection.
            			removeButton_.setEnabled(false);
            			jMakeActiveButton_.setIcon(leftArrow_);
            			jMakeActiveButton_.setEnabled(authorized);
            			activateLabel_.setVisible(false);
            			deactivateLabel_.setVisible(true);
            			deactivateLabel_.setEnabled(authorized);
            			// Shows the topmost selected active image in the viewer.
            			displayImage((FileCameraDeviceImage)jActiveList_
            					.getSelectedValue());
            		} else {
            			jMoveFileDownButton_.setEnabled(false);
            			jMoveFileUpButton_.setEnabled(false);
            			if (availableLSM.isSelectionEmpty()) {
            				removeButton_.setEnabled(false);
            				jMakeActiveButton_.setIcon(null);
            				jMakeActiveButton_.setEnabled(false);
            				activateLabel_.setVisible(false);
            				deactivateLabel_.setVisible(false);
            			}
            		}
            	}
            };

            //  Listen for selection changes in both lists
            jAvailableList_
            .addListSelectionListener(lastAvailableListSelectionListener_);
            jActiveList_
            .addListSelectionListener(lastActiveListSelectionListener_);
        }
    }

    /**
     * Stores the lock, then runs the full initPanel, which registers with Notifier again and
     * reapplies the camera and security states.
     */
    public void setDeviceLocked(boolean locked) {
        deviceLocked_ = locked;
        initPanel();
    }

    /**
     * The panel is refreshed only when utilitiesOnTop is set. Otherwise the flag waits for the
     * next selection event or the next initPanel.
     */
    public void setDeviceLockedVPM(boolean locked, boolean utilitiesOnTop) {
        deviceLocked_ = locked;
        if (utilitiesOnTop) {
            initPanel(false);
        }
    }

    /**
     * Sets the enable jcheckbox to the given state. This will update the
     * state of the controls and put the camera into the expected mode
     * 
     * @param state
     */
    public void fileCameraMode(boolean state) {
        // setSelected fires the item listener only when the checkbox state actually changes. The
        // explicit call below makes sure enableFileCameraState also runs when the state is
        // unchanged, so on a change it runs twice.
        enableFileCamera_.setSelected(state);
        enableFileCameraState(state);
    }

    /**
     * If this button is clicked then bring up a file browser to give the user
     * the opportunity to add image files from other locations. The chosen
     * images are added to the file camera model in the background.
     * 
     * @param e
     */
    private void browseButton__actionPerformed(ActionEvent e) {
        // Opens in the last browsed folder. It starts with the all-files filter selected and PNG
        // offered as a choice, with multi-selection and a preview accessory.
        JFileChooser fileChooser = null;
        if (imagePath_ != null) {
            fileChooser = new JFileChooser(imagePath_);
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter allFilter = fileChooser.getAcceptAllFileFilter();
        fileChooser.addChoosableFileFilter(new PngFileFilter());
        fileChooser.setFileFilter(allFilter);
        fileChooser.setDialogTitle(Localizer.getString("Locate_Image_Title"));
        fileChooser.setApproveButtonToolTipText(Localizer.getString("Add_Button_Label"));
        fileChooser.setApproveButtonText(Localizer.getString("Add_Button_Label"));
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setAccessory(new WTImageFilePreview(fileChooser));
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            currentlyDisplayedImage_ = null;
            File[] selectedFiles = fileChooser.getSelectedFiles();
            // Images that are already active are only added again after confirmation
            ArrayList addImages = new ArrayList();
            final FileCameraDeviceModel mod = fileCameraModel_;   
            for(int i =0; i< selectedFiles.length; i++){            	
            	// A file is checked by its name passed through getNameWOExtension and compared
            	// with the active image names. On a match, a modal dialog must return ok_ before
            	// the file is queued.
            	if (mod.isImageActive(ConsoleUtils.getNameWOExtension(selectedFiles[i].getName()))) {
            		Object[] options = { ok_, cancel_ };
            		JOptionPane pane = new JOptionPane(existImageRAMPrompt_
            				+ ConsoleUtils.getNameWOExtension(selectedFiles[i].getName()) + "?",
            				JOptionPane.QUESTION_MESSAGE,
            				JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            		JDialog dialog = pane.createDialog(FileCameraPanel.this, 
            				existImageRAMPromptTitle_);
            		dialog.setVisible(true);
            		Object selectedValue = pane.getValue();
            		if (options[0].equals(selectedValue)) {
            			addImages.add(selectedFiles[i]);
            		}
            	} else {
            		addImages.add(selectedFiles[i]);
            	}
            }
            // tempFiles is declared as Object[] but created as File[], so the cast succeeds.
            // toArray fills that same array when the size fits, and with zero files the empty
            // File[] is passed on unchanged.
            int size = addImages.size();
            Object[] tempFiles = new File[size];
            if (size > 0) {
            	tempFiles = addImages.toArray(tempFiles);
            }
            final File[] filesToActivate = (File[]) tempFiles;
            // The wait cursor stays until finished runs, which puts back the cursor saved here.
            final Cursor origCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            final JPanel thePanel = this;
            // construct hands the files to the model's addImages. finished reads the returned
            // collection through get and lists every entry in one message dialog, and it prints
            // any exception from get instead of showing it.
            new SwingWorker() {
                public Object construct() {
                    return mod.addImages(filesToActivate);
                }
                public void finished() {
                    thePanel.setCursor(origCursor);
                    try {
                        Collection badImages = (Collection) get();
                        if (!badImages.isEmpty()) {
                            StringBuffer msg = new StringBuffer(Localizer.getString("Image_Load_Error_Message"));
                            Iterator it = badImages.iterator();
                            while (it.hasNext()) {
                                msg.append("\n");
                                msg.append(it.next());
                            }
                            JOptionPane.showMessageDialog(thePanel, msg);
                        }
                    } catch (Exception e) {
                        System.err.println("Error from addImages: " + e);
                    }
                }
            }.start();
            // The folder is remembered as soon as the dialog is approved, even if every file was
            // declined in the confirm dialogs.
            imagePath_ = fileChooser.getCurrentDirectory().getAbsolutePath();
        }
    }

    /**
     * Called the selected item state of the enable jcheckbox is changed. This
     * will update the state of the controls and put the camera into the
     * expected mode
     * 
     * @param e
     */
    private void enableFileCamera__itemStateChanged(ItemEvent e) {
        // Reads the checkbox's current state rather than the event's, so the result is the same
        // for a user click and for setSelected.
        boolean isActivated = enableFileCamera_.isSelected();
        enableFileCameraState(isActivated);
    }

    /**
     * The camera's virtual mode follows the flag, and so do the lists and the browse button.
     * Remove, move and make-active are switched off and both selections cleared, so only a new
     * selection can enable them again.
     */
    private void enableFileCameraState(boolean isActivated) {
        ErrorTypeHolder err = new ErrorTypeHolder();
        Camera camera = vdm_.getCamera(err);
        camera.setVirtualMode(isActivated);
        jAvailableList_.setEnabled(isActivated);
        jActiveList_.setEnabled(isActivated);
        removeButton_.setEnabled(false);
        browseButton_.setEnabled(isActivated);
        jMoveFileDownButton_.setEnabled(false);
        jMoveFileUpButton_.setEnabled(false);
        jMakeActiveButton_.setEnabled(false);
        jActiveList_.clearSelection();
        jAvailableList_.clearSelection();
    }

    /**
     * If this button is clicked then remove the selected images. For images
     * that are also in the active list the user is asked for confirmation
     * first.
     * 
     * @param e
     */
    private void removeButton__actionPerformed(ActionEvent e) {
        try {
            // Each selected available image is handled in order. An active image is removed only
            // after ok_ in its dialog, and an exception stops the loop, leaving the later images
            // in place, before it is reported.
            Object[] images = jAvailableList_.getSelectedValues();
            for (int i = 0; i < images.length; i++) {
                FileCameraDeviceImage thisImage = (FileCameraDeviceImage) images[i];
                boolean remove = true;
                if (fileCameraModel_.isImageActive(thisImage.toString())) {
                    Object[] options = { ok_, cancel_ };
                    JOptionPane pane = new JOptionPane(thisImage.toString()
                            + removeFromRAMPrompt_,
                            JOptionPane.QUESTION_MESSAGE,
                            JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                    JDialog dialog = pane.createDialog(FileCameraPanel.this, 
                            removeFromRAMPromptTitle_);
                    dialog.setVisible(true);
                    Object selectedValue = pane.getValue();
                    if (!options[0].equals(selectedValue)) {
                        remove = false;
                    }
                }
                if (remove) {
                    thisImage.removeImage();
                }
            }
        } catch (Exception exp) {
            ConsoleUtils.viewError(exp, Localizer.getString("Remove_Image_Error_Message"));
        }
    }

    /**
     * Click this button to move the active image up. Use the active list model
     * to manage this command.
     * 
     * @param e
     */
    private void jMoveFileUpButton__actionPerformed(ActionEvent e) {
        try {
            int[] selected = jActiveList_.getSelectedIndices();
            for (int i = 0; i < selected.length; i++) {
                // Moving each index up and lowering it by one keeps the same images selected.
                // Example: selection {2, 3} moves 2, then 3, and becomes {1, 2}. The listener
                // disables this button when index 0 is selected.
                fileCameraModel_.moveActiveUp(selected[i]);
                selected[i] = selected[i] - 1;
            }
            jActiveList_.setSelectedIndices(selected);
        } catch (Exception exp) {
            ConsoleUtils.viewError(exp, Localizer.getString("Move_Image_Up_Error_Message"));
        }
    }

    /**
     * Click this button to move the active image down. Use the active list model
     * to manage this command.
     * 
     * @param e
     */
    private void jMoveFileDownButton__actionPerformed(ActionEvent e) {
        try {
            int[] selected = jActiveList_.getSelectedIndices();
            // Indices are handled from the last to the first, the mirror of moving up. Example:
            // selection {1, 2} in five images moves 2, then 1, and becomes {2, 3}. The button is
            // disabled while the last row is selected.
            for (int i = selected.length - 1; i >= 0; i--) {
                fileCameraModel_.moveActiveDown(selected[i]);
                selected[i] = selected[i] + 1;
            }
            jActiveList_.setSelectedIndices(selected);
        } catch (Exception exp) {
            ConsoleUtils.viewError(exp, Localizer
                    .getString("Move_Image_Down_Error_Message"));
        }
    }

    /**
     * Click the button to make the selected images active or inactive. Use the
     * active list model when making this selection.
     * 
     * @param e
     */
    private void jMakeActiveButton__actionPerformed(ActionEvent e) {
        // The direction is chosen by which list holds the selection: an empty active selection
        // means activating the available selection, otherwise deactivating the active one.
        if (jActiveList_.getSelectionModel().isSelectionEmpty()) {
            try {
                // The size is taken before makeActive, and the new selection counts on from it.
                // Example: with 3 active images and 2 activated, indexes 3 and 4 are selected.
                int origSize = jActiveList_.getModel().getSize();
                // Remember the selected available images, then deselect them
                Object[] images = jAvailableList_.getSelectedValues();
                // Clearing this selection fires its listener, which resets the button. The later
                // setSelectedIndices on the other list fires that list's listener, which sets the
                // button up for the opposite move.
                jAvailableList_.getSelectionModel().clearSelection();
                // Set the selected images to active state
                for (int i = 0; i < images.length; i++) {
                    ((FileCameraDeviceImage) images[i]).makeActive();
                }
                // Now select the images for ease of deactivating
                int[] indexesToSelect = new int[images.length];
                for (int i = 0; i < indexesToSelect.length; i++) {
                    indexesToSelect[i] = origSize + i;
                }
                jActiveList_.setSelectedIndices(indexesToSelect);
            } catch (Exception exp) {
                ConsoleUtils.viewError(exp, Localizer
                        .getString("Activate_Image_Error_Message"));
            }
        } else { // handle case where active list is selected
            try {
                jAvailableList_.getModel().getSize();
                // Remember the selected active images, then deselect them
                Object[] images = jActiveList_.getSelectedValues();
                jActiveList_.getSelectionModel().clearSelection();
                // Set the selected images to inactive state
                for (int i = 0; i < images.length; i++) {
                    ((FileCameraDeviceImage) images[i]).makeInactive();
                }
                // Now select the images for ease of reactivating
                int[] indexesToSelect = new int[images.length];
                // Each deactivated image is found again in the available list by comparing
                // toString names. Example: deactivating B, the third available entry, selects
                // index 2 there.
                ListModel availModel = jAvailableList_.getModel();
                for (int d = 0; d < images.length; d++) {
                    String deactivatedImageName = images[d].toString();
                    for (int i = 0; i < availModel.getSize(); i++) {
                        if (((FileCameraDeviceImage) availModel.getElementAt(i))
                                .toString().equals(deactivatedImageName)) {
                            indexesToSelect[d] = i;
                        }
                    }
                }
                jAvailableList_.setSelectedIndices(indexesToSelect);
            } catch (Exception exp) {
                ConsoleUtils.viewError(exp, Localizer
                        .getString("Deactivate_Image_Error_Message"));
            }
        }
    }

    class ImageListCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // The text is the entry's toString. Entries whose name is active are drawn in blue, on
            // light gray when they are selected, while other entries use the list's normal colors.
            String s = value.toString();
            setText(s);
            setOpaque(true);
            boolean enabled = true;
            if (fileCameraModel_.isImageActive(s)) {
                enabled = false;
            }
            if (isSelected) {
                if (enabled) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(Color.LIGHT_GRAY);
                    setForeground(Color.BLUE);
                }
            } else {
                setBackground(list.getBackground());
                if (enabled) {
                    setForeground(list.getForeground());
                } else {
                    setForeground(Color.BLUE);
                }
            }
            setFont(list.getFont());
            return this;
        }
    }

    // enables/disables the various controls in this panel depending on the
    // security state.
    private void updateUISecurityStates(boolean securityEnabled) {
        // Editing controls are disabled only when security is enabled or the device is locked, and
        // the level is 0, 1 or 2 or the lock is set. Otherwise only the reorder label is enabled,
        // and the remaining controls are left to the listeners and enableFileCameraState.
        boolean done = false;
        if (securityEnabled || deviceLocked_) {
            if (!done
                    && (accessLevel_ == 0 || accessLevel_ == 1 || accessLevel_ == 2 || deviceLocked_)) {
                enableFileCamera_.setEnabled(false);
                jMakeActiveButton_.setEnabled(false);
                activateLabel_.setEnabled(false);
                browseButton_.setEnabled(false);
                removeButton_.setEnabled(false);
                jMoveFileUpButton_.setEnabled(false);
                jMoveFileDownButton_.setEnabled(false);
                reorderLabel_.setEnabled(false);
                done = true;
            }
        }
        if (!done) {
            reorderLabel_.setEnabled(true);
        }
    }

    /**
     * Unlike updateUISecurityStates, this also disables both lists, so no selection can re-enable
     * a button until reenableControls runs.
     */
    private void disableAllControls() {
        enableFileCamera_.setEnabled(false);
        jMakeActiveButton_.setEnabled(false);
        activateLabel_.setEnabled(false);
        browseButton_.setEnabled(false);
        removeButton_.setEnabled(false);
        jMoveFileUpButton_.setEnabled(false);
        jMoveFileDownButton_.setEnabled(false);
        reorderLabel_.setEnabled(false);
        jActiveList_.setEnabled(false);
        jAvailableList_.setEnabled(false);
    }

    private void reenableControls() {
        // initPanel(false) refreshes the camera, model and security states first, and the checkbox
        // state is then reapplied so the lists and browse button come back on.
        initPanel(false);
        boolean isActivated = enableFileCamera_.isSelected();
        enableFileCameraState(isActivated);
    }

    public void notification(NotificationEvent event) {
        int id = event.getType();
        // Event type 1 disables every control, 2 re-enables them, and 3 drops the manager and sets
        // the access level to 0. Any other type is ignored.
        switch (id) {
        case 1:
            disableAllControls();
            break;
        case 2:
            reenableControls();
            break;
        case 3:
            setDeviceConnection(null, 0);
            break;
        default:
        }
    }

}
