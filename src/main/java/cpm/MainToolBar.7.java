package cpm;

import common.DropDownLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;
import velrino.ScrollingContainer;

/**
 * Toolbar of the main frame. Button enablement is recomputed from the mode flags and the current
 * app, panel and control each time state changes. It owns the system clipboard contents it sets,
 * so it is told when another owner replaces them.
 */
class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner, PropertyChangeListener {

  private CpmFrame frame_;
  private Notifier notifier_;
  private JPanel toolBarPanel_;

  private boolean designMode_;
  private boolean fullscreenDesignMode_;
  private boolean bindingMode_;
  private boolean patchingMode_;
  private boolean pastingMode_;
  private boolean assistantMode_;
  private boolean isModified_;

  private CpmPreferences cpmPreferences_;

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

  private JButton undoButton_;
  private JButton redoButton_;

  private JLabel logoImageHolder_;
  private boolean useSmallIcons_;

  private boolean focusInBeanPaletteTree_;
  private BeanPaletteClickActionSource selectedBPClickActionSource_;

  private DropDownLayout toolBarDropDownLayout_;
  private JButton toolBarDropMenuButton_;
  private JPopupMenu toolBarDropMenu_;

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

      // A change to either font setting prompts the user once, after the other settings are
      // applied. handleFontSize runs before the size is compared, so the compared value is the one
      // it settles.
      if(settingsPanel.getUseCustomFont() != cpmPreferences_.getUseCustomFont())
        displayFontChangePrompt = true;
      cpmPreferences_.setUseCustomFont(settingsPanel.getUseCustomFont());
      settingsPanel.handleFontSize();
      if(settingsPanel.getUseCustomFontSize() != cpmPreferences_.getUseCustomFontSize())
        displayFontChangePrompt = true;
      cpmPreferences_.setUseCustomFontSize(settingsPanel.getUseCustomFontSize());

      // Icons and buttons are only resized when the small-icon choice actually changed.
      // Notification 44 tells listeners the toolbar size changed.
      if(useSmallIcons_ != cpmPreferences_.getUseSmallIcons()) {
        useSmallIcons_ = cpmPreferences_.getUseSmallIcons();
        sizeToolbarIcons();
        resizeButtons(useSmallIcons_);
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
      // Preferences are written once, after all fields are set, and only when the dialog closes
      // with OK. Cancel leaves everything unchanged.
      cpmPreferences_.write();
      notifier_.fireNotification(77, this, cpmPreferences_);
    }
  }

  void screenSizeChange() {
    if(logoImageHolder_ != null) {
      int bannerWidth = logoImageHolder_.getPreferredSize().width;
      int toolbarWidth = toolBarPanel_.getPreferredSize().width;
      int mainToolbarWidth = getPreferredSize().width;

      // The logo is hidden when the space left after it cannot hold the button panel. For example,
      // with a width of 800, a logo of 200 and buttons of 600, 600 <= 600 and the logo is hidden.
      if((mainToolbarWidth - bannerWidth) <= toolbarWidth) {
        logoImageHolder_.setVisible(false);
      } else {
        logoImageHolder_.setVisible(true);
      }
    }

    // The layout is redone after the logo's visibility changes, so that buttons hidden in the
    // drop-down are recomputed.
    toolBarDropDownLayout_.layoutContainer(this);
  }

  private void handleToolBarDropDownMenu() {
    toolBarDropMenu_.removeAll();

    // Hidden buttons are listed in ascending key order, because Hashtable enumeration order is not
    // stable.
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
        // The menu item stores only the key. On click it looks the button up again and clicks it
        // only if the button is still hidden, so a relayout in between makes the click a no-op.
        progMenuItem.setActionCommand(sortList.get(i).toString());
        progMenuItem.setEnabled(button.isEnabled());
        progMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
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

    // getMousePosition returns null when the pointer is outside the toolbar, for example after
    // keyboard activation. The menu then opens at the centre of the drop-down button.
    Point loc = getMousePosition();
    if(loc == null) {
      loc = toolBarDropMenuButton_.getLocation();
      Dimension dim = toolBarDropMenuButton_.getSize();
      loc.x += dim.width / 2;
      loc.y += dim.height / 2;
    }

    toolBarDropMenu_.show(this, loc.x, loc.y);
  }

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

  private void enableButtonsPerState() {
    
    // Binding, patching and pasting modes lock the whole toolbar. This check comes before the
    // assistant and design checks, so those modes win even when designMode_ is also set.
    if((bindingMode_) || (patchingMode_) || (pastingMode_)) {
      disableAllButtons();
    } else if(assistantMode_) {
      disableAllButtons();
      helpButton_.setEnabled(true);
      infoButton_.setEnabled(true);
      settingsButton_.setEnabled(true);
    } else if(designMode_) {
      connectButton_.setEnabled(true);
      // In full-screen design, New and Open stay disabled while Connect stays enabled.
      newButton_.setEnabled(!fullscreenDesignMode_);
      openButton_.setEnabled(!fullscreenDesignMode_);
      
      if(currentControlPanelApp_ != null) {
        fullScreenDesignButton_.setEnabled(true);
        designRunModeButton_.setEnabled(true);
        
        // Both branches enable Save and Save As, so isModified_ has no effect on these two
        // buttons.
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
      
      // count becomes the number of selected controls plus one when the panel itself is selected.
      // Cut and Copy need count > 0. For example, 0 selected controls on a selected panel gives
      // count 1.
      int count = 0;
      
      if(currentControlPanel_ != null) {
        openTemplateButton_.setEnabled(true);
        count = currentControlPanel_.getSelectedControlCount();
        // Saving a template needs at least one selected control. A selected panel alone is not
        // enough.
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
        cutButton_.setEnabled(false);
        copyButton_.setEnabled(selectedBPClickActionSource_ != null);
        pasteButton_.setEnabled(false);
        deleteButton_.setEnabled(false);
        saveTemplateButton_.setEnabled(false);
      } else {
        if(count > 0) {
          cutButton_.setEnabled(true);
          copyButton_.setEnabled(true);
        } else {
          cutButton_.setEnabled(false);
          copyButton_.setEnabled(false);
        }
        
        // Paste is enabled only when the clipboard holds data that can land on the current target.
        // Any failure while reading the clipboard leaves Paste disabled.
        boolean pastableData = false;
        try {
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          // getContents(null) passes no requestor. The result can be null when the clipboard is
          // empty.
          Transferable transferable = clipboard.getContents(null);
          if(transferable != null) {
            DataFlavor beanPaletteFlavor = BeanPaletteTransferHandler.getInstance().getDataFlavor();
            if(transferable.isDataFlavorSupported(beanPaletteFlavor)) {
              BeanPaletteClickActionSource bpcas = (BeanPaletteClickActionSource)(BeanPaletteClickActionSource)transferable.getTransferData(beanPaletteFlavor);
              Object bean = bpcas.getBean();
              // A palette bean is tested against the current control, or the current panel when no
              // control is selected, and then against that target's parent.
              Control activeControl = currentControl_;
              if(activeControl == null) {
                activeControl = (activeControl = currentControlPanel_);
              }
              
              // If both currentControl_ and currentControlPanel_ are null,
              // activeControl.getParentControl() throws. The catch below turns that into a
              // disabled Paste.
              if((StaticUtilities.canAdd(bean, activeControl)) || (StaticUtilities.canAdd(bean, activeControl.getParentControl()))) {
                pastableData = true;
              }
            } else {
              DataFlavor roControls = CPMClipboardData.getReadOnlyControlDataFlavor();
              if(transferable.isDataFlavorSupported(roControls)) {
                Control[] controls = (Control[])(Control[])transferable.getTransferData(roControls);
                pastableData = canPasteControls(controls, currentControl_);
              } else if(transferable.isDataFlavorSupported(CPMClipboardData.getControlPanelDataFlavor())) {
                // Whole-panel data is always pastable, with no target check.
                pastableData = true;
              }
            }
          }
        } catch(Exception ex) {
          pastableData = false;
        }
        pasteButton_.setEnabled(pastableData);
        deleteButton_.setEnabled((currentControlPanel_ != null) || (currentControl_ != null));
        
        // An app that is itself selected cannot be cut, copied or deleted. When the app has fewer
        // than two panels and the panel is selected, that panel cannot be cut or deleted, because
        // it is the last one left.
        if(currentControlPanelApp_ != null) {
          if(currentControlPanelApp_.isSelected()) {
            cutButton_.setEnabled(false);
            copyButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
          } else {
            int panelCount = currentControlPanelApp_.getControlPanelCount();
            if((panelCount < 2) && (currentControlPanel_ != null) && (currentControlPanel_.isSelected())) {
              cutButton_.setEnabled(false);
              deleteButton_.setEnabled(false);
            }
          }
        }
      }
      
      helpButton_.setEnabled(true);
      infoButton_.setEnabled(true);
      undoButton_.setEnabled(Notifier.getInstance().canUndo());
      redoButton_.setEnabled(Notifier.getInstance().canRedo());
      settingsButton_.setEnabled(true);
    } else {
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
   * Every control must fit either into the target or into the target's parent. A single misfit
   * rejects the whole paste. An empty array returns false. A null target returns true without
   * checks.
   */
  private boolean canPasteControls(Control[] controlsToPaste, Control controlToPasteInto) {
    if(controlsToPaste.length < 1) {
      return false;
    }
    Object beanToPasteInto;
    if(controlToPasteInto != null) {
      // A ScrollingContainer target rejects the paste outright, even before its parent is tried.
      if((beanToPasteInto = controlToPasteInto.getBean()) instanceof ScrollingContainer) {
        return false;
      }
      
      boolean isContainer = controlToPasteInto.isBeanContainer();
      boolean isRestrictedContainer = beanToPasteInto instanceof RestrictedContainer;
      
      for(int i=0; i<controlsToPaste.length; i++) {
        Control possiblePasteControl = null;
        Object beanToPaste = controlsToPaste[i].getBean();
        
        if(isContainer) {
          // A RestrictedContainer decides per bean. Other containers accept anything that is not a
          // RestrictedBean.
          if(isRestrictedContainer) {
            RestrictedContainer rc = (RestrictedContainer)beanToPasteInto;
            if(rc.isAllowed(beanToPaste)) {
              possiblePasteControl = controlToPasteInto;
            }
          } else if(!(beanToPaste instanceof RestrictedBean)) {
            possiblePasteControl = controlToPasteInto;
          }
        }
        
        // Fall back to the parent of the target control
        if(possiblePasteControl == null) {
          Control parent = controlToPasteInto.getParentControl();
          if(parent != null) {
            Object parentBean = parent.getBean();
            // If the parent is a ScrollingContainer, the whole paste is rejected instead of only
            // this control.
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
        
        if(possiblePasteControl == null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Each step is queued separately on the event thread. Closing the old app finishes before the
   * new one is set, and isModified_ is cleared last, after the work done in response to
   * notification 37. Otherwise the modified flag that work sets would survive.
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
   * Called when another owner replaces the clipboard contents. Paste is cleared first, then
   * recomputed from the clipboard's current contents.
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

  private void deleteSelectedControls() {
    if(currentControlPanel_ == null)
      return;

    int count = currentControlPanel_.getSelectedControlCount();
    // The array is sized to the count just read and filled from index 0.
    Control selectedControls[] = new Control[count];
    currentControlPanel_.getSelectedControls(selectedControls, 0);
    frame_.removeControls(currentControlPanel_, selectedControls);
  }

  void copyCurrentControlPanelToClipboard() {
    ControlPanel copiedPanel = null;

    try {
      // If the clone fails, nothing is put on the clipboard and the buttons keep their state.
      // currentControlPanel_ must not be null here.
      copiedPanel = (ControlPanel)currentControlPanel_.clone();
    } catch(CloneNotSupportedException ex) {
      copiedPanel = null;
    }

    if(copiedPanel != null) {
      Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
      CPMClipboardData clipData = new CPMClipboardData(copiedPanel);
      // Passing this as owner makes lostOwnership run when another copy replaces this data.
      clip.setContents(clipData, this);

      // The palette click source is cleared so that a later paste uses the clipboard data and not
      // a pending palette item.
      notifier_.setClickActionSource(null);
      enableButtonsPerState();
    }
  }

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

  private void pastePanel(ControlPanel panel) {
    frame_.pasteControlPanel(panel);
  }
}
