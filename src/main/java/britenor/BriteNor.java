package britenor;

import common.AutoFileNamer;
import common.BmpFileFilter;
import common.ConsoleUtils;
import common.Controller;
import common.Enumeration;
import common.Floatable;
import common.FloatableListener;
import common.JpgFileFilter;
import common.LockedBmpFileFilter;
import common.LockedJpgFileFilter;
import common.LockedPngFileFilter;
import common.PngFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.DesignMode;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextMembershipEvent;
import java.beans.beancontext.BeanContextMembershipListener;
import java.beans.beancontext.BeanContextProxy;
import java.beans.beancontext.BeanContextSupport;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

import pptbeansupport.RestrictedContainer;

import vdcomm.WTBlob;
import vdcomm.WTBlobList;
import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTPoint;
import vdcomm.WTPolygon;
import vdcomm.WTShape;

import vdm.SPolygon;
import vdm.SShape;
import vdm.ShapeType;
import vdm.WTPointList;

import viewer3d.ToolBar3D;

/**
 * A ROI editor component: displays an image with its ROIs, a toolbar and an optional image name banner.
 */

public class BriteNor extends JPanel implements BeanContextProxy, BeanContextMembershipListener, DesignMode, Cloneable,
        RestrictedContainer, FloatableListener, common.NotificationListener {

    final private static int DEFAULT_WIDTH = 322;
    final private static int DEFAULT_HEIGHT = 242;

    // Settings for scroll bar policies
    final public static int SCROLLBARS_AS_NEEDED = 0;
    final public static int SCROLLBARS_NEVER = 1;
    final public static int SCROLLBARS_ALWAYS = 2;

    final private static Font PLAIN_FONT = new Font("Dialog", Font.PLAIN, 9);

    // default pseudocolor for displaying thresholded images
    final public static Color DEFAULT_PSEUDOCOLOR_COLOR = new Color(153, 0, 255);

    // BeanContext
    private BeanContextSupport beanContextSupport_;

    // EventListenerList is a lightweight multicast for event listeners
    private EventListenerList eventListenerList_;

    // panel that contains picture, scrollbars and toolbar
    private JPanel innerPanel_;
    private DisplayCanvas displayCanvas_;
    private javax.swing.JScrollPane scrollPane_;

    // Filepath for saving
    private String saveImagePath_;
    // Filename for saving
    private String saveImageFilename_;

    // Pseudocoloring settings
    private boolean pseudocolorEnabled_;
    private int minThreshold_;
    private int maxThreshold_ = 255;
    private double minThresholdPercent_;
    private double maxThresholdPercent_ = 100.0;
    private Color pseudoColor_ = DEFAULT_PSEUDOCOLOR_COLOR;

    // Auto image save
    private boolean disableImageSetting_;
    private boolean autoImageSaveEnabled_;
    private int autoImageSaveType_;
    private String[] imageSaveTypeTags_;
    private String autoImageSaveAllName_ = "";
    private String autoImageSaveFailedName_ = "";
    private String autoImageSavePassedName_ = "";
    private boolean autoImageSaveWithROIs_;
    private int autoImageSaveRolloverLimit_;
    private boolean imagePassed_;
    private int imageStatusBorder_;
    private String[] imageStatusTags_;
    private Border normalBorder_;
    // Used as a blank border and as a base Title border in DesignTime mode
    private CompoundBorder blankBorder_;

    private Color failedBorderColor_ = Color.RED;
    private Color passedBorderColor_ = Color.GREEN;
    private Border failedBorder_ = BorderFactory.createLineBorder(failedBorderColor_, 5);
    private Border passedBorder_ = BorderFactory.createLineBorder(passedBorderColor_, 5);

    private AutoFileNamer autoFileNamer_;
    private String currSaveImageIPAddress_ = "0";
    private int currSaveImageID_ = -1;
    // Image whose camera folder is used while a given image is being saved
    private WTImage imageToSave_;

    // Image Viewer Mode
    private int imageViewMode_;
    private String[] imageViewModeTags_;

    private boolean useConsoleUtilsState_ = true;

    // View management
    private boolean displayCanvasVisible_ = true;
    private Point dragStartScreen_;
    private Point viewPosition_ = new Point();
    private int imageSaveTitleChanges_ = 0;

    // User interface
    /**
     * Dynamically included JPanel for image name title
     */
    private JPanel upperPanel_;
    /**
     * Displayed Image title
     */
    private JLabel imageNameTitle_;
    /**
     * Label that shows the cursor info
     */
    private JLabel cursorInfo_;

    private JPanel topInfoPanel_;

    /**
     * ROI toolbar of the pane
     */
    private ROIToolBar toolBar_;
    /**
     * toolbars location
     */
    private int toolbarloc_;
    /**
     * Pin button for float
     */
    private JButton floatButton_;
    /**
     * true/false for float
     */
    private boolean floating_;

    /**
     * Grid ROI setup
     */
    GridSetup gridSetup_;
    /**
     * Grid setup parameters
     */
    GridSetupParams gridSetupParams_;
    /**
     * Ignore BeanContextMembershipEvents (used to prevent event chaining)
     */
    boolean ignoreBeanContextMembershipEvents_;

    public static final double MAX_ZOOM = 16.0;
    public static final double MIN_ZOOM = 1.0 / 8.0;
    public static final double ZOOM_AMOUNT = 0.1;
    // variable stores the zoom center coordinates
    private Point2D ptZoomCenter_;

    // Orientation modes
    public static final int ORIENTATION_NORMAL = 0;
    public static final int ORIENTATION_90 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;
    private String[] orientationTags_;
    private String[] toolbarLocTags_;

    // Last click information
    private WTPoint wtClickPt_;
    private double clickGrayIntensity_;
    private Color clickColorIntensity_;

    // Auto image save types
    public static final int AUTO_IMAGE_SAVE_FAILED = 0;
    public static final int AUTO_IMAGE_SAVE_PASSED = 1;
    public static final int AUTO_IMAGE_SAVE_ALL = 2;
    public static final int AUTO_IMAGE_SAVE_ALL_WITH_STATUS = 3;
    // Image status border modes
    public static final int IMAGE_STATUS_BORDER_NONE = 0;
    public static final int IMAGE_STATUS_BORDER_FAILED = 1;
    public static final int IMAGE_STATUS_BORDER_FAILED_PASSED = 2;

    // Replacement string for ip address in path
    public static final String IP_ADDRESS_PATH_PLACEHOLDER = "<IP ADDRESS>";

    /**
     * Constructor
     */
    public BriteNor() throws Exception {
        beanContextSupport_ = new BeanContextSupport();
        beanContextSupport_.addBeanContextMembershipListener(this);
        eventListenerList_ = new EventListenerList();

        // add the inner panel for image & its toolbar
        innerPanel_ = new JPanel();
        innerPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        innerPanel_.setLayout(new BorderLayout());

        // add the display canvas
        displayCanvas_ = new DisplayCanvas(this);
        // create the scroll pane & add the canvas to it
        scrollPane_ = new JScrollPane(displayCanvas_);

        // create the image info panel & its associated elements
        upperPanel_ = new JPanel();
        upperPanel_.setBackground(Color.white);
        upperPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        upperPanel_.setLayout(new BorderLayout());
        imageNameTitle_ = new JLabel(Localizer.getString("No_Image_Caption"));
        imageNameTitle_.setFont(PLAIN_FONT);
        imageNameTitle_.setOpaque(true);
        imageNameTitle_.setBackground(Color.white);
        cursorInfo_ = new JLabel();
        cursorInfo_.setFont(PLAIN_FONT);
        cursorInfo_.setOpaque(true);
        cursorInfo_.setBackground(Color.white);

        // create the ROI Toolbar
        toolBar_ = new ROIToolBar(this, displayCanvas_);

        // Tags for orientation
        orientationTags_ = new String[4];
        orientationTags_[ORIENTATION_NORMAL] = Localizer.getString("Normal");
        orientationTags_[ORIENTATION_90] = Localizer.getString("90");
        orientationTags_[ORIENTATION_180] = Localizer.getString("180");
        orientationTags_[ORIENTATION_270] = Localizer.getString("270");
        // Tags and values for the toolbar location properties
        toolbarLocTags_ = new String[3];
        toolbarLocTags_[0] = Localizer.getString("Right");
        toolbarLocTags_[1] = Localizer.getString("Bottom");
        toolbarLocTags_[2] = Localizer.getString("Left");
        // Tags for image saving types
        imageSaveTypeTags_ = new String[4];
        imageSaveTypeTags_[0] = Localizer.getString("Failed");
        imageSaveTypeTags_[1] = Localizer.getString("Passed");
        imageSaveTypeTags_[2] = Localizer.getString("All");
        imageSaveTypeTags_[3] = Localizer.getString("All_With_Status");
        // Tags for image status type
        imageStatusTags_ = new String[3];
        imageStatusTags_[0] = Localizer.getString("None");
        imageStatusTags_[1] = Localizer.getString("Failed");
        imageStatusTags_[2] = Localizer.getString("Passed_And_Failed");
        // Image Viewer Modes
        // Display depth image
        imageViewModeTags_ = new String[2];
        imageViewModeTags_[0] = Localizer.getString("BriteNor_Input_Image_Mode");
        imageViewModeTags_[1] = Localizer.getString("BriteNor_Depth_Image_Mode");

        createTopInfoPanel();

        // composite GUI elements to form the final component
        this.setBorder(LineBorder.createBlackLineBorder());
        this.setLayout(new BorderLayout());

        this.add(upperPanel_, BorderLayout.NORTH);
        this.add(innerPanel_, BorderLayout.CENTER);

        upperPanel_.add(imageNameTitle_, BorderLayout.WEST);
        upperPanel_.add(topInfoPanel_, BorderLayout.EAST);
        innerPanel_.add(scrollPane_, BorderLayout.CENTER);
        innerPanel_.add(toolBar_, BorderLayout.SOUTH);

        // set to default location
        toolbarloc_ = SwingConstants.SOUTH;

        // Hide panels that are not displayed by default
        upperPanel_.setVisible(false);
        toolBar_.setVisible(false);

        // Grid ROI setup initialization
        gridSetup_ = null;
        gridSetupParams_ = new GridSetupParams();

        this.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        this.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

        autoImageSaveEnabled_ = false;
        autoImageSaveType_ = 0;
        autoImageSaveAllName_ = Localizer.getString("Image");
        autoImageSaveFailedName_ = Localizer.getString("Failed_Image");
        autoImageSavePassedName_ = Localizer.getString("Passed_Image");
        autoImageSaveWithROIs_ = false;
        autoImageSaveRolloverLimit_ = 100;
        imagePassed_ = false;
        imageStatusBorder_ = IMAGE_STATUS_BORDER_NONE;

        // Set to initial working directory
        Controller controller = Controller.getInstance("..");
        try {
            // The save path defaults to an Images folder under the controller root with the IP
            // placeholder. It falls back to a relative path if the root cannot be read.
            saveImagePath_ = controller.getRootPath() + "/Images/" + IP_ADDRESS_PATH_PLACEHOLDER;
        } catch (Exception e) {
            saveImagePath_ = "../Images/" + IP_ADDRESS_PATH_PLACEHOLDER;
        }
        this.validate();
        this.setVisible(true);

        // Create a blank border useful for using things like DesignTime Title
        // and EmptyBorder together, use Getter and Setter for border
        normalBorder_ = getBorder();
        // Built after the line border is set, so getBorder returns it as the normal border.
        blankBorder_ = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.BLACK), "", TitledBorder.LEFT, TitledBorder.TOP,
                getFont(), Color.BLACK), new EmptyBorder(0, 0, 0, 0));

        autoFileNamer_ = new AutoFileNamer();
        initAutoFileNamer();

        // Create the escape key binding and add it to the display canvas
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // notification type 14: editor parent loses focus
                common.NotificationEvent escEvent = new common.NotificationEvent(14, this);
                common.Notifier.get().fireNotification(escEvent);
            }
        };
        // Escape fires notification 14 whenever the canvas or any of its children has focus.
        displayCanvas_.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
        displayCanvas_.getActionMap().put("ESCAPE", escapeAction);

        // Register for global notifications
        common.Notifier.get().addListener(this);
    }

    /**
     * Creates the floating pin and the panel that holds it beside the cursor read-out.
     */
    private void createTopInfoPanel() {
        // try to create a pin
        floatButton_ = new JButton("");
        floatButton_.setMargin(new Insets(1, 1, 1, 1));
        ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
        // set the bounds of the button
        Dimension buttonDim = new Dimension(12, 14);
        floatButton_.setIcon(icon);
        floatButton_.setMinimumSize(buttonDim);
        floatButton_.setMaximumSize(buttonDim);
        floatButton_.setPreferredSize(buttonDim);
        floatButton_.setToolTipText(Localizer.getString("Float_Image_Display_Tooltip"));
        floatButton_.setFocusPainted(false);
        floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
        floatButton_.setBackground(Color.white);
        floatButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // do the depress or the unpress thing
                if (floating_) {
                    floating_ = false;
                    ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
                    floatButton_.setIcon(icon);

                    Floatable floatable = Floatable.getInstance();
                    floatable.closeFloat();
                } else {
                    floating_ = true;
                    ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
                    floatButton_.setIcon(icon);

                    // Notify gui to open window floating window
                    displayCanvas_.getNotifier().fireNotification(31, BriteNor.this);
                }
            }
        });

        topInfoPanel_ = new JPanel();
        ((FlowLayout) topInfoPanel_.getLayout()).setAlignment(FlowLayout.RIGHT);

        // Negative insets pull the cursor info label into the panel's edge padding.
        topInfoPanel_.setBorder(new EmptyBorder(-5, -5, -5, -2));
        topInfoPanel_.setBackground(Color.white);
        topInfoPanel_.add(cursorInfo_);
    }

    /**
     * Used by a DisplayCanvas's popup menu to get at its reference to itself.
     * 
     * @return The DisplayCanvas of this BriteNor
     */
    public DisplayCanvas getDisplayCanvas() {
        return displayCanvas_;
    }

    public BriteNor(boolean showThresholdingButtons) throws Exception {
        this();
        if (showThresholdingButtons) {
            // show all the buttons for the thresholds
            toolBar_.setButtonsVisible(0x0F00F000);
        }
    }

    /**
     * Constructor
     * 
     * @param x the x location
     * @param y the y location
     * @param width the width
     * @param height the height
     */
    public BriteNor(int x, int y, int width, int height) throws Exception {
        beanContextSupport_ = new BeanContextSupport();
        beanContextSupport_.addBeanContextMembershipListener(this);
        eventListenerList_ = new EventListenerList();

        // add the inner panel for image & its toolbar
        innerPanel_ = new JPanel();
        innerPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        innerPanel_.setLayout(new BorderLayout());

        // add the display canvas
        displayCanvas_ = new DisplayCanvas(this);
        // create the scroll pane & add the canvas to it
        scrollPane_ = new JScrollPane(displayCanvas_);

        // create the image info panel & its associated elements
        upperPanel_ = new JPanel();
        upperPanel_.setBackground(Color.white);
        upperPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        upperPanel_.setLayout(new BorderLayout());
        imageNameTitle_ = new JLabel(Localizer.getString("No_Image_Caption"));
        imageNameTitle_.setFont(PLAIN_FONT);
        imageNameTitle_.setOpaque(true);
        imageNameTitle_.setBackground(Color.white);
        cursorInfo_ = new JLabel();
        cursorInfo_.setFont(PLAIN_FONT);
        cursorInfo_.setOpaque(true);
        cursorInfo_.setBackground(Color.white);

        // create the ROI Toolbar
        toolBar_ = new ROIToolBar(this, displayCanvas_);

        // Tags for orientation
        orientationTags_ = new String[4];
        orientationTags_[ORIENTATION_NORMAL] = Localizer.getString("Normal");
        orientationTags_[ORIENTATION_90] = Localizer.getString("90");
        orientationTags_[ORIENTATION_180] = Localizer.getString("180");
        orientationTags_[ORIENTATION_270] = Localizer.getString("270");
        // Tags and values for the toolbar location properties
        toolbarLocTags_ = new String[3];
        toolbarLocTags_[0] = Localizer.getString("Right");
        toolbarLocTags_[1] = Localizer.getString("Bottom");
        toolbarLocTags_[2] = Localizer.getString("Left");
        // Tags for image saving types
        imageSaveTypeTags_ = new String[4];
        imageSaveTypeTags_[0] = Localizer.getString("Failed");
        imageSaveTypeTags_[1] = Localizer.getString("Passed");
        imageSaveTypeTags_[2] = Localizer.getString("All");
        imageSaveTypeTags_[3] = Localizer.getString("All_With_Status");
        // Tags for image status type
        imageStatusTags_ = new String[3];
        imageStatusTags_[0] = Localizer.getString("None");
        imageStatusTags_[1] = Localizer.getString("Failed");
        imageStatusTags_[2] = Localizer.getString("Passed_And_Failed");
        // Image Viewer Modes
        // Display depth image
        imageViewModeTags_ = new String[2];
        imageViewModeTags_[0] = Localizer.getString("BriteNor_Input_Image_Mode");
        imageViewModeTags_[1] = Localizer.getString("BriteNor_Depth_Image_Mode");

        createTopInfoPanel();

        // composite GUI elements to form the final component
        this.setBorder(LineBorder.createBlackLineBorder());
        this.setLayout(new BorderLayout());

        this.add(upperPanel_, BorderLayout.NORTH);
        this.add(innerPanel_, BorderLayout.CENTER);

        upperPanel_.add(imageNameTitle_, BorderLayout.WEST);
        upperPanel_.add(topInfoPanel_, BorderLayout.EAST);
        innerPanel_.add(scrollPane_, BorderLayout.CENTER);
        innerPanel_.add(toolBar_, BorderLayout.SOUTH);

        // set to default location
        toolbarloc_ = SwingConstants.SOUTH;

        // Hide panels that are not displayed by default
        upperPanel_.setVisible(false);
        toolBar_.setVisible(false);

        // Grid ROI setup initialization
        gridSetup_ = null;
        gridSetupParams_ = new GridSetupParams();

        this.setLocation(x, y);
        this.setSize(width, height);
        this.setPreferredSize(new Dimension(width, height));

        autoImageSaveEnabled_ = false;
        autoImageSaveType_ = 0;
        autoImageSaveAllName_ = Localizer.getString("Image");
        autoImageSaveFailedName_ = Localizer.getString("Failed_Image");
        autoImageSavePassedName_ = Localizer.getString("Passed_Image");
        autoImageSaveWithROIs_ = false;
        autoImageSaveRolloverLimit_ = 100;
        imagePassed_ = false;
        imageStatusBorder_ = IMAGE_STATUS_BORDER_NONE;

        // Set to initial working directory
        Controller controller = Controller.getInstance("..");
        try {
            saveImagePath_ = controller.getRootPath() + "/Images/" + IP_ADDRESS_PATH_PLACEHOLDER;
        } catch (Exception e) {
            saveImagePath_ = "../Images/" + IP_ADDRESS_PATH_PLACEHOLDER;
        }
        this.validate();
        this.setVisible(true);

        // Create a blank border useful for using things like DesignTime Title
        // and EmptyBorder together, use Getter and Setter for border
        normalBorder_ = getBorder();
        blankBorder_ = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.BLACK), "", TitledBorder.LEFT, TitledBorder.TOP,
                getFont(), Color.BLACK), new EmptyBorder(0, 0, 0, 0));

        autoFileNamer_ = new AutoFileNamer();
        initAutoFileNamer();

        // Register for global notifications
        common.Notifier.get().addListener(this);
    }

    /**
     * Copy constructor. At minimum, the copy will have the properties of the original.
     * 
     * @param toCopy the BriteNor to copy.
     */
    public BriteNor(BriteNor toCopy) {
        // Created first because the setters used below touch the namer. Unlike the other
        // constructors, this one does not run initAutoFileNamer.
        autoFileNamer_ = new AutoFileNamer();

        beanContextSupport_ = new BeanContextSupport();
        beanContextSupport_.addBeanContextMembershipListener(this);
        eventListenerList_ = new EventListenerList();

        // add the inner panel for image & its toolbar
        innerPanel_ = new JPanel();
        innerPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        innerPanel_.setLayout(new BorderLayout());

        // add the display canvas
        displayCanvas_ = new DisplayCanvas(this);
        // create the scroll pane & add the canvas to it
        scrollPane_ = new JScrollPane(displayCanvas_);

        // create the image info panel & its associated elements
        upperPanel_ = new JPanel();
        upperPanel_.setBackground(Color.white);
        upperPanel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        upperPanel_.setLayout(new BorderLayout());
        imageNameTitle_ = new JLabel(Localizer.getString("No_Image_Caption"));
        imageNameTitle_.setFont(PLAIN_FONT);
        imageNameTitle_.setOpaque(true);
        imageNameTitle_.setBackground(Color.white);
        cursorInfo_ = new JLabel("");
        cursorInfo_.setFont(PLAIN_FONT);
        cursorInfo_.setOpaque(true);
        cursorInfo_.setBackground(Color.white);

        // create the ROI Toolbar
        toolBar_ = new ROIToolBar(this, displayCanvas_);

        // Tags for orientation
        orientationTags_ = new String[4];
        orientationTags_[ORIENTATION_NORMAL] = Localizer.getString("Normal");
        orientationTags_[ORIENTATION_90] = Localizer.getString("90");
        orientationTags_[ORIENTATION_180] = Localizer.getString("180");
        orientationTags_[ORIENTATION_270] = Localizer.getString("270");
        // Tags and values for the toolbar location properties
        toolbarLocTags_ = new String[3];
        toolbarLocTags_[0] = Localizer.getString("Right");
        toolbarLocTags_[1] = Localizer.getString("Bottom");
        toolbarLocTags_[2] = Localizer.getString("Left");
        // Tags for image saving types
        imageSaveTypeTags_ = new String[4];
        imageSaveTypeTags_[0] = Localizer.getString("Failed");
        imageSaveTypeTags_[1] = Localizer.getString("Passed");
        imageSaveTypeTags_[2] = Localizer.getString("All");
        imageSaveTypeTags_[3] = Localizer.getString("All_With_Status");
        // Tags for image status type
        imageStatusTags_ = new String[3];
        imageStatusTags_[0] = Localizer.getString("None");
        imageStatusTags_[1] = Localizer.getString("Failed");
        imageStatusTags_[2] = Localizer.getString("Passed_And_Failed");
        // Image Viewer Modes
        // Display depth image
        imageViewModeTags_ = new String[2];
        imageViewModeTags_[0] = Localizer.getString("BriteNor_Input_Image_Mode");
        imageViewModeTags_[1] = Localizer.getString("BriteNor_Depth_Image_Mode");

        createTopInfoPanel();

        // composite GUI elements to form the final component
        this.setBorder(LineBorder.createBlackLineBorder());
        this.setLayout(new BorderLayout());

        this.add(upperPanel_, BorderLayout.NORTH);
        this.add(innerPanel_, BorderLayout.CENTER);

        upperPanel_.add(imageNameTitle_, BorderLayout.WEST);
        upperPanel_.add(topInfoPanel_, BorderLayout.EAST);
        innerPanel_.add(scrollPane_, BorderLayout.CENTER);
        innerPanel_.add(toolBar_, BorderLayout.SOUTH);

        // set to default location
        toolbarloc_ = SwingConstants.SOUTH;

        // Grid ROI setup initialization
        gridSetup_ = null;
        gridSetupParams_ = new GridSetupParams();

        WTImage image = toCopy.getImage();
        if (image != null) {
            setImage(image);
        }

        // -1.0 selects zoom to fit the image, -2.0 zoom to fit the ROIs
        if (toCopy.isZoomToFit()) {
            setZoom(-1.0);
        } else if (toCopy.isZoomToFitROIs()) {
            setZoom(-2.0);
        } else {
            setZoom(toCopy.getZoom());
        }

        setSaveImagePath(toCopy.getSaveImagePath());
        setSize(toCopy.getSize());
        setLocation(toCopy.getLocation());
        setMinimumSize(toCopy.getMinimumSize());
        setMaximumSize(toCopy.getMaximumSize());
        setDesignTime(toCopy.isDesignTime());
        setBackground(toCopy.getBackground());
        setOrientation(toCopy.getOrientation());
        setShowCursorValue(toCopy.getShowCursorValue());
        setVisible(toCopy.isVisible());
        setEditorEnabled(toCopy.isEditorEnabled());
        setImageViewMode(toCopy.getImageViewMode());

        setPseudocolorEnabled(toCopy.isPseudocolorEnabled());
        setMinThresholdPercent(toCopy.getMinThresholdPercent());
        setMaxThresholdPercent(toCopy.getMaxThresholdPercent());
        setPseudoColor(toCopy.getPseudoColor());

        setROIHighlighting(toCopy.getROIHighlighting());
        setROIHighlightTime(toCopy.getROIHighlightTime());

        showToolbar(toCopy.isToolbarVisible());
        setToolbarLocationEnum(toCopy.getToolbarLocationEnum());

        setImageNameVisible(toCopy.isImageNameVisible());

        setAutoImageSaveEnabled(toCopy.getAutoImageSaveEnabled());
        setAutoImageSaveType(toCopy.getAutoImageSaveType());
        setAutoImageSaveAllName(toCopy.getAutoImageSaveAllName());
        setAutoImageSavePassedName(toCopy.getAutoImageSavePassedName());
        setAutoImageSaveFailedName(toCopy.getAutoImageSaveFailedName());
        setAutoImageSaveRolloverLimit(toCopy.getAutoImageSaveRolloverLimit());
        setAutoImageSaveWithROIs(toCopy.getAutoImageSaveWithROIs());
        setImagePassed(toCopy.getImagePassed());
        setImageStatusBorder(toCopy.getImageStatusBorder());

        setWatermarkColor(toCopy.getWatermarkColor());
        setWatermarkText(toCopy.getWatermarkText());
        setWatermarkVisible(toCopy.isWatermarkVisible());

        // Register for global notifications
        common.Notifier.get().addListener(this);
    }

    /**
     * Clone this instance.
     * 
     * @return A new instance of BriteNor
     */
    public Object clone() throws CloneNotSupportedException {
        BriteNor clonedBriteNor = new BriteNor(this);
        return clonedBriteNor;
    }

    /**
     * Notification events
     * 
     * @param event NotificationEvent
     */
    public void notification(common.NotificationEvent event) {
        // Ignore all events by default
        int id = event.getType();

        switch (id) {
            default:
                // Other cases not handled
                break;
        }
    }

    /**
     * Enables the pop up threshold menus for this widget. Used predominately at design time to prevent all types of events
     * from firing.
     * 
     * @param enable flag indicating enabling or disabling the pop up menus.
     */
    public void enableThresholdMenu(boolean enable) {
        // Forward the enable to the display canvas
        displayCanvas_.enableThresholdMenu(enable);
    }

    /**
     * Accessor method to determine if the pop up threshold menu is enabled/disabled
     * 
     * @return true : threshold modify/reset on mouse click false : disable threshold modify/reset menu
     */
    public boolean isThresholdMenuEnabled() {
        // Forward the request to the display canvas.
        return (displayCanvas_.isThresholdMenuEnabled());
    }

    /**
     * Get color status of current displayed image (by CalibImage)
     * 
     * @return true if the current image is a color image, false otherwise.
     */
    public boolean isColorImageDisplayed() {
        return displayCanvas_.isColorImageDisplayed();
    }

    /**
     * Enable or disable ROI drawing with the mouse. To enable this, the ROI toolbar must also be enabled.
     * 
     * @param draw flag indicating whether or not to allow the drawing of ROIs.
     */
    public void enableROIDrawing(boolean draw) {
        // Forward this call to the DisplayCanvas.
        displayCanvas_.enableROIDrawing(draw);

    }

    /**
     * Show the 3D viewer
     */
    public void show3DViewer() {

    }

    /**
     * Checks whether the display canvas is visible.
     */
    public boolean isDisplayCanvasVisible() {
        return displayCanvasVisible_;
    }

    /**
     * Used for showing the display canvas in the same location where it was placed last.
     */
    public void showDisplayCanvas() {
        if (!displayCanvasVisible_) {
            // remove the last one to receive the display canvas
            scrollPane_.getViewport().removeAll();
            scrollPane_.getViewport().add(displayCanvas_);
            scrollPane_.validate();
            scrollPane_.repaint();

            innerPanel_.validate();
            innerPanel_.repaint();

            displayCanvasVisible_ = true;
        }
    }

    /**
     * Called when BriteNor has been Floated in the window float.
     */
    public void floatableOpened() {
        ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
        floatButton_.setIcon(icon);
        floating_ = true;
    }

    /**
     * Called when BriteNor has been Docked from the window float.
     */
    public void floatableClosing() {
        ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
        floatButton_.setIcon(icon);
        floating_ = false;
    }

    /**
     * Set the DisplayCanvas name
     */
    public void setDisplayCanvasName(String name) {
        displayCanvas_.setName(name);
    }

    /**
     * Enables or disables the floating pin.
     */
    public void setEnableFloating(boolean enable) {
        if (enable) {
            // put it back
            topInfoPanel_.add(floatButton_);
        } else {
            topInfoPanel_.remove(floatButton_);
        }
    }

    /**
     * Enabling or disabling the Auto-selection of the underposition ListROI.
     * 
     * @param locked true : lock activeListROI
     */
    public void setActiveListROILocked(boolean locked) {
        displayCanvas_.setActiveListROILocked(locked);
    }

    /**
     * Check is the auto-selection first ListROI is activated.
     * 
     * @return true : activeListROI is locked.
     */
    public boolean isActiveListROILocked() {
        return displayCanvas_.isActiveListROILocked();
    }

    /**
     * Set the toolbar to a certain location. Can be east-right, south-bottom or west-left.
     * 
     * @param location 0 or SwingConstants.EAST, 1 or SwingConstants.SOUTH, 2 or SwingConstants.WEST.
     */
    public void setToolBarLocation(int location) {
        // check what was given
        switch (location) {
        // for east
            case 0:
            case SwingConstants.EAST:
                // remove the toolbar
                innerPanel_.remove(toolBar_);
                // set the orientation
                toolBar_.setOrientation(SwingConstants.VERTICAL);
                // add to east
                innerPanel_.add(toolBar_, BorderLayout.EAST);
                // keep track of where the toolbar is now
                toolbarloc_ = SwingConstants.EAST;
                // revalidate
                this.revalidate();

                break;

            // for south
            case 1:
            case SwingConstants.SOUTH:
                // remove the toolbar
                innerPanel_.remove(toolBar_);
                // set the orientation
                toolBar_.setOrientation(SwingConstants.HORIZONTAL);
                // add to bottom
                innerPanel_.add(toolBar_, BorderLayout.SOUTH);

                // keep track of where the toolbar is now
                toolbarloc_ = SwingConstants.SOUTH;

                // revalidate
                this.revalidate();

                break;

            // for west
            case 2:
            case SwingConstants.WEST:
                // remove the toolbar
                innerPanel_.remove(toolBar_);
                // set the orientation
                toolBar_.setOrientation(SwingConstants.VERTICAL);
                // add to west
                innerPanel_.add(toolBar_, BorderLayout.WEST);
                // keep track of where the toolbar is now
                toolbarloc_ = SwingConstants.WEST;

                // revalidate
                this.revalidate();

                break;

            default:
                // Other cases not handled
                break;
        }
    }

    /**
     * Use system defined font for label and cursor info
     * 
     * @param use true to use system defined font
     */
    public void setUseSystemFont(boolean use) {
        Font font = PLAIN_FONT;
        if (use) {
            font = getFont();
        }
        imageNameTitle_.setFont(font);
        cursorInfo_.setFont(font);

        upperPanel_.repaint();
    }

    /**
     * Return the 3D Viewer tool bar of the BriteNor; this implementation has none.
     * 
     * @return null
     */
    public ToolBar3D get3DToolBar() {

        return null;

    }

    /**
     * Returns the toolbar location. The Toolbar location can be east, south or west.
     * 
     * @return location SwingConstants.EAST, SwingConstants.SOUTH, SwingConstants.WEST.
     */
    public int getToolBarLocation() {
        return toolbarloc_;
    }

    /**
     * Sets the toolbar location
     * 
     * @param location type toolbar location
     */
    public void setToolbarLocationEnum(Enumeration location) {
        // Converts the stored SwingConstants value to the 0..2 index so it can be compared with
        // the enumeration value.
        int oldVal = 0;
        switch (toolbarloc_) {
            case SwingConstants.SOUTH:
                oldVal = 1;
                break;
            case SwingConstants.WEST:
                oldVal = 2;
                break;

            default:
                break;
        }
        int newVal = location.getValue();
        if (oldVal != newVal) {
            setToolBarLocation(newVal);
            firePropertyChange("toolbarLocationEnum", null, null);
        }
    }

    /**
     * Gets the current toolbar location
     * 
     * @return Enumeration of the toolbar location (0 = right, 1 = bottom, 2 = left)
     */
    public Enumeration getToolbarLocationEnum() {
        int oldVal = 0;
        switch (toolbarloc_) {
            case SwingConstants.SOUTH:
                oldVal = 1;
                break;
            case SwingConstants.WEST:
                oldVal = 2;
                break;

            default:
                break;
        }
        // Maps SwingConstants back to the 0..2 index used by the tags: EAST or anything unknown
        // gives 0, SOUTH gives 1, WEST gives 2.
        Enumeration location = new Enumeration(new WTInteger(oldVal, 0, 2), toolbarLocTags_);
        return location;
    }

    /**
     * Set the ability of the tool bar of the ROI editor to be dockable or not.
     * 
     * @param dockable the enabler (true enables 'docking') (false disables 'docking')
     */
    public void setToolBarDockable(boolean dockable) {
        toolBar_.setFloatable(dockable);
    }

    /**
     * Sets the orientation of the image
     * 
     * @param orientation normal 0, 90 deg offset 1, 180 deg offset 2, 270 deg offset 3
     */
    public void setOrientation(Enumeration orientation) {
        int oldVal = displayCanvas_.getOrientation();
        int newVal = orientation.getValue();
        if (oldVal != newVal) {
            displayCanvas_.setOrientation(newVal);
            firePropertyChange("orientation", null, null);
        }
    }

    /**
     * Return the current Viewer3D instance; this implementation has none.
     * 
     * @return null
     */
    public Viewer3DAdapter getViewer3D() {

        return null;

    }

    /**
     * Return the current orientation mode of the display canvas.
     * 
     * @return the orientation mode.
     */
    public Enumeration getOrientation() {
        Enumeration orientEnum = new Enumeration(new WTInteger(displayCanvas_.getOrientation(), 0, 3),
                orientationTags_);
        return orientEnum;
    }

    /**
     * Set the BriteNor to visible
     */
    public void showIt() {
        this.setVisible(true);
    }

    /**
     * Set the BriteNor to hidden
     */
    public void hideIt() {
        this.setVisible(false);
    }

    /**
     * Intercept setting the visible property to notify property change events and fire the chain.
     * 
     * @param visible new value of the visible state.
     */
    public void setVisible(boolean visible) {
        boolean prev = isVisible();
        super.setVisible(visible);
        // Fired even when the value does not change, since a property change with equal old and
        // new values is not delivered.
        firePropertyChange("visible", prev, visible);
    }

    /**
     * Pass show cursor value if true intensity values will be shown
     */
    public void setShowCursorValue(boolean show) {
        displayCanvas_.setShowCursorValue(show);
    }

    /**
     * Return a flag to for displaying cursor intensity values
     */
    public boolean getShowCursorValue() {
        return displayCanvas_.getShowCursorValue();
    }

    /**
     * Returns whether ROI highlighting is enabled
     * 
     * @return true if highlights are enabled, false otherwise.
     */
    public boolean getROIHighlighting() {
        return displayCanvas_.getROIFlashing();
    }

    /**
     * Enables or disables the highlighting of ROIs when an item is selected.
     * 
     * @param highlight flag indicating whether or not to highlight ROIs.
     */
    public void setROIHighlighting(boolean highlight) {
        displayCanvas_.setROIFlashing(highlight);
    }

    /**
     * Returns the current time for the ROI to flash after it is selected
     * 
     * @return current highlight time
     */
    public int getROIHighlightTime() {
        return displayCanvas_.getROIFlashTime();
    }

    /**
     * Sets the time, in milliseconds to flash the ROI after it is selected.
     * 
     * @param time the time, in milliseconds to flash the ROI
     */
    public void setROIHighlightTime(int time) {
        displayCanvas_.setROIFlashTime(time);
    }

    /**
     * Accessor to return the background color of the ROI editor.
     * 
     * @return the background color of the ROI editor.
     */
    public Color getBackground() {
        Color background;
        if (displayCanvas_ != null) {
            background = displayCanvas_.getBackground();
        } else {
            background = super.getBackground();
        }
        return background;
    }

    /**
     * Accessor to set the background color of the inner ROI editor panel. Since this is a container, the default
     * pass-through setBackground method for this class is overridden.
     * 
     * @param color the new background color of the panel.
     */
    public void setBackground(Color color) {
        if (displayCanvas_ != null) {
            Color prev = displayCanvas_.getBackground();
            displayCanvas_.setBackground(color);
            // The background is kept on the canvas, not on this panel, once the canvas exists.
            // Before that, during construction, it falls through to the panel.
            firePropertyChange("Background", prev, color);
        } else {
            super.setBackground(color);
        }
        // The blank border is rebuilt so its titled part picks up the current font. It is used
        // both as the design-time title base and as the fallback status border.
        blankBorder_ = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(
                Color.BLACK), "", TitledBorder.LEFT, TitledBorder.TOP, getFont(),
                Color.BLACK), new EmptyBorder(0, 0, 0, 0));
    }

    /**
     * Sets the cursor used to display draw ROI patches
     * 
     * @param cursor
     */
    void setPatchCursor(java.awt.Cursor cursor) {
        displayCanvas_.setPatchCursor(cursor);
    }

    /**
     * Override BriteNor's setBounds to prevent a resize from thrashing the display canvas. We don't want the display canvas
     * to recalculate its zoom values for ZOOM-TO-FIT or ZOOM-TO-FIT-ROIs modes if nothing changes.
     * 
     * @param x pixels from the left border of the parent
     * @param y pixels from the top border of the parent
     * @param width pixels in the x direction
     * @param height pixels in the y direction
     */
    public void setBounds(int x, int y, int width, int height) {
        Dimension oldSize = getSize();
        Point oldLoc = getLocation();
        // Returns early when neither location nor size changes. This keeps the canvas from
        // recalculating its zoom-to-fit views, and stops empty property changes from firing.
        if ((oldLoc.x == x) && (oldLoc.y == y) && (oldSize.width == width) && (oldSize.height == height)) {
            // No change.
            return;
        }
        super.setBounds(x, y, width, height);
        this.validate();

        displayCanvas_.recalcViewSize();
        firePropertyChange("x", oldLoc.x, x);
        firePropertyChange("y", oldLoc.y, y);
        firePropertyChange("width", oldSize.width, width);
        firePropertyChange("height", oldSize.height, height);
    }

    /**
     * Override BriteNor's setBounds to prevent a resize from thrashing the display canvas. We don't want the display canvas
     * to recalculate its zoom values for ZOOM-TO-FIT or ZOOM-TO-FIT-ROIs modes if nothing changes.
     * 
     * @param r the new dimensions and location.
     */
    public void setBounds(Rectangle r) {
        Dimension oldSize = getSize();
        Point oldLoc = getLocation();
        if ((oldLoc.x == r.x) && (oldLoc.y == r.y) && (oldSize.width == r.width) && (oldSize.height == r.height)) {
            // No change.
            return;
        }
        super.setBounds(r);
        this.validate();

        displayCanvas_.recalcViewSize();
        firePropertyChange("x", oldLoc.x, r.x);
        firePropertyChange("y", oldLoc.y, r.y);
        firePropertyChange("width", oldSize.width, r.width);
        firePropertyChange("height", oldSize.height, r.height);
    }

    /**
     * Intercept the sizing of the panel to prevent thrashing of the DisplayCanvas. If the display canvas does not need a
     * re-calculation of the sizing parameters then don't make a call to that expensive method.
     * 
     * @param width the amount of horizontal pixels.
     * @param height the amount of vertical pixels.
     */
    public void setSize(int width, int height) {
        Dimension oldSize = getSize();
        // Skips work on an unchanged size. When the canvas has been detached from the viewport,
        // its view size is not recalculated.
        if ((oldSize.width == width) && (oldSize.height == height)) {
            // No change.
            return;
        }
        super.setSize(width, height);
        this.validate();

        // don't do the following if this where undisplayed.
        if (displayCanvasVisible_) {
            displayCanvas_.recalcViewSize();
        }

        firePropertyChange("width", oldSize.width, width);
        firePropertyChange("height", oldSize.height, height);
    }

    /**
     * Intercept the sizing of the panel to prevent thrashing of the DisplayCanvas. If the display canvas does not need a
     * re-calculation of the sizing parameters then don't make a call to that expensive method.
     * 
     * @param d the new dimensions.
     */
    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    /**
     * Accessor to set the width of a ROI editor.
     * 
     * @param width the amount of horizontal pixels.
     */
    public void setWidth(int width) {
        Dimension oldSize = getSize();
        Dimension newSize = new Dimension(width, oldSize.height);
        this.setSize(newSize);
    }

    /**
     * Accessor to set the height of a ROI editor.
     * 
     * @param height the amount of vertical pixels.
     */
    public void setHeight(int height) {
        Dimension oldSize = getSize();
        Dimension newSize = new Dimension(oldSize.width, height);
        this.setSize(newSize);
    }

    /**
     * Accessor to return the x of the ROI editor.
     * 
     * @return the x coordinate of the editor.
     */
    public int getX() {
        Point location = getLocation();
        return location.x;
    }

    /**
     * Accessor to set the x of the ROI editor bounding rectangle.
     * 
     * @param x the x coordinate of the editor bounding rectangle.
     */
    public void setX(int x) {
        int oldY = getY();
        int width = getWidth();
        int height = getHeight();

        this.setBounds(x, oldY, width, height);
        this.revalidate();
    }

    /**
     * Accessor to return the y of the ROI editor.
     * 
     * @return the y coordinate of the editor.
     */
    public int getY() {
        Point location = getLocation();
        return location.y;
    }

    /**
     * Accessor to set the y of the ROI editor bounding rectangle.
     * 
     * @param y the y coordinate of the editor bounding rectangle.
     */
    public void setY(int y) {
        int oldX = getX();
        int width = getWidth();
        int height = getHeight();

        this.setBounds(oldX, y, width, height);
        this.revalidate();
    }

    /**
     * Return a BeanContextSupport object for this BeanContextProxy.
     * 
     * @return a BeanContextSupport object for this BeanContextProxy.
     */
    public BeanContextChild getBeanContextProxy() {
        return beanContextSupport_;
    }

    /**
     * Set the design mode. When leaving design mode with auto image saving enabled, the save path is validated.
     * 
     * @param designTime true if this instance is in Design Mode
     */
    public void setDesignTime(boolean designTime) {
        beanContextSupport_.setDesignTime(designTime);
        useConsoleUtilsState_ = false;

        // The save path is checked only when leaving design mode with auto save on. Only the part
        // before the IP placeholder is tested, because the placeholder is filled in per image at
        // save time. The warning dialogs are posted later on the event thread, not shown from
        // inside this call.
        if (!designTime && getAutoImageSaveEnabled()) {
            // Test this new path
            // Bad characters test
            if (saveImagePath_ != null && saveImagePath_.length() != 0) {
                String basePath = saveImagePath_;
                // strip off ip
                if (saveImagePath_.contains(IP_ADDRESS_PATH_PLACEHOLDER)) {
                    // For example, a path ending in "/Images/<IP ADDRESS>" yields the base ending
                    // in "/Images/".
                    basePath = saveImagePath_.substring(0, saveImagePath_.indexOf(IP_ADDRESS_PATH_PLACEHOLDER));
                }

                if (ConsoleUtils.isGoodPath(basePath)) {
                    File directory = new File(basePath);
                    // Doesn't exist test
                    if (directory == null || !directory.exists()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                Object[] options = { Localizer.getString("OK") };
                                JOptionPane pane = new JOptionPane(Localizer
                                        .getString("Auto_Image_Saving_Path_Does_Not_Exist")
                                        + " " + saveImagePath_, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                        null, options, options[0]);
                                JDialog dialog = pane.createDialog(null, Localizer.getString("Warning_Title"));
                                dialog.setVisible(true);
                            }
                        });
                    }
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer
                                    .getString("Auto_Image_Saving_Path_Invalid_Format")
                                    + " " + saveImagePath_, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                                    null, options, options[0]);
                            JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                    });
                }
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Object[] options = { Localizer.getString("OK") };
                        JOptionPane pane = new JOptionPane(Localizer.getString("Auto_Image_Saving_Path_Empty_Error"),
                                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                        JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                });
            }
        }
    }

    /**
     * Return true if this component is in DesignTime mode.
     * 
     * @return true if in DesignTime mode
     */
    public boolean isDesignTime() {
        return beanContextSupport_.isDesignTime();
    }

    /**
     * Tracks when BaseROI objects are added to this object's BeanContext. and updates the list in the display canvas.
     * 
     * @param bcme
     */
    public void childrenAdded(BeanContextMembershipEvent bcme) {
        if (!ignoreBeanContextMembershipEvents_) {
            Object[] objs = bcme.toArray();
            for (int i = 0; i < objs.length; i++) {
                Object obj = objs[i];
                if (obj instanceof BaseROI) {
                    BaseROI roi = (BaseROI) obj;
                    displayCanvas_.addROI(roi);
                }
            }
        }
    }

    /**
     * Remove a BaseROI object from the DisplayCanvas.
     * 
     * @param bcme The information associated with this membership change.
     */
    public void childrenRemoved(BeanContextMembershipEvent bcme) {
        if (!ignoreBeanContextMembershipEvents_) {
            Object[] objs = bcme.toArray();
            for (int i = 0; i < objs.length; i++) {
                Object obj = objs[i];
                if (obj instanceof BaseROI) {
                    BaseROI roi = (BaseROI) obj;
                    displayCanvas_.removeROI(roi);
                }
            }
        }
    }

    /**
     * Push an <code>BaseROI</code> behind any other <code>BaseROI</code>'s
     * 
     * @param roi The <code>BaseROI</code> to push back.
     * @return true if <code>BaseROI</code> was found and pushed back
     */
    public boolean pushBackROI(BaseROI roi) {
        return displayCanvas_.pushBackROI(roi);
    }

    /**
     * Pull an <code>BaseROI</code> in front of any other <code>BaseROI</code>'s
     * 
     * @param roi The <code>BaseROI</code> to pull front.
     * @return true if <code>BaseROI</code> was found and pulled front
     */
    public boolean pullFrontROI(BaseROI roi) {
        return displayCanvas_.pullFrontROI(roi);
    }

    /**
     * Convenience method to indicate that this DisplayCanvas is set to the ZOOM_TO_FIT mode.
     * 
     * @return true if in the ZOOM_TO_FIT mode.
     */
    public boolean isZoomToFit() {
        // Request this information from the display canvas.
        return (displayCanvas_.isZoomToFitImage());
    }

    /**
     * Convenience method to indicate that this DisplayCanvas is set to the ZOOM_TO_FIT_ROIS mode.
     * 
     * @return true if in the ZOOM_TO_FIT_ROIS mode.
     */
    public boolean isZoomToFitROIs() {
        // Request this information from the display canvas.
        return (displayCanvas_.isZoomToFitROIs());
    }

    /**
     * Convenience method to return the zoom of the DisplayCanvas.
     * 
     * @return the display canvas zoom value.
     */
    public double getZoom() {
        // Request this information from the display canvas.
        return (displayCanvas_.getZoom());
    }

    /**
     * Accessor to set the ROI editor zoom value. Use <code>getZoom()</code> to retrieve the actual value after the set
     * operation.
     * 
     * @param zoom the zoom value.
     */
    public void setZoom(double zoom) {
        double oldZoom = displayCanvas_.getZoom();
        displayCanvas_.setZoom(zoom);
        // Get the new zoom value
        double realzoom = displayCanvas_.getZoom();
        // The new value is read back after setting, since the canvas may adjust it. -1.0 and -2.0
        // choose the fit-to-image and fit-to-ROIs modes.
        firePropertyChange("zoom", oldZoom, realzoom);
    }

    /**
     * Set the pseudocoloring flag of the Display Canvas.
     */
    public void setPseudocolorEnabled(boolean enabled) {
        // The flag is stored even with no image, so the next CalibImage picks it up. The
        // notification goes out only when an image is present.
        if (pseudocolorEnabled_ != enabled) {
            boolean oldval = pseudocolorEnabled_;
            pseudocolorEnabled_ = enabled;
            if (displayCanvas_.getCalibImage() != null) {
                displayCanvas_.getCalibImage().setPseudocolorEnabled(enabled);
                displayCanvas_.repaint();
                // Fire event so the GUI can change a property elsewhere
                displayCanvas_.getNotifier().fireNotification(24, this,
                        new Boolean(pseudocolorEnabled_));
            }
            firePropertyChange("pseudocolorEnabled", oldval, pseudocolorEnabled_);
        }
    }

    /**
     * Get the pseudoColoringEnabled flag.
     * 
     * @return the new value of the flag.
     */
    public boolean isPseudocolorEnabled() {
        return (pseudocolorEnabled_);
    }

    /**
     * Pass thru the low threshold to the CalibImage.
     */
    public void setMinThreshold(int zMin) {
        minThreshold_ = zMin;
        if (displayCanvas_.getCalibImage() != null) {
            displayCanvas_.getCalibImage().setMinThreshold(zMin);
            displayCanvas_.repaint();
        }
    }

    /**
     * Accessor method to return the min threshold being used in the pseudocoloring.
     */
    public int getMinThreshold() {
        return (minThreshold_);

    }

    /**
     * Pass thru the high threshold to the CalibImage.
     */
    public void setMaxThreshold(int zMax) {
        maxThreshold_ = zMax;
        if (displayCanvas_.getCalibImage() != null) {
            displayCanvas_.getCalibImage().setMaxThreshold(zMax);
            displayCanvas_.repaint();
        }
    }

    /**
     * Accessor method to return the max threshold being used in the pseudocoloring.
     */
    public int getMaxThreshold() {
        return (maxThreshold_);

    }

    /**
     * Pass thru the low threshold percent to the CalibImage.
     */
    public void setMinThresholdPercent(double zMin) {
        double oldval = minThresholdPercent_;
        minThresholdPercent_ = zMin;
        // Set the threshold from the percent
        minThreshold_ = (int) (255.0 * (minThresholdPercent_ / 100.0) + 0.5);
        if (displayCanvas_.getCalibImage() != null) {
            displayCanvas_.getCalibImage().setMinThreshold(minThreshold_);
            displayCanvas_.repaint();
        }
        firePropertyChange("minThresholdPercent", oldval, minThresholdPercent_);
    }

    /**
     * Accessor method to return the min threshold percent being used in the pseudocoloring.
     */
    public double getMinThresholdPercent() {
        return (minThresholdPercent_);

    }

    /**
     * Pass thru the high threshold percent to the CalibImage.
     */
    public void setMaxThresholdPercent(double zMax) {
        double oldval = maxThresholdPercent_;
        maxThresholdPercent_ = zMax;
        // Set the threshold from the percent
        int maxThreshold_old = (int) Math.round(256.0 * (maxThresholdPercent_ / 100.0));
        // Same mapping as the min threshold: 100% gives 255, 50% gives 128. The value assigned
        // just above is computed but never read.
        maxThreshold_ = (int) (255.0 * (maxThresholdPercent_ / 100.0) + 0.5);
        if (displayCanvas_.getCalibImage() != null) {
            displayCanvas_.getCalibImage().setMaxThreshold(maxThreshold_);
            displayCanvas_.repaint();
        }
        firePropertyChange("maxThresholdPercent", oldval, maxThresholdPercent_);
    }

    /**
     * Accessor method to return the max threshold percent being used in the pseudocoloring.
     */
    public double getMaxThresholdPercent() {
        return (maxThresholdPercent_);

    }

    /**
     * Set the color to use to pseudocolor pixel ranges.
     */
    public void setPseudoColor(Color color) {

        // Did the value change
        if (pseudoColor_.equals(color)) {
            return;
        }

        Color oldColor = pseudoColor_;
        pseudoColor_ = color;
        if (displayCanvas_.getCalibImage() != null) {
            displayCanvas_.getCalibImage().setPseudoColor(color);
            displayCanvas_.repaint();
            // Fire event so the GUI can change a property elsewhere
            displayCanvas_.getNotifier().fireNotification(25, this,
                    pseudoColor_);
        }
        firePropertyChange("pseudoColor", oldColor, pseudoColor_);
    }

    /**
     * Accessor method to return the current pseudocolor.
     */
    public Color getPseudoColor() {
        return (pseudoColor_);

    }

    /**
     * Return a point containing the current horizontal and vertical scroll positions. These positions are the indexes into
     * the bounding rectangle of the zoomed image which is to be set at the upper left corner of the view port.
     * 
     * @return A point containing the scroll positions.
     */
    public Point getScrollPositions() {
        int x = scrollPane_.getHorizontalScrollBar().getValue();
        int y = scrollPane_.getVerticalScrollBar().getValue();
        Point pt = new Point(x, y);
        return (pt);
    }

    /**
     * Set the scrolled positions by a given point. If the given point has an out of range value for a scroll bar, then it set
     * to the limits associated with that scroll bar.
     * 
     * @param positions the new scroll positions.
     */
    public void setScrollPositions(final Point positions) {
        if (null == scrollPane_) {
            return;
        }
        // Set the boundary of the scrollbars
        scrollPane_.getHorizontalScrollBar().setValue(positions.x);
        scrollPane_.getVerticalScrollBar().setValue(positions.y);
        // move the image to the correct position
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JViewport vp = scrollPane_.getViewport();
                vp.setViewPosition(positions);
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Set the horizontal and vertical scroll bar policies. There are three possible policies which can be applied to each
     * scroll bar. Those are:
     * <ul>
     * <li>SCROLLBARS_AS_NEEDED - show the scroll bar when the scroll pane's view port is smaller than the component underneath
     * the view port.</li>
     * <li>SCROLLBARS_NEVER - never show the scroll bars</li>
     * <li>SCROLLBARS_ALWAYS - always show the scroll bars</li>
     * </ul>
     * 
     * @param policy the scroll bar policy.
     */
    public void setScrollBarPolicy(int policy) throws IllegalArgumentException {
        switch (policy) {
            case SCROLLBARS_AS_NEEDED:
                scrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                scrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                break;
            case SCROLLBARS_NEVER:
                scrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                scrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                break;
            case SCROLLBARS_ALWAYS:
                scrollPane_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
                scrollPane_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                break;
            default:
                throw new IllegalArgumentException();
        }
        this.validate();
        // don't do the following if this where undisplayed.
        if (displayCanvasVisible_) {
            displayCanvas_.recalcViewSize();
        }
    }

    /**
     * Test method used to determine if panning is needed. The pan feature is required when the view port can't show the
     * entire image and a scroll bar has been enabled (bar normally shown).
     * 
     * @return true if the pan is functional.
     */
    public boolean isPanningNeeded() {
        boolean needed = false;
        if ((scrollPane_.getVerticalScrollBar().isVisible()) || (scrollPane_.getHorizontalScrollBar().isVisible())) {
            needed = true;
        }
        return (needed);
    }

    /**
     * Method prepares for the scrolling of the image. It saves the start point so the delta of the mouse motion can be
     * computed.
     * 
     * @param startPoint the x,y coordinates of the mouse.
     */
    public void startPan(Point startPoint) {
        dragStartScreen_ = startPoint;
        viewPosition_ = scrollPane_.getViewport().getViewPosition();
    }

    /**
     * Utility method to scroll the ViewPort to reflect the current drag panning.
     * 
     * @param event the mouse drag event.
     */
    public void doPan(MouseEvent event) {

        // Get the delta of the mouse position
        int x = event.getPoint().x;
        int y = event.getPoint().y;
        // Get location of the screen mouse
        int screenX = event.getXOnScreen();
        int screenY = event.getYOnScreen();
        // check mouse on scroll area
        Point scrollLoc = scrollPane_.getLocationOnScreen();
        Rectangle scrollOnScreen = new Rectangle(scrollLoc.x, scrollLoc.y, scrollPane_.getBounds().width, scrollPane_
                .getBounds().height);
        // Drags whose screen position lies outside the scroll pane are ignored entirely.
        if (scrollOnScreen.contains(screenX, screenY)) {
            Dimension componentSize = displayCanvas_.getPreferredSize();
            // The delta is taken from the drag anchor, then clamped so the view position stays
            // within 0..(component size - extent) on each axis.
            int deltaX = dragStartScreen_.x - x;
            int deltaY = dragStartScreen_.y - y;
            // Don't scroll past the left side of the component
            deltaX = Math.max(-viewPosition_.x, deltaX);
            // Don't scroll past the right side of the component
            deltaX = Math.min(componentSize.width
                    - (viewPosition_.x + scrollPane_.getViewport().getExtentSize().width), deltaX);
            // Don't scroll past the top of the component
            deltaY = Math.max(-viewPosition_.y, deltaY);
            // Don't scroll past the bottom of the component
            deltaY = Math.min(componentSize.height
                    - (viewPosition_.y + scrollPane_.getViewport().getExtentSize().height), deltaY);
            // save the changes
            viewPosition_.x += deltaX;
            viewPosition_.y += deltaY;
            // Scroll to reflect the movement.
            scrollPane_.getViewport().setViewPosition(viewPosition_);

            // The anchor is moved only on an axis that actually scrolled. Once an edge is reached,
            // the remaining drag does not build up as a pending delta.
            if (deltaX != 0) {
                dragStartScreen_.x = x + deltaX;
            }
            if (deltaY != 0) {
                dragStartScreen_.y = y + deltaY;
            }
        }
    }

    /**
     * Call the DisplayCanvas method to zoom in to the image being displayed.
     */
    public void zoomIn(Point2D ptMouse) {
        if (ptMouse == null) {
            Rectangle rect = scrollPane_.getViewportBorderBounds();
            ptMouse = SwingUtilities.convertPoint(scrollPane_, rect.x + rect.width / 2, rect.y + rect.height / 2,
                    displayCanvas_);
        }
        // The point under the mouse is kept in image units across the zoom, then converted back to
        // screen space. This lets the scroll step centre on it at the new scale.
        Point2D ptUnits = displayCanvas_.getUnitConversion().hitTransform(ptMouse);
        // Compute the new zoom value
        double newZoom = getZoom() + ZOOM_AMOUNT;
        if (newZoom > MAX_ZOOM) {
            newZoom = MAX_ZOOM;
        }
        setZoom(newZoom);

        ptZoomCenter_ = displayCanvas_.getUnitConversion().drawTransform(ptUnits);

        final Point mousePt = MouseInfo.getPointerInfo().getLocation();

        final boolean horzShown = scrollPane_.getHorizontalScrollBar().isVisible();
        final boolean vertShown = scrollPane_.getVerticalScrollBar().isVisible();

        // The scroll runs later on the event thread, after the zoom has changed the component
        // size. The scroll bar ranges are then current.
        Runnable doScroll = new Runnable() {
            public void run() {

                BoundedRangeModel brm = scrollPane_.getHorizontalScrollBar().getModel();
                brm.setValue((int) ptZoomCenter_.getX() - brm.getExtent() / 2);

                brm = scrollPane_.getVerticalScrollBar().getModel();
                brm.setValue((int) ptZoomCenter_.getY() - brm.getExtent() / 2);

                int yoffset = 0;
                int xoffset = 0;
                // A scroll bar that was not shown before the zoom now takes space and shifts the
                // viewport centre. The pointer is moved back by about half the bar's thickness
                // minus 2.
                if (scrollPane_.getHorizontalScrollBar().isVisible() && !horzShown) {
                    yoffset = scrollPane_.getHorizontalScrollBar().getHeight() / 2 - 2;
                }

                if (scrollPane_.getVerticalScrollBar().isVisible() && !vertShown) {
                    xoffset = scrollPane_.getVerticalScrollBar().getWidth() / 2 - 2;
                }
                // move the mouse because the scroll bar shifts center.
                if (xoffset > 0 || yoffset > 0) {
                    try {
                        Robot robot = new Robot();
                        System.out.println("xoffset: " + xoffset + " yoffset: " + yoffset);
                        robot.mouseMove((int) mousePt.getX() - xoffset, (int) mousePt.getY() - yoffset);
                    } catch (Exception e) {
                    }
                }
            }
        };
        SwingUtilities.invokeLater(doScroll);

    }

    /**
     * Call the DisplayCanvas method to zoom out to the image being displayed.
     */
    public void zoomOut(Point2D ptMouse) {
        if (ptMouse == null) {
            Rectangle rect = scrollPane_.getViewportBorderBounds();
            ptMouse = SwingUtilities.convertPoint(scrollPane_, rect.x + rect.width / 2, rect.y + rect.height / 2,
                    displayCanvas_);
        }

        Point2D ptUnits = displayCanvas_.getUnitConversion().hitTransform(ptMouse);
        // To determine if scroll bar disappears after zoom out
        final Point mousePt = MouseInfo.getPointerInfo().getLocation();

        final boolean horzShown = scrollPane_.getHorizontalScrollBar().isVisible();
        final boolean vertShown = scrollPane_.getVerticalScrollBar().isVisible();
        // Compute the new zoom value
        double newZoom = getZoom() - ZOOM_AMOUNT;
        if (newZoom < MIN_ZOOM) {
            newZoom = MIN_ZOOM;
        }
        setZoom(newZoom);

        ptZoomCenter_ = displayCanvas_.getUnitConversion().drawTransform(ptUnits);

        Runnable doScroll = new Runnable() {
            public void run() {
                BoundedRangeModel brm = scrollPane_.getHorizontalScrollBar().getModel();
                brm.setValue((int) ptZoomCenter_.getX() - brm.getExtent() / 2);

                brm = scrollPane_.getVerticalScrollBar().getModel();
                brm.setValue((int) ptZoomCenter_.getY() - brm.getExtent() / 2);

                int yoffset = 0;
                int xoffset = 0;

                // A scroll bar that disappeared after zooming out shifts the centre the other way,
                // so the pointer moves forward by about half its thickness.
                if (!scrollPane_.getHorizontalScrollBar().isVisible() && horzShown) {
                    yoffset = scrollPane_.getHorizontalScrollBar().getHeight() / 2 - 2;
                }

                if (!scrollPane_.getVerticalScrollBar().isVisible() && vertShown) {
                    xoffset = scrollPane_.getVerticalScrollBar().getWidth() / 2 - 2;
                }
                // move the mouse because the scroll bar shifts center.
                if (xoffset > 0 || yoffset > 0) {
                    try {
                        Robot robot = new Robot();
                        System.out.println("xoffset: " + xoffset + " yoffset: " + yoffset);
                        robot.mouseMove((int) mousePt.getX() + xoffset, (int) mousePt.getY() + yoffset);
                    } catch (Exception e) {
                    }
                }
            }
        };
        SwingUtilities.invokeLater(doScroll);
    }

    /**
     * Accessor to determine whether the image name label is visible or not.
     */
    public boolean isImageNameVisible() {
        return upperPanel_.isVisible();
    }

    /**
     * The image name label is normally not visible. This method is used to make it visible.
     */
    public void setImageNameVisible(boolean visible) {
        upperPanel_.setVisible(visible);
    }

    void updateCursorInfo(String info) {
        final String DIALOG_FONT = "<font face=\"Dialog\">";
        final String INTENSITY_FONT = "<font face=\"Times New Roman\">";
        final String CLOSE_FONT = "</font>";
        final String HTML_BEGIN = "<html>";
        final String HTML_END = "</html>";
        // search for I
        int intensityIndex = info.indexOf("I");
        if (intensityIndex > -1) {
            // The text before the "I" is split off, dropping the character just before it. An "I"
            // at index 0 would make substring throw here.
            String position = info.substring(0, intensityIndex - 1);
            String intensityValue = info.substring(intensityIndex + 1);
            cursorInfo_.setText(HTML_BEGIN + DIALOG_FONT + position + CLOSE_FONT + INTENSITY_FONT + "I" + CLOSE_FONT
                    + DIALOG_FONT + intensityValue + CLOSE_FONT + HTML_END);
        } else {
            cursorInfo_.setText(info);
        }
    }

    /**
     * Accessor to determine whether the editor ROI toolbar is visible.
     */
    public boolean isToolbarVisible() {
        return toolBar_.isVisible();
    }

    /**
     * Makes the ROI toolbar visible or not.
     */
    public void showToolbar(boolean show) {
        toolBar_.setVisible(show);
    }

    /**
     * External accessor method to get the editors toolbar
     */
    public ROIToolBar getToolbar() {
        return toolBar_;
    }

    /**
     * Making the BaseROI Manipulation toolbar buttons visible or not.
     */
    public void showToolbarROIButtons(boolean show) {
        if (show) {
            toolBar_.setButtonsVisible(0xFF);
        } else {
            toolBar_.setButtonsInvisible(0xFF);
        }
    }

    /**
     * Making the Grid ROI toolbar buttons visible or not.
     */
    public void showToolbarGridButtons(boolean show) {
        if (show) {
            toolBar_.setButtonsVisible(0xF00);
        } else {
            toolBar_.setButtonsInvisible(0xF00);
        }
    }

    /**
     * Making the ROI Editing toolbar buttons visible or not.
     */
    public void showToolbarEditingButtons(boolean show) {
        if (show) {
            toolBar_.setButtonsVisible(0xF0000);
        } else {
            toolBar_.setButtonsInvisible(0xF0000);
        }
    }

    /**
     * Making the File Saving toolbar buttons visible or not.
     */
    public void showToolbarFileSaveButtons(boolean show) {
        if (show) {
            toolBar_.setButtonsVisible(0xF00000);
        } else {
            toolBar_.setButtonsInvisible(0xF00000);
        }
    }

    /**
     * Making the View manipulation toolbar buttons visible or not.
     */
    public void showToolbarViewButtons(boolean show) {
        if (show) {
            toolBar_.setButtonsVisible(0xF000);
        } else {
            toolBar_.setButtonsInvisible(0xF000);
        }
    }

    /**
     * Notify the display canvas that the Grid ROI setup has just started.
     */
    void beginGridSetup(int shape, int mode) {
        // As required, display only relevant tools and features to the toolbar
        gridSetup_ = new GridSetup(gridSetupParams_, this, displayCanvas_, shape, mode);
        // The grid setup panel takes the south slot of this panel while the toolbar is hidden.
        this.showToolbar(false);
        this.add(gridSetup_.getPanel(), BorderLayout.SOUTH);
    }

    /**
     * Notify the display canvas that the Grid ROI setup has ended and the GridSetupParams have been updated.
     */
    void endGridSetup() {
        if (gridSetup_ != null) {
            gridSetupParams_.copyFrom(gridSetup_.getSetupParams());
            gridSetup_.cleanup();
            gridSetup_ = null;
        }
        // Re-applying the current location re-adds the toolbar to the inner panel and resets its
        // orientation.
        setToolBarLocation(getToolBarLocation());
        this.showToolbar(true);
    }

    /**
     * Register the input listener. Events from both the DisplayCanvas's Notifier and the UnitConversion's Notifier will be
     * received.
     * 
     * @param listener
     */
    public void addNotificationListener(NotificationListener listener) {
        displayCanvas_.getNotifier().addListener(listener);
        displayCanvas_.getUnitConversion().getNotifier().addListener(listener);
    }

    /**
     * Unregister the input listener from both the DisplayCanvas's Notifier and the UnitConversion's Notifier.
     * 
     * @param listener
     */
    public void removeNotificationListener(NotificationListener listener) {
        displayCanvas_.getNotifier().removeListener(listener);
        displayCanvas_.getUnitConversion().getNotifier().removeListener(listener);
    }

    /**
     * Return the Notifier for receiving notification events.
     */
    public Notifier getNotifier() {
        return displayCanvas_.getNotifier();
    }

    /**
     * Register the input listener.
     * 
     * @param listener
     */
    public void addImageClickedListener(ImageClickedListener listener) {
        eventListenerList_.add(ImageClickedListener.class, listener);
    }

    /**
     * Unregisters the input listener.
     * 
     * @param listener
     */
    public void removeImageClickedListener(ImageClickedListener listener) {
        eventListenerList_.remove(ImageClickedListener.class, listener);
    }

    /**
     * Fire an ImageClicked event.
     * 
     * @param clkPt
     */
    protected void fireImageClickedEvent(Point2D clkPt) {
        // Don't fire events while designing the GUI
        if (isDesignTime()) {
            return;
        }
        WTPoint prev = wtClickPt_;
        wtClickPt_ = new WTPoint(clkPt.getX(), clkPt.getY());
        firePropertyChange("clickPoint", prev, wtClickPt_);

        ImageClickedEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ImageClickedListener.class) {
                if (event == null) {
                    event = new ImageClickedEvent(this, clkPt);
                }
                ((ImageClickedListener) listeners[i + 1]).imageClicked(event);
            }
        }
    }

    /**
     * Get the last click point
     * 
     * @return WTPoint of the last click
     */
    public WTPoint getClickPoint() {
        return wtClickPt_;
    }

    /**
     * This property is set by the DisplayCanvas when the mouse is clicked over the image area of the DisplayCanvas.
     * 
     * @param intensity the gray-scale value at the last mouse click.
     */
    void setClickGrayIntensity(double intensity) {
        double prev = clickGrayIntensity_;
        clickGrayIntensity_ = intensity;
        firePropertyChange("clickGrayIntensity", prev, clickGrayIntensity_);
    }

    /**
     * Get the last intensity at the last click point
     * 
     * @return Intensity as a double value
     */
    public double getClickGrayIntensity() {
        return clickGrayIntensity_;
    }

    /**
     * This property is set by the DisplayCanvas when the mouse is clicked over the image area of the DisplayCanvas.
     * 
     * @param intensity the color value at the last mouse click.
     */
    void setClickColorIntensity(Color intensity) {
        Color prev = clickColorIntensity_;
        clickColorIntensity_ = intensity;
        firePropertyChange("clickColorIntensity", prev, clickColorIntensity_);
    }

    /**
     * Get the last color intensity at the last click point
     * 
     * @return Intensity as a Color
     */
    public Color getClickColorIntensity() {
        return clickColorIntensity_;

    }

    /**
     * Register the input listener.
     * 
     * @param listener
     */
    public void addImageDisplayedListener(ImageDisplayedListener listener) {
        eventListenerList_.add(ImageDisplayedListener.class, listener);
    }

    /**
     * Unregisters the input listener.
     * 
     * @param listener
     */
    public void removeImageDisplayedListener(ImageDisplayedListener listener) {
        eventListenerList_.remove(ImageDisplayedListener.class, listener);
    }

    /**
     * Fire an ImageDisplayed event.
     * 
     * @param wtImage
     */
    protected void fireImageDisplayEvent(WTImage wtImage) {
        // Don't fire events while designing the GUI
        if (isDesignTime()) {
            return;
        }
        ImageDisplayedEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ImageDisplayedListener.class) {
                if (event == null) {
                    event = new ImageDisplayedEvent(this, wtImage);
                }
                ((ImageDisplayedListener) listeners[i + 1]).imageDisplayed(event);
            }
        }
    }

    /**
     * Register the input listener.
     * 
     * @param listener
     */
    public void addActionListener(ActionListener listener) {
        eventListenerList_.add(ActionListener.class, listener);
    }

    /**
     * Unregisters the input listener.
     * 
     * @param listener
     */
    public void removeActionListener(ActionListener listener) {
        eventListenerList_.remove(ActionListener.class, listener);
    }

    /**
     * Fire an Image saved event.
     * 
     * @param image - just saved
     */
    protected void fireImageSavedEvent(CalibImage image) {
        // Don't fire events while designing the GUI
        if (isDesignTime()) {
            return;
        }
        ActionEvent event = null;
        Object[] listeners = eventListenerList_.getListenerList();
        // Process the listeners last to first, notifying those
        // that are interested in this event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                if (event == null) {
                    event = new ActionEvent(this, 1, "action");
                }
                ((ActionListener) listeners[i + 1]).actionPerformed(event);
            }
        }
    }

    /**
     * Return the UnitConversion object which handles the translation between screen coordinates and units of the image.
     * 
     * @return a UnitConversion object.
     */
    public UnitConversion getUnitConversion() {
        UnitConversion uc = displayCanvas_.getUnitConversion();
        return uc;
    }

    /**
     * Set the displayed image title, indented by three spaces. An empty or null name shows a blank title.
     * 
     * @param name of the image.
     */
    public void setImageNameTitle(String name) {
        if (name != null && name.length() > 0) {
            imageNameTitle_.setText("   " + name);
        } else {
            imageNameTitle_.setText(" ");
        }
    }

    /**
     * Set the image to be displayed by the DisplayCanvas.
     * 
     * @param wtImage the image to display.
     * @return true the image was set
     */
    public boolean setImage(WTImage wtImage) {
        return setImage(wtImage, false);
    }

    /**
     * Set the depth image to be displayed by the DisplayCanvas.
     * 
     * @param depthImage the image holding the depth image.
     * @param inputImage the input image supplying the calibration.
     * @return true the image was set
     */
    protected boolean setDepthImage(WTImage depthImage, WTImage inputImage) {
        return setDepthImage(depthImage, inputImage, false);
    }

    public boolean setImage(WTImage wtImage, boolean paintImmediately) {
        // If imaging setting is turned off return and do nothing
        if (disableImageSetting_) {
            // While a save resolves its path, new images are refused and false is returned.
            return false;
        }
        boolean successful = false;
        try {
            // Add the name to the title and set the image
            if (wtImage == null) {
                wtImage = new WTImage();
            }

            // Set the basic CalibImage into the canvas
            CalibImage calImage = new CalibImage(wtImage, pseudocolorEnabled_, minThreshold_, maxThreshold_,
                    pseudoColor_);

            successful = displayCanvas_.setCalibImage(calImage, paintImmediately);

            if (successful) {
                setImageNameTitle(wtImage.getImageName());
                firePropertyChange("image", null, wtImage);
                // Fire an event that a new image was set
                fireImageDisplayEvent(wtImage);

                // Check if image has depth image
                BufferedImage depthImage = wtImage.getDepthImage();
                if (depthImage != null) {
                    setDepthImage(depthImage, wtImage);
                } else {
                    displayCanvas_.clearDepthImage();
                    // Switch back to input image mode
                    imageViewMode_ = 0;
                    toolBar_.selectInputImageMode();
                    toolBar_.showViewModeButton();
                }
            }
        } catch (Exception e) {
            successful = false;
        }
        return successful;
    }

    /**
     * Set the depth image to be displayed by the DisplayCanvas.
     * 
     * @param depthImage the image holding the depth image.
     * @param inputImage the input image supplying the calibration.
     * @return true the image was set
     */
    protected boolean setDepthImage(WTImage depthImage, WTImage inputImage, boolean paintImmediately) {
        // If imaging setting is turned off return and do nothing
        if (disableImageSetting_) {
            return false;
        }
        boolean successful = false;
        try {
            if (depthImage == null) {
                depthImage = new WTImage();
            }

            // Set the basic CalibImage into the canvas
            CalibImage calImage = new CalibImage(depthImage.getDepthImage(), inputImage.getCalInfo(),
                    pseudocolorEnabled_, minThreshold_, maxThreshold_, pseudoColor_);

            successful = displayCanvas_.setCalibDepthImage(calImage, paintImmediately);
            toolBar_.showViewModeButton();

        } catch (Exception e) {
            successful = false;
        }
        return successful;
    }

    /**
     * Set the image to be displayed by the DisplayCanvas.
     * 
     * @param image the image to display.
     * @return true if the image was gettable
     */
    public boolean setImage(Image image) {
        // If imaging setting is turned off return and do nothing
        if (disableImageSetting_) {
            return false;
        }
        // Images that are not BufferedImage are ignored, yet still report true.
        boolean success = true;
        if (image instanceof BufferedImage) {
            try {
                CalibImage calImage = new CalibImage((BufferedImage) image, pseudocolorEnabled_, minThreshold_,
                        maxThreshold_, pseudoColor_);
                success = displayCanvas_.setCalibImage(calImage);
                if (success) {
                    WTImage wtImage = calImage.createWTImage();
                    setImageNameTitle(wtImage.getImageName());
                    firePropertyChange("image", null, wtImage);
                    // Fire an event that a new image was set
                    fireImageDisplayEvent(wtImage);

                    // Check if image has depth image
                    BufferedImage depthImage = wtImage.getDepthImage();
                    if (depthImage != null) {
                        setDepthImage(depthImage, wtImage);
                    } else {
                        displayCanvas_.clearDepthImage();
                        // Switch back to input image mode
                        imageViewMode_ = 0;
                        toolBar_.selectInputImageMode();
                        toolBar_.showViewModeButton();
                    }

                }
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Set the depth image to be displayed by the DisplayCanvas.
     * 
     * @param image the image to display.
     * @return true if the image was displayed
     */
    protected boolean setDepthImage(Image image, WTImage inputImage) {
        // If imaging setting is turned off return and do nothing
        if (disableImageSetting_) {
            return false;
        }
        boolean success = true;
        if (image instanceof BufferedImage) {
            try {
                CalibImage calImage = new CalibImage((BufferedImage) image, inputImage.getCalInfo(),
                        pseudocolorEnabled_, minThreshold_, maxThreshold_, pseudoColor_);
                success = displayCanvas_.setCalibDepthImage(calImage);
                if (success) {
                    setImageNameTitle(inputImage.getImageName());
                    firePropertyChange("image", null, inputImage);
                    // Fire an event that a new image was set
                    fireImageDisplayEvent(inputImage);

                    toolBar_.showViewModeButton();
                }
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Utility method to return the image being displayed as a WTImage. Successful if the image has been set and displayed.
     * Otherwise a null is returned.
     * 
     * @return the image as a WTImage. Returns null if no image is being displayed.
     */
    public WTImage getImage() {
        WTImage wtImage = null;
        CalibImage calImage = displayCanvas_.getCalibImage();
        if (calImage != null) {
            wtImage = calImage.createWTImage();
        }
        return (wtImage);
    }

    /**
     * Utility method to return the calibImage being displayed. Successful if the image has been set and displayed. Otherwise a
     * null is returned.
     * 
     * @return the image. Returns null if no image is being displayed.
     */
    public CalibImage getCalibImage() {

        return displayCanvas_.getCalibImage();

    }

    /**
     * Utility method to control whether the editor is to be active or not.
     * 
     * @param enable true if editing mode is active; false otherwise.
     */
    public void setEditorEnabled(boolean enable) {
        // forward the state flag to the DisplayCanvas.
        displayCanvas_.setEditorEnabled(enable);
        // update button states in the ToolBar.
        toolBar_.enableButtonsPerState();

    }

    /**
     * External access to the enable and disable the BriteNor's 3D viewer. Does nothing here.
     * 
     * @param enable viewer flag.
     */
    public void setEnable3DView(boolean enable) {
        // needs to be overridden
    }

    /**
     * Return the ROIEditors 3D viewer enabled status.
     * 
     * @return false
     */
    public boolean getEnable3DView() {
        // needs to be overridden
        return false;
    }

    /**
     * Utility method to return the current enabled state of the editor.
     * 
     * @return the current state of the editor.
     */
    public boolean isEditorEnabled() {
        return displayCanvas_.isEditorEnabled();

    }

    /**
     * Update the image viewing mode (input image or depth image)
     * 
     * @param type Enumeration Image view mode type
     */
    public void setImageViewMode(Enumeration type) {
        int oldVal = imageViewMode_;
        int newVal = type.getValue();
        if (oldVal != newVal) {
            imageViewMode_ = newVal;
            // Switch the toolbar button
            switch (imageViewMode_) {
                case 0:
                    toolBar_.selectInputImageMode();
                    break;
                case 1:
                    toolBar_.selectDepthImageMode();
                    break;
                default:
                    // Other cases not handled here
                    break;
            }

            firePropertyChange("imageViewMode", oldVal, imageViewMode_);
        }
    }

    /**
     * Gets the image view mode
     * 
     * @return Enumeration of the image view mode
     */
    public Enumeration getImageViewMode() {
        Enumeration typeEnum = new Enumeration(new WTInteger(imageViewMode_, 0, 3), imageViewModeTags_);
        return typeEnum;
    }

    /**
     * Update the imageViewMode_ and fire a property change
     * 
     * @param mode View Mode (Input image mode or Depth image mode)
     */
    public void applyImageViewMode(int mode) {

        // Determine the view mode of the image
        int oldVal = imageViewMode_;

        // Update ImageViewMode
        imageViewMode_ = mode;
        firePropertyChange("imageViewMode", oldVal, imageViewMode_);

    }

    /**
     * Set the given ROI to be the Active ROI.
     * 
     * @param roi the new Active ROI
     */
    public void setActiveROI(BaseROI roi) {
        displayCanvas_.setActiveROI(roi);
    }

    /**
     * Set the given ROI to be the Active ListROI unless a grid setup is in progress.
     * 
     * @param listROI the new Active ListROI
     */
    boolean internalSetActiveListROI(ListROI listROI) {
        // Internal callers cannot change the active ListROI during grid setup. The public setter
        // forwards the change to the grid setup instead.
        if (gridSetup_ == null) {
            return displayCanvas_.setActiveListROI(listROI);
        }
        return false;
    }

    /**
     * Set the given ROI to be the Active ListROI.
     * 
     * @param listROI the new Active ListROI
     */
    public boolean setActiveListROI(ListROI listROI) {
        if (gridSetup_ != null) {
            gridSetup_.listRoiChanged(listROI);
        }
        return displayCanvas_.setActiveListROI(listROI);
    }

    /**
     * Get the ACTIVE <code>ListROI</code>
     * 
     * @return the ACTIVE <code>ListROI</code> or null
     */
    public ListROI getActiveListROI() {
        return displayCanvas_.getActiveListROI();
    }

    /**
     * Set the given ROI to be the Active ROI.
     * 
     * @param rectROI the new Active ROI
     */
    public boolean setActiveRectROI(RectangleROI rectROI) {
        return displayCanvas_.setActiveRectROI(rectROI);
    }

    /**
     * Get the ACTIVE <code>RectangleROI</code>
     * 
     * @return the ACTIVE <code>RectangleROI</code> or null
     */
    public RectangleROI getActiveRectROI() {
        return displayCanvas_.getActiveRectROI();
    }

    /**
     * Add the given ROI to the image.
     * 
     * @return true if the add was successful.
     */
    public boolean addROI(BaseROI roi) {
        if (roi == null) {
            return false;
        }
        boolean success = false;
        // Adding through the bean context triggers childrenAdded, which puts the ROI on the
        // canvas. Duplicates return false.
        if (!beanContextSupport_.contains(roi)) {
            try {
                success = beanContextSupport_.add(roi);
            } catch (IllegalStateException ex) {
                // Probably this roi is already a member of another beancontext.
                success = false;
            }
        }
        return success;
    }

    /**
     * Add an array of <code>BaseROI</code>'s to this instance.
     * 
     * @param roiArray the array of <code>BaseROI</code>'s to add.
     * @return true if all add are successful.
     */
    public boolean addROIs(BaseROI[] roiArray) {
        // A null or empty array returns false. If any element is already a member, nothing is
        // added at all, making this all-or-none at the membership check.
        if ((roiArray == null) || (roiArray.length == 0)) {
            return false;
        }
        boolean success = true;
        // check if any are already a member of this context
        for (int i = 0; i < roiArray.length; i++) {
            if (beanContextSupport_.contains(roiArray[i])) {
                success = false;
            }
        }
        // if we didn't find one then
        if (success) {
            // add 'em all directly to the display canvas
            ignoreBeanContextMembershipEvents_ = true;
            // add 'em all
            for (int i = 0; i < roiArray.length; i++) {
                addROI(roiArray[i]);
            }
            ignoreBeanContextMembershipEvents_ = false;
            // now do the add all rois at once
            displayCanvas_.addROIs(roiArray);
        }
        return success;
    }

    /**
     * Add an array of <code>BaseROI</code> to this instance. Same as addROIs.
     * 
     * @param roiArray the array of <code>BaseROI</code> to add.
     * @return true if all add are successful.
     */
    public boolean addAllROIs(BaseROI[] roiArray) {
        return (addROIs(roiArray));
    }

    /**
     * Remove the given ROI from the image.
     */
    public boolean removeROI(BaseROI roi) {
        if (roi == null) {
            return false;
        }
        boolean success = false;
        if (beanContextSupport_.contains(roi)) {
            try {
                success = beanContextSupport_.remove(roi);
            } catch (IllegalStateException ex) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Remove an array of <code>BaseROI</code>'s from this instance.
     * 
     * @param roiArray the array of <code>BaseROI</code>'s to remove.
     * @return true if all removes are successful.
     */
    public boolean removeROIs(BaseROI[] roiArray) {
        if ((roiArray == null) || (roiArray.length == 0)) {
            return false;
        }
        // Every element must already be a member, or nothing is removed. A removal that throws
        // still lets the loop go on, but makes the result false.
        boolean success = true;
        // check that all are members of this context
        for (int i = 0; i < roiArray.length; i++) {
            if (!beanContextSupport_.contains(roiArray[i])) {
                success = false;
            }
        }
        // if we found all then
        if (success) {
            // remove 'em all directly from the display canvas
            ignoreBeanContextMembershipEvents_ = true;
            for (int i = 0; i < roiArray.length; i++) {
                try {
                    beanContextSupport_.remove(roiArray[i]);
                } catch (IllegalStateException ex) {
                    success = false;
                }
            }
            ignoreBeanContextMembershipEvents_ = false;
            displayCanvas_.removeROIs(roiArray);
        }
        return success;
    }

    /**
     * Removes all the BaseROIs in the list. This can be called from DesignMode
     */
    public boolean removeAllROIs() {
        // remove all the roi's from the bean context
        ignoreBeanContextMembershipEvents_ = true;
        Iterator iter = beanContextSupport_.iterator();
        Vector<Object> rois = new Vector<Object>();
        while (iter.hasNext()) {
            rois.add(iter.next());
        }
        for (int i = 0; i < rois.size(); i++) {
            beanContextSupport_.remove(rois.get(i));
        }
        ignoreBeanContextMembershipEvents_ = false;
        // remove all the roi's from the display
        boolean success = displayCanvas_.removeAllROIs();
        return success;
    }

    /**
     * Return all ROI's added to this image.
     * 
     * @return An array of all ROI's added to this image.
     */
    public BaseROI[] getROIs() {
        BaseROI[] roiArray = displayCanvas_.getROIs();
        return (roiArray);
    }

    /**
     * Get all currently selected ROIs.
     */
    public BaseROI[] getSelectedROIs() {
        BaseROI[] roiArray = displayCanvas_.getSelectedROIs();
        return (roiArray);
    }

    /**
     * Proxy method to call the DisplayCanvas <code>roisAtPoint</code> method.
     * 
     * @param location the location to check for being inside of an ROI.
     * @return an array of ROIs at the given position.
     */
    public BaseROI[] roisAtPoint(Point location) {
        BaseROI[] roiArray = displayCanvas_.roisAtPoint(location);
        return (roiArray);
    }

    /**
     * Get the active ROI.
     * 
     * @return the active ROI
     */
    public BaseROI getActiveROI() {
        BaseROI activeROI = displayCanvas_.getActiveROI();
        return activeROI;
    }

    /**
     * Test if the ROI will be fully drawn on the image.
     */
    public boolean areROIExtentsValid(BaseROI roi) {
        return displayCanvas_.areROIExtentsValid(roi);
    }

    /**
     * Pass a dropped transferable to the display canvas.
     * 
     * @param transferable the dropped data.
     * @return true if the drop was accepted.
     */
    public boolean dropFile(java.awt.datatransfer.Transferable transferable) {
        return displayCanvas_.dropFile(transferable);
    }

    /**
     * Save the image according to the auto save type and pass fail state of the image. If the image should be saved it is
     * saved with the set auto save path and rollover limit. If the image should not be saved nothing is done.
     */
    public void autoSaveImage() {
        // check if the image has been changed, do not poll unless enabled
        WTImage image = displayCanvas_.getCalibImage().createWTImage();
        String currIPAddress = image.getIpAddr();
        int currImageID = image.getImageID();
        // Saves once per distinct image, keyed by source IP and image ID, so repeated calls for
        // the same image do not write duplicates. This dereferences the current calib image
        // without a null check.
        if (autoImageSaveEnabled_ && (!currSaveImageIPAddress_.equals(currIPAddress) || currSaveImageID_ != currImageID)) {
            // Have the correct pass/fail status
            boolean saveImage = false;
            switch (autoImageSaveType_) {
                case AUTO_IMAGE_SAVE_FAILED:
                    if (!imagePassed_) {
                        saveImage = true;
                    }
                    break;
                case AUTO_IMAGE_SAVE_PASSED:
                    if (imagePassed_) {
                        saveImage = true;
                    }
                    break;

                case AUTO_IMAGE_SAVE_ALL:
                case AUTO_IMAGE_SAVE_ALL_WITH_STATUS:
                    saveImage = true;
                    break;
                // No other cases are recognized
                default:
                    // nothing
            }

            if (saveImage) {
                // The key is recorded before saving, so a save that then fails is not retried for
                // this image.
                currSaveImageIPAddress_ = currIPAddress;
                currSaveImageID_ = currImageID;

                // Save the image with or without the ROIs
                if (autoImageSaveWithROIs_) {
                    saveImageWithROIs();
                } else {
                    saveImage();
                }
            }

        }
    }

    /**
     * Utility method to get the current save image path file name.
     * 
     * @param pngOnly true for a pngOnly save dialog box, false when any valid image extension is allowed.
     * @return the file name or null if not found.
     */
    private String getImageSavePath(boolean pngOnly) {
        String imagePath = null;
        boolean saveNewPath = false;
        // Check whether auto image save is enabled
        // If manual is used
        if (autoImageSaveEnabled_ == false) {
            // Get the path and filename using a file save chooser.
            String saveImagePath = saveImagePath_;

            // In manual mode, the placeholder is replaced with the current image's IP. Missing
            // folders are created, and the path is dropped if that fails.
            if (saveImagePath != null) {
                if (saveImagePath.contains(IP_ADDRESS_PATH_PLACEHOLDER)) {
                    String ipAddress = (imageToSave_ != null ? imageToSave_ : displayCanvas_.getCalibImage()
                            .createWTImage()).getIpAddr();
                    ipAddress = ipAddress.replaceAll(":", ".");
                    saveImagePath = saveImagePath.replaceFirst(IP_ADDRESS_PATH_PLACEHOLDER, ipAddress);
                }

                // If this path doesn't exist then make it exist
                if (!(new File(saveImagePath).exists())) {
                    File newDir = new File(saveImagePath);
                    try {
                        if (!newDir.mkdirs()) {
                            saveImagePath = null;
                        }
                    } catch (Exception ex) {
                        // bad folder directory
                        saveImagePath = null;
                    }
                }
                // We have a valid path try getting the extension
                if (saveImagePath != null && new File(saveImagePath).exists() && saveImageFilename_ != null) {
                    String extension = ConsoleUtils.getExtension(saveImageFilename_);
                    if (extension != null) {
                        // Check if is png file when pngOnly is true
                        if (!extension.equals("png") && pngOnly) {
                            // Display error
                            Object[] options = { Localizer.getString("OK") };
                            JOptionPane pane = new JOptionPane(Localizer.getString("Png_Extension_Error_Message"),
                                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        } else {
                            imagePath = saveImagePath + "/" + saveImageFilename_;
                        }
                    }
                } else {
                    // Set up file chooser dialog
                    JFileChooser fileChooser;

                    // This fires event for the client to return a string that
                    // reflects the current save path and a boolean string that
                    // says whether or not the path can be changed with this dialog
                    StringBuffer currentSaveImagePath = new StringBuffer();

                    if (saveImagePath != null) {
                        currentSaveImagePath.append(saveImagePath);
                    }

                    // Buffer to get allowPathChanging value
                    StringBuffer lockPath = new StringBuffer("false");
                    // Notification 29 lets a client return a different start path in the first
                    // buffer. It can also lock path changing by setting the second buffer to
                    // anything other than "false".
                    displayCanvas_.getNotifier().fireNotification(29, this, currentSaveImagePath,
                            lockPath);

                    // if the client doesn't return a non-null saveImagePath
                    // then use the default save path defined by the bean
                    String pathToStartBrowserWith = saveImagePath;

                    // If the client sent back a different path, use that one
                    // instead of the bean's
                    boolean clientChangedPath = false;
                    if (currentSaveImagePath.toString().length() > 0 && !currentSaveImagePath.toString().equals(saveImagePath)) {
                        pathToStartBrowserWith = currentSaveImagePath.toString();
                        clientChangedPath = true;
                    }

                    // the client sets the lock by changing the buffer's value
                    boolean allowPathChanging = lockPath.toString().equalsIgnoreCase("false");

                    // allow the client or bean to select a path and lock path
                    // or allow user to change it.
                    if (pathToStartBrowserWith != null && !clientChangedPath && !allowPathChanging) {
                        // if bean assigned a lock just offer the Folder that
                        // the bean is connected too
                        if (new File(pathToStartBrowserWith).exists()) {
                            fileChooser = new JFileChooser(saveImagePath);
                            fileChooser.setAcceptAllFileFilterUsed(false);

                            if (!pngOnly) {
                                fileChooser.addChoosableFileFilter(new LockedJpgFileFilter());
                                fileChooser.addChoosableFileFilter(new LockedBmpFileFilter());
                            }
                            // add locked filters
                            fileChooser.setFileFilter(new LockedPngFileFilter());
                        } else {
                            File newDir = null;
                            // ask if directory should be created at this path
                            String yes = Localizer.getString("Yes");
                            String no = Localizer.getString("No");
                            String msg = saveImagePath + "\n" + Localizer.getString("No_Directory_Create_Question");
                            Object[] options = { yes, no };
                            JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE,
                                    JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(null, Localizer.getString("Note_Title"));
                            dialog.setVisible(true);
                            // return the selection
                            Object selectedValue = pane.getValue();
                            // if it is yes create the folder
                            if (options[0].equals(selectedValue)) {
                                newDir = new File(saveImagePath);
                                try {
                                    newDir.mkdirs();
                                    saveNewPath = true;
                                } catch (Exception e) {
                                    // ignore for now
                                }
                            }
                            // offer the entire file system but default to
                            // save path of the bean
                            fileChooser = new JFileChooser();
                            fileChooser.setAcceptAllFileFilterUsed(false);

                            if (!pngOnly) {
                                fileChooser.addChoosableFileFilter(new JpgFileFilter());
                                fileChooser.addChoosableFileFilter(new BmpFileFilter());
                            }

                            fileChooser.setFileFilter(new PngFileFilter());

                            if (newDir != null) {
                                fileChooser.setCurrentDirectory(newDir);
                            }

                        }
                    } else {
                        if (pathToStartBrowserWith == null) {
                            // offer the entire file system
                            fileChooser = new JFileChooser();
                        } else {
                            fileChooser = new JFileChooser(pathToStartBrowserWith);
                        }

                        fileChooser.setAcceptAllFileFilterUsed(false);

                        if (!pngOnly) {
                            fileChooser.addChoosableFileFilter(new JpgFileFilter());
                            fileChooser.addChoosableFileFilter(new BmpFileFilter());
                        }

                        fileChooser.setFileFilter(new PngFileFilter());
                    }

                    fileChooser.setDialogTitle(Localizer.getString("Choose_Image_File_Title"));
                    // if a new save path is allowed then setup the dialog
                    if (allowPathChanging) {
                        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    } else {
                        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    }

                    int returnVal = fileChooser.showSaveDialog(this.getTopLevelAncestor());
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fileChooser.getSelectedFile();
                        String path = file.getPath();
                        if (path != null) {
                            // since we are giving the user the opportunity to
                            // set the save path, have them type in the
                            // extension too
                            String extension = ConsoleUtils.getExtension(file);
                            if (!ConsoleUtils.isImageExtensionSupported(extension)) {
                                extension = null;
                            }

                            // With no supported extension typed, the selected filter's extension
                            // is appended.
                            if (null == extension) {
                                String base = ConsoleUtils.getNameWOExtension(path);

                                String parent = file.getParent();
                                if (saveNewPath) {
                                    setSaveImagePath(parent);
                                }
                                String fullFileName = null;
                                FileFilter ff = fileChooser.getFileFilter();
                                if (ff instanceof PngFileFilter) {
                                    imagePath = parent + "/" + base + ".png";
                                    fullFileName = base + ".png";
                                } else if (ff instanceof LockedPngFileFilter) {
                                    imagePath = parent + "/" + base + ".png";
                                    fullFileName = base + ".png";
                                } else if (ff instanceof JpgFileFilter) {
                                    imagePath = parent + "/" + base + ".jpg";
                                    fullFileName = base + ".jpg";
                                } else if (ff instanceof LockedJpgFileFilter) {
                                    imagePath = parent + "/" + base + ".jpg";
                                    fullFileName = base + ".jpg";
                                } else if (ff instanceof BmpFileFilter) {
                                    imagePath = parent + "/" + base + ".bmp";
                                    fullFileName = base + ".bmp";
                                } else if (ff instanceof LockedBmpFileFilter) {
                                    imagePath = parent + "/" + base + ".bmp";
                                    fullFileName = base + ".bmp";
                                }

                                if (saveNewPath && saveImageFilename_ != null && fullFileName != null) {
                                    setSaveImageFile(fullFileName);
                                }
                            } else {
                                imagePath = path;

                                // set the default path
                                String parent = file.getParent();
                                if (saveNewPath) {
                                    setSaveImagePath(parent);
                                    // save the file name if it is a good one
                                    if (saveImageFilename_ != null && file.getName() != null) {
                                        setSaveImageFile(file.getName());
                                    }
                                }
                            }

                            // check if the file exist
                            if (imagePath != null && new File(imagePath).exists()) {
                                int response = JOptionPane.showConfirmDialog(this, imagePath + "\n\n"
                                        + Localizer.getString("Save_Confimation_Message"), Localizer
                                        .getString("Application_Name"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                // respond to file exist selection
                                if (response == JOptionPane.NO_OPTION) {
                                    saveImageFilename_ = null;
                                    imagePath = null;
                                }
                            }
                            // Update the ImageDir path
                            displayCanvas_.getNotifier().fireNotification(30, this, file.getParent());
                        }
                    }
                }
            }
        } // Auto save mode
        else {
            // Create directory to save image file

            // Using default save path
            if (saveImagePath_ != null && saveImagePath_.length() != 0) {
                // Create directory with IP address to save image
                String fullPath = createSaveImageDirectory(saveImagePath_);

                // Image save root directory is changed
                if (fullPath != null && !fullPath.equals(autoFileNamer_.getDirectory().getAbsolutePath())) {
                    // Reset Auto file numbering and save path
                    autoFileNamer_.setDirectory(new File(fullPath));
                    autoFileNamer_.init();
                }

                // If fullPath is valid
                if (fullPath != null) {
                    // Resolve auto save type
                    String imageFile = "";
                    // The with-status type gets a name from the passed or failed base, depending
                    // on imagePassed_. Every other type uses the single base name.
                    if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                        imageFile = autoFileNamer_.getNextFileName(imagePassed_) + ".png";
                    } else {
                        imageFile = autoFileNamer_.getNextFileName() + ".png";
                    }

                    setSaveImageFile(imageFile);
                    // The auto-save path is joined with a backslash, while the manual paths use
                    // "/".
                    imagePath = autoFileNamer_.getDirectory().getAbsolutePath() + File.separator + saveImageFilename_;
                } else {
                    setImageNameTitle(Localizer.getString("Auto_Save_Image_Invalid_Path_Error") + ": " + saveImagePath_);
                }
            } else {
                // Display Error: Auto Save directory is empty on the Label Banner
                setImageNameTitle(Localizer.getString("Auto_Save_Image_Empty_Path_Title_Error"));
            }// End of Auto Save Mode

        }
        return (imagePath);
    }

    /**
     * Save the current image displayed. Use the current save image path.
     */
    public void saveImage() {
        // Ignoring saving success result
        saveImageWithStatusReturn();
    }

    /**
     * Save the current image displayed. Use the current save image path.
     * 
     * @return True if the image was able to start saving. The save occurs in a separate thread.
     */
    public boolean saveImageWithStatusReturn() {
        boolean success = false;
        CalibImage calibImage = displayCanvas_.getCalibImage();
        if (calibImage != null) {
            // we temporarily don't want the caller of this method to change the displayed image
            boolean prev = disableImageSetting_;
            disableImageSetting_ = true;
            String imagePath = getImageSavePath(false);
            disableImageSetting_ = prev;
            // make sure the path was handled
            if (imagePath != null) {
                setImageNameTitle(Localizer.getString("Saving") + ": " + imagePath);
                // Delete the opposite image file if there is one
                if (autoImageSaveEnabled_ && autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                    String oppositeFileName = "";
                    if (imagePassed_) {
                        oppositeFileName = autoFileNamer_.createFileName(false);
                    } else {
                        oppositeFileName = autoFileNamer_.createFileName(true);
                    }

                    String oppositeImagePath = autoFileNamer_.getDirectory().getAbsolutePath() + File.separator
                            + oppositeFileName + ".png";
                    File oppositeFile = new File(oppositeImagePath);
                    if (oppositeFile.exists()) {
                        oppositeFile.delete();
                    }

                }

                // Saving is asynchronous. The call returns once the save has started, and
                // nonBlockingSaveToDiskCompleted runs when it ends.
                success = calibImage.nonBlockingSaveToDisk(imagePath, this, null);
                // Call backs nonBlockingSaveToDiskCompleted
                if (success) {
                    imageSaveTitleChanges_++;
                }
            }
        }
        return success;
    }

    /**
     * Save the given image.
     * 
     * @param imageToSave Image to save to disk
     * @return True if the image was able to start saving. The save occurs in a separate thread.
     */
    public boolean saveImageWithStatusReturn(WTImage imageToSave) {
        boolean success = false;
        if (imageToSave != null) {
            CalibImage calibImage = new CalibImage(imageToSave, pseudocolorEnabled_, minThreshold_, maxThreshold_,
                    pseudoColor_);
            boolean prev = disableImageSetting_;
            disableImageSetting_ = true;
            // we temporarily don't want the caller of this method to change
            // the displayed image
            imageToSave_ = imageToSave;
            String imagePath = getImageSavePath(false);
            imageToSave_ = null;
            disableImageSetting_ = prev;
            // make sure the path was handled
            if (imagePath != null) {
                setImageNameTitle(Localizer.getString("Saving") + ": " + imagePath);
                success = calibImage.nonBlockingSaveToDisk(imagePath, this, null);
                // Call backs nonBlockingSaveToDiskCompleted
                if (success) {
                    imageSaveTitleChanges_++;
                }
            }
        }
        return success;
    }

    /**
     * Save the current image AND ROIs displayed. Use the current save image path.
     */
    public void saveImageWithROIs() {
        // Ignore the status
        saveImageWithROIsWithStatusReturn();
    }

    /**
     * Save the current image AND ROIs displayed. Use the current save image path.
     * 
     * @return True if the image was able to start saving. The save occurs in a separate thread.
     */
    public boolean saveImageWithROIsWithStatusReturn() {
        boolean success = false;
        CalibImage calibImage = displayCanvas_.getCalibImage();
        if (calibImage != null) {
            // we temporarily don't want the caller of this method to change the displayed image
            boolean prev = disableImageSetting_;
            disableImageSetting_ = true;
            String imagePath = getImageSavePath(false);
            disableImageSetting_ = prev;
            // make sure the path was handled
            if (imagePath != null) {
                setImageNameTitle(Localizer.getString("Saving") + ": " + imagePath);
                // Delete the opposite image file if there is one
                if (autoImageSaveEnabled_ && autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                    String oppositeFileName = "";
                    if (imagePassed_) {
                        oppositeFileName = autoFileNamer_.createFileName(false);
                    } else {
                        oppositeFileName = autoFileNamer_.createFileName(true);
                    }

                    String oppositeImagePath = autoFileNamer_.getDirectory().getAbsolutePath() + File.separator
                            + oppositeFileName + ".png";
                    File oppositeFile = new File(oppositeImagePath);
                    if (oppositeFile.exists()) {
                        oppositeFile.delete();
                    }

                }

                success = calibImage.nonBlockingSaveToDisk(imagePath, this, displayCanvas_);
                // Call backs nonBlockingSaveToDiskCompleted
                if (success) {
                    imageSaveTitleChanges_++;
                }
            }
        }
        return success;
    }

    void nonBlockingSaveToDiskCompleted(CalibImage image) {
        fireImageSavedEvent(image);
        // Restore the image name title once all pending saves have completed
        if ((imageSaveTitleChanges_ > 0) && (--imageSaveTitleChanges_ == 0)) {
            setImageNameTitle(getImage().getImageName());
        }
    }

    /**
     * Accessor to set the name of the image file to create when the save image function is called.
     * 
     * @param filename filename for the image
     */
    public void setSaveImageFile(String filename) {

        // ignore if the same arg
        if (null != saveImageFilename_) {
            if (saveImageFilename_.equals(filename)) {
                return;
            }
        } // ignore an empty name when none is set
        else if (null == filename || filename.length() == 0) {
            return;
        }

        if (null == filename || filename.length() == 0) {
            saveImageFilename_ = null;
        } else {
            boolean successful = false;
            // check the extension
            String extension = ConsoleUtils.getExtension(filename);
            // An unsupported extension clears the name and shows an error dialog. A name with no
            // extension gets ".png" appended.
            if (null != extension) {
                if (ConsoleUtils.isImageExtensionSupported(extension)) {
                    successful = true;
                    saveImageFilename_ = filename;
                }
            } // no extension ? slap .png on the end
            else {
                successful = true;
                saveImageFilename_ = filename + ".png";
            }

            // an invalid extension was given
            if (!successful) {
                saveImageFilename_ = null;
                Object[] options = { Localizer.getString("OK") };
                JOptionPane pane = new JOptionPane(Localizer.getString("Invalid_Extension_Error_Message"),
                        JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
                dialog.setVisible(true);
            }
        }

        firePropertyChange("saveImageFile", null, null);
    }

    /**
     * Accessor to return the name of the image file to create when the save image function is called.
     * 
     * @return filename for the image
     */
    public String getSaveImageFile() {
        if (saveImageFilename_ != null) {
            return (saveImageFilename_);
        }
        return (new String());
    }

    /**
     * Accessor to set the save path for saving the image. If auto image saving is enabled and IP_ADDRESS_PATH_PLACEHOLDER is
     * not present, it will be appended.
     * 
     * @param path The path to save the image
     */
    public void setSaveImagePath(String path) {
        // A null or empty path is stored as "". With auto save on, "/<IP ADDRESS>" is appended if
        // the placeholder is missing, so each camera gets its own folder.
        if (null == path || path.length() == 0) {
            saveImagePath_ = "";
        } else {
            saveImagePath_ = path;
            if (autoImageSaveEnabled_ && !saveImagePath_.contains(IP_ADDRESS_PATH_PLACEHOLDER)) {
                saveImagePath_ += "/" + IP_ADDRESS_PATH_PLACEHOLDER;
            }
        }
        firePropertyChange("saveImagePath", null, null);
    }

    /**
     * Accessor method to obtain the path to save images.
     * 
     * @return the string containing the path.
     */
    public String getSaveImagePath() {
        if (saveImagePath_ != null) {
            return saveImagePath_;
        }
        return new String();
    }

    /**
     * Check if the given object was allowed to be added to this instance. This implementation tests if the given object is
     * a BaseROI. Returns false otherwise.
     * 
     * @param query the object to check for support.
     * @return true if this object may be added to this instance.
     */
    public boolean isAllowed(Object query) {
        boolean allowed = false;
        if (query instanceof BaseROI) {
            allowed = true;
        }
        return (allowed);
    }

    /**
     * Method to return a handle of this BriteNor to another device for connection.
     * 
     * @return A connection to this BriteNor.
     */
    public ImageDisplayConnection getImageDisplayConnection() {

        return new ImageDisplayConnection(this);
    }

    /**
     * Auto image saving enables an image save when an event has occurred and the image pass fail state matches the auto image
     * save type
     * 
     * @param enable Enable the automatic saving of images.
     */
    public void setAutoImageSaveEnabled(boolean enable) {
        boolean oldValue = autoImageSaveEnabled_;
        if (oldValue != enable) {
            autoImageSaveEnabled_ = enable;

            if (autoImageSaveEnabled_) {
                // Format the existing base name
                initAutoFileNamer();

                // Turning auto save on ensures the placeholder is present. It also records the
                // current image as already seen, so autoSaveImage does not save it at once.
                if (!saveImagePath_.contains(IP_ADDRESS_PATH_PLACEHOLDER)) {
                    saveImagePath_ += "/" + IP_ADDRESS_PATH_PLACEHOLDER;
                }
                // Set the current image save ip address and image ID

                if (displayCanvas_ != null && displayCanvas_.getCalibImage() != null) {
                    WTImage image = displayCanvas_.getCalibImage().createWTImage();
                    currSaveImageID_ = image.getImageID();
                    currSaveImageIPAddress_ = image.getIpAddr();
                }
            }

            firePropertyChange("autoImageSaveEnabled", null, null);
        }
    }

    /**
     * Getter method to return the auto image save state of this instance.
     * 
     * @return true if auto image save is enabled.
     */
    public boolean getAutoImageSaveEnabled() {
        return autoImageSaveEnabled_;
    }

    /**
     * The automatic image saving is performed according to the Auto Image Save Type
     * 
     * @param type Enumeration of image save type
     */
    public void setAutoImageSaveType(Enumeration type) {
        int oldVal = autoImageSaveType_;
        int newVal = type.getValue();
        // Continue only if the value changed
        if (oldVal != newVal) {

            autoImageSaveType_ = newVal;

            // Changing the type swaps in the matching base name(s) and restarts numbering.
            if (autoImageSaveType_ == AUTO_IMAGE_SAVE_PASSED) {
                autoFileNamer_.setBaseName(autoImageSavePassedName_);
            } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_FAILED) {
                autoFileNamer_.setBaseName(autoImageSaveFailedName_);
            } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL) {
                autoFileNamer_.setBaseName(autoImageSaveAllName_);
            } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                autoFileNamer_.setBaseNames(autoImageSavePassedName_, autoImageSaveFailedName_);
            }

            autoFileNamer_.init();

            firePropertyChange("autoImageSaveType", null, null);
        }
    }

    /**
     * Gets the auto image save type
     * 
     * @return Enumeration of the auto image save type
     */
    public Enumeration getAutoImageSaveType() {
        Enumeration typeEnum = new Enumeration(new WTInteger(autoImageSaveType_, 0, 3), imageSaveTypeTags_);
        return typeEnum;
    }

    /**
     * For setting auto save image all file name
     * 
     * @param name autosave for all images
     */
    public void setAutoImageSaveAllName(String name) {
        String oldVal = autoImageSaveAllName_;
        String newVal = name;

        // Treat null as empty
        if (newVal == null) {
            newVal = "";
        }

        // An invalid name shows an error and keeps the old value. A null name is treated as "".
        if (!ConsoleUtils.isValidFilename(newVal)) {
            // Display error: bad file name for auto saving
            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane("'" + newVal + "' "
                    + Localizer.getString("Auto_Image_Saving_Bad_File_Name_Message"), JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
        } // else it is a good filename
        else if (!oldVal.equals(newVal)) {
            autoImageSaveAllName_ = newVal;

            if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL) {
                autoFileNamer_.setBaseName(autoImageSaveAllName_);
                autoFileNamer_.init();
            }
            firePropertyChange("autoImageSaveAllName", null, null);
        }

    }

    /**
     * Get auto image save all file name
     * 
     * @return Auto save all images file name
     */
    public String getAutoImageSaveAllName() {
        return autoImageSaveAllName_;
    }

    /**
     * For setting auto image save failed image file name
     * 
     * @param name auto image save failed image name
     */
    public void setAutoImageSaveFailedName(String name) {
        String oldVal = autoImageSaveFailedName_;
        String newVal = name;

        // Treat null as empty
        if (newVal == null) {
            newVal = "";
        }

        if (!ConsoleUtils.isValidFilename(newVal)) {
            // Display error: bad file name for auto saving
            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane("'" + newVal + "' "
                    + Localizer.getString("Auto_Image_Saving_Bad_File_Name_Message"), JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
        } // else the filename is good
        else if (!oldVal.equals(newVal)) {
            autoImageSaveFailedName_ = newVal;

            if (autoImageSaveType_ == AUTO_IMAGE_SAVE_FAILED) {
                autoFileNamer_.setBaseName(autoImageSaveFailedName_);
                autoFileNamer_.init();
            } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                autoFileNamer_.setBaseNames(autoImageSavePassedName_, autoImageSaveFailedName_);
                autoFileNamer_.init();
            }
            firePropertyChange("autoImageSaveFailedName", null, null);
        }
    }

    /**
     * Get Failed Image save file name
     * 
     * @return failed image file name
     */
    public String getAutoImageSaveFailedName() {
        return autoImageSaveFailedName_;
    }

    /**
     * For setting Passed image file name to save
     * 
     * @param name passed image file name
     */
    public void setAutoImageSavePassedName(String name) {
        String oldVal = autoImageSavePassedName_;
        String newVal = name;

        // Treat null as empty
        if (name == null) {
            newVal = "";
        }

        if (!ConsoleUtils.isValidFilename(newVal)) {
            // Display error: bad file name for auto saving
            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane("'" + newVal + "' "
                    + Localizer.getString("Auto_Image_Saving_Bad_File_Name_Message"), JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(null, Localizer.getString("Error_Title"));
            dialog.setVisible(true);
        } // The name is a valid value
        else if (!oldVal.equals(newVal)) {
            autoImageSavePassedName_ = newVal;

            if (autoImageSaveType_ == AUTO_IMAGE_SAVE_PASSED) {
                autoFileNamer_.setBaseName(autoImageSavePassedName_);
                autoFileNamer_.init();
            } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
                autoFileNamer_.setBaseNames(autoImageSavePassedName_, autoImageSaveFailedName_);
                autoFileNamer_.init();
            }
            firePropertyChange("autoImageSavePassedName", null, null);
        }
    }

    /**
     * Get auto image save passed name
     * 
     * @return passed image name
     */
    public String getAutoImageSavePassedName() {
        return autoImageSavePassedName_;
    }

    /**
     * Enabling the saving of ROIs when the image is saved
     * 
     * @param with ROIs
     */
    public void setAutoImageSaveWithROIs(boolean with) {
        boolean oldVal = autoImageSaveWithROIs_;

        if (oldVal != with) {
            autoImageSaveWithROIs_ = with;
            firePropertyChange("autoImageSaveWithROIs", null, null);
        }
    }

    /**
     * Gets the enabled state of the auto image save with roi feature
     * 
     * @return with roi
     */
    public boolean getAutoImageSaveWithROIs() {
        return autoImageSaveWithROIs_;
    }

    /**
     * Sets the limit for rolling over the file names
     * 
     * @param limit the rollover limit
     */
    public void setAutoImageSaveRolloverLimit(int limit) {
        int oldVal = autoImageSaveRolloverLimit_;

        // Limits of zero or less are ignored, and the namer is only re-initialised on a real
        // change.
        if (limit > 0 && oldVal != limit) {
            autoImageSaveRolloverLimit_ = limit;
            autoFileNamer_.setRolloverLimit(autoImageSaveRolloverLimit_);
            autoFileNamer_.init();
            firePropertyChange("autoImageSaveRolloverLimit", null, null);
        }
    }

    /**
     * Gets the roll over limit for saved file names
     * 
     * @return the rollover limit
     */
    public int getAutoImageSaveRolloverLimit() {
        return autoImageSaveRolloverLimit_;
    }

    /**
     * Setting passed flag
     * 
     * @param passed passed or failed image flag
     */
    public void setImagePassed(boolean passed) {
        boolean oldVal = imagePassed_;
        imagePassed_ = passed;
        firePropertyChange("imagePassed", oldVal, imagePassed_);

        // Handle the change in the boolean
        handleImageStatusBorder();
    }

    /**
     * Getter method for the passed property.
     * 
     * @return passed flag
     */
    public boolean getImagePassed() {
        return imagePassed_;
    }

    /**
     * Set the border view mode (None, Failed, Passed and Failed)
     * 
     * @param border
     */
    public void setImageStatusBorder(Enumeration border) {
        setImageStatusBorder(border.getValue());
    }

    /**
     * Set the border view mode (None, Failed, Passed and Failed - 0, 1, 2)
     * 
     * @param border
     */
    public void setImageStatusBorder(int border) {
        int oldVal = imageStatusBorder_;

        int newVal = border;

        if (oldVal != newVal) {
            imageStatusBorder_ = newVal;

            // Handle the image border status
            if (!imagePassed_
                    && (imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED || imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED_PASSED)) {
                this.setBorder(failedBorder_);
            } else if (imagePassed_ && imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED_PASSED) {
                this.setBorder(passedBorder_);
            } else if (imageStatusBorder_ == IMAGE_STATUS_BORDER_NONE) {
                setBorder(normalBorder_);
            } else {
                this.setBorder(blankBorder_);
            }
            firePropertyChange("imageStatusBorder", oldVal, imageStatusBorder_);
        }
    }

    /**
     * Getter method to return the image status border mode.
     * 
     * @return image status border mode.
     */
    public Enumeration getImageStatusBorder() {
        Enumeration statusEnum = new Enumeration(new WTInteger(imageStatusBorder_, 0, 3), imageStatusTags_);
        return statusEnum;
    }

    /**
     * Reset the automatic file numbering used to create auto save file names.
     */
    public void resetFileNumbering() {
        autoFileNamer_.resetFileNumbering();
    }

    /**
     * Deletes all png files in the image save directory.
     */
    public void deleteSavedImageFiles() {
        // With auto save on, the namer's folder is used and numbering is reset. Only non-directory
        // files with a "png" extension are deleted.
        File[] imageFiles = null;
        if (autoImageSaveEnabled_) {
            imageFiles = autoFileNamer_.getDirectory().listFiles();
            // Also reset the file numbering
            autoFileNamer_.resetFileNumbering();
        } else if (saveImagePath_ != null) {
            // The placeholder is filled with the shown image's IP, as getImageSavePath does.
            String saveImagePath = saveImagePath_;
            if (saveImagePath.contains(IP_ADDRESS_PATH_PLACEHOLDER) && displayCanvas_.getCalibImage() != null) {
                String ipAddress = displayCanvas_.getCalibImage().createWTImage().getIpAddr().replaceAll(":", ".");
                saveImagePath = saveImagePath.replaceFirst(IP_ADDRESS_PATH_PLACEHOLDER, ipAddress);
            }
            File imageDir = new File(saveImagePath);
            if (imageDir != null && imageDir.exists()) {
                imageFiles = imageDir.listFiles();
            }
        }

        if (imageFiles != null) {
            // filter the png image files
            String png = "png";
            for (int i = 0; i < imageFiles.length; i++) {
                if (!imageFiles[i].isDirectory() && png.equals(ConsoleUtils.getExtension(imageFiles[i]))) {
                    imageFiles[i].delete();
                }
            }
        }
    }

    /**
     * Sets the Watermark time to live
     * 
     * @param ttl - time to live in mSec
     */
    public void setWatermarkTimeToLive(int ttl) {
        int prev = this.getWatermarkTimeToLive();
        if (prev != ttl) {
            displayCanvas_.setWatermarkTimeToLive(ttl);
            firePropertyChange("WatermarkTimeToLive", prev, ttl);
        }
    }

    /**
     * Gets the Watermark time to live in mSec
     * 
     * @return time to live
     */
    public int getWatermarkTimeToLive() {
        return displayCanvas_.getWatermarkTimeToLive();
    }

    /**
     * Sets the watermark visible
     * 
     * @param visible true to show the watermark
     */
    public void setWatermarkVisible(boolean visible) {
        boolean prev = this.isWatermarkVisible();
        displayCanvas_.setWatermarkVisible(visible);
        firePropertyChange("WatermarkVisible", prev, visible);
    }

    /**
     * DisplayCanvas calls this to set the watermark, to notify BeanInfo that the property needs updating
     * 
     * @param currentState the new current state
     */
    void notifyWatermarkVisible(boolean currentState) {
        // The old value is the inverse of the new one, so the event always fires.
        firePropertyChange("WatermarkVisible", !currentState, currentState);
    }

    /**
     * Returns true if the watermark is visible
     * 
     * @return true if visible
     */
    public boolean isWatermarkVisible() {
        return displayCanvas_.isWatermarkVisible();
    }

    /**
     * Sets the watermark color
     * 
     * @param color
     */
    public void setWatermarkColor(Color color) {
        if (color == null) {
            return;
        }
        Color prev = this.getWatermarkColor();
        if (!color.equals(prev)) {
            displayCanvas_.setWatermarkColor(color);
            firePropertyChange("WatermarkColor", prev, color);
        }

    }

    /**
     * Gets the watermark color
     * 
     * @return the current watermark color
     */
    public Color getWatermarkColor() {
        return displayCanvas_.getWatermarkColor();

    }

    /**
     * Sets the watermark text
     * 
     * @param text the text to show
     */
    public void setWatermarkText(String text) {
        String prev = this.getWatermarkText();
        if (text != null) {
            if (!text.equals(prev)) {
                displayCanvas_.setWatermarkText(text);
                firePropertyChange("WatermarkText", prev, text);
            }
        } else if (prev != null) {
            displayCanvas_.setWatermarkText(text);
            firePropertyChange("WatermarkText", prev, text);
        }
    }

    /**
     * Gets the current watermark text
     * 
     * @return the text of the watermark
     */
    public String getWatermarkText() {
        return displayCanvas_.getWatermarkText();
    }

    /**
     * Sets the transparency
     * 
     * @param transparency value of transparency 0 = transparent 255 = no transparency (opaque)
     */
    public void setWatermarkTransparency(int transparency) {
        int prev = this.getWatermarkTransparency();
        if (prev != transparency) {
            displayCanvas_.setWatermarkTransparency(transparency);
            // The value is read back in case the canvas adjusted it.
            transparency = this.getWatermarkTransparency();
            firePropertyChange("WatermarkTransparency", prev, transparency);
        }
    }

    /**
     * Gets the watermark transparency value
     * 
     * @return the watermark transparency value
     */
    public int getWatermarkTransparency() {
        return displayCanvas_.getWatermarkTransparency();
    }

    /**
     * Demo entry point showing an editor with sample ROIs.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            BriteNor roiEd = new BriteNor();

            JFrame frame = new JFrame();
            frame.getContentPane().add(roiEd);
            frame.setSize(644, 484);
            frame.validate();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            roiEd.getUnitConversion();

            // Add all the roi types
            RectangleROI rr = new RectangleROI(-40.0, -20.0, 0.0, 80.0, 50.0, java.awt.Color.red);
            roiEd.addROI(rr);

            ArcROI ar = new ArcROI(100.0, 100.0, 50.0, 40.0, 0.0, 3.0, java.awt.Color.ORANGE);
            ar.setOriginAngle(0.5);
            ar.setOriginX(155.0);
            ar.setOriginY(33.0);
            roiEd.addROI(ar);
            ar.showRadialProfileROI();
            ar.showHashmark(35.0);

            ArcROI ar2 = new ArcROI(100.0, 100.0, 50.0, 10.0, 0.0, 2.0, java.awt.Color.GREEN);

            roiEd.addROI(ar2);
            ar2.showArcProfileROI();
            ar2.showHashmark(35.0);

            LineROI lr1 = new LineROI(300.0, 300.0, 200.0, 25.0, 0.0, java.awt.Color.CYAN);
            lr1.setMovable(true);
            lr1.setSizable(true);
            lr1.setWidthVisible(true);
            lr1.setWidth(50.0);
            lr1.setSelectable(true);
            roiEd.addROI(lr1);
            lr1.showLineProfileROI();
            lr1.showHashmark(35.0);

            roiEd.setWatermarkTimeToLive(3000);

            WTBlobList bloblist = createWTBlobList();
            BlobListROI roi = new BlobListROI();
            roi.setBlobList(bloblist);
            roi.setColor(java.awt.Color.ORANGE);
            roiEd.addROI(roi);

            roiEd.setImageNameVisible(true);
            roiEd.setShowCursorValue(true);
            roiEd.showToolbar(true);
            frame.setVisible(true);

            roiEd.showToolbarFileSaveButtons(true);
            roiEd.setToolBarLocation(SwingConstants.WEST);
            roiEd.setToolBarDockable(true);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Create a BlobList for testing.
     */
    private static WTBlobList createWTBlobList() {
        // create the hole shape of the blob
        vdm.WTPoint hpt1 = new vdm.WTPoint(100.0, 100.0);
        vdm.WTPoint hpt2 = new vdm.WTPoint(90.0, 110.0);
        vdm.WTPoint hpt3 = new vdm.WTPoint(110.0, 110.0);
        WTPointList holepts = new WTPointList(false, new vdm.WTPoint[] { hpt1, hpt2, hpt3 });
        SPolygon holePoly = new SPolygon(holepts);
        SShape holeShape = new SShape(ShapeType.kPolygonShapeType, null, null, null, holePoly, null);
        WTShape[] wtHoles = { new WTShape(new vdm.WTShape(false, holeShape, new SShape[0])) };

        vdm.WTPoint bpt1 = new vdm.WTPoint(50.0, 50.0);
        vdm.WTPoint bpt2 = new vdm.WTPoint(250.0, 50.0);
        vdm.WTPoint bpt3 = new vdm.WTPoint(250.0, 250.0);
        vdm.WTPoint bpt4 = new vdm.WTPoint(50.0, 250.0);
        WTPointList blobpts = new WTPointList(false, new vdm.WTPoint[] { bpt1, bpt2, bpt3, bpt4 });
        vdcomm.WTPointList wtBlobPts = new vdcomm.WTPointList(blobpts);
        WTPolygon wtPoly = new WTPolygon(wtBlobPts);
        WTBlob wtBlob = new WTBlob(wtPoly, true, true, true, wtHoles);

        WTBlobList wtBlobList = new WTBlobList(new WTBlob[] { wtBlob });
        return (wtBlobList);
    }

    /**
     * Handle the toggling of the border status Failed or Passed
     */
    private void handleImageStatusBorder() {
        // We have border enabled so set it to passed or failed
        if (imageStatusBorder_ != IMAGE_STATUS_BORDER_NONE) {
            // Handle Passed or Failed cases
            if (!imagePassed_
                    && (imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED || imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED_PASSED)) {
                this.setBorder(failedBorder_);
            } else if (imagePassed_ && imageStatusBorder_ == IMAGE_STATUS_BORDER_FAILED_PASSED) {
                this.setBorder(passedBorder_);
            } else if (imageStatusBorder_ == IMAGE_STATUS_BORDER_NONE) {
                setBorder(normalBorder_);
            } else {
                this.setBorder(blankBorder_);
            }
            displayCanvas_.repaint();
        }
    }

    /*
     * Update the auto file namer setting from latest changes
     */
    private void initAutoFileNamer() {
        if (autoImageSaveType_ == AUTO_IMAGE_SAVE_PASSED) {
            // The base name is only replaced when it differs. The namer is re-initialised at the
            // end in every case.
            if (!autoFileNamer_.getBaseName().equals(autoImageSavePassedName_)) {
                autoFileNamer_.setBaseName(autoImageSavePassedName_);
            } // else it is the same no need to change
        } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_FAILED) {
            if (!autoFileNamer_.getBaseName().equals(autoImageSaveFailedName_)) {
                autoFileNamer_.setBaseName(autoImageSaveFailedName_);
            } // else it is the same no need to change
        } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL) {
            if (!autoFileNamer_.getBaseName().equals(autoImageSaveAllName_)) {
                autoFileNamer_.setBaseName(autoImageSaveAllName_);
            } // else it is the same no need to change
        } else if (autoImageSaveType_ == AUTO_IMAGE_SAVE_ALL_WITH_STATUS) {
            // Are the base names mismatched?
            if (!autoFileNamer_.getBaseName().equals(autoImageSavePassedName_)
                    || !autoFileNamer_.getBaseName().equals(autoImageSaveFailedName_)) {
                autoFileNamer_.setBaseNames(autoImageSavePassedName_, autoImageSaveFailedName_);
            }
            autoFileNamer_.init();
        }

        if (autoFileNamer_.getRolloverLimit() != autoImageSaveRolloverLimit_) {
            autoFileNamer_.setRolloverLimit(autoImageSaveRolloverLimit_);
        }

        autoFileNamer_.init();
    }

    /**
     * Create directory using IP Address of camera
     * 
     * @param path Directory path to create
     * @return Directory path as a string
     */
    private String createSaveImageDirectory(String path) {
        String fullpath = null;
        // Get the unique ip address if possible
        // create the directory
        if (path != null && path.length() > 0) {

            if (imageToSave_ != null || displayCanvas_.getCalibImage() != null) {
                // Get the ip address from the image
                String ipAddress = (imageToSave_ != null ? imageToSave_ : displayCanvas_.getCalibImage()
                        .createWTImage()).getIpAddr();
                // replace : with . so file write works
                ipAddress = ipAddress.replaceAll(":", ".");

                // Construct directory path.
                if (path.contains(IP_ADDRESS_PATH_PLACEHOLDER)) {
                    path = path.replaceFirst(IP_ADDRESS_PATH_PLACEHOLDER, ipAddress);
                } else {
                    // We have to add it to the end -- usually this will be
                    // caught by setSaveImagePath
                    path = path + "/" + ipAddress;
                }

                File ipDir = new File(path);
                // Create the directory with the ip address
                try {
                    // Try to create it if it doesn't exist
                    if (ipDir != null && ipDir.exists()) {
                        fullpath = ipDir.getAbsolutePath();
                    } else if (ipDir != null && ipDir.mkdirs()) {
                        fullpath = ipDir.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
        }

        // Any failure, including a missing image or a failed mkdirs, shows a modal error and
        // returns null.
        if (fullpath == null) {
            // alert the user that there was an error creating the directory
            Object[] options = { Localizer.getString("OK") };
            JOptionPane pane = new JOptionPane(Localizer.getString("Auto_Image_Saving_Create_Directory_Error") + " "
                    + path, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
            dialog.setAlwaysOnTop(true);
            dialog.setModal(true);
            dialog.setVisible(true);
        }

        return fullpath;
    }
}
