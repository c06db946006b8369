/*
 * Builds and runs the main application window: the constructor loads preferences, fonts and the
 * default palette, builds the split-pane layout in jbInit, then opens any control-panel file given
 * at start-up. After that the window is driven mostly by the shared Notifier: notification()
 * rebuilds the panel tabs, retitles the window, tracks the connected device and switches between
 * the design layout (application pane, panel tabs and property pane in splitters) and a
 * full-screen layout showing only the panel tabs. Several values are cached in fields across these
 * paths, such as the divider locations, the saved frame bounds, the connected device and the
 * preferred panel size. A reference-counted wait dialog, a static debug log window and a static
 * getInstance accessor are used by the rest of the program.
 */
package cpm;

import com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI;

import common.ConnectIP;
import common.ConsoleUtils;
import common.Controller;
import common.OEMResources;
import common.PaletteGroup;
import common.PaletteOrder;
import common.StaticInfo;
import common.impactfinder.DeviceDescription;

import cpmpatchpanel.CPMPatchPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import vdcomm.UserSession;

/**
 * The single main window; it listens to tab selection changes, to Notifier events and to every key
 * and mouse event in the application.
 */
class CpmFrame extends JFrame
	implements ChangeListener, NotificationListener, AWTEventListener
{	
	/**
	 * Set as the first step of the constructor, so getInstance returns this frame even to code the
	 * constructor itself calls.
	 */
	private static CpmFrame instance_;
	
	
	private MainToolBar mainToolBar_;

	private JPanel clientArea_;
	private JTabbedPane panelHolder_;
	private JScrollPane panelHolderScroll_;
	private PropertyPane propertyPane_;
	private ApplicationPane appPane_;
	private CPMPatchPanel vpTreeView_;
	
	
	/**
	 * The horizontal splitter: application pane on the left, rightSplitPane_ on the right; in
	 * full-screen mode it is taken out of clientArea_ completely.
	 */
	private JSplitPane mainSplitPane_;
	private JSplitPane rightSplitPane_;
	/**
	 * Records only the design-view choice; setFullScreenPanels changes it only when called with
	 * designView true, so run mode can go full screen without overwriting it.
	 */
	private boolean fullScreenPanels_;
	/**
	 * Cached divider positions, saved before going full screen and restored on return; also
	 * refreshed by the getters and by the splitter listener.
	 */
	private int mnSpltDvdLoc_;
	private int rtSpltDvdLoc_;
	/**
	 * Raised while notification() rebuilds or relabels the tabs, so that the selection changes
	 * this causes do not reach stateChanged as user tab switches.
	 */
	private boolean ignoreStateChanges_;
	private boolean loadingApp_;
	/**
	 * Static so that isLoadingSavingTemplate can be asked without a frame reference; set only by
	 * notification type 79.
	 */
	private static boolean loadingTemplate_;
	private int extendedState_;
	private static Notifier notifier_;
	private Controller controller_;
	private CpmPreferences cpmPreferences_;
	private String rootPath_;
	private PaletteOrder paletteOrder_;
	private String cpPath_;
	/**
	 * Holds the lock taken on a file in the working directory; tryLock returns null, not an
	 * exception, when another process already holds that lock.
	 */
	private FileLock filelock_;
	private String appTitle_;
	private static boolean loggingEnabled_ = false;
	/**
	 * Created once by the constructor; log() depends on both of these existing, because logText_
	 * is created inside the LogTextViewer constructor.
	 */
	private static LogTextViewer logTextViewer_;
	private static JTextArea logText_;
	private boolean disableWindowOptions_;
	private String logoPath_;
	private String bannerPath_;
	private String splashPath_;
	private boolean disableExitIcon_;
	private Font panelFont_;
	private JPanel controlInfoPanel_;
	private ControlStatusPane controlStatusPane_;
	private JScrollPane scrollPane_;

	
	private SplitterChangeListener_ splitterChangeListener_;
	/**
	 * Size of the open application, taken from the app when it is set or changed;
	 * setFullScreenPanels sizes the full-screen frame from it.
	 */
	private Dimension appDimensions_;
	/**
	 * Frame bounds and component sizes saved on entering full-screen mode, put back on leaving it.
	 */
	private Rectangle frameBounds_;
	private Dimension clientDimensions_;
	private Dimension panelHolderDimensions_;
	/**
	 * One Dimension object that updatePreferredPanelSize overwrites in place;
	 * getPreferredPanelSize hands out this same object, so callers see later recalculations.
	 */
	private Dimension preferredPanelSize_;
	
	private static final int DEFAULT_TAB_HEIGHT = 24;
	/**
	 * Fixed pixel paddings added by getPanelPad to the insets, toolbar and tab heights.
	 */
	private static final int MAGIC_WIDTH_PAD = 9;
	private static final int MAGIC_HEIGHT_PAD =  11;
	
	private int resourceBundleRevNumber_;
	private int resourceBundleTranslationRevNumber_;
	private int internalResourceBundleRevNumber_;
	
	/**
	 * Number of unmatched showWaitDisplay(true) calls; the dialog exists only while this is above
	 * zero.
	 */
	private int waitRequestCount_;
	private Cursor noWaitCursor_;
	private JDialog waitDialog_;
	private JLabel waitDialogLabel_;
	private JButton waitDialogButton_;
	
	private DeviceDescription currentDeviceDescription_;	
	private UserSession currentUserSession_;
	private SplitterUI_ splitterUI_;
	private CpmTabbedPaneWindowsUI cpmTabbedPaneWindowsUI_;
	private CpmTabbedPaneBasicUI cpmTabbedPaneBasicUI_;
	
	
	//Construct the frame
	CpmFrame(String installPath, String cpPath, boolean disableWindowOptions, 
			 String logoPath, String bannerPath, String splashPath, boolean disableExitIcon)
	{
		// The order matters: StaticUtilities has to be initialised before any component that needs
		// its path names is built, and jbInit needs the preferences, fonts and palette order
		// loaded first.
		instance_ = this;
		cpPath_ = cpPath;
		disableWindowOptions_ = disableWindowOptions;
		logoPath_ = logoPath;
		bannerPath_ = bannerPath;
		splashPath_ = splashPath;
		disableExitIcon_ = disableExitIcon;
		//  start with JavaBeans in design mode
		Beans.setDesignTime(true);
		// Window events have to be enabled explicitly so that the processWindowEvent override
		// receives them.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		controller_ = Controller.getInstance(installPath);
		notifier_ = Notifier.getInstance();
		StaticInfo.get().setApplicationFrame(this);
	
		// need to access StaticUtilities constructor to set the path names
		// so finish before creating anything that may need it
		StaticUtilities.getInstance();
		
		try {
			rootPath_ = controller_.getRootPath();
		}
		catch (Exception ee)
		{
			// Fallback when the controller cannot supply a root path: a "Root" folder next to the
			// working directory. For example, "/opt/app/bin" is cut after its last separator to
			// "/opt/app/" and becomes "/opt/app/Root", which is then created. With no separator,
			// lastIndexOf gives -1 and the whole text is replaced by "Root".
			StringBuilder sb = new StringBuilder(System.getProperty("user.dir"));
			int len = sb.length();
			int i = sb.lastIndexOf(File.separator);
			sb.delete(i+1, len);
			sb.append("Root");
			rootPath_ = sb.toString();
			File d = new File(rootPath_);
			d.mkdirs();
		}
		
		appTitle_ = OEMResources.getString("CPMAppTitle");
				
		// Load the Preferences and write them back
		cpmPreferences_ = CpmPreferences.getCpmPreferences(rootPath_);
		// Writing the preferences straight back makes sure the preferences file exists with every
		// current field once they are loaded.
		cpmPreferences_.write();
		
		setSystemFont();
		
		// Load Bean PaletteOrder
		loadPaletteOrder();

		//  pass the scriptor a pointer to the console frame
		
		CPMScriptor.getCPMScriptor().setParentFrame(this);
		
		//  set the minimum frame size
		calcMinimumSize();
		
		try
		{
			// The stream is never closed, so the channel and its lock stay held for the life of
			// the process; both file exceptions are ignored and leave filelock_ null.
			FileOutputStream fos = new FileOutputStream(System.getProperty("user.dir") + "/filelock");
			filelock_ = fos.getChannel().tryLock();
		}
		catch (FileNotFoundException fnfe)
		{
		}
		catch (IOException ioe)
		{
		}
		
		
		try {
			// The patch panel is created with an empty list; any failure leaves vpTreeView_ null.
			ArrayList passwordProtectedPrograms = new ArrayList<>();
			vpTreeView_ = CPMPatchPanel.getInstance(passwordProtectedPrograms);
		}
		catch (Exception ee)
		{
		}
		
		try
		{
			// Any exception while building the UI, creating the log viewer, connecting at start-up
			// or scheduling the file open ends the process with status -1.
			jbInit();
			logTextViewer_ = new LogTextViewer(this);
			if (cpmPreferences_.getConnectAtStartup())
				mainToolBar_.connectAtStartup();
			openApp();
		}
		catch(Exception e)
		{
			System.exit(-1);
		}

		// Registered last, after jbInit has created appPane_, which eventDispatched reads.
		getToolkit().addAWTEventListener(this,
					AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * In RUN mode, mouse and key presses anywhere in the application
	 * are passed on to the active ControlPanelApp as activity events.
	 */
	public void eventDispatched(AWTEvent ev)
	{
		// Design time is switched off only by the RUN mode notification (26) and back on by DESIGN
		// mode (27), so only presses made while running reach the application.
		if (!(Beans.isDesignTime()))
		{
			if (ev.getID() == MouseEvent.MOUSE_PRESSED
				|| ev.getID() == KeyEvent.KEY_PRESSED)
			{
				appPane_.getControlPanelApp().applicationActivityEvent(ev);
			}
		}
		
	}
	
	/**
	 * Remembers the look-and-feel panel font before any change, then, only when the preferences
	 * ask for a custom font, installs a plain Dialog font of the preferred size as the default for
	 * every listed Swing component type. Components created after this inherit it, which is why
	 * the constructor calls it before jbInit.
	 */
	private void setSystemFont()
	{
		boolean useCustomFont = cpmPreferences_.getUseCustomFont();
		String defaultFontType = "Dialog";
		panelFont_ = UIManager.getFont("Panel.font");
		if (useCustomFont)
		{
			Font currentFont = new java.awt.Font(defaultFontType, java.awt.Font.PLAIN, 
						  cpmPreferences_.getUseCustomFontSize());
			UIManager.put("TextPane.font", currentFont);
			UIManager.put("ToggleButton.font", currentFont);
			UIManager.put("Panel.font", currentFont);
			UIManager.put("PopupMenu.font", currentFont);
			UIManager.put("OptionPane.font", currentFont);
			UIManager.put("Label.font", currentFont);
			UIManager.put("Tree.font", currentFont);
			UIManager.put("ScrollPane.font", currentFont);
			UIManager.put("TextField.font", currentFont);
			UIManager.put("Viewport.font", currentFont);
			UIManager.put("MenuBar.font", currentFont);
			UIManager.put("FormattedTextField.font", currentFont);
			UIManager.put("TableHeader.font", currentFont);
			UIManager.put("ToolTip.font", currentFont);
			UIManager.put("PasswordField.font", currentFont);
			UIManager.put("Table.font", currentFont);
			UIManager.put("TabbedPane.font", currentFont);
			UIManager.put("ProgressBar.font", currentFont);
			UIManager.put("CheckBoxMenuItem.font", currentFont);
			UIManager.put("ColorChooser.font", currentFont);
			UIManager.put("Button.font", currentFont);
			UIManager.put("TextArea.font", currentFont);
			UIManager.put("Spinner.font", currentFont);
			UIManager.put("RadioButton.font", currentFont);
			UIManager.put("TitledBorder.font", currentFont);
			UIManager.put("EditorPane.font", currentFont);
			UIManager.put("RadioButtonMenuItem.font", currentFont);
			UIManager.put("ToolBar.font", currentFont);
			UIManager.put("MenuItem.font", currentFont);
			UIManager.put("CheckBox.font", currentFont);
			UIManager.put("Menu.font", currentFont);
			UIManager.put("ComboBox.font", currentFont);
			UIManager.put("List.font", currentFont);
			UIManager.put("OptionPane.buttonFont", currentFont);
			UIManager.put("OptionPane.messageFont", currentFont);
		}
	}
	
	/**
	 * Expects at least three entries, in the order main, translation, internal;
	 * getResourceBundleRevisions returns them in that same order.
	 */
	void setResourceBundleRevisions(int[] revs)
	{
		resourceBundleRevNumber_ = revs[0];
		resourceBundleTranslationRevNumber_ = revs[1];
		internalResourceBundleRevNumber_ = revs[2];
	}
	
	int[] getResourceBundleRevisions()
	{
		return new int[] {resourceBundleRevNumber_, 
					resourceBundleTranslationRevNumber_,
					internalResourceBundleRevNumber_};
	}
	/**
	 * @return true if the window options are disabled
	 */
	public boolean isWindowOptionsDisabled()
	{
		return disableWindowOptions_;
	}
	
	public boolean isExitIconDisabled()
	{
		return disableExitIcon_;
	}
	
	Font getPanelFont() {
		return panelFont_;
	}	

	void pasteControlsFromTemplate(File template) throws Exception {
		mainToolBar_.pasteControlsFromTemplate(template, false);		
	}
		
	/**
	 * Puts a fresh scroll pane around panelHolder_ in whichever layout is active. When the main
	 * splitter is not in clientArea_, the window is in full-screen mode, so the scroll pane is
	 * swapped directly in the client area. Otherwise it becomes the top half of the right
	 * splitter, with the divider location read before and set again after so the swap keeps its
	 * position.
	 */
	public void displayCPTreeView() {
		if (mainSplitPane_.getParent() != clientArea_) {
			clientArea_.remove(panelHolderScroll_);
			panelHolderScroll_ = new JScrollPane(panelHolder_);
			clientArea_.add(panelHolderScroll_, BorderLayout.CENTER);
			clientArea_.revalidate();
			clientArea_.repaint();
			return;
		}
		rtSpltDvdLoc_ = rightSplitPane_.getDividerLocation();
		panelHolderScroll_ = new JScrollPane(panelHolder_);
		rightSplitPane_.setTopComponent(panelHolderScroll_);		
		rightSplitPane_.setDividerLocation(rtSpltDvdLoc_);
	}	
	
	PaletteOrder getPaletteOrder()
	{
		return paletteOrder_;
	}
	
	String getBannerPath()
	{
		return bannerPath_;
	}
	
	String getSplashPath()
	{
		return splashPath_;
	}

	/**
	 * This is used to let the ControlContextOwner know when we are 
	 * loading a template so that it does not adjust any control 
	 * property values.
	 * @return boolean flag
	 */
	static boolean isLoadingSavingTemplate()
	{
		return loadingTemplate_;
	}
	

	public String getRootPath() {
		return rootPath_;
	}

	public void setLoadingApp(boolean loading) {
		loadingApp_ = loading;
	}
	
	public boolean isLoadingApp() {
		return loadingApp_;
	}

	public void print(boolean bPreviewRequested, boolean asAppOnly) {
		appPane_.print(bPreviewRequested, asAppOnly);
	}

	/**
	 *  initialize the frame components
	 */
	private void jbInit() throws Exception {
		// Every size cache starts at the usable area of the screen chosen by
		// getCurrentScreenBounds; at this point the frame has no bounds yet, so its centre is
		// (0,0).
		frameBounds_ = getCurrentScreenBounds();
		Dimension screenSize = new Dimension(frameBounds_.width, frameBounds_.height);
		appDimensions_ = new Dimension(screenSize);
		clientDimensions_ = new Dimension(screenSize);
		panelHolderDimensions_ = new Dimension(screenSize);
		preferredPanelSize_ = new Dimension(screenSize);
		new BuildVersion();
		
		setTitle(appTitle_);				
		
		ImageIcon imageIcon = OEMResources.getImageIcon("CPMprogramIcon");
		// A logo path given at start-up replaces the bundled icon; if that path is not an existing
		// file, the frame shows a blank image instead.
		if(logoPath_ != null)
		{
			//get a Blank Image
			imageIcon = new ImageIcon(this.getClass().getResource("images/blank.gif"));
			File iconFile = new File(logoPath_);
			if(iconFile.isFile())
				imageIcon = new ImageIcon(logoPath_);
		}
		setIconImage(imageIcon.getImage());
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		mainToolBar_ = new MainToolBar(this);
		contentPane.add(mainToolBar_, BorderLayout.NORTH);
		clientArea_ = new JPanel(new BorderLayout());
		contentPane.add(clientArea_, BorderLayout.CENTER);
		// In scroll-tab layout the preferred height is made 5 pixels taller than the look-and-feel
		// reports; in other layouts it is left unchanged.
		panelHolder_ = new JTabbedPane()
		{
			public Dimension getPreferredSize()
			{
				if (JTabbedPane.SCROLL_TAB_LAYOUT == this.getTabLayoutPolicy())
				{
					Dimension dim = super.getPreferredSize();
					dim.height += 5;
					return dim;
				}
				else
				{
					return super.getPreferredSize();
				}
			}
		};
		panelHolder_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		cpmTabbedPaneWindowsUI_ = new CpmTabbedPaneWindowsUI();
		cpmTabbedPaneBasicUI_ = new CpmTabbedPaneBasicUI();
		// Both tab UIs are kept in fields so that updateTabAppearance can switch between them
		// without creating new ones.
		panelHolder_.setUI(cpmTabbedPaneBasicUI_);

		// Only when both the exit icon and the window options are disabled, Alt+F4 (modifier value
		// 8 is the Alt mask in InputEvent) is bound both on the root pane and on the tab pane to
		// an action that only prints a line.
		if (isExitIconDisabled() && isWindowOptionsDisabled()) {
			ActionMap am = this.getRootPane().getActionMap();
			InputMap im = this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			String key = "f4-action";
			am.put(key, new AbstractAction() {
						public void actionPerformed(ActionEvent ae) {
							System.out.println("F4 pressed");
						}
					});
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 8), key);

			ActionMap am2 = panelHolder_.getActionMap();
			InputMap im2 = panelHolder_.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			am2.put(key, new AbstractAction() {
						public void actionPerformed(ActionEvent ae) {
							System.out.println("F4 pressed");
						}
					});
			im2.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 8), key);
		}

		notifier_.addListener(this);		

		// Integer starting positions: the main divider at one third of the width, the right
		// divider at two thirds of the height, so a 1000-pixel height gives 1000/3*2 = 666.
		mnSpltDvdLoc_ = (int)(screenSize.width/3);
		mainSplitPane_ = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitterUI_ = new SplitterUI_();
		mainSplitPane_.setUI(splitterUI_);

		
		mainSplitPane_.setDividerLocation(mnSpltDvdLoc_);
		mainSplitPane_.setContinuousLayout(true);
		appPane_ = new ApplicationPane(this);
		controlStatusPane_ = new ControlStatusPane();
		controlStatusPane_.setVisible(false);
		propertyPane_ = new PropertyPane(this);
		controlInfoPanel_ = new JPanel();
		controlInfoPanel_.setLayout(new BorderLayout());
		scrollPane_ = new JScrollPane(controlStatusPane_);
		scrollPane_.getViewport().setBackground(
				UIManager.getColor("TextField.inactiveBackground"));
		scrollPane_.setWheelScrollingEnabled(true);
		scrollPane_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		controlInfoPanel_.add(scrollPane_, BorderLayout.NORTH);
		
		
		controlInfoPanel_.add(propertyPane_, BorderLayout.CENTER);
		rightSplitPane_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		rtSpltDvdLoc_ = screenSize.height / 3 * 2;
		// Fills the top of the right splitter with the "no application" message and applies
		// rtSpltDvdLoc_ before any application is opened.
		displayNoApplicationLoadedMessage();

		rightSplitPane_.setBottomComponent(controlInfoPanel_);
		
		
		// set up main split pane (show no application loaded message)
		mainSplitPane_.setLeftComponent(appPane_);
		mainSplitPane_.setRightComponent(rightSplitPane_);

		splitterChangeListener_ = new SplitterChangeListener_();
		// Each move of the main divider goes through SplitterChangeListener_, which keeps
		// mnSpltDvdLoc_ current and resizes the bean palette.
		mainSplitPane_.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, splitterChangeListener_);
		
		clientArea_.add(mainSplitPane_, BorderLayout.CENTER);

		fullScreenPanels_ = false;
		
		panelHolder_.addChangeListener(this);
		
		// Called on super because this class's own setDefaultCloseOperation ignores every call.
		super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 
		
		// On JVM shutdown, lets the patch panel and any open application release their non-GUI
		// resources; any exception there is swallowed so shutdown goes on.
		Runtime.getRuntime().addShutdownHook( new Thread() {
			public void run() {
				try
				{
					vpTreeView_.nonGUIDestruct();
					ControlPanelApp cpApp = appPane_.getControlPanelApp();
					if (cpApp != null)
					{
						cpApp.nonGUIDestruct();
					}
				}
				catch (Exception ee){}
				}
		} );
		
		notifier_.fireNotification(83, this);
	}
	
	public void displayNoApplicationLoadedMessage() {
		// Creates a new placeholder panel each time and puts it in the top of the right splitter
		// at the cached divider position.
		JLabel notLoadedText = new JLabel(Localizer.getString("No_Application_Loaded"));
		notLoadedText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		notLoadedText.setFont(new java.awt.Font("Dialog", 0, 20));
		JPanel notLoadedPanel = new JPanel();
		notLoadedPanel.setLayout(new BorderLayout());
		notLoadedPanel.add(notLoadedText, BorderLayout.CENTER);
		panelHolderScroll_ = new JScrollPane(notLoadedPanel);
		rightSplitPane_.setTopComponent(panelHolderScroll_);
		rightSplitPane_.setDividerLocation(rtSpltDvdLoc_); 
	}
	
	ControlStatusPane getControlStatusPane() {
		return controlStatusPane_;
	}

	public void setDefaultCloseOperation(int operation)
	{
		// in order to handle closing CPM we need to prevent 'default'
		//  behavior from terminating the app when a CP window gets closed
		//  so ignore any requests to change the default (such as with static dialogs)
	}

	static Notifier getNotifier()
	{
		return notifier_;
	}
	
	static void enableLogging(boolean on)
	{
		loggingEnabled_ = on;
	}

	static boolean isLoggingEnabled()
	{
		return loggingEnabled_;
	}


	/**
	 * Does nothing unless logging has been enabled. Otherwise it appends a locale-formatted
	 * timestamp and the message, each on its own CRLF line. When the text grows past 100000
	 * characters, the oldest 50000 are dropped: for example, 100020 characters become 50020. The
	 * viewer is shown if it is hidden.
	 */
	static void log(String s)
	{
		if (!loggingEnabled_)
			return;
		
		java.util.Calendar  cal = java.util.Calendar.getInstance(Localizer.getLocale());
		java.util.Date dt = cal.getTime();
		DateFormat df = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, 
					java.text.DateFormat.LONG,
					Localizer.getLocale());
		logText_.append("\r\n");
		logText_.append(df.format(dt));
		logText_.append("\r\n");
		logText_.append(s);

		String contents = logText_.getText();
		int len = contents.length();
		if (len > 100000)
		{
			logText_.replaceRange("", 0, 50000);
			logText_.validate();
			logText_.repaint();
		}
		if (!(logTextViewer_.isVisible()))
		{
			logTextViewer_.setVisible(true);
		}
	}
	
	private void calcMinimumSize()
	{
		setMinimumSize(new Dimension(250, 250));
	}
	
	private boolean isFullScreenPanels() {
		return fullScreenPanels_;
	}
	
    /**
     * Works out the usable area of every screen (its bounds minus taskbar-style insets) and
     * returns the one that contains the frame's centre, or the first screen if none does. For
     * example, with two 1920-wide screens side by side and the frame centred at x=2500, the second
     * screen's area is returned.
     */
    private Rectangle getCurrentScreenBounds() {
		Toolkit tk = Toolkit.getDefaultToolkit();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] screens = ge.getScreenDevices();
		
		// Check for multimonitor system
		// bring up on appropriate screen
		Rectangle[] screenBounds = new Rectangle[screens.length];
		for (int i=0; i < screens.length; i++) 
		{
			GraphicsConfiguration gc = screens[i].getDefaultConfiguration();
			screenBounds[i] = gc.getBounds();
			Insets ins = tk.getScreenInsets(gc);
			screenBounds[i].x += ins.left;
			screenBounds[i].y += ins.top;
			screenBounds[i].width -= (ins.left + ins.right);
			screenBounds[i].height -= (ins.top + ins.bottom);
		}
		Rectangle bounds = this.getBounds();
		Point center = new Point(bounds.x + (bounds.width/2),
								bounds.y + (bounds.height/2)); 
		int screen = 0;
		for (int i = 0; i < screenBounds.length; i++) {
			if (screenBounds[i].contains(center)) {
				screen = i;
				break;
			}
		}
		return screenBounds[screen];
	}

	/**
	 * Switches between the split design layout and a full-screen layout that holds only the tabs.
	 * The frame, divider and size state is saved only on a move from not-full-screen to
	 * full-screen, so repeated full-screen calls keep the first saved normal state.
	 */
	void setFullScreenPanels(boolean fullScreen, boolean designView) {
		// Save normal size
		if (!fullScreenPanels_ && fullScreen) {
			mnSpltDvdLoc_ = mainSplitPane_.getDividerLocation();
			rtSpltDvdLoc_ = rightSplitPane_.getDividerLocation();
			frameBounds_ = getBounds();
			clientDimensions_.setSize(clientArea_.getSize());
			panelHolderDimensions_.setSize(panelHolder_.getSize());
			extendedState_ = getExtendedState();
		}
		if (fullScreen) {
			clientArea_.remove(mainSplitPane_);
			clientArea_.remove(panelHolderScroll_);
			int scrollbarheight = 16;
			int scrollbarwidth = 16;
			Dimension panelPad = getPanelPad();
			// Full-screen size is the application size plus the frame padding, clamped to the
			// screen; clamping one axis adds 16 pixels on the other for the scroll bar. For
			// example, on a 1280x1000 area with app 1400x700 and pad 20x80, the total is 1420x780,
			// which becomes 1280x796 and stays within the height.
			int totalheight = appDimensions_.height + panelPad.height;
			int totalwidth = appDimensions_.width + panelPad.width;
			//  find the current display area
			Rectangle screenBounds = getCurrentScreenBounds();

						
			if (totalwidth > screenBounds.width)
			{
				totalwidth = screenBounds.width;
				totalheight += scrollbarheight;
			}
			if (totalheight > screenBounds.height)
			{
				totalheight = screenBounds.height;
				totalwidth += scrollbarwidth;
				if (totalwidth > screenBounds.width)
				{
					totalwidth = screenBounds.width;
				}
			}
			panelHolderScroll_ = new JScrollPane(panelHolder_);
			clientArea_.add(panelHolderScroll_, BorderLayout.CENTER);
			// The full-screen frame is placed at the origin of the current screen's usable area.
			setBounds(screenBounds.x , screenBounds.y, totalwidth, totalheight);
		}
		else {
			clientArea_.remove(mainSplitPane_);
			clientArea_.remove(panelHolderScroll_);
			// Returning to the design layout puts back the saved sizes and bounds, rebuilds the
			// scroll pane in the right splitter, restores both dividers, and maximizes again if
			// the frame was maximized when the state was saved.
			panelHolder_.setSize(panelHolderDimensions_);
			clientArea_.setSize(clientDimensions_);
			setBounds(frameBounds_);
			panelHolderScroll_ = new JScrollPane(panelHolder_);
			rightSplitPane_.setTopComponent(panelHolderScroll_);
			clientArea_.add(mainSplitPane_, BorderLayout.CENTER);
			mainSplitPane_.setDividerLocation(mnSpltDvdLoc_);
			rightSplitPane_.setDividerLocation(rtSpltDvdLoc_);
			if (extendedState_ == JFrame.MAXIMIZED_BOTH)
				setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		// Run-mode calls pass false, so entering or leaving run mode never changes the design-view
		// preference.
		if (designView) {
			fullScreenPanels_ = fullScreen;
		}
		validate();
		repaint();
		// Tells the toolbar after every layout change, whichever way it went.
		mainToolBar_.screenSizeChange();
	}

	/**
	 * Getters that also refresh the cached divider location from the live splitter.
	 */
	int getMainSplitDividerLocation() {
		mnSpltDvdLoc_ = mainSplitPane_.getDividerLocation();
		return mnSpltDvdLoc_;
	}

	int getRightSplitDividerLocation() {
		rtSpltDvdLoc_ = rightSplitPane_.getDividerLocation();
		return rtSpltDvdLoc_;
	}

	void setRightSplitDividerLocation(int split) {
		rtSpltDvdLoc_ = split;
		rightSplitPane_.setDividerLocation(rtSpltDvdLoc_);
		validate();
		repaint();
	}

	String getCurrentIPAddress() {
		return (currentDeviceDescription_ != null) ?
				currentDeviceDescription_.getIpAddrAndHttpPort() : null;
	}
	
	void newControlPanelApp() {
		appPane_.createNewControlPanelApp();
	}

	/**
	 * Returns null when no panel tab is selected; otherwise the selected tab component has to be a
	 * PanelContentsEditor, whose panel supplies the active control.
	 */
	Control getSelectedControlPanelControl() {
		Control selectedControl = null;
		ApplicationPane.PanelTabbedPane tabbedPane = appPane_.getPanelTabPane();
		int selectedIndex = tabbedPane.getSelectedIndex();
		if (selectedIndex != -1) {
			PanelContentsEditor pce = (PanelContentsEditor)tabbedPane.getSelectedComponent();
			ControlPanel panel = pce.getControlPanel();
			selectedControl = panel.getActiveControl();
		}
		return selectedControl;
	}

	public ControlPanelApp getControlPanelApp() {
		ControlPanelApp app = appPane_.getControlPanelApp();
		return app;
	}
	
	/**
	 * Writes the preferences before the application pane closes the app.
	 */
	void closeControlPanelApp() {
		// 	record current preference values 
		cpmPreferences_.write();
		savePaletteOrder();
		appPane_.closeControlPanelApp();
	}
	
	/**
	 * Releases the patch panel and the open application and detaches the app from the pane;
	 * exceptions are swallowed so window closing can go on.
	 */
	void closeCPM()
	{
		try{
			vpTreeView_.nonGUIDestruct();
			ControlPanelApp app = appPane_.getControlPanelApp();
			if (app != null)
			{
				app.nonGUIDestruct();
				appPane_.setControlPanelApp(null);
			}	
		}
		catch(Exception ee)
		{}
	}
	
	/**
	 * With an app, the title becomes "<app title> - [<app name>]", followed, when a device is
	 * known, by " - (<address or local-emulator label> <device name>)"; the app's size is also
	 * cached for full-screen sizing. With null, only the plain title is shown.
	 */
	void setControlPanelApp(ControlPanelApp app) {
		appPane_.setControlPanelApp(app);
		if (app != null) {
			StringBuffer title = new StringBuffer(appTitle_);
			title.append(" - [" + app.getName() + "]"); 
			if (currentDeviceDescription_ != null) {
				title.append(" - (");
				if (currentDeviceDescription_.isLocalEmulator()) {
					title.append(Localizer.getString("Local_Emulator"));
				} else {
					title.append(currentDeviceDescription_.getIpAddrAndHttpPort());
				}
				title.append(" ");
				title.append(currentDeviceDescription_.getName());
				title.append(")");
			}
			setTitle(title.toString());					
			appDimensions_ = app.getSize();
		}
		else {
			setTitle(appTitle_);
		}
	}	

	void pasteControlPanel(ControlPanel panelToPaste)
	{
		appPane_.pasteControlPanel(panelToPaste);
	}
	
	void removeControlPanel(ControlPanel panelToRemove)
	{
		appPane_.removeControlPanel(panelToRemove);
	}
	
	void removeControls(ControlPanel panel, Control[] controlsToRemove)
	{
		appPane_.removeControls(panel, controlsToRemove);
	}
	
	void initMouseDrag()
	{
		splitterUI_.initDragger();
	}

	
	CPMPatchPanel getVPTreeView()
	{
		return vpTreeView_;
	}
	
	static CpmFrame getInstance()
	{
		return instance_;
	}
	
	MainToolBar getMainToolBar()
	{
		return mainToolBar_;
	}
	
	/**
	 * File . exit
	 */
	protected void processWindowEvent(WindowEvent e) 
	{
		// A newly opened window is always maximized.
		if(e.getID() == WindowEvent.WINDOW_OPENED)
		{
			if (e.getComponent() instanceof Window)
				setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		else if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Returning without calling super skips JFrame's close handling, so the EXIT_ON_CLOSE
			// set in jbInit does not run when the toolbar refuses the close.
			if (okToCloseCPM())
			{
				// invoke cleanup functions
				closeCPM();
			}
			else
			{
				return;
			}
		}
		
		super.processWindowEvent(e);
	}


	/**
	 * Reacts to Notifier events by their numeric type. Types that rebuild the tabs refill
	 * panelHolder_ from the application's panel list, in that order, and select the app's active
	 * panel. Unknown types are ignored.
	 */
	public void notification(NotificationEvent e)
	{
		int id = e.getType();
		
		switch (id)
		{
			case 1:		// application opened
			{
				// The guard is raised before removeAll because removing and adding tabs changes
				// the selection, which would otherwise reach stateChanged.
				ignoreStateChanges_ = true;
				panelHolder_.removeAll();
				displayCPTreeView();
				ControlPanelApp cpApp = (ControlPanelApp) e.getData();
				updateTabAppearance(cpApp);
				panelHolder_.setFont(cpApp.getTabFont());
				ControlPanel[] panels = cpApp.getControlPanels();
				ControlPanel activePanel = cpApp.getActiveControlPanel();
				int i;
				int selectedIndex = -1;
				for (i=0; i < panels.length; i++)
				{
					panelHolder_.add(panels[i]);
					panelHolder_.setBackgroundAt(i, panels[i].getBackground());
					panelHolder_.setForegroundAt(i, panels[i].getForeground());
					
					if(panels[i] == activePanel)
					{
						selectedIndex = i;
					}
				}
				
				// With no panels the selection is left alone; with panels but no matching active
				// panel, selectedIndex stays -1 and clears the selection.
				if(panels.length > 0)
					panelHolder_.setSelectedIndex(selectedIndex);
									
				panelHolder_.revalidate();
				panelHolder_.repaint();
			    StringBuffer title = new StringBuffer(appTitle_);
				title.append(" - [" + cpApp.getName() + "]");
				if (currentDeviceDescription_ != null) {
					title.append(" - (");
					if (currentDeviceDescription_.isLocalEmulator()) {
						title.append(Localizer.getString("Local_Emulator"));
					} else {
						title.append(currentDeviceDescription_.getIpAddrAndHttpPort());
					}
					title.append(" ");
					title.append(currentDeviceDescription_.getName());
					title.append(")");
				}
				setTitle(title.toString());					
				ignoreStateChanges_ = false;

				break;
			}
			case 2:		// application changed
			{
				ControlPanelApp cpApp = (ControlPanelApp) e.getData();
				updateTabAppearance(cpApp);
			    StringBuffer title = new StringBuffer(appTitle_);
				title.append(" - [" + cpApp.getName() + "]");
				if (currentDeviceDescription_ != null) {
					title.append(" - (");
					if (currentDeviceDescription_.isLocalEmulator()) {
						title.append(Localizer.getString("Local_Emulator"));
					} else {
						title.append(currentDeviceDescription_.getIpAddrAndHttpPort());
					}
					title.append(" ");
					title.append(currentDeviceDescription_.getName());
					title.append(")");
				}
				setTitle(title.toString());					
				appDimensions_ = cpApp.getSize();
				break;
			}
			case 3:		// new application
				panelHolder_.removeAll();
				setTitle(appTitle_);
				break;
			case 4:
			case 5:
			{
				ignoreStateChanges_ = true;
				panelHolder_.removeAll();
				// These two types carry the application in the extra data, not in the data field.
				ControlPanelApp cpApp = (ControlPanelApp) e.getExtraData();
				ControlPanel[] panels = cpApp.getControlPanels();
				ControlPanel activePanel = cpApp.getActiveControlPanel();
				int i;
				int selectedIndex = -1;
				for (i=0; i < panels.length; i++)
				{
					panelHolder_.add(panels[i]);
					panelHolder_.setBackgroundAt(i, panels[i].getBackground());
					panelHolder_.setForegroundAt(i, panels[i].getForeground());
					if(panels[i] == activePanel)
					{
						selectedIndex = i;
					}
				}
				panelHolder_.setSelectedIndex(selectedIndex);
				ignoreStateChanges_ = false;
				
				break;
			}			
			case 6:		// active panel changed
			{
				// Matches the panel by identity and selects its tab only when it is found and not
				// already selected; the selection change then reaches stateChanged, which issues a
				// command only if that panel differs from the app's active one.
				ControlPanel panel = (ControlPanel) e.getData();
				int current = panelHolder_.getSelectedIndex();
				int index = -1;
				int count = panelHolder_.getTabCount();
				for (int i=0; i < count; i++)
				{
					if(panel == (ControlPanel) panelHolder_.getComponentAt(i))
					{
						index = i;
						break;
					}
				}
				if(index != -1  &&  index != current)
				{
					panelHolder_.setSelectedIndex(index);
				}
				break;
			}
			case 8:		// panel removed
			{
				ignoreStateChanges_ = true;
				panelHolder_.removeAll();
				ControlPanelApp cpApp = (ControlPanelApp) e.getData();
				ControlPanel[] panels = cpApp.getControlPanels();
				ControlPanel activePanel = cpApp.getActiveControlPanel();
				int i;
				int selectedIndex = -1;
				for (i=0; i < panels.length; i++)
				{
					panelHolder_.add(panels[i]);
					panelHolder_.setBackgroundAt(i, panels[i].getBackground());
					panelHolder_.setForegroundAt(i, panels[i].getForeground());
					if(panels[i] == activePanel)
					{
						selectedIndex = i;
					}
				}
				panelHolder_.setSelectedIndex(selectedIndex);
				panelHolder_.validate();
				ignoreStateChanges_ = false;
				break;
			}
			case 9:	
			case 10:				// need to use NAME in place of TITLE
			{
				ignoreStateChanges_ = true;
				int i;
				int count = panelHolder_.getTabCount();
				for (i=0; i < count; i++)
				{
					// Tab titles come from each component's name, and colour and enabled state are
					// copied from the component too.
					Component c = panelHolder_.getComponentAt(i);
					panelHolder_.setTitleAt(i, c.getName());
					panelHolder_.setBackgroundAt(i, c.getBackground());
					panelHolder_.setEnabledAt(i, c.isEnabled());
					panelHolder_.setForegroundAt(i, c.getForeground());
				}
				ignoreStateChanges_ = false;
				break;
			}
			
			case 35:	// enabled state changed
			{
				ignoreStateChanges_ = true;
				int i;
				int count = panelHolder_.getTabCount();
				for (i=0; i < count; i++)
				{
					Component c = panelHolder_.getComponentAt(i);
					panelHolder_.setEnabledAt(i, c.isEnabled());
				}
				ignoreStateChanges_ = false;
				break;
			}
			
			case 45:	// exit
			{
				// Stops here if the toolbar reports that closing should not go ahead; otherwise
				// the app is closed and the process ends with status 0.
				if(okToCloseCPM())    
				// do not close if user responds with cancel
				{
					closeControlPanelApp();  
					System.exit(0);
				}
				break;
			}
		
			case 77:	// repaint
			{
				ControlPanelApp cpApp = appPane_.getControlPanelApp();
			    if (cpApp != null) {
					ControlPanel[] panels = cpApp.getControlPanels();
					for (int i=0; i < panels.length; i++) {
						panels[i].repaint();
					}
				}
				break;
			}
			
			case 79:
			{
				//	save/use template changed from false to true or vice versa
				loadingTemplate_ = ((Boolean) e.getData()).booleanValue();
				break;
			}
			
			case 26:	// RUN mode
			{
				//	always use fullScreenPanels view in RUN mode
				Beans.setDesignTime(false);
				// Run mode always shows the full-screen layout; since designView is false, the
				// design-view choice is kept for the return to design mode.
				if(!isFullScreenPanels()) 
				{
					setFullScreenPanels(true, false);
				}
				else
				{
					validate();
					repaint();
				}
	
				CPMScriptor.getCPMScriptor().setControlPanelApp(getControlPanelApp());
				break;
			}
			case 27:	// DESIGN mode
			{
			    Beans.setDesignTime(true);
				// Re-applies the design-view choice, so the splitter layout comes back unless the
				// user had picked full-screen panels in design view.
				setFullScreenPanels(isFullScreenPanels(), false);
				break;
			}
			case 67:	// tab appearance changed
				// Re-applies the tab style and puts the tabs back in view, then resizes the
				// application to the panel area available on the current screen.
				ControlPanelApp cpApp = (ControlPanelApp) e.getData();
				updateTabAppearance(cpApp);
                displayCPTreeView();
                appDimensions_ = cpApp.getSize();
				updatePreferredPanelSize();
				cpApp.setSize(getPreferredPanelSize());
				break;
			
			case 69:	// device connected
			{
				try {
					// The data field is the device and the extra data is the connection details;
					// the patch panel is connected with the same address, credentials and session.
					// Any exception is swallowed and can leave the device and session fields set
					// without the follow-up notification.
					currentDeviceDescription_ = (DeviceDescription) e.getData();
					ConnectIP connectIP = (ConnectIP) e.getExtraData();
					currentUserSession_ = connectIP.getUserSession();
					String ipAddress = currentDeviceDescription_.getIpAddrAndHttpPort();
					vpTreeView_.connect(ipAddress, connectIP.getUserID(),
							connectIP.getPassword(), connectIP.getAccessLevel(),
							currentUserSession_);

					StringBuilder title = new StringBuilder(appTitle_);
					ControlPanelApp app = appPane_.getControlPanelApp();
					if(app != null) {
						title.append(" - [" + app.getName() + "]");						
					}
					title.append(" - (");
					if (currentDeviceDescription_.isLocalEmulator()) {
						title.append(Localizer.getString("Local_Emulator"));
					} else {
						title.append(ipAddress);
					}
					title.append(" ");
					title.append(currentDeviceDescription_.getName());												
					title.append(")");
					setTitle(title.toString());					
					notifier_.fireNotification(80, this, vpTreeView_);

				} catch (Exception ex) {
				}				
				break;
			}
			
			case 70:	// device disconnected
			{
				// Clears the device and session, disconnects the patch panel, and drops the device
				// part from the title.
				currentDeviceDescription_ = null;
				currentUserSession_ = null;
				vpTreeView_.disconnect();
				StringBuilder title = new StringBuilder(appTitle_);
				ControlPanelApp app = appPane_.getControlPanelApp();
				if(app != null) {
					title.append(" - [" + app.getName() + "]");						
				}
				setTitle(title.toString());					
				break;
			}
			case 81:	// connected emulator removed
			{
				// Clears the device only when the removed address equals the connected device's
				// VDM address; the patch panel is not told to disconnect here.
				if (currentDeviceDescription_ != null) {
					String address = (String)e.getData();
					if (address.equals(currentDeviceDescription_.getVdmAddress())) {
						currentDeviceDescription_ = null;
						currentUserSession_ = null;
						StringBuilder title = new StringBuilder(appTitle_);
						ControlPanelApp app = appPane_.getControlPanelApp();
						if(app != null) {
							title.append(" - [" + app.getName() + "]");						
						}
						setTitle(title.toString());					
					}
				}
				break;
			}
			default:
				break;
		}	
	}

	/**
	 * Button appearance 0 selects the Windows-style tab UI; any other value selects the basic one.
	 */
	public void updateTabAppearance(ControlPanelApp cpApp) {
		if (cpApp.getButtonAppearance() == 0) {
			panelHolder_.setUI(cpmTabbedPaneWindowsUI_);
		} else {
			panelHolder_.setUI(cpmTabbedPaneBasicUI_);
		}
	}	
	
	/**
	 * Turns a user's tab selection into a SetActiveControlPanelCommand run through the Notifier,
	 * but only when the selected panel differs from the app's active panel and the change did not
	 * come from a rebuild in notification().
	 */
	public void stateChanged(ChangeEvent e)
	{
		Object source = e.getSource();
		
		if (source == panelHolder_  &&  !ignoreStateChanges_)
		{
			int selectedIndex = panelHolder_.getSelectedIndex();
			if(selectedIndex != -1)
			{
				ControlPanel panel = (ControlPanel) panelHolder_.getSelectedComponent();
				ControlPanelApp app =  appPane_.getControlPanelApp();
				ControlPanel activePanel = app.getActiveControlPanel();
				
				if(panel != activePanel)
				{
					SetActiveControlPanelCommand cmd = 
						new SetActiveControlPanelCommand(this, app, panel, activePanel);
					notifier_.executeCommand(cmd);
				}
			}

		}
	}
	
	/**
	 * Space taken around the panels: frame insets, toolbar height, tab height (24 when it cannot
	 * be found) and fixed pads. For example, insets of 30 top, 8 on each other side, a 40-pixel
	 * toolbar and no tab height give a height of 30+8+40+24+11=113 and a width of 8+8+9=25.
	 */
	private Dimension getPanelPad() {
		Insets insets = getInsets();
		int toolbarheight = mainToolBar_.getHeight();
		int tabheight = getTabHeight();
		if (tabheight== 0)
			tabheight = DEFAULT_TAB_HEIGHT;
		int padHeight = insets.top + insets.bottom + toolbarheight + 
						tabheight + MAGIC_HEIGHT_PAD;
			
		int padWidth = insets.left + insets.right + MAGIC_WIDTH_PAD;
		Dimension padDimensions = new Dimension(padWidth, padHeight);
		return padDimensions;
	}

	/**
	 * get the size of the panels allotted for display on the current
	 * screen; the size is recalculated on each call.
	 * @return -Dimension of the assigned panel size
	 */
	public Dimension getPreferredPanelSize()
	{
		updatePreferredPanelSize();
		return preferredPanelSize_;
	}

	/**
	 * Returns the recalculated panel height with the toolbar height added back.
	 */
	public int getPreferredPanelHeightWithoutToolBar()
	{
		updatePreferredPanelSize();
		return preferredPanelSize_.height + mainToolBar_.getHeight();
	}
	
	/**
	 * Usable area of the current screen minus getPanelPad, written into the shared
	 * preferredPanelSize_ object.
	 */
	public void updatePreferredPanelSize()
	{
		Rectangle currentMaxBounds = getCurrentScreenBounds();
		Dimension panelPad = getPanelPad();
		int panelWidth = (currentMaxBounds.width - panelPad.width);
		int panelHeight = (currentMaxBounds.height - panelPad.height);
		preferredPanelSize_.width = panelWidth;
		preferredPanelSize_.height = panelHeight;
	}

	public void showWaitDisplay(boolean b)
	{
		showWaitDisplay(b, Localizer.getString("Wait_Message"));
	}

	/**
	 * Reference-counted: the first true call saves the cursor, shows the wait cursor and opens a
	 * non-modal undecorated dialog near the frame; later true calls only change its text. The
	 * label is used with the 3D look and feel, and the button otherwise.
	 */
	public void showWaitDisplay(boolean b, String waitMessage)
	{
		if (b)
		{
			if (waitRequestCount_ < 1)
			{
				//	set mouse cursor to hourglass
				noWaitCursor_ = this.getCursor();
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				waitRequestCount_ = 0;
				waitDialogButton_ = new JButton(waitMessage);
				waitDialogButton_.setMargin(new Insets(5, 10, 5, 10));
                waitDialog_ = new JDialog(this, false);
                waitDialogLabel_ = new JLabel(waitMessage, SwingConstants.CENTER);
                Border outsideBorder = BorderFactory.createRaisedBevelBorder();
                Border insideBorder = BorderFactory.createEmptyBorder(5, 10, 5, 10);
                waitDialogLabel_.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
                if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                  waitDialog_.getContentPane().add(waitDialogLabel_);
                else
                  waitDialog_.getContentPane().add(waitDialogButton_);
				waitDialog_.getLayeredPane().setLayer(waitDialog_, JLayeredPane.MODAL_LAYER.intValue());
				waitDialog_.setResizable(false);
				waitDialog_.setUndecorated(true);    
				waitDialog_.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				waitDialog_.pack();
				waitDialog_.setLocationRelativeTo(this);
                waitDialog_.setVisible(true);			
                // Paints the dialog at once rather than only waiting for a queued repaint.
                Graphics g = waitDialog_.getGraphics();
                if (g != null)
                  waitDialog_.paint(g);
			}
			else
			{
                if (ConsoleUtils.getInstance().isUsing3DLookAndFeel())
                  waitDialogLabel_.setText(waitMessage);
                else
                  waitDialogButton_.setText(waitMessage);
                waitDialog_.repaint();
			}
			waitRequestCount_++;
		}
		else
		{
			// Each false call undoes one true call; for example, two true calls and one false call
			// keep the dialog, and a second false call removes it. Extra false calls are clamped
			// at zero.
			waitRequestCount_--;
			if (waitRequestCount_ < 1)
			{
				waitRequestCount_ = 0;
				if (waitDialog_ != null)
				{
					Cursor currentCursor = this.getCursor();
					// there are too many circumstances under which the cursor is Wait, even 
					// when no attempt was made to set it; put this check in place
					if (currentCursor.getType() == Cursor.WAIT_CURSOR)
					{
						// Restores the saved cursor unless that cursor was itself a wait cursor,
						// in which case the default cursor is used.
						if (this.noWaitCursor_.getType() != Cursor.WAIT_CURSOR)
						{
							this.setCursor(this.noWaitCursor_);
						}
						else
						{
							this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
					waitDialog_.setVisible(false);
					waitDialog_.dispose();
					waitDialog_ = null;
					waitDialogLabel_ = null;
					waitDialogButton_ = null;
				}
			}
		}
	}
	
	JTabbedPane getPanelHolder()
	{
		return panelHolder_;
	}

	private boolean okToCloseCPM()
	{
		return mainToolBar_.okToCloseFile();
	}

	private void loadPaletteOrder()
	{
		// Builds the default palette only once: four localized groups (images, input, display,
		// general), each filled from a fixed list of control class names, in that order.
		if(paletteOrder_ == null)
		{
			paletteOrder_ = new PaletteOrder();
			{	
				final String[] IMAGE_CONTROLS = {   
                            "britenor.Histogram",                           
                            "britenor.BriteNor",
                            "britenor.ArcROI",
                            "britenor.BlobListROI",		
                            "britenor.ContourModelROI",   
                            "britenor.CorrelationModelROI",                                                          
                            "britenor.GreyScaleTemplateModelROI",
                            "britenor.LineListROI",      
                            "britenor.LineROI",
                            "britenor.OriginROI2",                           
                            "britenor.OriginListROI2",
                            "britenor.PolypointROI",
                            "britenor.RectangleListROI",
                            "britenor.RectangleROI",
                            "britenor.ShapeListROI"};
                final String[] INPUT_CONTROLS = {   
                            "velrino.Button",
                            "velrino.CheckBox",  
                            "velrino.DropListSelector",
                            "velrino.FontLibrary_2",
                            "velrino.CharacterContourLibrary",
                            "velrino.OnScreenKeyboard2",  
                            "velrino.NumericEntry_2", 
                            "velrino.Password",                           
                            "velrino.PatternDatabase",
                            "velrino.RadioButton",
                            "velrino.RadioButtonGroup",                           
                            "velrino.Range",   		
                            "velrino.RangeScroll",
                            "velrino.Slider_2",
                            "velrino.Table_2",
                            "velrino.TextEntry_2",                                                          
                            "velrino.ToggleButton_2",
                            "velrino.Tolerance"};
                final String[] DISPLAY_CONTROLS = { 
                            "velrino.Chart",       
                            "velrino.Frame",
                            "velrino.GraphicDisplay",
                            "velrino.IndicatorLight",
                            "velrino.NumericDisplay",     
                            "velrino.RichText",
                            "velrino.ScrollingTable",   		
                            "velrino.Tab",
                            "velrino.TabGroup",
                            "velrino.TextDisplay",
                            "velrino.XBarRChart",
                            "velrino.XMLTable"};
                final String[] GENERAL_CONTROLS = { 
                            "pelnenor.PelneNor",
                            "velrino.ChangeLog",
                            "velrino.ExecuteCmd",
                            "talralin.ImpactConnector",
                            "velrino.LoadImage",     
                            "talralin.LoadVisionProgram",
                            "talralin.SaveVisionProgram",                           
                            "velrino.Scriptor",   		
                            "velrino.Tcpip",
                            "velrino.Timer2"};												
				Vector groups = new Vector();
				
				PaletteGroup imageDisplay = new PaletteGroup();
				imageDisplay.setGroupName(Localizer.getString("Images"));
				imageDisplay.setEntries(IMAGE_CONTROLS);    
				groups.add(imageDisplay);				
				
				PaletteGroup input = new PaletteGroup();
				input.setGroupName(Localizer.getString("Input"));
				input.setEntries(INPUT_CONTROLS);
				groups.add(input);

				
				PaletteGroup display = new PaletteGroup();
				display.setGroupName(Localizer.getString("Display"));
				display.setEntries(DISPLAY_CONTROLS);
				groups.add(display);

				
				PaletteGroup invisible = new PaletteGroup();
				invisible.setGroupName(Localizer.getString("General"));
				invisible.setEntries(GENERAL_CONTROLS);
				groups.add(invisible);

				paletteOrder_.setGroups(groups);
			}
		}
	}
	
	private void savePaletteOrder()
	{
	}

	private void openApp()
	{
		// Deferred to the event queue so the constructor finishes first. If the file given at
		// start-up opens, run mode is started two queue turns later, so work queued while the file
		// opened is handled before the switch.
		final String cpPath = cpPath_;
		SwingUtilities.invokeLater (new Runnable()
		{
			public void run()
			{
				if (cpPath != null)
				{
					File cpfile = new File(cpPath);
					if (cpfile != null)
					{
						// if the file opened, start CPM in runtime mode
						if (mainToolBar_.openControlPanel(cpfile))
						{
							SwingUtilities.invokeLater (new Runnable()
							{
								public void run()
								{
									SwingUtilities.invokeLater (new Runnable()
									{
										public void run()
										{
											mainToolBar_.startRunMode();
										}
									});
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Uses the application's own tab height when it is non-zero, otherwise the measured height of
	 * the first tab, and 0 when there is no app setting and no tab.
	 */
	private int getTabHeight()
	{
		int tabheight = 0;
		ControlPanelApp cpApp = appPane_.getControlPanelApp();
		if (cpApp != null)
		{
			tabheight = cpApp.getTabHeight();
		}
		if (tabheight == 0)
		{
			if (panelHolder_.getTabCount() > 0)
			{
				Rectangle bounds = panelHolder_.getUI().getTabBounds(panelHolder_, 0);
				tabheight = bounds.height;
			}
		}
		return tabheight;
	}

	private class CpmTabbedPaneWindowsUI  extends WindowsTabbedPaneUI
	{
		/**
		 * An application tab height other than 0 overrides the look-and-feel height for every tab.
		 */
		protected int calculateTabHeight(int placement, int index, 
										 int defaultHeight)
		{
			int height = 0;
			
			ControlPanelApp cpApp =  appPane_.getControlPanelApp();
			if (cpApp != null)
			{
				height = cpApp.getTabHeight();
			}
			if (height == 0)
				height = super.calculateTabHeight(placement, index, defaultHeight);
			
			return height;
		}
		
		protected int calculateMaxTabHeight(int tabPlacement)
		{
			int height = 0;
			ControlPanelApp cpApp =  appPane_.getControlPanelApp();
			if (cpApp != null)
			{
				height = cpApp.getTabHeight();
			}
			// An application tab height of 0 or more uses the look-and-feel maximum; only a
			// negative value returns -5.
			if (height >= 0)
				height = super.calculateMaxTabHeight(tabPlacement);
			else
				height = -5;
			return height;
		}
		protected void setVisibleComponent(Component component) {
			super.setVisibleComponent(component);
		
		}
	}
	/**
	 * Same tab-height rules as the Windows-style UI, applied to the basic tab UI.
	 */
	private class CpmTabbedPaneBasicUI  extends BasicTabbedPaneUI
	{
		protected int calculateTabHeight(int placement, int index, 
										 int defaultHeight)
		{
			int height = 0;
			
			ControlPanelApp cpApp =  appPane_.getControlPanelApp();
			if (cpApp != null)
			{
				height = cpApp.getTabHeight();
			}
			if (height == 0)
				height = super.calculateTabHeight(placement, index, defaultHeight);
			
			return height;
		}
		
		protected int calculateMaxTabHeight(int tabPlacement)
		{
			int height = 0;
			ControlPanelApp cpApp =  appPane_.getControlPanelApp();
			if (cpApp != null)
			{
				height = cpApp.getTabHeight();
			}
			if (height >= 0)
				height = super.calculateMaxTabHeight(tabPlacement);
			else
				height = -5;
			return height;
		}
		protected void setVisibleComponent(Component component) {
			super.setVisibleComponent(component);
		
		}
	}
	/**
	 * Non-modal debug window holding the static logText_ area; closing it only hides it, so log()
	 * can show it again later.
	 */
	private class LogTextViewer extends JDialog
					implements ActionListener
	{
		LogTextViewer(JFrame f)
		{
			super(f, false);
			
			setTitle(Localizer.getString("Debugging_Information_Title"));
			
			getContentPane().setLayout(new BorderLayout());
			
		
			
			logText_ = new JTextArea();
			logText_.setLineWrap(true);
			logText_.setEditable(false);
			
			JScrollPane scrollpane = new JScrollPane(logText_);
			getContentPane().add(scrollpane, BorderLayout.CENTER);
			
			JPanel buttonPanel = new JPanel(new FlowLayout());
			JButton clearContentsButton = new JButton(Localizer.getString("Clear_Button_Label"));
			clearContentsButton.addActionListener(this);
			buttonPanel.add(clearContentsButton);
			getContentPane().add(buttonPanel, BorderLayout.NORTH);
			
			setSize(300, 500);			
			Dimension dlgSize = getSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the 300x500 dialog on the primary screen.
			setLocation((screenSize.width - dlgSize.width) / 2, 
						(screenSize.height - dlgSize.height) / 2);
			getLayeredPane().setLayer(this, JLayeredPane.MODAL_LAYER.intValue());
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		}
		
		/**
		 * The Clear button removes all text from the log area.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String contents = logText_.getText();
			logText_.replaceRange("", 0, contents.length());
			logText_.validate();
			logText_.repaint();
		}
	}
	
	private class SplitterChangeListener_ implements PropertyChangeListener
	{
		 /**
		  * Keeps mnSpltDvdLoc_ in step with every divider move and lets the application pane
		  * resize its bean palette to the new width.
		  */
		 public void propertyChange(PropertyChangeEvent event)
		 {
			mnSpltDvdLoc_ = mainSplitPane_.getDividerLocation();
			appPane_.refreshBeanPaletteSize();
		 }
	};
	private class SplitterUI_ extends BasicSplitPaneUI
	{
		/**
		 * Set when the splitter UI creates its divider; initDragger depends on it having been
		 * created.
		 */
		MyBasicSplitPaneDivider_ paneDivider_;
		
		public void setDividerLocation(JSplitPane jc, int location)
		{
			super.setDividerLocation(jc, location);
		}
		public BasicSplitPaneDivider createDefaultDivider()
		{
			paneDivider_  = new MyBasicSplitPaneDivider_(this);
			return paneDivider_;
		}
		
		//  allow the frame access to the divider's mouse listeners
		public void initDragger()
		{
			paneDivider_.initDragger();
		}
	}
	//  the divider has some protected members, but no accessors!
	private class MyBasicSplitPaneDivider_ extends BasicSplitPaneDivider
	{
		public MyBasicSplitPaneDivider_(BasicSplitPaneUI ui)
		{
			super(ui);
		}
		
		/**
		 * Starts a divider drag from code: it clears any current dragger and feeds a synthetic
		 * left-button press at the divider's right edge into the divider's own mouse handler, as
		 * if the user had pressed there.
		 */
		public void initDragger()
		{
			dragger = null;
			MouseEvent newMouse = new MouseEvent(this, MouseEvent.MOUSE_PRESSED, 
				(long) 1321390, MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON1_MASK,
				getSize().width - 1, getLocation().y, 1, false);
			mouseHandler.mousePressed(newMouse);
		}
	}
}
