package cpm;

import common.CommonFileFilter;
import common.ConnectIP;
import common.ConsoleUtils;
import common.OEMResources;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import common.impactfinder.DeviceSelectorPanel;
import java.awt.Cursor;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import vdcomm.UserSession;
import vdcomm.VisionDeviceInfo;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The main tool bar. It dispatches the actions of its buttons, tracks which area holds focus so
 * the edit buttons apply to that area, and runs the connect and disconnect steps with a device.
 */
class MainToolBar extends JPanel implements ActionListener, NotificationListener, ClipboardOwner,
        PropertyChangeListener {
    
    private CpmFrame frame_;
    private Notifier notifier_;

    private boolean fullscreenDesignMode_ = false;  
    private boolean isModified_;

    private CpmPreferences cpmPreferences_;

    private ControlPanelApp currentControlPanelApp_;
    private ControlPanel currentControlPanel_;
    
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

    private String ipAddress_;
    private DeviceDescription currentDeviceDescription_;

    private UserSession currentUserSession_;

    private boolean startup_;

    private JTree controlPanelTree_;
    private JTree beanPaletteTree_;
    private boolean focusInControlPanel_;
    private boolean focusInControlPanelTree_;
    private boolean focusInBeanPaletteTree_;
    private BeanPaletteClickActionSource selectedBPClickActionSource_;
    
    private JButton toolBarDropMenuButton_;

    //
    // PropertyChangeListener Method
    //
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name.equals("focusOwner")) {
            // Focus has changed how did it change?
            try {
                // A non-JComponent owner such as a window makes this cast throw; the empty catch
                // below then ignores that focus change, leaving the flags as they were.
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
                    // The root pane counts as "here" because focus can pass through it briefly
                    // during window changes; treating it as here keeps the three focus flags from
                    // being cleared by that transient owner.
                    boolean focushere = (owner == this) || isAncestorOf(owner) || (owner instanceof JRootPane);
                    
                    // A flag is set when focus enters its component, but it is cleared only when
                    // focus lands outside this tool bar. Clicking a tool bar button therefore
                    // keeps the previous focus area, so copy or paste still apply to the panel or
                    // tree that was active.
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
                    
                    // Focus inside any tracked area or the tool bar itself counts as gained;
                    // otherwise the lost handler runs, which does nothing at present.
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
        // The bean palette only supports copy, and only with a selected palette entry. Every other
        // edit action and the save-template action are disabled there, whatever the panel state
        // is.
        if (focusInBeanPaletteTree_) {
            cutButton_.setEnabled(false);
            pasteButton_.setEnabled(false);
            deleteButton_.setEnabled(false);
            copyButton_.setEnabled(selectedBPClickActionSource_ != null);
            saveTemplateButton_.setEnabled(false);
        } else {
            // Outside the palette the enabled state follows the shared panel state, so leaving the
            // palette restores the buttons it had disabled.
            enableButtonsPerState();
        }
    }
    
    /**
     * Handle the losing of Focus by the tool bar.
     */
    private void handleFocusLost() {
    }
    
    /**
     * Selecting the toggle before calling the handler makes the handler see run mode, as if the
     * user had pressed the button.
     */
    public void startRunMode() {
        designRunModeButton_.setSelected(true);
        handleDesignRunMode();
    }

    //
    // Action Listener Method
    //
    public void actionPerformed(ActionEvent event) {
        Object button = event.getSource();
        if (button == connectButton_) {
            handleConnectButton();

        } else if (button == newButton_) {
            // The previous cursor is restored after the handler. If the handler throws, the wait
            // cursor stays.
            Cursor noWaitCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            handleNewButton();
            setCursor(noWaitCursor);

        } else if (button == openButton_) {
            Cursor noWaitCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
            handleOpenButton(env);
            setCursor(noWaitCursor);

        } else if ((button == saveButton_) || (button == saveAsButton_)) {
            // Save and Save As share one handler; the flag chooses whether a file name is asked
            // for.
            boolean as = false;
            if (button == saveAsButton_) {
                as = true;
            }
            CPAppEnvironment env = new CPAppEnvironment(frame_, notifier_, false);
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
            // Full-screen design disables New and Open so that the open application can't be
            // replaced while the panels are reorganised.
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
            notifier_.fireNotification(45, this, null);

        } else if (button == toolBarDropMenuButton_) { 
            handleToolBarDropDownMenu();
            
        } else {
            // The print actions do nothing when no application is loaded.
            if (currentControlPanelApp_ != null) {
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
     * Returns false when the user cancels, closes the dialog, or chooses Yes and the save does not
     * succeed. Unmodified content, and a No answer, always allow the close.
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
     * The toggle is selected right away so the button reflects the pending connect. The handler is
     * deferred to the event queue so it runs after the current event finishes.
     */
    public void connectAtStartup() {
        connectButton_.setSelected(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                handleConnectButton();
            }
        });
    }

    private void handleConnectButton() {
        if (connectButton_.isSelected() == true) {
            DeviceDescription deviceDescription = null;
            boolean connectAtStartup = cpmPreferences_.getConnectAtStartup();
            // At startup with connect-at-startup enabled, the last device is used without showing
            // the selector. The startup flag is cleared below on every path, so only the first
            // connect attempt can skip the dialog.
            if (startup_ && connectAtStartup) {
                deviceDescription = DeviceSelectorPanel.getLastDevice();

            } else {
                // Show device selector dialog.
                deviceDescription = DeviceSelector.showDeviceSelection(
                        frame_, true, connectAtStartup, false);
                // The preference is written only when a device was chosen; cancelling the selector
                // leaves the stored value unchanged.
                if (deviceDescription != null) {
                    //Save the new connect at startup value.
                    cpmPreferences_.setConnectAtStartup(deviceDescription.isConnectAtStartup());
                    cpmPreferences_.write();
                }
            }
            startup_ = false;

            // A null device, meaning the selector was cancelled, or a missing address resets the
            // toggle. The button then never stays pressed without a connection attempt in
            // progress.
            if (deviceDescription != null) {
                ipAddress_ = deviceDescription.getIpAddrAndHttpPort();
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
                    if (currentDeviceDescription_.isLocalEmulator()) {
                        title.append(Localizer.getString("Local_Emulator"));
                    } else {
                        title.append(ipAddress_);
                    }
                    title.append("'...");
                    frame_.showWaitDisplay(true, title.toString());

                    // Connect to specified IP.
                    connectIP.addActionListener(new ActionListener() {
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
                    // The connection completes asynchronously; the toggle stays selected until
                    // connectIPCompleted decides the outcome.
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
                performDisconnect();
            }
        }
    }
    
    boolean prepareForDisconnect() {  
        // do nothing special
        return true;
    }
    
    /**
     * Notification 70 is fired first, while the session and description are still set. The finally
     * block then clears them even if a listener throws, and in that case the method returns false.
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
     * Runs on the EDT once the connect attempt ends. A failed connection or an unsupported Lite
     * license clears the connect toggle, and the wait display is hidden on every path.
     */
    private void connectIPCompleted(ActionEvent e) {
        ConnectIP connectIP = (ConnectIP)e.getSource();
        if (connectIP.isConnected() == true) {
            boolean legalConnection = true;
            ErrorTypeHolder eh = new ErrorTypeHolder();
            VisionDeviceInfo info = connectIP.getVisionDeviceManager().getVisionDeviceInfo(eh);
            // The license check runs only when the info query reports kOk; on any other error the
            // connection is still treated as legal, and info is not dereferenced.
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
                // The session must be stored before the VDM address is copied from it and before
                // the notification, so that listeners see a complete device description.
                currentUserSession_ = connectIP.getUserSession();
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
        frame_.showWaitDisplay(false);
    }

    private void handleNewButton() {
        if (okToCloseFile()) {
            frame_.newControlPanelApp();
        }
    }

    /**
     * The browse path is saved only when the chosen file, or that name with an extension added,
     * actually exists. openControlPanel still receives the file even when neither exists.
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
                    // Only the first configured extension is tried. For example "panel" becomes
                    // "panel.<ext0>".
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
     * Reads the integer between <int> and </int> on the third line, e.g. "  <int>7</int>" gives 7.
     * It returns -1 when the file has fewer than three lines, the tags are missing or the file
     * can't be read. A non-numeric value there makes parseInt throw NumberFormatException, which
     * isn't caught here.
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
            
            if (line != null) {
                int startIndex = line.indexOf(prefix);
                int endIndex = line.indexOf(suffix);
                
                if (startIndex != -1 &&
                    endIndex != -1) {
                    String valString = line.substring(startIndex + prefix.length(), endIndex);
                    version = Integer.parseInt(valString);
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
     * Same line-position scheme as readCPMFileversion, using the text between <string> tags on the
     * fourth line. It returns null when that line or the tags are absent.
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
     * The fifth line holds the value read here, between <string> tags. It returns null when the
     * line or tags are absent or the file can't be read.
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
     * Only the first line is checked, and it must begin exactly with "<?xml version". Leading
     * whitespace or a byte-order mark gives false.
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
}
