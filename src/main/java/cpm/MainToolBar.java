/*
 * Builds the frame's toolbar and runs its commands: device connection, new, open and save of
 * application files, cut, copy, paste and delete of controls and panels, templates, printing, run
 * mode, settings and help. Notifications set the current app, panel and control, focus events
 * record which area has the keyboard, and enableButtonsPerState turns these, the mode flags and
 * the clipboard into button states. xmlSave writes files as version, build string, OEM name and
 * app, and openControlPanel checks header lines before decoding them in that order. Pasted visible
 * controls wait in pasting mode until notification 34 brings the drop point for pasteControlsHere.
 */
package cpm;
import britenor.ArcROI;
import britenor.BlobListROI;
import britenor.BriteNor;
import britenor.ColorTemplateModelROI;
import britenor.ContourModelROI;
import britenor.CorrelationModelROI;
import britenor.GreyScaleTemplateModelROI;
import britenor.LineListROI;
import britenor.LineROI;
import britenor.OriginListROI;
import britenor.OriginListROI2;
import britenor.OriginROI;
import britenor.OriginROI2;
import britenor.PolypointROI;
import britenor.RectangleListROI;
import britenor.RectangleROI;
import britenor.ShapeListROI;
import common.CommonFileFilter;
import common.ConnectIP;
import common.ConsoleUtils;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.OEMResources;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import common.impactfinder.DeviceSelectorPanel;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.ExceptionListener;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolBar.Separator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import pelnenor.PelneNor;
import pptbeansupport.ControlAppearanceListener;
import pptbeansupport.GroupControlListener;
import pptbeansupport.LimitedInstancesListener;
import pptbeansupport.PPTBeanSupport;
import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;
import talralin.DataPatch;
import talralin.DataTransferPatch;
import talralin.ImpactConnector;
import talralin.LoadVisionProgram;
import talralin.MethodPatch;
import talralin.SaveVisionProgram;
import vdcomm.UserSession;
import vdcomm.VisionDeviceInfo;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import velrino.Button;
import velrino.CharacterContourLibrary;
import velrino.Chart;
import velrino.CheckBox;
import velrino.DropListSelector;
import velrino.FontLibrary;
import velrino.FontLibrary_2;
import velrino.GraphicDisplay;
import velrino.NumericEntry_2;
import velrino.PatternDatabase;
import velrino.RadioButton;
import velrino.Range;
import velrino.RangeScroll;
import velrino.RichText;
import velrino.Scriptor;
import velrino.ScrollingContainer;
import velrino.ScrollingTable;
import velrino.Slider_2;
import velrino.Tab;
import velrino.TabGroup;
import velrino.Table;
import velrino.Table_2;
import velrino.TextDisplay;
import velrino.ToggleButton_2;
import velrino.Tolerance;
import velrino.XBarRChart;
import velrino.XMLTable;

/**
 * Toolbar of the main frame. Button enablement is recomputed from the mode flags and the current
 * app, panel and control each time state changes. It owns the system clipboard contents it sets,
 * so it is told when another owner replaces them.
 */
//-----------------------------------------------------
// Implements the main toolbar buttons.
//-----------------------------------------------------
class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner, PropertyChangeListener {
  /**
   * Files carry this number so a reader can tell which optional sections are present; raising it
   * must be matched by a new FIRST_FILE_VERSION_WITH_ constant below.
   */
  // CPM file version created by this version of software.
  static int CURRENT_CPM_FILE_VERSION = 5;
  // when various version changes were introduced into the serialization format:
  static int FIRST_FILE_VERSION_WITH_BUILD_STRING = 3;
  /**
   * Files whose version is below this get cpApp.setButtonAppearanceNotPD(1) at the end of
   * openControlPanel; files at or above it keep whatever appearance decoding produced.
   */
  static int FIRST_FILE_VERSION_WITH_APPEARANCES = 4;
  /**
   * From this version on, readCPMFileOEMNameString reads the name from the fifth line and the
   * decoder reads it as the third object. For older files openControlPanel compares a built-in
   * default name with OEMResources instead. xmlSave writes the name unconditionally, and
   * CURRENT_CPM_FILE_VERSION has this same value.
   */
  static int FIRST_FILE_VERSION_WITH_OEM_BRANDING = 5;
  static HashMap beanInfos_;

  private CpmFrame frame_;
  /**
   * Shared notifier taken from CpmFrame. The constructor registers the toolbar with it as a
   * listener, and the toolbar fires its own notifications through it.
   */
  private Notifier notifier_;  
  private JPanel toolBarPanel_;
  /**
   * True while editing and false in run mode. It starts true in the constructor and
   * handleDesignRunMode flips it from the run toggle; while it is false, enableButtonsPerState
   * leaves only the run toggle enabled.
   */
  private boolean designMode_;
  /**
   * Mirrors the full-screen toggle. While it is set, New and Open stay disabled, both in
   * actionPerformed and in enableButtonsPerState.
   */
  private boolean fullscreenDesignMode_;
  
  /**
   * If bindingMode_, patchingMode_ or pastingMode_ is true, enableButtonsPerState disables every
   * button it manages before looking at any other state.
   */
  private boolean bindingMode_;
  private boolean patchingMode_;
  /**
   * Set by pasteControls while the user picks a paste point. Cleared when notification 34 delivers
   * either the point or a cancel.
   */
  private boolean pastingMode_;
  /**
   * When set, and no binding, patching or pasting mode is active, only Help, Info and Settings
   * stay enabled.
   */
  private boolean assistantMode_;
  /**
   * Controls waiting for a paste point between pasteControls and notification 34. The notification
   * handler pastes them and then sets this back to null.
   */
  private Control[] pasteTheseControls_;

  /**
   * Set only while handleSave writes the app. While it is true, notification types 1, 2, 6, 13, 14
   * and the listed modification types are ignored. Changes reported during encoding therefore
   * neither mark the app modified nor move the selection.
   */
  private boolean persistenceInProgress_;

  /**
   * Read by the runnable queued in showBannerLabel, which applies it as the banner's visibility
   * after the immediate width check.
   */
  boolean showBanner_ = true;
  /**
   * Open while pasting mode waits for a paste point. Notification 34 closes it and sets this to
   * null.
   */
  private BindCancelDialog pasteCancelDialog_;

  /**
   * Unsaved-changes flag read by okToCloseFile and isControlPanelModified. Edits and most
   * modification notifications set it. A completed save clears it, and so does the last deferred
   * step of changeApp.
   */
  private boolean isModified_;
  /**
   * Set true at the start of xmlSave and set false by its encoder's exception listener. After
   * writing, handleSave reads it to decide whether the temp file replaces the target; a failed
   * encryption step also clears it.
   */
  private boolean successfulXMLSave_;

  private CpmPreferences cpmPreferences_;

  /**
   * App taken from notification 1 and cleared by notification 3. Null means no app is open, which
   * disables the save, print and mode buttons.
   */
  private ControlPanelApp currentControlPanelApp_;
  /**
   * Current panel, set by notifications 6, 13 and 46. Paste, cut, delete and the template actions
   * all work on it.
   */
  private ControlPanel currentControlPanel_;
  // If there is no control panel active, this will be null.
  private Control currentControl_;
  // If there is no control active, this will be null.
  private Control[] pastingTemplateControls_;	// used if pasting controls that are part of a template file format
  /* Standard Controls */
  private JToggleButton connectButton_;
  private JButton newButton_;
  private JButton openButton_;
  private JButton saveButton_;
  private JButton saveAsButton_;
  private JButton saveTemplateButton_;
  private JButton openTemplateButton_;
  private JButton cutButton_;
  private JButton copyButton_;
  private JButton pasteButton_;
  private JButton deleteButton_;
  private JButton printButton_;
  private JButton printPreviewButton_;
  private JButton printTextButton_;
  private JToggleButton fullScreenDesignButton_;
  private JToggleButton designRunModeButton_;
  private JButton settingsButton_;
  private JButton helpButton_;
  private JButton infoButton_;
  private JButton exitButton_;
  private JButton undoButton_;
  private JButton redoButton_;
  /**
   * Stays at its default false in this class. The undo and redo buttons are therefore built but
   * not added to the toolbar, although enableButtonsPerState and notification 71 still set their
   * enabled state.
   */
  private boolean showUndoRedo_;
  /**
   * Banner at the east edge. It is null when no banner image exists, and each banner method checks
   * for null first.
   */
  private JLabel logoImageHolder_;

  /**
   * Chooses 16 or 24 pixel icons in getSizedIcon and the small or large button sizes in
   * resizeButtons. It is read from preferences in the constructor and refreshed when the settings
   * dialog changes the choice.
   */
  private boolean useSmallIcons_;

  /**
   * Address with HTTP port of the device being connected or already connected. It is set from the
   * chosen DeviceDescription and cleared on disconnect or when a notification 81 matches the
   * device.
   */
  private String ipAddress_;
  /**
   * Device of the current connection. Its address is compared with the address in notification 81,
   * and it is passed to listeners with notifications 69 and 70.
   */
  private DeviceDescription currentDeviceDescription_;
  private UserSession currentUserSession_;
  /**
   * True until the first connect attempt has chosen a device. Only a connect at startup can
   * therefore reuse the last device without showing the selector.
   */
  private boolean startup_;
  /**
   * One action instance serves every shortcut registered in the constructor; the action command
   * tells them apart.
   */
  private KeyAction keyAction_;
  /**
   * Editing tree of the current panel, refreshed by notification 6. propertyChange uses it to tell
   * when focus is inside that tree.
   */
  private JTree controlPanelTree_;
  /**
   * Palette tree, set by notification 83. propertyChange compares focus owners against it.
   */
  private JTree beanPaletteTree_;

  //For managing which panel has the focus for keyboard acceleration.
  private boolean focusInControlPanel_; // this is checked in performDelete()
  // or one of its children has focus.
  private boolean focusInControlPanelTree_;
  /**
   * While true, Cut, Paste, Delete and Save Template are disabled, and Copy is enabled only when a
   * palette entry is selected.
   */
  private boolean focusInBeanPaletteTree_;
  /**
   * Palette entry delivered by notification 84. Copy puts it on the clipboard while the palette
   * tree has focus.
   */
  private BeanPaletteClickActionSource selectedBPClickActionSource_;
  /**
   * Grid preference saved by pasteControlsFromTemplate before it turns the grid off.
   * pasteControlsHere turns the grid on again when this is true.
   */
  private boolean snapToGrid_;

  private static final int SMALL_ICON_WIDTH = 16;
  private static final int SMALL_ICON_HEIGHT = 16;
  private static final int LARGE_ICON_WIDTH = 24;
  private static final int LARGE_ICON_HEIGHT = 24;
  /**
   * Public button sizes. resizeButtons uses the private LARGE_ICON_SIZE, SMALL_ICON_SIZE and
   * toolbar heights below, which hold the same values.
   */
  public static final int SMALL_BUTTON_WIDTH = 29;
  public static final int SMALL_BUTTON_HEIGHT = 27;
  public static final int LARGE_BUTTON_HEIGHT = 35;
  public static final int LARGE_BUTTON_WIDTH = 37;
  /**
   * Width of a large button in resizeButtons. SMALL_ICON_SIZE is the small width and the toolbar
   * heights give the heights, so a large button is 37 by 35 pixels and a small one 29 by 27.
   */
  private static final int LARGE_ICON_SIZE = 37;
  private static final int LARGE_TOOLBAR_HEIGHT = 35;
  private static final int SMALL_ICON_SIZE = 29;
  private static final int SMALL_TOOLBAR_HEIGHT = 27;

  /**
   * Originals loaded from the images folder beside this class. getSizedIcon scales a copy of each,
   * so these keep the size of their image files.
   */
  private ImageIcon connectButtonImage_ = new ImageIcon(getClass().getResource("images/connected.png"));
  private ImageIcon disconnectButtonImage_ = new ImageIcon(getClass().getResource(
      "images/disconnected.png"));
  private ImageIcon newButtonImage_ = new ImageIcon(getClass().getResource("images/new.gif"));
  private ImageIcon openButtonImage_ = new ImageIcon(getClass().getResource("images/open.gif"));
  private ImageIcon saveButtonImage_ = new ImageIcon(getClass().getResource("images/save.gif"));
  private ImageIcon saveAsButtonImage_ = new ImageIcon(getClass()
      .getResource("images/saveas.gif"));
  private ImageIcon openTemplateButtonImage_ = new ImageIcon(getClass().getResource(
      "images/openTemplate.gif"));
  private ImageIcon saveTemplateButtonImage_ = new ImageIcon(getClass().getResource(
      "images/saveTemplate.gif"));
  private ImageIcon cutButtonImage_ = new ImageIcon(getClass().getResource("images/cut.gif"));
  private ImageIcon copyButtonImage_ = new ImageIcon(getClass().getResource("images/copy.gif"));
  private ImageIcon pasteButtonImage_ = new ImageIcon(getClass().getResource("images/paste.gif"));
  private ImageIcon deleteButtonImage_ = new ImageIcon(getClass().getResource(
      "images/delete.png"));
  private ImageIcon fullScreenDesignButtonImage_ = new ImageIcon(getClass().getResource(
      "images/zoom.gif"));
  private ImageIcon runModeButtonImage_ = new ImageIcon(getClass().getResource(
      "images/runMode.png"));
  private ImageIcon stopRunModeButtonImage_ = new ImageIcon(getClass().getResource(
      "images/stopRunMode.png"));
  private ImageIcon settingsButtonImage_ = new ImageIcon(getClass().getResource(
      "images/CPMPrefs.png"));
  private ImageIcon helpButtonImage_ = new ImageIcon(getClass().getResource("images/help.gif"));
  private ImageIcon infoButtonImage_ = new ImageIcon(getClass().getResource("images/info.gif"));
  private ImageIcon exitButtonImage_ = new ImageIcon(getClass().getResource("images/exit.png"));
  private ImageIcon printButtonImage_ = new ImageIcon(getClass().getResource("images/print.png"));
  private ImageIcon printPreviewButtonImage_ = new ImageIcon(getClass().getResource(
      "images/printPreview.png"));
  private ImageIcon printTextButtonImage_ = new ImageIcon(getClass().getResource(
      "images/printText.png"));

  /**
   * The drop-down arrow images are set directly without getSizedIcon, so they show at their file
   * size.
   */
  private ImageIcon toolBarDropMenuButtonImageLarge_ = new ImageIcon(getClass().getResource(
      "images/toolbarDropDown.png"));
  private ImageIcon toolBarDropMenuButtonImageSmall_ = new ImageIcon(getClass().getResource(
      "images/toolbarDropDownSmall.png"));
  /**
   * Places the toolbar buttons and keeps out of view those that do not fit. getButtonsNotShown
   * lists the hidden ones, and its change events drive the banner through
   * DropDownMenuChangeListener_.
   */
  private DropDownLayout toolBarDropDownLayout_;
  private JButton toolBarDropMenuButton_;
  /**
   * Emptied and refilled with the hidden buttons each time the drop button is pressed.
   */
  private JPopupMenu toolBarDropMenu_;

  private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
  /**
   * Set by the F1 shortcut just before it clicks Help, so the help thread opens the bookmark
   * instead of the first page. The thread clears it again.
   */
  private boolean f1ButtonClicked_;
  private HelpLookup helpLookup_;
    
	/**
	 * Reacts to change events from the drop-down layout by toggling the banner.
	 * Keeps the banner label visible only while the drop-down menu button is not on screen.
	 */
	private class DropDownMenuChangeListener_ implements ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
			// Passes true when the drop-down button is not showing, and false once it appears. The
			// banner is tied to whether the buttons are spilling into the drop-down menu.
			// show the banner label while the drop-down menu button is not showing
			showBannerLabel(!toolBarDropMenuButton_.isShowing());
		}
		
	}
   
   /**
    * Every command ends in a button's doClick, either directly or through a perform method. A
    * shortcut therefore does nothing while the matching toolbar button is disabled.
    */
   class KeyAction extends AbstractAction 
   {
      public void actionPerformed(ActionEvent event)
      {
         String command = event.getActionCommand();
         // A keystroke that arrives without an action command is ignored.
         if (command == null) return;
         if (command.equals("cut"))
            performCut();
         else if (command.equals("copy"))
            performCopy();
         else if (command.equals("paste"))
            performPaste();
         else if (command.equals("delete"))
            performDelete();
         else if (command.equals("newfile"))
            newButton_.doClick();
         else if (command.equals("openfile"))
            openButton_.doClick();
         else if (command.equals("savefile"))
            saveButton_.doClick();
         else if (command.equals("help"))
         {
            // Must be set before doClick, because the click starts the help thread that reads it.
            f1ButtonClicked_ = true;
            helpButton_.doClick();
         }
      }
   }

	/**
	 * Builds each button in display order with an icon from getSizedIcon, a tooltip and the
	 * toolbar as action listener. Each button gets the borderless UI unless the 3D look and feel
	 * is in use. The order of the add calls is the order on screen.
	 */
	MainToolBar(CpmFrame frame) {
		frame_ = frame;
		notifier_ = CpmFrame.getNotifier();
		cpmPreferences_ = CpmPreferences.getCpmPreferences();
		useSmallIcons_ = cpmPreferences_.getUseSmallIcons();
		// Lets the first connect use the saved last device when connect at startup is on.
		startup_ = true;
		setLayout(new BorderLayout());
		toolBarPanel_ = new JPanel();
		add(toolBarPanel_, BorderLayout.CENTER);
		toolBarDropMenuButton_ = new JButton();
		// The drop-down layout is given the drop button so it can show it when buttons overflow.
		toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, 0, 0, 1);
		dropDownMenuChangeListener_ = new DropDownMenuChangeListener_();
		toolBarDropDownLayout_.addChangeListener(dropDownMenuChangeListener_);
		// The drop-down layout is set on the inner panel only. The outer panel uses BorderLayout
		// to hold the buttons and the banner.
		toolBarPanel_.setLayout(toolBarDropDownLayout_);

        toolBarDropMenuButton_.setMargin(new Insets(3,-1,3,0));
		// A non-focusable drop button does not take focus when clicked, so the focus flags kept by
		// propertyChange stay as they were.
		toolBarDropMenuButton_.setFocusable(false);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			toolBarDropMenuButton_.setUI(new common.NoBorderButtonUI());		
		}
		if (useSmallIcons_) {
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);	
		}
		else {
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
		}
		toolBarDropMenuButton_.addActionListener(this);
		toolBarDropMenu_ = new JPopupMenu();
	    toolBarDropMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// The toolbar starts in design mode with full screen off, and the enableButtonsPerState
		// call below relies on these values.
		designMode_ = true;
		fullscreenDesignMode_ = false;

		// Connect button
		connectButton_ = new JToggleButton();
		connectButton_.setName("ConnectButton");
		// The disconnected icon is the normal one and the connected icon the selected one, so the
		// icon follows the toggle state without extra code.
		connectButton_.setIcon(getSizedIcon(disconnectButtonImage_));
		connectButton_.setSelectedIcon(getSizedIcon(connectButtonImage_));
		connectButton_.setToolTipText(Localizer.getString("Connect_Button_Hint"));
		connectButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			connectButton_.setUI(new common.NoBorderToggleButtonUI());
		}
		toolBarPanel_.add(connectButton_);

		Separator sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		// New button
		newButton_ = new JButton();
		newButton_.setIcon(getSizedIcon(newButtonImage_));
		newButton_.setName("NewButton");
		newButton_.setToolTipText(Localizer.getString("New_Application_ToolTip"));
		newButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			newButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(newButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		// Open button
		openButton_ = new JButton();
		openButton_.setName("OpenButton");
		openButton_.setIcon(getSizedIcon(openButtonImage_));
		openButton_.setToolTipText(Localizer.getString("Open_Application_ToolTip"));
		openButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			openButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(openButton_);

		// Save button
		saveButton_ = new JButton();
		saveButton_.setName("SaveButton");
		saveButton_.setIcon(getSizedIcon(saveButtonImage_));
		saveButton_.setToolTipText(Localizer.getString("Save_Application_ToolTip"));
		saveButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			saveButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(saveButton_);

		// Save As button
		saveAsButton_ = new JButton();
		saveAsButton_.setName("SaveAsButton");
		saveAsButton_.setIcon(getSizedIcon(saveAsButtonImage_));
		saveAsButton_.setToolTipText(Localizer.getString("Save_Application_As_ToolTip"));
		saveAsButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			saveAsButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(saveAsButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		//	Open Template button
		openTemplateButton_ = new JButton();
		openTemplateButton_.setName("OpenTemplateButton");
		openTemplateButton_.setIcon(getSizedIcon(openTemplateButtonImage_));
		openTemplateButton_.setToolTipText(Localizer.getString("Load_Template"));
		openTemplateButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			openTemplateButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(openTemplateButton_);
		
		//	Save Template button
		saveTemplateButton_ = new JButton();
		saveTemplateButton_.setName("SaveTemplateButton");
		saveTemplateButton_.setIcon(getSizedIcon(saveTemplateButtonImage_));
		saveTemplateButton_.setToolTipText(Localizer.getString("Save_Template"));
		saveTemplateButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			saveTemplateButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(saveTemplateButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		cutButton_ = new JButton();
		cutButton_.setName("CutButton");
		cutButton_.setIcon(getSizedIcon(cutButtonImage_));
		cutButton_.setToolTipText(Localizer.getString("Cut"));
		cutButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			cutButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(cutButton_);

		copyButton_ = new JButton();
		copyButton_.setName("CopyButton");
		copyButton_.setIcon(getSizedIcon(copyButtonImage_));
		copyButton_.setToolTipText(Localizer.getString("Copy"));
		copyButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			copyButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(copyButton_);

		pasteButton_ = new JButton();
		pasteButton_.setName("PasteButton");
		pasteButton_.setIcon(getSizedIcon(pasteButtonImage_));
		pasteButton_.setToolTipText(Localizer.getString("Paste"));
		pasteButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			pasteButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(pasteButton_);

		deleteButton_ = new JButton();
		deleteButton_.setName("DeleteButton");
		deleteButton_.setIcon(getSizedIcon(deleteButtonImage_));
		deleteButton_.setToolTipText(Localizer.getString("Delete"));
		deleteButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			deleteButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(deleteButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		/////////////////////////////////////
		//
    	// Printing

		// PrintButton
		printButton_ = new JButton();
		printButton_.setName("PrintButton");
		printButton_.setIcon(getSizedIcon(printButtonImage_));
		// The tooltip is built from three localized pieces joined by spaces.
		StringBuilder sb = new StringBuilder(Localizer.getString("Print"));
		sb.append(" ");
		sb.append(OEMResources.getString("Control_Panel"));
		sb.append(" ");
		sb.append(Localizer.getString("Tree"));
		printButton_.setToolTipText(sb.toString());
		printButton_.addActionListener(this);
		// Print buttons start disabled; enableButtonsPerState enables them once an app exists.
		printButton_.setEnabled(false);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			printButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(printButton_);
    	
		// PrintPreviewButton
		printPreviewButton_ = new JButton();
		printPreviewButton_.setName("PrintPreviewButton");
		printPreviewButton_.setIcon(getSizedIcon(printPreviewButtonImage_));
		sb = new StringBuilder(OEMResources.getString("Control_Panel"));
		sb.append(" ");
		sb.append(Localizer.getString("Tree"));
		sb.append(" ");
		sb.append(Localizer.getString("Print_Preview"));
		printPreviewButton_.setToolTipText(sb.toString());
		printPreviewButton_.addActionListener(this);
		printPreviewButton_.setEnabled(false);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			printPreviewButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(printPreviewButton_);
    	
		// PrintTextButton
		printTextButton_ = new JButton();
		printTextButton_.setName("PrintTextButton");
		printTextButton_.setIcon(getSizedIcon(printTextButtonImage_));
		sb = new StringBuilder(OEMResources.getString("Control_Panel"));
		sb.append(" ");
		sb.append(Localizer.getString("Tree"));
		sb.append(" ");
		sb.append(Localizer.getString("Print_to_Text_File"));
		printTextButton_.setToolTipText(sb.toString());
		printTextButton_.addActionListener(this);
		printTextButton_.setEnabled(false);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			printTextButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(printTextButton_);
    	
		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		/////////////////////////////////////
		//
		// Full-Screen Design Button

		fullScreenDesignButton_ = new JToggleButton();
		fullScreenDesignButton_.setName("FullScreenDesignButton");
		fullScreenDesignButton_.setIcon(getSizedIcon(fullScreenDesignButtonImage_));
		fullScreenDesignButton_.setToolTipText(Localizer.getString("Full_Screen_Design_View_ToolTip"));
		
		fullScreenDesignButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			fullScreenDesignButton_.setUI(new common.NoBorderToggleButtonUI());
		}
		toolBarPanel_.add(fullScreenDesignButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		///////////////////////////////////////
		//
		// Run Mode Button
		designRunModeButton_ = new JToggleButton();
		designRunModeButton_.setName("DesignRunModeButton");
		designRunModeButton_.setIcon(getSizedIcon(runModeButtonImage_));
		designRunModeButton_.setSelectedIcon(getSizedIcon(stopRunModeButtonImage_));
		designRunModeButton_.setToolTipText(Localizer.getString("Run_Mode_ToolTip"));
		designRunModeButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			designRunModeButton_.setUI(new common.NoBorderToggleButtonUI());
		}
		toolBarPanel_.add(designRunModeButton_);

		sep = new Separator();
		sep.setOrientation(Separator.VERTICAL);
		toolBarPanel_.add(sep);

		// Settings button
		settingsButton_ = new JButton();
		settingsButton_.setName("SettingsButton");
		settingsButton_.setIcon(getSizedIcon(settingsButtonImage_));
		settingsButton_.setToolTipText(Localizer.getString("Edit_Preferences_ToolTip"));
		settingsButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			settingsButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(settingsButton_);

		// Help button
		helpButton_ = new JButton();
		helpButton_.setName("HelpButton");
		helpButton_.setIcon(getSizedIcon(helpButtonImage_));
		helpButton_.setToolTipText(Localizer.getString("Help_Button_Hint"));
		helpButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			helpButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(helpButton_);
		
		// Info button
		infoButton_ = new JButton();
		infoButton_.setName("InfoButton");
		infoButton_.setIcon(getSizedIcon(infoButtonImage_));
		infoButton_.setToolTipText(Localizer.getString("About_ToolTip"));
		infoButton_.addActionListener(this);
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			infoButton_.setUI(new common.NoBorderButtonUI());
		}
		toolBarPanel_.add(infoButton_);

		// undo button
		undoButton_ = new JButton();
		undoButton_.setName("UndoButton");
		undoButton_.addActionListener(this);
		// Undo and redo show text only and get no icon, so sizeToolbarIcons leaves them alone.
		undoButton_.setText("Undo");
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			undoButton_.setUI(new common.NoBorderButtonUI());
		}
		// Undo and redo are added only when showUndoRedo_ is set.
		if (showUndoRedo_) {
			toolBarPanel_.add(undoButton_);
		}
		
		// redo button
		redoButton_ = new JButton();
		redoButton_.setName("RedoButton");
		redoButton_.addActionListener(this);
		redoButton_.setText("Redo");
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			redoButton_.setUI(new common.NoBorderButtonUI());
		}
		if (showUndoRedo_) {
			toolBarPanel_.add(redoButton_);
		}
	
		// Exit button
		if ((frame.isWindowOptionsDisabled() && !frame.isExitIconDisabled())) {
			sep = new Separator();
			sep.setOrientation(Separator.VERTICAL);
			toolBarPanel_.add(sep);
			
			exitButton_ = new JButton();
			exitButton_.setIcon(getSizedIcon(exitButtonImage_));
			exitButton_.setToolTipText(Localizer.getString("Exit_ToolTip"));
			exitButton_.addActionListener(this);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				exitButton_.setUI(new common.NoBorderButtonUI());
			}
			toolBarPanel_.add(exitButton_);
		}
		
		// The OEM logo is the default banner. A banner path from the frame replaces it, and if
		// that path does not name an existing file, no banner is shown rather than falling back to
		// the logo.
		ImageIcon bannerImage = OEMResources.getImageIcon("CPMprogramLogo");

		String bannerPath = frame_.getBannerPath();
		if (bannerPath != null) {
			bannerImage = null;
			
			// See if the image exists.
			File imageFile = new File(bannerPath);
			if (imageFile.isFile()) {
				bannerImage = new ImageIcon(bannerPath);
			}
		}
		// The label is created only when an image is available, which is why logoImageHolder_ may
		// be null.
		if (bannerImage != null) {
			logoImageHolder_ = new JLabel();
			logoImageHolder_.setBorder(new EmptyBorder(0, 0, 0, 10));
			logoImageHolder_.setOpaque(false);
			logoImageHolder_.setIcon(bannerImage);
			add(logoImageHolder_, BorderLayout.EAST);
		}

		// Registering before the first enableButtonsPerState lets later notifications update the
		// buttons. With no app yet, most file, edit and print buttons start disabled.
		notifier_.addListener(this);
		enableButtonsPerState();

		// Sizes can be set only after all buttons exist, since resizeButtons touches every button
		// field.
		resizeButtons(useSmallIcons_);

		// Focus changes anywhere in the application arrive in propertyChange, which keeps the
		// focus flags used by Delete and by the palette logic.
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.addPropertyChangeListener(this);
		keyAction_ = new KeyAction();
		KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
		// WHEN_IN_FOCUSED_WINDOW makes the shortcuts fire wherever focus is inside the toolbar's
		// window, not only when the toolbar itself has focus.
		registerKeyboardAction(keyAction_, "cut", ctrlx, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "copy", ctrlc, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "paste", ctrlv, WHEN_IN_FOCUSED_WINDOW);
		// Delete has no modifier; performDelete still acts only when focus is in the control panel
		// or its tree.
		KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		registerKeyboardAction(keyAction_, "delete", del, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke newfile = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "newfile", newfile, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke openfile = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "openfile", openfile, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke savefile = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "savefile", savefile, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke help = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		registerKeyboardAction(keyAction_, "help", help, WHEN_IN_FOCUSED_WINDOW);

		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		addComponentListener(new ComponentListener() {

			// Hide the banner when the frame is too narrow for it and the toolbar.
			@Override
			public void componentResized(ComponentEvent e) {
				// Example: a 1000 pixel frame, a 200 pixel banner and an 850 pixel preferred
				// toolbar width give 1000 - 200 = 800, which is less than 850, so the banner is
				// hidden. At 1100 pixels the difference is 900 and it shows again.
				if (logoImageHolder_ != null) {
					int bannerWidth = logoImageHolder_.getPreferredSize().width;
					int toolBarWidth = getPreferredSize().width;
					int cpmWidth = frame_.getWidth();
					if (cpmWidth - bannerWidth < toolBarWidth) {
						logoImageHolder_.setVisible(false);
					}
					else {
						logoImageHolder_.setVisible(true);
					}
				}
			}

			@Override
			public void componentHidden(ComponentEvent e) {	}

			@Override
			public void componentShown(ComponentEvent e) {}

			@Override
			public void componentMoved(ComponentEvent e) {}			
		});
		// Created once; the thread started by handleHelp uses it.
		helpLookup_ = new HelpLookup();
	}
   
   /**
    * Sets every button to one preferred size, 37 by 35 for large and 29 by 27 for small, and sets
    * separators to 6 pixels wide at the same height. A button added in the constructor must also
    * be listed here, or it keeps its default size.
    */
   private void resizeButtons(boolean small)
   {
      int width = LARGE_ICON_SIZE;
      int height = LARGE_TOOLBAR_HEIGHT;
      if (small)
      {
         width = SMALL_ICON_SIZE;
         height = SMALL_TOOLBAR_HEIGHT;
      }
      // need to do separators, buttons
      Component[] allComps = toolBarPanel_.getComponents();
      // Only JToolBar.Separator children are resized in this loop; the buttons are handled one by
      // one below.
      for (int i = 0; i < allComps.length; i++)
         if (allComps[i] instanceof JToolBar.Separator)
            ((JToolBar.Separator) allComps[i]).setSeparatorSize(new Dimension(
                  6, height));
      
      connectButton_.setPreferredSize(new Dimension(width, height));
      newButton_.setPreferredSize(new Dimension(width, height));
      openButton_.setPreferredSize(new Dimension(width, height));
      saveButton_.setPreferredSize(new Dimension(width, height));
      saveAsButton_.setPreferredSize(new Dimension(width, height));
      cutButton_.setPreferredSize(new Dimension(width, height));
      copyButton_.setPreferredSize(new Dimension(width, height));
      pasteButton_.setPreferredSize(new Dimension(width, height));
      deleteButton_.setPreferredSize(new Dimension(width, height));
      fullScreenDesignButton_.setPreferredSize(new Dimension(width, height));
      designRunModeButton_.setPreferredSize(new Dimension(width, height));
      settingsButton_.setPreferredSize(new Dimension(width, height));
      helpButton_.setPreferredSize(new Dimension(width, height));
      infoButton_.setPreferredSize(new Dimension(width, height));
      undoButton_.setPreferredSize(new Dimension(width, height));
      redoButton_.setPreferredSize(new Dimension(width, height));
      openTemplateButton_.setPreferredSize(new Dimension(width, height));
      saveTemplateButton_.setPreferredSize(new Dimension(width, height));
      
      printButton_.setPreferredSize(new Dimension(width, height));
      printPreviewButton_.setPreferredSize(new Dimension(width, height));
      printTextButton_.setPreferredSize(new Dimension(width, height));
      
      // The exit button may not exist; see the constructor.
      if (exitButton_ != null)
         exitButton_.setPreferredSize(new Dimension(width, height));
      
      // The drop button is half as wide: 37 / 2 = 18 for large and 29 / 2 = 14 for small, because
      // integer division drops the remainder.
      toolBarDropMenuButton_.setPreferredSize(new Dimension(width / 2, height));
   }

   /**
    * Called from the drop-down layout's change events. It first sets the banner's visibility from
    * the current widths, then queues a runnable that sets it to the show argument, so once the
    * queue runs the argument decides.
    */
   void showBannerLabel(boolean show)
   {
      if (logoImageHolder_ != null)
      {
         int bannerWidth = logoImageHolder_.getSize().width;
         int cpmWidth = frame_.getWidth();
         int toolBarWidth = getWidth();
         if (cpmWidth - bannerWidth < toolBarWidth)
         {
            // The banner is too wide to fit beside the main tool bar
            // buttons. Do not let it appear.
            logoImageHolder_.setVisible(false);
         }
         else
         {
            // There is room for the banner beside the main tool bar buttons.
            logoImageHolder_.setVisible(true);
         }
         // Stored in a field so the queued runnable reads the latest value when it runs.
         showBanner_ = show;
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               logoImageHolder_.setVisible(showBanner_);
            }
         });
      }
   }
  
   /**
    * Mirrors the Cut button, which enableButtonsPerState keeps current; the popup builders use it
    * to enable their Cut item.
    */
   boolean canCut()
   {
      return cutButton_.isEnabled();
   }

   /**
    * Scaled from the original on each call, so it follows the current small-icon setting.
    */
   ImageIcon getCutIcon()
   {
      return getSizedIcon(cutButtonImage_);
   }

   /**
    * doClick sends the action through actionPerformed to handleCut before returning; the
    * notifier's click action source is cleared afterwards.
    */
   void performCut()
   {
      cutButton_.doClick();
      notifier_.setClickActionSource(null);
   }

   boolean canCopy()
   {
      return copyButton_.isEnabled();
   }
   
   ImageIcon getCopyIcon()
   {
      return getSizedIcon(copyButtonImage_);
   }

   /**
    * Unlike cut and paste, copy leaves the click action source alone here; handleCopy clears it
    * itself when it copies a palette entry or a panel.
    */
   void performCopy()
   {
      copyButton_.doClick();
   }

   boolean canPaste()
   {
      return pasteButton_.isEnabled();
   }

   ImageIcon getPasteIcon()
   {
      return getSizedIcon(pasteButtonImage_);
   }

   /**
    * Clicks Paste, which does nothing while Paste is disabled, and then clears the click action
    * source in either case.
    */
   void performPaste()
   {
      pasteButton_.doClick();
      notifier_.setClickActionSource(null);
   }

   boolean canDelete()
   {
      return deleteButton_.isEnabled();
   }

   ImageIcon getDeleteIcon()
   {
      return getSizedIcon(deleteButtonImage_);
   }

   /**
    * Acts only while focus is in the control panel or its editing tree. The Delete key pressed
    * elsewhere, or the popup Delete item chosen while both flags are false, does nothing.
    */
   void performDelete()
   {
      if (focusInControlPanelTree_ || focusInControlPanel_)
      {
         deleteButton_.doClick();
         notifier_.setClickActionSource(null);
      }
   }
   
   /**
    * Returns Cut, Copy, Paste and Delete items in that order, enabled from the toolbar buttons.
    * The Paste item's text, icon and enabled state come from the clipboard, checked in the order
    * palette entry, controls, control panel. Anything else gives a disabled item whose label is
    * the localized Paste plus a space.
    */
   JMenuItem[] createCutCopyPasteDeleteMenuItems(boolean addnew)
   {
      Vector<JMenuItem> temp = new Vector<JMenuItem>();
      
      ImageIcon icon = getCutIcon();
      JMenuItem menuItem = new JMenuItem(Localizer.getString("Cut"), icon);
      menuItem.setEnabled(canCut());
      temp.add(menuItem);
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCut();
         }
      });
      
      icon = getCopyIcon();
      menuItem = new JMenuItem(Localizer.getString("Copy"), icon);
      menuItem.setEnabled(canCopy());
      temp.add(menuItem);
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCopy();
         }
      });
      
      menuItem = null;
      // The trailing space stays in every Paste label; the branches below append the kind of data.
      StringBuilder sb = new StringBuilder(Localizer.getString("Paste"));
      sb.append(" ");
      try 
      {
         Clipboard clipboard = Toolkit.getDefaultToolkit()
            .getSystemClipboard();
         Transferable transferable =  clipboard.getContents(null);
         if (transferable != null)
         {
            DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler
               .getInstance().getDataFlavor();
            // With addnew false a palette entry skips this branch. Unless the clipboard also
            // offers control or panel data, menuItem then stays null and the disabled fallback
            // below is used.
            if (addnew && transferable.isDataFlavorSupported(beanPaletteFlavor))
            {
               BeanPaletteClickActionSource bpcas = 
                  (BeanPaletteClickActionSource) 
                  transferable.getTransferData(beanPaletteFlavor);
               icon = bpcas.getIcon();
               Image image = icon.getImage();
               // Same scaling as getSizedIcon: 24 pixels, or 16 when small icons are on.
               ImageIcon sizedIcon = new ImageIcon(image.getScaledInstance(24, 24,
                  Image.SCALE_SMOOTH));
               if (useSmallIcons_)
                  sizedIcon = new ImageIcon(image.getScaledInstance(16, 16,
                     Image.SCALE_SMOOTH));
               icon = sizedIcon;
               String name = bpcas.getBeanLabel();
               sb.append(Localizer.getString("New"));
               sb.append(" ");
               sb.append(name);
               // This item keeps JMenuItem's default enabled state. Choosing it runs performPaste,
               // which goes through the toolbar Paste button.
               menuItem = new JMenuItem(sb.toString(), icon);
            }
            else
            {
               icon = getPasteIcon();
               if (transferable.isDataFlavorSupported(
                     CPMClipboardData.getControlDataFlavor()))
               {
                  sb.append(Localizer.getString("Control(s)"));
                  menuItem = new JMenuItem(sb.toString(), icon);
                  menuItem.setEnabled(canPaste());
               }
               else if (transferable.isDataFlavorSupported(
                  CPMClipboardData.getControlPanelDataFlavor()))
               {
                  sb.append(OEMResources.getString("Control_Panel"));
                  menuItem = new JMenuItem(sb.toString(), icon);
                  menuItem.setEnabled(canPaste());
               }
            }
         }
      }
      catch(Exception e1) {}
      // Reached when the clipboard is empty, holds an unknown kind of data, or could not be read;
      // the empty catch above swallows read and transfer failures.
      if (menuItem == null)
      {
         icon = getPasteIcon();
         menuItem = new JMenuItem(sb.toString(), icon);
         menuItem.setEnabled(false);
      }
      temp.add(menuItem);
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performPaste();
         }
      });
      
      icon = getDeleteIcon();
      menuItem = new JMenuItem(Localizer.getString("Delete"), icon);
      menuItem.setEnabled(canDelete());
      temp.add(menuItem);
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performDelete();
         }
      });
      
      JMenuItem[] items = new JMenuItem[temp.size()];
      items = temp.toArray(items);
      
      return items;
   }
   
   /**
    * Variant for a popup at a point on a panel. The palette entry is always offered, and its item
    * is enabled only if panel.dropEnabled accepts it at x, y; the other items behave as in the
    * overload above.
    */
   JMenuItem[] createCutCopyPasteDeleteMenuItems(ControlPanel panel, int x, int y)
   {
      JMenuItem[] items = new JMenuItem[4];
      
      ImageIcon icon = getCutIcon();
      JMenuItem menuItem = new JMenuItem(Localizer.getString("Cut"), icon);
      menuItem.setEnabled(canCut());
      items[0] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCut();
         }
      });
      
      icon = getCopyIcon();
      menuItem = new JMenuItem(Localizer.getString("Copy"), icon);
      menuItem.setEnabled(canCopy());
      items[1] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCopy();
         }
      });
      
      menuItem = null;
      StringBuilder sb = new StringBuilder(Localizer.getString("Paste"));
      sb.append(" ");
      try 
      {
         Clipboard clipboard = Toolkit.getDefaultToolkit()
            .getSystemClipboard();
         Transferable transferable =  clipboard.getContents(null);
         if (transferable != null)
         {
            DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler
               .getInstance().getDataFlavor();
            if (transferable.isDataFlavorSupported(beanPaletteFlavor))
            {
               BeanPaletteClickActionSource bpcas = 
                  (BeanPaletteClickActionSource) 
                  transferable.getTransferData(beanPaletteFlavor);
               icon = bpcas.getIcon();
               Image image = icon.getImage();
               ImageIcon sizedIcon = new ImageIcon(image.getScaledInstance(24, 24,
                  Image.SCALE_SMOOTH));
               if (useSmallIcons_)
                  sizedIcon = new ImageIcon(image.getScaledInstance(16, 16,
                     Image.SCALE_SMOOTH));
               icon = sizedIcon;
               String name = bpcas.getBeanLabel();
               sb.append(Localizer.getString("New"));
               sb.append(" ");
               sb.append(name);
               menuItem = new JMenuItem(sb.toString(), icon);
               // Unlike the other overload, a palette entry's item here depends on whether the
               // panel accepts a drop at the given point.
               menuItem.setEnabled(panel.dropEnabled(bpcas, x, y));
            }
            else
            {
               icon = getPasteIcon();
               if (transferable.isDataFlavorSupported(
                     CPMClipboardData.getControlDataFlavor()))
               {
                  sb.append(Localizer.getString("Control(s)"));
                  menuItem = new JMenuItem(sb.toString(), icon);
                  menuItem.setEnabled(canPaste());
               }
               else if (transferable.isDataFlavorSupported(
                  CPMClipboardData.getControlPanelDataFlavor()))
               {
                  sb.append(OEMResources.getString("Control_Panel"));
                  menuItem = new JMenuItem(sb.toString(), icon);
                  menuItem.setEnabled(canPaste());
               }
            }
         }
      }
      catch(Exception e1) {}
      if (menuItem == null)
      {
         icon = getPasteIcon();
         menuItem = new JMenuItem(sb.toString(), icon);
         menuItem.setEnabled(false);
      }
      items[2] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performPaste();
         }
      });
      
      icon = getDeleteIcon();
      menuItem = new JMenuItem(Localizer.getString("Delete"), icon);
      menuItem.setEnabled(canDelete());
      items[3] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performDelete();
         }
      });
      return items;
   }
   
   /**
    * Popup variant without Paste: Cut, Copy and Delete follow the same enabled rules as the
    * toolbar buttons.
    */
   JMenuItem[] createCutCopyDeleteMenuItems()
   {
      JMenuItem[] items = new JMenuItem[3];
      
      ImageIcon icon = getCutIcon();
      JMenuItem menuItem = new JMenuItem(Localizer.getString("Cut"), icon);
      menuItem.setEnabled(canCut());
      items[0] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCut();
         }
      });
      
      icon = getCopyIcon();
      menuItem = new JMenuItem(Localizer.getString("Copy"), icon);
      menuItem.setEnabled(canCopy());
      items[1] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performCopy();
         }
      });
      
      icon = getDeleteIcon();
      menuItem = new JMenuItem(Localizer.getString("Delete"), icon);
      menuItem.setEnabled(canDelete());
      items[2] = menuItem;
      menuItem.addActionListener(new ActionListener() 
      {
         public void actionPerformed(ActionEvent e) 
         {
            performDelete();
         }
      });
      
      return items;
   }
   
   /**
    * Reports isModified_, which is false right after a save and after a newly opened app has been
    * installed.
    */
   public boolean isControlPanelModified()
   {
      return isModified_;
   }

   /**
    * Updates the current app, panel, control and connection state from notification types; most
    * cases that change that state then call enableButtonsPerState. The numbers must match those
    * used where the notifications are fired, and unknown types are ignored.
    */
   public void notification(NotificationEvent event)
   {
      int id = event.getType();

      switch (id)
      {
         // Data is the new ControlPanelApp. Panel and control are reset to null and the app counts
         // as unmodified.
         case 1:
         {
            if (!persistenceInProgress_)
            {
               isModified_ = false;
               currentControlPanelApp_ = 
                  (ControlPanelApp) event.getData();
               currentControlPanel_ = null;
               currentControl_ = null;
               enableButtonsPerState();
            }
            break;
         }
         // Only marks the app modified, without recomputing buttons. handleSave fires this type
         // before it sets persistenceInProgress_, so a save sets the flag here and clears it again
         // after writing.
         case 2:
         {
            if (!persistenceInProgress_)
            {
               isModified_ = true;
            }
            break;
         }
         // There is no persistence check here: the app, panel and control are cleared whenever
         // this type arrives.
         case 3:
         {
            isModified_ = false;
            currentControlPanelApp_ = null;
            currentControlPanel_ = null;
            currentControl_ = null;
            enableButtonsPerState();
            break;
         }
         // These types mark the app modified and recompute the buttons, unless a save is writing.
         case 4:
         case 5:
         case 8:
         case 10:
         case 11:
         case 12:
         case 16:
         case 18:
         case 31:
         case 68:
            if (!persistenceInProgress_)
            {
               isModified_ = true;
               enableButtonsPerState();
            }
            break;
         // Data is a ControlPanel or null. Nothing happens unless the panel differs from the
         // current one; a new panel brings its editing tree, used by focus tracking, and its
         // active control.
         case 6:
         {
            if (!persistenceInProgress_)
            {
               ControlPanel panel = (ControlPanel) event.getData();

               if (panel != currentControlPanel_)
               {
                  currentControlPanel_ = panel;
                  if (currentControlPanel_ != null)
                  {
                     controlPanelTree_ = currentControlPanel_.getEditingTree();
                     currentControl_ = currentControlPanel_.getActiveControl();
                  }
                  else
                  {
                     controlPanelTree_ = null;
                     currentControl_ = null;
                  }
                  enableButtonsPerState();
               }
            }
            break;
         }
         // Data is the selected control and extra data its panel. A ControlPanel arriving as the
         // control counts as no control, so the panel itself is treated as selected.
         case 13:
         {
            if (!persistenceInProgress_)
            {
               currentControl_ = (Control) event.getData();
               currentControlPanel_ = (ControlPanel) event.getExtraData();
               if (currentControl_ instanceof ControlPanel)
                  currentControl_ = null;
               enableButtonsPerState();
            }
            break;
         }
         // Clears the current control only when it is the control named in the event; any other
         // control leaves the state alone.
         case 14: 
         {
            if (!persistenceInProgress_)
            {
               Control active = (Control) event.getData();
               if (currentControl_ == active)
               {
                  currentControl_ = null;
                  enableButtonsPerState();
               }
            }
            break;
         }
         case 15:
         {
            enableButtonsPerState();
            break;
         }
         // Ends the paste-point wait armed in pasteControls, whose BindCancelDialog was created
         // with this same type number. Data is the chosen point, or null for a cancel, and extra
         // data is the control to paste into.
         case 34:
         {
            if (pasteCancelDialog_ != null)
            {
               pasteCancelDialog_.close();
               pasteCancelDialog_ = null;
            }
            // Stops the panel's paste-point selection before the paste itself is done.
            if (currentControlPanel_ != null)
               currentControlPanel_.cancelSelectPastePoint();
            Point pt = (Point) event.getData();
            // Declared final so the runnable below can use it; pt2 is the same point for the same
            // reason.
            final Control controlToPasteInto = (Control) event.getExtraData();
            if (pt != null)
            {
               final Point pt2 = pt;
               // The paste runs later on the event thread, after this notification has returned.
               // Pasting mode stays set until then, so the buttons remain disabled.
               SwingUtilities.invokeLater(
                  new Runnable()
                  {
                     public void run()
                     {
                        pasteControlsHere(pasteTheseControls_, pt2, 
                              controlToPasteInto, false);
                        pasteTheseControls_ = null;
                        pastingMode_ = false;
                        enableButtonsPerState();
                     }
                  });
            }
            else
            {
               // A null point cancels: the held controls are dropped and the buttons come back.
               pasteTheseControls_ = null;
               pastingMode_ = false;
               enableButtonsPerState();
            }
            break;
         }
         // Data is a panel that becomes current with no control selected; there is no persistence
         // check.
         case 46:
         {
            currentControl_ = null;
            currentControlPanel_ = (ControlPanel) event.getData();
            enableButtonsPerState();
            break;
         }
         // The source is the notifier, which is asked directly for undo and redo availability; no
         // other button changes.
         case 71:
         {
            Notifier notifier = (Notifier) event.getSource();
            undoButton_.setEnabled(notifier.canUndo());
            redoButton_.setEnabled(notifier.canRedo());
            break;
         }
         // These types mark the app modified without recomputing buttons and without checking
         // persistenceInProgress_.
         case 73:
         case 74:
         case 75:
         case 76:
         {
            isModified_ = true;
            break;
         }
         // Data is a device address. When it equals the current device's address from
         // getVdmAddress, the connection state is forgotten and the toggle is cleared without
         // firing notification 70.
         case 81:
         {
            if (currentDeviceDescription_ != null)
            {
               String address = (String) event.getData();
               if (address.equals(currentDeviceDescription_.getVdmAddress()))
               {
                  ipAddress_ = null;
                  currentDeviceDescription_ = null;
                  currentUserSession_ = null;
                  // setSelected fires no action event, so handleConnectButton does not run.
                  connectButton_.setSelected(false);
               }
            }
            break;
         }
         case 83:
         {
            // Keep the bean palette tree from handling Ctrl+X/C/V itself.
            beanPaletteTree_ = BeanPalette.getInstance().getTree();
            // All three input maps of the palette tree map Ctrl+X, Ctrl+C and Ctrl+V to this key,
            // replacing the tree's own bindings for those strokes.
            String actionKey = "none";
            KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, 
               InputEvent.CTRL_MASK);
            KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, 
               InputEvent.CTRL_MASK);
            KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, 
               InputEvent.CTRL_MASK);
            
            InputMap im = beanPaletteTree_.getInputMap(JComponent.
                  WHEN_FOCUSED);
            im.put(ctrlx, actionKey);
            im.put(ctrlc, actionKey);
            im.put(ctrlv, actionKey);
            im = beanPaletteTree_.getInputMap(JComponent.
                  WHEN_IN_FOCUSED_WINDOW);
            im.put(ctrlx, actionKey);
            im.put(ctrlc, actionKey);
            im.put(ctrlv, actionKey);
            im = beanPaletteTree_.getInputMap(JComponent.
                  WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            im.put(ctrlx, actionKey);
            im.put(ctrlc, actionKey);
            im.put(ctrlv, actionKey);
            
            break;
         }
         // Data is the selected palette entry. handleFocusGained then refreshes Copy if the
         // palette has focus, or recomputes all buttons otherwise.
         case 84:
         {
            selectedBPClickActionSource_ = (BeanPaletteClickActionSource) event.getData();
            handleFocusGained();
            break;
         }
         default:
            break;
      }
   }

    //
    // PropertyChangeListener Method
    //
    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes of the focus owner matter here, and a null new owner leaves the flags
        // unchanged.
        String name = evt.getPropertyName();
        if (name.equals("focusOwner")) {
            // Focus has changed how did it change?
            try {
                // A focus owner that is not a JComponent throws ClassCastException here. The catch
                // below swallows it, so the flags keep their old values.
                JComponent owner = (JComponent)evt.getNewValue();
                if (owner != null) {
                    boolean focusMovedToControlPanel = false;
                    if (currentControlPanel_ != null) {
                        focusMovedToControlPanel = (owner == currentControlPanel_) ||
                        currentControlPanel_.isAncestorOf(owner);
                    }
                    boolean focusMovedToControlPanelTree = false;
                    if (controlPanelTree_ != null) {
                        focusMovedToControlPanelTree = (owner == controlPanelTree_) ||
                        controlPanelTree_.isAncestorOf(owner);
                    }
                    boolean focusMovedToBeanPaletteTree = false;
                    if (beanPaletteTree_ != null) {
                        focusMovedToBeanPaletteTree = (owner == beanPaletteTree_) ||
                        beanPaletteTree_.isAncestorOf(owner);
                    }
                    // Focus on the toolbar, inside it, or on a root pane does not clear the other
                    // flags, so clicking a toolbar button keeps the record of where focus was
                    // before.
                    boolean focushere = (owner == this) || isAncestorOf(owner) || (owner instanceof JRootPane);
                    
                    if (focusMovedToControlPanel) {
                        focusInControlPanel_ = true;
                    } else {
                        if (!focushere) {
                            focusInControlPanel_ = false;
                        }
                    }
                    if (focusMovedToControlPanelTree) {
                        focusInControlPanelTree_ = true;
                    } else {
                        if (!focushere) {
                            focusInControlPanelTree_ = false;
                        }
                    }
                    if (focusMovedToBeanPaletteTree) {
                        focusInBeanPaletteTree_ = true;
                    } else {
                        if (!focushere) {
                            focusInBeanPaletteTree_ = false;
                        }
                    }                    
                    
                    // handleFocusLost does nothing, so only the gained path affects buttons.
                    if (focusInControlPanel_ || 
                        focusInControlPanelTree_ || 
                        focusInBeanPaletteTree_ || 
                        focushere) {
                        handleFocusGained();
                    } else {
                        handleFocusLost();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * Handle the gaining of Focus by the tool bar.
     */
    private void handleFocusGained() {
        // Same palette rules as the palette branch of enableButtonsPerState, applied to five
        // buttons without recomputing the rest.
        if (focusInBeanPaletteTree_) {
            cutButton_.setEnabled(false);
            pasteButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
            copyButton_.setEnabled(selectedBPClickActionSource_ != null);
            saveTemplateButton_.setEnabled(false);
        } else {
            enableButtonsPerState();
        }
    }
    
    /**
     * Handle the losing of Focus by the tool bar.
     */
    private void handleFocusLost() {
    }
    
    /**
     * setSelected fires no action event, so handleDesignRunMode is called directly to enter run
     * mode.
     */
    public void startRunMode() {
        designRunModeButton_.setSelected(true);
        handleDesignRunMode();
    }

    //
    // Action Listener Method
    //
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the source object. The print buttons are checked last and act only while
        // an app is current.
        Object button = event.getSource();
        if (button == connectButton_) {
            handleConnectButton();

        } else if (button == newButton_) {
            Cursor noWaitCursor = getCursor();
            // The wait cursor shows while New runs synchronously, and the previous cursor is put
            // back afterwards.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            handleNewButton();
            setCursor(noWaitCursor);

        } else if (button == openButton_) {
            Cursor noWaitCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // A fresh environment is built for each open or save; the toolbar passes false as the
            // third argument wherever it builds one.
            CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
            handleOpenButton(env);
            setCursor(noWaitCursor);

        } else if ((button == saveButton_) || (button == saveAsButton_)) {
            boolean as = false;
            if (button == saveAsButton_) {
                as = true;
            }
            CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
            // Save and Save As share one handler; as is true only for Save As, which always shows
            // the chooser.
            handleSave(as, env);

        } else if (button == cutButton_) {
            handleCut();

        } else if (button == copyButton_) {
            handleCopy();

        } else if (button == pasteButton_) {
            handlePaste();

        } else if (button == deleteButton_) {
            handleDelete();

        } else if (button == fullScreenDesignButton_) {
            // The toggle's new state is applied to New and Open at once, before the frame changes
            // its panels.
            fullscreenDesignMode_ = fullScreenDesignButton_.isSelected();
            newButton_.setEnabled(!fullscreenDesignMode_);
            openButton_.setEnabled(!fullscreenDesignMode_);

            frame_.setFullScreenPanels(fullscreenDesignMode_, true);
        } else if (button == designRunModeButton_) {
            handleDesignRunMode();

        } else if (button == infoButton_) {
            handleInfoButton();
            
        } else if (button == undoButton_) {
            Notifier.getInstance().undoCommand();
            
        } else if (button == redoButton_) {
            Notifier.getInstance().redoCommand();
            
        } else if (button == saveTemplateButton_) {
            handleSaveTemplate();

        } else if (button == openTemplateButton_) {
            handleOpenTemplate();

        } else if (button == helpButton_) {
            handleHelp();

        } else if (button == settingsButton_ ) {
            handleSettingsButton();

        } else if (button == exitButton_) {
            // Exit only fires notification 45 with no data; the listeners do the closing.
            notifier_.fireNotification(45, this, null);

        } else if (button == toolBarDropMenuButton_) { 
            handleToolBarDropDownMenu();
            
        } else {
            if (currentControlPanelApp_ != null) {
                // The two flags passed to print differ per button: Print passes false and false,
                // Print Preview true and false, Print Text false and true.
                if (button == printButton_) {
                    frame_.print(false, false);

                } else if (button == printPreviewButton_) {
                    frame_.print(true, false);

                } else if (button == printTextButton_) {
                    frame_.print(false, true);
                 }
            }
        }
    }

    /**
     * Returns true when nothing is unsaved. Otherwise Yes saves and returns false if the save
     * fails or is cancelled, No discards the changes and returns true, and Cancel or closing the
     * dialog returns false.
     */
    boolean okToCloseFile() {
        boolean ok = true;
        if (isModified_) {
            int selectedValue = JOptionPane.showConfirmDialog(frame_,
                    Localizer.getString("Save_Changes_Message"),
                    Localizer.getString("Save_Changes_Title"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (selectedValue == JOptionPane.YES_OPTION) {
                CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
                if (!handleSave(false, env)) {
                    ok = false;
                }
            } else if ((selectedValue == JOptionPane.CANCEL_OPTION) ||
                (selectedValue == JOptionPane.CLOSED_OPTION)) {
                ok = false;
            }
        }

        return ok;
    }
    
    /**
     * Selects the toggle first so handleConnectButton takes the connect branch, and queues the
     * handler on the event thread, where startup_ is still true.
     */
    public void connectAtStartup() {
        connectButton_.setSelected(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                handleConnectButton();
            }
        });
    }

    /**
     * With the toggle selected, picks a device and starts an asynchronous connect whose result
     * arrives in connectIPCompleted; with it cleared, disconnects. On the first call with connect
     * at startup enabled, the last device is used without a dialog, and any other call shows the
     * device selector.
     */
    private void handleConnectButton() {
        if (connectButton_.isSelected() == true) {
            DeviceDescription deviceDescription = null;
            boolean connectAtStartup = cpmPreferences_.getConnectAtStartup();
            if (startup_ && connectAtStartup) {
                deviceDescription = DeviceSelectorPanel.getLastDevice();

            } else {
                // Show device selector dialog.
                deviceDescription = DeviceSelector.showDeviceSelection(
                        frame_, true, connectAtStartup, false);
                if (deviceDescription != null) {
                    //Save the new connect at startup value.
                    cpmPreferences_.setConnectAtStartup(deviceDescription.isConnectAtStartup());
                    // The selector's connect-at-startup choice is stored in the preferences and
                    // saved with write() right away.
                    cpmPreferences_.write();
                }
            }
            // Cleared after the first attempt, so later connects always show the selector.
            startup_ = false;

            if (deviceDescription != null) {
                ipAddress_ = deviceDescription.getIpAddrAndHttpPort();
                // A device without an address leaves the toggle cleared, and nothing else changes.
                if (ipAddress_ != null) {
                    // Connect to device.
                    currentDeviceDescription_ = deviceDescription;

                    // Create the ConnectIP.
                    ConnectIP connectIP = new ConnectIP(
                            frame_, ipAddress_, "User", "",
                            Locale.getDefault());
                    connectIP.setClientVersionString("Version 11.8.4 Build 2");

                    // Create display string.
                    StringBuilder title = new StringBuilder(Localizer.getString("Connecting_Message"));// Connecting
                    title.append(" '");
                    // The wait text names the local emulator instead of an address when that is
                    // the target.
                    if (currentDeviceDescription_.isLocalEmulator()) {
                        title.append(Localizer.getString("Local_Emulator"));
                    } else {
                        title.append(ipAddress_);
                    }
                    title.append("'...");
                    frame_.showWaitDisplay(true, title.toString());

                    // Connect to specified IP.
                    connectIP.addActionListener(new ActionListener() {
                        // The connection reports here when it finishes. The wait display is hidden
                        // at once and connectIPCompleted is queued on the event thread.
                        public void actionPerformed(ActionEvent e) {
                            frame_.showWaitDisplay(false);
                            // Put back onto the event dispatch thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    connectIPCompleted(e);
                                }
                            });
                        }
                    });
                    // Starts the connection; this method returns without waiting for it.
                    connectIP.start();
                } else {
                    connectButton_.setSelected(false);
                }
            } else {
                ipAddress_ = null;
                connectButton_.setSelected(false);
            }
        } else {
            // Disconnecting...
            if (prepareForDisconnect()) {
                // prepareForDisconnect returns true in this class, so a cleared toggle always
                // leads to performDisconnect.
                performDisconnect();
            }
        }
    }
    
    /**
     * Always returns true here. A false result would leave the connection state untouched while
     * the toggle is already cleared.
     */
    boolean prepareForDisconnect() {  
        // do nothing special
        return true;
    }
    
    /**
     * Fires notification 70 with the device and session, then clears the toolbar's connection
     * state in finally, even when a listener throws. It returns false only in that case, and it
     * does not change the toggle.
     */
    boolean performDisconnect() {
        boolean success = true;
        try { 
            notifier_.fireNotification(70, this, 
                    currentDeviceDescription_, currentUserSession_);
        } catch (Exception ex) {
            success = false;
        } finally {                    
            // Disconnect from device.
            currentUserSession_ = null;
            currentDeviceDescription_ = null;
            ipAddress_ = null;
        }
        
        return success;
    }


    /**
     * Runs on the event thread after the connect attempt. A connected device is refused when its
     * info reads back kOk with the lite license level; if the info cannot be read, the connection
     * is accepted. An accepted connection stores the session, copies its address into the device
     * description and fires notification 69.
     */
    private void connectIPCompleted(ActionEvent e) {
        ConnectIP connectIP = (ConnectIP)e.getSource();
        if (connectIP.isConnected() == true) {
            boolean legalConnection = true;
            ErrorTypeHolder eh = new ErrorTypeHolder();
            VisionDeviceInfo info = connectIP.getVisionDeviceManager().getVisionDeviceInfo(eh);
            // The license level is read only when the error holder reports kOk, so info is not
            // used after a failed read.
            if (ErrorType.kOk.equals(eh.value) && (info.getLicenseLevel() == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL)) {
                // Lite license level is not supported                  
                legalConnection = false;
            }

            if (legalConnection) {
                StringBuilder title = new StringBuilder(Localizer.getString("Reading_From_Message"));// Reading From
                title.append(" '");
                if (currentDeviceDescription_.isLocalEmulator()) {
                    title.append(Localizer.getString("Local_Emulator"));
                } else {
                    title.append(ipAddress_);
                }
                title.append("'...");
                frame_.showWaitDisplay(true, title.toString());
                currentUserSession_ = connectIP.getUserSession();
                // The description takes the session's address, which is what notification 81 is
                // later compared with.
                currentDeviceDescription_.setVdmAddress(currentUserSession_.getVdmAddress());

                notifier_.fireNotification(69,
                        this, currentDeviceDescription_, connectIP);
                frame_.showWaitDisplay(false);
            } else {
                connectButton_.setSelected(false);
                // Licensing level not supported, display the license information to the user
                JOptionPane.showMessageDialog(
                        null,
                        Localizer.getString("CPM_Device_License_Incompatible_Error1") + " " + connectIP.getIPAddress() + " " + Localizer.getString("CPM_Device_License_Incompatible_Error2"),
                        Localizer.getString("Software_Device_License_Incompatible_Title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            connectButton_.setSelected(false);
        }
        // The wait display is hidden on every path; the accepted path has already hidden it after
        // firing notification 69.
        frame_.showWaitDisplay(false);
    }

    /**
     * Asks about unsaved changes first; answering Cancel there leaves the current app open.
     */
    private void handleNewButton() {
        if (okToCloseFile()) {
            frame_.newControlPanelApp();
        }
    }

    /**
     * Once unsaved changes are settled, shows a chooser filtered to the application extensions. If
     * the chosen name does not exist, the same name plus a dot and the first extension is tried,
     * so typing name finds name.ext. The browse path is saved only when a file was found, but
     * openControlPanel is called either way and reports a missing file itself.
     */
    private void handleOpenButton(CPAppEnvironment env) {
        if (okToCloseFile()) {
            String[] extensions = OEMResources.getStringArray("CPM_File_Extensions");
            JFileChooser fileChooser = new JFileChooser(cpmPreferences_.getBrowsePath());

            FileFilter filter = new CommonFileFilter(extensions,
                    OEMResources.getString("CPM_File_Description"));

            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setDialogTitle(Localizer.getString("Open_Application_ToolTip"));
            boolean savePath = false;
            File file = null;
            int returnVal = fileChooser.showOpenDialog(frame_);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
                if (file.exists() == false) {
                    // The selected name may lack an extension; retry with
                    // the first known extension appended.
                    StringBuilder name = new StringBuilder(
                            file.getAbsolutePath());
                    name.append(".");
                    name.append(extensions[0]);
                    File withExtAdded = new File(name.toString());
                    if (withExtAdded.exists() == true) {
                        file = withExtAdded;
                        savePath = true;
                    }
                } else {
                    savePath = true;
                }

                if (savePath == true) {
                    cpmPreferences_.setBrowsePath(fileChooser
                            .getCurrentDirectory().getPath());
                }

                openControlPanel(file);
            }
        }
    }

    /**
     * Returns the number between the first opening and closing int tags on the third line, or -1
     * when the file has fewer than three lines, lacks the tags, or cannot be read. This relies on
     * the layout XMLEncoder gives xmlSave's output: declaration, root element, then the version
     * Integer on its own line. A non-numeric value throws NumberFormatException to the caller.
     */
    private int readCPMFileversion(File file) {
        int version = -1;
        
        FileReader fr = null;
        BufferedReader br = null;
        
        final String prefix = "<int>";
        final String suffix = "</int>";
        
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            // get to 3rd line
            for (int i = 0; i < 3; i++) {
                line = br.readLine();
            }
            
            // After the loop, line holds the third line, or null if the file ended earlier,
            // because readLine keeps returning null at end of file.
            if (line != null) {
                int startIndex = line.indexOf(prefix);
                int endIndex = line.indexOf(suffix);
                
                if (startIndex != -1 &&
                    endIndex != -1) {
                    // For a line holding the version 5 inside int tags, the start index plus the
                    // five characters of the opening tag points at the 5, and the substring up to
                    // the closing tag is "5".
                    String valString = line.substring(startIndex + prefix.length(), endIndex);
                    version = Integer.parseInt(valString);
                }
            }
        } catch (FileNotFoundException fnfe) {
            // The streams are closed in both catch blocks and again in finally; the later closes
            // change nothing.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }                            
        } catch (IOException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ez) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
            }                            
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }     
        }   
        
        return version;
    }
    
    /**
     * Same scheme on the fourth line with string tags, the line where xmlSave's build string
     * lands. Returns null when that line is missing or has no tags.
     */
    private String readCPMFileBuildVersionString(File file) {
        String version = null;
        
        FileReader fr = null;
        BufferedReader br = null;
        
        final String prefix = "<string>";
        final String suffix = "</string>";
        
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            // get to 4th line
            for (int i = 0; i < 4; i++) {
                line = br.readLine();
            }
            
            if (line != null) {
                int startIndex = line.indexOf(prefix);
                int endIndex = line.indexOf(suffix);
                
                if (startIndex != -1 &&
                    endIndex != -1) {
                    version = line.substring(startIndex + prefix.length(), endIndex);
                }
            }
        } catch (FileNotFoundException fnfe) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }                            
        } catch (IOException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ez) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
            }                            
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }     
        }   
        
        return version;
    }
    
    /**
     * Reads the fifth line, where xmlSave's OEM name lands, with the same string-tag extraction.
     * Returns null when the line or its tags are missing.
     */
    private String readCPMFileOEMNameString(File file) {
        String version = null;
        
        FileReader fr = null;
        BufferedReader br = null;
        
        final String prefix = "<string>";
        final String suffix = "</string>";
        
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = null;
            // get to 5th line
            for (int i = 0; i < 5; i++) {
                line = br.readLine();
            }
            
            if (line != null) {
                int startIndex = line.indexOf(prefix);
                int endIndex = line.indexOf(suffix);
                
                if (startIndex != -1 &&
                    endIndex != -1) {
                    version = line.substring(startIndex + prefix.length(), endIndex);
                }
            }
        } catch (FileNotFoundException fnfe) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }                            
        } catch (IOException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ez) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
            }                            
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }     
        }   
        
        return version;
    }
    
    /**
     * True only when the first line begins with the XML declaration prefix. openControlPanel
     * treats any other file, including one that cannot be read, as encrypted.
     */
    private boolean isXMLFile(File file) {
        boolean isXML = false;
        
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line = br.readLine();
            
            if (line != null && line.startsWith("<?xml version")) {
                isXML = true;
            }          
        } catch (FileNotFoundException fnfe) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }                            
        } catch (IOException e) {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ez) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception ex) {
                }
            }                            
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }     
            if (fr != null) {
                try {
                    fr.close();
                } catch (Exception e) {
                }
            }     
        }   
        
        return isXML;
    }
    

    /**
     * Compares a file's build string with the software's. Returns 0 when the file is not newer, -1
     * when it is newer and the user chooses to load it anyway, and JOptionPane.NO_OPTION (1) when
     * the user declines or the strings cannot be parsed. openControlPanel loads only when the
     * result is below 1.
     */
    int checkVersions(String FileVersion, String CpmVersion) {
        try {
            // Normalize strings to allow for all digit-separator combinates (. or : )
            FileVersion = FileVersion.replace('.',':');
            // Both dots and colons are accepted as separators, because dots are mapped to colons
            // before splitting.
            CpmVersion = CpmVersion.replace('.',':');
            // Break down the strings by version component
            String[] fileVals = FileVersion.split(":");
            // Version 11.8.4 Build 2 becomes Version 11:8:4 Build 2 and splits into Version 11, 8
            // and 4 Build 2.
            String[] cpmVals = CpmVersion.split(":");
            int space;
            // remove spaces between major version digit and Version/Build string (i.e. Version xx or just xx)
            space = fileVals[0].indexOf(" ");
            // Keeps what follows the first space, so Version 11 becomes 11; a bare number has no
            // space and is kept as it is.
            if (space != -1) {
                fileVals[0] = fileVals[0].substring(space+1);
            }
            int fileMajor = Integer.parseInt(fileVals[0]);
            space = cpmVals[0].indexOf(" ");
            if (space != -1) {
                cpmVals[0] = cpmVals[0].substring(space+1);
            }
            int cpmMajor = Integer.parseInt(cpmVals[0]);
            int fileMinor = Integer.parseInt(fileVals[1]);
            // Fewer than three components throws ArrayIndexOutOfBoundsException, which the catch
            // reports and turns into NO_OPTION.
            int cpmMinor = Integer.parseInt(cpmVals[1]);
            // remove trailing spaces from sub-version digits (may include (Build, x, A, B) string)
            space = fileVals[2].indexOf(" ");
            // Keeps what precedes the first space, so 4 Build 2 becomes 4; the build number is
            // never compared.
            if (space != -1) {
                fileVals[2] = fileVals[2].substring(0,space);
            }
            int fileSubminor = Integer.parseInt(fileVals[2]);
            space = cpmVals[2].indexOf(" ");
            if (space != -1) {
                cpmVals[2] = cpmVals[2].substring(0,space);
            }
            int cpmSubminor = Integer.parseInt(cpmVals[2]);
            // Compares major, then minor, then subminor. Equal versions and older files return 0
            // without a dialog.
            if (fileMajor > cpmMajor
                    || (fileMajor == cpmMajor && fileMinor > cpmMinor)
                    || (fileMajor == cpmMajor && fileMinor == cpmMinor && fileSubminor > cpmSubminor)) {
                StringBuilder sb = new StringBuilder();
                sb.append(Localizer.getString("File_Saved_Version_Label"));
                sb.append(" ");
                sb.append(Integer.toString(fileMajor));
                sb.append(".");
                sb.append(Integer.toString(fileMinor));
                sb.append(".");
                sb.append(Integer.toString(fileSubminor));
                sb.append("\n");
                sb.append(Localizer.getString("Software_Version_Label"));
                sb.append(" ");
                sb.append(Integer.toString(cpmMajor));
                sb.append(".");
                sb.append(Integer.toString(cpmMinor));
                sb.append(".");
                sb.append(Integer.toString(cpmSubminor));
                sb.append("\n");
                sb.append(Localizer.getString("File_Load_Version_Question"));
                Object[] options = {Localizer.getString("Yes"), Localizer.getString("No")};
                // No, the second option, is the default choice.
                JOptionPane pane = new JOptionPane(sb.toString(),JOptionPane.WARNING_MESSAGE,
                        JOptionPane.DEFAULT_OPTION, null, options, options[1]);
                JDialog dialog = pane.createDialog(null, Localizer.getString("Warning_Title"));
                dialog.setModal(true);
                dialog.setVisible(true);
                Object selectedValue = pane.getValue();
                // Closing the dialog gives a value that is not Yes, so it counts as No.
                int retVal = options[0].equals(selectedValue) ? -1 : JOptionPane.NO_OPTION;
                return retVal;
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, Localizer.getString("Error_Determining_Software_Version_Message"),
                    Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            return JOptionPane.NO_OPTION;
        }
        return 0;
    }
    
    /**
     * Loads an application file and hands it to changeApp, returning true once an app has been
     * decoded. The steps are: decrypt the file if it is not plain XML, read the header lines,
     * check the OEM name and build version, decode the objects in xmlSave's order, ask for the
     * password of a decrypted file, then install the app on the event thread. Failures are
     * reported in a dialog and return false; declining a newer file returns false without a
     * message.
     */
    public boolean openControlPanel(File file) {
        CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
        ControlPanelApp cpApp = null;
        boolean successful = false;
        int versionValue = -1;
        if(file.exists()) {
            String filename = file.getName();
            String pathname = file.getPath();
            boolean isFileDecrypted = false;
            File decryptedFile = null;
            try {
                frame_.showWaitDisplay(true, Localizer.getString("Loading_Prompt"));
                // XMLDecoder looks classes up through the thread's context class loader, so the
                // loader is switched to the bean palette's here and restored in the inner finally.
                ClassLoader classLoader = BeanPalette.getClassLoader();
                Thread thread = Thread.currentThread();
                ClassLoader originalCL = thread.getContextClassLoader();
                thread.setContextClassLoader(classLoader);
                try {
                    // A file that does not start with an XML declaration is decrypted into a temp
                    // file beside it. That copy must itself be XML; it then replaces file for
                    // every later step and is deleted in the inner finally.
                    if (!isXMLFile(file)) {
                        decryptedFile = decryptProtectedXML(file);
                        if (decryptedFile == null)
                            throw new Exception("invalid file");
                        if (!isXMLFile(decryptedFile))
                            throw new Exception("invalid file");
                        isFileDecrypted = true;
                        file = decryptedFile;
                    }
                    
                    // Get the file version number
                    versionValue = readCPMFileversion(file);
                    // A header without a version makes readCPMFileversion return -1, which is
                    // reported as an unrecognized format.
                    if (versionValue < 0) {
                        throw new Exception("invalid file");
                    }

                    // Get the build string from the file (if possible)
                    String fileBuildString = null;
                    // Files older than FIRST_FILE_VERSION_WITH_BUILD_STRING have no build string,
                    // and the version check is skipped for them.
                    if (versionValue >= FIRST_FILE_VERSION_WITH_BUILD_STRING)
                        fileBuildString = readCPMFileBuildVersionString(file);

                    // Older files carry no name and are checked against this built-in default. A
                    // file at the branding version with no name on its fifth line gives null,
                    // which throws in equals below and is reported as a general open error.
                    String oemNameString = "ExampleOEM";
                    if (versionValue >= FIRST_FILE_VERSION_WITH_OEM_BRANDING) {
                        oemNameString = readCPMFileOEMNameString(file);
                    }

                    // Only load files that are named as the OEM
                    if (!oemNameString.equals(OEMResources.getString("OEMName"))) {
                        // Files whose name differs from OEMResources' OEMName are refused with the
                        // wrong-OEM message.
                        throw new Exception("invalid OEM");
                    }
                        
                    // Confirm loading if new file version
                    int check = 0;
                    if (null != fileBuildString)
                        check = checkVersions(fileBuildString, "Version 11.8.4 Build 2");
                    // check is 0 for a file that is not newer and -1 when the user accepted a
                    // newer one. A value of 1 skips decoding and leaves cpApp null, so the method
                    // returns false without another message.
                    if (check < 1) {
                        // Attempt to load the file
                        FileInputStream fis = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        ExceptionListener el = new ExceptionListener() {
                            public void exceptionThrown(Exception e) {
                                ConsoleUtils.viewError(e, Localizer.getString("Open_Application_Error_Message"));
                            }
                        };
                        // Both loading flags are meant to be set only while decoding; the catch
                        // and the lines after the outer try clear them again on every exit path.
                        notifier_.setLoadingFromStorage(true);
                        frame_.setLoadingApp(true);
                        // The toolbar is the decoder's owner, and el shows each decoding error
                        // without stopping the read.
                        XMLDecoder decoder = new XMLDecoder(bis, this, el);
                        /**
                         * Notify an interested party as to which cpm file format version is being loaded.
                         * This allows selective usage of certain PersistentDelegates.  This mechanism
                         * allows a PersistentDelegate to preserve file format compatibility while adapting
                         * to file format changes.
                         */
                        notifier_.setLoadingVersion(versionValue);
                        // Objects must be read in the order xmlSave wrote them: version, build
                        // string when the header had one, OEM name for branded versions, then the
                        // app. The first value is read only to move the stream past it.
                        Integer alreadyChecked = (Integer)decoder.readObject();
                        // Read only when the header line gave a build string, so the decoder stays
                        // in step with what the file holds.
                        if (null != fileBuildString)
                            fileBuildString = (String)decoder.readObject();
                        if (versionValue >= FIRST_FILE_VERSION_WITH_OEM_BRANDING)
                            oemNameString = (String)decoder.readObject();
                        cpApp = (ControlPanelApp)decoder.readObject();
                        /**
                         * After reading the password check against entry
                         */
                        if (isFileDecrypted && cpApp.getPassword() != null) {
                            // Only decrypted files with a password ask for it. The prompt repeats
                            // until the entry matches; declining another try, cancelling, or
                            // confirming an empty field sets cpApp to null, so nothing is loaded.
                            boolean done = false;
                            while (!done) {
                                EnterPasswordDialog dialog = new EnterPasswordDialog(frame_);
                                dialog.setVisible(true);
                                String enteredPassword = dialog.getPassword();
                                if (enteredPassword != null) {
                                    if (cpApp.getPassword().equals(enteredPassword)) {
                                        done = true;
                                    } else {
                                        int selectedValue = JOptionPane.showConfirmDialog(frame_,
                                            Localizer.getString("Incorrect_Password_Try_Again_Message"),
                                            Localizer.getString("Error_Title"), JOptionPane.YES_NO_OPTION);
                                        if (selectedValue != JOptionPane.YES_OPTION) {
                                            done = true;
                                            cpApp = null;
                                        }
                                    }
                                } else {
                                    done = true;
                                    cpApp = null;
                                }
                            }
                        }
                        notifier_.setLoadingFromStorage(false);
                        frame_.setLoadingApp(false);
                        decoder.close();
                        bis.close();
                        fis.close();
                    }

                    // Set the file path for this application
                    if (null != cpApp)
                        cpApp.setFilePath(pathname);
                } catch (Exception ex) {
                    // Both flags are reset here too, since the decode may have thrown while they
                    // were set.
                    notifier_.setLoadingFromStorage(false);
                    frame_.setLoadingApp(false);
                    
                    // The exception messages thrown above pick the dialog: unrecognized format,
                    // wrong OEM, or the general error view for anything else.
                    if("invalid file".equals(ex.getMessage())) {
                        StringBuilder sb = new StringBuilder("Unrecognized file format. [");
                        sb.append(filename);
                        sb.append("]");
                        JOptionPane.showMessageDialog(frame_, sb.toString(), "Cannot Open File", JOptionPane.ERROR_MESSAGE);
                   } else if("invalid OEM".equals(ex.getMessage())) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Localizer.getString("Not_a"));
                        sb.append(" ");
                        sb.append(OEMResources.getString("OEMName"));
                        sb.append(" ");
                        sb.append(Localizer.getString("File"));
                        JOptionPane.showMessageDialog(null,
                                sb.toString(),
                                Localizer.getString("Error_Title"),
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        ConsoleUtils.viewError(ex, Localizer.getString("Open_Application_Error_Message"));
                    }
                } finally {
                    // Runs on every exit from the inner try, so the class loader is restored and
                    // the decrypted copy deleted even after errors.
                    thread.setContextClassLoader(originalCL);
                    if (decryptedFile != null)
                        decryptedFile.delete();
                }
            } catch (Throwable th) {
                // Catches Errors from the inner block and anything thrown in its finally.
                ConsoleUtils.viewError(th, Localizer.getString("Open_Application_Error_Message"));
            } finally {
                // The wait display is hidden on every path.
                frame_.showWaitDisplay(false);
            }
        } else {
            JOptionPane.showMessageDialog(frame_, Localizer.getString("No_File_Error_Message"),
                    Localizer.getString("Open_Application_Error_Message"), JOptionPane.ERROR_MESSAGE);
        }
        // Change the app
        if (null != cpApp) {
            // changeApp installs the app later on the event thread, so successful means decoded,
            // not yet shown.
            changeApp(cpApp, env);
            successful = true;
        }
        notifier_.setLoadingFromStorage(false);
        frame_.setLoadingApp(false);
        // Runs before the deferred changeApp steps install the app. Files older than
        // FIRST_FILE_VERSION_WITH_APPEARANCES get appearance 1.
        if (successful && (versionValue < FIRST_FILE_VERSION_WITH_APPEARANCES))
            cpApp.setButtonAppearanceNotPD(1);
        return successful;
    }

    /**
     * Entry point for a File Save operation.
     * 
     * @param as 
     *        true if a Save As, false if an Update This File
     *        
     * @return 
     *        true if saved successfully, false if saved was aborted or failed.
     */   
    public boolean handleSave(boolean as) {
        // Builds the same environment that actionPerformed uses for Save and Save As.
        CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false); 
        return handleSave(as, env);
    }
    
    /**
     * Saves the frame's current app and returns true only when the file was written. A plain Save
     * reuses the app's path when its folder exists; otherwise, and for Save As, a chooser loop
     * picks the file. Writing goes to a temp file in the same folder, which then replaces the
     * target, encrypted first when the app has a password.
     */
    public boolean handleSave(boolean as, CPAppEnvironment env) {
    	boolean doSave = true;
    	boolean filePicked = false;
    	File file = null;
    	File bakFile = null;
    	File origFile = null;
    	SecurityFileChooser fileChooser_ = null;
    	String savedPassword = null;

        String[] extensions = OEMResources.getStringArray("CPM_File_Extensions");
    	String description = OEMResources.getString("CPM_File_Description");
    	
    	ControlPanelApp app = frame_.getControlPanelApp();
        // With no app open there is nothing to save and no dialog.
        if (app == null)
            return false;
        
        String pathName = app.getFilePath();
        // With automatic backup on and a saved path, the previous file is kept as a backup: for
        // dir/app.ext the backup is dir/app.bak. A path without any dot gets no backup.
        if (cpmPreferences_.getAutoCPBackup() && pathName != null && pathName.length() > 0) {
            origFile = new File(pathName);
            // Setup backup file
            int dot = pathName.lastIndexOf('.');
            if (dot != -1) {
                String bakPath = pathName.substring(0, dot);
                bakPath += ".bak";
                bakFile = new File(bakPath);
            }
        }
    	
        try {
            // Unless saving as, reuse the application's existing file path.
            if (pathName != null && as == false) {
                // A plain Save reuses the stored path unless its folder is gone; in that case the
                // user is warned and the chooser below is shown instead.
                file = new File(pathName);
                File parentFile = file.getParentFile();
                if (parentFile != null && (!parentFile.isDirectory() || !parentFile.exists())) {
                    JOptionPane.showMessageDialog(frame_, Localizer.getString("Directory_Does_Not_Exist_Error") + " "
                            + file.getParentFile(), Localizer.getString("Warning_Title"),  JOptionPane.ERROR_MESSAGE);
                    file = null;
                }
            }

            if (file == null) {
                // With no stored path, the chooser starts in the last browse folder.
                if (pathName == null )
                    pathName = cpmPreferences_.getBrowsePath();
                while (filePicked == false) {
                    FileFilter filter = new CommonFileFilter(extensions, description);
                    fileChooser_ = new SecurityFileChooser(frame_, Localizer.getString("Save_Application_ToolTip"),
                            Localizer.getString("Save"), pathName, filter, app.getPassword());
                    file = fileChooser_.getSavedFile();

                    // Cancelling the chooser ends the save and returns false.
                    if (file == null) {
                        doSave = false;
                        break;
                    }
                    String filename = file.getName();
                    // An invalid name ends the save after the message instead of reopening the
                    // chooser.
                    if (false == isValidFileName(filename)) {
                        StringBuilder sb = new StringBuilder(file.getName());
                        sb.append(" - ");
                        sb.append(Localizer.getString("File_Name_Error_Message"));
                        JOptionPane.showMessageDialog(frame_, sb.toString(), Localizer.getString("Error_Title"),  JOptionPane.ERROR_MESSAGE);
                        doSave = false;
                        break;
                    } else {
                        // Only a name with no dot at all gets the first extension, so name becomes
                        // name.ext while name.v2 is kept as typed.
                        int dot = filename.indexOf(".");
                        if (dot == -1) {
                            file = new File(file.getAbsolutePath() + "." + extensions[0]);
                        }
                    }
                    // The browse folder is updated before the overwrite questions, so choosing
                    // again starts there.
                    cpmPreferences_.setBrowsePath(file.getParentFile().getAbsolutePath());
                    pathName = file.getPath();
                    if (file.exists()) {
                        int selectedValue = JOptionPane.showConfirmDialog(frame_, Localizer.getString("File_Exists_Warning_Message"),
                                Localizer.getString("Note_Title"), JOptionPane.YES_NO_OPTION);
                        // Declining to overwrite reopens the chooser.
                        if (selectedValue != JOptionPane.YES_OPTION)
                            continue;
                    }
                    if (file.exists() && file.canWrite() == false)  {
                        int selectedValue = JOptionPane.showConfirmDialog(frame_, Localizer.getString("Read_Only_File_Error_Message"),
                                Localizer.getString("Note_Title"), JOptionPane.OK_CANCEL_OPTION);
                        // For a read-only file, OK reopens the chooser and Cancel ends the save.
                        if (selectedValue != JOptionPane.OK_OPTION) {
                            doSave = false;
                            break;
                        }
                        continue;
                    }
                    filePicked = true;
                }
            }
            // Reached with a reused path that is read-only; the save is refused with a message.
            if (doSave && file.exists() && file.canWrite() == false) {
                JOptionPane.showMessageDialog(null, Localizer.getString("Read_Only_File_Error_Message2"),
                        Localizer.getString("Note_Title"), JOptionPane.PLAIN_MESSAGE);
                doSave = false;
            } else if (doSave) {
                frame_.showWaitDisplay(true, Localizer.getString("Saving_Prompt"));
                if (null != fileChooser_) {
                    // An empty password from the chooser counts as none, so the file is not
                    // encrypted.
                    String password = fileChooser_.getPassword();
                    if (null != password && password.length() == 0)
                        password = null;
                    app.setPassword(password);
                }
                
                savedPassword = app.getPassword();
                /**
                 * Need to save to a temp file then rename the file when completed.
                 */
                File pf = file.getParentFile();
                // The temp file lives in the target's folder, so the final renameTo stays within
                // one folder, and a failed write leaves the target untouched.
                File tmpFile = File.createTempFile("file", ".tmp", pf);
                // Listeners receive notification 28 with env before writing and notification 29
                // with env after it.
                notifier_.setSavingToStorage(true);
                // Notify that storage is about to begin.
                notifier_.fireNotification(28, this, env);
                // Name and path are set before writing, so the saved app already carries them.
                app.setName(file.getName());
                app.setFilePath(pathName);
                // Fired before persistenceInProgress_ is set, so it marks the app modified. From
                // the next line until writing ends, notification() ignores the modification types,
                // so side effects of encoding do not mark the app.
                notifier_.fireNotification(2, this, app);
                // Set flag that we are persisting data
                persistenceInProgress_ = true;
                // With binaryFormat_ set in env, the app is written with Java serialization
                // instead of XMLEncoder.
                if (env.binaryFormat_) {
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    oos.writeObject(app);
                    oos.flush();
                    oos.close();
                    fos.close();
                } else {
                    xmlSave(app, tmpFile);
                }
                // Notify that storage has completed.
                notifier_.fireNotification(29, this, env);
                notifier_.setSavingToStorage(false);
                isModified_ = false;
                persistenceInProgress_ = false;
                // Only a plain Save with a successful write makes a backup. The old backup is
                // deleted and the original renamed to it, before the temp file takes the original
                // name below.
                if (as == false && cpmPreferences_.getAutoCPBackup() && successfulXMLSave_
                        && bakFile != null && origFile != null) {
                    bakFile.delete();
                    origFile.renameTo(bakFile);
                }
                if (successfulXMLSave_) {
                    // With a password, the encrypted copy replaces the target and the plain temp
                    // file is deleted. If encryption produces no file, the save counts as failed.
                    if (null != savedPassword && savedPassword.length() > 0) {
                        /**
                         * Encrypt the file
                         */
                        File encryptedFile = encryptXML(tmpFile);
                        if (encryptedFile != null && encryptedFile.exists()) {
                            tmpFile.delete();
                            file.delete();
                            encryptedFile.renameTo(file);
                        } else {
                            successfulXMLSave_ = false;
                        }
                    } else {
                        // Without a password, the target is deleted and the temp file renamed into
                        // its place.
                        file.delete();
                        tmpFile.renameTo(file);
                    }
                }
                // After a failed write the temp file is removed, an error is shown and false is
                // returned.
                if (!successfulXMLSave_) {
                    tmpFile.delete();
                    ConsoleUtils.viewError(new Exception(Localizer.getString("Save_Error_Message")), Localizer.getString("Error_Title"));
                    doSave = false;
                    persistenceInProgress_ =false;
                }
            }
        } catch (Throwable th) {
            // An OutOfMemoryError is rethrown rather than reported
            if (th instanceof OutOfMemoryError)
                throw (Error)th;
            // Any other failure is shown and the save reported as failed, with the saving and
            // persistence flags reset.
            ConsoleUtils.viewError(th, Localizer.getString("Save_Error_Message"));
            doSave = false;
            notifier_.setSavingToStorage(false);
            persistenceInProgress_ =false;
        } finally {
            frame_.showWaitDisplay(false);
        }               

        // Buttons are recomputed whatever the outcome.
        enableButtonsPerState();
        return doSave;
    }
    
    /**
     * Encrypts the content of an XML file into an encrypted temp file
     */
    private File encryptXML(File xmlFile)  {
        // Reads the whole file into memory in chunks of up to 1 MiB, encrypts it with
        // SecurityService and writes the result to a new temp file in the same folder. Returns
        // that file, or null if any step throws. A null result from the encryption leaves the temp
        // file empty.
        File encryptedFile = null;
        try {
            FileInputStream inputStream = new FileInputStream(xmlFile);
            byte[] byteBuffer = new byte[1024*1024];

            // The buffer is sized from the file length at the start, and each chunk read is
            // appended at lastPosition.
            byte[] totalReadBuffer = new byte[(int)xmlFile.length()];

            File pf = xmlFile.getParentFile();
            encryptedFile = File.createTempFile("encryptedFile", ".tmp", pf);
            
            if(encryptedFile != null) {
                int bytesRead = inputStream.read(byteBuffer);
                int lastPosition = 0;

                while (bytesRead != -1)
                {
                    int i = lastPosition;
                    // Copies the chunk just read into place: if the first read returned 1048576
                    // bytes, the second chunk starts at offset 1048576.
                    for (int b=0; b < bytesRead;++b)
                    {
                        totalReadBuffer[i] = byteBuffer[b];
                        ++i;
                    }
                    bytesRead = inputStream.read(byteBuffer);
                    lastPosition = i;
                }
                inputStream.close();

                FileOutputStream outputStream = new FileOutputStream(encryptedFile);  
                byte[] encryptedBytes = null;                

                SecurityService securityService = new SecurityService();

                // Encrypt the data
                encryptedBytes = securityService.performEncryption(totalReadBuffer);
                
                if(encryptedBytes != null) {                    
                    outputStream.write(encryptedBytes, 0, encryptedBytes.length);
                }
                outputStream.close();
            }
        } catch (Exception e) {
            System.out.println("inputStream exeption");      
            encryptedFile = null;
        } 
        return encryptedFile;
    }
    
    /**
     * Decrypts the content of an encrypted file into a temp file
     */
    private File decryptProtectedXML(File  encryptedFile) {
        
        // Reads the file in a single read, decrypts it with SecurityService and writes the result
        // to a temp file in the same folder. When that read returns fewer bytes than the file
        // length, or decryption gives null, the temp file is returned empty; openControlPanel then
        // fails its XML check and deletes it. Returns null if an exception is thrown.
        File decryptedFile = null;
        try {
            File pf = encryptedFile.getParentFile();
            decryptedFile = File.createTempFile("decryptedFile", ".tmp", pf);
            
            if(encryptedFile != null && encryptedFile.exists() && decryptedFile != null) {
                FileInputStream inputStream = new FileInputStream(encryptedFile);
                byte[] byteBuffer = new byte[(int) encryptedFile.length()];

                int bytesRead = inputStream.read(byteBuffer);
                
                // Decryption runs only when the single read got the whole file.
                if(bytesRead == encryptedFile.length()) {
                    byte[] decryptedBytes = null;
                    SecurityService securityService = new SecurityService();

                    // Decrypt the data          
                    decryptedBytes = securityService.performDecryption(byteBuffer);

                    if (decryptedBytes != null)
                    {
                        FileOutputStream outputStream = new FileOutputStream(decryptedFile);
                        outputStream.write(decryptedBytes, 0, decryptedBytes.length);
                        outputStream.close();                    
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("outputStream exception");
            decryptedFile = null;
        } 
        return decryptedFile;
    }
    
    /**
     * Saves the application to the given file in XML format.
     */
    private void xmlSave(ControlPanelApp app, File saveFile) throws Exception {
        // Writes version, build string, OEM name and app as XML, the order openControlPanel reads.
        // Encoding errors go to the exception listener, which clears successfulXMLSave_ and shows
        // the error while encoding continues; handleSave checks the flag afterwards.
        successfulXMLSave_ = true;
        ClassLoader bpClassLoader = BeanPalette.getClassLoader();
        Thread thread = Thread.currentThread();
        ClassLoader originalCL = thread.getContextClassLoader();
        // The palette's class loader is used during encoding and restored in finally.
        thread.setContextClassLoader(bpClassLoader);
        FileOutputStream fos = new FileOutputStream(saveFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        System.gc();
        XMLEncoder encoder = new XMLEncoder(bos);
        encoder.setExceptionListener(new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                successfulXMLSave_ = false;
                ConsoleUtils.viewError(e, Localizer.getString("Error_Title"));
            }
        });

        try {
            frame_.showWaitDisplay(true, Localizer.getString("Saving_Prompt"));
            
            ControlPanelAppPD cpaPD = new ControlPanelAppPD();
            encoder.setPersistenceDelegate(ControlPanelApp.class, cpaPD);
            ControlPanelPD cpPD = new ControlPanelPD();
            encoder.setPersistenceDelegate(ControlPanel.class, cpPD);
            DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate();
            encoder.setPersistenceDelegate(CPanelBean.class, dBeanPD);
            // The common delegates are set before the loop below, so bean classes that have one of
            // them are not overwritten with the default bean delegate.
            setCommonPersistenceDelegates(encoder);
            /**
             * Make sure bean persistence delegates are set for all beans on control panels.
             */
            ControlPanel[] panels = new ControlPanel[0];
            panels = app.getControlPanels();
            // Any control's bean class whose delegate is a DefaultPersistenceDelegate, or a
            // subclass of it, is given DefaultBeanPersistenceDelegate instead.
            for (int i = 0; i < panels.length; ++i) {
                Control[] controls = panels[i].getAllControls();
                for (int j=0; j < controls.length; ++j) {
                    PersistenceDelegate pd = encoder.getPersistenceDelegate(controls[j].getBean().getClass());
                    if (DefaultPersistenceDelegate.class.isInstance(pd)) {
                        encoder.setPersistenceDelegate(controls[j].getBean().getClass(), dBeanPD);
                    }
                }
            }
            /**
             * First object in file is CPM file format version.  This value can be used by PersistentDelegates
             * to adapt to file format version differences.
             */
            encoder.writeObject(new Integer(CURRENT_CPM_FILE_VERSION));
            /**
             * Second object in file is the build string.
             */
            encoder.writeObject(new String("Version 11.8.4 Build 2"));
            /**
             * Third object in file is OEM name
             */
            encoder.writeObject(OEMResources.getString("OEMName"));
            /**
             * Last object in file is the application itself.
             */
            encoder.writeObject(app);
        } finally {
            // Closing the encoder finishes the document. The streams are closed after it, and the
            // class loader is restored even when writing threw.
            encoder.close();
            bos.close(); 
            fos.close();
            thread.setContextClassLoader(originalCL);
            frame_.showWaitDisplay(false);
        }
    }

	/**
	 * Set the persistence delegates for XML encoding/decoding.
	 *
	 * @param encoder The XML encoder object.
	 */
	private void setCommonPersistenceDelegates(XMLEncoder encoder) {
		// Registers one new delegate per class on the given encoder. Both xmlSave and
		// copySelectedControlsToTemplate call it, so a class added here is encoded the same way in
		// application and template files.
		ControlPD cPD = new ControlPD();
		encoder.setPersistenceDelegate(Control.class, cPD);

		EventHookupPD ehPD = new EventHookupPD();
		encoder.setPersistenceDelegate(EventHookup.class, ehPD);

		PropertyHookupPD phPD = new PropertyHookupPD();
		encoder.setPersistenceDelegate(PropertyHookup.class, phPD);

		ButtonPD buttonPD = new ButtonPD();
		encoder.setPersistenceDelegate(Button.class, buttonPD);

		GraphicDisplayPD graphicPD = new GraphicDisplayPD();
		encoder.setPersistenceDelegate(GraphicDisplay.class, graphicPD);

		ChartPD chartPD = new ChartPD();
		encoder.setPersistenceDelegate(Chart.class, chartPD);

		XBarRChartPD xBarRChartPD = new XBarRChartPD();
		encoder.setPersistenceDelegate(XBarRChart.class, xBarRChartPD);

		BriteNorPD roiEdPD = new BriteNorPD();
		encoder.setPersistenceDelegate(BriteNor.class, roiEdPD);

		ArcROIPD arcroiPD = new ArcROIPD();
		encoder.setPersistenceDelegate(ArcROI.class, arcroiPD);

		BlobListROIPD blroiPD = new BlobListROIPD();
		encoder.setPersistenceDelegate(BlobListROI.class, blroiPD);

		ColorTemplateModelROIPD clrtmodroiPD = new ColorTemplateModelROIPD();
		encoder.setPersistenceDelegate(ColorTemplateModelROI.class, clrtmodroiPD);

		ContourModelROIPD comodroiPD = new ContourModelROIPD();
		encoder.setPersistenceDelegate(ContourModelROI.class, comodroiPD);

		CorrelationModelROIPD corrmodroiPD = new CorrelationModelROIPD();
		encoder.setPersistenceDelegate(CorrelationModelROI.class, corrmodroiPD);

		GreyScaleTemplateModelROIPD gstmodroiPD = new GreyScaleTemplateModelROIPD();
		encoder.setPersistenceDelegate(GreyScaleTemplateModelROI.class, gstmodroiPD);

		LineListROIPD linelistroiPD = new LineListROIPD();
		encoder.setPersistenceDelegate(LineListROI.class, linelistroiPD);

		LineROIPD lineroiPD = new LineROIPD();
		encoder.setPersistenceDelegate(LineROI.class, lineroiPD);

		OriginListROIPD originlistroiPD = new OriginListROIPD();
		encoder.setPersistenceDelegate(OriginListROI.class, originlistroiPD);

		OriginListROI2PD originlistroi2PD = new OriginListROI2PD();
		encoder.setPersistenceDelegate(OriginListROI2.class, originlistroi2PD);

		OriginROIPD originroiPD = new OriginROIPD();
		encoder.setPersistenceDelegate(OriginROI.class, originroiPD);

		OriginROI2PD originroi2PD = new OriginROI2PD();
		encoder.setPersistenceDelegate(OriginROI2.class, originroi2PD);

		PolypointROIPD polypointroiPD = new PolypointROIPD();
		encoder.setPersistenceDelegate(PolypointROI.class, polypointroiPD);

		RectangleListROIPD rectlistroiPD = new RectangleListROIPD();
		encoder.setPersistenceDelegate(RectangleListROI.class, rectlistroiPD);

		RectangleROIPD rectroiPD = new RectangleROIPD();
		encoder.setPersistenceDelegate(RectangleROI.class, rectroiPD);

		ShapeListROIPD shapelistroiPD = new ShapeListROIPD();
		encoder.setPersistenceDelegate(ShapeListROI.class, shapelistroiPD);

		ImpactConnectorPD impactPD = new ImpactConnectorPD();
		encoder.setPersistenceDelegate(ImpactConnector.class, impactPD);

		LoadVisionProgramPD loadVPPD = new LoadVisionProgramPD();
		encoder.setPersistenceDelegate(LoadVisionProgram.class, loadVPPD);

		SaveVisionProgramPD saveVPPD = new SaveVisionProgramPD();
		encoder.setPersistenceDelegate(SaveVisionProgram.class, saveVPPD);

		FontLibraryPD fontLibPD = new FontLibraryPD();
		encoder.setPersistenceDelegate(FontLibrary.class, fontLibPD);

		FontLibrary_2PD fontLib2PD = new FontLibrary_2PD();
		encoder.setPersistenceDelegate(FontLibrary_2.class, fontLib2PD);

		CharacterContourLibraryPD charContourLibPD = new CharacterContourLibraryPD();
		encoder.setPersistenceDelegate(CharacterContourLibrary.class, charContourLibPD);

		TabGroupPD tabGroupPD = new TabGroupPD();
		encoder.setPersistenceDelegate(TabGroup.class, tabGroupPD);

		MethodPatchPD mPatchPD = new MethodPatchPD();
		encoder.setPersistenceDelegate(MethodPatch.class, mPatchPD);

		DataPatchPD dPatchPD = new DataPatchPD();
		encoder.setPersistenceDelegate(DataPatch.class, dPatchPD);

		DataTransferPatchPD dtPatchPD = new DataTransferPatchPD();
		encoder.setPersistenceDelegate(DataTransferPatch.class, dtPatchPD);

		Slider_2PD sliderPD = new Slider_2PD();
		encoder.setPersistenceDelegate(Slider_2.class, sliderPD);

		PelneNorPD pelneNorPD = new PelneNorPD();
		encoder.setPersistenceDelegate(PelneNor.class, pelneNorPD);

		TablePD tablePD = new TablePD();
		encoder.setPersistenceDelegate(Table.class, tablePD);

		Table_2PD table_2PD = new Table_2PD();
		encoder.setPersistenceDelegate(Table_2.class, table_2PD);

		DropListSelectorPD dropListSelPD = new DropListSelectorPD();
		encoder.setPersistenceDelegate(DropListSelector.class, dropListSelPD);

		ScriptorPD scriptorPD = new ScriptorPD();
		encoder.setPersistenceDelegate(Scriptor.class, scriptorPD);

		TolerancePD tolerancePD = new TolerancePD();
		encoder.setPersistenceDelegate(Tolerance.class, tolerancePD);

		RangePD rangePD = new RangePD();
		encoder.setPersistenceDelegate(Range.class, rangePD);

		TabPD tabPD = new TabPD();
		encoder.setPersistenceDelegate(Tab.class, tabPD);

		NumericEntry_2PD numericEntryPD = new NumericEntry_2PD();
		encoder.setPersistenceDelegate(NumericEntry_2.class, numericEntryPD);

		CheckBoxPD checkBoxPD = new CheckBoxPD();
		encoder.setPersistenceDelegate(CheckBox.class, checkBoxPD);

		RadioButtonPD radioButtonPD = new RadioButtonPD();
		encoder.setPersistenceDelegate(RadioButton.class, radioButtonPD);

		ToggleButton_2PD toggleButtonPD = new ToggleButton_2PD();
		encoder.setPersistenceDelegate(ToggleButton_2.class, toggleButtonPD);

		PatternDatabasePD patternDatabasePD = new PatternDatabasePD();
		encoder.setPersistenceDelegate(PatternDatabase.class, patternDatabasePD);

		RangeScrollPD rangeScrollPD = new RangeScrollPD();
		encoder.setPersistenceDelegate(RangeScroll.class, rangeScrollPD);

		RichTextPD richTextPD = new RichTextPD();
		encoder.setPersistenceDelegate(RichText.class, richTextPD);

		ScrollingTablePD scrollingTablePD = new ScrollingTablePD();
		encoder.setPersistenceDelegate(ScrollingTable.class, scrollingTablePD);

		TextDisplayPD textDisplayPD = new TextDisplayPD();
		encoder.setPersistenceDelegate(TextDisplay.class, textDisplayPD);

		XMLTablePD xmlTablePD = new XMLTablePD();
		encoder.setPersistenceDelegate(XMLTable.class, xmlTablePD);
	}

	/**
	 * Handle the Cut button.
	 */
	private void handleCut() {
		// Return if no control panel is active.
		if (currentControlPanel_ == null) {
			return;
		}

		boolean cutAllowed = true;
		// The panel fills an array sized from its selected-control count.
		int count = currentControlPanel_.getSelectedControlCount();
		Control[] selectedControls = new Control[count];
		currentControlPanel_.getSelectedControls(selectedControls, 0);
		// Cut is refused as a whole when any selected control sits in a group control that is not
		// itself selected; the message names the first such control.
		for (int i = 0; i < selectedControls.length; i++) {
			boolean childOfGroup = isChildOfGroupControl(selectedControls[i]);
			if (childOfGroup) {
				JOptionPane.showMessageDialog(frame_,
						Localizer.getString("Remove_Controls_In_Group_Error_Message1") + " \""
								+ selectedControls[i].getName() + "\" "
								+ Localizer.getString("Remove_Controls_In_Group_Error_Message2"),
						Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
				cutAllowed = false;
				break;
			}
		}
		if (cutAllowed) {
			// If no panel is selected, or there is only one control panel (the application
			// must always keep at least one), copy and delete the controls that are selected.
			if (!currentControlPanelApp_.isSelected() && !currentControlPanel_.isSelected()
					|| currentControlPanelApp_.getControlPanelCount() <= 1) {
				// The condition reads as (app not selected and panel not selected) or at most one
				// panel. With two or more panels and the panel selected, the panel is cut; with a
				// single panel only its selected controls are cut, even when the panel is
				// selected.
				copySelectedControlsToClipboard();
				deleteSelectedControls();
				// Otherwise, cut the current control panel to the clipboard.
			} else {
				copyCurrentControlPanelToClipboard();
				// The panel copy is on the clipboard before the frame removes the original.
				frame_.removeControlPanel(currentControlPanel_);
			}
			// The app counts as modified after any cut that passed the group check.
			isModified_ = true;
			enableButtonsPerState();
		}
	}

	/**
	 * Handle the Copy button.
	 */
	private void handleCopy() {
		// If the bean palette tree contains the selection, put the selected
		// bean onto the clipboard.
		if (focusInBeanPaletteTree_) {
			// Nothing happens when no palette entry is selected.
			if (selectedBPClickActionSource_ != null) {
				BeanPaletteTransferHandler handler = BeanPaletteTransferHandler.getInstance();
				Transferable data = handler.createTransferable(selectedBPClickActionSource_);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The toolbar owns these contents, so lostOwnership is called when something else
				// replaces them.
				clipboard.setContents(data, this);
				notifier_.setClickActionSource(null);
				enableButtonsPerState(); // nothing left to cut or copy
			}
		} else {
			// Return if no control panel is active.
			if (currentControlPanel_ == null) {
				return;
			}
			// If the current control panel is active, copy it to the clipboard.
			if (currentControlPanel_.isSelected()) {
				// A selected panel is copied whole; otherwise only its selected controls are
				// copied.
				copyCurrentControlPanelToClipboard();
				// Otherwise, copy the controls that are selected.
			} else {
				copySelectedControlsToClipboard();
			}
		}
	}

	/**
	 * Gives the controls one suffix, e.g. "(2)", that makes each of their names unused in the
	 * application; unless always, controls whose names are all unused keep them.
	 */
	private void renameUniquely(Control[] controls, boolean always) {
		// Numbers are formatted for the current locale, so large counts may contain grouping
		// separators.
		NumberFormat nf = NumberFormat.getIntegerInstance(Localizer.getLocale());
		// Get a list of the control names to see which ones are not unique.
		Control[] allControls = currentControlPanelApp_.getAllControls();
		Vector<String> allNames = new Vector<String>(allControls.length);
		for (int n = 0; n < allControls.length; n++) {
			allNames.add(allControls[n].getName());
		}

		// Form an "extension" (e.g., "(2)") for the control names that is common to all.
		int copynumber = 1;
		// With always true the unchanged names are not tested and the search starts at (2).
		// Otherwise the names are kept unchanged when none of them is in use.
		boolean worksForAll = !always;
		for (int j = 0; worksForAll && j < controls.length; j++) {
			worksForAll = !allNames.contains(controls[j].getName());
		}
		String suffix = "";
		// Tries (2), (3) and so on until every name plus the suffix is unused. Example: pasting
		// Light and Meter into an app that has Light and Light(2) rejects (2) for Light and
		// settles on (3), giving Light(3) and Meter(3).
		while (!worksForAll) {
			suffix = new String("(" + nf.format(++copynumber) + ")");
			boolean works = true;
			for (int j = 0; j < controls.length; j++) {
				String name = new String(controls[j].getName() + suffix);
				works = !allNames.contains(name);
				if (!works) {
					break;
				}
			}
			if (works) {
				worksForAll = true;
			}
		}

		// Set the control names; this changes the control objects themselves, so
		// it is done before pasting.
		for (int j = 0; j < controls.length; j++) {
			controls[j].setName(new String(controls[j].getName() + suffix));
		}
	}

	/**
	 * Handle the Paste button.
	 */
	private void handlePaste() {
		// Pastes by clipboard content. A palette entry becomes a new control, controls are renamed
		// and pasted after the user picks a point, and a control panel is renamed and added as a
		// new panel. Exceptions are swallowed, so a failed paste shows no message.
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable transferable = clipboard.getContents(null);
			if (transferable != null) {
				// See if a bean from the palette was pasted onto the clipboard.
				DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler.getInstance().getDataFlavor();
				if (transferable.isDataFlavorSupported(beanPaletteFlavor)) {
					if (currentControlPanel_ != null) {
						// Get the bean palette entry stored on the clipboard.  Add a control
						// for it to the current host bean.
						BeanPaletteClickActionSource bpcas = (BeanPaletteClickActionSource) transferable
								.getTransferData(beanPaletteFlavor);
						// Set default location.
						int x = 10;
						// Without panel focus, the new control goes to 10, 10.
						int y = 10;
						// For control panel, put it at position of mouse pointer, in panel coordinates.
						if (focusInControlPanel_) {
							// Converts the pointer from screen to panel coordinates. Example: a
							// pointer at 500, 300 on screen with the panel at 420, 250 gives 80,
							// 50.
							Point mousePt = MouseInfo.getPointerInfo().getLocation();
							Point ptPanel = currentControlPanel_.getLocationOnScreen();
							x = mousePt.x - ptPanel.x;
							y = mousePt.y - ptPanel.y;
							// Check to see if panel contains the mouse point, since it is possible the mouse
							// pointer has not moved, and the user has scrolled the panel elsewhere.
							if (!currentControlPanel_.contains(x, y)) {
								x = 10;
								y = 10;
							}
						}
						StaticUtilities.createAndAddControl(currentControlPanel_, currentControl_, true, bpcas, x, y,
								true);
					}
					// See if a control or a control panel was pasted onto the clipboard.
				} else {
					NumberFormat nf = NumberFormat.getIntegerInstance(Localizer.getLocale());
					// If a control was pasted onto the clipboard, paste it to the current control
					// panel, giving it a name that is currently not being used.
					if (transferable.isDataFlavorSupported(CPMClipboardData.getControlDataFlavor())) {
						if (currentControlPanel_ != null) {
							Control[] controls = (Control[]) transferable
									.getTransferData(CPMClipboardData.getControlDataFlavor());

							// Clearing the template controls keeps pasteControlsHere from applying
							// the template rule for restricted beans to an ordinary paste.
							pastingTemplateControls_ = null;
							// Every pasted control gets a suffix, even when its name is free.
							renameUniquely(controls, true);
							// Movable, so the user picks the paste point and the paste finishes on
							// notification 34.
							pasteControls(controls, true);
						}
					} else if (transferable.isDataFlavorSupported(CPMClipboardData.getControlPanelDataFlavor())) {
						ControlPanel panel = (ControlPanel) transferable
								.getTransferData(CPMClipboardData.getControlPanelDataFlavor());

						// Get a list of the control panel names and control names to see
						// which ones are not unique.
						Control[] controls = panel.getAllControls();
						Control[] allControls = currentControlPanelApp_.getAllControls();
						Vector<String> allNames = new Vector<String>(allControls.length);
						for (int n = 0; n < allControls.length; n++) {
							allNames.add(allControls[n].getName());
						}

						// Form an "extension" (e.g., "(2)") for the control panel name and
						// the names of the controls that is common to all.
						int copynumber = 1;
						// The panel always gets a suffix: the search starts at (2) and ends only
						// once the panel ID and every control name are free with it. Example: a
						// panel Main gets Main(3) when Main(2) exists.
						boolean worksForAll = false;
						String suffix = null;
						ArrayList<Control> controlsNotAllowed = new ArrayList<Control>();

						// The goal is to find a suffix that is unique for both the control panel name
						// and for the names of the controls on the panel.
						while (!worksForAll) {
							suffix = new String("(" + nf.format(++copynumber) + ")");
							String panelName = new String(panel.getPanelID() + suffix);
							boolean works = currentControlPanelApp_.isUniqueControlPanelID(panelName);
							if (!works) {
								// A taken panel ID skips the control-name checks and moves on to
								// the next number.
								continue;
							}

							for (int j = 0; j < controls.length; j++) {
								String name = new String(controls[j].getName() + suffix);
								works = !allNames.contains(name);
								if (!works) {
									break;
								}
							}
							if (works) {
								worksForAll = true;
							}
						}

						// Set the control panel name and the control names, and paste the control panel.
						panel.setPanelID(new String(panel.getPanelID() + suffix));
						for (int j = 0; j < controls.length; j++) {
							controls[j].setName(new String(controls[j].getName() + suffix));
						}
						pastePanel(panel);

						// Go through each control in the panel (that was just added) and check its bean type.
						// If it's a ScrollingContainer, call controlMoved() on it.  If it is a ControlAppearanceListener,
						// notify it of control appearance. If it is a LimitedInstancesListener and the application
						// already holds the allowed number of instances of its bean class, mark it for removal.
						for (int j = 0; j < controls.length; j++) {
							// This loop runs after pastePanel, so each bean is already in the app
							// when it is told about moves and appearance and when instances of its
							// class are counted.
							if (controls[j].getBean() instanceof ScrollingContainer) {
								((ScrollingContainer) (controls[j].getBean())).controlMoved();
							}
							if (controls[j].getBean() instanceof ControlAppearanceListener) {
								((ControlAppearanceListener) (controls[j].getBean()))
										.appearanceChanged(currentControlPanelApp_.getButtonAppearance());
							}
							if (controls[j].getBean() instanceof LimitedInstancesListener) {
								int numInstancesAllowed = ((LimitedInstancesListener) (controls[j].getBean()))
										.getNumberAllowedInstances();
								Control[] existingControls = currentControlPanelApp_
										.getControlsForBeanClass(controls[j].getBean().getClass());
								// getControlsForBeanClass is asked after the panel was added. A
								// count at or above the allowed number marks the pasted control
								// for removal and queues a message.
								if (existingControls.length >= numInstancesAllowed) {
									BeanInfo bi = PPTBeanSupport.getBeanInfo(controls[j].getBean());
									final String beanName = bi.getBeanDescriptor().getDisplayName();
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											JOptionPane.showMessageDialog(frame_,
													Localizer.getString("Paste_Max_Instances_Error_Message1") + " "
															+ beanName + " "
															+ Localizer.getString("Paste_Max_Instances_Error_Message2"),
													Localizer.getString("Paste_Location_Error_Title"),
													JOptionPane.ERROR_MESSAGE);
										}
									});
									controlsNotAllowed.add(controls[j]);
								}
							}
						}

						// Remove the pasted controls that exceed their allowed number of instances.
						if (!controlsNotAllowed.isEmpty()) {
							Control[] invalidControls = new Control[controlsNotAllowed.size()];
							for (int i = 0; i < controlsNotAllowed.size(); i++) {
								invalidControls[i] = (Control) controlsNotAllowed.get(i);
							}
							frame_.removeControls(currentControlPanel_, invalidControls);
						}
					}
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Handle the Delete button.
	 */
	private void handleDelete() {
		// Deletes the selected controls or the current panel after a confirmation, with the same
		// group check as Cut.
		boolean deleteAllowed = true;
		// Without a current panel the group check is skipped.
		if (currentControlPanel_ != null) {
			int count = currentControlPanel_.getSelectedControlCount();
			Control[] selectedControls = new Control[count];
			currentControlPanel_.getSelectedControls(selectedControls, 0);
			for (int i = 0; i < selectedControls.length; i++) {
				boolean childOfGroup = isChildOfGroupControl(selectedControls[i]);
				if (childOfGroup) {
					JOptionPane.showMessageDialog(frame_,
							Localizer.getString("Remove_Controls_In_Group_Error_Message1") + " \""
									+ selectedControls[i].getName() + "\" "
									+ Localizer.getString("Remove_Controls_In_Group_Error_Message2"),
							Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
					deleteAllowed = false;
					break;
				}
			}
		}
		if (deleteAllowed) {
			// If a control is selected inside a control panel, remove it.
			if (currentControl_ != null) {
				// With a current control, every selected control on the panel is removed, not just
				// the current one.
				int returnValue = JOptionPane.showConfirmDialog(frame_,
						Localizer.getString("Delete_Controls_Warning_Message"), Localizer.getString("Warning_Title"),
						JOptionPane.YES_NO_OPTION);
				if (returnValue == JOptionPane.YES_OPTION) {
					// Show the wait display in case there are many controls being removed.
					frame_.showWaitDisplay(true, Localizer.getString("Deleting_Message"));
					deleteSelectedControls();
					frame_.showWaitDisplay(false);
				}
				// Otherwise, if the control panel is selected, remove it.
			} else if (currentControlPanel_ != null) {
				// With no current control, the whole current panel is removed after its own
				// confirmation.
				StringBuilder sb = new StringBuilder();
				sb.append(Localizer.getString("Delete_Warning_Message1"));
				sb.append(Localizer.getString(" "));
				sb.append(OEMResources.getString("Control_Panel"));
				sb.append(Localizer.getString("Delete_Warning_Message2"));
				int returnValue = JOptionPane.showConfirmDialog(frame_, sb.toString(),
						Localizer.getString("Warning_Title"), JOptionPane.YES_NO_OPTION);
				if (returnValue == JOptionPane.YES_OPTION) {
					frame_.showWaitDisplay(true, Localizer.getString("Deleting_Message"));
					frame_.removeControlPanel(currentControlPanel_);
					frame_.showWaitDisplay(false);
				}
			}
			isModified_ = true;
			enableButtonsPerState();
		}
	}

	/**
	 * Is this control a child of a group type control? This search is recursive, so all parents should be looked at until it is
	 * found whether a parent is a group type or not. A GroupControlListener is a group type.
	 *
	 * @param child the control to check for a parent group type control
	 * @return either true if the control is a child of a group type control or false if either the control is not a child of a
	 *         group type control or the control does not have a parent
	 */
	private boolean isChildOfGroupControl(Control child) {
		// Walks up the parent chain, and the first group control found decides. Example: a control
		// inside a plain container inside an unselected group returns true; the same control under
		// a selected group returns false, and the search stops there.
		boolean groupChild = false;
		if (child.getParentControl() != null) {
			Control parent = child.getParentControl();
			// Reads the bean_ field directly. A parent whose bean is not a GroupControlListener
			// passes the check up one level.
			if (parent.bean_ instanceof GroupControlListener) {
				/* parent is a group control */
				if (!parent.isSelected()) {
					/* We found a child whose group control is not also selected. */
					groupChild = true;
				}
				/* else the group control itself is selected, that's fine */
			} else {
				/* parent is not a group control so check if parent's parent's are group controls */
				groupChild = isChildOfGroupControl(parent);
			}
		}

		return groupChild;
	}

	/**
	 * Handle the design/run mode button.
	 */
	private void handleDesignRunMode() {
		// If the button is depressed, the application will go into run mode.
		if (designRunModeButton_.isSelected()) {
			// The flag changes before the buttons are recomputed, and listeners get notification
			// 26 for run mode or 27 for design mode afterwards. The tooltip names the mode the
			// next click switches to.
			designMode_ = false;
			enableButtonsPerState();
			designRunModeButton_.setToolTipText(Localizer.getString("Design_Mode_ToolTip"));
			// Notify listeners of the change.
			notifier_.fireNotification(26, this);
			// Otherwise, if the button is not depressed, the application goes into design mode.
		} else {
			designMode_ = true;
			enableButtonsPerState();
			designRunModeButton_.setToolTipText(Localizer.getString("Run_Mode_ToolTip"));
			// Notify listeners of the change.
			notifier_.fireNotification(27, this);
		}
	}

	/**
	 * Handle the <i> button: display the AboutBox.
	 */
	private void handleInfoButton() {
		// Centres the dialog on the screen: a 400 by 300 dialog on a 1920 by 1080 screen is placed
		// at 760, 390.
		CpmFrame_AboutBox dlg = new CpmFrame_AboutBox(frame_, frame_.getSplashPath(),
				frame_.getResourceBundleRevisions());
		// Center the dialog on the screen.
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

  /**
   * Shows the preferences in a dialog filled from CpmPreferences and the logging state. On OK it
   * writes them back and saves them; Cancel changes nothing. A change of icon size rescales and
   * resizes the toolbar and fires notification 44, and a change of either custom-font setting
   * brings a notice.
   */
  private void handleSettingsButton() {
    boolean displayFontChangePrompt = false;

    CPMSettingsPanel settingsPanel = new CPMSettingsPanel();
    
    settingsPanel.setAutoCPBackup(cpmPreferences_.getAutoCPBackup());
    settingsPanel.setRememberIPAddress(cpmPreferences_.getRememberIPAddress());
    settingsPanel.setUseSmallIcons(cpmPreferences_.getUseSmallIcons());
    settingsPanel.setLoggingEnabled(CpmFrame.isLoggingEnabled());
    settingsPanel.setUseCustomFont(cpmPreferences_.getUseCustomFont());
    settingsPanel.setUseCustomFontSize(cpmPreferences_.getUseCustomFontSize());
    settingsPanel.setSnapToGrid(cpmPreferences_.getUseGrid());
    settingsPanel.setGridSize(cpmPreferences_.getGridSize());
    settingsPanel.setUseInternalOSK(cpmPreferences_.getUseInternalOSK());
    settingsPanel.setOSKTextPath(cpmPreferences_.getOSKTextApplication());
    settingsPanel.setOSKNumericPath(cpmPreferences_.getOSKNumericApplication());
    settingsPanel.setEnableOSK(cpmPreferences_.getUseOSKApplication());

    if(JOptionPane.showConfirmDialog(frame_, settingsPanel, Localizer.getString("Program_Preferences"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      cpmPreferences_.setUseGrid(settingsPanel.getSnapToGrid());
      cpmPreferences_.setGridSize(settingsPanel.getGridSize());
      cpmPreferences_.setAutoCPBackup(settingsPanel.getAutoCPBackup());
      cpmPreferences_.setRememberIPAddress(settingsPanel.getRememberIPAddress());
      cpmPreferences_.setUseSmallIcons(settingsPanel.getUseSmallIcons());

      // Compared before the new value is stored, since the comparison reads the stored value.
      if(settingsPanel.getUseCustomFont() != cpmPreferences_.getUseCustomFont())
        displayFontChangePrompt = true;
      cpmPreferences_.setUseCustomFont(settingsPanel.getUseCustomFont());
      // Called before the font size is read from the panel; the size comparison below uses the
      // value it leaves.
      settingsPanel.handleFontSize();
      if(settingsPanel.getUseCustomFontSize() != cpmPreferences_.getUseCustomFontSize())
        displayFontChangePrompt = true;
      cpmPreferences_.setUseCustomFontSize(settingsPanel.getUseCustomFontSize());

      // setUseSmallIcons above already stored the new choice, so this compares the toolbar's
      // current size with it.
      if(useSmallIcons_ != cpmPreferences_.getUseSmallIcons()) {
        useSmallIcons_ = cpmPreferences_.getUseSmallIcons();
        sizeToolbarIcons();
        resizeButtons(useSmallIcons_);
        // Fired after the toolbar has been resized.
        notifier_.fireNotification(44, this, null);
      }

      CpmFrame.enableLogging(settingsPanel.getLoggingEnabled());

      if(displayFontChangePrompt) {
        JOptionPane.showMessageDialog(frame_,
                                      Localizer.getString("Font_Change_Prompt"),
                                      Localizer.getString("Program_Preferences"),
                                      JOptionPane.WARNING_MESSAGE);
      }

      cpmPreferences_.setUseInternalOSK(settingsPanel.getUseInternalOSK());
      cpmPreferences_.setOSKTextApplication(settingsPanel.getOSKTextPath());
      cpmPreferences_.setOSKNumericApplication(settingsPanel.getOSKNumericPath());
      cpmPreferences_.setUseOSKApplication(settingsPanel.getEnableOSK());
      // Everything is written in one call after all the setters, and notification 77 carries the
      // preferences object.
      cpmPreferences_.write();
      notifier_.fireNotification(77, this, cpmPreferences_);
    }
  }

  /**
   * Hides the banner when the outer panel's preferred width minus the banner width is at most the
   * buttons' preferred width, then lays out again. Unlike componentResized, it uses preferred
   * widths only and treats equal widths as too narrow.
   */
  void screenSizeChange() {
    if(logoImageHolder_ != null) {
      int bannerWidth = logoImageHolder_.getPreferredSize().width;
      int toolbarWidth = toolBarPanel_.getPreferredSize().width;
      int mainToolbarWidth = getPreferredSize().width;

      if((mainToolbarWidth - bannerWidth) <= toolbarWidth) {
        logoImageHolder_.setVisible(false);
      } else {
        logoImageHolder_.setVisible(true);
      }
    }

    toolBarDropDownLayout_.layoutContainer(this);
  }

  /**
   * Rebuilds the popup from the buttons the layout hid, ordered by their Integer keys, so keys 14
   * and 9 appear as 9 then 14. Each item copies the button's tooltip, icon and enabled state, and
   * stores its key as the action command.
   */
  private void handleToolBarDropDownMenu() {
    toolBarDropMenu_.removeAll();

    ArrayList sortList = new ArrayList();
    Hashtable buttonsNotShown = toolBarDropDownLayout_.getButtonsNotShown();
    Enumeration buttonsKeys = buttonsNotShown.keys();
    while(buttonsKeys.hasMoreElements()) {
      Integer buttonNum = (Integer)buttonsKeys.nextElement();
      sortList.add(Integer.valueOf(buttonNum.intValue()));
    }
    Collections.sort(sortList);

    for(int i=0; i<sortList.size(); i++) {
      Component comp = (Component)buttonsNotShown.get(sortList.get(i));
      if(comp instanceof AbstractButton) {
        AbstractButton button = (AbstractButton)comp;
        JMenuItem progMenuItem = new JMenuItem(button.getToolTipText(), button.getIcon());
        progMenuItem.setActionCommand(sortList.get(i).toString());
        progMenuItem.setEnabled(button.isEnabled());
        progMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The key is looked up again when the item is chosen, and a button that is no longer
            // hidden by then is not clicked. The parsed int is boxed back to Integer to match the
            // table's keys.
            Integer i = Integer.parseInt(e.getActionCommand());
            Hashtable buttonsNotShown = toolBarDropDownLayout_.getButtonsNotShown();
            if(buttonsNotShown.containsKey(i)) {
              Component comp = (Component)buttonsNotShown.get(i);
              if(comp instanceof AbstractButton) {
                ((AbstractButton)comp).doClick();
              }
            }
          }
        });
        toolBarDropMenu_.add(progMenuItem);
      }
    }

    // getMousePosition is null when the pointer is outside the toolbar; the popup then opens at
    // the drop button's centre.
    Point loc = getMousePosition();
    if(loc == null) {
      loc = toolBarDropMenuButton_.getLocation();
      Dimension dim = toolBarDropMenuButton_.getSize();
      loc.x += dim.width / 2;
      loc.y += dim.height / 2;
    }

    toolBarDropMenu_.show(this, loc.x, loc.y);
  }

  /**
   * Turns off the buttons that enableButtonsPerState manages; the exit button and the drop button
   * are not included.
   */
  private void disableAllButtons() {
    connectButton_.setEnabled(false);
    newButton_.setEnabled(false);
    openButton_.setEnabled(false);
    saveButton_.setEnabled(false);
    saveAsButton_.setEnabled(false);
    cutButton_.setEnabled(false);
    copyButton_.setEnabled(false);
    pasteButton_.setEnabled(false);
    deleteButton_.setEnabled(false);
    fullScreenDesignButton_.setEnabled(false);
    designRunModeButton_.setEnabled(false);
    settingsButton_.setEnabled(false);
    helpButton_.setEnabled(false);
    infoButton_.setEnabled(false);
    undoButton_.setEnabled(false);
    redoButton_.setEnabled(false);
    openTemplateButton_.setEnabled(false);
    saveTemplateButton_.setEnabled(false);
    printButton_.setEnabled(false);
    printPreviewButton_.setEnabled(false);
    printTextButton_.setEnabled(false);
  }

  /**
   * Recomputes every button except exit and the drop button. Priority: binding, patching or
   * pasting mode disables all; assistant mode keeps Help, Info and Settings; design mode applies
   * the rules below; run mode keeps only the run toggle.
   */
  private void enableButtonsPerState() {
    
    if((bindingMode_) || (patchingMode_) || (pastingMode_)) {
      disableAllButtons();
    } else if(assistantMode_) {
      disableAllButtons();
      helpButton_.setEnabled(true);
      infoButton_.setEnabled(true);
      settingsButton_.setEnabled(true);
    } else if(designMode_) {
      connectButton_.setEnabled(true);
      newButton_.setEnabled(!fullscreenDesignMode_);
      openButton_.setEnabled(!fullscreenDesignMode_);
      
      // With an app open, full screen, the run toggle, Save, Save As and all three print buttons
      // are enabled, whether or not there are unsaved changes.
      if(currentControlPanelApp_ != null) {
        fullScreenDesignButton_.setEnabled(true);
        designRunModeButton_.setEnabled(true);
        
        if(isModified_) {
          saveButton_.setEnabled(true);
          saveAsButton_.setEnabled(true);
        } else {
          saveButton_.setEnabled(true);
          saveAsButton_.setEnabled(true);
        }
        
        printButton_.setEnabled(true);
        printPreviewButton_.setEnabled(true);
        printTextButton_.setEnabled(true);
      } else {
        fullScreenDesignButton_.setEnabled(false);
        designRunModeButton_.setEnabled(false);
        
        saveButton_.setEnabled(false);
        saveAsButton_.setEnabled(false);
        printButton_.setEnabled(false);
        printPreviewButton_.setEnabled(false);
        printTextButton_.setEnabled(false);
      }
      
      // count is the number of selected controls, plus one when the panel itself is selected. Save
      // Template needs selected controls, while Cut and Copy accept either.
      int count = 0;
      
      if(currentControlPanel_ != null) {
        openTemplateButton_.setEnabled(true);
        count = currentControlPanel_.getSelectedControlCount();
        saveTemplateButton_.setEnabled(count > 0);
        
        if(currentControlPanel_.isSelected()) {
          count += 1;
        }
      } else {
        openTemplateButton_.setEnabled(false);
        saveTemplateButton_.setEnabled(false);
        cutButton_.setEnabled(false);
        copyButton_.setEnabled(false);
        pasteButton_.setEnabled(false);
        deleteButton_.setEnabled(false);
      }
      
      //---------------------------------------------------------------------------------
      //  This code handles the select clipboard data can go which Cut/Copy/Paste buttons.
      //---------------------------------------------------------------------------------
      if(focusInBeanPaletteTree_) {
        // Palette focus overrides the edit buttons: only Copy can be enabled, and only when a
        // palette entry is selected.
        cutButton_.setEnabled(false);
        copyButton_.setEnabled(selectedBPClickActionSource_ != null);
        pasteButton_.setEnabled(false);
        deleteButton_.setEnabled(false);
        saveTemplateButton_.setEnabled(false);
      } else {
        // Example: no selected controls but a selected panel gives count 1, so Cut and Copy start
        // enabled; the last-panel rule below may turn Cut off again.
        if(count > 0) {
          cutButton_.setEnabled(true);
          copyButton_.setEnabled(true);
        } else {
          cutButton_.setEnabled(false);
          copyButton_.setEnabled(false);
        }
        
        boolean pastableData = false;
        try {
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          Transferable transferable = clipboard.getContents(null);
          if(transferable != null) {
            DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler.getInstance().getDataFlavor();
            // A palette bean is pastable if it can be added to the active control or, failing
            // that, to that control's parent, or to its panel when it has no parent.
            if(transferable.isDataFlavorSupported(beanPaletteFlavor)) {
              BeanPaletteClickActionSource bpcas = (BeanPaletteClickActionSource)transferable.getTransferData(beanPaletteFlavor);
              Object bean = bpcas.getBean();
              Control activeControl = currentControl_;
              if(activeControl == null) {
                activeControl = (activeControl = currentControlPanel_);
              }
              
              // If both currentControl_ and currentControlPanel_ are null,
              // activeControl.getParentControl() throws. The catch below turns that into a
              // disabled Paste. A top-level control's parent is its panel.
              Control parent = activeControl.getParentControl();
              if((StaticUtilities.canAdd(bean, activeControl)) || (StaticUtilities.canAdd(bean, (parent != null) ? parent : activeControl.getControlPanel()))) {
                pastableData = true;
              }
            } else {
              DataFlavor roControls = CPMClipboardData.getReadOnlyControlDataFlavor();
              // Read-only control data is checked by canPasteControls against the current control;
              // control panel data is always pastable.
              if(transferable.isDataFlavorSupported(roControls)) {
                Control[] controls = (Control[])transferable.getTransferData(roControls);
                pastableData = canPasteControls(controls, currentControl_);
              } else if(transferable.isDataFlavorSupported(CPMClipboardData.getControlPanelDataFlavor())) {
                pastableData = true;
              }
            }
          }
        } catch(Exception ex) {
          // Any failure while reading the clipboard disables Paste.
          pastableData = false;
        }
        pasteButton_.setEnabled(pastableData);
        // Delete is enabled whenever a panel or a control is current.
        deleteButton_.setEnabled((currentControlPanel_ != null) || (currentControl_ != null));
        
        if(currentControlPanelApp_ != null) {
          // A selected app disables Cut, Copy and Delete.
          if(currentControlPanelApp_.isSelected()) {
            cutButton_.setEnabled(false);
            copyButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
          } else {
            int panelCount = currentControlPanelApp_.getControlPanelCount();
            // Example: a single panel that is selected keeps Copy but loses Cut and Delete, since
            // the app must keep at least one panel.
            if((panelCount < 2) && (currentControlPanel_ != null) && (currentControlPanel_.isSelected())) {
              cutButton_.setEnabled(false);
              deleteButton_.setEnabled(false);
            }
          }
        }
      }
      
      helpButton_.setEnabled(true);
      infoButton_.setEnabled(true);
      // Undo and redo availability comes from Notifier.getInstance().
      undoButton_.setEnabled(Notifier.getInstance().canUndo());
      redoButton_.setEnabled(Notifier.getInstance().canRedo());
      settingsButton_.setEnabled(true);
    } else {
      // Run mode: only the run toggle stays enabled, which is the way back to design mode.
      connectButton_.setEnabled(false);
      newButton_.setEnabled(false);
      openButton_.setEnabled(false);
      saveButton_.setEnabled(false);
      saveAsButton_.setEnabled(false);
      cutButton_.setEnabled(false);
      copyButton_.setEnabled(false);
      pasteButton_.setEnabled(false);
      deleteButton_.setEnabled(false);
      fullScreenDesignButton_.setEnabled(false);
      designRunModeButton_.setEnabled(true);
      helpButton_.setEnabled(false);
      infoButton_.setEnabled(false);
      undoButton_.setEnabled(false);
      redoButton_.setEnabled(false);
      settingsButton_.setEnabled(false);
      openTemplateButton_.setEnabled(false);
      saveTemplateButton_.setEnabled(false);
      printButton_.setEnabled(false);
      printPreviewButton_.setEnabled(false);
      printTextButton_.setEnabled(false);
    }
  }

  /**
   * True when every control can go into controlToPasteInto or, failing that, into its parent, or
   * into its panel for a top-level control. An empty array gives false and a null target gives
   * true. A ScrollingContainer as the target or as the fallback parent makes the whole answer
   * false.
   */
  private boolean canPasteControls(Control[] controlsToPaste, Control controlToPasteInto) {
    if(controlsToPaste.length < 1) {
      return false;
    }
    Object beanToPasteInto;
    if(controlToPasteInto != null) {
      if((beanToPasteInto = controlToPasteInto.getBean()) instanceof ScrollingContainer) {
        return false;
      }
      
      // A target that is not a bean container skips straight to the fallback.
      boolean isContainer = controlToPasteInto.isBeanContainer();
      boolean isRestrictedContainer = beanToPasteInto instanceof RestrictedContainer;
      
      for(int i=0; i<controlsToPaste.length; i++) {
        Control possiblePasteControl = null;
        Object beanToPaste = controlsToPaste[i].getBean();
        
        if(isContainer) {
          // A restricted container admits only beans its isAllowed accepts; any other container
          // admits every bean that is not a RestrictedBean.
          if(isRestrictedContainer) {
            RestrictedContainer rc = (RestrictedContainer)beanToPasteInto;
            if(rc.isAllowed(beanToPaste)) {
              possiblePasteControl = controlToPasteInto;
            }
          } else if(!(beanToPaste instanceof RestrictedBean)) {
            possiblePasteControl = controlToPasteInto;
          }
        }
        
        // Fall back to the parent of the target control, or to its panel when it is top-level
        if(possiblePasteControl == null) {
          Control parent = controlToPasteInto.getParentControl();
          if(parent == null) {
            parent = controlToPasteInto.getControlPanel();
          }
          if(parent != null) {
            Object parentBean = parent.getBean();
            if(parentBean instanceof ScrollingContainer) {
              return false;
            }
            if(parentBean instanceof RestrictedContainer) {
              RestrictedContainer rc = (RestrictedContainer)parentBean;
              if(rc.isAllowed(beanToPaste)) {
                possiblePasteControl = parent;
              }
            } else if(!(beanToPaste instanceof RestrictedBean)) {
              possiblePasteControl = parent;
            }
          }
        }
        
        // One control with no place makes the whole selection unpastable.
        if(possiblePasteControl == null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Replaces the frame's app in three steps, each queued on the event thread after the previous
   * one: close the old app, install the new one and fire notification 37, then clear isModified_.
   * The last step is queued after whatever the install queued, so changes reported while
   * installing do not leave the new app marked modified.
   */
  private void changeApp(final ControlPanelApp cpApp, final CPAppEnvironment env) {
    SwingUtilities.invokeLater(new Runnable() {
    public void run() {
        frame_.closeControlPanelApp();
        
        SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            frame_.setControlPanelApp(cpApp);
            notifier_.fireNotification(37, this, env);
            
            SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                isModified_ = false;
              }
            });
          }
        });
      }
    });
  }

  /**
   * Called when another owner replaces clipboard contents that this toolbar set. Paste is disabled
   * and then recomputed, which reads the new contents and can enable Paste again.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    pasteButton_.setEnabled(false);
    enableButtonsPerState();

    if(contents != null) {
      if(!contents.isDataFlavorSupported(CPMClipboardData.getControlDataFlavor())) {
        if(contents.isDataFlavorSupported(CPMClipboardData.getControlPanelDataFlavor())) {
        }
      }
    }
  }

  /**
   * Removes every selected control on the current panel through the frame; without a panel it does
   * nothing.
   */
  private void deleteSelectedControls() {
    if(currentControlPanel_ == null)
      return;

    int count = currentControlPanel_.getSelectedControlCount();
    Control selectedControls[] = new Control[count];
    currentControlPanel_.getSelectedControls(selectedControls, 0);
    frame_.removeControls(currentControlPanel_, selectedControls);
  }

  /**
   * Puts a clone of the current panel on the clipboard with the toolbar as owner. If cloning is
   * not supported, nothing is copied and no message is shown.
   */
  void copyCurrentControlPanelToClipboard() {
    ControlPanel copiedPanel = null;

    try {
      copiedPanel = (ControlPanel)currentControlPanel_.clone();
    } catch(CloneNotSupportedException ex) {
      copiedPanel = null;
    }

    if(copiedPanel != null) {
      Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
      CPMClipboardData clipData = new CPMClipboardData(copiedPanel);
      clip.setContents(clipData, this);

      notifier_.setClickActionSource(null);
      enableButtonsPerState();
    }
  }

  /**
   * Puts clones of the selected controls on the clipboard; a null or empty result copies nothing.
   * cloneSelectedControls may add controls to the panel's selection first.
   */
  void copySelectedControlsToClipboard() {
    Control copiedControls[] = cloneSelectedControls();

    if((copiedControls != null) && (copiedControls.length > 0)) {
      Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
      CPMClipboardData clipData = new CPMClipboardData(copiedControls);
      clip.setContents(clipData, this);

      notifier_.setClickActionSource(null);
      enableButtonsPerState();
    }
  }

  /**
   * The frame adds the panel to the app.
   */
  private void pastePanel(ControlPanel panel) {
    frame_.pasteControlPanel(panel);
  }


  /**
   * When movable and at least one control is visible, arms pasting mode: controls shift so their
   * common bounds start at 0, 0, the outlines go to notification 33 and the panel, and
   * notification 34 later calls pasteControlsHere with the chosen point. Otherwise the controls go
   * at once, offset 0, 0, into the panel's active control.
   */
  private void pasteControls(Control[] controls, boolean movable) {
    if (movable) {
      int visibleCount = 0;
      for (int i = 0; i < controls.length; i++) {
        Control control = controls[i];
        if (control.isVisibleBean()) {
          visibleCount++;
        }
      }
      // Slot 0 holds the union of all visible bounds, and slots 1 to visibleCount hold each
      // visible control's own bounds.
      Rectangle drawRects[] = new Rectangle[visibleCount+1];
      Rectangle extents = new Rectangle();
      int j = 0;
      for (int i = 0; i< controls.length; i++) {
        Control control = controls[i];
        if (control.isVisibleBean()) {
          Rectangle bounds = control.getBoundsRelativeToPanel();
          drawRects[++j] = bounds;
          if (extents.isEmpty()) {
            extents.setBounds(bounds);
          } else {
            extents = extents.union(bounds);
          }
        }
      }
      drawRects[0] = extents;
      for (int i = 0; i< controls.length; i++) {
        Control control = controls[i];
        if (  (control.isVisibleBean())
            &&(control.getParentControl() == null)  ) {
          // move to origin
          Rectangle bounds = control.getBoundsRelativeToPanel();
          // Example: top-level controls at 100, 50 (40 by 20) and 160, 90 (30 by 30) have extents
          // starting at 100, 50 with size 90 by 70, and move to 0, 0 and 60, 40. Controls with a
          // parent are not moved.
          bounds.x -= extents.x;
          bounds.y -= extents.y;
          control.setBoundsRelativeToPanel(bounds); 
        }
      }
      if (visibleCount > 0) {
        pasteTheseControls_ = controls;
        pastingMode_ = true;
        enableButtonsPerState();
        // The cancel dialog is tied to Paste and uses type 34, the type notification() handles to
        // end the wait.
        pasteCancelDialog_ =
            new BindCancelDialog(frame_, notifier_, pasteButton_, 
                                 34, null); 
        notifier_.fireNotification(33, 
                                                           this, drawRects);
        currentControlPanel_.beginSelectPastePoint(drawRects);
      } else {
        // non-visible beans; paste directly into the active control
        Control controlToPasteInto = currentControl_;
        // Without visible controls there is nothing to place, so the controls go straight into the
        // active control; when a panel is current, its active control takes precedence over
        // currentControl_.
        if (currentControlPanel_ != null) {
          controlToPasteInto = currentControlPanel_.getActiveControl();
        } 
        pasteControlsHere(controls, new Point(), controlToPasteInto, true); 
      }
    } else {
      // not movable; paste directly into the active control
      Control controlToPasteInto = currentControl_;
      if (currentControlPanel_ != null) {
        controlToPasteInto = currentControlPanel_.getActiveControl();
      } 
      pasteControlsHere(controls, new Point(), controlToPasteInto, true); 
    }
  } // end pasteControls

  /**
   * Needs an open app. Lets the user pick a template file, filtered to template extensions only,
   * remembers its folder, and pastes its controls as a movable paste; any error from reading or
   * pasting is shown in one dialog.
   */
  private void handleOpenTemplate() {
    ControlPanelApp app = frame_.getControlPanelApp();

    if (app != null) {
      File file = null;
      boolean hasFile = false;
      // load template from file
      JFileChooser fileChooser = new JFileChooser(
                         cpmPreferences_.getTemplateBrowsePath()); 
      
      // Get extensions
      String[] extensions = 
          OEMResources.getStringArray("CPM_Template_File_Extensions");
      String description = 
          OEMResources.getString("CPM_Template_File_Description");
      // Add the file filter
      CommonFileFilter filter = 
        new CommonFileFilter(extensions, description );
      fileChooser.addChoosableFileFilter(filter);
      fileChooser.setAcceptAllFileFilterUsed(false);
      fileChooser.setDialogTitle(Localizer.getString("Load_Template"));
      fileChooser.setApproveButtonText(Localizer.getString("Add"));

      int returnVal = fileChooser.showOpenDialog(frame_);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
        file = fileChooser.getSelectedFile();
        // The folder is remembered even when the chosen name does not exist; a missing file simply
        // pastes nothing.
        cpmPreferences_.setTemplateBrowsePath(
                   fileChooser.getCurrentDirectory().getPath());
        hasFile = file.exists();
      }
      if (hasFile) {
        try {
          pasteControlsFromTemplate(file, true);
        } catch(Throwable th) {
          ConsoleUtils.viewError(th, Localizer.getString("Error_Title"));
        }
      }
    } 
  } // end handleOpenTemplate

  /**
   * Saves clones of the selected controls as a template file and returns true when writing
   * completed. Notification 79 is fired with true first and with false at the end on every path,
   * including when nothing is selected or the user cancels.
   */
  public boolean handleSaveTemplate() {
    boolean doSave = false;
    File file = null;
        
    notifier_.fireNotification(79,
                           this, Boolean.valueOf(true));
    ControlPanelApp app = frame_.getControlPanelApp();

    if (   (app != null)
        && (currentControlPanel_ != null) ) {
      int count = currentControlPanel_.getSelectedControlCount();
      
      if (count > 0) {
        file = selectSaveTemplateFile(Localizer.getString("Save_Control_Template"));
        
        if (file != null) {
          try {
            // Save clones of the selected controls, not the originals.
            Control[] templateControls = cloneSelectedControls();

            // The clones are destructed after writing, so the originals on the panel are not
            // serialized or destructed.
            if (templateControls != null) {
              copySelectedControlsToTemplate(file, templateControls);
              doSave = true;
            } else {
              ConsoleUtils.viewError(new Throwable(), Localizer.getString("Error_Title"));
            }
          } catch (Exception e) {
            ConsoleUtils.viewError(e.getCause(), Localizer.getString("Error_Title"));
          }

        }  // (file != null)
      }  // (count > 0)
    }  // (app != null)
        
    notifier_.fireNotification(79,
                           this, Boolean.valueOf(false));
    
    return doSave;
  }


  /**
   * Loops on a save chooser until a usable template file is chosen, and returns it or null. An
   * invalid name, Cancel, giving up on a read-only file, or any error gives null; declining to
   * overwrite, or choosing OK for a read-only file, shows the chooser again.
   */
  private File selectSaveTemplateFile(String title) {
    boolean doSave = true;
    File file = null;
    boolean filePicked = false;

    // Get extensions
    String[] extensions = 
        OEMResources.getStringArray("CPM_Template_File_Extensions");
    String description = 
        OEMResources.getString("CPM_Template_File_Description");
        
    try {
      while (!filePicked) {        
        JFileChooser fileChooser = new JFileChooser(
                         cpmPreferences_.getTemplateBrowsePath()); 
        // Add the file filter
        CommonFileFilter filter = 
          new CommonFileFilter(extensions, description );
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(title);

        int returnVal = fileChooser.showSaveDialog(frame_);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
          file = fileChooser.getSelectedFile();

          if (!isValidFileName(file.getName())) {
            // invalid file name; no save
            StringBuilder sb = new StringBuilder(file.getName());
            sb.append(" - ");
            sb.append(Localizer.getString("File_Name_Error_Message")); 
            JOptionPane.showMessageDialog(frame_, sb.toString(),
                Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE); 

            file = null;
            doSave = false;
            break;
          } else {
            // Ensure the file name contains a valid template extension
            String path = file.getPath();

            if (path != null) {
              // A missing extension, or one not in the template list, is replaced: the file is
              // rebuilt from its folder, the name from getNameWOExtension, a dot and the first
              // template extension.
              String extension = ConsoleUtils.getExtension(file);
              if (extension != null) {
                boolean valid = false;
                for (int i=0; i<extensions.length; i++) {
                  if (extension.equalsIgnoreCase(extensions[i])) {
                    valid = true;
                    break;
                  }
                }
                if (!valid) {
                  extension = null;
                }
              }
              if (extension == null) {
                StringBuilder sb = new StringBuilder(file.getParent());
                sb.append(System.getProperty("file.separator"));
                sb.append(ConsoleUtils.getNameWOExtension(path));
                sb.append(".");
                sb.append(extensions[0]);
                file = new File(sb.toString());
              }
            }
            
            cpmPreferences_.setTemplateBrowsePath(
               fileChooser.getCurrentDirectory().getPath());
            if (file.exists()) {
              // Note:  0=YES 1=NO
              int selectedValue = JOptionPane.showConfirmDialog(frame_, 
                    Localizer.getString("File_Exists_Warning_Message"),
                    Localizer.getString("Note_Title"), JOptionPane.YES_NO_OPTION);
              // 0 is YES_OPTION here, so any other answer, including closing the dialog, shows the
              // chooser again.
              if (selectedValue != 0) {
                continue; // keep looking
              }
            }
            if (file.exists()) {
              if (!file.canWrite()) {
                // can't save
                int selectedValue = JOptionPane.showConfirmDialog(frame_, 
                   Localizer.getString("Read_Only_File_Error_Message"),
                   Localizer.getString("Note_Title"), JOptionPane.OK_CANCEL_OPTION);
                // 0 is OK_OPTION here; it reopens the chooser, while Cancel gives up.
                if (selectedValue == 0) {
                  continue; // keep looking
                } else {
                  // no save
                  doSave = false;
                  break;
                }
              } 
            }
            filePicked = true;
          }
        } else {
          // cancel option
          doSave = false;
          break;
        }
      } 
      if (file == null) {
        doSave = false;
      } else {
        if (file.exists()) {
          if (!file.canWrite()) {
            // can't save
            JOptionPane.showMessageDialog(null, 
                Localizer.getString("Read_Only_File_Error_Message2"),
                Localizer.getString("Note_Title"),
                JOptionPane.PLAIN_MESSAGE);
            doSave = false;
          }
        } 
      }
    } catch(Throwable th) {
      ConsoleUtils.viewError(th, Localizer.getString("Error_Title"));
      doSave = false;
    }
    // Any refusal above turns the result into null, even when a file had been picked.
    if (!doSave) {
      file = null;
    }
    return file;
  } // end selectSaveTemplateFile

  /**
   * Starts the help lookup on a new thread, so the event thread returns at once. The F1 flag
   * selects the bookmark and is cleared by that thread, while a plain Help click opens the first
   * page. The catch covers only starting the thread, not errors inside the lookup.
   */
  private void handleHelp()
  {
    try
    {
      Thread t = new Thread(new Runnable() {
        public void run() {
          if (f1ButtonClicked_) {
            helpLookup_.goToBookmark();
            f1ButtonClicked_ = false;
          }
          else {
            helpLookup_.goToFirstPage();
          }

        }});
        t.start();
     }
     catch (Exception e)
     {
         String helpMissingTitle = Localizer.getString("Help_Missing_Title");
         JOptionPane.showMessageDialog(null, e.getMessage(), helpMissingTitle,
                 JOptionPane.ERROR_MESSAGE);
     }
  } // end handleHelp


  /**
   * Returns clones of the selected controls, or null when there is no panel, nothing is selected,
   * or any clone fails. First the selection is widened: beans paired with selected contents of a
   * scrolling container, and the children of selected group controls, are selected too. The clones
   * are then linked to one another through the old-to-new maps.
   */
  Control[] cloneSelectedControls() {
  	
    if (currentControlPanel_ == null) {
      return null;
    }
    int count = currentControlPanel_.getSelectedControlCount();
    if (count == 0) {
      return null;
    }
    Control[] selectedControls = new Control[count];
    currentControlPanel_.getSelectedControls(selectedControls, 0);
    
    // Check for scrolling container controls
    // Add selection to any contained controls that are associated with
    // parent beans in the saved bean list.   
    boolean updatedControlCount = false;
    for (int i=0; i < selectedControls.length; i++) {
      Object bean = selectedControls[i].getBean();
      if (bean instanceof ScrollingContainer) {
        Control scrollingControl = selectedControls[i];
        Control[] containedControls = scrollingControl.getContainedControls();
        // See if any of the contained beans are associated with any of 
        // the selected controls.
        ArrayList selectedScrollingBeans = new ArrayList();
        for (int j=0; j < containedControls.length; j++) {
          if (containedControls[j].isSelected()) {
            selectedScrollingBeans.add(containedControls[j].getBean());
          }
        }
        // fetchLocalCopiedBeans takes the selected contained beans and returns a list of beans;
        // only when its size differs are the extra beans looked up and selected.
        ArrayList selectedPairedBeans = ((ScrollingContainer) bean).
                                          fetchLocalCopiedBeans(selectedScrollingBeans);
        int size = selectedPairedBeans.size();
        if (size != selectedScrollingBeans.size()) {
          for (int j=0; j < size; j++) {
            Object pairedBean = selectedPairedBeans.get(j);
            if (!selectedScrollingBeans.contains(pairedBean)) {
              // find corresponding control in scrollingControl
              Control foundControl = 
                           scrollingControl.findContainedControlRecursive(pairedBean);
              if (foundControl != null) {
                if (!foundControl.isSelected()) {
                  foundControl.setSelected(true);  // select it
                  count++;
                  updatedControlCount = true;
                }
              }
            }
          }
        }
      }   
      if (bean instanceof GroupControlListener) {
        int prevCount = count;
        count += findAndSelectSubControls(selectedControls[i]);
        if (prevCount < count) {
          updatedControlCount = true;
        }
      }
    }   
    // The selection grew, so the array is fetched again with the new count, because the loops
    // below index up to count.
    if (updatedControlCount) {
      selectedControls = new Control[count];
      currentControlPanel_.getSelectedControls(selectedControls, 0);
    }
    
    // Build a map of old to new controls.
    Hashtable<Control, Control> oldNewControls = new Hashtable<Control, Control>();
    Control[] clonedControls = new Control[count];
    for (int i=0; i < count; i++) {
      Control selectedControl = selectedControls[i];
      Control c = null;
      try {
        c = (Control)selectedControl.clone();
      } catch (Exception e) {
        c = null;
      }
      // One failed clone drops the whole result.
      if (c == null) {
        return null;
      }
      clonedControls[i] = c;
      oldNewControls.put(selectedControl, c);
    }
        
    // Map the old targets to the new ones.
    Hashtable<Object, Object> oldNewTargets = StaticUtilities.expandAllTargets(oldNewControls); 

    // Redirect targets of parents to clones and replace all event hook-ups
    // and property and patch hookups with redirected entries.
    for (int i=0; i < count; i++) {
      // Each clone has its parents redirected through oldNewControls, and its event, property, PPT
      // property and patch property hookups through oldNewTargets.
      Control c = clonedControls[i];
      c.redirectParents(oldNewControls);
      c.redirectEventHookups(oldNewTargets);
      c.redirectPropertyHookups(oldNewTargets);
      c.redirectPPTPropertyHookups(oldNewTargets);
      c.redirectPatchPropertyHookups(oldNewTargets);
    }
    return clonedControls;
  }
  
  /**
   * Selects every control that parentControl.getAllControls returns and that is not yet selected,
   * and returns how many it selected. Example: a group with three controls, one already selected,
   * returns 2.
   */
  private int findAndSelectSubControls(Control parentControl) {
    int count = 0;
    Control[] childControls = parentControl.getAllControls();
    for (int j=0; j < childControls.length; j++) {
      Control foundControl = childControls[j];
      if (foundControl != null) {
        if (!foundControl.isSelected()) {
          foundControl.setSelected(true);  // select it
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Writes the given controls as a template. It begins their serialization, writes version 3, a
   * null, the template and another null into a temp file, renames that over templateFile, then
   * ends serialization and destructs every control. handleSaveTemplate passes clones, which this
   * method destroys afterwards.
   */
  void copySelectedControlsToTemplate(File templateFile, 
                                      Control[] templateControls) throws Exception {
    CPAppEnvironment env = 
        new CPAppEnvironment(frame_, notifier_, false);

    int count = templateControls.length;
    for (int i=0; i < count; i++)  {
      Control control = templateControls[i];
      control.beginSerialization(env);
    }
      
    File pf = templateFile.getParentFile();
    File temporaryFile = File.createTempFile("file", ".tmp", pf);
    ControlTemplate template = new ControlTemplate(templateControls);

    ClassLoader classLoader;
    classLoader = BeanPalette.getClassLoader();         

    Thread thread = Thread.currentThread();
    ClassLoader originalCL = thread.getContextClassLoader();
    thread.setContextClassLoader(classLoader);

    FileOutputStream fos = new FileOutputStream(temporaryFile);
    BufferedOutputStream bos = new BufferedOutputStream(fos); // for speed

    XMLEncoder encoder = new XMLEncoder(bos);
            
    encoder.setExceptionListener(new ExceptionListener() {
      public void exceptionThrown(Exception exception) {
        ConsoleUtils.viewError(exception, Localizer.getString("Error_Title"));
      }
    });

    // Common delegates go first, then the template's own, so the loop below replaces only classes
    // still on a default delegate.
    setCommonPersistenceDelegates(encoder);
    ControlTemplatePD ctPD = new ControlTemplatePD();
    encoder.setPersistenceDelegate(ControlTemplate.class, ctPD);
    DefaultBeanPersistenceDelegate dBeanPD = new DefaultBeanPersistenceDelegate(); 

    // For beans whose delegate is a DefaultPersistenceDelegate, use a
    // DefaultBeanPersistenceDelegate instead. The context class loader
    // was set to the application class loader above.
    for (int i=0; i<templateControls.length; i++) {
      PersistenceDelegate pd = 
          encoder.getPersistenceDelegate(templateControls[i].getBean().getClass());
      if (DefaultPersistenceDelegate.class.isInstance(pd)) {
        encoder.setPersistenceDelegate(templateControls[i].getBean().getClass(), dBeanPD);
      }
    }

    // Version number
    encoder.writeObject(Integer.valueOf(3));
    // pasteControlsFromTemplate reads version 3 as: version, a String slot (null here), the
    // template, then one more object.
    encoder.writeObject(null);

    encoder.writeObject(template);
    encoder.writeObject(null);
    encoder.close();
            
    bos.close();
    fos.close();
    thread.setContextClassLoader(originalCL);

    // The old file is deleted before the temp file takes its name.
    boolean success = templateFile.delete();
    success = temporaryFile.renameTo(templateFile);

    for (int i=0; i < count; i++)  {
      Control control = templateControls[i];
      control.endSerialization(env);
      control.destruct();
    }
  }
  
  /**
   * Reads a template and pastes its controls into the current panel; without a panel nothing
   * happens. Objects are read according to the version number, decoding errors are ignored, and
   * names change only when one clashes. A normal run fires notification 79 with true at the start
   * and false at the end, and the grid is turned off for the paste.
   */
  void pasteControlsFromTemplate(File templateFile, boolean movable) throws Exception {
  
    if (currentControlPanel_ == null) {
      return;
    }
    
    notifier_.fireNotification(79,
                       this, Boolean.valueOf(true));

    ClassLoader classLoader;
    classLoader = BeanPalette.getClassLoader();         

    Thread thread = Thread.currentThread();
    ClassLoader originalCL = thread.getContextClassLoader();
    thread.setContextClassLoader(classLoader);

    FileInputStream fis = null;
    BufferedInputStream bis = null;
    XMLDecoder decoder = null;
    try {
    fis = new FileInputStream(templateFile);
    bis = new BufferedInputStream(fis);
            
    // Decoding errors are ignored.
    ExceptionListener el = new ExceptionListener() {

      public void exceptionThrown(final Exception exception) {
      }
    };
            
    frame_.showWaitDisplay(true);
            
    decoder = new XMLDecoder(bis, this, el);

    ControlTemplate template = null;

    // Version number
    Integer version = (Integer)decoder.readObject();
    
    // Version 1 holds only the template, version 2 adds a leading String, and version 3 also has a
    // trailing object; other numbers read nothing more. A null version throws when it is unboxed
    // and goes to the catch.
    switch (version) {
      case 1:
      {
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
      } 
      break;
      case 2:
      {
        String serialVersion = (String)decoder.readObject(); 
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
      } 
      break;
      case 3:
      {
        String serialVersion = (String)decoder.readObject(); 
        template = (ControlTemplate)decoder.readObject();
        pastingTemplateControls_ = new Control[template.getNumControls()];
        pastingTemplateControls_ = template.getControls();
        decoder.readObject();
      } 
      break;
    }
    } catch (Exception e) {
      // On a read failure the wait display is hidden and the exception is passed on to the caller.
      frame_.showWaitDisplay(false);
      throw e;
    } finally {
    if (decoder != null) decoder.close();
    if (bis != null) bis.close();
    if (fis != null) fis.close();
    thread.setContextClassLoader(originalCL);
    }

    // Nothing is pasted when the template had no controls, but the closing notification still
    // fires.
    if (  (pastingTemplateControls_ != null )
        &&(pastingTemplateControls_.length > 0) ) {
      boolean okToPaste = true;
      // verify that the open template controls being added are valid  
      // for this control panel; enforce the restricted bean rule
      if (!movable) { 
        // For a non-movable paste, a top-level RestrictedBean blocks the whole template and a
        // message is queued.
        for (int i = 0; i < pastingTemplateControls_.length; i++) {
          if (  (pastingTemplateControls_[i].getParentControl() == null)
              &&(pastingTemplateControls_[i].getBean() instanceof RestrictedBean)   ) {
            okToPaste = false;
            break;
          }
        }
      }
      if (okToPaste) { 
          
        // The grid preference is remembered and turned off, and pasteControlsHere turns it back on
        // if it was on. For a movable paste that happens only when the paste point arrives.
        snapToGrid_ = cpmPreferences_.getUseGrid();
        cpmPreferences_.setUseGrid(false);
            
        CPAppEnvironment env = 
            new CPAppEnvironment(frame_, notifier_, false);

        for (int i=0; i<pastingTemplateControls_.length; i++)  {
          // Each decoded control is told it came from storage before it is renamed and pasted.
          pastingTemplateControls_[i].pastedFromStorage(env);
        }
        // Names change only when one of them is already used in the app.
        renameUniquely(pastingTemplateControls_, false);
        pasteControls(pastingTemplateControls_, movable);
      } else {
        // notify the user that the restricted bean rule was violated
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JOptionPane.showMessageDialog(frame_, 
              Localizer.getString("Open_Restricted_Template_Error_Message"),
              Localizer.getString("Add_Template_Error_Message"), 
              JOptionPane.ERROR_MESSAGE);
            }
        });
      }
    }

    notifier_.fireNotification(79,
        this, Boolean.valueOf(false));
    frame_.showWaitDisplay(false);    
  } // end pasteControlsFromTemplate
	

	/**
	 * Adds controls to the panel at offset here. The first control's bean picks the target:
	 * controlToPasteInto if it accepts that bean, else its parent if that parent is an accepting
	 * container; a ScrollingContainer at either step ends the paste. Afterwards controls are
	 * selected, the first added becomes active, parents are told of their children, notification
	 * 82 fires, and controls over their instance limit are removed.
	 */
	private void pasteControlsHere(Control controls[], Point here, Control controlToPasteInto, boolean fromTemplate)
	{
		// Expects at least one control; a null first entry pastes nothing.
		if (controls[0] == null)
			return;
		
		Object firstBeanToAdd = controls[0].getBean();  // we'll need this below to check if it's ok to paste where requested

		// check if we can paste where requested
		boolean okToPaste = true;
	
		Control controlToAddTo = null;

		// A null target means the panel itself receives the controls.
		if (controlToPasteInto != null)			// if ControlPanel is selected then controlToPasteInto is null
		{
			Object beanToAddTo = controlToPasteInto.getBean();
				
			if ( beanToAddTo instanceof ScrollingContainer)
			{
				return;
			}
													
			else 
			if (controlToPasteInto.isBeanContainer())
			{
				if (beanToAddTo instanceof RestrictedContainer) 
				{
					RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
					if (rc.isAllowed(firstBeanToAdd))
					{
						controlToAddTo = controlToPasteInto;
					}
				}
				else
				{
					if (!(firstBeanToAdd instanceof RestrictedBean))
						controlToAddTo = controlToPasteInto;
				}
			}
		

			if (controlToAddTo == null)
			{
				Control parent = controlToPasteInto.getParentControl();
				// The parent is tried only when it is a bean container. For a restricted container
				// its isAllowed decides; for any other container, any bean that is not a
				// RestrictedBean is accepted.
				if (parent != null && parent.isBeanContainer())	// if parent is a RestrictedContainer then
				{												// we should check any applicable restrictions,
					beanToAddTo = parent.getBean();				// otherwise it's not a RestrictedContainer and we
																// assume anything is ok
					if ( beanToAddTo instanceof ScrollingContainer)
					{
						return;
					}
					else
					if (beanToAddTo instanceof RestrictedContainer) 
					{
						RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
						if (rc.isAllowed(firstBeanToAdd))
						{
							controlToAddTo = parent;
						}
					}
					else
					{
						if (!(firstBeanToAdd instanceof RestrictedBean))
							controlToAddTo = parent;
					}
				}
			}
		}
		// else the ControlPanel is controlToPasteInto so we need to check if any of these controls are
		// restricted beans that can't go there
		else				// are we pasting a template
		if (pastingTemplateControls_ != null)
		{
			// A template pasted straight onto the panel is blocked as a whole by any top-level
			// RestrictedBean, and a message is queued.
			for (int i=0; i<pastingTemplateControls_.length; i++)
			{
				if (pastingTemplateControls_[i].getParentControl() == null)					// not in a container
				{
					if (pastingTemplateControls_[i].getBean() instanceof RestrictedBean)	// restricted
					{
						okToPaste = false;
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(frame_, Localizer.getString("Open_Restricted_Template_Error_Message"),
										Localizer.getString("Add_Template_Error_Message"), JOptionPane.ERROR_MESSAGE);
							}
						});						
						break;
					}
				}
			}
		}
		
		if (okToPaste)
		{


			// The panel's controls, its active control, the panel and the app are deselected
			// before the new controls are selected.
			currentControlPanel_.selectAllControls(false);	// deselect everything
			currentControlPanel_.setActiveControl(null);   
			currentControlPanel_.setSelected(false);
			currentControlPanelApp_.setSelected(false);
					
	
	
			isModified_ = true;
	
	
			Control activeControl = null;
			Control controlToAdd = null;
			boolean restrictedErrorDisplayed = false;

			ArrayList<Control> existingParents = new ArrayList<Control>();
			ArrayList<Control> controlsNotAllowed = new ArrayList<Control>();
			for (int i=0; i<controls.length; i++)
			{
				controlToAdd = controls[i];
	
				// Each pasted control is told the app's current button appearance.
				if (controlToAdd.bean_ instanceof ControlAppearanceListener)
				{				
					((ControlAppearanceListener)controlToAdd.bean_).appearanceChanged(currentControlPanelApp_.getButtonAppearance());
				}

				
				// NB even if the user is pasting in the restricted bean, he is not allowed to paste
				// more than the allowed numbers of that bean
				if (controlToAdd.bean_ instanceof LimitedInstancesListener)
				{
					LimitedInstancesListener limitedInstanceBean = (LimitedInstancesListener)controlToAdd.bean_;
					int numInstancesAllowed = limitedInstanceBean.getNumberAllowedInstances();
					
					Control[] existingControls = currentControlPanelApp_.getControlsForBeanClass(controlToAdd.bean_.getClass());
					// Counted before this control is added. When the count is at or above the
					// limit, a message is queued and the control is removed after the loop.
					if (existingControls.length >= numInstancesAllowed)
					{
						final BeanInfo bi = PPTBeanSupport.getBeanInfo(controlToAdd.bean_);
						final String beanName = bi.getBeanDescriptor().getDisplayName();							
					
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(frame_, 
										Localizer.getString("Paste_Max_Instances_Error_Message1") + " " + beanName + " " + Localizer.getString("Paste_Max_Instances_Error_Message2"),
										Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
							}
						});						

						controlsNotAllowed.add(controlToAdd);
					}
				}

				
				
				
				Control existingParent = controlToAdd.getParentControl();
				// A control that already has a parent is put back into that parent at its own
				// position, without the here offset, and the parent is noted for the notifications
				// below.
				if (existingParent != null)							// if control already has a parent
				{													// then we are cutting or copying/pasting
					existingParent.addControl(controlToAdd, -1, controlToAdd.getX(), controlToAdd.getY());
					if (activeControl == null)
						activeControl = controlToAdd;
					
					controlToAdd.setSelected(true);
					if (!existingParents.contains(existingParent))
						existingParents.add(existingParent);
				}
				else 
				{
					Object beanToAdd = controlToAdd.getBean();
					if (controlToAddTo != null)
					{
						Object beanToAddTo = controlToAddTo.getBean();
						if (beanToAddTo instanceof RestrictedContainer) 
						{
							RestrictedContainer rc = (RestrictedContainer)beanToAddTo;
							if (rc.isAllowed(beanToAdd))
							{
								// Top-level controls get the here offset. Example: with here at
								// 120, 80, controls shifted to 0, 0 and 60, 40 land at 120, 80 and
								// 180, 120.
								controlToAddTo.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
								if (activeControl == null)
									activeControl = controlToAdd;
							}
							else
							{
								// When a restricted container refuses the bean, the bean goes to
								// the panel instead, unless it is restricted itself, in which case
								// it is skipped without a message.
								if (!(beanToAdd instanceof RestrictedBean))
								{
									currentControlPanel_.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
									if (activeControl == null)
										activeControl = controlToAdd;
								}
							}
						}
						else
						{
							if (!(beanToAdd instanceof RestrictedBean))
							{
								controlToAddTo.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
								if (activeControl == null)
									activeControl = controlToAdd;
							}
						}
					}
					else
					{
						// With no target, restricted beans are skipped and a single message is
						// queued for the whole paste.
						if (!(beanToAdd instanceof RestrictedBean))
						{
							currentControlPanel_.addControl(controlToAdd, -1, controlToAdd.getX() + here.x, controlToAdd.getY() + here.y);
							if (activeControl == null)
								activeControl = controlToAdd;
						}
						else
						{
							if (!restrictedErrorDisplayed)
							{
								restrictedErrorDisplayed = true;
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										JOptionPane.showMessageDialog(frame_, Localizer.getString("Paste_Location_Error_Message"), Localizer.getString("Paste_Location_Error_Title"), JOptionPane.ERROR_MESSAGE);
									}
								});
							}
						}
					}
					
					controlToAdd.setSelected(true);
				}
			}
			

			// for existing parents, if it's a ScrollingContainer or a GroupControlListener, notify it
			Iterator<Control> iter = existingParents.iterator();
			while (iter.hasNext())
			{
				Control parent = iter.next();
				Object parentBean = parent.getBean();
				
				// A scrolling container receives the beans of all its contained controls, together
				// with whether they came from a template.
				if (parentBean instanceof ScrollingContainer)
				{
					ScrollingContainer container = (ScrollingContainer)parentBean;
					Control[] children = parent.getContainedControls();
					Object beans[] = new Object[children.length];
					for (int b=0; b<beans.length; b++)
					{
						beans[b] = children[b].getBean();
					}
					container.clonedContainer(beans, fromTemplate);
				}
				
				// A group control receives the beans of all its controls through restoredFromCopy.
				if (parentBean instanceof GroupControlListener)
				{
					Control[] childControls = parent.getAllControls();
					Object childBeans[] = new Object[childControls.length];
					for (int b=0; b<childControls.length; b++)
					{
						childBeans[b] = childControls[b].bean_;
					}
					
					// pass all the children to the GroupControlListener
					((GroupControlListener)parentBean).restoredFromCopy(childBeans);
				}
			}
				
			// a pasted ScrollingContainer with no existing parent is notified too, with no children
			if (existingParents.size() == 0 && controlToAdd != null && controlToAdd.getBean() instanceof ScrollingContainer)
			{	
				((ScrollingContainer)controlToAdd.getBean()).clonedContainer(null, fromTemplate);
			}
			
			// notify listeners of the paste
			notifier_.fireNotification(82, this, controls, currentControlPanel_);			

			// controls exceeding their allowed number of instances are removed again
			if (!controlsNotAllowed.isEmpty())
			{
				// Notification 82 above reports all pasted controls, including these, before they
				// are removed through the frame.
				Control[] invalidControls = new Control[controlsNotAllowed.size()];
				for (int i=0; i<controlsNotAllowed.size(); i++)
				{
					invalidControls[i] = controlsNotAllowed.get(i);
				}
				frame_.removeControls(currentControlPanel_, invalidControls);
			}
			
			// The first control actually added becomes the active control.
			if (activeControl != null)
				currentControlPanel_.setActiveControl(activeControl);

			// re-apply the grid setting when snapping to grid
			if (snapToGrid_)
			{
				// Turns the grid back on only when snapToGrid_ is true; the field itself is not
				// cleared here.
				cpmPreferences_.setUseGrid(snapToGrid_);
			}
		}
	
	}

	/**
	 * Rescales each toolbar icon from its original after the icon size preference changes. Undo
	 * and redo have no icon and are skipped.
	 */
	private void sizeToolbarIcons()
	{

		connectButton_.setIcon(getSizedIcon(disconnectButtonImage_));
		connectButton_.setSelectedIcon(getSizedIcon(connectButtonImage_));
		newButton_.setIcon(getSizedIcon(newButtonImage_));
		openButton_.setIcon(getSizedIcon(openButtonImage_));
		saveButton_.setIcon(getSizedIcon(saveButtonImage_));
		saveAsButton_.setIcon(getSizedIcon(saveAsButtonImage_));
		openTemplateButton_.setIcon(getSizedIcon(openTemplateButtonImage_));
		saveTemplateButton_.setIcon(getSizedIcon(saveTemplateButtonImage_));
		cutButton_.setIcon(getSizedIcon(cutButtonImage_));
		copyButton_.setIcon(getSizedIcon(copyButtonImage_));
		pasteButton_.setIcon(getSizedIcon(pasteButtonImage_));
		deleteButton_.setIcon(getSizedIcon(deleteButtonImage_));
		fullScreenDesignButton_.setIcon(getSizedIcon(fullScreenDesignButtonImage_));
		designRunModeButton_.setIcon(getSizedIcon(runModeButtonImage_));
		designRunModeButton_.setSelectedIcon(getSizedIcon(stopRunModeButtonImage_));
		settingsButton_.setIcon(getSizedIcon(settingsButtonImage_));
		helpButton_.setIcon(getSizedIcon(helpButtonImage_));
		infoButton_.setIcon(getSizedIcon(infoButtonImage_));
		printButton_.setIcon(getSizedIcon(printButtonImage_));
		printPreviewButton_.setIcon(getSizedIcon(printPreviewButtonImage_));
		printTextButton_.setIcon(getSizedIcon(printTextButtonImage_));
		
		if (exitButton_ != null)
			exitButton_.setIcon(getSizedIcon(exitButtonImage_));

		if (useSmallIcons_)
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
		else
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);
	}
	
	
	/**
	 * Always scales from the original image, so repeated calls do not lose quality. The 24 pixel
	 * copy is made first and is replaced by a 16 pixel copy when small icons are on.
	 */
	private ImageIcon getSizedIcon(ImageIcon largeIcon)
	{
		ImageIcon sizedIcon = largeIcon;
		
		Image image = largeIcon.getImage();
		sizedIcon = new ImageIcon(image.getScaledInstance(24, 24, Image.SCALE_SMOOTH));
		
		if (useSmallIcons_)
			sizedIcon = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_SMOOTH));

		return sizedIcon;
	}
	
	/**
	 * Returns false when the name contains any of / : * ? " < > | or ~ anywhere. Example: plan?1
	 * and plan~1 are rejected, while plan_1 is accepted.
	 */
	private boolean isValidFileName(String fileName)
	{
		boolean valid = true;
		
		Pattern filenamePattern = Pattern.compile(".*[/\\:*?\"<>|~].*");
		
		Matcher m = filenamePattern.matcher (fileName);		// any forbidden character makes the name invalid
		if (m.matches())
			valid = false;
		
		return valid;
	}
	
	
	/**
	 * Modal dialog asking for a password. After setVisible returns, getPassword gives the typed
	 * text, or null if the user cancelled, closed the window or confirmed an empty field.
	 */
	private class EnterPasswordDialog extends JDialog
	{
		private int dialogWidth_ = 300;
		private int dialogHeight_ = 200;
	
		private String password_;
		private JPanel mainPanel_ = new JPanel();
		private JLabel enterPasswordLabel_;
		private JPasswordField enterPasswordText_ = new JPasswordField();
		private JPanel buttonPanel_ = new JPanel();
		private JButton okButton_ = new JButton(Localizer.getString("OK"));
		private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
		
		public EnterPasswordDialog(JFrame frame)
		{
			// true makes the dialog modal, so setVisible in openControlPanel blocks until the
			// dialog is disposed.
			super(frame, Localizer.getString("Password_Protected_File_Title"), true);

			this.setResizable(false);
			
			this.getContentPane().add(mainPanel_, null);
			buttonPanel_.add(okButton_, null);
			buttonPanel_.add(cancelButton_, null);
			buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));
			
			okButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					exit();
				}
			});
			
			cancelButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					cancel();
				}
			});
						
			mainPanel_.setLayout(new BorderLayout());
			mainPanel_.setBorder(new EmptyBorder(20, 10, 0, 10));
			JPanel passwordPanel = new JPanel();
			mainPanel_.add(passwordPanel, BorderLayout.CENTER);
			mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);
			
			
			enterPasswordLabel_ = new JLabel(Localizer.getString("Enter_Password_Prompt") + ":");
			passwordPanel.add(enterPasswordLabel_);
			passwordPanel.add(enterPasswordText_);
			passwordPanel.setPreferredSize(new Dimension(300, 50));
			enterPasswordText_.setPreferredSize(new Dimension(180, 20));
			
			// Pressing Enter in the field confirms, the same as OK.
			enterPasswordText_.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ENTER)
					{
						exit();
					}
				}
			});
			
			
			// The position is computed for 300 by 200, so on a 1920 by 1080 screen it is 810, 440;
			// pack afterwards sets the size to the preferred size.
			this.setSize(dialogWidth_, dialogHeight_);
			
			Dimension	screenSize		= Toolkit.getDefaultToolkit().getScreenSize();
			
			int xPos = ( screenSize.width - dialogWidth_ ) / 2;
			int yPos = ( screenSize.height - dialogHeight_ ) / 2;
			
			setLocation(xPos, yPos);

			this.pack();
		}
		
		
		public String getPassword()
		{
			return (password_);
		}
		
		private void exit()
		{
			password_ = null;
			
			// An empty field gives null, the same as Cancel, and openControlPanel treats that as
			// giving up.
			if (enterPasswordText_.getPassword().length > 0)
			{
				password_ = new String(enterPasswordText_.getPassword());
			}
			
			this.dispose();
		}
		
		private void cancel()
		{
			password_ = null;
			this.dispose();
		}
		
		/**
		 * Closing the window counts as Cancel.
		 */
		protected void processWindowEvent(WindowEvent event) 
		{
			int id = event.getID();

			switch (id) 
			{
				case WindowEvent.WINDOW_CLOSING:
					cancel();
					break;
			}
		}
	}
}
