package cpm;
import common.OEMResources;
import common.impactfinder.DeviceDescription;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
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
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import vdcomm.UserSession;

class MainToolBar extends JPanel
   implements ActionListener, NotificationListener, 
      ClipboardOwner, PropertyChangeListener
{
   private CpmFrame frame_;
   private Notifier notifier_;
   private JPanel toolBarPanel_;
   
   private boolean pastingMode_;
   private Control[] pasteTheseControls_;
   private boolean persistenceInProgress_;
   boolean showBanner_ = true;
   private BindCancelDialog pasteCancelDialog_;

   private boolean isModified_;
   private ControlPanelApp currentControlPanelApp_;
   private ControlPanel currentControlPanel_;
   private Control currentControl_;
      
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
   private JLabel logoImageHolder_;

   private boolean useSmallIcons_;
   
   private String ipAddress_;
   private DeviceDescription currentDeviceDescription_;
   private UserSession currentUserSession_;
   private JTree controlPanelTree_;
   private JTree beanPaletteTree_;
   private boolean focusInControlPanel_; // this is checked in performDelete()
   private boolean focusInControlPanelTree_;
   private BeanPaletteClickActionSource selectedBPClickActionSource_;
   
   private static final int LARGE_ICON_SIZE = 37;
   private static final int LARGE_TOOLBAR_HEIGHT = 35; 
   private static final int SMALL_ICON_SIZE = 29;
   private static final int SMALL_TOOLBAR_HEIGHT = 27;
   private ImageIcon cutButtonImage_ = new ImageIcon(getClass().getResource(
         "images/cut.gif"));
   private ImageIcon copyButtonImage_ = new ImageIcon(getClass().getResource(
         "images/copy.gif"));
   private ImageIcon pasteButtonImage_ = new ImageIcon(getClass().getResource(
         "images/paste.gif"));
   private ImageIcon deleteButtonImage_ = new ImageIcon(getClass().getResource(
         "images/delete.png"));
   private JButton toolBarDropMenuButton_;
   private boolean f1ButtonClicked_;
   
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
      
      if (exitButton_ != null)
         exitButton_.setPreferredSize(new Dimension(width, height));
      
      toolBarDropMenuButton_.setPreferredSize(new Dimension(width / 2, height));
   }

   void showBannerLabel(boolean show)
   {
      if (logoImageHolder_ != null)
      {
         int bannerWidth = logoImageHolder_.getSize().width;
         int cpmWidth = frame_.getWidth();
         int toolBarWidth = getWidth();
         // The banner is hidden only when the frame width left after the banner is narrower than
         // this tool bar; the width is read from the banner's current size, so a banner not yet
         // laid out counts as zero wide.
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
         // Stored in a field rather than captured so the deferred runnable reads the latest
         // request if several calls queue up before it runs.
         showBanner_ = show;
         // This deferred call overrides the fit check above: once queued events have run,
         // visibility follows the requested flag alone, so a banner judged too wide can still
         // reappear when show is true.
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
    * Keyboard shortcuts reach the editing commands through this action; the command string picks
    * the operation, and a null or unknown command does nothing.
    */
   class KeyAction extends AbstractAction 
   {
      public void actionPerformed(ActionEvent event)
      {
         String command = event.getActionCommand();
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
            // Set before the click so the help handler can tell an F1 key press from a mouse click
            // on the help button.
            f1ButtonClicked_ = true;
            helpButton_.doClick();
         }
      }
   }
  
   boolean canCut()
   {
      return cutButton_.isEnabled();
   }

   ImageIcon getCutIcon()
   {
      return getSizedIcon(cutButtonImage_);
   }

   /**
    * Each perform method clicks the matching tool bar button so menu, keyboard and button paths
    * share one handler and respect its enabled state; doClick has no effect while the button is
    * disabled.
    */
   void performCut()
   {
      cutButton_.doClick();
      // Clearing the click action source after a cut or paste drops any pending bean palette
      // selection so a later click does not place a component.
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
    * Delete is forwarded only while focus is in the control panel or its tree, so the Delete key
    * typed into other fields is not turned into deleting controls.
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
    * Builds Cut, Copy, Paste and Delete menu items whose enabled state mirrors the tool bar
    * buttons at the moment of the call; the items do not track later changes.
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
      
      // Reset so that, if no clipboard flavor matches or reading the clipboard throws, the
      // fallback below still produces a disabled Paste item.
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
            // A bean palette entry on the clipboard is shown as "Paste New <label>" only when
            // addnew is true; otherwise it falls through to the ordinary control and panel checks,
            // and with neither flavor the item ends up disabled.
            if (addnew && transferable.isDataFlavorSupported(beanPaletteFlavor))
            {
               BeanPaletteClickActionSource bpcas = 
                  (BeanPaletteClickActionSource) 
                  transferable.getTransferData(beanPaletteFlavor);
               icon = bpcas.getIcon();
               Image image = icon.getImage();
               // Palette icons are rescaled to menu size: 24 by 24 pixels normally, 16 by 16 in
               // small icon mode.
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
               // This item is left enabled whatever canPaste reports, unlike the control and
               // control panel cases below.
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
    * Variant for a pop up at point x, y in the given panel; a bean palette item on the clipboard
    * is always offered and is enabled only where the panel accepts that bean at the point.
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
    * Same as the other builders but without a Paste entry; the array always holds exactly three
    * items.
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
   
   public boolean isControlPanelModified()
   {
      return isModified_;
   }

   /**
    * Tracks the current application, panel and control and the modified flag from notifier events,
    * then refreshes button states. Most events are ignored while persistenceInProgress_ is set so
    * loading or saving does not mark the panel modified or change the selection.
    */
   public void notification(NotificationEvent event)
   {
      int id = event.getType();

      switch (id)
      {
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
         case 2:
         {
            if (!persistenceInProgress_)
            {
               isModified_ = true;
            }
            break;
         }
         case 3:
         {
            isModified_ = false;
            currentControlPanelApp_ = null;
            currentControlPanel_ = null;
            currentControl_ = null;
            enableButtonsPerState();
            break;
         }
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
         case 6:
         {
            if (!persistenceInProgress_)
            {
               ControlPanel panel = (ControlPanel) event.getData();

               // Only a change of panel refreshes the tree and active control; repeated events for
               // the same panel are ignored.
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
         case 13:
         {
            if (!persistenceInProgress_)
            {
               currentControl_ = (Control) event.getData();
               currentControlPanel_ = (ControlPanel) event.getExtraData();
               // Selecting a panel itself is not treated as selecting a control, so control-only
               // buttons stay tied to real controls.
               if (currentControl_ instanceof ControlPanel)
                  currentControl_ = null;
               enableButtonsPerState();
            }
            break;
         }
         case 14: 
         {
            if (!persistenceInProgress_)
            {
               Control active = (Control) event.getData();
               // Only clears the selection when the deactivated control is the one being tracked,
               // so a late event for another control leaves the current one in place.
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
         case 34:
         {
            // The cancel dialog is closed before pasting so it cannot be used while the paste
            // runs.
            if (pasteCancelDialog_ != null)
            {
               pasteCancelDialog_.close();
               pasteCancelDialog_ = null;
            }
            if (currentControlPanel_ != null)
               currentControlPanel_.cancelSelectPastePoint();
            Point pt = (Point) event.getData();
            final Control controlToPasteInto = (Control) event.getExtraData();
            // A null point means the paste point selection was cancelled: the pending controls are
            // dropped without pasting.
            if (pt != null)
            {
               final Point pt2 = pt;
               // The paste runs on a later event so the current notification finishes first; the
               // pending controls and pasting mode are cleared only after the paste returns.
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
               pasteTheseControls_ = null;
               pastingMode_ = false;
               enableButtonsPerState();
            }
            break;
         }
         case 46:
         {
            currentControl_ = null;
            currentControlPanel_ = (ControlPanel) event.getData();
            enableButtonsPerState();
            break;
         }
         case 71:
         {
            // Undo and redo availability is taken from the notifier that sent the event, not from
            // notifier_.
            Notifier notifier = (Notifier) event.getSource();
            undoButton_.setEnabled(notifier.canUndo());
            redoButton_.setEnabled(notifier.canRedo());
            break;
         }
         case 73:
         case 74:
         case 75:
         case 76:
         {
            // These events mark the panel modified even while persistence is in progress, unlike
            // the similar cases above.
            isModified_ = true;
            break;
         }
         case 81:
         {
            if (currentDeviceDescription_ != null)
            {
               String address = (String) event.getData();
               // The session is cleared only when the address matches the connected device, so a
               // report about another device leaves the connection untouched.
               if (address.equals(currentDeviceDescription_.getVdmAddress()))
               {
                  ipAddress_ = null;
                  currentDeviceDescription_ = null;
                  currentUserSession_ = null;
                  connectButton_.setSelected(false);
               }
            }
            break;
         }
         case 83:
         {
            // Keep the bean palette tree from handling Ctrl+X/C/V itself.
            beanPaletteTree_ = BeanPalette.getInstance().getTree();
            // Binding the keys to an action name that no action map entry provides makes the tree
            // ignore them, so these keystrokes fall through to the tool bar handlers instead of
            // the tree's own cut, copy and paste.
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
         case 84:
         {
            selectedBPClickActionSource_ = (BeanPaletteClickActionSource) event.getData();
            // Remembers the bean chosen in the palette so paste and placement can use it, then
            // updates focus dependent state.
            handleFocusGained();
            break;
         }
         default:
            break;
      }
   }
}
