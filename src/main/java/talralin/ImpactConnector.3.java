package talralin;
import common.ConsoleUtils;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.ErrorHandlerClient;
import vdcomm.MultiDataTool;
import vdcomm.TaskManager;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBase;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class ImpactConnector
    implements
        VDEventOccuredListener,
        Cloneable,
        DesignMode,
        ActionListener,
        PersistenceListener,
        VDLockOccuredListener,
        ErrorHandlerClient,
        NewInstanceListener {

    /** Holds value of property ipAddress_. */
    private String ipAddress_;

    /** Holds value of property newIpAddress_. */
    private String newIpAddress_;

    /** Holds value of property newIpMask_. */
    private String newIpMask_;

    /** Holds value of property warnB4restart_. */
    private boolean warnB4restart_;

    /** Holds value of property connected_. */
    private boolean connected_;

    /** Holds value of property connecting_. */
    private boolean connecting_;

    /** Holds value of property getDataPatchList_. */
    private Vector getDataPatchList_;

    /** Holds value of property setDataPatchList_. */
    private Vector setDataPatchList_;

    /** Holds value of property methodPatchList_. */
    private Vector methodPatchList_;

    /** Holds value of property eventPatchList_. */
    private Vector eventPatchList_;

    /** Holds value of property dataTransferPatchList_. */
    private Vector dataTransferPatchList_;

    /** Hashtable to keep track of the callbacks, one per tool, keyed by toolPath */
    private Hashtable toolCallbackTable_;

    /** Hashtable to keep track of the callback ID per callback */
    private Hashtable callbackIDTable_;

    /** Holds value of property usingInternalGetDataTimer_. */
    private boolean usingInternalGetDataTimer_;

    private boolean internalGetDataInProcess_;

    /** Holds value of property internalGetDataTimer_. */
    private Timer internalGetDataTimer_;

    /** Holds value of property showDeviceList_. */
    private boolean showDeviceList_;

    boolean patchError_;

    boolean online_;

    /** Property Change support */
    private PropertyChangeSupport propChangeSupport_;

    /** the vdManager_ used to access the device */
    private VisionDeviceManager vdManager_;

    /** the task manager used to get data from the device */
    private TaskManager taskManager_;

    /** reflection handle to the batch execute method */
    private Method executeBatchMethod_;

    private BatchCommand getDataBatchCommand_;

    private BatchCommand setDataBatchCommand_;

    /** indicates if the last command executed on the vision device was successful */
    private boolean lastCommandSuccessful_;

    private ConsoleUtils consoleUtils_;

    /** the parent frame passed to us when the connection dlg is invoked. */
    private JFrame parentFrame_;

    private Talker talker_;

    /** the patch that requested the talk. */
    private DataPatch subjectPatch_;

    private int currentTalkType_;

    private Timer watchdogTimer_;
    private Vector talkQueue_;

    private long invokeTime_;

    /** Allows editing the address in the device selection dialog. */
    private boolean allowEditingIPAddress_;

    /** Validates address and mask together, including the range and ping checks. */
    private boolean checkAddrAndMask(String addr, String mask) {
        StringBuffer failedBuffer;
        boolean clientBit0 = false;
        boolean subnetBit0 = false;
        boolean ipAddress255 = false;

        // Each check runs only if the previous one passed. The ping runs last because it is the
        // slowest step, and the ping's result becomes the method's result.
        if (consoleUtils_.maskOneZeroCheck(mask, parentFrame_)) { // check for no 1 followed by 0
            // Check for 0 for clients
            clientBit0 = consoleUtils_.checkClientToHostMask(mask, parentFrame_, false);
            if (clientBit0) { // don't execute any other code until the 0 bit is found in mask
                // Check for 0 in subnet host address
                failedBuffer = new StringBuffer();
                int subnetHostAddress =
                    consoleUtils_.getSubnetHostAddress(addr, mask, failedBuffer, parentFrame_);
                // getSubnetHostAddress reports failure through the buffer. Only the text "false"
                // counts as no failure.
                if (failedBuffer.toString().equals("false")) {
                    subnetBit0 =
                        consoleUtils_.subnetHostOneZeroCheck(subnetHostAddress, mask, parentFrame_);
                    if (subnetBit0) {
                        // Check first section of the ip address
                        ipAddress255 = consoleUtils_.firstSectionRangeCheck(addr, parentFrame_);
                        if (ipAddress255) {
                            // Check to make sure first part still matches
                            StringBuffer integerizedBuffer = new StringBuffer();
                            if (consoleUtils_.clientIPAddressCheck(
                                addr,
                                mask,
                                integerizedBuffer,
                                ipAddress_,
                                parentFrame_,
                                false)) {
                                clientBit0 = consoleUtils_.pingIPAddressCheck(addr, parentFrame_);
                                return clientBit0;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method validates the mask field with the given address, without the range and ping checks.
     */
    private boolean checkMaskOnly(String addr, String mask) {
        if (consoleUtils_.maskOneZeroCheck(mask, parentFrame_)) {
            // Check for 0 for clients
            if (consoleUtils_.checkClientToHostMask(mask, parentFrame_, false)) {
                // Check for 0 in subnet host address
                StringBuffer failedBuffer = new StringBuffer();
                int subnetHostAddress =
                    consoleUtils_.getSubnetHostAddress(addr, mask, failedBuffer, parentFrame_);
                if (failedBuffer.toString().equals("false")) {
                    boolean subnetBit0 =
                        consoleUtils_.subnetHostOneZeroCheck(subnetHostAddress, mask, parentFrame_);
                    if (subnetBit0) {
                        StringBuffer integerizedBuffer = new StringBuffer();
                        if (consoleUtils_.clientIPAddressCheck(
                            addr,
                            mask,
                            integerizedBuffer,
                            ipAddress_,
                            parentFrame_,
                            false)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Method for just checking that the address string is format correct and that it pings. It
     * assumes you have a valid mask
     */
    private boolean checkAddrOnly(String addr) {
        // address is allowed to be blank
        if (addr.length() == 0) {
            return true;
        }

        // ping can take a long time...
        this.propChangeSupport_.firePropertyChange(
            "ShowWaitDisplay",
            null,
            new String());
        boolean ok = false;
        if (consoleUtils_.isIPAddressValid(addr)) {
            if (consoleUtils_.pingIPAddressCheck(addr, this.parentFrame_)) {
                ok = true;
            }
        }
        this.propChangeSupport_.firePropertyChange(
            "ShowWaitDisplay",
            "ShowWaitDisplay",
            null);
        return ok;
    }

    /**
     * Method for validating mask format. An empty mask is accepted.
     */
    private boolean checkMaskOnly(String mask) {
        if ((mask.length() != 0)
            && !consoleUtils_.validIPAddress(mask)) {
            JOptionPane.showMessageDialog(
                this.parentFrame_,
                Localizer.getString("Mask_Format_Error"),
                Localizer.getString("Error_Title"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /** Set the new IP address, do not transfer yet */
    public void setNewIPAddress(String addr) {
        if (!this.addrsOnlyEqual(this.newIpAddress_, addr)) {
            boolean valid = false;
            // If a mask is already set, the address is validated together with it. Otherwise only
            // its format is checked and the address is pinged.
            if (this.newIpMask_.length() > 1) {
                if (checkAddrAndMask(addr, this.newIpMask_)) {
                    valid = true;
                }
            } else {
                if (checkAddrOnly(addr)) {
                    valid = true;
                }
            }
            if (valid) {
                String prevAddress = this.newIpAddress_;
                this.newIpAddress_ = addr;
                this.propChangeSupport_.firePropertyChange(
                    "newIPAddress",
                    prevAddress,
                    this.newIpAddress_);
            } else {
                // subscribers need to know regardless
                this.propChangeSupport_.firePropertyChange(
                    "newIPAddress",
                    null,
                    this.newIpAddress_);
            }
        }
    }

    /**
     * Asks the user to confirm the restart when warnB4restart_ is set.
     */
    private boolean okToRestart() {
        boolean ok = true;
        if (this.warnB4restart_) {
            int resp =
                JOptionPane.showConfirmDialog(
                    this.parentFrame_,
                    Localizer.getString("Restart_Warning_Message"),
                    Localizer.getString("Warning_Title"),
                    JOptionPane.YES_NO_OPTION);
            // 0 is YES_OPTION. Closing the dialog counts as no.
            if (0 == resp) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Sets the new address without validation.
     */
    public void setNewIPAddressPD(String addr) {
        // Null is stored as "", because other methods call length() on this value.
        this.newIpAddress_ = null == addr ? "" : addr;
    }

    /** Setter for property newIpMask_, validates before storing. */
    public void setNewIPMask(String mask) {
        boolean valid = false;
        // With an address present, the mask is checked together with it, ping included. Otherwise
        // only the mask's format is checked.
        if (this.newIpAddress_.length() > 1) {
            if (checkAddrAndMask(this.newIpAddress_, mask)) {
                valid = true;
            }
        } else {
            if (checkMaskOnly(mask)) {
                valid = true;
            }
        }
        if (valid) {
            String prev = this.newIpMask_;
            this.newIpMask_ = mask;
            this.propChangeSupport_.firePropertyChange("newIPMask", prev, this.newIpMask_);
        } else {
            // subscribers need to know regardless
            this.propChangeSupport_.firePropertyChange("newIPMask", null, this.newIpMask_);
        }
    }

    /** Sets the new mask without validation. */
    public void setNewIPMaskPD(String mask) {
        this.newIpMask_ = null == mask ? "" : mask;
    }

    /** will cause warning dialog on next restart after setting to true */
    public void setWarnB4restart(boolean warn) {
        this.warnB4restart_ = warn;
    }

    /** Sets device at newIPAddress_ and restarts device */
    public void changeToNewIPAddress() {
        // Changing the address needs a live connection to the device, so an unconnected connector
        // only informs the user.
        if (!this.connected_) {
            JOptionPane.showMessageDialog(
                this.parentFrame_,
                Localizer.getString("Address_Change_Unconnected_Error"),
                Localizer.getString("Error_Title"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // agree to warning, or don't proceed
        if (this.okToRestart()) {
            // for verification, and we may modify the address
            StringBuffer sbAddr = new StringBuffer();
            StringBuffer sbMask = new StringBuffer();
            StringBuffer sbGate = new StringBuffer();
            // The current address, mask and gateway are read first. They fill in whichever new
            // value is empty, and the gateway is passed back unchanged.
            ErrorType err = this.vdManager_.getIPAddress(sbAddr, sbMask, sbGate);
            if (ErrorChecker.isError(err)) {
                JOptionPane.showMessageDialog(
                    this.parentFrame_,
                    Localizer.getString("IP_Address_Read_Error"),
                    Localizer.getString("Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Refuses to proceed when neither a new address nor a new mask was set, since there
            // would be nothing to change.
            if ((this.newIpAddress_.length() < 1) && (this.newIpMask_.length() < 1)) {
                JOptionPane.showMessageDialog(
                    this.parentFrame_,
                    Localizer.getString("IP_Address_Value_Error"),
                    Localizer.getString("Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // use the current values where no new one was given
            String addr = this.newIpAddress_;
            if (addr.length() < 1) {
                addr = sbAddr.toString();
            }
            String mask = this.newIpMask_;
            if (mask.length() < 1) {
                mask = sbMask.toString();
            }
            // The threshold is "> 1", not "> 0", so a single-character address or mask counts as
            // not given here and skips validation, although it is still sent to the device below.
            if (this.newIpAddress_.length() > 1) {
                if (!checkAddrAndMask(addr, mask)) {
                    return;
                }
            } else if (this.newIpMask_.length() > 1) {
                // Only the mask changed, so the address (possibly the device's current one) is
                // checked against the new mask without the ping and range checks.
                if (!checkMaskOnly(addr, mask)) {
                    return;
                }
            }

            this.propChangeSupport_.firePropertyChange(
                "ShowWaitDisplay",
                null,
                new String());
            // The gateway is always the device's current one; this method never changes it.
            err = vdManager_.setIPAddress(addr, mask, sbGate.toString());
            if (ErrorChecker.isError(err)) {
                if (ErrorType.kNotAuthorized == err) {
                    JOptionPane.showMessageDialog(
                        this.parentFrame_,
                        Localizer.getString("Edit_IP_Address_NotAuthorized_Error"),
                        Localizer.getString("Error_Title"),
                        JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(
                        this.parentFrame_,
                        Localizer.getString("Edit_IP_Address_Failed_Error"),
                        Localizer.getString("Error_Title"),
                        JOptionPane.ERROR_MESSAGE);
                }
                // The wait display must be cleared on this failure path as well, or it stays shown
                // after the early return.
                this.propChangeSupport_.firePropertyChange(
                    "ShowWaitDisplay",
                    "ShowWaitDisplay",
                    null);
                return;
            }

            // restart using new address
            vdManager_.restart();

            // pass old and new for address change
            StringBuilder sb = new StringBuilder(this.ipAddress_);
            sb.append(",");
            sb.append(addr);
            this.propChangeSupport_.firePropertyChange(
                "visionDeviceAddressChange", null, sb.toString());
            this.propChangeSupport_.firePropertyChange(
                "ShowWaitDisplay",
                "ShowWaitDisplay",
                null);
        }

    }

    /*
     * Informs us of a new device address, format is oldAddr,newAddr. If either matches our
     * address, switch to the new one and reconnect if we were connected.
     */
    public void visionDeviceAddressChange(String oldAndNewAddress) {
        int indexOfComma = oldAndNewAddress.indexOf(",");
        // Requires a comma after at least one character. An empty old part or a string with no
        // comma is ignored.
        if (indexOfComma > 0) {
            String oldAddress = oldAndNewAddress.substring(0, indexOfComma);
            String newAddress = oldAndNewAddress.substring(indexOfComma + 1);
            if (this.addrsOnlyEqual(oldAddress, ipAddress_)
                || this.addrsOnlyEqual(newAddress, ipAddress_)) {

                // if connected, disconnect
                boolean con = this.connected_;
                if (con) {
                    this.abandonConnection();
                }

                // use the new pass-in address
                this.setIPAddress(newAddress);

                // try to connect again
                if (con) {
                    // The reconnect is deferred to the Swing event thread, so it starts after the
                    // current address-change handling has finished.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            @Override
                            public void run() {
                                setConnected(true);
                            }
                        });
                }
            }
        }
    }

    /** Disconnects from the device, waiting a while for a running talk to finish. */
    public void disconnectDevice() {
        debugPrint(this.toString() + " disconnectDevice()");
        // Does nothing while a connection attempt is in progress.
        if (!this.connecting_) {
            if (this.isTalking()) {
                try {
                    int count = 0;
                    // Polls every 100 ms for up to 101 rounds, about 10 seconds. After that it
                    // disconnects whether or not the talk has finished.
                    do {
                        if (!this.isTalking()) {
                            break;
                        }
                        // Object.wait requires the caller to hold this object's monitor, which
                        // this method does not take itself. Without it an
                        // IllegalMonitorStateException is thrown, caught below, and the code goes
                        // straight on to disconnect.
                        this.wait(100);
                        ++count;
                    }
                    while (count <= 100);
                } catch (Exception ex) {
                    debugPrint("Could not talk to disconnect " + ex.toString());
                }
            }
            this.disconnect();
        }
    }

    /** Check if address strings including port are equal, case insensitive */
    private boolean addrAndPortsEqual(String addr1, String addr2) {
        return addr1.equalsIgnoreCase(addr2);
    }

    /** Check if address strings are equal, without port number, case insensitive */
    private boolean addrsOnlyEqual(String addr1, String addr2) {
        String no1 = this.withoutPort(addr1);
        String no2 = this.withoutPort(addr2);
        return no1.equalsIgnoreCase(no2);
    }

    /**
     * Cuts at the first colon only when the colon is not the first character, so "host:8080"
     * becomes "host" while ":8080" is returned unchanged.
     */
    private String withoutPort(String str) {
        int indexOfColon = str.indexOf(":");
        if (indexOfColon > 0) {
            str = str.substring(0, indexOfColon);
        }
        return str;
    }

    /** Connects to the vision device specified in ipAddress property */
    public void connectDevice() {
        debugPrint(this.toString() + " connectDevice()");
        if (this.connecting_) {
            return;
        }
        boolean doConnect = true;
        // The device selection dialog appears only when no address is set and showDeviceList_ is
        // enabled. If the dialog is cancelled, the address stays empty and the not-connected
        // branch below runs.
        if ((0 == ipAddress_.length()) && showDeviceList_) {
            DeviceDescription device =
                DeviceSelector.showDeviceSelection(
                    parentFrame_,
                    allowEditingIPAddress_,
                    false,
                    false,
                    allowEditingIPAddress_);
            if (device != null) {
                // The selected device's address includes its HTTP port, so later comparisons use
                // addrsOnlyEqual.
                this.ipAddress_ = device.getIpAddrAndHttpPort();
                this.propChangeSupport_.firePropertyChange("iPAddress", null, this.ipAddress_);
            }
        }
        if (this.ipAddress_.length() > 0) {
            if (this.vdManager_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                StringBuffer currIP = new StringBuffer();
                StringBuffer ipMask = new StringBuffer();
                StringBuffer gateway = new StringBuffer();
                // If the manager already reports the same address, the connection is kept and no
                // new attempt is made. A different address causes a disconnect first. If the read
                // fails, the code simply tries to connect.
                eh.value = vdManager_.getIPAddress(currIP, ipMask, gateway);
                if (ErrorChecker.isOK(eh)) {
                    if (this.addrsOnlyEqual(currIP.toString(), ipAddress_)) {
                        doConnect = false;
                    } else {
                        this.disconnect();
                    }
                }
            }
            if (doConnect) {
                this.attemptConnection(this.ipAddress_);
            }
        } else {
            // With no address, this path reports disconnected through both the "connected" and the
            // "inverseConnected" events.
            this.connected_ = false;
            this.connecting_ = false;
            this.propChangeSupport_.firePropertyChange(
                "connected",
                true,
                false);
            this.propChangeSupport_.firePropertyChange(
                "inverseConnected",
                false,
                true);
        }
    }

    /** Connects to the vision device specified in ipAddress property and waits for it */
    public void connectDeviceAndWait() {
        debugPrint(this.toString() + " connectDevice()");
        // Unlike connectDevice, this also returns when a talk is running, and it never shows the
        // device selection dialog.
        if (isTalking() || connecting_) {
            return;
        }
        boolean doConnect = true;
        if (this.ipAddress_.length() > 0) {
            if (this.vdManager_ != null) {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                StringBuffer currIP = new StringBuffer();
                StringBuffer ipMask = new StringBuffer();
                StringBuffer gateway = new StringBuffer();
                eh.value = vdManager_.getIPAddress(currIP, ipMask, gateway);
                if (ErrorChecker.isOK(eh)) {
                    if (this.addrsOnlyEqual(currIP.toString(), ipAddress_)) {
                        doConnect = false;
                    } else {
                        this.disconnect();
                    }
                }
            }
            if (doConnect) {
                this.attemptConnectionAndWait(this.ipAddress_);
            }
        } else {
            this.connected_ = false;
            this.connecting_ = false;
            this.propChangeSupport_.firePropertyChange(
                "connected",
                true,
                false);
            this.propChangeSupport_.firePropertyChange(
                "inverseConnected",
                false,
                true);
        }
    }

    public boolean isDeviceLocked() {
        return getDeviceLockState();
    }

    /**
     * Getter for property connected_.
     *
     * @return Value of property connected_.
     */
    public boolean isConnected() {
        return connected_;
    }

    /**
     * Requests made while connecting_ is true are dropped, not queued.
     */
    public void setConnected(boolean state) {
        debugPrint(this.toString() + " setConnected() " + Boolean.toString(state));
        if (!this.connecting_) {
            if (state) {
                this.connectDevice();
            } else {
                this.disconnectDevice();
            }
        }
    }

    /**
     * This call will try and make a complete connection and when it is done
     * return to the caller
     */
    public void setConnectedAndWait() {
        debugPrint(this.toString() + " setConnectedAndWait() ");
        if (!this.connecting_) {
            this.connectDeviceAndWait();
        }
        debugPrint(this.toString() + " setConnectedAndWait() done");
    }

    /**
     * private version for just use of pcb property editor
     *
     * @param state new value of property connected_.
     */
    public void setConnectedPD(boolean state) {
        // Sets the flag only. No connect or disconnect happens and no event is fired.
        this.connected_ = state;
    }

    /** Getter for property patchError_. */
    public boolean isPatchError() {
        return patchError_;
    }

    /** Setter for property patchError_. */
    private void setPatchError(boolean error) {
        boolean oldState = patchError_;
        patchError_ = error;

        this.propChangeSupport_.firePropertyChange("patcherror", oldState, patchError_);
    }

    /** Getter for property online_. */
    public boolean isOnline() {
        return online_;
    }

    /** Setter for property online_. */
    private void setOnline(boolean online) {
        boolean oldState = online_;
        online_ = online;

        this.propChangeSupport_.firePropertyChange("online", oldState, online_);
        this.propChangeSupport_.firePropertyChange("inverseOnline", !oldState, !online_);
    }

    /** Getter for property getDataPatchList_. */
    public synchronized Vector getGetDataPatchList() {
        return this.getDataPatchList_;
    }

    /** Getter for property setDataPatchList_. */
    public synchronized Vector getSetDataPatchList() {
        return this.setDataPatchList_;
    }

    /** Getter for property methodPatchList_. */
    public synchronized Vector getMethodPatchList() {
        return this.methodPatchList_;
    }

    /** Getter for property eventPatchList_. */
    public synchronized Vector getEventPatchList() {
        return this.eventPatchList_;
    }

    /** Getter for property dataTransferPatchList_. */
    public synchronized Vector getDataTransferPatchList() {
        return this.dataTransferPatchList_;
    }

    /**
     * Rebuilds both batch commands. Call it after either patch list changes, or stale commands are
     * sent.
     */
    public void updateGetDataBatchCommand() {
        this.internalUpdateGetDataBatchCommand();
        this.internalUpdateSetDataBatchCommand();
    }

    private void internalUpdateGetDataBatchCommand() {
        this.getDataBatchCommand_ = new BatchCommand();
        Iterator i = this.getDataPatchList_.iterator();
        while (i.hasNext()) {
            DataPatch patch = (DataPatch) i.next();
            getDataBatchCommand_.addGetDataCommand(
                patch.getPatchLocation(),
                patch.getDataType());
        }
    }

    private void internalUpdateSetDataBatchCommand() {
        this.setDataBatchCommand_ = new BatchCommand();
        Iterator i = this.setDataPatchList_.iterator();
        while (i.hasNext()) {
            DataPatch patch = (DataPatch) i.next();
            // The set-data batch is filled with get-data commands for the set-data patches.
            setDataBatchCommand_.addGetDataCommand(
                patch.getPatchLocation(),
                patch.getDataType());
        }
    }

    /**
     * Marks the connector as talking, restarts the watchdog and starts the talker.
     */
    private synchronized void startTalk() {
        // The talking flag is set and the watchdog restarted before talk() begins, so the watchdog
        // is already running if the talk never completes.
        setTalking(true);
        this.watchdogTimer_.restart();
        this.talker_.talk();
    }

    public synchronized void acquireDeviceData() {
        boolean success = false;

        invokeTime_ = System.nanoTime();

        if ((this.taskManager_ != null) && (this.getDataBatchCommand_.getCommandList().length > 0)) {
            // While a talk is running, requests are still queued, or communication is disabled,
            // the batch is queued. Going through the queue keeps requests in order.
            if (isTalking() || !this.talkQueue_.isEmpty() || !isCommEnabled()) {
                success = this.queueTalkRequest(this.getDataBatchCommand_);
                if (success) {
                    debugPrint("acquireDeviceData() queued");
                } else {
                    debugPrint("acquireDeviceData() NOT queued");
                }
            } else {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                if (this.talker_.setup(
                    this,
                    this.taskManager_,
                    this.executeBatchMethod_,
                    this.getDataBatchCommand_,
                    eh)) {
                    // get data talk
                    currentTalkType_ = 1;
                    this.startTalk();
                    success = true;
                }
                debugPrint("acquireDeviceData() started");
            }
        } else {
            debugPrint("acquireDeviceData() taskManager_ is null or getDataBatchCommand_ is empty!");
        }

        // Any path that neither started nor queued a talk still reports completion with false, so
        // waiters are not left hanging.
        if (!success) {
            this.postGetDataCompleted(false);
        }
    }

    /**
     * Unlike acquireDeviceData, this never queues and reports no failure event. It only returns
     * false when it cannot start immediately.
     */
    synchronized boolean internalAcquireDeviceData() {
        boolean success = false;

        invokeTime_ = System.nanoTime();

        if ((this.taskManager_ != null)
            && (this.getDataBatchCommand_.getCommandList().length > 0)
            && this.isCommEnabled()
            && !isTalking()) {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            if (this.talker_.setup(
                this,
                this.taskManager_,
                this.executeBatchMethod_,
                this.getDataBatchCommand_,
                eh)) {
                debugPrint(
                    "GetData invoked, # items "
                        + Integer.toString(this.getDataBatchCommand_.getCommandList().length));
                // get data talk
                currentTalkType_ = 1;
                // This flag tells the completion handler that the talk was internal, so
                // lastDeviceCommandSuccessful is left unchanged.
                internalGetDataInProcess_ = true;
                success = true;
                this.startTalk();
            }
        }
        return success;
    }

    /**
     * this notify mechanism should be thread safe as it uses synchronized keywords
     *
     * @param errTypeHolder holds the error code from talk command. Success = 0
     */
    private synchronized void acquireDeviceDataCompleted(ErrorTypeHolder errTypeHolder) {
        int time = getDataBatchCommand_.getProcessingTime();
        debugPrint("IMPACT time = " + Integer.toString(time));

        long startTime = System.nanoTime();
        // Elapsed time since the request, in microseconds. For example, 2,500,000 ns gives 2500.
        long invokereturntime = (startTime - invokeTime_) / 1000;
        debugPrint("acquireDeviceDataCompleted time = " + Long.toString(invokereturntime));

        debugPrint("acquireDeviceDataCompleted error status = " + errTypeHolder.value.toString());

        Iterator i = this.getDataPatchList_.iterator();
        while (i.hasNext()) {
            ErrorTypeHolder eh;
            DataPatch patch = (DataPatch) i.next();
            String patchPath = patch.getPatchLocation();
            DataType dataType = patch.getDataType();
            eh = new ErrorTypeHolder();
            // Results are matched to patches by location and type, so every patch in the list must
            // have been in the batch. Call updateGetDataBatchCommand after the list changes.
            WTBase acqData = getDataBatchCommand_.getData(patchPath, dataType, 1, eh);
            if (ErrorChecker.notError(eh)) {
                patch.setValid(true);

                // If kNoChange don't assign anything.
                if (!eh.value.equals(ErrorType.kNoChange)) {
                    patch.setAcquiredData(acqData);
                }

            } else {
                patch.setValid(false);
            }
        }

        long endTime = System.nanoTime();
        long elapsed = (endTime - startTime);
        // Nanoseconds to milliseconds. For example, 3,000,000 ns gives 3.
        elapsed = elapsed / 1000 / 1000;
        debugPrint("update patch values = " + Long.toString(elapsed));

        this.updatePatchErrorFlag();

        // flag state is from the point of view of last polling/event request, so we need to know in
        // which context we were called back
        // do not update success flag on internal data queries
        if (this.internalGetDataInProcess_) {
            this.internalGetDataInProcess_ = false;

            if (!isDesignTime()) {
                // The internal poll timer is restarted only after a poll completes, so internal
                // polls never overlap, and it is not restarted at design time.
                if (usingInternalGetDataTimer_) {
                    internalGetDataTimer_.restart();
                }
            }
        } else {
            boolean oldState = lastCommandSuccessful_;
            if ((null != errTypeHolder) && ErrorChecker.notError(errTypeHolder)) {
                lastCommandSuccessful_ = true;
            } else {
                lastCommandSuccessful_ = false;
            }
            this.propChangeSupport_.firePropertyChange(
                "lastDeviceCommandSuccessful",
                oldState,
                lastCommandSuccessful_);
        }

        // The talk state is reset before the completion event fires, so listeners can start a new
        // talk at once.
        currentTalkType_ = -1;
        subjectPatch_ = null;
        this.setTalking(false);
        this.fireGetDataCompleted(true);
    }

    /**
     * Registers a transfer patch as a listener on the Tool for which the patch is interested in.
     * If a callback has already been established on the tool being monitored, the patch is added as
     * a VDMultiDataListener to the callbacks's listener list. If a callback needs to be
     * established, a new callback is put on the MultiDataTool's callback list
     *
     * @param patch the data transfer patch that is registering as a listener.
     */
    void registerDataTransferListener(DataTransferPatch patch) {
        debugPrint("registerDataTransferListener() " + patch.toString());

        MultiDataTool mdTool = (MultiDataTool) patch.getTool();
        if (null != mdTool) {
            // a locked device has to have its lock revoked before the callback is registered
            if (patch.impactConnector_.isDeviceLocked()) {
                boolean success = patch.impactConnector_.attemptToRevokeLock();
                if (!success) {
                    debugPrint("registerDataTransferListener - could not revoke lock");
                    return;
                }
            }

            ErrorTypeHolder eh = new ErrorTypeHolder();
            String toolPath = patch.getToolPath();
            ICMultiDataCallback mdCallback = null;
            String keyName = null;
            // There is one callback per tool path, shared by all patches on that tool.
            java.util.Enumeration keyEnum = toolCallbackTable_.keys();
            while (keyEnum.hasMoreElements()) {
                keyName = (String) keyEnum.nextElement();
                if (keyName.equals(toolPath)) {
                    mdCallback = (ICMultiDataCallback) toolCallbackTable_.get(keyName);
                    break;
                }
            }

            if (null == mdCallback) {
                mdCallback = new ICMultiDataCallback(this);
                // The callback ID is kept per callback, keyed by the callback object.
                int callbackID = mdTool.addCallback(mdCallback, false, eh);
                if (ErrorChecker.isOK(eh)) {
                    toolCallbackTable_.put(toolPath, mdCallback);
                    callbackIDTable_.put(mdCallback, Integer.valueOf(callbackID));
                } else {
                    mdCallback = null; // this will prevent the addVDMultiDataListener call
                    debugPrint("Error registering callback - " + Integer.toString(eh.value.value()));
                }
            }
            if (mdCallback != null) {
                mdCallback.addVDMultiDataListener(patch);
            }
        } else {
            debugPrint("registerDataTransferListener() tool is null!" + patch.toString());
        }
    }

}
