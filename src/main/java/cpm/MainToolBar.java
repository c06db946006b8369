package cpm;
import common.DropDownLayout;
import common.impactfinder.DeviceDescription;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vdcomm.UserSession;

class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner, PropertyChangeListener {
  /**
   * Files carry this number so a reader can tell which optional sections are present; raising it
   * must be matched by a new FIRST_FILE_VERSION_WITH_ constant below.
   */
  static int CURRENT_CPM_FILE_VERSION = 5;  //Increment if new binary file format.
  // when various version changes were introduced into the serialization format:
  static int FIRST_FILE_VERSION_WITH_BUILD_STRING = 3;
  /**
   * Files with a version below 4 have no appearances section, so reading must skip it for them.
   */
  static int FIRST_FILE_VERSION_WITH_APPEARANCES = 4;
  /**
   * Equals CURRENT_CPM_FILE_VERSION, so OEM branding is the newest section; files below 5 lack it.
   */
  static int FIRST_FILE_VERSION_WITH_OEM_BRANDING = 5;
  static HashMap beanInfos_;

  private CpmFrame frame_;
  private Notifier notifier_;  
  private JPanel toolBarPanel_;
  private boolean designMode_;
  private boolean fullscreenDesignMode_;
  
  /**
   * Only one of these modes is expected to be in progress at a time.
   */
  private boolean bindingMode_; //true if a binding is in progress.
  private boolean patchingMode_; //true if a patchingbinding is in progress.
  private boolean pastingMode_; //true if a pasting is in progress.
  private boolean assistantMode_; // true if the ControlPanel Assistant is in progress.
  private Control[] pasteTheseControls_;

  private boolean persistenceInProgress_;

  boolean showBanner_ = true;
  private BindCancelDialog pasteCancelDialog_;

  private boolean isModified_;
  private boolean successfulXMLSave_;

  private CpmPreferences cpmPreferences_;

  private ControlPanelApp currentControlPanelApp_;
  private ControlPanel currentControlPanel_;
  private Control currentControl_;
  private Control[] pastingTemplateControls_;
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

  private String ipAddress_; // the current IP address that this ControlPanel app is using.
  private DeviceDescription currentDeviceDescription_;
  private UserSession currentUserSession_;  // the current connection to a CPD
  private boolean startup_;
  private KeyAction keyAction_;
  /**
   * Together with the focus flags below, this tracks which of the panel, the tree and the palette
   * receives keyboard accelerators.
   */
  private JTree controlPanelTree_;  //for overall focus management.
  private JTree beanPaletteTree_;  //for overall focus management.

  //For managing which panel has the focus for keyboard acceleration.
  private boolean focusInControlPanel_;
  private boolean focusInControlPanelTree_;
  private boolean focusInBeanPaletteTree_;
  private BeanPaletteClickActionSource selectedBPClickActionSource_;
  private boolean snapToGrid_;

  private static final int SMALL_ICON_WIDTH = 16;
  private static final int SMALL_ICON_HEIGHT = 16;
  private static final int LARGE_ICON_WIDTH = 24;
  private static final int LARGE_ICON_HEIGHT = 24;
  /**
   * Button sizes are a few pixels larger than the matching icon sizes, e.g. 29x27 around a 16x16
   * icon and 37x35 around a 24x24 icon.
   */
  public static final int SMALL_BUTTON_WIDTH = 29;
  public static final int SMALL_BUTTON_HEIGHT = 27;
  public static final int LARGE_BUTTON_HEIGHT = 35;
  public static final int LARGE_BUTTON_WIDTH = 37;

  /**
   * getResource resolves these paths relative to this class's package, so the images folder must
   * sit next to the class on the classpath.
   */
  private ImageIcon connectButtonImage_ = new ImageIcon(getClass().getResource("images/connected.png"));
  private ImageIcon disconnectButtonImage_ = new ImageIcon(getClass().getResource("images/disconnected.png"));
  private ImageIcon newButtonImage_ = new ImageIcon(getClass().getResource("images/new.gif"));
  private ImageIcon openButtonImage_ = new ImageIcon(getClass().getResource("images/open.gif"));
  private ImageIcon saveButtonImage_ = new ImageIcon(getClass().getResource("images/save.gif"));
  private ImageIcon saveAsButtonImage_ = new ImageIcon(getClass().getResource("images/saveas.gif"));
  private ImageIcon openTemplateButtonImage_ = new ImageIcon(getClass().getResource("images/openTemplate.gif"));
  private ImageIcon saveTemplateButtonImage_ = new ImageIcon(getClass().getResource("images/saveTemplate.gif"));
  private ImageIcon cutButtonImage_ = new ImageIcon(getClass().getResource("images/cut.gif"));
  private ImageIcon copyButtonImage_ = new ImageIcon(getClass().getResource("images/copy.gif"));
  private ImageIcon pasteButtonImage_ = new ImageIcon(getClass().getResource("images/paste.gif"));
  private ImageIcon deleteButtonImage_ = new ImageIcon(getClass().getResource("images/delete.png"));
  private ImageIcon fullScreenDesignButtonImage_ = new ImageIcon(
      getClass().getResource("images/zoom.gif"));
  private ImageIcon runModeButtonImage_ = new ImageIcon(
      getClass().getResource("images/runMode.png"));
  private ImageIcon stopRunModeButtonImage_ = new ImageIcon(
      getClass().getResource("images/stopRunMode.png"));
  private ImageIcon settingsButtonImage_ = new ImageIcon(getClass().getResource("images/CPMPrefs.png"));
  private ImageIcon helpButtonImage_ = new ImageIcon(getClass().getResource("images/help.gif"));
  private ImageIcon infoButtonImage_ = new ImageIcon(getClass().getResource("images/info.gif"));
  private ImageIcon exitButtonImage_ = new ImageIcon(getClass().getResource("images/exit.png"));
  private ImageIcon printButtonImage_ = new ImageIcon(getClass().getResource("images/print.png"));
  private ImageIcon printPreviewButtonImage_ = new ImageIcon(getClass().getResource("images/printPreview.png"));
  private ImageIcon printTextButtonImage_ = new ImageIcon(getClass().getResource("images/printText.png"));

  private ImageIcon toolBarDropMenuButtonImageLarge_ = new ImageIcon(getClass().getResource("images/toolbarDropDown.png"));
  private ImageIcon toolBarDropMenuButtonImageSmall_ = new ImageIcon(getClass().getResource("images/toolbarDropDownSmall.png"));
  private DropDownLayout toolBarDropDownLayout_;
  private JButton toolBarDropMenuButton_;
  private JPopupMenu toolBarDropMenu_;

  private DropDownMenuChangeListener_ dropDownMenuChangeListener_;
  private boolean f1ButtonClicked_;
  private HelpLookup helpLookup_;

  /**
   * Shows the banner label only while the drop-down menu button is hidden, so the two never share
   * the toolbar space.
   */
  private class DropDownMenuChangeListener_ implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      // isShowing() is true only when the button and all its ancestors are visible and on screen,
      // so a hidden parent also restores the banner.
      if(toolBarDropMenuButton_.isShowing()) {
        showBannerLabel(false);
      } else {
        // Show the banner label if the drop-down menu button is not showing...
        showBannerLabel(true);
      }
    }
  }

  /**
   * Maps keyboard accelerator commands to toolbar actions; commands that match no branch are
   * ignored.
   */
  class KeyAction extends AbstractAction {
    public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
      String command = actionEvent.getActionCommand();
      // A null action command returns here, so the string comparisons below never see null.
      if (command == null) {
        return;
      }

      // Edit commands call the perform methods directly, while file and help commands go through
      // doClick() so they run the same listener path as a mouse click.
      if (command.equals("cut")) {
        performCut();
      } else if (command.equals("copy")) {
        performCopy();
      } else if (command.equals("paste")) {
        performPaste();
      } else if (command.equals("delete")) {
        performDelete();
      } else if (command.equals("newfile")) {
        // doClick() fires the button's action listeners and also shows the pressed state briefly.
        newButton_.doClick();
      } else if (command.equals("openfile")) {
        openButton_.doClick();
      } else if (command.equals("savefile")) {
        saveButton_.doClick();
      } else if (command.equals("help")) {
        // Marks that help was requested through the F1 key.
        f1ButtonClicked_ = true;  
        helpButton_.doClick();
      }
    } //actionPerformed()
  } //class KeyAction extends AbstractAction
}
