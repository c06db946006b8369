/*
 * Builds the main editing pane: a top bar with a vision-program selector, refresh, add-panel and
 * view-options buttons, and below it a VisionProgramPanel holding a tabbed pane with one
 * PanelContentsEditor per ControlPanel of the current ControlPanelApp. User clicks arrive through
 * actionPerformed and tab changes through stateChanged. Application-wide events arrive from the
 * shared Notifier as numbered notifications and are dispatched in notification. Tab selection, the
 * app's active control panel and the activated editor in prevPCE_ are kept in step, while
 * ignoreStateChanges_ mutes stateChanged whenever the code changes tabs itself. The pane can also
 * print the control-panel tree or export it to an indented text file.
 */
package cpm;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TreePrinter;

import common.ConsoleUtils;
import common.DnDTabbedPane;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.OEMResources;
import common.SelectedEvent;
import common.SelectedEventListener;
import common.TxtFileFilter;
import common.impactfinder.DeviceDescription;

import cpmpatchpanel.CPMPatchPanel;
import cpmpatchpanel.VisionProgramsComboBox;

import talralin.ImpactConnector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.BeanInfo;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import pptbeansupport.PPTBeanSupport;

import vdi.VisionProgram1;

/**
 * Acts as listener for its own buttons and combo box, the tab pane, the Notifier and the template
 * dialog. It registers with the Notifier only at the very end of the constructor.
 */
class ApplicationPane extends JPanel
    implements ActionListener, ChangeListener, NotificationListener, SelectedEventListener
{
    /**
     * A nesting counter rather than a flag. Each path that changes tabs programmatically
     * increments it first and decrements it afterwards, so nested suppressions compose, and
     * stateChanged acts only while it is zero. createNewControlPanel lowers it only inside a
     * runnable posted to the event queue, so tab changes stay muted until that runnable has run.
     */
    private int ignoreStateChanges_ = 0;
    
    private ControlPanelApp cpApp_;
    private CpmFrame        frame_;
    private Notifier        notifier_;
    private DeviceDescription  currentDeviceDescription_;
    private JPanel          appBar_;
    private JLabel          appLabel_;
        
    private VisionProgramPanel vpPanel_;
    private JPanel          programPanel_;
    private JPanel          toolBar_;
    private JButton         toolBarDropMenuButton_;
    private DropDownLayout  toolBarDropDownLayout_;
    /**
     * Receives change events from the toolbar's drop-down layout and forwards them to the frame.
     */
    private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
    private JPopupMenu      toolBarDropMenu_;
    private JButton         refreshButton_;
    private JButton         addPanelButton_;
    private JButton         viewOptionsButton_;
    private VisionProgramsComboBox visionProgramsComboBox_;
    /**
     * Filled in by selected() from OpenTemplateDialog. promptForTemplate seeds it with 2, so an
     * app is created only if the dialog reports 0 or 1. Only 0 also pastes controls from
     * createAppTemplateFile_.
     */
    private int             createAppDialogStatus_;
    private File            createAppTemplateFile_;
    /**
     * Shown by viewOptionsButton_. It holds the three check items built in the constructor, which
     * toggle the palette, the vision-program tree and the control-panel tree.
     */
    private JPopupMenu      popUpMenu_ = new JPopupMenu();
    /**
     * These three start with fixed values but the constructor overwrites them from CpmPreferences.
     * The toggle methods flip them and write them back.
     */
    private boolean         controlPaletteDisplayed_ = true;
    private boolean         taskTreeViewDisplayed_ = true;
    private boolean         cpTreeViewDisplayed_ = false;

    /**
     * Assigned only by CPTabbedPaneUI.createScrollButton, so both stay null until the tab pane's
     * UI creates its scroll buttons. TabListButton.mouseClicked tells the two buttons apart by
     * comparing the event source with these fields.
     */
    private TabListButton  tabListButton_;
    private TabListButton  gotoFirstTabButton_;
    private JPopupMenu     taskListPopUpMenu_ = new JPopupMenu();
    /**
     * A single UI instance is shared. PanelTabbedPane.updateUI and removeControlPanel reinstall
     * this same object rather than a fresh one.
     */
    private CPTabbedPaneUI cpTabbedPaneUI_ = new CPTabbedPaneUI();
    private BeanPalette     beanPalette_;
    private PanelTabbedPane panelTabPane_;
    /**
     * Snapshot of the selected tab and its editor, taken on notification 33 and restored on 34. An
     * index of -1 means no snapshot is pending.
     */
    private PanelContentsEditor pceAtBindingStart_;
    private int             selectedIndexAtBindingStart_ = -1;
    /**
     * The editor activated last. Paths that activate another editor call deactivate on this one
     * first, then store the new editor here.
     */
    private PanelContentsEditor prevPCE_;
    /**
     * Current indentation depth for the text export. expandNodeText raises it on each counted node
     * and lowers it after returning from that child, so it follows nesting depth. print resets it
     * to zero before a text export.
     */
    private int             treelevel_;
    private boolean         useSmallIcons_;
    
    /**
     * Size used when small icons are preferred; getSizedIcon scales the full-size images down to
     * 16 by 16.
     */
    private static final int SMALL_ICON_WIDTH  = 16;
    private static final int SMALL_ICON_HEIGHT = 16;
    
    /**
     * Full-size images loaded from resources next to this class. getSizedIcon derives scaled
     * copies from them and never changes them, so switching the preference back uses the originals
     * again.
     */
    private ImageIcon addPanelButtonImage_
        = new ImageIcon( getClass().getResource( "images/addpanel.gif" ) );
    private ImageIcon refreshButtonImage_
        = new ImageIcon( getClass().getResource( "images/refresh.png" ) );
    private ImageIcon displayCPTreeViewButtonImage_
        = new ImageIcon( getClass().getResource( "images/programMode.png" ) );
    private ImageIcon toolBarDropMenuButtonImageLarge_ 
        = new ImageIcon( getClass().getResource( "images/toolbarDropDown.png" ) );
    private ImageIcon toolBarDropMenuButtonImageSmall_ 
        = new ImageIcon( getClass().getResource( "images/toolbarDropDownSmall.png" ) );

    /**
     * Background given to every tab except the selected one. The selected tab gets the look and
     * feel's "control" color in stateChanged.
     */
    static Color unselectedTabColor_ = new Color(190, 190, 190);

    ApplicationPane(CpmFrame frame)
    {
        // Order matters here: the tab pane must exist before VisionProgramPanel is built around
        // it, and toolBar_ must be filled before resizeButtons walks its children at the end. The
        // combo box, refresh and add-panel buttons start disabled; notification 80 and app
        // creation enable them.
        frame_    = frame;
        notifier_ = Notifier.getInstance();
        setLayout(new BorderLayout());

        appBar_                = new JPanel();
        appLabel_              = new JLabel();
        toolBarDropMenuButton_ = new JButton();
        // The layout keeps a table of toolbar children it does not show, which
        // handleToolBarDropDownMenu reads; toolBarDropMenuButton_ opens that menu.
        toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, 0, 0, 1);
        dropDownMenuChangeListener_ = new DropDownMenuChangeListener_();
        toolBarDropDownLayout_.addChangeListener(dropDownMenuChangeListener_);
        

        toolBarDropMenuButton_.setMargin(new Insets(3, -1, 3, 0));
        toolBarDropMenuButton_.setFocusable(false);
        toolBarDropMenuButton_.addActionListener(this);
        // The same look-and-feel check is repeated for every toolbar button. NoBorderButtonUI is
        // applied only when the 3D look is off.
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
        {
            toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
        }

        toolBar_         = new JPanel(toolBarDropDownLayout_);
        toolBarDropMenu_ = new JPopupMenu();
        toolBarDropMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        // The small-icon preference is read once here; notification 44 reads it again when it
        // changes.
        useSmallIcons_ = CpmPreferences.getCpmPreferences().getUseSmallIcons();
        if (useSmallIcons_)
        {
            toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);
        }
        else
        {
            toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
        }
        calcMinimumSize();
        
        // The vision-program tree view is told the icon size before any program list is shown.
        frame_.getVPTreeView().setUseSmallIcons(useSmallIcons_);

        beanPalette_ = new BeanPalette(frame_.getPaletteOrder());

        panelTabPane_  = new PanelTabbedPane();
        panelTabPane_.setUI(cpTabbedPaneUI_);
        // Tab selection changes go to stateChanged below.
        panelTabPane_.addChangeListener(this);

        vpPanel_ = new VisionProgramPanel(frame_, beanPalette_, panelTabPane_);

        // This combo box is replaced, not updated, by notifications 70, 80 and 81. Any reference
        // to it must be reread from the field after those events.
        visionProgramsComboBox_ = new VisionProgramsComboBox(new DefaultComboBoxModel<>());
        visionProgramsComboBox_.setName("VisionProgramsCombo");
        visionProgramsComboBox_.addActionListener(this);
        visionProgramsComboBox_.setUseSmallIcons(useSmallIcons_);
        // Each tooltip joins localized pieces with single spaces. The same tooltip is rebuilt when
        // notification 80 replaces the combo box.
        StringBuilder sb = new StringBuilder(Localizer.getString("Select"));
        sb.append(" ");
        sb.append(OEMResources.getString("Vision_Program"));
        visionProgramsComboBox_.setToolTipText(sb.toString());
        visionProgramsComboBox_.setEnabled(false);
        
        refreshButton_ = new JButton();
        refreshButton_.setName("RefreshButton");
        refreshButton_.setIcon( getSizedIcon(refreshButtonImage_) );
        sb = new StringBuilder(Localizer.getString("Refresh"));
        sb.append(" ");
        sb.append(OEMResources.getString("Vision_Program"));
        sb.append(" ");
        sb.append(Localizer.getString("Tree"));
        refreshButton_.setToolTipText( sb.toString() );
        refreshButton_.addActionListener(this);
        refreshButton_.setEnabled(false);

        addPanelButton_ = new JButton();
        addPanelButton_.setName("AddPanelButton");
        addPanelButton_.setIcon( getSizedIcon(addPanelButtonImage_) );
        sb = new StringBuilder( Localizer.getString("Add_ToolTip") );
        sb.append(" ");
        sb.append(OEMResources.getString("Control_Panel"));
        addPanelButton_.setToolTipText( sb.toString() );
        addPanelButton_.addActionListener(this);
        addPanelButton_.setEnabled(false);
        
        treelevel_ = 0;
        
        appBar_.setLayout(new BorderLayout());

        // programPanel_ is a BorderLayout holder, so the combo box can be removed and replaced
        // without changing the toolbar's child order.
        programPanel_ = new JPanel(new BorderLayout());
        programPanel_.add(visionProgramsComboBox_);
        toolBar_.add(programPanel_);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
        {
            refreshButton_.setUI(new NoBorderButtonUI());
        }
        
        toolBar_.add(refreshButton_);
        // Separators are resized by resizeButtons to match the button height, so the toolbar row
        // keeps one height.
        JToolBar.Separator sep = new JToolBar.Separator();
        sep.setOrientation(SwingConstants.VERTICAL);
        toolBar_.add(sep);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
        {
            addPanelButton_.setUI(new NoBorderButtonUI());
        }
        toolBar_.add(addPanelButton_);
        appBar_.add(toolBar_, BorderLayout.CENTER);

        viewOptionsButton_ = new JButton();
        viewOptionsButton_.setName("ViewOptionsButton");
        viewOptionsButton_.setIcon( getSizedIcon(displayCPTreeViewButtonImage_) );
        viewOptionsButton_.setToolTipText(Localizer.getString("Select_Design_View_Options"));
        viewOptionsButton_.addActionListener(this);
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel())
        {
            viewOptionsButton_.setUI(new NoBorderButtonUI());
        }
        appBar_.add(viewOptionsButton_, BorderLayout.WEST);
        
        
        // The preferences are read before the runnable is posted so that it sees the stored
        // values. Posting it to the event queue applies the panel layout after the constructor has
        // finished, and updateDividerLocations runs only after all three display calls.
        controlPaletteDisplayed_ = CpmPreferences.getCpmPreferences().isControlPaletteDisplayed();
        taskTreeViewDisplayed_ = CpmPreferences.getCpmPreferences().isTaskTreeViewDisplayed();
        cpTreeViewDisplayed_ = CpmPreferences.getCpmPreferences().isTreeViewDisplayed();
        SwingUtilities.invokeLater(
        new Runnable()
        {

            public void run()
            {
                vpPanel_.displayPalette(controlPaletteDisplayed_);
                vpPanel_.displayControlPanelTree(cpTreeViewDisplayed_);
                vpPanel_.displayTaskTree(taskTreeViewDisplayed_);
                vpPanel_.updateDividerLocations();
            }
        });

        // Each check item starts in the state read from preferences. Its listener only flips the
        // matching field, so the check mark and the field change together on each click.
        JCheckBoxMenuItem paletteMenuItem = new JCheckBoxMenuItem(Localizer.getString("Control_Palette"), controlPaletteDisplayed_);
        paletteMenuItem.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    togglePaletteView();
                }
            }
        );
        sb = new StringBuilder(OEMResources.getString("Vision_Program"));
        sb.append(" ");
        sb.append(Localizer.getString("Tree"));
        JCheckBoxMenuItem taskTreeMenuItem = new JCheckBoxMenuItem(sb.toString(), taskTreeViewDisplayed_);
        taskTreeMenuItem.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    toggleTaskTreeView();
                }
            }
        );
        sb = new StringBuilder(OEMResources.getString("Control_Panel"));
        sb.append(" ");
        sb.append(Localizer.getString("Tree"));
        JCheckBoxMenuItem cpTreeMenuItem = new JCheckBoxMenuItem(sb.toString(), cpTreeViewDisplayed_);
        cpTreeMenuItem.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    toggleCPTreeView();
                }
            }
        );
        
        // Item order in the menu is palette, vision-program tree, then control-panel tree.
        popUpMenu_.add(paletteMenuItem);
        popUpMenu_.add(taskTreeMenuItem);
        popUpMenu_.add(cpTreeMenuItem);
                
        add(appBar_, BorderLayout.NORTH);
        add(vpPanel_, BorderLayout.CENTER);
                
        // Registration comes last, after every component used by the notification cases exists.
        notifier_.addListener(this);
        // Sizes the toolbar children only now that all of them have been added.
        resizeButtons(useSmallIcons_);
    }


    void refreshBeanPaletteSize()
    {
        vpPanel_.refreshPaletteSize();
    }
    
    /**
     * The fixed 189 by 189 minimum does not depend on icon size, even though notification 44 calls
     * this again.
     */
    private void calcMinimumSize()
    {
        setMinimumSize(new Dimension(189, 189));
    }
    
    /**
     * Large icons give 37 by 35 buttons and small icons give 29 by 27. The drop-down arrow gets
     * half the width through integer division (18 or 14), and the program holder keeps a fixed
     * width of 130. Separators take the button height with a width of 6.
     */
    private void resizeButtons(boolean small)
    {
        int width  = 37;
        int height = 35;
        if (small)
        {
            width  = 29;
            height = 27;
        }
        Component allComps[] = toolBar_.getComponents();
        for (int i = 0; i < allComps.length; i++)
        {
            if (allComps[i] instanceof JToolBar.Separator)
            {
                ((JToolBar.Separator)allComps[i]).setSeparatorSize(new Dimension(6, height));
            }
        }
        viewOptionsButton_.setPreferredSize(new Dimension(width, height));
        refreshButton_.setPreferredSize(new Dimension(width, height));
        addPanelButton_.setPreferredSize(new Dimension(width, height));
        toolBarDropMenuButton_.setPreferredSize(new Dimension(width/2, height));
        programPanel_.setMaximumSize(new Dimension(130, height));
        programPanel_.setPreferredSize(new Dimension(130, height));
        programPanel_.setSize(new Dimension(130, height));
    }

    public void actionPerformed(ActionEvent event)
    {
        // The source is compared with each owned component; a source matching none of them is
        // ignored.
        Object source = event.getSource();

        if (source == addPanelButton_)
        {
            createNewControlPanel();
        }
        else if (source == refreshButton_)
        {
            handleDeviceRefresh();
        }
        else if (source == viewOptionsButton_)
        {
            // The menu opens 20 pixels right of the button's own location, measured in the
            // button's coordinate space.
            Point loc = viewOptionsButton_.getLocation();
            popUpMenu_.show(viewOptionsButton_, (int)loc.getX()+20, (int)loc.getY());
        }
        else if (source == visionProgramsComboBox_)
        {
            // The password flag is recomputed on every combo action. It is true only when the tree
            // view has a selected program and that program is password-protected; no selection
            // counts as unprotected.
            boolean needPassword = false;
            CPMPatchPanel patchPanel = frame_.getVPTreeView();
            VisionProgram1 program = patchPanel.getSelectedVisionProgram();
            if (program != null)
            {
                if (program.isPasswordProtected())
                {
                    needPassword = true;
                }
            }
            patchPanel.updatePasswordProtection(needPassword);
        }
        else if (source == toolBarDropMenuButton_)
        {
            handleToolBarDropDownMenu();
        }
    }
        
    public PanelTabbedPane getPanelTabPane()
    {
        return panelTabPane_;
    }
    
    public void stateChanged(ChangeEvent event)
    {
        Object source = event.getSource();
        // Acts only on the tab pane and only while the counter is zero. User clicks drive this
        // path, while the programmatic tab changes elsewhere skip it.
        if ((source == panelTabPane_) && (0 == ignoreStateChanges_))
        {
            int selectedIndex = panelTabPane_.getSelectedIndex();
            // The index is -1 when the pane has no tabs, for example right after removeAll.
            if (selectedIndex != -1)
            {
                // deactivate the current panel
                PanelContentsEditor pce = (PanelContentsEditor)panelTabPane_.getSelectedComponent();
                if (prevPCE_ != null)
                {
                    prevPCE_.deactivate();
                }

                // Activation moves from the previous editor to the newly selected one.
                pce.activate();
                prevPCE_ = pce;
                
                ControlPanel panel       = pce.getControlPanel();
                ControlPanel activePanel = cpApp_.getActiveControlPanel();

                // Example: with three tabs and index 2 selected, tabs 0 and 1 end up grey and tab
                // 2 gets the "control" color, because every tab is greyed first.
                int count = panelTabPane_.getTabCount();
                for (int i = 0; i < count; i++)
                {
                    panelTabPane_.setBackgroundAt(i, unselectedTabColor_);
                }
                panelTabPane_.setBackgroundAt(selectedIndex, UIManager.getColor("control"));

                // The app's active panel is changed by executing SetActiveControlPanelCommand
                // through the Notifier, not by calling the app directly. No command is issued when
                // the selected panel is already active.
                if (panel != activePanel)
                {
                    // Create & execute a SetActiveControlPanelCommand
                    SetActiveControlPanelCommand cmd =
                        new SetActiveControlPanelCommand(this, cpApp_, panel, activePanel);
                    notifier_.executeCommand(cmd);
                }
            }
        }
    }

    public void notification(NotificationEvent event)
    {
        // Dispatches on the event's type id; ids without a case are ignored. Most cases that use
        // cpApp_ check it for null first.
        int id = event.getType();
            
        switch (id)
        {
            case 2:
            {
                appLabel_.setText(cpApp_.getName());
            }
            break;
            
            // Selects the tab for the panel carried in the event. pce is left on the match when
            // the loop breaks, and index stays -1 when nothing matches. Nothing happens if there
            // is no match or the tab is already selected. While the counter is zero,
            // setSelectedIndex also runs stateChanged.
            case 6:
            {
                ControlPanel panel = (ControlPanel)event.getData();
                    
                int         current = panelTabPane_.getSelectedIndex();
                int         index   = -1;
                PanelContentsEditor pce = null;
                
                int count = panelTabPane_.getTabCount();
                for (int i = 0; i < count; i++)
                {
                    pce = (PanelContentsEditor)panelTabPane_.getComponentAt(i);
                    if (panel == pce.getControlPanel())
                    {
                        index = i;
                        break;
                    }
                }
                
                if ((index != -1) && (index != current))
                {
                    panelTabPane_.setSelectedIndex(index);
                    
                    // deactivate the current panel
                    if (prevPCE_ != null)
                    {
                        prevPCE_.deactivate();
                    }
                    
                    // activate the new panel
                    pce.activate();
                    prevPCE_ = pce;

                }
            }
            break;
                
            // Ids 9 and 10 retitle every tab from its component's name. The counter is raised
            // around the loop so change events fired while retitling skip stateChanged's
            // activation logic.
            case 9:
            case 10:
            {
                ignoreStateChanges_++;
                int count = panelTabPane_.getTabCount();
                for (int i = 0; i < count; i++)
                {
                    Component c = panelTabPane_.getComponentAt(i);
                    panelTabPane_.setTitleAt(i, c.getName());
                }
               
                ignoreStateChanges_--;
            }
            break;

            // Ids 26 and 27 are a pair. 26 pauses the vision-program tree view and calls
            // beginRunMode on the app; 27 unpauses it and calls beginDesignMode.
            case 26:
            {
                if (cpApp_ != null)
                {
                    frame_.getVPTreeView().pause();
                    cpApp_.beginRunMode();
                }
            }
            break;

            case 27:
            {
                if (cpApp_ != null)
                {
                    frame_.getVPTreeView().unpause();
                    cpApp_.beginDesignMode();
                }
            }
            break;
                
            // Ids 28 and 29 bracket serialization, passing the CPAppEnvironment carried in the
            // event to the app's begin and end hooks.
            case 28:
            {
                if (cpApp_ != null)
                {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.beginSerialization(env);
                }
            }
            break;
                
            case 29:
            {
                if (cpApp_ != null)
                {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.endSerialization(env);
                }
            }
            break;
                
            case 33:
            {
                // Remember the selected tab when binding starts so that it
                // can get the focus back once binding is complete.
                selectedIndexAtBindingStart_ = panelTabPane_.getSelectedIndex();
                pceAtBindingStart_ = (PanelContentsEditor)panelTabPane_.getSelectedComponent();
                    
                // Tab switching and adding panels stay disabled until id 34 arrives.
                panelTabPane_.setEnabled(false);
                addPanelButton_.setEnabled(false);
            }
            break;
                    
            case 34:
            {
                // Re-enables both controls. If a snapshot exists and the selection moved in the
                // meantime, the old tab is reselected and its editor activated. The app's active
                // panel is then corrected through a command if needed. The snapshot is cleared
                // only when one was taken.
                panelTabPane_.setEnabled(true);
                addPanelButton_.setEnabled(true);
            
                if (selectedIndexAtBindingStart_ != -1)
                {
                    int selectedIndex = panelTabPane_.getSelectedIndex();
                        
                    // If the selected index changed, set the selection back
                    // to the old tab so the old tab has the focus.
                    if (selectedIndex != selectedIndexAtBindingStart_)
                    {
                        panelTabPane_.setSelectedIndex(selectedIndexAtBindingStart_);
                        pceAtBindingStart_.activate();
                            
                        // we will also make sure that this ControlPanel is the 
                        // active one. Make it so if it isn't.
                        ControlPanel panel       = pceAtBindingStart_.getControlPanel();
                        ControlPanel activePanel = cpApp_.getActiveControlPanel();

                        if (panel != activePanel)
                        {
                            // Create & execute a SetActiveControlPanelCommand
                            SetActiveControlPanelCommand cmd =
                                new SetActiveControlPanelCommand(this, cpApp_, panel, activePanel);
                            notifier_.executeCommand(cmd);
                        }
                    }
                    selectedIndexAtBindingStart_ = -1;
                    pceAtBindingStart_ = null;
                }
            }
            break;
                    
            // Id 37 hands the event's CPAppEnvironment to the app once it has been restored.
            case 37:
            {
                if (cpApp_ != null)
                {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.restoredFromStorage(env);
                }
            }
            break;

            // Id 44 rereads the small-icon preference and applies it everywhere: icons are
            // rescaled, buttons resized, the tree view told and the program panel repainted.
            case 44:
            {
                useSmallIcons_ = CpmPreferences.getCpmPreferences().getUseSmallIcons();
                calcMinimumSize();
                sizeToolbarIcons();
                resizeButtons(useSmallIcons_);
                frame_.getVPTreeView().setUseSmallIcons(useSmallIcons_);
                vpPanel_.repaint();
            }
            break;
            
            // Id 69 stores the device from the event and points the app at its IP address and HTTP
            // port. The stored description is also used later when an app is created or replaced.
            case 69:
            {
                currentDeviceDescription_ = (DeviceDescription) event.getData();
                if ( cpApp_ != null )
                {
                    cpApp_.setConnectedIPAddress( currentDeviceDescription_.getIpAddrAndHttpPort() );
                }
            }
            break;
            // Id 70 forgets the device. A new, empty, disabled combo box replaces the old one in
            // the holder, refresh is disabled, and the app's address becomes the empty string.
            case 70:
            {
                // Recreate the vision programs combo box
                // with no vision programs listed
                programPanel_.remove(visionProgramsComboBox_);
                visionProgramsComboBox_ = new VisionProgramsComboBox( new DefaultComboBoxModel<>() );
                visionProgramsComboBox_.setName("VisionProgramsCombo");
                visionProgramsComboBox_.setEnabled(false);
                programPanel_.add(visionProgramsComboBox_);
                refreshButton_.setEnabled(false);
                currentDeviceDescription_ = null;
                if ( cpApp_ != null )
                {
                    cpApp_.setConnectedIPAddress( "" );
                }
            }
            break;
            
            // Id 80 swaps in a combo box backed by the patch panel's vision-program list model and
            // wires it to this pane as the constructor does. It selects the first entry when the
            // list is not empty and enables refresh.
            case 80:
            {
                CPMPatchPanel patchPanel = (CPMPatchPanel)event.getData();
                programPanel_.remove(visionProgramsComboBox_);
                visionProgramsComboBox_ = new VisionProgramsComboBox( patchPanel.getVisionProgramListModel() );
                visionProgramsComboBox_.setName("VisionProgramsCombo");
                visionProgramsComboBox_.addActionListener(this);
                visionProgramsComboBox_.setUseSmallIcons(useSmallIcons_);
                StringBuilder sb = new StringBuilder(Localizer.getString("Select"));
                sb.append(" ");
                sb.append(OEMResources.getString("Vision_Program"));
                visionProgramsComboBox_.setToolTipText(sb.toString());

                visionProgramsComboBox_.setEnabled(true);
                programPanel_.add(visionProgramsComboBox_);
                if (visionProgramsComboBox_.getItemCount() > 0)
                {
                    visionProgramsComboBox_.setSelectedIndex(0);
                }
                refreshButton_.setEnabled(true);
            }
            break;
            
            case 81:
            {
                // Id 81 carries a device address. Only when it equals the stored device's VDM
                // address is the combo box reset as in id 70, the app's address cleared and the
                // bar repainted. With no stored device the event is ignored.
                String address = (String)event.getData();
                // if the disconnected device was the current device
                if ( currentDeviceDescription_ != null &&
                     address.equals(currentDeviceDescription_.getVdmAddress()))
                {
                    programPanel_.remove(visionProgramsComboBox_);
                    visionProgramsComboBox_ = new VisionProgramsComboBox( new DefaultComboBoxModel<>() );
                    visionProgramsComboBox_.setName("VisionProgramsCombo");
                    visionProgramsComboBox_.setEnabled(false);
                    programPanel_.add(visionProgramsComboBox_);
                    refreshButton_.setEnabled(false);
                    if ( cpApp_ != null )
                    {
                        cpApp_.setConnectedIPAddress( "" );
                    }
                    currentDeviceDescription_ = null;
                    appBar_.repaint();
                }
            }
            break;
        }
    }

    /**
     * creates a new CPA (old one is first destroyed)
     */
    void createNewControlPanelApp()
    {
        // Test for existing cpApp_. If this is called after some other new
        // project has already been created, then we want to clean up the
        // existing stuff before creating a new one.
        if (cpApp_ != null)
        {
            // The event for id 3 still carries the old app reference, because cpApp_ is cleared
            // only after it fires.
            cpApp_.destruct();
            notifier_.fireNotification(3, this, cpApp_);
            cpApp_ = null;
            
            // Every editor gets its destruct call before removeAll drops the tabs.
            int count = panelTabPane_.getTabCount();
            for (int i = 0; i < count; i++)
            {
                PanelContentsEditor pce =
                    (PanelContentsEditor)panelTabPane_.getComponentAt(i);
                pce.destruct();
            }
            panelTabPane_.removeAll();
            addPanelButton_.setEnabled(false);
        }
        
        // promptForTemplate sets createAppDialogStatus_ and createAppTemplateFile_, and both are
        // read further down.
        cpApp_ = promptForTemplate();

        if (null != cpApp_)
        {
            // The address is the empty string when no device is stored, as in setControlPanelApp.
            String addr = "";
            if ( currentDeviceDescription_ != null )
            {
                addr = currentDeviceDescription_.getIpAddrAndHttpPort();
            }
            cpApp_.setConnectedIPAddress(addr);

            appLabel_.setText(cpApp_.getName());
            addPanelButton_.setEnabled(true);
            // A plain 12-point Dialog font is applied to both the panel holder and the app's tabs.
            Font font = new Font("Dialog",Font.PLAIN,12);
            frame_.getPanelHolder().setFont(font);
            cpApp_.setTabFont( font );
            // Ids 1 and 67 are fired before the first panel exists; createNewControlPanel then
            // fires its own id 4 for that panel.
            notifier_.fireNotification(1, this, cpApp_);
            notifier_.fireNotification(67, this, cpApp_);
            createNewControlPanel();
            // Only status 0 pastes from a template, so status 1 leaves an app with one blank
            // panel. The browse path is saved even when the chosen file does not exist. A failed
            // paste is shown in an error dialog instead of being thrown.
            if (createAppDialogStatus_ == 0)
            {
                if (createAppTemplateFile_ != null)
                {
                    CpmPreferences.getCpmPreferences().setTemplateBrowsePath(createAppTemplateFile_.getPath());
                    if (createAppTemplateFile_.exists())
                    {
                        try
                        {
                            frame_.pasteControlsFromTemplate(createAppTemplateFile_);
                        }
                        catch(Throwable th)
                        {
                            ConsoleUtils.viewError(th, Localizer.getString("Error_Title"));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Shows the template dialog and creates the new ControlPanelApp.
     * @return ControlPanelApp, or null if the dialog was cancelled
     */
    private ControlPanelApp promptForTemplate()
    {
        // The template file is reset and the status seeded with 2 before the dialog is shown; the
        // dialog reports back through selected(). Status 0 or 1 yields an app with the default
        // name and the frame's preferred panel size. Any other status shows the no-application
        // message and returns null.
        ControlPanelApp cpApp = null;
        createAppTemplateFile_ = null;
        
        createAppDialogStatus_ = 2;
        new OpenTemplateDialog(frame_, this);

        // if cancelled, no application is created
        if ((createAppDialogStatus_ == 0) ||
            (createAppDialogStatus_ == 1))
        {
            cpApp = new ControlPanelApp(ControlPanelApp.DEFAULTNAME, frame_.getPreferredPanelSize());    
        }
        else
        {
            frame_.displayNoApplicationLoadedMessage();
        }
        
        return cpApp;
    }

    /* 
     * A SelectedEvent is sent from the OpenTemplateDialog so that we'll know which
     * button was pressed.
     */
    public void selected(SelectedEvent e)
    {
        // Only events whose source is an OpenTemplateDialog are used. Both the status and the
        // chosen file are copied for the callers to read.
        if (e.getSource() instanceof OpenTemplateDialog)
        {
            OpenTemplateDialog openDialog = (OpenTemplateDialog)(e.getSource());
            createAppDialogStatus_ = openDialog.getDialogStatus();
            createAppTemplateFile_ = openDialog.getSelectedFile();
       }
    }
    
    /**
     * 
     * @return ControlPanelApp
     */
    ControlPanelApp getControlPanelApp()
    {
        return cpApp_;
    }
    
    /**
     * closes CPA
     */
    void closeControlPanelApp()
    {
        // Runs the same teardown as the start of createNewControlPanelApp. With no app loaded it
        // does nothing.
        if (cpApp_ != null)
        {
            cpApp_.destruct();
            notifier_.fireNotification(3, this, cpApp_);
            cpApp_ = null;
            
            int count = panelTabPane_.getTabCount();
            for (int i = 0; i < count; i++)
            {
                PanelContentsEditor pce =
                    (PanelContentsEditor)panelTabPane_.getComponentAt(i);
                pce.destruct();
            }
            panelTabPane_.removeAll();
            addPanelButton_.setEnabled(false);
        }
    }

    /**
     * replaces the CPA
     * @param newApp ControlPanelApp
     */
    void setControlPanelApp(ControlPanelApp newApp)
    {
        // A null app only clears cpApp_ and leaves the tabs untouched. Otherwise the tabs are
        // rebuilt from the app's panels while the pane is hidden and stateChanged is muted.
        // Example: with panels A, B and C and B active, tabs 0 and 2 turn grey and B's editor is
        // activated and selected.
        cpApp_ = newApp;

        if (cpApp_ != null)
        {
            String addr = "";
            if ( currentDeviceDescription_ != null )
            {
                addr = currentDeviceDescription_.getIpAddrAndHttpPort();
            }
            cpApp_.setConnectedIPAddress(addr);

            // The pane is hidden during the rebuild and shown again only after the active tab is
            // selected.
            panelTabPane_.setVisible(false);
            
            appLabel_.setText(cpApp_.getName());
            
            ignoreStateChanges_++;
            
            panelTabPane_.removeAll();
        
            ControlPanel[] panels = cpApp_.getControlPanels();
            ControlPanel activePanel = cpApp_.getActiveControlPanel();
            PanelContentsEditor selectedPCE = null;
            
            for (int i = 0; i < panels.length; i++)
            {
                PanelContentsEditor pce = new PanelContentsEditor(frame_, panels[i]);
                panelTabPane_.add(pce);
            
                // Index i matches the tab just added, because removeAll emptied the pane first.
                if (panels[i] == activePanel)
                {
                    selectedPCE = pce;
                }
                else
                {
                    panelTabPane_.setBackgroundAt(i, unselectedTabColor_);
                }
            }
        
            // If no tab holds the active panel, no editor is activated and the pane keeps its
            // default selection.
            if (selectedPCE != null)
            {
                // deactivate the current panel
                if (prevPCE_ != null)
                {
                    prevPCE_.deactivate();
                }
                
                selectedPCE.activate();
                prevPCE_ = selectedPCE;
                
                panelTabPane_.setSelectedComponent(selectedPCE);
            }
            ignoreStateChanges_--;
            addPanelButton_.setEnabled(true);
            notifier_.fireNotification(1, this, cpApp_);
            panelTabPane_.setVisible(true);

            // Fired after the pane is visible again. The id-6 case in this class then finds that
            // tab already selected and does nothing more.
            notifier_.fireNotification(6, this, activePanel);
        }
    }
    
    /**
     * creates new empty panel in CPA
     */
    private void createNewControlPanel()
    {
        if (cpApp_ != null)
        {
            // The counter raised here is lowered only in the deferred runnable at the end of this
            // method, not before it returns.
            ignoreStateChanges_++;
            if (prevPCE_ != null)
            {
                prevPCE_.deactivate();
            }
            
            // The name search starts just past the current panel count and climbs until the app
            // accepts the name as unique. Example: with 2 panels and one already named with the
            // number 3, the first candidate ending in 3 is rejected and the next one, ending in 4,
            // is used. Numbers are formatted in the localizer's locale.
            int count = cpApp_.getControlPanelCount();
            String name = null;                
            boolean done = false;
            NumberFormat nf = NumberFormat.getIntegerInstance(Localizer.getLocale());
            while (!done)
            {
                // Create a new panel
                name = new String(OEMResources.getString("Default_Control_Panel_Name")
                    + " " +  nf.format(++count));
        
                // verify that we're not creating a duplicate control panel name
                done = cpApp_.isUniqueControlPanelID(name);
            }
            // prev is read before addControlPanel so the command records the panel that was active
            // beforehand.
            Object bean = new CPanelBean();        
            ControlPanel panel = new ControlPanel(bean, name);
            PanelContentsEditor pce = new PanelContentsEditor(frame_, panel);
    
            // get the active control panel (so that we can move the focus back to it on undo)
            ControlPanel prev = cpApp_.getActiveControlPanel();
        
            cpApp_.addControlPanel(panel, true);
            panelTabPane_.add(pce);
    
            // Id 4 carries the new panel and the app.
            notifier_.fireNotification(4, this, panel, cpApp_);
        
            // Create & execute a SetActiveControlPanelCommand
            SetActiveControlPanelCommand cmd =
                new SetActiveControlPanelCommand(this, cpApp_, panel, prev);
            notifier_.executeCommand(cmd);
            
            // prevPCE_ points at the new editor, so the next switch deactivates it.
            prevPCE_ = pce;
            
            SwingUtilities.invokeLater
            (
                new Runnable()
                {
                    public void run()
                    {
                        // Runs on the event queue after the new tab has been added. Selection is
                        // bounced to tab 0 and back, then the layout info is recomputed, and the
                        // muting counter is finally released.
                        int selectTab = panelTabPane_.getSelectedIndex();
                        // Cycle the selection and recalculate the layout
                        // so that all the tabs get updated after adding one.
                        panelTabPane_.setSelectedIndex(0);
                        panelTabPane_.fireStateHasChanged();
                        panelTabPane_.setSelectedIndex(selectTab);
                        panelTabPane_.validate();
    
                        BasicTabbedPaneUI.TabbedPaneLayout layout = 
                            (BasicTabbedPaneUI.TabbedPaneLayout)panelTabPane_.getLayout();
                        layout.calculateLayoutInfo();                        
                        panelTabPane_.fireStateHasChanged();
                        --ignoreStateChanges_;
                    }
                }
            );
        }
    }
    
    /**
     * pastes existing ControlPanel into CPA
     * @param panelToPaste ControlPanel
     */
    void pasteControlPanel(ControlPanel panelToPaste)
    {
        if (cpApp_ != null)
        {
            ignoreStateChanges_++;
            if (prevPCE_ != null)
            {
                prevPCE_.deactivate();
            }
            
            // Adds an already built panel as a new tab while stateChanged is muted. Unlike
            // createNewControlPanel, it sets the active panel directly instead of through a
            // command.
            PanelContentsEditor pce = new PanelContentsEditor(frame_, panelToPaste);
        
            cpApp_.addControlPanel(panelToPaste, true);
            panelTabPane_.add(pce);
            
            // The id-82 event receives the panel itself at index 0 followed by all its controls.
            // Example: a panel with 3 controls gives a 4-element array.
            Control[] allControls = panelToPaste.getAllControls();
            Control[] allControlsIncl = new Control[allControls.length + 1];
            allControlsIncl[0] = panelToPaste;
            System.arraycopy(allControls, 0, allControlsIncl, 1, allControls.length);
            notifier_.fireNotification(82, this, allControlsIncl, panelToPaste);
            cpApp_.setActiveControlPanel(panelToPaste);
            
            prevPCE_ = pce;
           
            // Id 8 reports that the app's panel set has changed.
            notifier_.fireNotification(8, this, cpApp_);
            ignoreStateChanges_--;
        }
    }
    
    /**
     * removes ControlPanel from CPA
     * @param panelToRemove ControlPanel
     */
    void removeControlPanel(ControlPanel panelToRemove)
    {
        if (cpApp_ != null)
        {
            // The active panel is read before removal so the code can tell whether the removed
            // panel was the active one.
            ControlPanel  activePanel     = cpApp_.getActiveControlPanel();
            Control[] containedControls = panelToRemove.getContainedControls();
            
            PanelContentsEditor pce = null;
        
            // pce is reset to null on every miss, so after the loop it is non-null only for the
            // matching tab. count keeps the tab count from before the removal.
            int count = panelTabPane_.getTabCount();
            for (int i = 0; i < count; i++)
            {
                pce = (PanelContentsEditor)panelTabPane_.getComponentAt(i);
                if (panelToRemove == pce.getControlPanel())
                {
                    break;
                }
                pce = null;
            }
                
            if (pce != null)
            {
                // The panel's controls are removed from the editor before the panel leaves the app
                // and the editor is destructed.
                pce.removeControls(containedControls);
                cpApp_.removeControlPanel(panelToRemove);
                pce.destruct();
                panelTabPane_.remove(pce);
            }
            
            // Handle the cases where the active control panel changes.
        
            // make sure not to activate the panel that's being removed
            if (activePanel == panelToRemove)
            {
                activePanel = null;
            }
            
            // if there is no active panel then make the first panel the
            // active one (if there is a first one)
            if (activePanel == null)
            {
                // With no panels left, activePanel stays null and the app is given no active
                // panel.
                ControlPanel[] panels = cpApp_.getControlPanels();
                if (panels.length > 0)
                {
                    activePanel = panels[0];
                }
            }
        
            // set this new active panel as active in the CPA
            cpApp_.setActiveControlPanel(activePanel);
        
            // now set the tabbed pane to choose the tab for this active panel
            if (activePanel != null)
            {
                // count is the tab count from before the removal, so count - 1 covers the
                // remaining tabs once one has been removed. The matching tab is activated and
                // selected while stateChanged is muted.
                for (int i = 0; i < count - 1; i++)
                {
                    PanelContentsEditor pce2 =
                        (PanelContentsEditor)panelTabPane_.getComponentAt(i);

                    if (activePanel == pce2.getControlPanel())
                    {
                        ignoreStateChanges_++;
                        
                        if (prevPCE_ != null)
                        {
                            prevPCE_.deactivate();
                        }
                        
                        pce2.activate();
                        prevPCE_ = pce2;
                        
                        panelTabPane_.setSelectedIndex(i);
                        
                        ignoreStateChanges_--;
                        break;
                    }
                }
            }
            
            // Reset the UI for the tab pane after the tab has been removed.
            panelTabPane_.setUI(cpTabbedPaneUI_);
        
            // Id 5 carries the removed panel and the app. The id-6 event may carry null when no
            // panels remain.
            notifier_.fireNotification(5, this, panelToRemove, cpApp_);
        
            // notify listeners that the active control panel has changed
            notifier_.fireNotification(6, this, activePanel);
        }
    }

    /**
     * removes controls from a ControlPanel
     * @param panel ControlPanel
     * @param controlsToRemove Control[]
     */
    void removeControls(ControlPanel panel, Control controlsToRemove[])
    {
        // Finds the panel's editor with the same lookup as removeControlPanel; nothing happens if
        // there is none. The command passes the same panel as both the new and the previous active
        // panel.
        PanelContentsEditor pce = null;
    
        int count = panelTabPane_.getTabCount();
        for (int i = 0; i < count; i++)
        {
            pce = (PanelContentsEditor)panelTabPane_.getComponentAt(i);
            if (panel == pce.getControlPanel())
            {
                break;
            }
            pce = null;
        }
                
        if (pce != null)
        {
            pce.removeControls(controlsToRemove);
            
            // now set the active control panel to be itself and create an undo/redo for that
            SetActiveControlPanelCommand cmd =
            new SetActiveControlPanelCommand(this, cpApp_, panel, panel);
            Notifier.getInstance().executeCommand(cmd);            
        }
    }

    private void handleDeviceRefresh()
    {
        // The tree view is refreshed first, then ImpactConnector beans on the connected device are
        // resynched.
        CPMPatchPanel cpmPatch = frame_.getVPTreeView();
        cpmPatch.refresh();
        if ( cpApp_ != null )
        {
            ControlPanel[] panels = cpApp_.getControlPanels();
            String ipAddr = frame_.getCurrentIPAddress();
            for (int i = 0; i < panels.length; i++ )
            {
                // Controls come from getControls on each panel. A bean is resynched only when its
                // IP address string exactly equals the frame's current address.
                Control[] controls = panels[i].getControls();
                for ( int c = 0; c < controls.length; c++ )
                {
                    if ( controls[c].getBean() instanceof ImpactConnector)
                    {
                        if (((ImpactConnector)controls[c].getBean()).getIPAddress().equals(ipAddr))
                        {
                            ((ImpactConnector)controls[c].getBean()).resynchAllPatches( true );
                        }
                    }
                }
            }
        }
    }

    private void handleToolBarDropDownMenu()
    {
        // The overflow menu is rebuilt from scratch on every click, from the components the layout
        // currently hides.
        toolBarDropMenu_.removeAll();


        // Keys are sorted so the menu order follows the Integer keys. Example: keys 4 and 2
        // produce items in the order 2, 4.
        ArrayList sortList = new ArrayList();
        Hashtable buttonsNotShown = toolBarDropDownLayout_.getButtonsNotShown();
        Enumeration buttonsKeys = buttonsNotShown.keys();
        while (buttonsKeys.hasMoreElements())
        {
            Integer buttonNum = (Integer)buttonsKeys.nextElement();
            sortList.add(buttonNum);
        }
        Collections.sort(sortList);

        for (int i = 0; i < sortList.size(); i++)
        {
            Component comp = (Component)buttonsNotShown.get(sortList.get(i));
            AbstractButton menuButton = null;
            // A hidden JToolBar is represented by its first child when that child is a button.
            if (comp instanceof JToolBar)
            {
                Component comps[] = ((JToolBar)comp).getComponents();
                if (comps.length >= 0)
                {
                    if (comps[0] instanceof AbstractButton)
                    {
                        menuButton = (AbstractButton)comps[0];
                    }
                }
            }
            else if (comp instanceof AbstractButton)
            {
                menuButton = (AbstractButton)comp;
            }
            
            if (menuButton != null)
            {
                // Each menu item copies the button's tooltip text, icon and enabled state. Its
                // action command holds the key as text so the click handler can look it up again.
                JMenuItem progMenuItem = new JMenuItem(menuButton.getToolTipText(), menuButton.getIcon());
                progMenuItem.setActionCommand(sortList.get(i).toString());
                progMenuItem.setEnabled(menuButton.isEnabled());
                progMenuItem.addActionListener
                (
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // The key is looked up again at click time. If that component is no
                            // longer hidden, the click does nothing; otherwise doClick fires the
                            // real button's own listeners.
                            Integer i = Integer.parseInt(e.getActionCommand());
                            Hashtable buttonsNotShown = toolBarDropDownLayout_.getButtonsNotShown();
                            if (buttonsNotShown.containsKey(i))
                            {
                                Component comp = (Component)buttonsNotShown.get(i);
                                AbstractButton button = null;
                                if (comp instanceof JToolBar)
                                {
                                    Component comps[] = ((JToolBar)comp).getComponents();
                                    if (comps.length >= 0)
                                    {
                                        if (comps[0] instanceof AbstractButton)
                                        {
                                            button = (AbstractButton)comps[0];
                                        }
                                    }
                                }
                                else if (comp instanceof AbstractButton)
                                {
                                    button = (AbstractButton)comp;
                                }
                                
                                if (button != null)
                                {
                                    button.doClick();
                                }
                            }
                        }
                    }
                );
                toolBarDropMenu_.add( progMenuItem );
            }
        }
        // The menu opens at the mouse pointer when the pointer is over this pane. Otherwise it
        // opens at the arrow button's centre, computed from the button's location within its
        // parent.
        Point loc = this.getMousePosition();
        if ( loc == null )
        {
            loc = toolBarDropMenuButton_.getLocation();
            Dimension dim = toolBarDropMenuButton_.getSize();
            loc.x += dim.width / 2;
            loc.y += dim.height / 2;
        }
        toolBarDropMenu_.show(ApplicationPane.this,  loc.x,  loc.y);
   }


    private void togglePaletteView()
    {
        // Each toggle flips its field, updates the panel and the divider positions, then stores
        // and writes the preference at once so the choice persists.
        controlPaletteDisplayed_ = !controlPaletteDisplayed_;
        if (vpPanel_ != null)
        {
            vpPanel_.displayPalette(controlPaletteDisplayed_);
            vpPanel_.updateDividerLocations();
        }
        CpmPreferences.getCpmPreferences().setControlPaletteDisplayed(controlPaletteDisplayed_);
        CpmPreferences.getCpmPreferences().write();
    }

    private void toggleTaskTreeView()
    {
        taskTreeViewDisplayed_ = !taskTreeViewDisplayed_;
        if (vpPanel_ != null)
        {
            vpPanel_.displayTaskTree(taskTreeViewDisplayed_);
            vpPanel_.updateDividerLocations();
        }
        CpmPreferences.getCpmPreferences().setTaskTreeViewDisplayed(taskTreeViewDisplayed_);
        CpmPreferences.getCpmPreferences().write();
    }

    private void toggleCPTreeView()
    {
        cpTreeViewDisplayed_ = !cpTreeViewDisplayed_;
        if (vpPanel_ != null)
        {
            vpPanel_.displayControlPanelTree(cpTreeViewDisplayed_);
            vpPanel_.updateDividerLocations();
        }
        CpmPreferences.getCpmPreferences().setTreeViewDisplayed(cpTreeViewDisplayed_);
        CpmPreferences.getCpmPreferences().write();
    }

    void print(boolean preview, boolean asText)
    {
        // reset the text indentation level when printing to a text file
        if (!preview && asText){
            treelevel_ = 0;
        }
        // Needs a loaded app, since cpApp_ is dereferenced without a check. The output is an
        // indented text file when asText is set, otherwise a printed or previewed page.
        ControlPanel panels[] = cpApp_.getControlPanels();
        
        PrintingTreeView ptv = new PrintingTreeView(panels);
        
        DefaultTreeCellRenderer renderer = ptv.getRenderer();
        PrintingTreeView.PrintTreeUI treeUI = ptv.getTreeUI();
        
        JTree cpTree = null;

        // When the app itself is selected, the whole tree is printed with its root hidden.
        // Otherwise the tree is rooted at the active control's node, or at the active panel's node
        // when no control is active.
        if (cpApp_.isSelected())
        {
            // If the whole tree is selected, then print it all.
            cpTree = ptv.getTree();
            cpTree.setShowsRootHandles(false);
            cpTree.setRootVisible(false);
        }
        else
        {
            // Find the selected ControlPanel or Control and print that
            // node and its children only.
            ControlPanel activePanel = cpApp_.getActiveControlPanel();
            Control activeControl = activePanel.getActiveControl();
            
            if (activeControl == null)
            {
                PrintingTreeView.ControlPanelTreeNode selectedNode =
                    ptv.findControlPanelTreeNode(activePanel);

                cpTree = new JTree(selectedNode);
            }
            else
            {
                PrintingTreeView.ControlTreeNode selectedNode =
                    ptv.findControlTreeNode(activeControl);
                
                cpTree = new JTree(selectedNode);
            }
            cpTree.setShowsRootHandles(true);
            cpTree.setRootVisible(true);
        }
        // The print UI and renderer from the PrintingTreeView are installed on whichever tree was
        // chosen.
        cpTree.setUI(treeUI);
        cpTree.setCellRenderer(renderer);
        
        if (asText){
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)cpTree.getModel().getRoot();
            //default to root
            String rootPath_ = System.getProperty("user.dir") + System.getProperty("file.separator") + "Root";
           
            // The chooser starts in a "Root" folder under the working directory and shows only
            // files accepted by TxtFileFilter.
            JFileChooser fileChooser = new JFileChooser(rootPath_);
            
            // Determine Selection Mode, Filter Options and Title of JFileChooser.
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setFileFilter (new TxtFileFilter());
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setDialogTitle(Localizer.getString("Print_To_Text_Title"));
            fileChooser.setApproveButtonText(Localizer.getString("Print_To_Text_Button"));
            fileChooser.setApproveButtonToolTipText(Localizer.getString("Print_To_Text_ToolTip"));
            
            int returnVal = fileChooser.showOpenDialog(new JFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {

                File file = fileChooser.getSelectedFile();
                
                String filename = file.getPath();
                
                // The chosen path must pass isGoodPath, its parent must be a directory, and its
                // extension must be absent or "txt". No extension gets ".txt" appended, so
                // "report" becomes "report.txt", while "report.csv" shows the extension error.
                if (ConsoleUtils.isGoodPath(filename))
                {
                    File parentFile = file.getParentFile();
                    
                    if (parentFile.isDirectory()){
                        
                        String ext = ConsoleUtils.getExtension(filename);
                        if (null == ext) {
                            ext = "txt";
                            filename += ".txt";
                        }
                        if ("txt".equals(ext)) {
                            // The whole text is built in memory by the recursive walk, then
                            // written in one go. Any existing file is overwritten because append
                            // is false.
                            JTextArea treeTextArea = new JTextArea();
                            expandNodeText(treeTextArea, cpTree, treeUI, root);
                            try {
                                FileWriter fw = new FileWriter(filename, false);
                                fw.write(treeTextArea.getText());
                                fw.flush();
                                fw.close();
                            } catch (FileNotFoundException e) {
                            } catch (IOException e) {
                            }
                        }else{
                            JOptionPane.showMessageDialog(null, Localizer.getString ("File_Extension_Error_Message"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE, null);
                        }                        
                    }else{
                        JOptionPane.showMessageDialog(null, Localizer.getString ("No_Directory_Error_Message"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE, null);
                    }
                
                }else{
                        JOptionPane.showMessageDialog(null, Localizer.getString ("Bad_Path_Error_Message"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE, null);
                }           
            }
        }else{
            // The chosen tree is printed through J2TreePrinter with the app name as centre header
            // and left alignment. preview chooses between the preview dialog and printing
            // directly.
            J2Printer14 printer = new J2Printer14("YOUR-LICENSE-KEY");
            J2TreePrinter treePrinter = new J2TreePrinter(cpTree);
        
            // portrait
            printer.setOrientation(1);
        
            printer.clearHeaders();
            printer.setCenterHeader(cpApp_.getName());
            
            printer.addPageable(treePrinter);
        
            printer.setLeftMargin(0.35);
            printer.setRightMargin(0.35);
            
            // left aligned
            treePrinter.setHorizontalAlignment(-1);
        
            if (preview)
            {
                printer.showPrintPreviewDialog();
            }
            else
            {
                printer.print();
            }
        }
 
    }
    
    private void expandNodeText(JTextArea treeTextArea, JTree tree, PrintingTreeView.PrintTreeUI treeUI, DefaultMutableTreeNode node)
    {
        // Depth-first walk. Only control, general and property nodes write a line and raise
        // treelevel_. Other nodes write nothing, but their children are still visited.
        final String lf = System.getProperty("line.separator");
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
        // The node is run through the renderer only to read back its label text.
        renderer.getTreeCellRendererComponent(tree, node, false, true, false, 0, false);
        String treeString = renderer.getText(); 
        // Only interested in control tree values
        if (node instanceof PrintingTreeView.ControlTreeNode 
            || node instanceof PrintingTreeView.ControlGeneralTreeNode 
            || node instanceof PrintingTreeView.ControlPropertyTreeNode)
        {
            // A line holds treelevel_ minus one tabs, a prefix, the label and the line separator.
            // Example: a control directly under a panel is at level 1 and gets no tab, and its
            // property child at level 2 gets one. A failed bean-info lookup drops only the "[type]
            // " prefix.
            treelevel_++;
            for (int tabcount=0; tabcount < (treelevel_-1); tabcount++)
            {
                treeTextArea.append("\t");
            }
            if (node instanceof PrintingTreeView.ControlTreeNode )
            {
                Control control = (Control)node.getUserObject();
                Object bean = control.getBean();
                BeanInfo bi;
                try
                {
                    bi = PPTBeanSupport.getBeanInfo(bean);
                    String controlType = bi.getBeanDescriptor().getDisplayName();
                    treeTextArea.append("[" + controlType + "] ");
                }
                catch(Exception e)
                {
                }
            }
            else if (node instanceof PrintingTreeView.ControlGeneralTreeNode)
            {
                treeTextArea.append(Localizer.getString("(G)"));
                treeTextArea.append(" ");
            }
            else if (node instanceof PrintingTreeView.ControlPropertyTreeNode)
            {
                treeTextArea.append(Localizer.getString("(P)"));
                treeTextArea.append(" ");
            }
            treeTextArea.append(treeString + lf);
        }
        int count = node.getChildCount();
            
        for (int i = 0; i < count; i++)
        {
            DefaultMutableTreeNode childNode =
                (DefaultMutableTreeNode)node.getChildAt(i);
                
            // setExpandedState is called on each child path before that child's text is produced.
            treeUI.setExpandedState(new TreePath(childNode.getPath()));
            expandNodeText(treeTextArea, tree, treeUI, childNode);
            // This decrement undoes the increment the recursive call made for a counted child,
            // returning treelevel_ to this node's depth.
            if (childNode instanceof PrintingTreeView.ControlTreeNode
                || childNode instanceof PrintingTreeView.ControlGeneralTreeNode
                || childNode instanceof PrintingTreeView.ControlPropertyTreeNode)
            {
                treelevel_--;
            }
        }
    }
                

    private ImageIcon getSizedIcon(final ImageIcon largeIcon)
    {
        ImageIcon sizedIcon = largeIcon;
        // With large icons the original is returned as is. With small icons a new 16 by 16
        // smooth-scaled copy is made on each call.
        if ( useSmallIcons_ )
        {
            Image image = largeIcon.getImage();
            sizedIcon = new ImageIcon(image.getScaledInstance(SMALL_ICON_WIDTH, SMALL_ICON_HEIGHT, Image.SCALE_SMOOTH));
        }
        return sizedIcon;
    }
    
    private void sizeToolbarIcons()
    {
        // The icons of all toolbar buttons and the combo box's icon size are reapplied from
        // useSmallIcons_.
        viewOptionsButton_.setIcon( getSizedIcon(displayCPTreeViewButtonImage_) );
        refreshButton_.setIcon( getSizedIcon(refreshButtonImage_) );
        addPanelButton_.setIcon( getSizedIcon(addPanelButtonImage_) );
        visionProgramsComboBox_.setUseSmallIcons(useSmallIcons_);
        if (useSmallIcons_)
        {
            toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);
        }
        else
        {
            toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
        }
    }
    
    class TabListButton extends BasicArrowButton
    implements UIResource, SwingConstants, MouseListener
    {
        /**
         * An arrow button colored from the look and feel's tabbed-pane keys and listening to its
         * own mouse events. Only clicks do anything, and mouseClicked tells the tab-list button
         * from the go-to-first button by source.
         */
        public TabListButton(int direction)
        {
            super(direction, UIManager.getColor("TabbedPane.selected"),
                             UIManager.getColor("TabbedPane.shadow"),
                             UIManager.getColor("TabbedPane.darkShadow"),
                             UIManager.getColor("TabbedPane.highlight"));
            addMouseListener(this);
        }

        /**
         * mouseExited
         *
         * @param e MouseEvent
         */
        public void mouseExited(MouseEvent e)
        {
        }
        /**
         * mousePressed
         *
         * @param e MouseEvent
         */
        public void mousePressed(MouseEvent e)
        {
        }
        /**
         * mouseEntered
         *
         * @param e MouseEvent
         */
        public void mouseEntered(MouseEvent e)
        {
        }
        /**
         * mouseReleased
         *
         * @param e MouseEvent
         */
        public void mouseReleased(MouseEvent e)
        {
        }
        /**
         * mouseClicked
         *
         * @param e MouseEvent
         */
        public void mouseClicked(MouseEvent e)
        {
            // Builds a popup with one item per tab title. A menu item's action command defaults to
            // its text, so choosing one finds the first tab with that title; duplicate titles
            // resolve to the first match. That tab is then selected on the event queue with the
            // same bounce-and-relayout sequence used in createNewControlPanel.
            if (e.getSource() == tabListButton_)
            {
                taskListPopUpMenu_.removeAll();

                for (int i = 0; i < panelTabPane_.getTabCount(); i++)
                {
                    JMenuItem taskMenuItem_ = new JMenuItem(panelTabPane_.getTitleAt(i));
                    taskMenuItem_.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            String cmd = e.getActionCommand();
                            for (int i = 0; i < panelTabPane_.getTabCount(); i++)
                            {
                                if(panelTabPane_.getTitleAt(i).equals(cmd))
                                {
                                    final int selectTab = i;
                                    SwingUtilities.invokeLater
                                    (
                                        new Runnable()
                                        {
                                            public void run()
                                            {
                                                panelTabPane_.setSelectedIndex(0);
                                                panelTabPane_.fireStateHasChanged();
                                                panelTabPane_.setSelectedIndex(selectTab);
                                                panelTabPane_.validate();

                                                BasicTabbedPaneUI.TabbedPaneLayout layout = 
                                                    (BasicTabbedPaneUI.TabbedPaneLayout)panelTabPane_.getLayout();
                                                layout.calculateLayoutInfo();                        
                                                panelTabPane_.fireStateHasChanged();
                                            }
                                        }
                                    );
                                    break;
                                }
                            }
                        }
                    });                                                          
                    taskListPopUpMenu_.add(taskMenuItem_);
                }
                taskListPopUpMenu_.show(this, e.getX(), e.getY());
            }
            else if (e.getSource() == gotoFirstTabButton_)
            {
                // select first tab
                panelTabPane_.setSelectedIndex(0);
            }
        }
    }
    //
    // Implementation of TabbedPaneUI which makes it have tab list and
    // goto first buttons but disallows scrolling
    //       
    class CPTabbedPaneUI
        extends WindowsTabbedPaneUI
    {
        protected JButton createScrollButton(int direction)
        {
            // The scroll-layout UI asks for scroll buttons. The EAST one becomes the tab-list
            // button pointing south, and any other direction becomes the go-to-first button
            // pointing west. Each call overwrites the matching field.
            if (direction == EAST)
            {
                tabListButton_ = new TabListButton(SOUTH)
                {
                    // setEnabled always forces the button to disabled, while paintTriangle passes
                    // true so the arrow is still drawn in the enabled style.
                    public void setEnabled(boolean enabled)
                    {
                        super.setEnabled(false);
                    }
                    public void paintTriangle(Graphics g, int x, int y, int size, int direction, boolean isEnabled)
                    {
                        super.paintTriangle(g, x, y, size, direction, true);
                    }
                };
                tabListButton_.setToolTipText(Localizer.getString("Display_Panel_List"));
                return tabListButton_;
            }
            else
            {
                gotoFirstTabButton_ = new TabListButton(WEST)
                {
                    public void setEnabled(boolean enabled)
                    {
                        super.setEnabled(false);
                    }
                    
                    public void paintTriangle(
                        Graphics g,
                        int x,
                        int y,
                        int size,
                        int direction,
                        boolean isEnabled)
                        {
                            Color oldColor = g.getColor();
                            int j = 0;

                            // Draws a filled left-pointing triangle: column i spans from mid - i
                            // to mid + i, so the widest column is at the right. Example: size 4
                            // gives mid 1 and columns 1, 3, 5 and 7 pixels tall. A vertical line
                            // one pixel left of the origin closes the box. The translation and
                            // color are restored afterwards.
                            size = Math.max(size, 2);
                            int mid = size / 2 - 1;

                                // draw filled left-pointing arrow
                                g.translate(x, y);
                                g.setColor(CPTabbedPaneUI.this.darkShadow);
                            
                                for (int i = 0; i < size; i++)
                                {
                                  g.drawLine(i, mid - i, i, mid + i);
                                }
                      
                                // draw left line of box
                                g.drawLine(-1, mid - size + 1, -1, size);
                      
                                g.translate(-x, -y);
                                g.setColor(oldColor);               
                        }
                };
                gotoFirstTabButton_.setToolTipText(Localizer.getString("Select_First_Panel"));
                return gotoFirstTabButton_;
            }
        }
    }
    
    class PanelTabbedPane extends DnDTabbedPane
    {
        PanelTabbedPane()
        {
            super();
            // The scroll tab layout is what makes the UI ask for the two scroll buttons above. Tab
            // dragging is handled by CPTabTransferHandler.
            setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
            CPTabTransferHandler transferHandler_ = new CPTabTransferHandler(this);
            setTransferHandler(transferHandler_);
        }

        /*
         * Moves the tab at fromIndex to toIndex.
         */
        public void convertTab(int fromIndex, int toIndex)
        {
            // ignore request if tab is dropped over itself
            if (toIndex < 0 || (fromIndex == toIndex))
            {
                // Ignores a negative target and a drop onto the same index.
                return;
            }
            // The selected panel is captured before the base class moves the tab. The app's panel
            // list is then moved to match and that panel made active, all while stateChanged is
            // muted, and id 8 reports the new order.
            PanelContentsEditor pce = (PanelContentsEditor)getSelectedComponent();
            ControlPanel panel = pce.getControlPanel();

            ignoreStateChanges_++;
            
            super.convertTab(fromIndex, toIndex);

            cpApp_.moveControlPanel(panel, fromIndex, toIndex);

            cpApp_.setActiveControlPanel(panel);
            ignoreStateChanges_--;

            notifier_.fireNotification(8, this, cpApp_);
        }

        void fireStateHasChanged()
        {
            // Exposes the protected fireStateChanged so outer code can force change listeners,
            // including this pane's stateChanged, to run.
            fireStateChanged();
        }

        public void updateUI()
        {
            // Keeps the shared custom UI across look-and-feel updates instead of installing the
            // default UI.
            setUI(cpTabbedPaneUI_);
        }

    }
    
    private class DropDownMenuChangeListener_ implements ChangeListener
    {
        public void stateChanged(ChangeEvent event)
        {
            // Any change reported by the drop-down layout makes the frame reinitialise its mouse
            // dragging.
            frame_.initMouseDrag();
        }
    }
}
