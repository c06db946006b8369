package britenor;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import vdcomm.WTCircle;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPolygon;
import vdcomm.WTRect;
import vdcomm.WTSize;

//////////////////////////////////////////////////////////////////////////
//
// CLS: ROIToolBar
// SPT: Horizontal toolbar for BriteNor
//
//////////////////////////////////////////////////////////////////////////

public class ROIToolBar extends JToolBar implements ActionListener, PackageNotificationListener, ClipboardOwner
{
    /**     All buttons are visible.
     */
    public static final int         ALL_BUTTONS = 0xFFFFFFFF;
    /**     All ROI editing buttons are visible.
     */
    public static final int         ALL_ROI_BUTTONS = 0x000000FF;
    /**     All shape ROI editing buttons are visible.
     */
    public static final int         ALL_SHAPEROI_BUTTONS = 0x00000007;
    /**     All ROI editing buttons are visible: used to check buttons.
     */
    private static final int        ROI_BUTTON_MASK = 0x000000FF;
    /**     Rectangle ROI button is visible.
     */
    public static final int         RECTANGLEROI_BUTTON = 0x00000001;
    /**     Circle ROI button is visible.
     */
    public static final int         CIRCLEROI_BUTTON = 0x00000002;
    /**     Polygon ROI button is visible.
     */
    public static final int         POLYGONROI_BUTTON = 0x00000004;
    /**     Line ROI button is visible.
     */
    public static final int         LINEROI_BUTTON = 0x00000008;
    /**     All grid buttons are visible.
     */
    public static final int         ALL_GRID_BUTTONS = 0x00000F00;
    /**     All grid buttons are visible: used to check buttons.
     */
    private static final int        GRID_BUTTON_MASK = 0x00000F00;
    /**     Grid button is visible.
     */
    public static final int         GRID_BUTTON = 0x00000100;
    /**     All view buttons are visible.
     */
    public static final int         ALL_VIEW_BUTTONS = 0x0000F000;
    /**     All view buttons are visible: used to check buttons.
     */
    private static final int        VIEW_BUTTON_MASK = 0x0000F000;
    /**     Zoom button is visible.
     */
    public static final int         ZOOM_BUTTON = 0x00001000;
    /**     Zoom 100% button is visible.
     */
    public static final int         ZOOM100_BUTTON = 0x00002000;
    /**     Zoom fit image button is visible.
     */
    public static final int         ZOOMFITIMAGE_BUTTON = 0x00004000;
    /**     Zoom fit to ROIs button is visible.
     */
    public static final int         ZOOMFITROIS_BUTTON = 0x00008000;
    /**     All editing buttons are visible.
     */
    public static final int         ALL_EDITING_BUTTONS = 0x000F0000;
    /**     All editing buttons are visible: used to check buttons.
     */
    private static final int        EDIT_BUTTON_MASK = 0x000F0000;
    /**     Cut button is visible.
     */
    public static final int         CUT_BUTTON = 0x00010000;
    /**     Copy button is visible.
     */
    public static final int         COPY_BUTTON = 0x00020000;
    /**     Paste button is visible.
     */
    public static final int         PASTE_BUTTON = 0x00040000;
    /**     Delete button is visible.
     */
    public static final int         DELETE_BUTTON = 0x00080000;
    /**     All image save buttons are visible.
     */
    public static final int         ALL_FILESAVE_BUTTONS = 0x00F00000;
    /**     All image save buttons are visible: used to check buttons.
     */
    private static final int        FILESAVE_BUTTON_MASK = 0x00F00000;
    /**     SaveImage button is visible.
     */
    public static final int         SAVEIMAGE_BUTTON = 0x00100000;
    /**     SaveImageWithROIs button is visible.
     */
    public static final int         SAVEIMAGEWITHROIS_BUTTON = 0x00200000;
    /**     All image data viewer buttons are visible.
     */
    public static final int         ALL_IMAGEDATAVIEWER_BUTTONS = 0x0F000000;
    /**     All image data viewer buttons are visible: used to check buttons.
     */
    private static final int        IMAGEDATAVIEWER_BUTTON_MASK = 0x0F000000;
    /**     Histogram button is visible.
     */
    public static final int         HISTOGRAM_BUTTON = 0x01000000;
    /**     Line profile button is visible.
     */
    public static final int         LINE_PROFILE_BUTTON = 0x02000000;
    /**     Input image view menu item is selected.
     */
    public static final int         INPUT_IMAGE = 0;
    /**     Depth image view menu item is selected.
     */
    public static final int         DEPTH_IMAGE = 1;
    /**     3D image view menu item is selected.
     */
    public static final int         THREE_D_IMAGE = 2;
    /**
     *  Bitmap of visible buttons.
     */
    private int                     visibleButtons_;
    private boolean                 enableROIEditingButtons_;
    private BriteNor               briteNor_;
    private DisplayCanvas           displayCanvas_;
    private ListROI                 listROI_;
    private RectangleROI            rectROI_;
    // Toolbar
    private JPanel                  toolBarPanel_;
    // Buttons and actions for choosing a view mode onto displayed image.
    private ViewModeToggleButton    viewModeButton_;
    private ImageIcon               viewModeIcon_;
    private JPopupMenu              viewModeMenu_;
    private ViewInputImageAction    viewInputImageAction_;
    private JMenuItem               viewInputImageMenuItem_;
    private ViewDepthImageAction    viewDepthImageAction_;
    private JMenuItem               viewDepthImageMenuItem_;
    private View3DImageAction       view3DImageAction_;
    private JMenuItem               view3DImageMenuItem_;
    // Buttons and actions for creating ROIs.
    private ROITypeToggleButton     roiTypeButton_;
    private ImageIcon               roiTypeIcon_;
    private RectROIAction           rectROIAction_;
    private JMenuItem               rectROIMenuItem_;
    private CircleROIAction         circleROIAction_;
    private JMenuItem               circleROIMenuItem_;
    private PolygonROIAction        polygonROIAction_;
    private JMenuItem               polygonROIMenuItem_;
    private LineROIAction           lineROIAction_;
    private JMenuItem               lineROIMenuItem_;
    private JPopupMenu              roiTypeMenu_;
    // Buttons and actions for placing ROIs as a grid.
    private PopupMenuToggleButton   gridButton_;
    private JPopupMenu              gridMenu_;
    // Buttons for editing ROIs - cut, copy, paste and delete.
    private JButton                 cutButton_;
    private JButton                 copyButton_;
    private JButton                 pasteButton_;
    private JButton                 deleteButton_;
    // Buttons and actions for saving images.
    private PopupMenuToggleButton   saveImageButton_;
    private JPopupMenu              saveImageMenu_;
    private SaveImageAction         saveImageAction_;
    private JMenuItem               saveImageMenuItem_;
    private SaveImageWithROIsAction saveImageWithROIsAction_;
    private JMenuItem               saveImageWithROIsMenuItem_;
    // Buttons and actions for zooming images.
    private PopupMenuToggleButton   zoomButton_;
    private JPopupMenu              zoomMenu_;
    private ZoomInOutAction         zoomInOutAction_;
    private JMenuItem               zoomInOutMenuItem_;
    private Zoom100Action           zoom100Action_;
    private JMenuItem               zoom100MenuItem_;
    private ZoomFitImageAction      zoomFitImageAction_;
    private JMenuItem               zoomFitImageMenuItem_;
    private ZoomFitROIsAction       zoomFitROIsAction_;
    private JMenuItem               zoomFitROIsMenuItem_;
    // Buttons for accessing image data viewers.
    private JButton                 histogramButton_;
    private JButton                 lineProfileButton_;
    // Toolbar separators
    private JToolBar.Separator      separator0_;
    private JToolBar.Separator      separator1_;
    private JToolBar.Separator      separator2_;
    private JToolBar.Separator      separator3_;
    private JToolBar.Separator      separator4_;

    /**
     *  Standard action for keyboard accelerator.
     */
    private KeyAction               keyAction_;

    /**
     *  Constructor.
     *
     *  @param  briteNor – the ROI editor frame
     *  @param  displayCanvas – the parent image canvas
     */
    ROIToolBar(BriteNor briteNor, DisplayCanvas displayCanvas)
    {
        super();
        briteNor_ = briteNor;
        displayCanvas_ = displayCanvas;
        enableROIEditingButtons_ = true;

        // Let SwingSet handle the following keys instead of letting the focus traversal mechanism
        // handle them.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);

        // Create toolbar.
        setFloatable(false);            // Disable floatability
        // Load image bar buttons.
        Dimension buttonDim = new Dimension(24, 24);
        int iconSize = 16;
        ImageIcon icon;
        ImageIcon scaledIcon;
        Class toolBarClass = this.getClass();
        // View mode button and popup menu.
        viewModeButton_ = new ViewModeToggleButton();
        icon = new ImageIcon(toolBarClass.getResource("images/britenor32c.gif"));
        viewModeIcon_ = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        viewModeButton_.setIcon(viewModeIcon_);
        viewModeButton_.setMinimumSize(buttonDim);
        viewModeButton_.setMaximumSize(buttonDim);
        viewModeButton_.setPreferredSize(buttonDim);
        viewModeButton_.setToolTipText(Localizer.getString("BriteNor_View_Mode"));
        viewModeButton_.addActionListener(this);
        // The borderless UI is applied only when the 3D look and feel is not in use, so the 3D
        // look keeps its own button borders.
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            viewModeButton_.setUI(new NoBorderToggleButtonUI());
        createViewModeMenu();
        // Create ROI button and popup menu.
        roiTypeButton_ = new ROITypeToggleButton();
        icon = new ImageIcon(toolBarClass.getResource("images/shapelistroi32c.gif"));
        roiTypeIcon_ = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        roiTypeButton_.setIcon(roiTypeIcon_);
        roiTypeButton_.setMinimumSize(buttonDim);
        roiTypeButton_.setMaximumSize(buttonDim);
        roiTypeButton_.setPreferredSize(buttonDim);
        roiTypeButton_.setToolTipText(Localizer.getString("Create_ROI_Button_ToolTip"));
        roiTypeButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            roiTypeButton_.setUI(new NoBorderToggleButtonUI());
        createROItypeMenu();
        // Grid button and popup menu.
        gridButton_ = new PopupMenuToggleButton();
        icon = new ImageIcon(toolBarClass.getResource("images/rectgrid24c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        gridButton_.setIcon(scaledIcon);
        gridButton_.setMinimumSize(buttonDim);
        gridButton_.setMaximumSize(buttonDim);
        gridButton_.setPreferredSize(buttonDim);
        gridButton_.setToolTipText(Localizer.getString("Create_Grid_Button_ToolTip"));
        gridButton_.addActionListener(this);
        gridButton_.setEnabled(false);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            gridButton_.setUI(new NoBorderToggleButtonUI());
        createGridMenu();
        // Cut, copy, paste and delete buttons.
        cutButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/cut.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        cutButton_.setIcon(scaledIcon);
        cutButton_.setMinimumSize(buttonDim);
        cutButton_.setMaximumSize(buttonDim);
        cutButton_.setPreferredSize(buttonDim);
        cutButton_.setToolTipText(Localizer.getString("Cut"));
        cutButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            cutButton_.setUI(new NoBorderButtonUI());
        copyButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/copy.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        copyButton_.setIcon(scaledIcon);
        copyButton_.setMinimumSize(buttonDim);
        copyButton_.setMaximumSize(buttonDim);
        copyButton_.setPreferredSize(buttonDim);
        copyButton_.setToolTipText(Localizer.getString("Copy"));
        copyButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            copyButton_.setUI(new NoBorderButtonUI());
        pasteButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/paste.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        pasteButton_.setIcon(scaledIcon);
        pasteButton_.setMinimumSize(buttonDim);
        pasteButton_.setMaximumSize(buttonDim);
        pasteButton_.setPreferredSize(buttonDim);
        pasteButton_.setToolTipText(Localizer.getString("Paste"));
        pasteButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            pasteButton_.setUI(new NoBorderButtonUI());
        deleteButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/delete.png"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        deleteButton_.setIcon(scaledIcon);
        deleteButton_.setMinimumSize(buttonDim);
        deleteButton_.setMaximumSize(buttonDim);
        deleteButton_.setPreferredSize(buttonDim);
        deleteButton_.setToolTipText(Localizer.getString("Delete"));
        deleteButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            deleteButton_.setUI(new NoBorderButtonUI());
        // Save image button and popup menu.
        saveImageButton_ = new PopupMenuToggleButton();
        icon = new ImageIcon(toolBarClass.getResource("images/saveimage.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        saveImageButton_.setIcon(scaledIcon);
        saveImageButton_.setMinimumSize(buttonDim);
        saveImageButton_.setMaximumSize(buttonDim);
        saveImageButton_.setPreferredSize(buttonDim);
        saveImageButton_.setToolTipText(Localizer.getString("Save_Image"));
        saveImageButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            saveImageButton_.setUI(new NoBorderToggleButtonUI());
        createImageSaveMenu();
        // Zoom button and popup menu.
        zoomButton_ = new PopupMenuToggleButton();
        icon = new ImageIcon(toolBarClass.getResource("images/zoom.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        zoomButton_.setIcon(scaledIcon);
        zoomButton_.setMinimumSize(buttonDim);
        zoomButton_.setMaximumSize(buttonDim);
        zoomButton_.setPreferredSize(buttonDim);
        zoomButton_.setToolTipText(Localizer.getString("Zoom_Image"));
        zoomButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            zoomButton_.setUI(new NoBorderToggleButtonUI());
        createZoomMenu();
        // Histogram and line profile buttons.
        histogramButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/histogram32c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        histogramButton_.setIcon(scaledIcon);
        histogramButton_.setMinimumSize(buttonDim);
        histogramButton_.setMaximumSize(buttonDim);
        histogramButton_.setPreferredSize(buttonDim);
        histogramButton_.setToolTipText("Histogram");
        histogramButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            histogramButton_.setUI(new NoBorderButtonUI());
        lineProfileButton_ = new JButton();
        icon = new ImageIcon(toolBarClass.getResource("images/lineprof32c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        lineProfileButton_.setIcon(scaledIcon);
        lineProfileButton_.setMinimumSize(buttonDim);
        lineProfileButton_.setMaximumSize(buttonDim);
        lineProfileButton_.setPreferredSize(buttonDim);
        lineProfileButton_.setToolTipText("Line Profile");
        lineProfileButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
            lineProfileButton_.setUI(new NoBorderButtonUI());
        createHorizontalToolBar();

        // Add notification listeners.
        displayCanvas_.getNotifier().addListener(this);
        displayCanvas_.getUnitConversion().getNotifier().addListener(this);
        // Select which buttons will be visible.
        setButtonsVisible(VIEW_BUTTON_MASK);

        // Finally, enable all buttons as per appropriate state.
        enableButtonsPerState();

        // Activate keyboard actions: editing
        keyAction_ = new KeyAction();
        // The accelerators apply whenever focus is inside this toolbar's ancestor scope. Each one
        // clicks the matching button, so its enabled state and handler apply just as for a mouse
        // click.
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "cut", ctrlx, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "copy", ctrlc, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
        registerKeyboardAction(keyAction_, "paste", ctrlv, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        registerKeyboardAction(keyAction_, "delete", del, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Activate keyboard actions: cancel operation
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        registerKeyboardAction(keyAction_, "escape", esc, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Select whether 3D Image mode should be enabled
        update3DViewModeState(briteNor_.getEnable3DView());
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createVerticalToolBar
    // Call to create the vertical toolBar to include the latest enabled buttons.
    //
    //////////////////////////////////////////////////////////////////////////

    private void createVerticalToolBar ()
    {
        if (toolBarPanel_ != null)
            toolBarPanel_.removeAll();
        else
        {
            toolBarPanel_ = new JPanel();
            // The panel is created once and added to the toolbar once. Later rebuilds empty and
            // refill it, so it keeps its place in the toolbar.
            add(toolBarPanel_);
        }
        // The layout is replaced on every rebuild because the same panel switches between vertical
        // and horizontal arrangement.
        toolBarPanel_.setLayout(new VerticalFlowLayout(0));
        ((VerticalFlowLayout)toolBarPanel_.getLayout()).setVgap(0);
        toolBarPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
        // separator0_ is recreated but never added to the panel, so its visibility set in
        // showButtons has no effect on layout.
        separator0_ = new JToolBar.Separator();
        separator0_.setMaximumSize(new Dimension(6, 6));
        // When the canvas is hidden, the panel shows the 3D toolbar's buttons instead of this
        // toolbar's own. Adding those components here takes them from whatever container held them
        // before.
        if (briteNor_.isDisplayCanvasVisible())
        {
            toolBarPanel_.add(roiTypeButton_);
            separator1_ = new JToolBar.Separator();
            separator1_.setMaximumSize(new Dimension(6, 6));
            toolBarPanel_.add(separator1_);
            toolBarPanel_.add(gridButton_);
            separator2_ = new JToolBar.Separator();
            separator2_.setMaximumSize(new Dimension(6, 6));
            toolBarPanel_.add(separator2_);
            toolBarPanel_.add(cutButton_);
            toolBarPanel_.add(copyButton_);
            toolBarPanel_.add(pasteButton_);
            toolBarPanel_.add(deleteButton_);
            separator3_ = new JToolBar.Separator();
            separator3_.setMaximumSize(new Dimension(6, 6));
            toolBarPanel_.add(separator3_);
            toolBarPanel_.add(saveImageButton_);
            separator4_ = new JToolBar.Separator();
            separator4_.setMaximumSize(new Dimension(6, 6));
            toolBarPanel_.add(separator4_);
            toolBarPanel_.add(zoomButton_);
            toolBarPanel_.add(histogramButton_);
            toolBarPanel_.add(lineProfileButton_);
        }
        else
        {
            ArrayList<JComponent> buttons = briteNor_.get3DToolBar().getCurrentButtons();
            for (int i=0; i<buttons.size(); i++)
            {
                toolBarPanel_.add(buttons.get(i));
            }
            briteNor_.get3DToolBar().showButtons();
        }
        // Force layout to calc now.
        toolBarPanel_.validate();
        toolBarPanel_.repaint();
        this.validate();
        this.repaint();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createHorizontalToolBar
    // Call to create the horizontal toolBar to include the latest enabled buttons.
    //
    //////////////////////////////////////////////////////////////////////////

    private void createHorizontalToolBar ()
    {
        if (toolBarPanel_ != null)
            toolBarPanel_.removeAll();
        else
        {
            toolBarPanel_ = new JPanel();
            add(toolBarPanel_);
        }
        toolBarPanel_.setLayout(new FlowLayout(FlowLayout.LEFT));
        ((FlowLayout)toolBarPanel_.getLayout()).setHgap(1);
        toolBarPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
        separator0_ = new JToolBar.Separator();
        separator0_.setMaximumSize(new Dimension(6, 6));
        if (briteNor_.isDisplayCanvasVisible())
        {
            toolBarPanel_.add(roiTypeButton_);
            separator1_ = new JToolBar.Separator();
            separator1_.setOrientation(JToolBar.VERTICAL);
            separator1_.setPreferredSize(new Dimension(10, 24));
            toolBarPanel_.add(separator1_);
            toolBarPanel_.add(gridButton_);
            separator2_ = new JToolBar.Separator();
            separator2_.setOrientation(JToolBar.VERTICAL);
            separator2_.setPreferredSize(new Dimension(10, 24));
            toolBarPanel_.add(separator2_);
            toolBarPanel_.add(cutButton_);
            toolBarPanel_.add(copyButton_);
            toolBarPanel_.add(pasteButton_);
            toolBarPanel_.add(deleteButton_);
            separator3_ = new JToolBar.Separator();
            separator3_.setOrientation(JToolBar.VERTICAL);
            separator3_.setPreferredSize(new Dimension(10, 24));
            toolBarPanel_.add(separator3_);
            toolBarPanel_.add(saveImageButton_);
            separator4_ = new JToolBar.Separator();
            separator4_.setOrientation(JToolBar.VERTICAL);
            separator4_.setPreferredSize(new Dimension(10, 24));
            toolBarPanel_.add(separator4_);
            toolBarPanel_.add(zoomButton_);
            toolBarPanel_.add(histogramButton_);
            toolBarPanel_.add(lineProfileButton_);
        }
        else
        {
            ArrayList<JComponent> buttons = briteNor_.get3DToolBar().getCurrentButtons();
            for (int i=0; i<buttons.size(); i++)
            {
                toolBarPanel_.add(buttons.get(i));
            }
            briteNor_.get3DToolBar().showButtons();
        }
        // Force layout to calc now.
        toolBarPanel_.validate();
        toolBarPanel_.repaint();
        this.validate();
        this.repaint();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // getAllButtons
    // Returns array of all buttons for easy manipulation.
    //
    //////////////////////////////////////////////////////////////////////////

    private AbstractButton[] getAllButtons ()
    {
        // This array fixes the set that disableAllButtons and unSelectAllButtons work on. A new
        // toolbar button must be added here to take part in those resets.
        return (new AbstractButton[] {viewModeButton_, roiTypeButton_, gridButton_, cutButton_, copyButton_, pasteButton_, deleteButton_,
                                      saveImageButton_, zoomButton_, histogramButton_, lineProfileButton_});
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // KeyAction
    // Dispatches keyboard accelerators to the matching buttons.
    //
    //////////////////////////////////////////////////////////////////////////

    class KeyAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event)
        {
            String command = event.getActionCommand();
            if (command == null)
                return;
            // doClick does nothing on a disabled button, so accelerators respect the enabled
            // state. Escape has no button and goes straight to handleKeyAction.
            if (command.equals("cut"))
                cutButton_.doClick();
            else if (command.equals("copy"))
                copyButton_.doClick();
            else if (command.equals("paste"))
                pasteButton_.doClick();
            else if (command.equals("delete"))
                deleteButton_.doClick();
            else if (command.equals("escape"))
                handleKeyAction(command);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleKeyAction
    // Handles keyboard action specified in command string.  Keyboard actions are:
    // - cut, copy, paste, delete
    // - escape
    //////////////////////////////////////////////////////////////////////////

    void handleKeyAction (String command)
    {
        if (command.equals("cut"))
        {
            if (cutButton_.isEnabled())
                handleCut();
        }
        else if (command.equals("copy"))
        {
            if (copyButton_.isEnabled())
                handleCopy();
        }
        else if (command.equals("paste"))
        {
            if (pasteButton_.isEnabled())
                handlePaste();
        }
        else if (command.equals("delete"))
        {
            // Delete also requires the toolbar itself to be visible, which cut, copy and paste do
            // not check.
            if (isVisible())
            {
                if (deleteButton_.isEnabled())
                    handleDelete();
            }
        }
        else if (command.equals("escape"))
        {
            // Escape releases creation and zoom through their handlers, which cancel the pending
            // canvas operation as well as resetting the button.
            if (roiTypeButton_.isSelected())
            {
                roiTypeButton_.setSelected(false);
                handleROItypeButton();
            }
            if (zoomButton_.isSelected())
            {
                zoomButton_.setSelected(false);
                handleZoomButton();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // setOrientation
    // Adjusts orientation buttons and layout.
    //
    // orientation  New toolbar orientation.
    //
    //////////////////////////////////////////////////////////////////////////
    public void setOrientation(int orientation)
    {
        // Rebuild the toolbar only once its panel exists.
        if (toolBarPanel_ != null)
        {
            if (orientation == JToolBar.VERTICAL)
                createVerticalToolBar();
            else
                createHorizontalToolBar();
            showButtons();
        }
        // The super call comes after the rebuild. The view actions read getOrientation to pick a
        // layout, so it must end up holding the new value.
        super.setOrientation(orientation);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  setButtonsVisible
    //  Adjusts button visibility, and repaints accordingly.
    //
    //  buttons -   Bitmap of AVAILABLE buttons.  Multiple buttons must be in
    //              list separated by pipe '|'.
    //
    //  RETURNS     Bitmap of CURRENT visible buttons.
    //
    ///////////////////////////////////////////////////////////////////////////
    public int setButtonsVisible (int buttons)
    {
        // First add available buttons to existing visible buttons.
        visibleButtons_ |= buttons;
        // Now update the visibility of all buttons.
        showButtons();
        return visibleButtons_;
    }
    ///////////////////////////////////////////////////////////////////////////
    //
    //  setButtonsInvisible
    //  Adjusts button visibility, and repaints accordingly.
    //
    //  buttons -   Bitmap of UNAVAILABLE buttons.  Multiple buttons must be in
    //              list separated by pipe '|'.
    //
    //  RETURNS     Bitmap of CURRENT visible buttons.
    //
    ///////////////////////////////////////////////////////////////////////////
    public int setButtonsInvisible (int buttons)
    {
        // First remove unavailable buttons from possible visible buttons.
        visibleButtons_ &= ~buttons;
        // Now update the visibility of all buttons.
        showButtons();
        return visibleButtons_;
    }
    //////////////////////////////////////////////////////////////////////////
    //
    // setEnabled
    // Disable toolbar and button handlers.
    // Default: enabled.
    //
    // enabled      true = enabled, false to disable.
    //
    //////////////////////////////////////////////////////////////////////////
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Disabling passes null, so every button is turned off. Enabling recomputes each button
        // from the current ROI state instead of simply enabling all.
        if (enabled)
            enableButtonsPerState();
        else
            disableAllButtons(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  setROIEditingButtonsEnabled
    //  Sets visibility of ROI editing buttons.
    //
    //  enable -    If true, editing buttons are shown.  Otherwise, hidden
    //
    ///////////////////////////////////////////////////////////////////////////
    public void setROIEditingButtonsEnabled (boolean enable)
    {
        enableROIEditingButtons_ = enable;
        showButtons();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // isMinimalMode (...)
    // Query minimal mode.
    //
    // RETURNS      Minimal button mode status.
    //
    //////////////////////////////////////////////////////////////////////////
    public boolean isMinimalMode ()
    {
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // setMinimalMode (...)
    // Set minimal button mode status.
    //
    // minimalButtons   Minimal button mode status.
    //
    //////////////////////////////////////////////////////////////////////////
    public void setMinimalMode (final boolean minimalButtons)
    {
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // showViewModeButton
    // Make the 3D view mode visible if the image is 3D
    //
    //////////////////////////////////////////////////////////////////////////
    public void showViewModeButton()
    {
        viewModeButton_.setVisible(displayCanvas_.is3DImage());
        separator0_.setVisible(displayCanvas_.is3DImage());
    }

    public void update3DViewModeState(boolean enabled)
    {
        // Disabling 3D also changes the tooltip and may switch back to the input view. That switch
        // happens only when the canvas is not visible, that is, while the 3D viewer is shown.
        view3DImageMenuItem_.setEnabled(enabled);
        if (enabled)
            view3DImageMenuItem_.setToolTipText(Localizer.getString("BriteNor_3D_Image_Mode"));
        else
        {
            view3DImageMenuItem_.setToolTipText(Localizer.getString("BriteNor_3D_Image_Mode_Disabled"));
            this.selectInputImageMode();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // showButtons
    // Adjusts button visibility and layout.
    //
    //////////////////////////////////////////////////////////////////////////
    private void showButtons()
    {
        // The view mode button appears only for 3D images, whether or not the canvas is visible.
        viewModeButton_.setVisible(displayCanvas_.is3DImage());
        separator0_.setVisible(displayCanvas_.is3DImage());

        if (briteNor_.isDisplayCanvasVisible())
        {
            // First remove all unavailable buttons from menus, and enable remaining buttons.
            roiTypeMenu_.removeAll();
            if (enableROIEditingButtons_ && (visibleButtons_ & RECTANGLEROI_BUTTON) == RECTANGLEROI_BUTTON)
                roiTypeMenu_.add(rectROIMenuItem_);
            if (enableROIEditingButtons_ && (visibleButtons_ & CIRCLEROI_BUTTON) == CIRCLEROI_BUTTON)
                roiTypeMenu_.add(circleROIMenuItem_);
            if (enableROIEditingButtons_ && (visibleButtons_ & POLYGONROI_BUTTON) == POLYGONROI_BUTTON)
                roiTypeMenu_.add(polygonROIMenuItem_);
            if (enableROIEditingButtons_ && (visibleButtons_ & LINEROI_BUTTON) == LINEROI_BUTTON)
                roiTypeMenu_.add(lineROIMenuItem_);
            roiTypeButton_.setVisible(roiTypeMenu_.getComponentCount() > 0);
            // NOTE: -ALL- ROI buttons and -ALL- grid buttons must be visible, and ROI editing enabled, to
            // see separator1_.
            if ((visibleButtons_ & ROI_BUTTON_MASK) == ROI_BUTTON_MASK && (visibleButtons_ & GRID_BUTTON_MASK) == GRID_BUTTON_MASK &&
                enableROIEditingButtons_)
                separator1_.setVisible(true);
            else
                separator1_.setVisible(false);
            // Every ROI, grid and editing control, and save image, also requires
            // enableROIEditingButtons_. Zoom, histogram and line profile ignore it.
            if (enableROIEditingButtons_ && (visibleButtons_ & GRID_BUTTON) == GRID_BUTTON)
                gridButton_.setVisible(true);
            else
                gridButton_.setVisible(false);
            if (((visibleButtons_ & ROI_BUTTON_MASK) == ROI_BUTTON_MASK || (visibleButtons_ & GRID_BUTTON_MASK) == GRID_BUTTON_MASK) &&
                (visibleButtons_ & EDIT_BUTTON_MASK) == EDIT_BUTTON_MASK && enableROIEditingButtons_)
                separator2_.setVisible(true);
            else
                separator2_.setVisible(false);
            if (enableROIEditingButtons_ && (visibleButtons_ & CUT_BUTTON) == CUT_BUTTON)
                cutButton_.setVisible(true);
            else
                cutButton_.setVisible(false);
            if (enableROIEditingButtons_ && (visibleButtons_ & COPY_BUTTON) == COPY_BUTTON)
                copyButton_.setVisible(true);
            else
                copyButton_.setVisible(false);
            if (enableROIEditingButtons_ && (visibleButtons_ & PASTE_BUTTON) == PASTE_BUTTON)
                pasteButton_.setVisible(true);
            else
                pasteButton_.setVisible(false);
            if (enableROIEditingButtons_ && (visibleButtons_ & DELETE_BUTTON) == DELETE_BUTTON)
                deleteButton_.setVisible(true);
            else
                deleteButton_.setVisible(false);
            if (((visibleButtons_ & ROI_BUTTON_MASK) == ROI_BUTTON_MASK || (visibleButtons_ & GRID_BUTTON_MASK) == GRID_BUTTON_MASK ||
                (visibleButtons_ & EDIT_BUTTON_MASK) == EDIT_BUTTON_MASK) && (visibleButtons_ & FILESAVE_BUTTON_MASK) == FILESAVE_BUTTON_MASK &&
                enableROIEditingButtons_)
                separator3_.setVisible(true);
            else
                separator3_.setVisible(false);
            if (enableROIEditingButtons_ && (visibleButtons_ & SAVEIMAGE_BUTTON) == SAVEIMAGE_BUTTON)
                saveImageButton_.setVisible(true);
            else
                saveImageButton_.setVisible(false);
            if (((visibleButtons_ & ROI_BUTTON_MASK) == ROI_BUTTON_MASK || (visibleButtons_ & GRID_BUTTON_MASK) == GRID_BUTTON_MASK ||
                (visibleButtons_ & EDIT_BUTTON_MASK) == EDIT_BUTTON_MASK || (visibleButtons_ & FILESAVE_BUTTON_MASK) == FILESAVE_BUTTON_MASK) &&
                (visibleButtons_ & VIEW_BUTTON_MASK) == VIEW_BUTTON_MASK && enableROIEditingButtons_)
                separator4_.setVisible(true);
            else
                separator4_.setVisible(false);
            // The zoom menu is rebuilt the same way, and the zoom button is hidden when no zoom
            // bit is set.
            zoomMenu_.removeAll();
            if ((visibleButtons_ & ZOOM_BUTTON) == ZOOM_BUTTON)
                zoomMenu_.add(zoomInOutMenuItem_);
            if ((visibleButtons_ & ZOOM100_BUTTON) == ZOOM100_BUTTON)
                zoomMenu_.add(zoom100MenuItem_);
            if ((visibleButtons_ & ZOOMFITIMAGE_BUTTON) == ZOOMFITIMAGE_BUTTON)
                zoomMenu_.add(zoomFitImageMenuItem_);
            if ((visibleButtons_ & ZOOMFITROIS_BUTTON) == ZOOMFITROIS_BUTTON)
                zoomMenu_.add(zoomFitROIsMenuItem_);
            zoomButton_.setVisible(zoomMenu_.getComponentCount() > 0);
            if ((visibleButtons_ & HISTOGRAM_BUTTON) == HISTOGRAM_BUTTON)
                histogramButton_.setVisible(true);
            else
                histogramButton_.setVisible(false);
            if ((visibleButtons_ & LINE_PROFILE_BUTTON) == LINE_PROFILE_BUTTON)
                lineProfileButton_.setVisible(true);
            else
                lineProfileButton_.setVisible(false);
        }
        else
        {
            // With the canvas hidden, only save image, separator4_ and zoom are updated, and
            // separator4_ is always shown. The other controls keep whatever visibility they had.
            if (enableROIEditingButtons_ && (visibleButtons_ & SAVEIMAGE_BUTTON) == SAVEIMAGE_BUTTON)
                saveImageButton_.setVisible(true);
            else
                saveImageButton_.setVisible(false);
            separator4_.setVisible(true);
            zoomMenu_.removeAll();
            if ((visibleButtons_ & ZOOM_BUTTON) == ZOOM_BUTTON)
                zoomMenu_.add(zoomInOutMenuItem_);
            if ((visibleButtons_ & ZOOM100_BUTTON) == ZOOM100_BUTTON)
                zoomMenu_.add(zoom100MenuItem_);
            if ((visibleButtons_ & ZOOMFITIMAGE_BUTTON) == ZOOMFITIMAGE_BUTTON)
                zoomMenu_.add(zoomFitImageMenuItem_);
            if ((visibleButtons_ & ZOOMFITROIS_BUTTON) == ZOOMFITROIS_BUTTON)
                zoomMenu_.add(zoomFitROIsMenuItem_);
            zoomButton_.setVisible(zoomMenu_.getComponentCount() > 0);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createViewModeMenu
    // Adds action to the View Mode Menu
    //
    //////////////////////////////////////////////////////////////////////////
    private void createViewModeMenu()
    {
        Dimension buttonDim = new Dimension(24, 24);
        int iconSize = 16;
        ImageIcon icon;
        ImageIcon scaledIcon;
        Class toolBarClass = this.getClass();

        // Create view mode actions.
        icon = new ImageIcon(toolBarClass.getResource("images/inputImage.png"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
        java.awt.Image.SCALE_SMOOTH));
        viewInputImageAction_ = new ViewInputImageAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/depthImage.png"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
        java.awt.Image.SCALE_SMOOTH));
        viewDepthImageAction_ = new ViewDepthImageAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/3DView.png"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
        java.awt.Image.SCALE_SMOOTH));
        view3DImageAction_ = new View3DImageAction(scaledIcon);

        // Create view menu and its items.
        viewModeMenu_ = new JPopupMenu();
        viewModeMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        viewInputImageMenuItem_ = new JMenuItem(viewInputImageAction_);
        viewInputImageMenuItem_.setToolTipText(Localizer.getString("BriteNor_Input_Image_Mode"));
        viewInputImageMenuItem_.setMinimumSize(buttonDim);
        viewInputImageMenuItem_.setMaximumSize(buttonDim);
        viewInputImageMenuItem_.setPreferredSize(buttonDim);
        viewModeMenu_.add(viewInputImageMenuItem_);
        viewDepthImageMenuItem_ = new JMenuItem(viewDepthImageAction_);
        viewDepthImageMenuItem_.setToolTipText(Localizer.getString("BriteNor_Depth_Image_Mode"));
        viewDepthImageMenuItem_.setMinimumSize(buttonDim);
        viewDepthImageMenuItem_.setMaximumSize(buttonDim);
        viewDepthImageMenuItem_.setPreferredSize(buttonDim);
        viewModeMenu_.add(viewDepthImageMenuItem_);
        view3DImageMenuItem_ = new JMenuItem(view3DImageAction_);
        view3DImageMenuItem_.setToolTipText(Localizer.getString("BriteNor_3D_Image_Mode"));
        view3DImageMenuItem_.setMinimumSize(buttonDim);
        view3DImageMenuItem_.setMaximumSize(buttonDim);
        view3DImageMenuItem_.setPreferredSize(buttonDim);
        viewModeMenu_.add(view3DImageMenuItem_);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createROItypeMenu
    // Adds action to the ROI menu.
    //
    //////////////////////////////////////////////////////////////////////////
    private void createROItypeMenu ()
    {
        ImageIcon icon;
        ImageIcon scaledIcon;
        int iconSize = 16;
        Class toolBarClass = this.getClass();

        // Create ROI actions: Rect, Circle, Polygon and Line.
        icon = new ImageIcon(toolBarClass.getResource("images/rectroi24c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        rectROIAction_ = new RectROIAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/circleroi24c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        circleROIAction_ = new CircleROIAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/polygonroi24c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        polygonROIAction_ = new PolygonROIAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/lineroi24c.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        lineROIAction_ = new LineROIAction(scaledIcon);

        // Create ROI menu and its items.
        roiTypeMenu_ = new JPopupMenu();
        roiTypeMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        rectROIMenuItem_ = new JMenuItem(rectROIAction_);
        rectROIMenuItem_.setToolTipText(Localizer.getString("Create_Rectangle_ROI_Button_ToolTip"));
        roiTypeMenu_.add(rectROIMenuItem_);
        circleROIMenuItem_ = new JMenuItem(circleROIAction_);
        circleROIMenuItem_.setToolTipText(Localizer.getString("Create_Circle_ROI_Button_ToolTip"));
        roiTypeMenu_.add(circleROIMenuItem_);
        polygonROIMenuItem_ = new JMenuItem(polygonROIAction_);
        polygonROIMenuItem_.setToolTipText(Localizer.getString("Create_Polygon_ROI_Button_ToolTip"));
        roiTypeMenu_.add(polygonROIMenuItem_);
        lineROIMenuItem_ = new JMenuItem(lineROIAction_);
        lineROIMenuItem_.setToolTipText(Localizer.getString("Create_Line_ROI_Button_ToolTip"));
        roiTypeMenu_.add(lineROIMenuItem_);
        // Each popup reports to its toggle button, which releases itself when the popup closes
        // without an action.
        roiTypeMenu_.addPopupMenuListener(roiTypeButton_);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createGridMenu
    // Adds action to the Grid button and menu.
    //
    //////////////////////////////////////////////////////////////////////////
    private void createGridMenu ()
    {
        ActionListener listener = new ActionListener()
        {
                public void actionPerformed(ActionEvent event) {handleGridMenu(event);}
        };
        gridMenu_ = new JPopupMenu();
        gridMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        JMenuItem menuItem = new JMenuItem(Localizer.getString("Step_and_Repeat"));
        // All three items share one listener, which tells them apart by label in handleGridMenu.
        menuItem.addActionListener(listener);
        gridMenu_.add(menuItem);
        menuItem = new JMenuItem(Localizer.getString("Grid"));
        menuItem.addActionListener(listener);
        gridMenu_.add(menuItem);
        menuItem = new JMenuItem(Localizer.getString("Area"));
        menuItem.addActionListener(listener);
        gridMenu_.add(menuItem);
        gridMenu_.addPopupMenuListener(gridButton_);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createImageSaveMenu
    // Adds action to the Save Image button and menu.
    //
    //////////////////////////////////////////////////////////////////////////
    private void createImageSaveMenu ()
    {
        ImageIcon icon;
        ImageIcon scaledIcon;
        int iconSize = 16;
        Class toolBarClass = this.getClass();

        // Create ImageSave actions.
        icon = new ImageIcon(toolBarClass.getResource("images/saveimagenorois.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        saveImageAction_ = new SaveImageAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/saveimagewithrois.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        saveImageWithROIsAction_ = new SaveImageWithROIsAction(scaledIcon);

        // Create image save menu and its items.
        saveImageMenu_ = new JPopupMenu();
        saveImageMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        saveImageMenuItem_ = new JMenuItem(saveImageAction_);
        saveImageMenuItem_.setToolTipText(Localizer.getString("Save_Image"));
        saveImageMenu_.add(saveImageMenuItem_);
        saveImageWithROIsMenuItem_ = new JMenuItem(saveImageWithROIsAction_);
        saveImageWithROIsMenuItem_.setToolTipText(Localizer.getString("Save_Image_With_ROIs"));
        saveImageMenu_.add(saveImageWithROIsMenuItem_);
        saveImageMenu_.addPopupMenuListener(saveImageButton_);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // createZoomMenu
    // Adds action to the Zoom button and menu.
    //
    //////////////////////////////////////////////////////////////////////////
    private void createZoomMenu ()
    {
        ImageIcon icon;
        ImageIcon scaledIcon;
        int iconSize = 16;
        Class toolBarClass = this.getClass();

        // Create Zoom actions.
        icon = new ImageIcon(toolBarClass.getResource("images/zoom.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        zoomInOutAction_ = new ZoomInOutAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/zoom100.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        zoom100Action_ = new Zoom100Action(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/zoomfit.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        zoomFitImageAction_ = new ZoomFitImageAction(scaledIcon);
        icon = new ImageIcon(toolBarClass.getResource("images/zoomrois.gif"));
        scaledIcon = new ImageIcon(icon.getImage().getScaledInstance(iconSize, iconSize,
            java.awt.Image.SCALE_SMOOTH));
        zoomFitROIsAction_ = new ZoomFitROIsAction(scaledIcon);

        // Create zoom menu and its items.
        zoomMenu_ = new JPopupMenu();
        zoomMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        zoomInOutMenuItem_ = new JMenuItem(zoomInOutAction_);
        zoomInOutMenuItem_.setToolTipText(Localizer.getString("Zoom_Image_In/Out"));
        zoomMenu_.add(zoomInOutMenuItem_);
        zoom100MenuItem_ = new JMenuItem(zoom100Action_);
        zoom100MenuItem_.setToolTipText(Localizer.getString("Zoom_Image_100"));
        zoomMenu_.add(zoom100MenuItem_);
        zoomFitImageMenuItem_ = new JMenuItem(zoomFitImageAction_);
        zoomFitImageMenuItem_.setToolTipText(Localizer.getString("Zoom_Image_Fit"));
        zoomMenu_.add(zoomFitImageMenuItem_);
        zoomFitROIsMenuItem_ = new JMenuItem(zoomFitROIsAction_);
        zoomFitROIsMenuItem_.setToolTipText(Localizer.getString("Zoom_Image_Fit_ROIs"));
        zoomMenu_.add(zoomFitROIsMenuItem_);
        zoomMenu_.addPopupMenuListener(zoomButton_);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // notification (...)
    // Notification of status, which demonstrates use of this class as a listener.
    //
    // event        Event being tracked.
    //
    //////////////////////////////////////////////////////////////////////////
    public void notification (NotificationEvent event)
    {
        // Event type numbers are those sent by the canvas, unit conversion and ROI notifiers this
        // toolbar listens to. The cases below group them by the toolbar reaction they need.
        int id = event.getType();
        switch (id)
        {
        case 0:
        case 1:
            //  Clear ROI creation button.
            unSelectAllButtons(null);
            roiTypeButton_.setIcon(roiTypeIcon_);
            roiTypeButton_.setToolTipText(Localizer.getString("Create_ROI_Button_ToolTip"));
            enableButtonsPerState();
            break;

        case 2:
            if (listROI_ != null)
            {
                if (listROI_ == event.getData())
                {
                    // The toolbar stops listening to a list ROI once that list is reported
                    // removed, so it keeps no reference to it and gets no further events from it.
                    listROI_.getNotifier().removeListener(this);
                    listROI_ = null;
                    // Buttons are hidden through the visibility bitmap, so a later
                    // setButtonsVisible with the same bits shows them again.
                    this.setButtonsInvisible(ALL_ROI_BUTTONS | GRID_BUTTON_MASK | EDIT_BUTTON_MASK);
                }
            }
            else if (rectROI_ != null)                          // Active rectangle/image ROI removed ?
            {
                if (rectROI_ == event.getData())                // Is it an RectangleROI ?
                    this.setButtonsInvisible(ALL_ROI_BUTTONS | EDIT_BUTTON_MASK);
            }
            enableButtonsPerState();
            break;

        case 4:
            enableButtonsPerState();
            break;

        case 5:
            enableButtonsPerState();
            break;

        case 10:
        case 19:
            enableButtonsPerState();
            break;

        // The old list's listener is always removed before the field is replaced, so a list is
        // never registered twice.
        case 18:
            if (listROI_ != null)
                listROI_.getNotifier().removeListener(this);
            Object obj = event.getData();
            // Only the three list ROI types count as an active list. Any other data, including
            // null, clears the list and hides the ROI, grid and editing buttons.
            if (obj instanceof ShapeListROI || obj instanceof RectangleListROI || obj instanceof LineListROI)
            {
                // Active list ROI -changed- ?
                listROI_ = (ListROI) obj;
                listROI_.getNotifier().addListener(this);
                // When a new list ROI is selected, set ROI, grid and editing buttons visible.
                this.setButtonsVisible(ALL_ROI_BUTTONS | GRID_BUTTON_MASK | EDIT_BUTTON_MASK);
            }
            else
            {
                listROI_ = null;
                this.setButtonsInvisible(ALL_ROI_BUTTONS | GRID_BUTTON_MASK | EDIT_BUTTON_MASK);
            }
            unSelectAllButtons(null);
            enableButtonsPerState();
            break;

        case 39:
            // The same swap as for list ROIs, but an image rectangle shows only ROI and editing
            // buttons, never grid.
            if (rectROI_ != null)
                rectROI_.getNotifier().removeListener(this);
            obj = event.getData();
            if (obj instanceof RectangleROI)                    // Active rectangle/image ROI -changed- ?
            {
                rectROI_ = (RectangleROI) obj;
                rectROI_.getNotifier().addListener(this);
                // When a new image ROI is active, ROI and editing buttons are made visible.
                this.setButtonsVisible(ALL_ROI_BUTTONS | EDIT_BUTTON_MASK);
            }
            else
            {
                rectROI_ = null;
                this.setButtonsInvisible(ALL_ROI_BUTTONS | EDIT_BUTTON_MASK);
            }
            unSelectAllButtons(null);
            enableButtonsPerState();
            break;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // actionPerformed (...)
    // Button handler.
    //
    // event        Event being tracked.
    //
    //////////////////////////////////////////////////////////////////////////
    public void actionPerformed (ActionEvent event)
    {
        Object button = event.getSource();

        if (button == viewModeButton_)
            handleViewModeButton();
        else if (button == roiTypeButton_)
            handleROItypeButton();
        else if (button == gridButton_)
            handleGridButton();
        else if (button == cutButton_)
            handleCut();
        else if (button == copyButton_)
            handleCopy();
        else if (button == pasteButton_)
            handlePaste();
        else if (button == deleteButton_)
            handleDelete();
        else if (button == saveImageButton_)
            handleSaveImage();
        else if (button == zoomButton_)
            handleZoomButton();
        else if (button == histogramButton_)
            handleHistogramButton();
        else if (button == lineProfileButton_)
            handleLineProfileButton();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleHistogramButton
    // Handles histogram button action.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handleHistogramButton ()
    {
        // Both viewer buttons go through the same canvas call. The second argument is true for
        // histogram and false for line profile.
        displayCanvas_.handleThresholdViewer(true, true);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleLineProfileButton
    // Handles line profile button action.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handleLineProfileButton ()
    {
        displayCanvas_.handleThresholdViewer(true, false);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleSaveImage
    // Handles saveImage button action.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleSaveImage ()
    {
        // The menu is shown only when the button was pressed. Releasing it needs no action because
        // the save actions run at once.
        if (saveImageButton_.isSelected())
            saveImageMenu_.show(ROIToolBar.this, saveImageButton_.getX(), saveImageButton_.getY() + saveImageButton_.getHeight());
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleViewModeButton
    // Handles view mode button action.  This button does NOT stay selected;
    // rather, it pops up the View Mode menu.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleViewModeButton()
    {
        if (viewModeButton_.isSelected())
        {
            // Select whether 3D Image mode should be enabled
            boolean enable3D = briteNor_.getEnable3DView();
            // The 3D state is read again each time the menu opens, so the menu follows the
            // editor's current setting rather than the one at construction.
            update3DViewModeState(enable3D);
            viewModeMenu_.show(ROIToolBar.this, viewModeButton_.getX(), viewModeButton_.getY() + viewModeButton_.getHeight());
            // Always deselect once the menu is shown.
            viewModeButton_.setSelected(false);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleROItypeButton
    // Handles ROItype button action.  When selected, it pops up the ROI type menu;
    // when de-selected, pending ROI creation is aborted.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleROItypeButton ()
    {
        if (roiTypeButton_.isSelected())
        {
            // Any pending creation is cancelled before the menu opens, so choosing a new shape
            // starts from a clean canvas state.
            displayCanvas_.abortCreateROI();
            roiTypeMenu_.show(ROIToolBar.this, roiTypeButton_.getX(), roiTypeButton_.getY() + roiTypeButton_.getHeight());
        }
        else
            abortROICreate();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleGridButton
    // Handles grid button action.  When selected, it pops up the grid menu;
    // when de-selected, the normal ROI creation button is restored.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleGridButton ()
    {
        if (gridButton_.isSelected())
        {
            // The grid menu also cancels pending creation on the canvas. The chosen shape remains
            // in the roi type button's grid type, which handleGridMenu reads.
            displayCanvas_.abortCreateROI();
            gridMenu_.show(ROIToolBar.this, gridButton_.getX(), gridButton_.getY() + gridButton_.getHeight());
        }
        else            // Grid button has been turned off: return to normal ROI creation button.
        {
            unSelectAllButtons(null);
            roiTypeButton_.setIcon(roiTypeIcon_);
            roiTypeButton_.setToolTipText(Localizer.getString("Create_ROI_Button_ToolTip"));
            enableButtonsPerState();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleZoomButton
    // Handles zoom button action.  When selected, it pops up the zoom menu;
    // when de-selected, zooming is ended.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleZoomButton ()
    {
        if (zoomButton_.isSelected())
            zoomMenu_.show(ROIToolBar.this, zoomButton_.getX(), zoomButton_.getY() + zoomButton_.getHeight());
        else            // Zoom button has been turned off: return to normal state of all buttons.
        {
            // Releasing the zoom button ends interactive zoom on the canvas and restores the
            // tooltip and normal enabling.
            displayCanvas_.endZoom();
            zoomButton_.setToolTipText(Localizer.getString("Zoom_Image"));
            enableButtonsPerState();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleGridMenu
    // Handles menu command selected from grid.
    //
    // event    -   Menu selection event.
    //
    //////////////////////////////////////////////////////////////////////////

    private void handleGridMenu (ActionEvent event)
    {
        int mode = -1;
        String cmd = event.getActionCommand();
        // Grid modes: 0 = step and repeat, 1 = grid, 2 = area.
        if (cmd.equals(Localizer.getString("Step_and_Repeat")))
            mode = 0;
        else if (cmd.equals(Localizer.getString("Grid")))
            mode = 1;
        else if (cmd.equals(Localizer.getString("Area")))
            mode = 2;
        // The shape must be read before unSelectAllButtons runs, because that call may click the
        // roi type button and reset its state.
        int shape = roiTypeButton_.getTypeForGrid();
        unSelectAllButtons(null);
        enableButtonsPerState();
        // Both an unrecognized menu text (mode -1) and a shape that cannot be gridded (shape -1)
        // end here, after the buttons have already been reset.
        if (mode < 0 || shape < 0)
            return;
        briteNor_.beginGridSetup(shape, mode);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleCut (...)
    // Copies and deletes the current selected ROIs.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handleCut ()
    {
        // Cut first copies and then removes the same selection (getROIs(1)). The copy must come
        // first, or the selection would already be gone.
        handleCopy();
        if (listROI_ != null)
        {
            // In this class getROIs(1) is always used to ask for the selected ROIs.
            BaseROI[] rois = listROI_.getROIs(1);      // Selected ROIs
            listROI_.removeROIs(rois);
        }
        enableButtonsPerState();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleCopy (...)
    // Copies current selected ROIs to a local version of the ROIClipboardObject for deferred
    // reference.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handleCopy ()
    {
        Toolkit toolkit = getToolkit();
        Clipboard clip = toolkit.getSystemClipboard();
        BaseROI[] copiedROIs = null;
        if (listROI_ != null)
        {
            BaseROI selectedROI;
            BaseROI copiedROI;
            BaseROI[] selectedROIs = listROI_.getROIs(1); // Copy selected ROIs
            // Clone copied ROI internally, in case it is changed in original parent list ROI.
            copiedROIs = new BaseROI[selectedROIs.length];
            for (int i=0; i<selectedROIs.length; i++)
            {
                selectedROI = selectedROIs[i];
                try
                {
                    // Each selected ROI is cloned so that later edits to the live list do not
                    // change what was copied. An ROI that cannot be cloned is left as a null entry
                    // at its index, so the array keeps the selection's length.
                    copiedROI = (BaseROI) selectedROI.clone();
                }
                catch (CloneNotSupportedException ex)
                {
                    copiedROI = null;
                }
                copiedROIs[i] = copiedROI;
            }
        }
        // With no active list ROI the clipboard still receives an object, holding a null array.
        // Copy therefore always replaces the clipboard contents.
        ROIClipboardObject rco = new ROIClipboardObject(copiedROIs);
        // Passing this toolbar as owner means lostOwnership is called when another program or copy
        // takes over the clipboard.
        clip.setContents(rco, this);
        enableButtonsPerState();
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handlePaste (...)
    // Pastes ROIs from the local version of the ROIClipboardObject contents.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handlePaste ()
    {
        try
        {
            Toolkit toolkit = getToolkit();
            Clipboard clip = toolkit.getSystemClipboard();
            // Get Clipboard contents.  This Transferable may not be a ROIClipboardObject
            Transferable contents = clip.getContents(this);
            if (contents != null)
            {
                DataFlavor[] flavors = contents.getTransferDataFlavors();
                // Only the first flavor is checked, and it is matched on its presentable name
                // rather than on a DataFlavor object, so this name must match the one
                // ROIClipboardObject reports. Any failure while reading the clipboard is silently
                // ignored and nothing is pasted.
                if (flavors[0].getHumanPresentableName().equals("ROIClipboardObject"))
                {
                    BaseROI[] roiArray = (BaseROI[]) contents.getTransferData(flavors[0]);
                    // listROI_ may be null here. The canvas receives it as given and decides where
                    // the pasted ROIs go.
                    displayCanvas_.pasteROIs(listROI_, roiArray);
                    enableButtonsPerState();
                }
            }
        }
        catch (Exception e) {}
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // handleDelete (...)
    // Deletes all selected ROIs.
    //
    //////////////////////////////////////////////////////////////////////////
    private void handleDelete ()
    {
        BaseROI activeROI;
        boolean handled = false;
        //Keyboard event may occur on list ROI or on one of the hole ROIs
        if ((activeROI = displayCanvas_.getActiveROI()) != null)
        {
            BaseROI[] holes = activeROI.getHoles();
            for (int i=0; i<holes.length; i++)
            {
                if (holes[i].isSelected())
                {
                    activeROI.removeHole(holes[i]);
                    handled = true;
                }
            }
        }
        if (!handled)
        {
            if (listROI_ != null)
            {
                BaseROI[] rois = listROI_.getROIs(1);      // Selected ROIs
                listROI_.removeROIs(rois);
            }
            else if (rectROI_ != null)                      // Image/rectangle ROI
            {
                // Set image rectangle ROI extents to zero, in effect, removing it.
                rectROI_.setRectExtents(new WTRect(new WTOrigin(), new WTSize(0.0, 0.0)));
            }
        }
        enableButtonsPerState();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  disableAllButtons
    //  Disables all toolbar buttons.
    //
    //  exceptThisOne - Button not to disable.
    //
    ///////////////////////////////////////////////////////////////////////////
    private void disableAllButtons (AbstractButton exceptThisOne)
    {
        AbstractButton[] buttons = getAllButtons();
        for (int i=0; i<buttons.length; i++)
        {
            if (buttons[i] != exceptThisOne)
                buttons[i].setEnabled(false);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //
    //  unSelectAllButtons
    //  De-selects all selected toolbar buttons, except histogram and line profile.
    //
    //  exceptThisOne - Button not to de-select.
    //
    ///////////////////////////////////////////////////////////////////////////
    private void unSelectAllButtons (AbstractButton exceptThisOne)
    {
        AbstractButton[] buttons = getAllButtons();
        for (int i=0; i<buttons.length; i++)
        {
            // Histogram and line profile are plain buttons that open viewers, so they are never
            // clicked here. The excepted button keeps its selection so that an action can clear
            // every other mode while keeping its own button pressed.
            if (buttons[i] != histogramButton_ && buttons[i] != lineProfileButton_ && buttons[i] != exceptThisOne)
            {
                if (buttons[i].isSelected())
                {
                    // doClick fires this toolbar's own handler for the button while it is still
                    // selected. For a toggle button that click also flips it off, so the handler's
                    // "de-selected" branch runs and any pending mode such as zoom or ROI creation
                    // is ended. The setSelected(false) that follows covers plain buttons and any
                    // handler that reselected the button.
                    buttons[i].doClick();
                    buttons[i].setSelected(false);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  disableAllEditingButtons
    //  Disables all ROI editing toolbar buttons.
    //
    ///////////////////////////////////////////////////////////////////////////
    private void disableAllEditingButtons ()
    {
        rectROIAction_.setEnabled(false);
        circleROIAction_.setEnabled(false);
        polygonROIAction_.setEnabled(false);
        lineROIAction_.setEnabled(false);
        gridButton_.setEnabled(false);
        cutButton_.setEnabled(false);
        copyButton_.setEnabled(false);
        pasteButton_.setEnabled(false);
        deleteButton_.setEnabled(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  enableButtonsPerState
    //  Enables or disables buttons as per the current editor and ROI state.
    //
    //  NOTE:   For a list ROI, list ROI must BOTH be movable and sizable before the
    //          ROI buttons will be enabled.
    //
    ///////////////////////////////////////////////////////////////////////////
    void enableButtonsPerState ()
    {
        // A disabled editor turns off the creation actions and editing buttons only. The tail of
        // this method still sets the grid, histogram, line profile, save, zoom and view buttons.
        if (! briteNor_.isEditorEnabled())
            disableAllEditingButtons();
        // If listROI_ is non-null, then an active list ROI exists.  Now, as per its type,
        // Enable appropriate buttons based on type of ROI.
        else if (listROI_ != null)
        {
            // List ROI buttons need a list that is both movable and sizable and whose extents are
            // not patched. Otherwise every ROI and editing button is disabled in the else branch
            // below.
            if (listROI_.isMovable() && listROI_.isSizable() && ! listROI_.isExtentsPatched())
            {
                // Enable global ROI editing buttons.
                roiTypeButton_.setEnabled(true);
                // Next, enable creation buttons as per activeListROI type.
                if (listROI_ instanceof ShapeListROI)
                {
                    rectROIAction_.setEnabled(true);
                    circleROIAction_.setEnabled(true);
                    polygonROIAction_.setEnabled(true);
                    lineROIAction_.setEnabled(false);
                }
                else if (listROI_ instanceof RectangleListROI)
                {
                    rectROIAction_.setEnabled(true);
                    circleROIAction_.setEnabled(false);
                    polygonROIAction_.setEnabled(false);
                    lineROIAction_.setEnabled(false);
                }
                else if (listROI_ instanceof LineListROI)
                {
                    rectROIAction_.setEnabled(false);
                    circleROIAction_.setEnabled(false);
                    polygonROIAction_.setEnabled(false);
                    lineROIAction_.setEnabled(true);
                }
                else
                {
                    rectROIAction_.setEnabled(false);
                    circleROIAction_.setEnabled(false);
                    polygonROIAction_.setEnabled(false);
                    lineROIAction_.setEnabled(false);
                }
                // For list ROIs only, check for availability of cut, copy, paste and delete.
                if (listROI_ instanceof ShapeListROI || listROI_ instanceof RectangleListROI || listROI_ instanceof LineListROI)
                {
                    // If there are any selected ROIs to copy, cut or delete, enable these.
                    BaseROI[] selectedrois = listROI_.getROIs(1);
                    if (selectedrois.length > 0)
                    {
                        copyButton_.setEnabled(true);
                        // The list decides whether the given number of ROIs may be removed. Copy
                        // stays enabled even when cut and delete are refused.
                        if (listROI_.canDeleteFromList(selectedrois.length))
                        {
                            cutButton_.setEnabled(true);
                            deleteButton_.setEnabled(true);
                        }
                        else
                        {
                            cutButton_.setEnabled(false);
                            deleteButton_.setEnabled(false);
                        }
                    }
                    else
                    {
                        cutButton_.setEnabled(false);
                        copyButton_.setEnabled(false);
                        deleteButton_.setEnabled(false);
                    }
                    // If clipboard holds ROIClipboardObject contents, enable paste.
                    try
                    {
                        Toolkit toolkit = getToolkit();
                        Clipboard clip = toolkit.getSystemClipboard();
                        Transferable contents = clip.getContents(this);
                        if (contents != null)
                        {
                            DataFlavor[] flavors = contents.getTransferDataFlavors();
                            // The enabled state of paste follows the system clipboard. Only
                            // content whose first flavor is named "ROIClipboardObject", compared
                            // ignoring case, turns paste on. The clipboard can be unavailable at
                            // that moment and throw IllegalStateException, in which case paste
                            // stays off.
                            if (flavors.length > 0 && flavors[0].getHumanPresentableName().equalsIgnoreCase("ROIClipboardObject"))
                                pasteButton_.setEnabled(true);
                            else
                                pasteButton_.setEnabled(false);

                        }
                        else
                            pasteButton_.setEnabled(false);
                    }
                    catch (IllegalStateException ise)
                    {
                        pasteButton_.setEnabled(false);
                    }
                }
                else
                {
                    cutButton_.setEnabled(false);
                    copyButton_.setEnabled(false);
                    pasteButton_.setEnabled(false);
                    deleteButton_.setEnabled(false);
                }
            }
            else
            {
                roiTypeButton_.setEnabled(false);
                rectROIAction_.setEnabled(false);
                circleROIAction_.setEnabled(false);
                polygonROIAction_.setEnabled(false);
                lineROIAction_.setEnabled(false);
                gridButton_.setEnabled(false);
                cutButton_.setEnabled(false);
                copyButton_.setEnabled(false);
                pasteButton_.setEnabled(false);
                deleteButton_.setEnabled(false);
            }
        }
        // If only rectROI_ is non-null, then an active image ROI exists.  Now, as per its extents,
        // enable appropriate buttons based on type of ROI.
        else if (rectROI_ != null)
        {
            // First, disable global ROI toolbar buttons.
            roiTypeButton_.setEnabled(false);
            rectROIAction_.setEnabled(false);
            circleROIAction_.setEnabled(false);
            polygonROIAction_.setEnabled(false);
            lineROIAction_.setEnabled(false);
            gridButton_.setEnabled(false);
            cutButton_.setEnabled(false);
            copyButton_.setEnabled(false);
            pasteButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
            // Next, enable buttons based on active ROI state.
            // If image ROI has empty extents, enable roi type button and rectangle creation.
            // If image ROI is selected and movable/sizable, enable delete button only.
            if (rectROI_.getHeight() == 0.0 && rectROI_.getWidth() == 0.0 && rectROI_.getX() == 0.0 && rectROI_.getY() == 0.0)
            {
                roiTypeButton_.setEnabled(true);
                rectROIAction_.setEnabled(true);
            }
            else if (rectROI_.isSelected() && (rectROI_.isMovable() && rectROI_.isSizable() && ! rectROI_.isExtentsPatched()))
                deleteButton_.setEnabled(true);
        }
        // If neither a list ROI nor an image ROI is active, all ROI toolbar buttons are disabled.
        else
        {
            roiTypeButton_.setEnabled(false);
            rectROIAction_.setEnabled(false);
            circleROIAction_.setEnabled(false);
            polygonROIAction_.setEnabled(false);
            lineROIAction_.setEnabled(false);
            cutButton_.setEnabled(false);
            copyButton_.setEnabled(false);
            pasteButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
        }
        // The grid button is disabled on every call whatever the branch above did. Only a shape
        // action (rectangle, circle or polygon) re-enables it while creation is pending.
        gridButton_.setEnabled(false);
        histogramButton_.setEnabled(true);
        // Line profile starts disabled and is enabled only when some selected ROI from the editor
        // is a LineProfileDataSource. The loop stops at the first match.
        lineProfileButton_.setEnabled(false);
        BaseROI[] selectedRois = briteNor_.getSelectedROIs();
        for (int i=selectedRois.length-1; i >= 0; i--)
            if (selectedRois[i] instanceof LineProfileDataSource)
            {
                lineProfileButton_.setEnabled(true);
                break;
            }

        // While zooming, everything except the zoom button is disabled, so the only way out of
        // zoom is pressing it again or Escape.
        if (zoomButton_.isSelected())
        {
            rectROIAction_.setEnabled(false);
            circleROIAction_.setEnabled(false);
            polygonROIAction_.setEnabled(false);
            lineROIAction_.setEnabled(false);
            gridButton_.setEnabled(false);
            cutButton_.setEnabled(false);
            copyButton_.setEnabled(false);
            pasteButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
            saveImageButton_.setEnabled(false);
            viewModeButton_.setEnabled(false);
            zoomButton_.setEnabled(true);
        }
        else
        {
            saveImageButton_.setEnabled(true);
            zoomButton_.setEnabled(true);
            viewModeButton_.setEnabled(true);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  abortROICreate
    //  Aborts a pending ROI creation action.
    //
    ///////////////////////////////////////////////////////////////////////////

    void abortROICreate ()
    {
        displayCanvas_.abortCreateROI();
        unSelectAllButtons(null);
        enableButtonsPerState();
        // The icon and tooltip go back to the generic create state that the shape action replaced.
        roiTypeButton_.setIcon(roiTypeIcon_);
        roiTypeButton_.setToolTipText(Localizer.getString("Create_ROI_Button_ToolTip"));
        gridButton_.setSelected(false);
        // The menu is hidden last, after the state reset, so its deferred hide handler sees the
        // button already released.
        roiTypeMenu_.setVisible(false);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // selectDepthImageMode()
    // Selects the depth image mode from the View options
    //
    //////////////////////////////////////////////////////////////////////////
    public void selectDepthImageMode()
    {
         // The view actions ignore their event, so passing null is accepted.
         viewDepthImageAction_.actionPerformed(null);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // selectInputImageMode()
    // Selects the input image mode from the View options, if the display canvas is not shown
    //
    //////////////////////////////////////////////////////////////////////////
    public void selectInputImageMode()
    {
        // Input mode is forced only when the canvas is hidden. Otherwise the current view is kept.
        if (!briteNor_.isDisplayCanvasVisible())
            viewInputImageAction_.actionPerformed(null);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // select3DImageMode()
    // Selects the 3D image mode from the View options
    //
    //////////////////////////////////////////////////////////////////////////
    public void select3DImageMode()
    {
        view3DImageAction_.actionPerformed(null);
    }
    //////////////////////////////////////////////////////////////////////////
    //
    // lostOwnership (...)
    // If an object on the clipboard loses ownership, then it is sent
    // to this method.  Method is provided to conform to clipboard owner
    // interface.
    //
    // clipboard    Clipboard object.
    // contents     Contents that have lost ownership.
    //
    //////////////////////////////////////////////////////////////////////////
    public void lostOwnership (Clipboard clipboard, Transferable contents)
    {
        if (contents != null)
        {
            DataFlavor[] flavors = contents.getTransferDataFlavors();
            if (flavors.length > 0 && flavors[0].getHumanPresentableName().equalsIgnoreCase("ROIClipboardObject"))
            {
                try
                {
                    BaseROI[] rois = (BaseROI[]) contents.getTransferData(flavors[0]);
                    for (int i=0; i<rois.length; i++)
                    {
                    }
                }
                catch (Exception e) {}
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // PopupMenuToggleButton (...)
    // Toggle button with a popup menu.  If the menu closes without an action having been
    // performed, the button is clicked again to de-select it.
    //
    //////////////////////////////////////////////////////////////////////////

    class PopupMenuToggleButton extends JToggleButton implements PopupMenuListener
    {
        boolean actionPerformed_;

        void setActionPerformed ()
        {
            actionPerformed_ = true;
        }

        public void popupMenuWillBecomeInvisible (PopupMenuEvent event)
        {
            // De-select the button later, unless a menu action was performed.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // doClick toggles the button off and re-enters ROIToolBar.actionPerformed,
                    // which runs the owning handler's de-selected branch, for example
                    // abortROICreate or endZoom.
                    if (! actionPerformed_)
                        doClick();

                }
            });
        }
        public void popupMenuWillBecomeVisible (PopupMenuEvent event)
        {
            // Each time the menu opens the flag starts false, so an action taken during an earlier
            // opening never stops the button from being released when the menu is later dismissed.
            actionPerformed_ = false;
        }
        public void popupMenuCanceled (PopupMenuEvent event) {}
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ViewModeToggleButton (...)
    // Toggle button for managing state of the image view mode
    //
    //////////////////////////////////////////////////////////////////////////

    class ViewModeToggleButton extends PopupMenuToggleButton
    {
        /**
         *  The image view type of this button.
         */
        int viewMode_;

        int getViewMode() {return viewMode_;}

        void setViewMode (int type) {viewMode_ = type;}
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ROITypeToggleButton (...)
    // Toggle button for managing state of ROI creation.  The number of times these are pressed
    // determines whether the ROI is created or if the creation is cancelled.
    //
    //////////////////////////////////////////////////////////////////////////

    class ROITypeToggleButton extends PopupMenuToggleButton
    {
        /**
         *  ROI type for ROI grid purposes.  -1 = not selected.
         */
        int typeForGrid_;

        int getTypeForGrid() {return typeForGrid_;}

        void setTypeForGrid (int type) {typeForGrid_ = type;}
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ROIAction (...)
    // Generic action for creating and setting ROI toolbar buttons.  All ROI actions are
    // included to provided a toggle state of the ROI toolbar button.  With this strategy,
    // the ROI button acts to toggle, so there is no state of ROI buttons per se.
    //
    //////////////////////////////////////////////////////////////////////////

    class ROIAction extends AbstractAction
    {
        Icon    icon_;

        ROIAction (Icon icon)
        {
            // The name is null, so the menu item shows only the icon. The tooltip set on the item
            // carries the text.
            super (null, icon);
            icon_ = icon;
        }

        public void actionPerformed (ActionEvent event)
        {
            // The roi type button is excepted in both calls because it now stands for the creation
            // in progress, with the chosen shape's icon. Every other mode is cleared and every
            // other button disabled until the creation ends or is cancelled.
            unSelectAllButtons(roiTypeButton_);
            disableAllButtons(roiTypeButton_);
            roiTypeButton_.setIcon(getIcon());
            roiTypeButton_.setToolTipText(Localizer.getString("Cancel_Create_ROI_Button_ToolTip"));
            // -1 means the chosen shape cannot be laid out as a grid. Subclasses that support
            // grids overwrite it straight after this super call, and handleGridMenu returns early
            // while it stays negative.
            roiTypeButton_.setTypeForGrid(-1);
            // The roi type button stays pressed after its menu closes because a shape was chosen,
            // and pressing it again cancels the creation.
            roiTypeButton_.setActionPerformed();
            gridButton_.setEnabled(false);
        }
        protected Icon getIcon() {return icon_;}
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // RectROIAction (...)
    // Action for creating and setting rectangle ROI on toolbar button.  Action toggles the
    // roiTypeButton_ to act (as the manager of a rectangle shape ROI).
    //
    //////////////////////////////////////////////////////////////////////////

    class RectROIAction extends ROIAction
    {
        RectROIAction (Icon icon)
        {
            super(icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            super.actionPerformed(event);
            roiTypeButton_.setToolTipText(Localizer.getString("Cancel_Create_Rectangle_ROI_Button_ToolTip"));
            // Grid shape codes passed to beginGridSetup: 0 rectangle, 1 circle, 2 polygon.
            roiTypeButton_.setTypeForGrid(0);       // Rectangle
            gridButton_.setEnabled(true);
            displayCanvas_.beginCreateROI(new WTRect());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // CircleROIAction (...)
    // Action for creating and setting circle ROI on toolbar button.  Action toggles the
    // roiTypeButton_ to act (as the manager of a circle shape ROI).
    //
    //////////////////////////////////////////////////////////////////////////

    class CircleROIAction extends ROIAction
    {
        CircleROIAction (Icon icon)
        {
            super(icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            super.actionPerformed(event);
            roiTypeButton_.setToolTipText(Localizer.getString("Cancel_Create_Circle_ROI_Button_ToolTip"));
            roiTypeButton_.setTypeForGrid(1);       // Circle
            gridButton_.setEnabled(true);
            displayCanvas_.beginCreateROI(new WTCircle());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // PolygonROIAction (...)
    // Action for creating and setting polygon ROI on toolbar button.  Action toggles the
    // roiTypeButton_ to act (as the manager of a polygon shape ROI).
    //
    //////////////////////////////////////////////////////////////////////////

    class PolygonROIAction extends ROIAction
    {
        PolygonROIAction (Icon icon)
        {
            super(icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            super.actionPerformed(event);
            roiTypeButton_.setToolTipText(Localizer.getString("Cancel_Create_Polygon_ROI_Button_ToolTip"));
            roiTypeButton_.setTypeForGrid(2);       // Polygon
            gridButton_.setEnabled(true);
            displayCanvas_.beginCreateROI(new WTPolygon());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // LineROIAction (...)
    // Action for creating and setting Line ROI on toolbar button.  Action toggles the
    // roiTypeButton_ to act (as the manager of a Line ROI).
    //
    //////////////////////////////////////////////////////////////////////////

    class LineROIAction extends ROIAction
    {
        LineROIAction (Icon icon)
        {
            super(icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            super.actionPerformed(event);
            roiTypeButton_.setToolTipText(Localizer.getString("Cancel_Create_Line_ROI_Button_ToolTip"));
            // The line action never sets a grid type or enables the grid button, so line ROIs stay
            // at -1 and cannot start a grid setup.
            displayCanvas_.beginCreateROI(new WTLineSegment());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // SaveImageAction (...)
    // Action for saving current image in view to file.
    //
    //////////////////////////////////////////////////////////////////////////

    class SaveImageAction extends AbstractAction
    {
        SaveImageAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            briteNor_.saveImage();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // SaveImageWithROIsAction (...)
    // Action for saving current image with all ROIs in view to file.
    //
    //////////////////////////////////////////////////////////////////////////

    class SaveImageWithROIsAction extends AbstractAction
    {
        SaveImageWithROIsAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            briteNor_.saveImageWithROIs();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ZoomInOutAction (...)
    // Action for starting interactive zoom in/out on the display canvas.
    //
    //////////////////////////////////////////////////////////////////////////

    class ZoomInOutAction extends AbstractAction
    {
        ZoomInOutAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            // Interactive zoom starts only while the zoom button is pressed. The flag keeps it
            // pressed after the menu closes, and pressing it again ends zoom.
            if (zoomButton_.isSelected())
            {
                unSelectAllButtons(zoomButton_);
                disableAllButtons(zoomButton_);
                zoomButton_.setToolTipText(Localizer.getString("End_Zoom_Image_In/Out"));
                zoomButton_.setActionPerformed();
                displayCanvas_.beginZoom();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // Zoom100Action (...)
    // Action for zooming the image to 100% and scrolling to the origin.
    //
    //////////////////////////////////////////////////////////////////////////

    class Zoom100Action extends AbstractAction
    {
        Zoom100Action (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            // 1.0 is actual size, and scrolling goes back to the top left corner.
            briteNor_.setZoom(1.0);
            briteNor_.setScrollPositions(new Point(0,0));
            // One-shot zooms mark an action first so the deferred popup handler does not click the
            // button, then release it directly. This avoids the endZoom path in handleZoomButton.
            zoomButton_.setActionPerformed();
            zoomButton_.setSelected(false);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ZoomFitImageAction (...)
    // Action for zooming the image to fit the view.
    //
    //////////////////////////////////////////////////////////////////////////

    class ZoomFitImageAction extends AbstractAction
    {
        ZoomFitImageAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            // Negative zoom values are modes rather than factors: -1.0 fits the image here and
            // -2.0 fits the ROIs below.
            briteNor_.setZoom(-1.0);       // Fit image
            zoomButton_.setActionPerformed();
            zoomButton_.setSelected(false);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ZoomFitROIsAction (...)
    // Action for zooming the image to fit the ROIs.
    //
    //////////////////////////////////////////////////////////////////////////

    class ZoomFitROIsAction extends AbstractAction
    {
        ZoomFitROIsAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            briteNor_.setZoom(-2.0);       // Fit ROIs
            zoomButton_.setActionPerformed();
            zoomButton_.setSelected(false);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ViewInputImageAction (...)
    // Action to set the image view to show the original input image with ROIs
    //
    //////////////////////////////////////////////////////////////////////////
    class ViewInputImageAction extends AbstractAction
    {
        ViewInputImageAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            // The canvas is shown before the rebuild because both builders choose their buttons by
            // whether the canvas is visible.
            briteNor_.showDisplayCanvas();
            if ( getOrientation () == JToolBar.VERTICAL)
                createVerticalToolBar();
            else
                createHorizontalToolBar();
            showButtons();
            displayCanvas_.showDepthImage(false);
            displayCanvas_.repaint();
            briteNor_.applyImageViewMode(INPUT_IMAGE);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // ViewDepthImageAction (...)
    // Action to set the image view to show the depth image with ROIs
    //
    //////////////////////////////////////////////////////////////////////////
    class ViewDepthImageAction extends AbstractAction
    {
        ViewDepthImageAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            briteNor_.showDisplayCanvas();
            if ( getOrientation () == JToolBar.VERTICAL)
                createVerticalToolBar();
            else
                createHorizontalToolBar();
            showButtons();
            displayCanvas_.showDepthImage(true);
            displayCanvas_.repaint();
            briteNor_.applyImageViewMode(DEPTH_IMAGE);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    // View3DImageAction (...)
    // Action to set the image view to show the 3D view of the image with ROIs
    //
    //////////////////////////////////////////////////////////////////////////
    class View3DImageAction extends AbstractAction
    {
        View3DImageAction (Icon icon)
        {
            super (null, icon);
        }

        public void actionPerformed (ActionEvent event)
        {
            // The 3D viewer replaces the canvas before the rebuild, so the panel takes the 3D
            // toolbar's buttons. showButtons is not called here.
            briteNor_.show3DViewer();
            if ( getOrientation () == JToolBar.VERTICAL)
                createVerticalToolBar();
            else
                createHorizontalToolBar();
            briteNor_.applyImageViewMode(THREE_D_IMAGE);
        }
    }
}   //  END:    ROIToolBar
