package britenor;

import common.ConsoleUtils;
import common.Threshold;
import common.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.vecmath.Point3f;

import vdcomm.PointCloud3DObject;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTCircle;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointCloud;
import vdcomm.WTPointList;
import vdcomm.WTPolygon;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTSize;

/**
 * DisplayCanvas encapsulates the display of images and ROIs.<br> It handles ROI
 * editing user interaction such as editor mode, adding new ROIs, moving,
 * selecting, sizing and editing ROIs. It also facilitates rotating, and the
 * selection and use of calibrated units. It is called from BriteNor.
 */
public final class DisplayCanvas extends JPanel implements MouseMotionListener,
        MouseListener, MouseWheelListener, ActionListener,
        PackageNotificationListener {

    // ROI editing modes
    static final int ACTION_NONE = 0;
    static final int ACTION_SELECT_AREA = 1;
    static final int ACTION_MOVING_ROI = 2;
    static final int ACTION_SIZING_ROI = 3;
    static final int ACTION_ROTATING_ROI = 4;
    static final int ACTION_MOVE_PASTED_ROI = 5;

    // Cursors to use for the various actions
    static final Cursor SELECT_CURSOR = Cursor
            .getPredefinedCursor(Cursor.HAND_CURSOR);
    static final Cursor MOVE_CURSOR = Cursor
            .getPredefinedCursor(Cursor.MOVE_CURSOR);
    static final Cursor RESIZE_CURSOR = Cursor
            .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
    static final Cursor CROSSHAIR_CURSOR = Cursor
            .getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    static final Cursor DEFAULT_CURSOR = Cursor
            .getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    static Cursor MAGNIFY_CURSOR; // Initialized in loadCursors();
    // Initialized in loadCursors();
    static Cursor PATCH_CURSOR; // Cursor to use over patched areas

    private transient Cursor currentPatchCursor_; //dynamic cursor to use over patched areas

    static final int DEFAULT_WIDTH = 640;
    static final int DEFAULT_HEIGHT = 480;
    static final String LOCATION_PATTERN = "####0.00";
    static final int HIT_TEST_RANGE = 8;
    private static final Color DEFAULT_BACKGROUND_COLOR = Color.lightGray;
    private static final double SMALLEST_ZOOMED_SIZE = 50.0; // 50 pixels is
    // smallest allowed
    // when zooming
    // to fit.

    // Handling for when the editor creates a new shape ROI
    private boolean createROIMode_; // True if we are in create ROI mode
    private WTShape shapeToCreate_; // Which type of shape we are creating
    private WTLineSegment lineSegToCreate_; // Line seg to create

    private boolean editorEnabled_;	// True if the ROI editor is enabled

    private boolean flashROIs_ = true; // True if we are to flash ROIs
    // when they are hit-tested.
    private int flashTime_ = 500; // Flashing duration

    private boolean adjustZoomMode_; // True when we are adjusting the zoom
    private boolean zoomToFitImage_; // True if we are to zoom to fit image into
    // current view size
    private boolean zoomToFitROIs_; // True if we are to zoom to fit ROIs into
    // current view size
    private boolean preserveImageAspectRatio_ = true; // Don't allow aspect
    // ratio other than
    // 1
    private boolean delayedRecalcViewSizeInProcess_;

    private Notifier notifier_; // For events other than ROI contents

    private UnitConversion unitConv_;

    private Vector roiList_; // Contains all ROIs in canvas space (including
    // those with sub-ROIs)

    private ListROI activeListROI_; // The current active grouping ROI
    private boolean activeListROILocked_; // True - if the activeListROI_ is
    // locked as the active grouping ROI
    private BaseROI activeROI_; // The current active ROI

    private BaseROI pastedROIs_[]; // The ROIs we are currently moving
    // after a paste operation.

    private RectangleROI activeRectROI_; // RectangleROI used to specifiy only 1
    // rect ROI may exist at a time.

    private CalibImage calImage_;
    private CalibImage calDepthImage_;
    private boolean showDepthImage_;
    private double hitTestRange_; // HitTest range in real units / zoom

    private int editingAction_; // Current editing type we are doing (sizing,
    // rotating, moving or nothing)

    private SelectionArea selectionArea_;
    private JPopupMenu roiPropMenu_;
    private DropTarget dropTarget_;
    private CanvasDropHandler canvasDropHandler_;

    private BriteNor briteNor_;    // For calling back
    private boolean showCursorValue_;
    private Point2D ptLastMouse_;	// Last mouse loc
    private boolean drawROIs_; // True if ROIs are to be drawn
    private KeyAction keyAction_;

    /**
     * Tab variants, Ctrl+A and Escape are handled here. Every other bound command, such as cut,
     * copy, paste and delete, is passed to the toolbar.
     */
    class KeyAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();

            if (command.equals("tab")) {
                selectNextROI(true, true);
            } else if (command.equals("shifttab")) {
                selectNextROI(false, true);
            } else if (command.equals("ctrltab")) {
                selectNextROI(true, false);
            } else if (command.equals("ctrlshifttab")) {
                selectNextROI(false, false);
            } else if (command.equals("ctrla")) {
                selectAllROIs();
            } else {
                ROIToolBar toolbar = briteNor_.getToolbar();
                if (toolbar != null) {
                    toolbar.handleKeyAction(command);
                }
            }

        }
    }
    private JPopupMenu rightClickPopUpMenu_ = new JPopupMenu();
    private JMenuItem thresholdMenuItem_;
    private boolean enableThresholdMenu_ = true;
    private int watermarkTimeToLive_ = 0;  //How long to show watermark
    private javax.swing.Timer watermarkTTLTimer_; //used for TTL is needed
    private boolean watermarkVisible_; //control watermark

    private java.awt.Color watermarkColor_ = java.awt.Color.RED;//used for watermark
    private String watermarkText_;
    protected int watermarkTransparency_ = 95; // used for watermark
    private boolean panningEnabled_;            //used to pan the image during zooming
    // when zoom extents is greater than current view size
    private boolean panningStarted_;            //used to check if panning started when 
    //left button command is released during zooming

    /**
     * DisplayCanvas constructor.
     *
     * @param ed the owning ROI editor
     */
    public DisplayCanvas(BriteNor ed) {
        super();
        briteNor_ = ed;
        setAutoscrolls(true);
        setBackground(DEFAULT_BACKGROUND_COLOR);
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.setInitialDelay(250);       // Delay before display, default 750
        ttm.setReshowDelay(500);        // Time before reshown, default 500
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        notifier_ = new Notifier();
        unitConv_ = new UnitConversion();
        unitConv_.getNotifier().addListener(this);
        // The hit test range is eight screen pixels expressed in image units, divided by zoom so
        // that the grab distance on screen stays constant as zoom changes. The notification
        // handler recomputes it whenever the unit conversion changes.
        hitTestRange_ = unitConv_.toUnits(HIT_TEST_RANGE);
        hitTestRange_ /= unitConv_.getZoom();
        roiList_ = new Vector(100, 50);
        selectionArea_ = new SelectionArea();
        canvasDropHandler_ = new CanvasDropHandler(this);
        dropTarget_ = new DropTarget(this, canvasDropHandler_);
        createPropMenus();
        ptLastMouse_ = new Point(0, 0);
        addMouseMotionListener(this);
        addMouseListener(this);
        editingAction_ = ACTION_NONE;
        adjustZoomMode_ = false;

        // ROI editing is enabled by default.
        editorEnabled_ = true;

        // Default is to draw ROIs
        drawROIs_ = true;

        loadCursors();


        keyAction_ = new KeyAction();
        // Register for keystrokes that we are interested in handling.
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X,
                InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "cut", ctrlx,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "copy", ctrlc,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V,
                InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "paste", ctrlv,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        registerKeyboardAction(keyAction_, "delete", del,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        registerKeyboardAction(keyAction_, "tab", tab,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke shifttab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                InputEvent.SHIFT_DOWN_MASK);
        registerKeyboardAction(keyAction_, "shifttab", shifttab,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrltab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "ctrltab", ctrltab,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrlshifttab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        registerKeyboardAction(keyAction_, "ctrlshifttab", ctrlshifttab,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrla = KeyStroke.getKeyStroke(KeyEvent.VK_A,
                InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "ctrla", ctrla,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(keyAction_, "escape", esc,
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Disable Swing traversal since we handle TAB key ourselves.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                Collections.EMPTY_SET);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                Collections.EMPTY_SET);


        createRightClickPopup();
        // Start out zoomed to fit the image
        setZoom(-1.0);

    }

    void setWatermarkTimeToLive(int time) {
        watermarkTimeToLive_ = time;

    }

    int getWatermarkTimeToLive() {
        return watermarkTimeToLive_;
    }


    // Pass true to make watermark visible, false to make it invisible, which
    // also turns off the Watermark's own timer
    //

    void setWatermarkVisible(boolean visible) {
        // Update appearance only once when visible value changes
        if (watermarkVisible_ != visible) {
            watermarkVisible_ = visible;
            repaint();
        }

        // If we need to turn watermark on and we have a valid time to live,
        // restart the time to live timer.
        //
        if (watermarkVisible_) {
            if (watermarkTimeToLive_ > 0) {
                // If timer exists, then we just restart it.
                if (watermarkTTLTimer_ != null) {
                    watermarkTTLTimer_.restart();
                } // If no timer exists, then we create and start it.
                else {
                    // The timer fires once, and actionPerformed hides the watermark and informs
                    // the editor.
                    watermarkTTLTimer_ = new javax.swing.Timer(watermarkTimeToLive_, this);
                    watermarkTTLTimer_.setRepeats(false);
                    watermarkTTLTimer_.start();
                }
            }
        } else //watermark visible flag is off. Turn off time to live
        {
            // The timer is discarded when hidden, so the next show creates a fresh one using the
            // current time to live.
            if (watermarkTTLTimer_ != null) {
                watermarkTTLTimer_.stop();
                watermarkTTLTimer_ = null;
            }
        }
    }

    boolean isWatermarkVisible() {
        return watermarkVisible_;
    }

    void setWatermarkColor(Color color) {
        watermarkColor_ = color;
        if (watermarkVisible_) {
            repaint();
        }

    }

    Color getWatermarkColor() {
        return watermarkColor_;
    }

    void setWatermarkText(String text) {
        watermarkText_ = text;
        if (watermarkVisible_) {
            repaint();
        }
    }

    String getWatermarkText() {
        return watermarkText_;
    }

    void setWatermarkTransparency(int transparency) {
        // Values outside 10..100 are silently ignored.
        if ((transparency >= 10) && (transparency <= 100)) {
            watermarkTransparency_ = transparency;
            if (watermarkVisible_) {
                repaint();
            }
        }
    }

    int getWatermarkTransparency() {
        return watermarkTransparency_;
    }

    /**
     * Select the next ROI in list
     */
    private void selectNextROI(boolean forward, boolean singleSelect) {
        if (editingAction_ != ACTION_NONE) {
            return;
        }

        BaseROI currentROI = getActiveROI();
        BaseROI[] roiArray = getROIsForKbdSelect();
        BaseROI nextSelectedROI = null;

        // With no active ROI, Tab picks the first selectable and visible ROI in list order,
        // whatever the direction.
        if (currentROI == null) {
            // Short circuit, if current ROI is null, just find a ROI and return.
            for (int i = 0; i < roiArray.length; i++) {
                BaseROI roi = roiArray[i];

                if (roi.isSelectable() && roi.isVisible()) {
                    nextSelectedROI = roi;
                    break;
                }
            }
        } else {
            // Use nextValidROI to denote that we found the current active ROI 
            // and that the next valid ROI in the list will be the next ROI we should select.
            boolean useNextValidROI = false;

            // The search starts just after the current ROI and wraps to the start of the list,
            // stopping at the current ROI itself. If no other candidate exists, nothing changes.
            // If the current ROI is not in the cycled array, useNextValidROI stays false and
            // nothing is selected.
            if (forward) {
                // Search through array until we find a valid ROI (selectable and visible) and
                // set it to the next active ROI

                for (int i = 0; i < roiArray.length; i++) {
                    BaseROI roi = roiArray[i];

                    if (!useNextValidROI) {
                        if (currentROI == roi) {
                            useNextValidROI = true;
                        }
                    } else if (roi.isSelectable() && roi.isVisible()) {
                        // Found the first valid ROI set to select and exit loop.
                        nextSelectedROI = roi;
                        break;
                    }
                }

                if ((nextSelectedROI == null) && useNextValidROI) {
                    // wrap around condition.
                    for (int i = 0; i < roiArray.length; i++) {
                        BaseROI roi = roiArray[i];

                        if (currentROI == roi) {
                            // break out of loop as soon as we reach the current active ROI.
                            break;
                        }

                        if (roi.isSelectable() && roi.isVisible()) {
                            // Found the first valid ROI set to select and exit loop.
                            nextSelectedROI = roi;
                            break;
                        }
                    }
                }

            } else {
                // Going backwards 
                for (int i = roiArray.length - 1; i >= 0; i--) {
                    BaseROI roi = roiArray[i];

                    if (!useNextValidROI) {
                        if (currentROI == roi) {
                            useNextValidROI = true;
                        }
                    } else if (roi.isSelectable() && roi.isVisible()) {
                        // Found the first valid ROI set to select and exit loop.
                        nextSelectedROI = roi;
                        break;
                    }
                }

                if ((nextSelectedROI == null) && useNextValidROI) {
                    // wrap around condition.
                    for (int i = roiArray.length - 1; i >= 0; i--) {
                        BaseROI roi = roiArray[i];

                        if (currentROI == roi) {
                            // break out of loop as soon as we reach the current active ROI.
                            break;
                        }

                        if (roi.isSelectable() && roi.isVisible()) {
                            // Found the first valid ROI set to select and exit loop.
                            nextSelectedROI = roi;
                            break;
                        }
                    }
                }

            }
        }
        if (nextSelectedROI != null) {
            activeROI_ = nextSelectedROI;

            if (!nextSelectedROI.isSelected()) {
                nextSelectedROI.setSelected(true);
            }

            // Single-select clears every other selection, except a locked active list ROI, which
            // keeps its selected state. Ctrl+Tab passes singleSelect false and adds to the
            // selection instead.
            for (int i = 0; i < roiArray.length; i++) {
                BaseROI roi = roiArray[i];

                if (((roi != activeListROI_) || !activeListROILocked_)
                        && roi.isSelected() && (roi != nextSelectedROI) && singleSelect) {
                    roi.setSelected(false);
                }
            }

            activeROI_.setActive(true);
            notifier_.fireNotification(22, this, activeROI_);

            // Moving to an ROI outside an unlocked active list releases that list as the active
            // grouping.
            if (activeListROI_ != null) {
                if (!activeListROILocked_) {
                    if (!activeListROI_.contains(activeROI_)) {
                        briteNor_.internalSetActiveListROI(null);
                    }
                }
            }
        }
    }

    /**
     * Select all the ROIs in list
     */
    private void selectAllROIs() {
        if (editingAction_ != ACTION_NONE) {
            return;
        }

        BaseROI prevActiveROI = getActiveROI();
        BaseROI[] roiArray = getROIsForKbdSelect();

        for (int i = 0; i < roiArray.length; i++) {
            BaseROI roi = roiArray[i];

            if (roi.isSelectable() && roi.isVisible()) {
                roi.setSelected(true);

                // The first selectable ROI becomes active only when none was active. activeROI_ is
                // read directly, so an active ROI that is no longer selected is kept.
                if (activeROI_ == null) {
                    activeROI_ = roi;
                }
            }
        }

        // The activation notification fires only when the active ROI actually changed.
        if (prevActiveROI != activeROI_) {
            // New active ROI.
            if (activeROI_ != null) {
                activeROI_.setActive(true);
                notifier_.fireNotification(22, this, activeROI_);

                if (activeListROI_ != null) {
                    if (!activeListROILocked_) {
                        if (!activeListROI_.contains(activeROI_)) {
                            briteNor_.internalSetActiveListROI(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the ROIs that keyboard selection cycles through
     */
    private BaseROI[] getROIsForKbdSelect() {
        // When the active list ROI is locked, keyboard selection is confined to its members.
        // Otherwise it cycles over all non-list ROIs, including list members.
        BaseROI[] roiArray;

        // Return the members of the active list ROI if it is locked,
        // otherwise return all ROIs of this canvas.

        if ((activeListROI_ != null) && activeListROILocked_) {
            roiArray = activeListROI_.getROIs(0);
        } else {
            roiArray = getROIs(true, false);
        }
        return roiArray;
    }

    /**
     * Set the orientation of the image to be displayed
     */
    void setOrientation(int orientation) {
        unitConv_.setOrientation(orientation);

        BaseROI[] roiArray = getROIs(true, false);

        for (int i = 0; i < roiArray.length; i++) {
            roiArray[i].unitConversionChanged();
        }

        repaint();
    }

    /**
     * Returns the orientation of the image being displayed
     */
    int getOrientation() {
        return unitConv_.getOrientation();
    }

    double getZoom() {
        return unitConv_.getZoom();
    }

    boolean isZoomToFitImage() {
        return zoomToFitImage_;
    }

    boolean isZoomToFitROIs() {
        return zoomToFitROIs_;
    }

    /**
     * Sets the zoom level. 1.0 means real scale, 0.5 means
     * half-size, etc. -1.0 fits the image, -3.0 fits the image without
     * preserving the aspect ratio and -2.0 fits the ROIs.
     */
    void setZoom(double zoom) {
        boolean scrollImageToViewOrigin = false;

        // Negative zoom values are mode codes, not scales: -1 fits the image, -3 fits the image
        // and lets each axis scale separately, -2 fits the image plus all visible ROIs. Any other
        // value is applied as a literal scale with no translation.
        if ((zoom == -1.0)
                || (zoom == -3.0)) {
            zoomToFitImage_ = true;
            zoomToFitROIs_ = false;
        } else if (zoom == -2.0) {
            zoomToFitImage_ = false;
            zoomToFitROIs_ = true;
            // Only fit-to-ROIs can translate the drawing, so only it needs the scroll position
            // resynchronised with the new translation afterwards.
            scrollImageToViewOrigin = true;
        } else {
            zoomToFitImage_ = false;
            zoomToFitROIs_ = false;
        }

        // This is reset on every call, so any explicit zoom or fit mode other than -3 restores
        // aspect-preserving behaviour.
        preserveImageAspectRatio_ = zoom != -3.0;

        if (zoomToFitImage_ || zoomToFitROIs_) {
            recalcViewSize(scrollImageToViewOrigin);
        } else {
            unitConv_.setZoom(zoom);
            unitConv_.setTranslation(null);
        }
    }

    /**
     * Calculates and sets the zoom level. 1.0 means real scale,
     * 0.5 means half-size, etc. Returns true if we should scroll such that the
     * origin of the drawn ROIs is at the upper left corner of the view.
     */
    private boolean calculateAndSetZoom() {
        boolean scrollToFitROIs = false;
        double zoom = 1.0;

        if (zoomToFitImage_) {
            Dimension imageSize = unitConv_.getImageSize();
            int imageWidth = imageSize.width;
            int imageHeight = imageSize.height;
            Dimension size = getSize();
            Container parent = getParent();

            // Inside a scroll pane, the fit uses the scroll pane's size rather than the viewport's
            // or this panel's own size, since the panel's size follows its preferred size.
            if (parent != null) {
                if (parent instanceof JViewport) {
                    JViewport vp = (JViewport) parent;
                    Container sp = vp.getParent();
                    size = sp.getSize();
                } else {
                    size = parent.getSize();
                }
            }

            int orientation = unitConv_.getOrientation();

            // Orientations 1 and 3 are rotated, so swap width and height.
            switch (orientation) {
                case 1:
                case 3: {
                    int temp = imageWidth;
                    imageWidth = imageHeight;
                    imageHeight = temp;
                    break;
                }
                default:
                    break;
            }

            // Allow a small blank border around image when zooming to fit
            int fudge = 4;
            double viewWidth = size.width - fudge;
            double viewHeight = size.height - fudge;
            // An image width or height of 0 makes this scale infinite. The image size is only
            // replaced when both dimensions exceed 1, see setCalibImage.
            double scaleX = viewWidth / imageWidth;         // widthZoom factor
            double scaleY = viewHeight / imageHeight;       // height factor

            if (preserveImageAspectRatio_) {
                zoom = Math.min(scaleX, scaleY);
                unitConv_.setZoom(zoom);
            } else {
                unitConv_.setXZoom(scaleX);
                unitConv_.setYZoom(scaleY);
            }

            unitConv_.setTranslation(null);
        } else if (zoomToFitROIs_) {
            // Get the extents of the ROI.

            BaseROI[] rois = getROIs(true, false);
            Rectangle imagebounds = unitConv_.getImageBounds();
            int left = imagebounds.x;
            int top = imagebounds.y;
            int right = imagebounds.x + imagebounds.width;
            int bottom = imagebounds.y + imagebounds.height;

            for (int i = 0; i < rois.length; i++) {
                if (rois[i].isVisible()) {
                    Rectangle roiBounds = rois[i].getPixelExtents(unitConv_);

                    left = Math.min(left, roiBounds.x);
                    top = Math.min(top, roiBounds.y);
                    right = Math.max(right, roiBounds.x + roiBounds.width);
                    bottom = Math.max(bottom, roiBounds.y + roiBounds.height);
                }
            }

            // Rectangle of all pixels of ROIs plus the image.
            Rectangle allBounds = new Rectangle(left, top, right - left, bottom - top);

            Dimension size = getSize();
            Container parent = getParent();

            if (parent != null) {
                if (parent instanceof JViewport) {
                    JViewport vp = (JViewport) parent;
                    Container sp = vp.getParent();
                    size = sp.getSize();
                } else {
                    size = parent.getSize();
                }
            }

            // default to no translation.
            double xTrans = 0;
            double yTrans = 0;

            int orientation = unitConv_.getOrientation();

            // Translate so that the extents of image and ROIs start at the
            // view origin. For rotated orientations swap width and height of
            // allBounds.
            switch (orientation) {
                case 0:
                    xTrans = 0 - left;
                    yTrans = 0 - top;
                    break;
                case 1: {
                    int temp = allBounds.width;
                    allBounds.width = allBounds.height;
                    allBounds.height = temp;
                    xTrans = 0 - left;
                    yTrans = 0 - (bottom - imagebounds.height);
                    break;
                }
                case 2:
                    xTrans = 0 - (right - imagebounds.width);
                    yTrans = 0 - (bottom - imagebounds.height);
                    break;
                case 3: {
                    int temp = allBounds.width;
                    allBounds.width = allBounds.height;
                    allBounds.height = temp;
                    xTrans = 0 - (right - imagebounds.width);
                    yTrans = 0 - top;
                    break;
                }
                default:
                    break;
            }

            // Allow a small blank border around ROIs when zooming to fit
            int fudge = 4;
            double viewWidth = size.width - fudge;
            double viewHeight = size.height - fudge;
            double scaleX = viewWidth / allBounds.width;    // widthZoom factor
            double scaleY = viewHeight / allBounds.height;  // height factor


            if (preserveImageAspectRatio_) {
                zoom = Math.min(scaleX, scaleY);

                // If the extents of the image (not including the selected ROIs)
                // take up less then SMALLEST_ZOOMED_SIZE x SMALLEST_ZOOMED_SIZE 
                // pixels in the zoomed down image, override the zoom factor
                // determined above.

                int smallestSide = (imagebounds.width < imagebounds.height) ? imagebounds.width : imagebounds.height;
                // This tests the image's shorter side, not the ROI union. For a 100x400 image and
                // a fit zoom of 0.3, the side becomes 30 pixels, which is below 50, so the
                // fallback below is used.
                double smallestSideZoomed = smallestSide * zoom;

                if (smallestSideZoomed > SMALLEST_ZOOMED_SIZE) {
                    unitConv_.setZoom(zoom);
                    // Calculate required the translation.
                    Point2D.Double trans = new Point2D.Double(xTrans, yTrans);
                    unitConv_.setTranslation(trans);
                } else {
                    // With aspect ratio preserved, the zoom is forced so that the shorter image
                    // side is exactly SMALLEST_ZOOMED_SIZE pixels. For a 100x400 image the zoom
                    // becomes 50/100 = 0.5. The translation is left for recalcViewSize, signalled
                    // through scrollToFitROIs.
                    zoom = SMALLEST_ZOOMED_SIZE / smallestSide;
                    // Calculate translation to view ROIs with current zoom
                    scrollToFitROIs = true;
                    unitConv_.setZoom(zoom);
                }
            } else {
                // Both zoomed image sides must exceed the minimum before the fit scales are used.
                // Otherwise the view falls back to the fixed minimum scales below.
                double widthZoomed = imagebounds.width * scaleX;
                double heightZoomed = imagebounds.height * scaleY;

                if ((widthZoomed > SMALLEST_ZOOMED_SIZE) && (heightZoomed > SMALLEST_ZOOMED_SIZE)) {
                    unitConv_.setXZoom(scaleX);
                    unitConv_.setYZoom(scaleY);
                    // Calculate required the translation.
                    Point2D.Double trans = new Point2D.Double(xTrans, yTrans);
                    unitConv_.setTranslation(trans);
                } else {
                    // Without aspect ratio, each axis gets its own minimum scale so that both
                    // image sides become exactly SMALLEST_ZOOMED_SIZE pixels.
                    scaleX = SMALLEST_ZOOMED_SIZE / imagebounds.width;
                    scaleY = SMALLEST_ZOOMED_SIZE / imagebounds.height;
                    // Calculate translation to view ROIs with current zoom
                    scrollToFitROIs = true;
                    unitConv_.setXZoom(scaleX);
                    unitConv_.setYZoom(scaleY);
                }
            }
        }

        return (scrollToFitROIs);
    }

    /**
     * DisplayCanvas setShowCursorValue method.
     *
     * @param show boolean
     */
    void setShowCursorValue(boolean show) {
        showCursorValue_ = show;

        if (!showCursorValue_) {
            setToolTipText(null);
        }
    }

    /**
     * DisplayCanvas getShowCursorValue method.
     *
     * @return boolean
     */
    boolean getShowCursorValue() {
        return showCursorValue_;
    }

    /**
     * Create the property menus
     */
    private void createPropMenus() {
        roiPropMenu_ = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem("Push to Back");
        menuItem.addActionListener(this);
        roiPropMenu_.add(menuItem);

        menuItem = new JMenuItem("Bring to Front");
        menuItem.addActionListener(this);
        roiPropMenu_.add(menuItem);
    }

    /**
     * @param event java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        // Watermark handling
        if (event.getSource() == watermarkTTLTimer_) {
            setWatermarkVisible(false);
            // update watermark region of toolbar        
            briteNor_.notifyWatermarkVisible(watermarkVisible_);
        } else {
            // Context menu handling.

            if (event.getActionCommand().equalsIgnoreCase("Push to Back")) {
                pushBackROI(activeROI_);
            } else if (event.getActionCommand().equalsIgnoreCase("Bring to Front")) {
                pullFrontROI(activeROI_);
            }
        }
    }

    /**
     * Return the object responsible for notifying ROI editor events listeners
     */
    public Notifier getNotifier() {
        return notifier_;
    }

    /**
     * Returns true if the extents of the supplied ROI are valid for the
     * current unit conversion.
     *
     * @param roi BaseROI
     * @return boolean
     */
    boolean areROIExtentsValid(BaseROI roi) {
        return roi.areExtentsValid(unitConv_);
    }

    /**
     * Get the current active ROI
     */
    public BaseROI getActiveROI() {
        // An active ROI that has been deselected is reported as no active ROI. activeROI_ itself
        // may still hold it.
        if (activeROI_ != null && activeROI_.isSelected()) {
            return activeROI_;
        }

        return null;
    }

    /**
     * Sets the current active ROI. Has no effect while an editing action is
     * in progress or if the roi is not on this canvas.
     */
    synchronized void setActiveROI(BaseROI roi) {
        // Changes are ignored mid-drag so that the ROI being edited cannot be switched out under
        // the mouse.
        if (editingAction_ == ACTION_NONE) {
            if (roiList_.contains(roi)) {
                if (activeROI_ != roi) {
                    // Activating a list ROI makes it the active grouping. The previous active ROI
                    // is kept only if it is a member of that list.
                    if (roi instanceof ListROI) {
                        // If this new list store is not the parent (or the same
                        // as) the previous active ROI, then null the 
                        // active ROI.

                        if (!((ListROI) roi).contains(activeROI_)) {
                            activeROI_ = null;
                        }

                        briteNor_.setActiveListROI((ListROI) roi);
                    } else {
                        activeROI_ = roi;

                        if (activeListROI_ != null) {
                            if (!activeListROILocked_) {
                                if (!activeListROI_.contains(activeROI_)) {
                                    // The new active ROI is not in the active
                                    // list ROI clear the active ListROI unless
                                    // it is locked.
                                    briteNor_.setActiveListROI(null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method that deactivates the supplied roi if it is the active list ROI or
     * the active ROI. Before we set the active ROI to null, call the ROIs
     * setSelected(false) method.
     *
     * @param roi Roi to deactivate.
     */
    synchronized void deactivateROI(BaseROI roi) {
        if (editingAction_ == ACTION_NONE) {
            if (roiList_.contains(roi)) {
                // When the active list is deactivated, the active member is deselected along with
                // it. This releases its handles before the reference is dropped.
                if (activeROI_ == roi || activeListROI_ == roi) {
                    // One time check to release any handles that may exist
                    if (activeROI_ != null) {
                        activeROI_.setSelected(false);
                    }

                    activeROI_ = null;

                    // If the activeListROI_ was deactivated, null it.
                    if (roi instanceof ListROI) {
                        briteNor_.setActiveListROI(null);
                    }
                }
            }
        }
    }

    synchronized boolean setActiveRectROI(RectangleROI rectROI) {
        abortCreateROI();
        activeRectROI_ = rectROI;
        notifier_.fireNotification(39, this, activeRectROI_);
        return true;
    }

    RectangleROI getActiveRectROI() {
        return activeRectROI_;
    }

    /**
     * Sets the current active ShapeList ROI. If the listROI is null the current
     * active ShapeList ROI is undefined. Returns false if the active list ROI
     * is locked or the listROI is not on this canvas.
     */
    synchronized boolean setActiveListROI(ListROI listROI) {
        // A locked active list cannot be changed from here, not even cleared to null.
        if (activeListROILocked_) {
            return false;
        }

        boolean success = false;

        if (listROI == null) {
            success = true;
        } else if (roiList_.contains(listROI)) {
            success = true;
        }

        if (success) {
            // Any pending shape creation is cancelled, because the new shape would be added to
            // whichever list is active.
            abortCreateROI();

            // Set new listROI as the active ROI
            activeListROI_ = listROI;
            notifier_.fireNotification(18, this,
                    activeListROI_);
        }

        return success;
    }

    ListROI getActiveListROI() {
        return activeListROI_;
    }

    void setActiveListROILocked(boolean locked) {
        activeListROILocked_ = locked;
    }

    boolean isActiveListROILocked() {
        return activeListROILocked_;
    }

    /**
     * Activate the mode where creating a ROI of shapeType will occur on the
     * next left-mouse click in the canvas mode
     */
    boolean beginCreateROI(WTShape shapeToCreate) {
        boolean success = false;

        if (!createROIMode_) {
            createROIMode_ = true;
            shapeToCreate_ = shapeToCreate;
            lineSegToCreate_ = null;

            setCursor(CROSSHAIR_CURSOR);
            success = true;
        }

        return success;
    }

    /**
     * Activate the mode where creating a ROI of lineSegToCreate will occur on
     * the next left-mouse click in the canvas mode
     */
    boolean beginCreateROI(WTLineSegment lineSegToCreate) {
        boolean success = false;

        if (!createROIMode_) {
            createROIMode_ = true;
            shapeToCreate_ = null;
            lineSegToCreate_ = lineSegToCreate;

            setCursor(CROSSHAIR_CURSOR);
            success = true;
        }

        return success;
    }

    /**
     * Abort the mode of creating shape ROI
     */
    void abortCreateROI() {
        if (createROIMode_) {
            createROIMode_ = false;

            // In zoom mode the magnify cursor is left in place.
            if (!adjustZoomMode_) {
                setCursor(DEFAULT_CURSOR);
            }
        }
    }

    /**
     * Create a shape ROI at ptHere using our previous knowledge of shape to
     * create
     */
    void createShapeROI(MouseEvent event) {
        boolean handled = false;

        // Transform point from Swing to canvas space.
        Point2D ptHere = event.getPoint();
        Point2D ptWhere = unitConv_.hitTransform(ptHere);

        // Try to create a "hole" in an existing ROI at this point. If this
        // works, then we will not create an ROI.
        if (activeListROI_ != null && activeListROI_ instanceof ShapeListROI) {
            BaseROI roiToAddHoleTo = null;
            BaseROI[] contents = activeListROI_.getROIs(0);

            // Check if the mouse click is within an ROI. For better click
            // tolerance, inflate the hit test range by a factor of 2.5.
            for (int i = 0; i < contents.length; i++) {
                BaseROI roi = contents[i];

                if (roi.canContainHoles(ptWhere, hitTestRange_ * 2.5)) {
                    roiToAddHoleTo = roi;
                    break;
                }
            }

            if (roiToAddHoleTo != null) {
                handled = roiToAddHoleTo.addHole(ptWhere, shapeToCreate_, hitTestRange_ * 2.);
                // Notification 0 fires even when addHole reports failure. In that case handled is
                // false and a new ROI is created below.
                notifier_.fireNotification(0, this,
                        roiToAddHoleTo);
            }
        }

        // Create an ROI if not creating a hole.
        if (!handled) {
            boolean createAShape = false;
            BaseROI roi = null;

            if (activeListROI_ != null && activeListROI_ instanceof ShapeListROI) {
                createAShape = true;
            }

            // New shapes are sized at 2 times the hit test range.
            double size = hitTestRange_ * 2.;

            if (shapeToCreate_ instanceof WTCircle) {
                double radius = size / 2.;
                WTCircle wtCircle = new WTCircle(new WTPoint(ptWhere.getX(),
                        ptWhere.getY()), radius);

                if (createAShape) {
                    roi = new ShapeROI(wtCircle);
                } else {
                    roi = new CircleROI(wtCircle);
                }
            } else if (shapeToCreate_ instanceof WTPolygon) {
                // The default triangle has its apex at the click point and its base one size
                // below, spanning one size to each side.
                Point2D ptWhere1 = new Point2D.Double(ptWhere.getX() - size,
                        ptWhere.getY() + size);
                Point2D ptWhere2 = new Point2D.Double(ptWhere.getX() + size,
                        ptWhere.getY() + size);
                WTPoint vertex0 = new WTPoint(ptWhere.getX(), ptWhere.getY());
                WTPoint vertex1 = new WTPoint(ptWhere1.getX(), ptWhere1.getY());
                WTPoint vertex2 = new WTPoint(ptWhere2.getX(), ptWhere2.getY());
                WTPolygon wtPoly = new WTPolygon(new WTPointList(new WTPoint[]{
                    vertex0, vertex1, vertex2}));

                if (createAShape) {
                    roi = new ShapeROI(wtPoly);
                } else {
                    roi = new PolygonROI(wtPoly);
                }
            } else if (shapeToCreate_ instanceof WTRect) {
                double width = size;
                double height = size;
                WTRect wtRect = new WTRect(new WTOrigin(new WTPoint(ptWhere.getX(),
                        ptWhere.getY()), 0.0), new WTSize(width, height));

                if (createAShape) {
                    roi = new ShapeROI(wtRect);
                } else if (activeRectROI_ != null) {
                    String name = activeRectROI_.getName();
                    // Dump the old rectangle and create a new one with the same name.
                    activeRectROI_ = new RectangleROI();
                    activeRectROI_.setName(name);
                    activeRectROI_.setRectExtents(wtRect);
                    notifier_.fireNotification(
                            1, this,
                            activeRectROI_);
                    ROIToolBar toolbar = briteNor_.getToolbar();

                    if (toolbar != null) {
                        toolbar.abortROICreate();
                    }

                    repaint();
                } else {
                    roi = new RectangleROI(wtRect);
                }
            }

            if (roi != null) {
                roi.setSelected(true);

                if (activeListROI_ != null) {
                    // Inside an active list, the new ROI goes into that list and only notification
                    // 1 is fired. Without one, addROI also registers it with the editor and the
                    // canvas listeners.
                    activeListROI_.appendROI(roi, true, true);
                    notifier_.fireNotification(
                            1, this, roi);
                } else {
                    addROI(roi);
                }
            }
        }

        // Create mode is single-shot: it ends after one click, whether or not a shape was made.
        setCursor(DEFAULT_CURSOR);
        createROIMode_ = false;
    }

    /**
     * Create a LineSegROI at ptHere based on knowledge from ListROI of LineSeg.
     * Line width will be set from parent ListROI.
     */
    void createLineSegROI(MouseEvent event) {
        // Transform point from Swing to canvas space.
        Point2D ptHere = event.getPoint();
        Point2D ptWhere = unitConv_.hitTransform(ptHere);
        LineROI roi = null;

        // Line segments can only be created inside an active LineListROI, from which they take
        // their width, colour and width visibility. Otherwise the click just ends create mode.
        if (activeListROI_ instanceof LineListROI) {
            LineListROI lineListROI = (LineListROI) activeListROI_;
            double width = lineListROI.getWidth();
            Color color = lineListROI.getColor();

            // New lines are 4 times the hit test range long.
            double length = hitTestRange_ * 4.;

            roi = new LineROI(ptWhere, length, width, 0.0, color);
            roi.setWidthVisible(lineListROI.isWidthVisible());
        }

        if (roi != null) {
            roi.setSelected(true);
            activeListROI_.appendROI(roi, true, true);
            notifier_.fireNotification(
                    1, this, roi);
        }

        setCursor(DEFAULT_CURSOR);
        createROIMode_ = false;
    }

    /**
     * Begin mode for zooming the image being displayed
     */
    void beginZoom() {
        setCursor(MAGNIFY_CURSOR);
        adjustZoomMode_ = true;

        addMouseWheelListener(this);
    }

    /**
     * End mode of adjusting zoom
     */
    void endZoom() {
        if (adjustZoomMode_) {
            setCursor(DEFAULT_CURSOR);
            adjustZoomMode_ = false;

            removeMouseWheelListener(this);
        }
    }

    void enableThresholdMenu(boolean enable) {
        enableThresholdMenu_ = enable;
    }

    public boolean isThresholdMenuEnabled() {
        return enableThresholdMenu_;
    }

    public boolean isColorImageDisplayed() {
        boolean color = false;
        if (calImage_ != null) {
            color = calImage_.isColorImage();
        }
        return color;
    }

    /**
     * Tell the display canvas whether or not to draw the ROIs.
     */
    void enableROIDrawing(boolean draw) {
        drawROIs_ = draw;
        invalidate();
        repaint();
    }

    /**
     * Draw watermark if it's visible
     */
    boolean drawWatermark(Graphics2D g2D, int viewWidth, int viewHeight) {
        if (watermarkVisible_ && (watermarkColor_ != null)) {
            // Transparency is limited to 10..100 by its setter, so the fill opacity is 0..0.9. The
            // default of 95 gives 0.05.
            float opacity = (100.f - watermarkTransparency_) / 100;
            //first do rectangle mask

            AlphaComposite alpha = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, opacity);
            g2D.setComposite(alpha);
            g2D.setColor(watermarkColor_);
            g2D.fillRect(0, 0, viewWidth, viewHeight);

            // If watermark text is null/empty, then don't draw it.
            if ((watermarkText_ != null) && (watermarkText_.length() > 0)) {
                // The text is drawn 0.1 more opaque than the fill so that it stands out from the
                // tint. The setter's range keeps the result at or below 1.0.
                opacity += .1f;
                alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
                g2D.setComposite(alpha);
                g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                // Use 30 point Arial Bold Font.
                g2D.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 30));
                FontMetrics fontMetrics = g2D.getFontMetrics();
                Rectangle2D rect = fontMetrics.getStringBounds(watermarkText_, g2D);
                // The text is tiled with a 10% gap between copies. Rows start at one text height
                // because drawString places the baseline at y.
                int xStep = (int) rect.getWidth();
                xStep = (int) (xStep + 0.1 * xStep);
                int yStep = (int) rect.getHeight();
                yStep = (int) (yStep + 0.1 * yStep);
                // An empty text height would make yStep 0 and the loop endless. Only non-empty
                // text reaches this point.
                for (int y = yStep; y < viewHeight; y += yStep) {
                    for (int x = 0; x < viewWidth; x += xStep) {
                        g2D.drawString(watermarkText_, x, y);
                    }
                }

            }
            return true;
        } else {
            return false;
        }
    }

    public void showDepthImage(boolean showDepth) {
        showDepthImage_ = showDepth;
    }

    public void clearDepthImage() {
        calDepthImage_ = null;
        showDepthImage_ = false;
    }

    public boolean is3DImage() {
        if (calDepthImage_ != null) {
            return true;
        } else {
            return false;
        }
    }

    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Graphics2D g2D = (Graphics2D) graphics;
        // The image, the ROIs and the selection are painted in this order, so ROIs overlay the
        // image and the watermark covers everything.
        AffineTransform xfm = unitConv_.getZoomTransform();
        Color bkg = g2D.getBackground();
        g2D.setBackground(getBackground());
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        g2D.clearRect(0, 0, viewWidth, viewHeight);

        // Paint either the image or the depth image.
        if (calImage_ != null && !showDepthImage_) {
            g2D.drawRenderedImage(calImage_.getImageToPaint(), xfm);
        } else if (calDepthImage_ != null && showDepthImage_) {
            g2D.drawRenderedImage(calDepthImage_.getImageToPaint(), xfm);
        }

        // Paint the ROIs.
        if (drawROIs_) {
            BaseROI roi = null;

            Iterator ri = roiList_.iterator();

            while (ri.hasNext()) {
                roi = (BaseROI) ri.next();
                roi.draw(g2D, unitConv_);
            }
        }

        // Draw the selection rectangle, if any.
        selectionArea_.draw(g2D);
        drawWatermark(g2D, viewWidth, viewHeight);

        // The background of the shared Graphics is restored for later painters.
        g2D.setBackground(bkg);
    }

    /**
     * Sets the image to be displayed. Also sets the UnitConversion object to
     * the current image.
     */
    boolean setCalibImage(CalibImage calIm) {
        return setCalibImage(calIm, false);
    }

    /**
     * Sets the image to be displayed. Also sets the UnitConversion object to
     * the current image.
     */
    boolean setCalibImage(CalibImage calIm, boolean paintImmediately) {
        if (calIm == null) {
            return false;
        }

        // If the image has not changed, don't do anything.
        if (calImage_ != null && calImage_.equals(calIm)) {
            return false;
        }

        calImage_ = calIm;

        // Check if there is a different image size and fix

        int imageWidth = calImage_.getWidth();
        int imageHeight = calImage_.getHeight();

        // A size of 1 or less is ignored, and the previous image size is kept for unit conversion.
        if (imageWidth > 1 && imageHeight > 1) // Both dimensions must be > 1 to use
        {
            Dimension imageSize = new Dimension(imageWidth, imageHeight);
            Dimension currentSize = unitConv_.getImageSize();

            if (!imageSize.equals(currentSize)) {
                unitConv_.setImageSize(imageSize);
            }
        }

        // Set the calibration info of the image from the CalibImage if it is
        // not the currently used one.

        WTCalibrationInfo imageCal = calImage_.getCalibrationInfo();
        WTCalibrationInfo currentCal = unitConv_.getCalibrationInfo();

        // A new calibration triggers a unit-conversion notification that already recalculates the
        // view. Otherwise the recalculation has to be done here.
        if (imageCal == null || imageCal.equals(currentCal)) {
            recalcViewSize();
        } else {
            unitConv_.setCalibrationInfo(imageCal);
        }

        repaint();

        if (paintImmediately) {
            paintImmediately(0, 0, getWidth(), getHeight());
        }

        // The cursor readout is refreshed at the last mouse position so it shows the new image's
        // value without the mouse moving.
        Point2D ptDest = unitConv_.hitTransform(ptLastMouse_);
        Point2D ptUnZoom = unitConv_.unZoom(ptLastMouse_);

        // Update the cursor value for the new image

        String text = updateCursorValue(ptDest, ptUnZoom);

        if (showCursorValue_) {
            setToolTipText(text);
        }
        notifier_.fireNotification(13, this, calImage_);

        // For color images, certain toolbar buttons and the threshold menu are disabled, and an
        // open threshold window is closed.
        if (calImage_.isColorImage()) {
            int buttons = 50331648;
            briteNor_.getToolbar().setButtonsInvisible(buttons);
            briteNor_.enableThresholdMenu(false);
            if (Threshold.getInstance().isVisible()) {
                Threshold.getInstance().closeFloat();
            }
        }

        // The threshold window is refreshed without reinitialising whenever it stays open over a
        // usable image.
        if (Threshold.getInstance().isVisible() && imageWidth > 1) {
            handleThresholdViewer(false);
        }

        return true;
    }

    /**
     * Sets the depth image associated with the displayed image. Also sets the
     * UnitConversion object to the depth image.
     */
    boolean setCalibDepthImage(CalibImage calIm) {
        return setCalibDepthImage(calIm, false);
    }

    /**
     * Sets the depth image associated with the displayed image. Also sets the
     * UnitConversion object to the depth image.
     */
    boolean setCalibDepthImage(CalibImage calIm, boolean paintImmediately) {
        if (calIm == null) {
            return false;
        }

        // If the image has not changed, don't do anything.
        if (calDepthImage_ != null && calDepthImage_.equals(calIm)) {
            return false;
        }

        calDepthImage_ = calIm;

        // Check if there is a different image size and fix

        int imageWidth = calDepthImage_.getWidth();
        int imageHeight = calDepthImage_.getHeight();

        if (imageWidth > 1 && imageHeight > 1) // Both dimensions must be > 1 to use
        {
            Dimension imageSize = new Dimension(imageWidth, imageHeight);
            Dimension currentSize = unitConv_.getImageSize();

            if (!imageSize.equals(currentSize)) {
                unitConv_.setImageSize(imageSize);
            }
        }

        // Set the calibration info of the image from the CalibImage if it is
        // not the currently used one.

        WTCalibrationInfo imageCal = calDepthImage_.getCalibrationInfo();
        WTCalibrationInfo currentCal = unitConv_.getCalibrationInfo();

        if (imageCal == null || imageCal.equals(currentCal)) {
            recalcViewSize();
        } else {
            unitConv_.setCalibrationInfo(imageCal);
        }

        repaint();

        if (paintImmediately) {
            paintImmediately(0, 0, getWidth(), getHeight());
        }

        Point2D ptDest = unitConv_.hitTransform(ptLastMouse_);
        Point2D ptUnZoom = unitConv_.unZoom(ptLastMouse_);

        // Update the cursor value for the new image

        String text = updateCursorValue(ptDest, ptUnZoom);

        if (showCursorValue_) {
            setToolTipText(text);
        }

        notifier_.fireNotification(13, this, calDepthImage_);

        if (Threshold.getInstance().isVisible() && imageWidth > 1) {
            handleThresholdViewer(false);
        }

        return true;
    }

    CalibImage getCalibImage() {
        return calImage_;
    }

    UnitConversion getUnitConversion() {
        return unitConv_;
    }

    synchronized boolean addROI(BaseROI roi) {
        if (roi == null) {
            return false;
        }

        boolean success = false;

        // Duplicates are refused, and a duplicate add fires notification 0 instead of 1.
        if (!roiList_.contains(roi)) {
            roiList_.addElement(roi);
            roi.getNotifier().addListener(this);
            success = true;
        }

        if (success) {
            briteNor_.addROI(roi);
            notifier_.fireNotification(1, this, roi);
            repaint();
        } else {
            notifier_.fireNotification(0, this, roi);
        }

        return success;
    }

    synchronized boolean addROIs(BaseROI[] roiArray) {
        if (roiArray == null || roiArray.length == 0) {
            return false;
        }

        boolean success = true;

        // Adding is all or nothing: if any one ROI is already present, none are added.
        for (int i = 0; i < roiArray.length; i++) {
            if (roiList_.contains(roiArray[i])) {
                success = false;
                break;
            }
        }

        if (success) {
            for (int i = 0; i < roiArray.length; i++) {
                roiList_.addElement(roiArray[i]);
                roiArray[i].getNotifier().addListener(this);

            }
        }

        if (success) {
            briteNor_.addROIs(roiArray);
            notifier_.fireNotification(20, this, roiArray);
            repaint();
        }

        return success;
    }

    /**
     * Removes from the canvas and removes references to ROIs by the currently
     * active ROI and anyone else listening to this ROI. This may not remove all
     * references to this ROI.
     */
    synchronized boolean removeROI(BaseROI roiToRemove) {
        if (roiToRemove == null) {
            return false;
        }
        boolean success = false;
        // Top-level ROIs are removed directly. Otherwise the first list that holds the ROI removes
        // it. Only a top-level removal unhooks the listener and tells the editor.
        success = roiList_.removeElement(roiToRemove);

        // If we could not remove the first level list, check second level
        if (!success) {
            Iterator ri = roiList_.iterator();
            while (ri.hasNext()) {
                BaseROI roi = (BaseROI) ri.next();
                if (roi instanceof ListROI) {
                    ListROI listROI = (ListROI) roi;
                    if (listROI.removeROI(roiToRemove)) {
                        success = true;
                        break;
                    }
                }
            }
        } else {
            roiToRemove.getNotifier().removeListener(this);
            briteNor_.removeROI(roiToRemove);
            repaint();
        }

        // if the removed ROI is on the canvase fire notification and repaint
        if (success) {
            notifier_.fireNotification(2, this, roiToRemove);
            repaint();
        }

        return success;
    }

    boolean removeAllROIs() {
        boolean removed = false;

        Iterator ri = roiList_.iterator();

        while (ri.hasNext()) {
            BaseROI roi = (BaseROI) ri.next();
            roi.getNotifier().removeListener(this);

            // if the ROI is a ListROI, clear its contents
            if (roi instanceof ListROI) {
                ListROI listROI = (ListROI) roi;
                listROI.clearROIs();
            }
            ri.remove();
            removed = true;
        }

        if (removed) {
            notifier_.fireNotification(3, this, null);
            repaint();
        }

        return removed;
    }

    synchronized boolean removeROIs(BaseROI[] roiArray) {
        if (roiArray == null || roiArray.length == 0) {
            return false;
        }

        boolean success = true;

        // If any ROI is not top-level, the array is handed to the list ROIs instead, and the first
        // list that accepts it ends the search.
        for (int i = 0; i < roiArray.length; i++) {
            if (!roiList_.contains(roiArray[i])) {
                success = false;
                break;
            }
        }

        if (!success) {
            Iterator ri = roiList_.iterator();
            while (ri.hasNext()) {
                BaseROI roi = (BaseROI) ri.next();
                if (roi instanceof ListROI) {
                    ListROI listROI = (ListROI) roi;
                    if (listROI.removeROIs(roiArray)) {
                        success = true;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < roiArray.length; i++) {
                if (roiList_.removeElement(roiArray[i])) {
                    roiArray[i].getNotifier().removeListener(this);
                }
            }
        }

        if (success) {
            notifier_.fireNotification(21, this, roiArray);
            repaint();
        }

        return success;
    }

    /**
     * Returns all ROIs, including the contents of ListROIs.
     */
    synchronized BaseROI[] getROIs() {
        //--------------------------------------
        // first count the rois
        int count = 0;
        Iterator iter = roiList_.iterator();

        while (iter.hasNext()) {
            BaseROI roi = (BaseROI) iter.next();

            count++;

            // If this is a ListROI, add in all the contents as well
            if (roi instanceof ListROI) {
                ListROI lr = (ListROI) roi;
                count += lr.getCount(0);
            }
        }

        // create an array to return
        BaseROI[] rois = new BaseROI[count];

        // fill in all the rois
        iter = roiList_.iterator();
        int i = 0;

        while (iter.hasNext()) {
            BaseROI roi = (BaseROI) iter.next();
            rois[i++] = roi;

            // If this is a ListROI, add in all the contents
            if (roi instanceof ListROI) {
                ListROI lr = (ListROI) roi;
                BaseROI[] lrContents =
                        lr.getROIs(0);

                for (int j = 0; j < lrContents.length; j++) {
                    rois[i++] = lrContents[j];
                }
            }
        }

        return rois;
    }

    /**
     * @param excludeListROIs if true, ListROIs are not included
     * @param includeHoleROIs if true, any hole ROIs will also be included in
     * the returned list
     */
    synchronized BaseROI[] getROIs(boolean excludeListROIs,
            boolean includeHoleROIs) {
        //--------------------------------------
        // first count the rois
        int count = 0;
        Iterator iter = roiList_.iterator();

        while (iter.hasNext()) {
            BaseROI roi = (BaseROI) iter.next();

            if (roi instanceof ListROI) {
                if (!excludeListROIs) {
                    count++;
                }

                ListROI lr = (ListROI) roi;

                if (includeHoleROIs) {
                    BaseROI lrContents[] = lr.getROIs(0);

                    for (int j = 0; j < lrContents.length; j++) {
                        BaseROI listmember = (BaseROI) lrContents[j];
                        count++;

                        if (listmember.containsHoles()) {
                            BaseROI[] holes = listmember.getHoles();
                            count += holes.length;
                        }
                    }
                } else {
                    count += lr.getCount(0);
                }
            } else {
                count++;
                if (includeHoleROIs && roi.containsHoles()) {
                    BaseROI[] holes = roi.getHoles();
                    count += holes.length;
                }
            }
        }

        // create an array to return
        BaseROI[] rois = new BaseROI[count];

        // fill in all the rois
        iter = roiList_.iterator();
        int i = 0;

        while (iter.hasNext()) {
            BaseROI roi = (BaseROI) iter.next();

            if (roi instanceof ListROI) {
                if (!excludeListROIs) {
                    rois[i++] = roi;
                }

                ListROI lr = (ListROI) roi;
                BaseROI[] lrContents = lr.getROIs(0);

                for (int j = 0; j < lrContents.length; j++) {
                    BaseROI listmember = (BaseROI) lrContents[j];
                    rois[i++] = listmember;

                    if (includeHoleROIs && listmember.containsHoles()) {
                        BaseROI[] holes = listmember.getHoles();

                        for (int k = 0; k < holes.length; k++) {
                            rois[i++] = holes[k];
                        }
                    }
                }
            } else {
                rois[i++] = roi;

                if (includeHoleROIs && roi.containsHoles()) {
                    BaseROI[] holes = roi.getHoles();

                    for (int k = 0; k < holes.length; k++) {
                        rois[i++] = holes[k];
                    }
                }
            }
        }

        return rois;
    }

    /**
     * Returns an array of all ROIs that are currently selected
     */
    BaseROI[] getSelectedROIs() {
        BaseROI[] roiArray = getROIs();
        // First count selected ROIs and create an array of this size
        int count = 0;

        for (int i = 0; i < roiArray.length; i++) {
            BaseROI roi = roiArray[i];

            if (roi.isSelected()) {
                count++;
            }
        }

        BaseROI[] selectedROIs = new BaseROI[count];

        int j = 0;

        for (int i = 0; i < roiArray.length; i++) {
            BaseROI roi = roiArray[i];

            if (roi.isSelected()) {
                selectedROIs[j++] = roi;
            }
        }

        return selectedROIs;
    }

    /**
     * Returns an array of all ROIs that are currently selected
     *
     * @param excludeListROIs if true, ListROIs are not included
     * @param includeHoleROIs if true, any hole ROIs will also be included in
     * the returned list
     */
    synchronized BaseROI[] getSelectedROIs(boolean excludeListROIs,
            boolean includeHoleROIs) {
        BaseROI[] roiArray = getROIs(excludeListROIs, includeHoleROIs);
        // First count selected ROIs and create an array of this size
        int count = 0;

        for (int i = 0; i < roiArray.length; i++) {
            BaseROI roi = roiArray[i];

            if (roi.isSelected()) {
                count++;
            }
        }

        BaseROI[] selectedROIs = new BaseROI[count];

        int j = 0;

        for (int i = 0; i < roiArray.length; i++) {
            BaseROI roi = roiArray[i];

            if (roi.isSelected()) {
                selectedROIs[j++] = roi;
            }
        }

        return selectedROIs;
    }

    /**
     * Returns ROIs at a point
     *
     * @param point The point to find the ROIs at, in screen coordinates
     */
    public BaseROI[] roisAtPoint(Point point) {
        // The supplied point is converted in place to component coordinates, so the caller's Point
        // is changed.
        SwingUtilities.convertPointFromScreen(point, this);
        Point2D ptDest = unitConv_.hitTransform(point);
        double distanceTo = Double.MAX_VALUE;
        Vector<BaseROI> roisAtPoint = new Vector<BaseROI>();

        Iterator iter = roiList_.iterator();

        while (iter.hasNext()) {
            BaseROI roi = (BaseROI) iter.next();
            roi.flash(false, this, unitConv_);

            if (roi.isSelectable() && roi.isVisible()) {
                HTZone htz = roi.pointIn(ptDest, hitTestRange_);

                // Distances can be negative on the outer side of circular shapes. Taking absolute
                // values lets them be compared as nearness.
                htz.distanceTo_ = Math.abs(htz.distanceTo_);

                switch (htz.where_) {
                    case 0:
                    case 5:
                        break;
                    default:

                        // Each ROI nearer than any before it goes to the front, so element 0 is
                        // the nearest hit. Later entries are not fully sorted.
                        if (htz.distanceTo_ < distanceTo) {
                            // If nearer this ROI, put it at head of list
                            roisAtPoint.add(0, roi);
                            distanceTo = htz.distanceTo_;
                        } else {
                            roisAtPoint.add(roi);
                        }
                        break;
                }
            }
        }

        int size = roisAtPoint.size();
        BaseROI retVal[] = new BaseROI[size];
        retVal = roisAtPoint.toArray(retVal);

        if (retVal.length > 0) {
            // Only the nearest ROI flashes. All of them were switched off in the loop above.
            retVal[0].flash(true, this, unitConv_);
        }

        return retVal;
    }

    /**
     * Method that pushes roi to the back of the Displaycanvas roiList_, or if
     * the roi is in the roiList_ of a ShapeListROI, to the last element of the
     * ShapeListROI's roiList_.
     */
    synchronized boolean pushBackROI(BaseROI pushroi) {
        boolean success = false;

        if (pushroi != null) {
            // Try to move the ROI in the DisplayCanvas roiList_.
            success = roiList_.removeElement(pushroi);
            if (!success) {
                // The ROI was not in the DisplayCanvas roiList_, try each of the
                // ShapeListROIs in roiList_ to see if ROI is in a roiList_.
                // If so, move this ROI to the last element in the ShapeListRoi roiList_

                Iterator ri = roiList_.iterator();
                BaseROI roi = null;

                while (ri.hasNext()) {
                    roi = (BaseROI) ri.next();
                    if (roi instanceof ListROI) {
                        ListROI listROI = (ListROI) roi;
                        boolean found = listROI.removeROI(pushroi);
                        if (found) {
                            listROI.appendROI(pushroi, true, false);
                            success = true;
                            break;
                        }
                    }
                }
            } // The pushroi was in the DisplayCanvas's roiList_, move it to the end.
            else {
                // The ROI is re-added at the end of roiList_, the last position in paint order.
                roiList_.addElement(pushroi);
            }
        }
        return success;
    }

    /**
     * Method that pulls roi to the front of the Displaycanvas roiList_, or if
     * the roi is in the roiList_ of a ShapeListROI, to the first element of the
     * ShapeListROI's roiList_.
     */
    synchronized boolean pullFrontROI(BaseROI roi) {
        boolean success = false;

        if (roi != null) {
            // Try to move the ROI in the DisplayCanvas roiList_.
            success = roiList_.removeElement(roi);
            if (!success) {
                // The ROI was not in the DisplayCanvas roiList_, try each of the
                // ShapeListROIs in roiList_ to see if ROI is in a roiList_.
                // If so, move this ROI to the first element in the ShapeListRoi roiList_

                Iterator ri = roiList_.iterator();
                BaseROI iroi = null;

                while (ri.hasNext()) {
                    iroi = (BaseROI) ri.next();

                    if (iroi instanceof ListROI) {
                        ListROI listROI = (ListROI) iroi;
                        success = listROI.pullFrontROI(roi);

                        if (success) {
                            break;
                        }
                    }
                }
            } // The roi was in the DisplayCanvas's roiList_, move it to the first index.
            else {
                // The ROI is reinserted at index 0 of roiList_, the first position in paint order.
                roiList_.insertElementAt(roi, 0);
            }
        }

        return success;
    }

    /**
     * Drop the contents of Transferable on point dropLocation
     */
    boolean dropROI(Transferable transferable, DataFlavor flavor,
            Point dropLocation) throws IOException, UnsupportedFlavorException {
        boolean success = false;
        BaseROI roi = (BaseROI) transferable.getTransferData(flavor);

        if (roi != null) {
            // Transform point from Swing to canvas space.
            unitConv_.hitTransform(dropLocation);

            briteNor_.addROI(roi);
            success = true;
        }

        return success;
    }

    /**
     * Handles a single external file.
     */
    boolean dropFile(Transferable transferable) {
        boolean success = true;

        try {
            List fileList =
                    (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);
            // Only the first dropped file is used. Any failure, including a non-image file,
            // returns false.
            File theFile = (File) fileList.get(0);
            String fileName = theFile.getPath();
            CalibImage ci = new CalibImage(fileName,
                    briteNor_.isPseudocolorEnabled(),
                    briteNor_.getMinThreshold(),
                    briteNor_.getMaxThreshold(),
                    briteNor_.getPseudoColor());
            briteNor_.setImage(ci.createWTImage());
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    void setROIFlashing(boolean flashing) {
        flashROIs_ = flashing;

        // If we turned ROI flashing off, then immediately turn off the
        // flashing of any ROIs flashing.

        if (!flashROIs_) {
            BaseROI[] roiArray = getROIs(true, false);

            for (int i = 0; i < roiArray.length; i++) {
                roiArray[i].flash(false, this, unitConv_);
            }
        }
    }

    boolean getROIFlashing() {
        return flashROIs_;
    }

    void setROIFlashTime(int time) {
        // Flash times outside 100..3000 ms are silently ignored.
        if (time >= 100 && time <= 3000) {
            flashTime_ = time;
        }
    }

    int getROIFlashTime() {
        return flashTime_;
    }

    public void notification(NotificationEvent event) {
        int id = event.getType();

        switch (id) {
            case 4: {
                BaseROI roi = (BaseROI) event.getData();

                if (roi.isVisible()) {
                    Rectangle r = roi.getRepaintArea(unitConv_);
                    repaint(r.x, r.y, r.width, r.height);
                }

                notifier_.fireNotification(4, this, roi);

                if (roi instanceof RectangleROI) {
                    // Changing the active rectangle is deferred to the event queue, so it does not
                    // run inside the ROI's own notification dispatch.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setActiveRectROI((RectangleROI) roi);
                        }
                    });
                }

                break;
            }

            case 5: {
                BaseROI roi = (BaseROI) event.getData();

                if (roi.isVisible()) {
                    Rectangle r = roi.getRepaintArea(unitConv_);
                    repaint(r.x, r.y, r.width, r.height);
                }

                // If the ROI is active ROI and the editing action on the
                // canvas is not active (allow move to continue if the roi is
                // active while it is being moved), set the activeROI_ to null.
                if (roi == activeROI_) {
                    if (editingAction_ == ACTION_NONE) {
                        activeROI_ = null;

                    }
                }

                notifier_.fireNotification(5, this, roi);

                // If the removed ROI is a rectangle ROI, clear the active
                // rectangle ROI so the toolbar can update itself

                if (roi instanceof RectangleROI) {
                    // Clearing the active rectangle is deferred for the same reason as when it is
                    // set: it must not run inside the ROI's notification dispatch.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            setActiveRectROI(null);
                        }
                    });
                }

                break;
            }

            case 6:
            case 7:
            case 8: {
                BaseROI roi = (BaseROI) event.getData();

                // Update the toolbar buttons if the ROI is a RectangleROI.

                if (roi instanceof RectangleROI) {
                    (briteNor_.getToolbar()).enableButtonsPerState();
                }

                delayedRecalcViewSize();
                break;
            }

            case 9: {
                BaseROI roi = (BaseROI) event.getData();

                if (roi.isVisible()) {
                    repaint();
                    delayedRecalcViewSize();
                }
                break;
            }

            case 10: {
                BaseROI roi = (BaseROI) event.getData();
                Rectangle r = roi.getRepaintArea(unitConv_);
                repaint(r.x, r.y, r.width, r.height);
                break;
            }

            case 11:
            case 12: {
                // Unit conversion changed: update the hit test range and
                // invalidate all ROIs.
                UnitConversion conv = (UnitConversion) event.getSource();
                // This recomputation must stay in step with the constructor's formula, or the hit
                // tolerance would drift after zoom or calibration changes.
                hitTestRange_ = conv.toUnits(HIT_TEST_RANGE);
                hitTestRange_ /= conv.getZoom();
                // The view size is recalculated before the ROIs are invalidated, so the ROIs are
                // rebuilt against the final zoom and translation.
                recalcViewSize();
                BaseROI[] roiArray = getROIs(true, false);

                for (int i = 0; i < roiArray.length; i++) {
                    roiArray[i].invalidate(this, conv);
                }

                repaint();
                break;
            }

            case 19: {
                ListROI roi1 = (ListROI) event.getData();

                // Get the repaint area of this ListROI
                Rectangle r = roi1.getRepaintArea(unitConv_);

                // And repaint!
                repaint(r.x, r.y, r.width, r.height);

                // If an ROI within roi1 is the current active ROI and the
                // active list roi is not locked, set roi1 as the active
                // ListROI.

                if (!((activeListROI_ != null) && activeListROILocked_)) {
                    BaseROI[] rois = roi1.getROIs(1);

                    if (rois.length > 0) {
                        for (int i = 0; i < rois.length; i++) {
                            if (activeROI_ == rois[i]) {
                                briteNor_.internalSetActiveListROI(roi1);
                                // This returns directly rather than breaking, which skips the rest
                                // of the switch once the active list has been set.
                                return;
                            }
                        }
                    } else // If the active listROI equals roi1, clear active ListROI.
                    if (activeListROI_ == roi1) {
                        briteNor_.internalSetActiveListROI(null);
                    }
                }
                break;
            }

            case 23:
                setActiveROI((BaseROI) event.getData());
                break;

            case 28:
                deactivateROI((BaseROI) event.getData());
                break;

            default:
                break;
        }
    }

    /**
     * Many ROI change notifications can arrive in one event burst. The flag collapses them into a
     * single recalcViewSize on the event queue, and it is cleared only once that call has run.
     */
    private void delayedRecalcViewSize() {
        // If we get here recalcViewSize will be performed later.

        if (!delayedRecalcViewSizeInProcess_) {
            delayedRecalcViewSizeInProcess_ = true;

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    recalcViewSize();
                    delayedRecalcViewSizeInProcess_ = false;
                }
            });
        }
    }

    // -------------------------------------------------------------------------
    // MouseWheelListener methods.
    // -------------------------------------------------------------------------

    /**
     * In zoom mode, zooms in on negative wheel rotation and out on positive
     * wheel rotation, around the mouse point, or without a target point when
     * Alt is held down.
     */
    public void mouseWheelMoved(MouseWheelEvent evt) {

        if (adjustZoomMode_) {
            Point2D pt = evt.getPoint();
            int rot = evt.getWheelRotation();
            if (rot < 0) {
                briteNor_.zoomIn(evt.isAltDown() ? null : pt);
            } else if (rot > 0) {
                briteNor_.zoomOut(evt.isAltDown() ? null : pt);
            }
        }
    }

    // -------------------------------------------------------------------------
    // MouseMotionListener methods.
    // -------------------------------------------------------------------------

    /**
     * This method updates status panel location and maintains the last mouse
     * move location.
     */
    public synchronized void mouseMoved(MouseEvent event) {
        ptLastMouse_ = event.getPoint();

        Point2D ptSrc = event.getPoint();
        Point2D ptDest = unitConv_.hitTransform(ptSrc);
        Point2D ptUnZoom = unitConv_.unZoom(ptSrc);
        String cursorTipText = updateCursorValue(ptDest, ptUnZoom);

        if (adjustZoomMode_) {
            setCursor(MAGNIFY_CURSOR);
            if (showCursorValue_) {
                setToolTipText(cursorTipText);
            }
            return;
        }

        if (editorEnabled_) {
            if (createROIMode_) {
                // If we're creating an ROI, set up the cross-hairs cursor.
                setCursor(CROSSHAIR_CURSOR);
                return;
            }

            // If we're moving pasted ROIs, then moving means adjusting the
            // location of those ROIs

            if (editingAction_ == ACTION_MOVE_PASTED_ROI) {
                Rectangle r1 = null;
                Rectangle r2 = null;

                if (pastedROIs_ != null) {
                    for (int i = 0; i < pastedROIs_.length; i++) {
                        r1 = pastedROIs_[i].getRepaintArea(unitConv_);
                        pastedROIs_[i].updateMove(ptDest, unitConv_);
                        r2 = pastedROIs_[i].getRepaintArea(unitConv_);
                        r2 = r2.union(r1);
                        repaint(r2.x, r2.y, r2.width, r2.height);
                    }

                    // The view autoscrolls with a ten-pixel margin so that the pasted ROIs stay
                    // visible while being placed.
                    Rectangle scr = new Rectangle(event.getPoint());
                    scr.grow(10, 10);
                    scrollRectToVisible(scr);
                }

                return;
            }

            // Find the selectable, visible ROI nearest to the mouse.

            BaseROI closestROI = null; // The ROI that is "closest" to the mouse
            // location
            Cursor cursor = null;
            int where = 0;
            double distanceTo = Double.MAX_VALUE;
            BaseROI[] roiArray = getROIs(true, false);

            for (int index = 0; index < roiArray.length; index++) {
                BaseROI roi = roiArray[index];

                if (roi.isSelectable() && roi.isVisible()) {
                    if (flashROIs_) {
                        roi.flash(false, this, unitConv_);
                    }

                    HTZone htz = roi.pointIn(ptDest, hitTestRange_);

                    // distanceTo may be < 0 if on outside edge of an ellipse
                    // or circle ROI, while screen "closeness" is important.
                    htz.distanceTo_ = Math.abs(htz.distanceTo_);

                    switch (htz.where_) {
                        case 1:
                        case 3:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;

                                // An ROI that cannot move, or cannot be sized, only shows the
                                // selection cursor over its handles. Zone 4 means selection only.
                                if (roi.isMovable()) {
                                    where = htz.where_;
                                } else {
                                    where = 4;
                                }
                            }

                            break;

                        case 2:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;

                                if (roi.isSizable()) {
                                    where = 2;
                                } else {
                                    where = 4;
                                }
                            }

                            break;

                        case 4:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;
                                where = 4;
                            }

                            break;

                        default:
                            break;
                    }
                }
            }

            if (closestROI != null) {
                updateToolTipText(closestROI);

                // Determine what cursor to use

                if (where == 4) {
                    cursor = SELECT_CURSOR;
                } else if (closestROI.isExtentsPatched()) {
                    cursor = currentPatchCursor_;
                } else {
                    cursor = closestROI.getActionCursor();

                    if (cursor == null) {
                        switch (where) {
                            case 1:
                            case 3:
                                cursor = MOVE_CURSOR;
                                break;
                            case 2:
                                cursor = RESIZE_CURSOR;
                                break;
                            default:
                                break;
                        }
                    }
                }

                setCursor(cursor);

                if (flashROIs_) {
                    closestROI.flash(true, this, unitConv_);
                }
            } else {
                // Not over anything significant.
                setCursor(DEFAULT_CURSOR);

                if (showCursorValue_) {
                    setToolTipText(cursorTipText);
                } else {
                    setToolTipText(null);
                }
            }

            // Tell the ListROIs which ROI the mouse is currently over.

            Iterator iter = roiList_.iterator();

            while (iter.hasNext()) {
                BaseROI roi = (BaseROI) iter.next();

                if (roi instanceof ListROI) {
                    ((ListROI) roi).setIndexLastMouseOver(closestROI);
                }
            }
        } else {
            // The ROI editor is disabled. Display the cursor value.
            setCursor(DEFAULT_CURSOR);
            if (showCursorValue_) {
                setToolTipText(cursorTipText);
            }
        }
    }

    /**
     * This method updates status panel location.
     */
    public synchronized void mouseDragged(MouseEvent event) {
        ptLastMouse_ = event.getPoint();

        Point2D ptSrc = event.getPoint();
        Point2D ptDest = unitConv_.hitTransform(ptSrc);
        Point2D ptUnZoom = unitConv_.unZoom(ptSrc);
        String cursorTipText = updateCursorValue(ptDest, ptUnZoom);

        if (editorEnabled_) {
            // Drags with an editing action in progress update the action. Drags without one pan
            // only if panning was armed by a zoom-mode press.
            if (editingAction_ != ACTION_NONE) {
                switch (editingAction_) {
                    case ACTION_SELECT_AREA:
                        Rectangle r1 = selectionArea_.getRepaintArea();
                        selectionArea_.updateSelect(event.getPoint());
                        Rectangle r2 = selectionArea_.getRepaintArea();
                        r2 = r2.union(r1);
                        repaint(r2.x, r2.y, r2.width, r2.height);

                        if (showCursorValue_) {
                            setToolTipText(cursorTipText);
                        } else {
                            setToolTipText(null);
                        }
                        break;
                    case ACTION_MOVING_ROI:
                        BaseROI[] roiArray = getROIs(true, false);
                        for (int i = 0; i < roiArray.length; i++) {
                            BaseROI roi = roiArray[i];
                            if (roi.isMoving()) {
                                r1 = roi.getRepaintArea(unitConv_);
                                roi.updateMove(ptDest, unitConv_);
                                r2 = roi.getRepaintArea(unitConv_);
                                r2 = r2.union(r1);
                                repaint(r2.x, r2.y, r2.width, r2.height);
                            }
                        }

                        // For an ROI move, the ROI tooltip may change regardless of enabled flag.

                        updateToolTipText(activeROI_);
                        break;
                    case ACTION_SIZING_ROI:
                        r1 = activeROI_.getRepaintArea(unitConv_);
                        activeROI_.updateSize(ptDest, unitConv_);
                        r2 = activeROI_.getRepaintArea(unitConv_);
                        r2 = r2.union(r1);
                        repaint(r2.x, r2.y, r2.width, r2.height);

                        // For an ROI size, the ROI tooltip may change regardless of enabled flag.

                        updateToolTipText(activeROI_);
                        break;
                    case ACTION_ROTATING_ROI:
                        r1 = activeROI_.getRepaintArea(unitConv_);
                        activeROI_.updateRotate(ptDest, unitConv_);
                        r2 = activeROI_.getRepaintArea(unitConv_);
                        r2 = r2.union(r1);
                        repaint(r2.x, r2.y, r2.width, r2.height);

                        // For an ROI rotate, the ROI tooltip may change regardless of enabled flag.

                        updateToolTipText(activeROI_);
                        break;
                    case ACTION_MOVE_PASTED_ROI:
                        r1 = null;
                        r2 = null;

                        if (pastedROIs_ != null) {
                            for (int i = 0; i < pastedROIs_.length; i++) {
                                r1 = pastedROIs_[i].getRepaintArea(unitConv_);
                                pastedROIs_[i].updateMove(ptDest, unitConv_);
                                r2 = pastedROIs_[i].getRepaintArea(unitConv_);
                                r2 = r2.union(r1);
                                repaint(r2.x, r2.y, r2.width, r2.height);
                            }
                        }

                        break;
                }

                // The view autoscrolls to follow the drag point.
                scrollRectToVisible(new Rectangle(event.getPoint()));
            } else if (panningEnabled_) {
                panningStarted_ = true;
                briteNor_.doPan(event);
            }
        }
    }

    /**
     * When enabled, the roi editor is activated, allowing you to drag or change
     * an ROI size. If not enabled, you cannot drag or change the size.
     */
    public void setEditorEnabled(boolean enable) {
        editorEnabled_ = enable;
    }

    public boolean isEditorEnabled() {
        return editorEnabled_;
    }

    // -------------------------------------------------------------------------
    // MouseListener methods.
    // -------------------------------------------------------------------------

    public void mousePressed(MouseEvent event) {

        // Request focus whenever the panel is clicked in.
        requestFocusInWindow();

        ptLastMouse_ = event.getPoint();

        // The button is read from the modifier masks, checked for button 1 first, so a chord with
        // both buttons is treated as a left press.
        int iModifiers = event.getModifiers();

        if (editorEnabled_) {
            if ((iModifiers & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK) {
                // left button event
                if (createROIMode_) {
                    // We are in the mode of creating a shape ROI
                    if (shapeToCreate_ != null) {
                        createShapeROI(event);
                    } else if (lineSegToCreate_ != null) {
                        createLineSegROI(event);
                    }
                } else {
                    processLeftPressed(event);
                }
            } else if ((iModifiers & InputEvent.BUTTON3_MASK)
                    == InputEvent.BUTTON3_MASK) {
                processRightPressed(event);
            }
        } else if (adjustZoomMode_) {
            if ((iModifiers & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK) {
                // left button event
                processLeftPressed(event);
            } else if ((iModifiers & InputEvent.BUTTON3_MASK)
                    == InputEvent.BUTTON3_MASK) {
                processRightPressed(event);
            }

        }
    }

    private synchronized void processLeftPressed(MouseEvent event) {
        // In zoom mode, only prepare for panning
        if (adjustZoomMode_) {
            if (briteNor_.isPanningNeeded()) {
                panningEnabled_ = true;
                briteNor_.startPan(event.getPoint());
            }
            panningStarted_ = false;
            return;
        } else {
            // Ignore presses while pasted ROIs are being placed.
            if (editingAction_ == ACTION_MOVE_PASTED_ROI) {
                return;
            }

            // The image click is reported before hit testing, so listeners see every press,
            // whether or not it lands on an ROI.
            processImageClick(event);

            // Reset the active ROI; it is set again below if an ROI was hit.
            activeROI_ = null;

            BaseROI closestROI = null; // The ROI that is "closest" to the mouse
            // location
            Cursor cursor = null;
            int where = 0;
            int htZone = 0;

            Point2D ptSrc = event.getPoint();
            Point2D ptDest = unitConv_.hitTransform(ptSrc);
            boolean singleSelect = !event.isControlDown();

            BaseROI roi = null;
            double distanceTo = Double.MAX_VALUE;
            BaseROI[] roiArray = getROIs(true, false);
            Rectangle r = null;

            for (int i = 0; i < roiArray.length; i++) {
                roi = roiArray[i];

                if (roi.isSelectable() && roi.isVisible()) {
                    // clickIn receives singleSelect so the ROI can apply its own Ctrl-click
                    // behaviour.
                    HTZone htz = roi.clickIn(ptDest, hitTestRange_, singleSelect);

                    // To preserve compareing relative distance to each object clicked in
                    // we need to get rid of possible negative values
                    // such as radius of circle 
                    htz.distanceTo_ = Math.abs(htz.distanceTo_);

                    switch (htz.where_) {
                        case 1:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;

                                if (roi.isMovable()) {
                                    where = 1;
                                    // editingAction_ follows the nearest hit found so far, so a
                                    // later nearer ROI overrides the action set for an earlier
                                    // one.
                                    editingAction_ = ACTION_MOVING_ROI;
                                } else {
                                    where = 4;
                                    editingAction_ = ACTION_NONE;
                                }
                            }
                            break;
                        case 2:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;

                                if (roi.isSizable()) {
                                    where = 2;
                                    editingAction_ = ACTION_SIZING_ROI;
                                } else {
                                    where = 4;
                                    editingAction_ = ACTION_NONE;
                                }
                            }
                            break;
                        case 3:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;

                                if (roi.isMovable()) {
                                    where = 3;
                                    editingAction_ = ACTION_ROTATING_ROI;
                                } else {
                                    where = 4;
                                    editingAction_ = ACTION_NONE;
                                }
                            }
                            break;
                        case 4:

                            if (htz.distanceTo_ < distanceTo) {
                                closestROI = roi;
                                distanceTo = htz.distanceTo_;
                                where = 4;
                                editingAction_ = ACTION_NONE;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            if (closestROI != null) {
                activeROI_ = closestROI;
                boolean closestROIExtentsPatched = closestROI.isExtentsPatched();
                htZone = closestROI.getHitTestZone();

                if (!closestROI.isSelected()) {
                    closestROI.setSelected(true);
                }

                if (flashROIs_) {
                    closestROI.flash(true, this, unitConv_);
                }

                updateToolTipText(closestROI);

                // Determine what cursor to use, based on the action that
                // occurs when ROI is clicked, and if the ROI extents are patched

                if (where == 4) {
                    cursor = SELECT_CURSOR;
                } else if (closestROIExtentsPatched) {
                    cursor = currentPatchCursor_;
                } else {
                    cursor = closestROI.getActionCursor();

                    if (cursor == null) {
                        switch (where) {
                            case 1:
                            case 3:
                                cursor = MOVE_CURSOR;
                                break;
                            case 2:
                                cursor = RESIZE_CURSOR;
                                break;
                            default:
                                break;
                        }
                    }
                }

                setCursor(cursor);
            }

            // In case multiple selection prepare to move them also.

            for (int i = 0; i < roiArray.length; i++) {
                roi = roiArray[i];
                // Leave a locked active list ROI alone.
                if ((roi == activeListROI_) && activeListROILocked_) {
                    continue;
                }

                // Without Ctrl, every other selection is dropped before the action begins. With
                // Ctrl, all selected ROIs are moved or rotated together.
                if (roi.isSelected() && (roi != closestROI) && singleSelect) {
                    roi.setSelected(false);

                    if (flashROIs_) {
                        roi.flash(false, this, unitConv_);
                    }
                }

                // Patched ROIs are never started on a move, size or rotate.
                if (roi.isSelected() && !roi.isExtentsPatched()) {
                    switch (editingAction_) {
                        case ACTION_MOVING_ROI:
                            roi.beginMove(ptDest, htZone, unitConv_);
                            r = roi.getRepaintArea(unitConv_);
                            repaint(r.x, r.y, r.width, r.height);
                            break;
                        case ACTION_SIZING_ROI:

                            // Sizing applies only to the clicked ROI, even when several are
                            // selected.
                            if (roi == closestROI) // Only the clicked ROI is sized
                            {
                                roi.beginSize(ptDest, htZone, unitConv_);
                                r = roi.getRepaintArea(unitConv_);
                                repaint(r.x, r.y, r.width, r.height);
                            }
                            break;
                        case ACTION_ROTATING_ROI:
                            roi.beginRotate(ptDest, htZone, unitConv_);
                            r = roi.getRepaintArea(unitConv_);
                            repaint(r.x, r.y, r.width, r.height);
                            break;
                        case ACTION_NONE:
                            // not relevant
                            break;
                    }
                }
            }

            if (activeROI_ == null) {
                // Did not click on any ROI...

                if ((activeListROI_ != null) && !activeListROILocked_) {
                    briteNor_.internalSetActiveListROI(null);
                }

                // A miss starts a rubber-band selection in screen coordinates.
                editingAction_ = ACTION_SELECT_AREA;
                selectionArea_.beginSelect(event.getPoint());
            } else {
                // Clicked on some ROI...

                activeROI_.setActive(true);
                notifier_.fireNotification(22, this, activeROI_);

                // If we have set an active shapelist ROI and it does not 
                // contain the newly active ROI, null the active
                // lists ROI.
                if (activeListROI_ != null) {
                    if (!activeListROILocked_) {
                        if (!activeListROI_.contains(activeROI_)) {
                            briteNor_.internalSetActiveListROI(null);
                        }
                    }
                }
            }
        }
    }

    private void processRightPressed(MouseEvent event) {
        if (adjustZoomMode_) {
            Point2D ptSrc = event.getPoint();
            briteNor_.zoomOut(event.isAltDown() ? null : ptSrc);
        } else if (enableThresholdMenu_) {
            BaseROI[] selectedRois = getSelectedROIs();
            if (selectedRois.length > 0) {
                // Look through the ROIs in order that the ROIs are
                // on the canvas and chose the last one.
                for (int i = selectedRois.length - 1; i >= 0; i--) {
                    if (selectedRois[i] instanceof HistogramDataSource) {
                        rightClickPopUpMenu_.show(event.getComponent(), event.getX(), event.getY());
                        break;
                    } else if (selectedRois[i] instanceof LineProfileDataSource) {
                        rightClickPopUpMenu_.show(event.getComponent(), event.getX(), event.getY());
                        break;
                    }
                }
            } else {
                // If no ROIs are selected, show the menu.
                if ((getCalibImage() != null) && (getCalibImage().getWidth() > 1)) {
                    rightClickPopUpMenu_.show(event.getComponent(), event.getX(), event.getY());
                }
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (editorEnabled_ || adjustZoomMode_) {
            int iModifiers = event.getModifiers();

            if ((iModifiers & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK) {
                // left button
                processLeftReleased(event);
            } else if ((iModifiers & InputEvent.BUTTON3_MASK)
                    == InputEvent.BUTTON3_MASK) {
                // right button
                processRightReleased(event);
            }

        }

        // Panning is disarmed on every release, whatever the button or mode.
        if (panningEnabled_) {
            panningEnabled_ = false;
        }
    }

    private synchronized void processLeftReleased(MouseEvent event) {

        if (adjustZoomMode_) {
            // A click without a drag zooms in around the release point, or zooms without a target
            // point when Alt is held.
            if (!panningStarted_) {
                Point2D ptSrc = event.getPoint();
                briteNor_.zoomIn(event.isAltDown() ? null : ptSrc);
            }

        } else {
            if (editingAction_ != ACTION_NONE) {
                Point2D ptSrc = event.getPoint();
                Point2D ptDest = unitConv_.hitTransform(ptSrc);

                Rectangle rect = null;
                BaseROI roi = null;
                BaseROI[] roiArray = null;
                boolean allOK = true;
                boolean onROI = false;

                switch (editingAction_) // Handle selecting other roi(s) inside
                // frame
                {
                    case ACTION_SELECT_AREA:
                        selectionArea_.endSelect(event.getPoint());
                        rect = selectionArea_.getSelectionRectangle();

                        // A click without a drag gives an empty rectangle. It is widened to 1x1 so
                        // the intersection tests still work, and the point test below catches a
                        // plain click.
                        if (rect.width < 1) {
                            rect.width = 1;
                        }

                        if (rect.height < 1) {
                            rect.height = 1;
                        }

                        roi = null;
                        onROI = false;
                        roiArray = getROIs(true, false);

                        for (int i = 0; i < roiArray.length; i++) {
                            roi = roiArray[i];
                            if (roi.isSelectable() && roi.isVisible()) {
                                onROI = roi.intersectDisplayRect(rect, unitConv_);

                                if (!onROI) {
                                    HTZone htz = roi.pointIn(ptDest, hitTestRange_);

                                    // Zones 0, 5 and 100 do not count as being on the ROI.
                                    if ((htz.where_ != 0)
                                            && (htz.where_ != 5)
                                            && (htz.where_ != 100)) {
                                        onROI = true;
                                    }
                                }

                                if (onROI) {
                                    if (!roi.isSelected()) {
                                        if (activeROI_ == null) {
                                            activeROI_ = roi;
                                        }
                                        roi.setSelected(true);
                                    }
                                } else if (roi.isSelected()) {
                                    if (activeROI_ == roi) {
                                        activeROI_ = null;
                                    }
                                    roi.setSelected(false);
                                }
                            }
                        }

                        repaint();
                        break;

                    case ACTION_MOVING_ROI:
                        roiArray = getROIs(true, false);
                        allOK = true;

                        for (int i = 0; i < roiArray.length; i++) {
                            if (roiArray[i].isMoving()) {
                                // A false result from endMove triggers a full repaint.
                                if (!roiArray[i].endMove(ptDest, unitConv_)) {
                                    allOK = false;
                                }
                            }
                        }

                        if (!allOK) {
                            repaint();
                        }
                        break;
                    case ACTION_SIZING_ROI:

                        if (!activeROI_.endSize(ptDest, unitConv_)) {
                            repaint();
                        }
                        break;
                    case ACTION_ROTATING_ROI:

                        if (!activeROI_.endRotate(ptDest, unitConv_)) {
                            repaint();
                        }
                        break;
                    case ACTION_MOVE_PASTED_ROI:

                        if (pastedROIs_ != null) {
                            for (int i = 0; i < pastedROIs_.length; i++) {
                                if (!pastedROIs_[i].endMove(ptDest, unitConv_)) {
                                    repaint();
                                }
                            }

                            // Paste mode ends after a single placement.
                            pastedROIs_ = null;
                        }
                        break;
                    case ACTION_NONE:
                        // not relevant
                        break;
                }
            }
        }

        // Every release ends the current editing action, including the release after paste
        // placement.
        editingAction_ = ACTION_NONE;
        // Switch to magnify cursr if necessary
        if (adjustZoomMode_) {
            setCursor(MAGNIFY_CURSOR);
        } else {
            setCursor(DEFAULT_CURSOR);
        }

    }

    private void processRightReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    /**
     * Notifies listeners of left and right mouse button clicks.
     */
    public void mouseClicked(MouseEvent event) {
        if (editorEnabled_ || adjustZoomMode_) {
            // test for mouse button

            int iModifiers = event.getModifiers();
            Point2D pt = event.getPoint();

            if ((iModifiers & InputEvent.BUTTON1_MASK)
                    == InputEvent.BUTTON1_MASK) {
                // left button event

                notifier_.fireNotification(16, this, pt);
            } else if ((iModifiers & InputEvent.BUTTON3_MASK)
                    == InputEvent.BUTTON3_MASK) {
                // right button event

                notifier_.fireNotification(17, this, pt);
            }

        }
    }

    /**
     * The user has clicked on somewhere in the image.
     *
     * @param event java.awt.event.MouseEvent
     */
    private void processImageClick(MouseEvent event) {
        // Notify listeners of where the user has clicked, but also detect
        // whether the user is clicking within the image, and if so, what
        // kind of intensity values are at that location.

        Point2D pt = event.getPoint();

        //-----------------------------------------------------------------
        // determine point in Canvas space and in pixel location
        //-----------------------------------------------------------------
        Point2D unitPt = unitConv_.hitTransform(pt);
        Point2D pixelPt = unitConv_.unZoom(pt);


        if (calImage_ != null) { // Sanity check
            // Pixel coordinates are truncated. A position outside the image raises the caught
            // index exception, so no intensity is reported, but the click event still fires.
            int x = (int) pixelPt.getX();
            int y = (int) pixelPt.getY();

            try {
                int val = calImage_.getValueAt(x, y);

                if (calImage_.isGrayImage()) {
                    int gray = (val & 0xff);
                    // Gray values are scaled from 0..255 to a 0..100 percentage, so 255 gives
                    // 100.0.
                    double intensity = gray / 2.55;
                    briteNor_.setClickGrayIntensity(intensity);
                } else if (calImage_.isColorImage()) {
                    Color color = new Color(val);
                    briteNor_.setClickColorIntensity(color);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }

            briteNor_.fireImageClickedEvent(unitPt);
        }
    }

    void pasteROIs(ListROI listROI, BaseROI[] roisToPaste) {
        if (editorEnabled_) {
            if (editingAction_ == ACTION_NONE) {
                // Pasting is allowed only into the currently active list, and only when no other
                // editing action is in progress.
                if (activeListROI_ == listROI) {
                    // This method creates and adds clones of the roisToPaste
                    // to the listROI and returns the array of clones.
                    BaseROI[] pastedROIs = listROI.pasteROIs(roisToPaste);
                    // Now we move them
                    if (pastedROIs.length > 0) {
                        editingAction_ = ACTION_MOVE_PASTED_ROI;
                        pastedROIs_ = pastedROIs;

                        unitConv_.getCalibrationInfo();

                        Rectangle roiBounds = pastedROIs[0].getRepaintArea(unitConv_);
                        int left = roiBounds.x;
                        int top = roiBounds.y;
                        int right = roiBounds.x + roiBounds.width;
                        int bottom = roiBounds.y + roiBounds.height;

                        for (int i = 1; i < pastedROIs.length; i++) {
                            roiBounds = pastedROIs[i].getRepaintArea(unitConv_);

                            left = Math.min(left, roiBounds.x);
                            top = Math.min(top, roiBounds.y);
                            right = Math.max(right, roiBounds.x + roiBounds.width);
                            bottom = Math.max(bottom, roiBounds.y + roiBounds.height);
                        }

                        // The center of the pasted ROIs' repaint union is computed in component
                        // coordinates.
                        int centerX = left + (right - left) / 2;
                        int centerY = top + (bottom - top) / 2;

                        // Inside a scroll pane, the screen origin of the scroll pane is used.
                        // Negative screen coordinates are clamped to 0.
                        Point loc = getLocationOnScreen();
                        Container parent = getParent();

                        if (parent != null) {
                            if (parent instanceof JViewport) {
                                JViewport vp = (JViewport) parent;
                                Container sp = vp.getParent();
                                loc = sp.getLocationOnScreen();
                            } else {
                                loc = parent.getLocationOnScreen();
                            }
                        }

                        if (loc.x < 0) {
                            loc.x = 0;
                        }

                        if (loc.y < 0) {
                            loc.y = 0;
                        }

                        int x = loc.x + centerX;
                        int y = loc.y + centerY;

                        // The pointer is warped onto the pasted ROIs so the next mouse motion
                        // continues the move from their center. Failures are ignored, and the ROIs
                        // still follow the mouse from wherever it is.
                        try {
                            Robot robot = new Robot();
                            robot.mouseMove(x, y);
                        } catch (Exception e) { // Robot class not supported ??
                        }

                        // Start moving the pasted ROIs from their center

                        Point2D ptSrc = new Point2D.Double(centerX, centerY);
                        Point2D ptDest = unitConv_.hitTransform(ptSrc);

                        for (int i = 0; i < pastedROIs.length; i++) {
                            // 11 is passed to beginMove as the hit-test zone for the pasted ROIs.
                            pastedROIs[i].beginMove(ptDest, 11, unitConv_);

                        }

                        setCursor(MOVE_CURSOR);
                        invalidate();
                        repaint(left, top, right - left, bottom - top);

                        // Move the mouse again.
                        x = loc.x + centerX;
                        y = loc.y + centerY;

                        try {
                            Robot robot = new Robot();
                            robot.mouseMove(x, y);
                        } catch (Exception e) { // Robot class not supported ?
                        }

                        invalidate();

                        repaint(left, top, right - left, bottom - top);
                    }
                }
            }
        }
    }

    /**
     * Re-calculate the size of the JPaneL based on the size of the image and
     * any ROIs that may have moved out of the image bounds.
     */
    void recalcViewSize() {
        recalcViewSize(false);
    }

    /**
     * Re-calculate the size of the JPaneL based on the size of the image and
     * any ROIs that may have moved out of the image bounds.
     *
     * @param scrollImageToViewOrigin If true, the view is scrolled to the
     * origin of the translation of the drawn ROIs afterwards.
     */
    void recalcViewSize(boolean scrollImageToViewOrigin) {
        boolean scrollToFitROIs = false;

        // First recalc the Zoom Factor if the zoom is set to fit image into
        // current view.

        if (zoomToFitImage_ || zoomToFitROIs_) {
            scrollToFitROIs = calculateAndSetZoom();
        }

        Rectangle imagebounds = unitConv_.getImageBounds();
        int totalWidth = imagebounds.width;
        int totalHeight = imagebounds.height;
        double xTrans = 0;
        double yTrans = 0;

        // The zoom was clamped to the minimum size, so the fit translation was never applied. The
        // translation is recomputed here from the same image-plus-ROI extents, and the preferred
        // size grows to cover them.
        if (scrollToFitROIs) {
            BaseROI[] rois = getROIs(true, false);
            int left = imagebounds.x;
            int top = imagebounds.y;
            int right = imagebounds.x + imagebounds.width;
            int bottom = imagebounds.y + imagebounds.height;

            for (int i = 0; i < rois.length; i++) {
                if (rois[i].isVisible()) {
                    Rectangle roiBounds = rois[i].getPixelExtents(unitConv_);

                    left = Math.min(left, roiBounds.x);
                    top = Math.min(top, roiBounds.y);
                    right = Math.max(right, roiBounds.x + roiBounds.width);
                    bottom = Math.max(bottom, roiBounds.y + roiBounds.height);
                }
            }

            // Rectangle of all pixels of ROIs plus the image.
            Rectangle allBounds = new Rectangle(left, top, right - left, bottom - top);
            // The size reaches to the right and bottom edges of the union, not just its width and
            // height. Pixels left of or above the image origin are brought into view by the
            // translation rather than by extra size.
            totalWidth = right;
            totalHeight = bottom;

            // Translate so that the extents of image and ROIs start at the
            // view origin. For rotated orientations swap width and height of
            // allBounds.
            switch (unitConv_.getOrientation()) {
                case 0:
                    xTrans = 0 - left;
                    yTrans = 0 - top;
                    break;
                case 1: {
                    int temp = allBounds.width;
                    allBounds.width = allBounds.height;
                    allBounds.height = temp;
                    xTrans = 0 - left;
                    yTrans = 0 - (bottom - imagebounds.height);
                    break;
                }
                case 2:
                    xTrans = 0 - (right - imagebounds.width);
                    yTrans = 0 - (bottom - imagebounds.height);
                    break;
                case 3: {
                    int temp = allBounds.width;
                    allBounds.width = allBounds.height;
                    allBounds.height = temp;
                    xTrans = 0 - (right - imagebounds.width);
                    yTrans = 0 - top;
                    break;
                }
                default:
                    break;
            }

            Point2D.Double trans = new Point2D.Double(xTrans, yTrans);
            unitConv_.setTranslation(trans);
        }

        Point ptSrc = new Point();
        Point ptDest = new Point();

        // Pick the image corner that ends up at the lower right of the view.
        switch (unitConv_.getOrientation()) {
            case 1:
                ptSrc.setLocation(totalWidth, 0);
                break;
            case 2:
                ptSrc.setLocation(0, 0);
                break;
            case 3:
                ptSrc.setLocation(0, totalHeight);
                break;
            default:
                ptSrc.setLocation(totalWidth, totalHeight);
                break;
        }

        AffineTransform at = unitConv_.getZoomTransform();
        at.transform(ptSrc, ptDest);

        // The transformed point is truncated to int through Point, so fractional zoom results lose
        // up to one pixel of preferred size.
        Dimension d = new Dimension(ptDest.x, ptDest.y);
        setPreferredSize(d);
        revalidate();
        repaint();

        if (scrollImageToViewOrigin) {
            // Scrolling is deferred so that it runs after revalidate has laid out the new
            // preferred size. Scrolling sooner would be clamped to the old viewport extent.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollImageToViewOrigin();

                }
            });
        }
    }

    /**
     * Scroll so that the view specified in the scroll panel (the JScrollPane)
     * is synchronized with the origin of the translation of the drawn ROIs.
     */
    void scrollImageToViewOrigin() {
        double zoom = unitConv_.getZoom();
        Point2D ptTrans = unitConv_.getTranslation();
        double xTrans = ptTrans.getX();
        double yTrans = ptTrans.getY();
        // The translation is held in unzoomed pixels while the scroll position is in view pixels,
        // hence the multiplication by zoom.
        xTrans *= zoom;
        yTrans *= zoom;
        briteNor_.setScrollPositions(new Point((int) xTrans, (int) yTrans));

    }

    /**
     * Shows the dynamic tooltip text of the supplied ROI, or none if it is null.
     */
    private void updateToolTipText(BaseROI roi) {
        if (roi != null) {
            setToolTipText(roi.getDynamicToolTipText());
        } else {
            setToolTipText(null);
        }
    }

    /**
     * Reports the mouse position and the pixel value at the position to the
     * editor and returns the same text for the tooltip.
     */
    private String updateCursorValue(Point2D unitPt, Point2D pixelPt) {
        String info = " ";
        NumberFormat numberFormatter = NumberFormat.getNumberInstance(Localizer.getLocale());

        if (calImage_ != null) {
            StringBuffer sb = new StringBuffer(Utils.getInstance().formatXY(unitPt));
            int x = (int) pixelPt.getX();
            int y = (int) pixelPt.getY();
            int gray; // A local color pixel value

            // When the depth image is shown, the value is read from it instead, and formatted as
            // gray whatever the type of the main image.
            int val = 0;

            try {
                val = calImage_.getValueAt(x, y);

                if ((calDepthImage_ != null) && (showDepthImage_)) {
                    val = calDepthImage_.getValueAt(x, y);
                }

                if (calImage_.isGrayImage() || ((calDepthImage_ != null) && (showDepthImage_))) {
                    gray = (val & 0xff);
                    // Channels are scaled to 0..100 and rounded: 128 becomes (int)(50.2 + 0.5) =
                    // 50.
                    gray = (int) (gray / 2.55 + 0.5);
                    sb.append("  -  " + Localizer.getString("Image_Display_Intensity") + " ");
                    sb.append(numberFormatter.format(gray));
                } else if (calImage_.isColorImage() || ((calDepthImage_ != null) && (!showDepthImage_))) {
                    // The value is unpacked as packed 0xRRGGBB.
                    int red = (val >> 16) & 0xff;
                    red = (int) (red / 2.55 + 0.5);
                    int green = (val >> 8) & 0xff;
                    green = (int) (green / 2.55 + 0.5);
                    int blue = val & 0xff;
                    blue = (int) (blue / 2.55 + 0.5);
                    sb.append("  -  " + Localizer.getString("Image_Display_Red") + " ");
                    sb.append(numberFormatter.format(red));
                    sb.append(", " + Localizer.getString("Image_Display_Green") + " ");
                    sb.append(numberFormatter.format(green));
                    sb.append(", " + Localizer.getString("Image_Display_Blue") + " ");
                    sb.append(numberFormatter.format(blue));
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }

            if ((calDepthImage_ != null) && (showDepthImage_)) {

                float realX = (float) pixelPt.getX();
                float realY = (float) pixelPt.getY();

                // 3D coordinates are shown only inside the depth image bounds. The point is taken
                // from the main image's point cloud.
                if (realX >= 0 && realX < calDepthImage_.getWidth()
                        && realY >= 0 && realY < calDepthImage_.getHeight()) {
                    WTPointCloud wtPc = calImage_.getPointCloud();
                    if (wtPc != null) {
                        javax.vecmath.Point3f realPoint = wtPc.getPoint3D((int) realX, (int) realY);
                        if (PointCloud3DObject.isPoint3DValid(realPoint.x, realPoint.y, realPoint.z)) {
                            sb.append(" - 3D ("
                                    + ConsoleUtils.getInstance().formatDecimalToText(realPoint.x, LOCATION_PATTERN)
                                    + ","
                                    + ConsoleUtils.getInstance().formatDecimalToText(realPoint.y, LOCATION_PATTERN)
                                    + ","
                                    + ConsoleUtils.getInstance().formatDecimalToText(realPoint.z, LOCATION_PATTERN)
                                    + ")");
                        } else {
                            sb.append(" - 3D (" + Localizer.getString("Invalid") + ")");
                        }
                    }
                }
            }

            info = sb.toString();
            briteNor_.updateCursorInfo(info);

        }

        return info;
    }

    /**
     * DisplayCanvas loadCursors method.
     */
    private void loadCursors() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getBestCursorSize(32, 32);
        int colors = tk.getMaximumCursorColors();

        // A best cursor size of 0x0, or zero cursor colors, means custom cursors are unsupported,
        // so predefined cursors are substituted.
        if (!d.equals(new Dimension(0, 0)) && (colors != 0)) {
            // Custom cursors are supported; create the magnify cursor
            Image image = null;

            // The cursors are static and created once for all canvases. Later instances only reuse
            // them.
            if (MAGNIFY_CURSOR == null) {
                try {
                    image = loadImage("/britenor/images/magnify.gif");
                    // The hotspots at (11,11) and (15,15) place the active point inside the cursor
                    // images.
                    MAGNIFY_CURSOR = tk.createCustomCursor(image, new Point(11, 11), "Magnify cursor");
                } catch (Exception e) {
                    MAGNIFY_CURSOR = null;
                }
            }

            if (MAGNIFY_CURSOR == null) {
                MAGNIFY_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            }

            // Create the patch cursor
            if (PATCH_CURSOR == null) {
                try {
                    image = loadImage("/britenor/images/bindingIn.png");
                    PATCH_CURSOR = tk.createCustomCursor(image, new Point(15, 15), "Patch cursor");
                } catch (Exception e) {
                    PATCH_CURSOR = null;
                }
            }

            if (PATCH_CURSOR == null) {
                PATCH_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            }
        } else {
            if (MAGNIFY_CURSOR == null) {
                MAGNIFY_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            }

            if (PATCH_CURSOR == null) {
                PATCH_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            }
        }

        currentPatchCursor_ = PATCH_CURSOR;
    }

    private Image loadImage(String name) throws Exception {
        Image image = null;
        URL url = getClass().getResource(name);

        if (url != null) {
            image = Toolkit.getDefaultToolkit().createImage(url);
        }

        return image;
    }

    Cursor getPatchCursor() {
        return currentPatchCursor_;
    }

    /**
     * Passing null restores the default patch cursor.
     */
    void setPatchCursor(Cursor cursor) {
        if (cursor != null) {
            currentPatchCursor_ = cursor;
        } else {
            currentPatchCursor_ = PATCH_CURSOR;
        }
    }

    void handleThresholdViewer(boolean init, boolean histogram) {
        if (histogram) {
            BaseROI[] selectedRois = getSelectedROIs();
            // Unselect LineProfile ROIs.
            for (int i = 0; i < selectedRois.length; i++) {
                if (selectedRois[i] instanceof LineProfileDataSource) {
                    selectedRois[i].setSelected(false);
                }
            }
        }
        // The notification source is the editor, not the canvas, and the payload tells the
        // listener whether to initialise.
        notifier_.fireNotification(33, briteNor_, new Boolean(init));
    }

    void handleThresholdViewer(boolean init) {
        notifier_.fireNotification(33, briteNor_, new Boolean(init));
    }

    /**
     * DisplayCanvas createRightClickPopup method.
     */
    private void createRightClickPopup() {
        // This is read only at construction, so enableThresholdMenu afterwards only affects
        // showing the popup, not whether its item exists.
        if (enableThresholdMenu_) {
            Class clas = getClass();

            // Need an Icon
            ImageIcon icon = new ImageIcon(clas.getResource("images/histogram16c.gif"));
            thresholdMenuItem_ = new JMenuItem(Localizer.getString("Threshold_View_Threshold"), icon);
            rightClickPopUpMenu_.add(thresholdMenuItem_);
            thresholdMenuItem_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    handleThresholdViewer(true);
                }
            });
        }
    }
} // End class DisplayCanvas
