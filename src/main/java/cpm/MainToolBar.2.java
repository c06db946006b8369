package cpm;
import common.ConsoleUtils;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.OEMResources;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar.Separator;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main tool bar of the frame: a BorderLayout panel whose centre holds the buttons in a
 * DropDownLayout panel, with an optional banner on the east side. It listens to its own buttons,
 * to the notifier, and to focus-manager property changes.
 */
class MainToolBar extends JPanel implements ActionListener, NotificationListener,
		ClipboardOwner, PropertyChangeListener {

	private CpmFrame frame_;
	private Notifier notifier_; // Message dispatcher
	private JPanel toolBarPanel_;

	private boolean designMode_;
	private boolean fullscreenDesignMode_;

	private CpmPreferences cpmPreferences_;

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
	private boolean showUndoRedo_;

	private JLabel logoImageHolder_;	

	private boolean useSmallIcons_;
	private boolean startup_;

	private KeyAction keyAction_;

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

	private ImageIcon toolBarDropMenuButtonImageLarge_ = new ImageIcon(getClass().getResource(
			"images/toolbarDropDown.png"));
	private ImageIcon toolBarDropMenuButtonImageSmall_ = new ImageIcon(getClass().getResource(
			"images/toolbarDropDownSmall.png"));
	
	private DropDownLayout toolBarDropDownLayout_;
    private JButton toolBarDropMenuButton_;
    private JPopupMenu toolBarDropMenu_;
    
    private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
    private HelpLookup helpLookup_;
    
	/**
	 * Reacts to change events from the drop-down layout by toggling the banner.
	 */
	private class DropDownMenuChangeListener_ implements ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
			// Passes true when the drop-down button is not showing, and false once it appears. The
			// banner is tied to whether the buttons are spilling into the drop-down menu.
			showBannerLabel(!toolBarDropMenuButton_.isShowing());
		}
		
	}

	/**
	 * Builds every button in display order. Each button is added to toolBarPanel_ in the order
	 * created, so moving a block here moves it on screen. All buttons share this class as their
	 * ActionListener, so actionPerformed tells them apart by source.
	 */
	MainToolBar(CpmFrame frame) {
		frame_ = frame;
		notifier_ = CpmFrame.getNotifier();
		cpmPreferences_ = CpmPreferences.getCpmPreferences();
		useSmallIcons_ = cpmPreferences_.getUseSmallIcons();
		startup_ = true;
		setLayout(new BorderLayout());
		toolBarPanel_ = new JPanel();
		add(toolBarPanel_, BorderLayout.CENTER);
		toolBarDropMenuButton_ = new JButton();
		// The layout is given the overflow button before any other component is added to the
		// panel.
		toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, 0, 0, 1);
		dropDownMenuChangeListener_ = new DropDownMenuChangeListener_();
		// The listener is attached before the layout is installed, so no layout change happens
		// without it.
		toolBarDropDownLayout_.addChangeListener(dropDownMenuChangeListener_);
		toolBarPanel_.setLayout(toolBarDropDownLayout_);

        // The left inset of -1 and right inset of 0 keep the narrow drop-down arrow tight against
        // the last visible button.
        toolBarDropMenuButton_.setMargin(new Insets(3,-1,3,0));
		// Not focusable, so clicking the overflow arrow does not take focus from the component
		// whose state drives cut, copy and paste.
		toolBarDropMenuButton_.setFocusable(false);
		// The borderless UI is used only when the 3D look and feel is off. The same test guards
		// every button below, so a new button should follow it too.
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			toolBarDropMenuButton_.setUI(new common.NoBorderButtonUI());		
		}
		// The arrow icon follows the same small or large preference as the other buttons. It is
		// picked here and not passed through getSizedIcon.
		if (useSmallIcons_) {
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageSmall_);	
		}
		else {
			toolBarDropMenuButton_.setIcon(toolBarDropMenuButtonImageLarge_);
		}
		toolBarDropMenuButton_.addActionListener(this);
		toolBarDropMenu_ = new JPopupMenu();
	    toolBarDropMenu_.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// The tool bar starts in design mode and not in full-screen design.
		designMode_ = true;
		fullscreenDesignMode_ = false;

		// Connect button
		connectButton_ = new JToggleButton();
		connectButton_.setName("ConnectButton");
		// The unselected state shows the disconnected image and the selected state shows the
		// connected one. The toggle's selection therefore has to track the real connection.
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
		// The tooltip is joined from three resource strings with single spaces. For example,
		// "Print" + " " + the Control_Panel string + " " + "Tree". Word order differs from the two
		// tooltips below, where the Control_Panel string comes first.
		StringBuilder sb = new StringBuilder(Localizer.getString("Print"));
		sb.append(" ");
		sb.append(OEMResources.getString("Control_Panel"));
		sb.append(" ");
		sb.append(Localizer.getString("Tree"));
		printButton_.setToolTipText(sb.toString());
		printButton_.addActionListener(this);
		// The three print buttons start disabled. Only later state changes can enable them.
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
		// When selected, the toggle shows the stop image. Pressing it while in run mode shows the
		// action that leaves run mode.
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
		// Undo and Redo use fixed, unlocalized text and no icon, so getSizedIcon and the later
		// resizing do not touch their look.
		undoButton_.setText("Undo");
		if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
			undoButton_.setUI(new common.NoBorderButtonUI());
		}
		// showUndoRedo_ is never assigned before this point, so it still holds false. Both buttons
		// are built and wired to listeners but not added to the panel.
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
		
		// The OEM logo is the default banner.
		ImageIcon bannerImage = OEMResources.getImageIcon("CPMprogramLogo");

		String bannerPath = frame_.getBannerPath();
		// A banner path from the frame replaces the OEM logo. If the path is not an existing
		// regular file, there is no banner at all; the code does not fall back to the logo.
		if (bannerPath != null) {
			bannerImage = null;
			
			// See if the image exists.
			File imageFile = new File(bannerPath);
			// isFile is false for a directory or a missing path.
			if (imageFile.isFile()) {
				bannerImage = new ImageIcon(bannerPath);
			}
		}
		// logoImageHolder_ is created only when there is a banner. Code that uses it, such as the
		// resize listener, checks it for null.
		if (bannerImage != null) {
			logoImageHolder_ = new JLabel();
			// The 10-pixel right border keeps the banner off the window edge.
			logoImageHolder_.setBorder(new EmptyBorder(0, 0, 0, 10));
			logoImageHolder_.setOpaque(false);
			logoImageHolder_.setIcon(bannerImage);
			add(logoImageHolder_, BorderLayout.EAST);
		}

		// The tool bar registers for notifications before enableButtonsPerState runs, so the first
		// enabling reflects the current state.
		notifier_.addListener(this);
		enableButtonsPerState();

		// Resizing runs after every button exists and has been added. A button created later would
		// miss it.
		resizeButtons(useSmallIcons_);

		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// This tool bar is a PropertyChangeListener on the current KeyboardFocusManager, so it
		// hears about focus changes anywhere in the application.
		mgr.addPropertyChangeListener(this);
		keyAction_ = new KeyAction();
		KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
		// WHEN_IN_FOCUSED_WINDOW makes these shortcuts fire while focus is anywhere in the window,
		// not only on the tool bar. They can also claim Ctrl+X, C, V, N, O, S, Delete and F1 from
		// other components that bind the same keys the same way.
		registerKeyboardAction(keyAction_, "cut", ctrlx, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "copy", ctrlc, WHEN_IN_FOCUSED_WINDOW);
		KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		registerKeyboardAction(keyAction_, "paste", ctrlv, WHEN_IN_FOCUSED_WINDOW);
		// Delete and F1 take no modifier, so a bare key press triggers them.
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

		// Component events are enabled so the resize listener below is called.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
		addComponentListener(new ComponentListener() {

			// Hide the banner when the frame is too narrow for it and the toolbar.
			@Override
			public void componentResized(ComponentEvent e) {
				if (logoImageHolder_ != null) {
					int bannerWidth = logoImageHolder_.getPreferredSize().width;
					int toolBarWidth = getPreferredSize().width;
					int cpmWidth = frame_.getWidth();
					// The banner is hidden when the frame's width, minus the banner's preferred
					// width, is less than the tool bar's preferred width. Example: frame 800,
					// banner 200, tool bar 650 gives 600 < 650, so the banner is hidden. With the
					// tool bar at 550 it shows. This compares against the frame width, not this
					// panel's width.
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
		// HelpLookup is created last, after the F1 binding that may use it is registered.
		helpLookup_ = new HelpLookup();
	}
	
}
