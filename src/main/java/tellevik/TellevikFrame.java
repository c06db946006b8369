package tellevik;

import bsh.Interpreter;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import common.Controller;
import common.OEMResources;

import cpm.CPAppEnvironment;
import cpm.CPMScriptor;
import cpm.ControlPanel;
import cpm.ControlPanelApp;
import cpm.CpmPreferences;
import cpm.NotificationEvent;
import cpm.NotificationListener;
import cpm.Notifier;
import cpm.StaticUtilities;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileLock;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

class TellevikFrame extends JFrame implements ChangeListener, NotificationListener,
AWTEventListener {

    private MainToolBar                mainToolBar_;            // Main tool bar (updated by current control panel app)
    private JTabbedPane                panelHolder_;            // Holder for the current control panel's control panels
    private JScrollPane                panelHolderScroll_;      // Scroll panel around the panel holder
    private static Notifier            notifier_;               // Notifier object
    private Controller                 controller_;             // Init controller
    private TellevikPreferences           tellevikPreferences_;       // Stored preferences
    private String                     rootPath_;               // Root .exe directory
    private String                     cpPath_;                 // Absolute path of the control panel to run
    private Rectangle                  maxBounds_;              // max size of our window
    private String                     scriptPath_;             // Absolute path to Scriptor script
    private ControlPanelApp            cpApp_;                  // The control panel app currently being executed by TELLEVIK
    private FileLock                   filelock_;               // Lock to make sure only one TELLEVIK is running on the box
    private String                     logoPath_;               // Absolute path to the logo to show in the frame's icon.
    private String                     bannerPath_;             // Absolute path to the banner to show at the top of the frame
    private String                     frameTitle_;             // Title to show for the frame
    private String                     splashPath_;             // Absolute path to the splash screen to show before the frame
    private boolean                    disableWindowOptions_;   // Remove the minimize, maximize, close icons and system menu popup
    private boolean                    disableExitIcon_;        // Disable the exit icon and the 'Exit' menu item on the Control Panel menu
    private int                        resourceBundleRevNumber_;  // The RR number for the resource bundle
    private int                        resourceBundleTranslationRevNumber_; // The translation RR number for the resource bundle
    private int                        internalResourceBundleRevNumber_; // The RR number for the internal resource bundle
    private CpmTabbedPaneWindowsUI     cpmTabbedPaneWindowsUI_; // UI override for tabs so we can control the tab height
    private CpmTabbedPaneBasicUI       cpmTabbedPaneBasicUI_;

    //Construct the frame
    TellevikFrame(String installPath, String cpPath, Rectangle bounds, String scriptPath, String logoPath,
            String bannerPath, String frameTitle, String splashPath, boolean disableOptions, boolean disableExitIcon) {
        cpPath_ = cpPath;
        if (bounds != null) {
            maxBounds_ = new Rectangle(bounds);
        } else {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            maxBounds_ = new Rectangle(ge.getMaximumWindowBounds());
        }
        scriptPath_ = scriptPath;
        logoPath_ = logoPath;
        bannerPath_ = bannerPath;
        frameTitle_ = frameTitle;
        splashPath_ = splashPath;
        disableWindowOptions_ = disableOptions;
        disableExitIcon_ = disableExitIcon;

        //enable frame events
        Beans.setDesignTime(false);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Initialize the controller with passed in cabinet directory, or register default
        controller_ = Controller.getInstance(installPath);
        notifier_ = Notifier.getInstance();
        StaticUtilities.getInstance();
            try {
                StringBuilder sb = new StringBuilder(System.getProperty("user.dir"));
                sb.append(System.getProperty("file.separator"));
                sb.append("filelock1");
                // tryLock returns null when another process holds the lock, and the result is not
                // checked. The stream is never closed, so the lock lasts for the life of the
                // process. I/O failures leave filelock_ null and startup continues.
                filelock_ = (new FileOutputStream (sb.toString()).getChannel()).tryLock();
            } catch(FileNotFoundException e) {
            } catch(IOException e) {
            }
        // Try to make a default program directory if we aren't given one for
        // our resources.
        try {
            // If the controller cannot supply a root path, a sibling directory named Root next to
            // the working directory is used. For example, C:\App\bin becomes C:\App\Root, and it
            // is created if absent.
            rootPath_ = controller_.getRootPath();
        } catch(Exception e) {
            StringBuilder sb = new StringBuilder(System.getProperty("user.dir"));
            int len = sb.length();
            int separator = sb.lastIndexOf(File.separator);
            sb.delete(separator + 1, len);
            sb.append("Root");

            rootPath_ = sb.toString();
            File defaultRootDir = new File(rootPath_);
            defaultRootDir.mkdirs();
        }

        // Create and retrieve the user's preferences
        tellevikPreferences_ = new TellevikPreferences(rootPath_);
        retrievePreferences();

        CpmPreferences cpmPreferences = CpmPreferences.getCpmPreferences(rootPath_);
        cpmPreferences.write();

        //do UI initialization
        try {
            // openApp only queues the load on the event thread, so an exception from jbInit is the
            // main cause of this exit. A failed load of the file itself exits later, from inside
            // the queued task.
            jbInit();
            openApp();
        } catch (Exception e) {
            System.exit(-1);
        }
        calcMinimumSize();

        // Install an AWT dispatcher
        Toolkit toolkit = getToolkit();
        // This is registered last so that activity events cannot reach the app before the frame is
        // built.
        toolkit.addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    //Component initialization
    private void jbInit() throws Exception {

        new BuildVersion();
        // A frame title given on the command line always wins. Otherwise the file name of the
        // control panel is appended, for example "Title - [panel.cpm]".
        if (cpPath_ == null) {
            if (frameTitle_ == null) {
                setTitle(OEMResources.getString("TELLEVIKAppTitle"));
            } else {
                setTitle(frameTitle_);
            }
        } else {
            if (frameTitle_ == null) {
                StringBuilder sb = new StringBuilder(OEMResources.getString("TELLEVIKAppTitle"));
                sb.append(" - [");
                sb.append(new File(cpPath_).getName());
                sb.append("]");
                setTitle(sb.toString());
            } else {
                setTitle(frameTitle_);
            }
        }

        // Set the image for the window icon to a new image
        Toolkit.getDefaultToolkit();
        ImageIcon imageIcon = OEMResources.getImageIcon("CPMREprogramIcon");
        if (logoPath_ != null) {
            // When a logo path is given, a blank icon replaces the program icon even if the file
            // is missing. The logo is used only if it is a regular file.
            imageIcon = new ImageIcon(getClass().getResource("images/blank.gif"));
            File imageFile = new File(logoPath_);
            if (imageFile.isFile()) {
                imageIcon = new ImageIcon(logoPath_);
            }
        }

        setIconImage(imageIcon.getImage());

        // Create the main toolbar and panel holder and add them to the content pane.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        mainToolBar_ = new MainToolBar(this, tellevikPreferences_.getBrowsePath(), frameTitle_);
        contentPane.add(mainToolBar_, BorderLayout.NORTH);

        // Tabs for the control panels we hold.
        panelHolder_ = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

        // UI overrides for the tab height
        cpmTabbedPaneWindowsUI_ = new CpmTabbedPaneWindowsUI();
        cpmTabbedPaneBasicUI_ = new CpmTabbedPaneBasicUI();

        // Use the basic UI for now
        panelHolder_.setUI(cpmTabbedPaneBasicUI_);
        contentPane.add(panelHolder_, BorderLayout.CENTER);

        // Disable the ALT-F4 window activity if the Exit icon and
        // the 'Exit' menu item on the Control Panel menu have been disabled
        if(isExitIconDisabled() && isWindowOptionsDisabled()) {

            // Block Alt-F4
            ActionMap rootActionMap = getRootPane().getActionMap();
            InputMap rootInputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            String key = "f4-action";
            //Installing the new action with the Action Map
            rootActionMap.put(key,
                    new AbstractAction() {
                        @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("F4 pressed");
                }
            });
            //Mapping the input (key press) with the Input Map
            rootInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.ALT_MASK), key);

            ActionMap panelHolderActionMap = panelHolder_.getActionMap();
            InputMap panelHolderInputMap = panelHolder_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            //Installing the new action with the Action Map
            panelHolderActionMap.put(key,
                    new AbstractAction() {
                        @Override
                public void actionPerformed(ActionEvent e) {
                    System.out.println("F4 pressed");
                }
            });
            //Mapping the input (key press) with the Input Map
            panelHolderInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4,InputEvent.ALT_MASK), key);
        }

        // Register as a listener to our notifier.
        notifier_.addListener(this);

        // Add a listener so we know when the current control panel changes
        panelHolder_.addChangeListener(this);

        setBounds(maxBounds_);
        CPMScriptor.getCPMScriptor().setParentFrame(this);

        // Exit the application when the frame is closed.
        super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


        /**
         * Add a shutdown hook so the control panel app can do some house
         * cleaning before the virtual machine exits.
         */
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    if (cpApp_ != null) {
                        cpApp_.nonGUIDestruct();
                    }
                } catch(Exception e) {}
            }
        });
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        // Pass mouse and key presses on to the control panel app as activity.
        if (cpApp_ != null) {
            // Only presses count as activity. Releases, clicks, moves and typed events are
            // ignored.
            if (event.getID() == MouseEvent.MOUSE_PRESSED
                    || event.getID() == KeyEvent.KEY_PRESSED) {
                cpApp_.applicationActivityEvent(event);
            }
        }
    }

    /**
     * Calc the minimum size of this window.
     */
    private void calcMinimumSize() {
        setMinimumSize(new Dimension(250, 250));
        return;
    }

    /**
     * Overriding this so we can be in control of our close operation-
     */
    @Override
    public void setDefaultCloseOperation(int operation) {}

    /**
     * Set the resource bundle revision numbers which we extracted.
     *
     */
    void setResourceBundleRevisions(int [] revs) {
        // The array must hold at least three entries, in the order main, translation, internal.
        // getResourceBundleRevisions returns them in the same order.
        resourceBundleRevNumber_ = revs[0];
        resourceBundleTranslationRevNumber_ = revs[1];
        internalResourceBundleRevNumber_ = revs[2];
    }

    /**
     * Get the resource bundle revision numbers stored by this frame
     *
     */
    int [] getResourceBundleRevisions() {
        return new int [] {resourceBundleRevNumber_,
            resourceBundleTranslationRevNumber_, internalResourceBundleRevNumber_};
    }


    /**
     * Set Frame visibility
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * Return the path to the banner
     */
    String getBannerPath() {
        return bannerPath_;
    }

    /**
     * Return the path to the splash screen
     */
    String getSplashPath() {
        return splashPath_;
    }

    /**
     * Return the title for the frame
     */
    String getFrameTitle() {
        return frameTitle_;
    }

    /**
     * Get the notifier for our application.
     */
    Notifier getNotifier() {
        return notifier_;
    }

    /**
     * Close the current control panel app, if there is one.
     */
    void closeCurrentControlPanelApp() {
        try {
            // The browse path is saved even when no app is open. Failures here are swallowed so
            // that the app is still closed.
            tellevikPreferences_.setBrowsePath(mainToolBar_.getBrowsePath());
            savePreferences();
            if (frameTitle_ == null) {
                setTitle(OEMResources.getString("TELLEVIKAppTitle"));
            } else {
                setTitle(frameTitle_);
            }
        } catch (Exception e) {}

        // Listeners are notified while the app and its panels still exist. The tabs are then
        // removed before destruct, so the frame no longer holds any of the app's panels.
        if (cpApp_ != null) {
            notifier_.fireNotification(3,
                    this, cpApp_);
            panelHolder_.removeAll();
            cpApp_.destruct();
            cpApp_ = null;
            repaint();
        }
    }

    /**
     * This method is called the application launcher to set a new control
     * panel app.
     * @param app The control panel application that got loaded.
     */
    void setNewControlPanelApp(ControlPanelApp app) {
        // cpApp_ is replaced without destructing the previous app. Callers are expected to call
        // closeCurrentControlPanelApp first. A null app only clears the tabs and leaves the old
        // layout in place.
        cpApp_ = app;
        panelHolder_.removeAll();
        if (cpApp_ != null) {
            // Depending on the button appearance, change the tab UI override
            if (cpApp_.getButtonAppearance() == 0) {
                panelHolder_.setUI(cpmTabbedPaneWindowsUI_);
            } else {
                panelHolder_.setUI(cpmTabbedPaneBasicUI_);
            }
            Container contentPane = getContentPane();

            // If we have a scroll panel, remove that. Otherwise, remove the panel
            // holder directly.
            if (panelHolderScroll_ != null) {
                contentPane.remove(panelHolderScroll_);
                panelHolderScroll_ = null;
            } else {
                contentPane.remove(panelHolder_);
            }

            panelHolder_.setFont(cpApp_.getTabFont());


            // Add and set the properties of all of the CPs
            ControlPanel[] panels = cpApp_.getControlPanels();
            ControlPanel activePanel = cpApp_.getActiveControlPanel();
            // If the active panel is not among the panels, -1 is passed to setSelectedIndex, which
            // leaves no tab selected.
            int selectedIndex = -1;

            for (int i = 0; i < panels.length; i++) {
                // Adding the first tab makes the pane select it and fire stateChanged. cpApp_ is
                // already set at that point, so the app is told about an active panel before the
                // loop finishes.
                panelHolder_.add(panels[i]);
                panelHolder_.setBackgroundAt(i, panels[i].getBackground());
                panelHolder_.setForegroundAt(i, panels[i].getForeground());
                if (panels[i] == activePanel) {
                    selectedIndex = i;
                }
            }
            if(panels.length > 0) {
                panelHolder_.setSelectedIndex(selectedIndex);
            }

            // Size the frame to hold all of the control panels, limited to
            // the maximum bounds.
            Dimension size = cpApp_.getSize();

            // Calc the size of the borders of our frame.
            Insets insets = getInsets();
            // Some window managers report zero insets before the frame is shown, so a fixed title
            // bar height is used to avoid making the frame too short.
            if (insets.top == 0) {
                insets.top = 23;    // hack for Motif.
            }

            // Calc the size of the toolbar and add to the insets as the tool
            // bar is above the panel holder.
            int toolbarheight = mainToolBar_.getHeight();

            // Get the height that the tabs can hold and make the required size be that.
            int tabheight = getTabHeight(cpApp_);

            // Now we can tell if we'll fit on the screen
            int scrollbarheight = 16;
            int scrollbarwidth = 16;
            // Both dimensions start with room for a scrollbar because the control panels always
            // sit inside a scroll pane, so a bar may appear on either axis.
            int totalheight = size.height + insets.top + insets.bottom + toolbarheight + tabheight + 4;
            int totalwidth = size.width + insets.left + insets.right + 2;
            totalheight += scrollbarheight;
            totalwidth += scrollbarwidth;

            // Clamping the width means a horizontal scrollbar will show, so the height grows by
            // one more bar. For example, a 1200-wide app on a 1024-wide screen gets width 1024 and
            // 16 extra pixels of height.
            if (totalwidth > maxBounds_.width) {
                totalwidth = maxBounds_.width;
                totalheight += scrollbarheight;
            }
            // Clamping the height means a vertical scrollbar will show, so the width grows by one
            // bar. It is clamped again here because this step can push it past the screen width.
            if (totalheight > maxBounds_.height) {
                totalheight = maxBounds_.height;
                totalwidth += scrollbarwidth;
                if (totalwidth > maxBounds_.width) {
                    totalwidth = maxBounds_.width;
                }
            }
            // This is always true, so the else branch below never runs. Any later call finds
            // panelHolderScroll_ set and removes the scroll pane instead of the bare tab pane.
            boolean needScroll = true;

            // The control panels are always added to a scroller.
            if (needScroll) {
                panelHolderScroll_ = new JScrollPane(panelHolder_);
                contentPane.add(panelHolderScroll_, BorderLayout.CENTER);
            } else {
                contentPane.add(panelHolder_, BorderLayout.CENTER);
            }

            Rectangle bounds = getBounds();
            bounds.width = totalwidth;
            bounds.height = totalheight;
            setBounds(bounds);
            validate();
            repaint();
            // This notification is sent only after the frame has been resized and validated, so
            // listeners see the final layout.
            notifier_.fireNotification(1,
                    this, cpApp_);
        }
    }

    /**
     * We want to get the height of the tabs to use as our min height
     */
    private int getTabHeight(ControlPanelApp app) {
        int tabheight = app.getTabHeight();
        // With no explicit app height, the height is measured from the first tab. That works only
        // once tabs are added, so this must run after the panels are placed, and it returns 0 when
        // there are none.
        if (tabheight == 0 && panelHolder_.getTabCount() > 0) {
            Rectangle bounds = panelHolder_.getUI().getTabBounds(panelHolder_, 0);
            tabheight = bounds.height;
        }
        return tabheight;
    }

    /**
     * Get the control panel application object being Run by TELLEVIK.
     */
    ControlPanelApp getCurrentControlPanelApp() {
        return cpApp_;
    }

    /**
     * Process window events.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The app gets its non-GUI cleanup before the default close handling exits the VM. cpApp_
        // is cleared so the shutdown hook does not run the cleanup a second time.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            try {
                if (cpApp_ != null) {
                    cpApp_.nonGUIDestruct();
                }
                cpApp_ = null;
            } catch(Exception ex) {}
        }
        super.processWindowEvent(e);
    }

    /**
     * Return true if all the window option controls on the
     * title bar of the frame have been disabled.
     * @return true if all the window options have been disabled
     */
    public boolean isWindowOptionsDisabled() {
        return disableWindowOptions_;
    }

    /**
     * Return true if the Exit icon and the
     * 'Exit' menu item on the Control Panel menu have been disabled
     * @return true if the exit icon has been disabled
     */
    public boolean isExitIconDisabled() {
        return disableExitIcon_;
    }

    /**
     * This method handles all TELLEVIK cleanup and exits the TELLEVIK process
     */
    protected void exitTELLEVIK() {
        try {
            // Notify the TELLEVIK application of destruction
            if (cpApp_ != null) {
                cpApp_.nonGUIDestruct();
            }
            cpApp_ = null;
        } catch (Exception ex) {}
        System.exit(0);
    }

    /**
     * This is where we listen for notifications and handle them
     * in the appropriate manner.
     */
    @Override
    public void notification(NotificationEvent event) {
        int id = event.getType();
        switch (id) {
            // This is the same notification that stateChanged fires after the app accepts a new
            // active panel. The tab is reselected only when it differs, so the two handlers do not
            // loop forever.
            case 6: {
                ControlPanel panel = (ControlPanel)event.getData();
                int current = panelHolder_.getSelectedIndex();
                int index = -1;
                int count = panelHolder_.getTabCount();

                for (int i = 0; i < count; i++) {
                    // The panels are matched by identity, not equality. A panel that is not in the
                    // tab pane is ignored.
                    if (panel == (ControlPanel)panelHolder_.getComponentAt(i)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    if (index != current) {
                        // Select the tab of the activated panel.
                        panelHolder_.setSelectedIndex(index);
                    }
                }
            }
            break;
            // Both notifications refresh every tab's title, colours and enabled state from its
            // component. The title is the component's name.
            case 9:
            case 10: {
                int count = panelHolder_.getTabCount();
                for (int i = 0; i < count; i++) {
                    Component c = (Component)panelHolder_.getComponentAt(i);
                    panelHolder_.setTitleAt(i, c.getName());
                    panelHolder_.setBackgroundAt(i, c.getBackground());
                    panelHolder_.setForegroundAt(i, c.getForeground());
                    panelHolder_.setEnabledAt(i, c.isEnabled());
                }
            }
            break;

            // With a script, the scriptor is given the app on the script thread. Without one, it
            // is attached here so it can be used interactively.
            case 26:
                if (cpApp_ != null) {
                    cpApp_.beginRunMode();

                    // Is there a Scriptor script that has to be run?
                    if (scriptPath_ != null) {
                        executeScriptFile();
                    } else {
                        CPMScriptor.getCPMScriptor().setControlPanelApp(cpApp_);
                    }
                }
                break;

            case 28:
                if (cpApp_ != null) {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.beginSerialization(env);
                }
                break;

            case 29:
                if (cpApp_ != null) {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.endSerialization(env);
                }
                break;

            // Only the enabled state is refreshed here; the title and colours are left unchanged.
            case 35: {
                int count = panelHolder_.getTabCount();
                for (int i = 0; i < count; i++) {
                    Component c = (Component)panelHolder_.getComponentAt(i);
                    panelHolder_.setEnabledAt(i, c.isEnabled());
                }
            }
            break;

            case 37:
                if (cpApp_ != null) {
                    CPAppEnvironment env = (CPAppEnvironment)event.getData();
                    cpApp_.restoredFromStorage(env);
                }
                break;

            // This exits the VM at once, after the app's non-GUI cleanup.
            case 45:
                exitTELLEVIK();
                break;

            default:
                break;
        }
    }

    /**
     * This is where we listen to tab changing.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // If there are no control panels, don't do anything.
        if (cpApp_ != null) {
            Object source = e.getSource();

            if (source == panelHolder_) {
                int selectedIndex = panelHolder_.getSelectedIndex();

                // The index is -1 when the last tab is removed. Nothing is activated then.
                if (selectedIndex != -1) {
                    ControlPanel panel = (ControlPanel)panelHolder_.getSelectedComponent();

                    // The notification is sent only when the app accepts the change, so a rejected
                    // panel does not spread to listeners.
                    if (cpApp_.setActiveControlPanel(panel)) {
                        notifier_.fireNotification(6,
                                this, panel);
                    }
                }
            }
        }
    }

    /**
     * Private method to retrieve this panel's preferences
     */
    private void retrievePreferences() {
        String settingsPath = null;
        try {
            settingsPath = controller_.getSettingsPath();
        }
        catch(IOException ioe) {
            settingsPath = null;
        }
        // A missing settings directory is skipped silently. The message below prints only when the
        // path could not be obtained, and then it shows null.
        if(settingsPath != null) {
            File settingsDir = new File(settingsPath);
            if(settingsDir.exists()) {
                StringBuilder sb = new StringBuilder(settingsPath);
                sb.append(System.getProperty("file.separator"));
                sb.append(OEMResources.getString("TELLEVIK_Pref_File"));
                readPreferenceFile(sb.toString());
            }
        } else {
            System.out.println("Client settings directory (" + settingsPath + ") does not exist.");
        }
    }

    /**
     * This private method reads in the preference file from the passed in filename
     */
    private void readPreferenceFile(String filename) {
        FileInputStream fstream = null;
        ObjectInputStream inputStream = null;

        try {
            fstream = new FileInputStream(filename);
        } catch (FileNotFoundException fnfe) {
            System.out.println("Couldn't access settings file: " + filename);
        }
        if (fstream != null) {
            try {
                inputStream = new ObjectInputStream(fstream);
            } catch (IOException ioe) {
                System.out.println("Couldn't access input stream for: " + filename);
            }
        }
        if (inputStream != null) {
            try {
                // A partly failed read keeps the preferences created earlier. A file that does not
                // hold a TellevikPreferences object fails the cast and is reported the same way.
                tellevikPreferences_ = (TellevikPreferences)inputStream.readObject();
            } catch (Exception e) {
                System.out.println("Couldn't read in: " + filename);
            }
            try {
                fstream.close();
            } catch (IOException ioe) {
                System.out.println("Couldn't close input stream: " + filename);
            }
        }
    }

    /**
     * Private method to save this panel's preferences
     */
    private void savePreferences() {
        String settingsPath = null;
        boolean successful = true;
        try {
            settingsPath = controller_.getSettingsPath();
            File settingsDir = new File(settingsPath);
            // mkdir creates only the last directory level. A missing parent makes it fail, and
            // then nothing is written.
            if(!settingsDir.exists()) {
                successful = settingsDir.mkdir();
            }
        }
        catch(IOException ioe) {
            successful = false;
        }
        if(successful) {
            StringBuilder sb = new StringBuilder(settingsPath);
            sb.append(System.getProperty("file.separator"));
            sb.append(OEMResources.getString("TELLEVIK_Pref_File"));
            writePreferenceFile(sb.toString());
        } else {
            System.out.println("Could not create client settings directory: " + settingsPath);
        }
    }

    /**
     * This private method writes out the preference file to the passed in filename
     */
    private void writePreferenceFile(String filename) {
        FileOutputStream fstream = null;
        ObjectOutputStream outputStream = null;

        try {
            fstream = new FileOutputStream(filename);
        } catch (FileNotFoundException fnfe) {
            System.out.println("Couldn't access settings file: " + filename);
        }
        if (fstream != null) {
            try {
                outputStream = new ObjectOutputStream(fstream);
            } catch (IOException ioe) {
                System.out.println("Couldn't access output stream for: " + filename);
            }
        }
        if (outputStream != null) {
            try {
                outputStream.writeObject(tellevikPreferences_);
                outputStream.flush();
            } catch (Exception e) {
                System.out.println("Couldn't write out: " + filename);
            }
            try {
                // Closing the object stream also flushes it; the file stream is closed afterwards
                // too.
                outputStream.close();
                fstream.close();
            } catch (IOException ioe) {
                System.out.println("Couldn't close output stream: " + filename);
            }
        }
    }


    /**
     * Construct and initially run the application launcher GUI
     */
    private void openApp() {
        // The path is copied into a final local so the queued task can use it. The load runs on
        // the event thread after the constructor returns.
        final String cpPath = cpPath_;

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (cpPath == null) {
                    // No control panel given.
                    if (scriptPath_ != null) {
                        JOptionPane.showMessageDialog(
                                TellevikFrame.this,
                                Localizer.getString("Scriptor_Missing_CP_File_Error"),
                                Localizer.getString("Error_Title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    // Load the control panel application specified on the command line
                    File cpfile = new File(cpPath);
                    // A path that is not a regular file ends the process. The error dialog is
                    // shown only when a script was requested.
                    if (cpfile.isFile()) {
                        // And open the file
                        mainToolBar_.openControlPanel(cpfile);
                        // The toolbar is hidden unless the exit icon is enabled and the window
                        // options are disabled. In that one case it is reduced to the exit
                        // control.
                        if (disableExitIcon_ || !disableWindowOptions_) {
                            mainToolBar_.setVisible(false);
                        } else {
                            mainToolBar_.exitOnly();
                        }
                    } else {
                        if (scriptPath_ != null) {
                            JOptionPane.showMessageDialog(
                                    TellevikFrame.this,
                                    Localizer.getString("Scriptor_Bad_CP_File_Error"),
                                    Localizer.getString("Error_Title"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        System.exit(-1);
                    }
                }
            }
        });
    }

    /**
     * Private method to execute the Scriptor file that is part of the command
     * line to TELLEVIK
     */
    private void executeScriptFile() {
        // The script runs on its own thread so it does not block the event thread. The thread is
        // started each time run mode begins.
        ScriptorEngine engine = new ScriptorEngine();
        engine.start();
    }


    /**
     * Private class overriding BasicTabbedPane's calculateTabHeight and
     * calculateMaxTabHeight. We ask the control panel app object for the tabHeight and
     * use that if it is not 0.
    */
    private class CpmTabbedPaneWindowsUI extends WindowsTabbedPaneUI {
        @Override
        protected int calculateTabHeight(int placement, int index, int fontHeight) {
            int height = 0;
            if (cpApp_ != null) {
                height = cpApp_.getTabHeight();
            }
            // An app tab height of 0 means "use the look and feel default". Any other value,
            // including a negative one, is used as is for every tab.
            if (height == 0) {
                height = super.calculateTabHeight(placement, index, fontHeight);
            }
            return height;
        }

        @Override
        protected int calculateMaxTabHeight(int placement) {
            int height = 0;
            if (cpApp_ != null) {
                height = cpApp_.getTabHeight();
            }
            // This height feeds the whole tab strip. A zero or positive app height keeps the look
            // and feel's maximum; only a negative app height returns -5. This differs from
            // calculateTabHeight, which replaces the height whenever it is nonzero.
            if (height >= 0) {
                height = super.calculateMaxTabHeight(placement);
            } else {
                height = -5;
            }
            return height;
        }

        @Override
        protected void setVisibleComponent(Component comp) {
            super.setVisibleComponent(comp);
        }
    }

    /**
     * Private class overriding BasicTabbedPane's calculateTabHeight and
     * calculateMaxTabHeight. We ask the control panel app object for the tabHeight and
     * use that if it is not 0.
     */
    private class CpmTabbedPaneBasicUI extends BasicTabbedPaneUI {
        @Override
        protected int calculateTabHeight(int placement, int index, int fontHeight) {
            int height = 0;
            if (cpApp_ != null) {
                height = cpApp_.getTabHeight();
            }
            if (height == 0) {
                height = super.calculateTabHeight(placement, index, fontHeight);
            }
            return height;
        }

        @Override
        protected int calculateMaxTabHeight(int placement) {
            int height = 0;
            if (cpApp_ != null) {
                height = cpApp_.getTabHeight();
            }
            // Same rule as the Windows UI: a negative app tab height gives -5 for the strip, and
            // any other value leaves the look and feel's maximum.
            if (height >= 0) {
                height = super.calculateMaxTabHeight(placement);
            } else {
                height = -5;
            }
            return height;
        }

        @Override
        protected void setVisibleComponent(Component comp) {
            super.setVisibleComponent(comp);
        }
    }

    private class ScriptorEngine extends Thread {

        public ScriptorEngine() {
        }

        @Override
        public void run() {
            CPMScriptor scriptor = CPMScriptor.getCPMScriptor();
            scriptor.setControlPanelApp(cpApp_);
            scriptor.setParentFrame(TellevikFrame.this);

            // Check to make sure the script file exists and is a script
            File scriptFile = new File(scriptPath_);
            // A missing or invalid script shows an error and ends the process; TELLEVIK does not run
            // without its script.
            if (!scriptFile.exists() || !scriptor.isScriptFile(scriptFile)) {
                JOptionPane.showMessageDialog(
                        TellevikFrame.this,
                        Localizer.getString("Scriptor_Bad_Scriptor_File_Error"),
                        Localizer.getString("Error_Title"),
                        JOptionPane.ERROR_MESSAGE);
                exitTELLEVIK();
            } else {
                // Create a BeanShell interpreter and run the BeanShell script told to us
                Interpreter interpreter = new Interpreter();
                try {
                    interpreter.set("Scriptor", scriptor);
                    interpreter.source(scriptPath_);
                    // The process always exits after the script finishes, whether it succeeds or
                    // fails.
                    exitTELLEVIK();
                } catch (Exception e) {
                    String message = Localizer.getString("Scriptor_Execution_Error");
                    MessageFormat mf = new MessageFormat(message, Localizer.getLocale());
                    StringBuffer buffer = new StringBuffer();
                    StringBuffer result = new StringBuffer();
                    Object[] args = { e.getMessage() };
                    // If the localized message is not a valid pattern, the raw text is shown
                    // instead of the formatted error.
                    try {
                        result = mf.format(args, buffer, null);
                    } catch (Exception iae) {
                        result = new StringBuffer(message);
                    }
                    JOptionPane.showMessageDialog(TellevikFrame.this, result.toString(),
                            Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
                    exitTELLEVIK();
                }
            }
        }
    }
}
