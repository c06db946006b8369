package talralin;
import common.ConnectionManager;
import common.ConsoleUtils;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.ErrorFunnel;
import vdcomm.ErrorHandlerClient;
import vdcomm.Event;
import vdcomm.EventCallback;
import vdcomm.FileManager;
import vdcomm.LockCallback;
import vdcomm.LogonManager;
import vdcomm.TaskManager;
import vdcomm.UserSession;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdm.DataType;

public class ImpactConnector implements ActionListener, Cloneable,
        DesignMode,
        ErrorHandlerClient,
        NewInstanceListener,
        PersistenceListener,
        VDEventOccuredListener,
        VDLockOccuredListener {

    /**
     * One entry per VDM address in httpAddressInfoTable_. It holds the HTTP address used as the
     * block key and starts with a usage count of 1.
     */
    static class HttpAddressInfo_ {
        String httpAddress_;
        int usageCount_;

        HttpAddressInfo_(String httpAddress) {
            httpAddress_ = httpAddress;
            usageCount_ = 1;
        }
    }

    /**
     * Debug output is on when the system property impactconndebug is set to any value.
     */
    public static boolean IS_DEBUG_ON = (System.getProperty("impactconndebug") != null);

    private boolean designTime_;
    private String ipAddress_;
    private String newIpAddress_;
    private String newIpMask_;
    private boolean warnB4restart_;
    private String vdmAddress_;
    private String userID_;
    private String password_;
    private boolean connected_;
    private boolean connecting_;
    private Vector getDataPatchList_;
    private Vector setDataPatchList_;
    private Vector methodPatchList_;
    private Vector eventPatchList_;
    private Vector dataTransferPatchList_;
    private Hashtable toolCallbackTable_;
    private Hashtable callbackIDTable_;
    private boolean usingInternalGetDataTimer_;
    private boolean internalGetDataInProcess_;
    private Timer internalGetDataTimer_;
    private static final int DEFAULT_INTERNAL_GETDATA_DELAY = 1000;
    private boolean showDeviceList_;
    boolean patchError_;
    private String errorMessages_[];
    boolean online_;
    boolean registerForCallbacks_;
    private EventCallback eventCallback_;
    private int onlineCallbackID_;
    private Event onlineEvent_;

    private int appOpenedCallbackID_;
    private Event appOpenedEvent_;
    private int appClosedCallbackID_;
    private Event appClosedEvent_;
    private Event pdmClosedEvent_;
    private int pdmClosedCallbackID_;
    private LockCallback lockCallback_;
    private int lockCallbackID_;
    private PropertyChangeSupport propChangeSupport_;
    private EventListenerList eventListenerList_;
    private UserSession userSession_;
    private VisionDeviceManager vdManager_;
    private TaskManager taskManager_;
    private FileManager fileManager_;
    private LogonManager logonManager_;
    private Method executeBatchMethod_;
    private BatchCommand getDataBatchCommand_;
    private BatchCommand setDataBatchCommand_;
    private boolean lastCommandSuccessful_;
    boolean lastLoadFileSuccessful_;
    private ConsoleUtils consoleUtils_;
    private JFrame parentFrame_;
    private String okOption_;
    private Talker talker_;
    private boolean talking_;
    private DataPatch subjectPatch_;
    private int currentTalkType_;
    private Timer watchdogTimer_;
    /**
     * Watchdog period in milliseconds, which is 60 seconds.
     */
    private static final int WATCHDOG_DELAY = 60000;
    private Vector talkQueue_;
    /**
     * Static tables keyed by device address are shared by every connector in the JVM. Writers lock
     * on the table they change.
     */
    private static ConnectionManager connectionManager_ = new ConnectionManager(null, Locale.getDefault(), "Version 11.8.4 Build 2");
    private static Hashtable<String, Integer> blockEverythingTable_ = new Hashtable<String, Integer>();
    private static Hashtable<String, Integer> commEnableTable_ = new Hashtable<String, Integer>();
    private static Hashtable<String, Boolean> deviceLockTable_ = new Hashtable<String, Boolean>();
    private static Hashtable<String, Boolean> lockMsgTable_ = new Hashtable<String, Boolean>();
    private static Hashtable<String, Boolean> inhibitLockMsgTable_ = new Hashtable<String, Boolean>();
    private static Hashtable<String, HttpAddressInfo_> httpAddressInfoTable_ = new Hashtable<String, HttpAddressInfo_>();

    private boolean resynching_;
    private static boolean persistence_inProgress_;
    private String prevIPAddress_;
    private UserIDPassword userIDPassword_;
    private boolean monitorLevelEnabled_;
    private boolean operatorLevelEnabled_;
    private boolean controllerLevelEnabled_;
    private boolean programmerLevelEnabled_;
    private boolean adminLevelEnabled_;
    private static final int INVALID_TYPE = -1;
    public static final int SET_DATA = 0;
    public static final int GET_DATA = 1;
    public static final int EXECUTE_METHOD = 2;
    public static final int REFRESH_SET_DATA = 3;
    private static final int DISCONNECT_COMMAND = 5;
    public static final Color PATCH_VALID_COLOR = Color.black;
    public static final Color PATCH_INVALID_COLOR = Color.red;
    private ArrayList passwordProtectedPrograms_;
    private boolean suppressDeviceNotFoundError_;
    private ConnectErrorDialog_ connectErrorDialog_;
    private boolean keepTryingToConnectUntilCanceled_;
    private long invokeTime_;
    private boolean allowEditingIPAddress_;
    private MethodPatch loggingMethodPatch_;

    public static void main(String[] args) {
    }

    /**
     * A new instance starts in design time with empty addresses and credentials. The get-data
     * timer is one-shot, 1000 ms by default, and drives actionPerformed on this object.
     */
    public ImpactConnector() {
        passwordProtectedPrograms_ = new ArrayList();
        lockCallbackID_ = -1;
        designTime_ = true;
        ipAddress_ = new String("");
        newIpAddress_ = new String("");
        newIpMask_ = new String("");
        warnB4restart_ = true;
        vdmAddress_ = new String("");
        userID_ = new String("");
        password_ = new String("");
        connected_ = false;
        connecting_ = false;
        prevIPAddress_ = null;
        getDataPatchList_ = new Vector();
        setDataPatchList_ = new Vector();
        methodPatchList_ = new Vector();
        eventPatchList_ = new Vector();
        dataTransferPatchList_ = new Vector();
        toolCallbackTable_ = new Hashtable();
        callbackIDTable_ = new Hashtable();
        usingInternalGetDataTimer_ = false;
        internalGetDataInProcess_ = false;
        internalGetDataTimer_ = new Timer(DEFAULT_INTERNAL_GETDATA_DELAY, this);
        internalGetDataTimer_.setRepeats(false);
        internalGetDataTimer_.setCoalesce(false);
        showDeviceList_ = true;
        connectErrorDialog_ = null;
        keepTryingToConnectUntilCanceled_ = true;
        // Instances created during persistence are not registered with the error funnel.
        if (persistence_inProgress_ == false) {
            ErrorFunnel.getInstance(null).getHandler().addClient(this);
        }
        initControl();
    }

    public String getBuildVersion() {
        return new BuildVersion().getBuildVersion();
    }

    // Does nothing; the build version is read-only.
    public void setBuildVersion(String buildVersion){}

    protected void finalize() throws Throwable {
        destruct();
    }

    /**
     * Unregisters from the error funnel and disconnects. It is also called from finalize, so it
     * can run more than once for the same instance.
     */
    public void destruct() {
        ErrorFunnel.getInstance(null).getHandler().removeClient(this);
        setConnected(false);
    }

    /**
     * Copy constructor used by clone. Each data, method and transfer patch is deep-copied and
     * re-pointed at the new connector, so the two instances share no patch objects. Event patches,
     * callback tables, credentials and the connection state are not copied, so the copy always
     * starts disconnected.
     */
    public ImpactConnector(ImpactConnector toCopy) {
        passwordProtectedPrograms_ = new ArrayList();
        lockCallbackID_ = -1;
        ipAddress_ = new String("");
        newIpAddress_ = new String("");
        newIpMask_ = new String("");
        warnB4restart_ = toCopy.warnB4restart_;
        vdmAddress_ = new String("");
        userID_ = new String("");
        password_ = new String("");
        connected_ = false;
        connecting_ = false;
        Vector gets;
        gets = toCopy.getDataPatchList_;
        getDataPatchList_ = new Vector();
        for (int i = 0; i < gets.size(); i++) {
            DataPatch patch = new DataPatch((DataPatch) gets.get(i));
            patch.setImpactConnector(this);
            getDataPatchList_.add(patch);
        }
        Vector sets;
        sets = toCopy.setDataPatchList_;
        setDataPatchList_ = new Vector();
        for (int i = 0; i < sets.size(); i++) {
            DataPatch patch = new DataPatch((DataPatch) sets.get(i));
            patch.setImpactConnector(this);
            setDataPatchList_.add(patch);
        }
        Vector methods;
        methods = toCopy.methodPatchList_;
        methodPatchList_ = new Vector();
        for (int i = 0; i < methods.size(); i++) {
            MethodPatch patch = new MethodPatch((MethodPatch) methods.get(i));
            patch.setImpactConnector(this);
            methodPatchList_.add(patch);
        }
        eventPatchList_ = new Vector();
        toolCallbackTable_ = new Hashtable();
        callbackIDTable_ = new Hashtable();
        Vector transfers;
        transfers = toCopy.dataTransferPatchList_;
        dataTransferPatchList_ = new Vector();
        for (int i = 0; i < transfers.size(); i++) {
            DataTransferPatch patch;
            patch = new DataTransferPatch((DataTransferPatch) transfers.get(i));
            patch.setImpactConnector(this);
            dataTransferPatchList_.add(patch);
        }
        usingInternalGetDataTimer_ = toCopy.usingInternalGetDataTimer_;
        internalGetDataInProcess_ = false;
        // The copy gets its own timer with the same delay, because a Timer delivers its ticks to a
        // single listener, this instance. It stays one-shot and non-coalescing like the original.
        internalGetDataTimer_ = new Timer(toCopy.internalGetDataTimer_.getDelay(), this);
        internalGetDataTimer_.setRepeats(false);
        internalGetDataTimer_.setCoalesce(false);
        // initControl must run before the setters below, since they fire through
        // propChangeSupport_, which is set up there.
        initControl();
        setParentFrame(toCopy.getParentFrame());
        setIPAddressPD(toCopy.getIPAddress());
        setDesignTime(toCopy.isDesignTime());
        updateGetDataBatchCommand();
        setShowDeviceList(toCopy.getShowDeviceList());
        setSuppressDNFError(toCopy.getSuppressDNFError());
        setAllowEditingIPAddress(toCopy.getAllowEditingIPAddress());
        setKeepTryingToConnectUntilCanceled(toCopy.getKeepTryingToConnectUntilCanceled());
        // While persistence is in progress, neither constructor registers with the error funnel.
        // destruct still removes the instance, so the removal must tolerate a client that was
        // never added.
        if (persistence_inProgress_ == false) {
            ErrorFunnel.getInstance(null).getHandler().addClient(this);
        }
    }


    public Object clone()
            throws CloneNotSupportedException {
        ImpactConnector clonedImpactConnector;
        clonedImpactConnector = new ImpactConnector(this);
        return clonedImpactConnector;
    }



    void assistantChangedIPAddress(String mIPAddress) {
        propChangeSupport_.firePropertyChange("iPAddressAssistant", null, mIPAddress);
    }


    static void debugPrint(String str) {
        if (IS_DEBUG_ON) {
            System.out.println(str);
        }
    }

    /**
     * Fires allowEditingIPAddress with the old and new values, so listeners receive no event when
     * the value does not change.
     */
    public void setAllowEditingIPAddress(boolean allow) {
        boolean oldState = allowEditingIPAddress_;

        allowEditingIPAddress_ = allow;

        propChangeSupport_.firePropertyChange("allowEditingIPAddress",
                oldState,
                allowEditingIPAddress_);
    }

    public boolean getAllowEditingIPAddress() {
        return allowEditingIPAddress_;
    }

    public void setSuppressDNFError(boolean show) {
        boolean oldState = suppressDeviceNotFoundError_;

        suppressDeviceNotFoundError_ = show;

        propChangeSupport_.firePropertyChange("suppressDNFError",
                oldState,
                suppressDeviceNotFoundError_);
    }

    public boolean getSuppressDNFError() {
        return suppressDeviceNotFoundError_;
    }

    /**
     * Does nothing when device-not-found errors are suppressed. Otherwise the first call creates
     * the dialog and later calls reuse and reconfigure it.
     */
    private void showConnectErrorDialog() {
        if (suppressDeviceNotFoundError_) {
            return;
        }

        if (connectErrorDialog_ == null) {
            connectErrorDialog_ = new ConnectErrorDialog_(this);
        } else {
            connectErrorDialog_.configureAsError();
        }
    }


    /**
     * Only an existing dialog is switched to the restored state, so no dialog is created here.
     */
    private void showConnectNoErrorDialog() {
        if (connectErrorDialog_ != null) {
            connectErrorDialog_.configureAsRestored();
        }
    }

    /**
     * Drops the reference, so the next error creates a new dialog.
     */
    private void clearConnectErrorDialog() {
        connectErrorDialog_ = null;
    }

    /**
     * Static counterpart of blockEverything for callers that know only the VDM address. The
     * address is first mapped through httpAddressInfoTable_ to its HTTP address, which is the key
     * used in blockEverythingTable_. An unknown vdmAddress changes nothing.
     */
    public static void blockEverythingOnVdmAddress(String vdmAddress) {
        synchronized (blockEverythingTable_) {
            HttpAddressInfo_ info = (HttpAddressInfo_) httpAddressInfoTable_.get(vdmAddress);
            if (info != null) {
                int blockcount = 1;

                Integer currentcount = (Integer) blockEverythingTable_.get(info.httpAddress_);
                if (currentcount != null) {
                    blockcount = currentcount.intValue() + 1;
                }

                blockEverythingTable_.put(info.httpAddress_,
                        new Integer(blockcount));
	        }
        }
    }

    /**
     * Reverses one blockEverythingOnVdmAddress call and returns the count that remains. It returns
     * 0 when the address is unknown. Unlike unblockEverything, the result is not clamped at zero.
     */
    public static int unblockEverythingOnVdmAddress(String vdmAddress) {
        int blockcount;
        synchronized (blockEverythingTable_) {
            blockcount = 0;

            HttpAddressInfo_ info = (HttpAddressInfo_) httpAddressInfoTable_.get(vdmAddress);
            if (info != null) {
                Integer currentcount = (Integer) blockEverythingTable_.get(info.httpAddress_);
                if (currentcount != null) {
                    blockcount = currentcount.intValue() - 1;
                }

                blockEverythingTable_.put(info.httpAddress_, new Integer(blockcount));
	        }
        }

        return blockcount;
    }

    /**
     * Block counts are reference counts shared by every connector on the same ipAddress_, because
     * the table is static. Each call must be paired with unblockEverything. With two nested blocks
     * the count goes 1, 2, 1, 0, and communication is blocked until the count is back at 0.
     */
    private void blockEverything() {
        synchronized (blockEverythingTable_) {
            int blockcount = 1;

            Integer currentcount = (Integer) blockEverythingTable_.get(ipAddress_);
            if (currentcount != null) {
                blockcount = currentcount.intValue() + 1;
            }

            blockEverythingTable_.put(ipAddress_, new Integer (blockcount));
            debugPrint("blockEverything(" + ipAddress_ + "), count = " + blockcount);
	    }
    }

    /**
     * Reverses one blockEverything call and returns the remaining count, clamped at 0. For
     * example, a stored count of 0 stays 0 and does not become -1. The key is always written, even
     * when it was absent.
     */
    private int unblockEverything() {
        synchronized (blockEverythingTable_) {
            int blockcount = 0;

            Integer currentcount = (Integer) blockEverythingTable_.get(ipAddress_);
            if (currentcount != null) {

                int val = currentcount.intValue() - 1;
                blockcount = ((val < 0) ? 0 : val);
            }

            blockEverythingTable_.put(ipAddress_, new Integer(blockcount));

            debugPrint("unblockEverything(" + ipAddress_ + "), count = " + blockcount);

            return blockcount;
	    }
    }

    /**
     * Reads without taking the table lock, so the result reflects whatever count is current at the
     * moment of the read. A missing entry or a count of 0 or less means not blocked.
     */
    private boolean isEverythingBlocked() {
        boolean blocked = false;

        Integer currentcount = (Integer) blockEverythingTable_.get(ipAddress_);
        if (currentcount != null) {
            if (currentcount.intValue() > 0) {
                blocked = true;
            }
        }

        return blocked;
    }

    /**
     * Adds one comm block for ipAddress_, shared by all connectors on that address. Each call must
     * be balanced by removeCommBlock, or the queued requests are never processed.
     */
    private void addCommBlock() {
        synchronized (commEnableTable_) {
            int blockcount = 1;

            Integer currentcount = (Integer) commEnableTable_.get(ipAddress_);
            if (currentcount != null) {
                blockcount = currentcount.intValue() + 1;
            }

            Integer value = new Integer(blockcount);
            commEnableTable_.put(ipAddress_, value);
           debugPrint("addCommBlock(" + ipAddress_ + "), count = " + blockcount);
        }
    }

    private void removeCommBlock() {
        // Decrements the per-address comm block count. When it reaches exactly zero and requests
        // are waiting, the queue is drained later on the Swing event thread rather than inside
        // this lock. A count below zero is only reported through debugPrint and is still stored.
        synchronized (commEnableTable_) {   int blockcount = 0;
           Integer currentcount = (Integer) commEnableTable_.get(ipAddress_);
            if (currentcount != null) {
                blockcount = currentcount.intValue() - 1;
            }

            commEnableTable_.put(ipAddress_, new Integer(blockcount));

            debugPrint("removeCommBlock(" + ipAddress_ + "), count = " + blockcount);
            if (blockcount < 0) {
                debugPrint("comm block count < 0 !!!");
            }

            if (blockcount == 0) {
                if (!talkQueue_.isEmpty()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            processTalkQueue();
                        }
                    });
                }
            }
        }
    }

    /**
     * Communication is enabled only if nothing is blocked for this address and the comm block
     * count is 0 or less. A block from blockEverything takes precedence over the comm count.
     */
    private boolean isCommEnabled() {
        boolean enabled = !isEverythingBlocked();
        if (enabled) {
            Integer currentcount = (Integer) commEnableTable_.get(ipAddress_);
            if (currentcount != null) {
                if (currentcount.intValue() > 0) {
                    enabled = false;
                }
            }
        }

        return enabled;
    }

    /**
     * Stores the new lock state for this address and returns the previous state. An address with
     * no entry yet reports false. The same pattern is used by the lock message and inhibit tables
     * below.
     */
    private boolean setDeviceLockState(boolean isLocked) {
        synchronized (deviceLockTable_) {
            Boolean prevState = deviceLockTable_.put(ipAddress_, new Boolean(isLocked));
            if (prevState != null) {
                return prevState.booleanValue();
            } else {
                return false;
            }
        }
    }

    private boolean getDeviceLockState() {
        Boolean prevState = deviceLockTable_.get(ipAddress_);
        if (prevState != null) {
            return prevState.booleanValue();
        } else {
            return false;
        }
    }

    private boolean setLockMsgDisplayed(boolean msgDisplayed) {
        synchronized (lockMsgTable_) {
            Boolean prevState = lockMsgTable_.put(ipAddress_, new Boolean(msgDisplayed));
            if (prevState != null) {
                return prevState.booleanValue();
            } else {
                return false;
            }
        }
    }

    private boolean isLockMsgDisplayed() {
        Boolean prevState = lockMsgTable_.get(ipAddress_);
        if (prevState != null) {
            return prevState.booleanValue();
        } else {
            return false;
        }
    }

    private boolean setLockMsgInhibit(boolean msgInhibit) {
        synchronized (inhibitLockMsgTable_) {
            Boolean prevState = inhibitLockMsgTable_.put(ipAddress_, new Boolean(msgInhibit));
            if (prevState != null) {
                return prevState.booleanValue();
            } else {
                return false;
            }
        }
    }

    private boolean isLockMsgInhibit() {
        Boolean prevState = inhibitLockMsgTable_.get(ipAddress_);
        if (prevState != null) {
            return prevState.booleanValue();
        } else {
            return false;
        }
    }


    public UserSession getUserSession() {
        return userSession_;
    }

    /**
     * The timer is started only outside design time and only when it is not already running.
     * Turning the flag off always stops the timer. The property change fires even when the value
     * is unchanged, and PropertyChangeSupport drops the event when old and new values are equal.
     */
    public void setUseInternalGetDataTimer(boolean useInternalGetDataTimer) {
        boolean oldval = usingInternalGetDataTimer_;
        usingInternalGetDataTimer_ = useInternalGetDataTimer;

        if (usingInternalGetDataTimer_) {
            if ((!isDesignTime()) && (!internalGetDataTimer_.isRunning())) {
                internalGetDataTimer_.restart();
            }
        }
        else {
            internalGetDataTimer_.stop();
        }

        propChangeSupport_.firePropertyChange("useInternalGetDataTimer", oldval, useInternalGetDataTimer);
    }


    public boolean getUseInternalGetDataTimer() {
        return usingInternalGetDataTimer_;
    }


    /**
     * Both the repeat delay and the initial delay are set. Because the timer is one-shot, the
     * initial delay is the one that determines when the next tick happens.
     */
    public void setInternalGetDataDelay(int mSeconds) {
        int oldval = internalGetDataTimer_.getDelay();
        internalGetDataTimer_.setDelay(mSeconds);
        internalGetDataTimer_.setInitialDelay(mSeconds);
        propChangeSupport_.firePropertyChange("internalGetDataDelay", oldval, mSeconds);
    }


    public int getInternalGetDataDelay() {
        return internalGetDataTimer_.getDelay();
    }


    public void addGetDataCompletedListener(GetDataCompletedListener listener) {
        eventListenerList_.add(GetDataCompletedListener.class, listener);
    }

    public void removeGetDataCompletedListener(GetDataCompletedListener listener) {
        eventListenerList_.remove(GetDataCompletedListener.class, listener);
    }


    public void addConnectedListener(ConnectedListener listener) {
        eventListenerList_.add(ConnectedListener.class, listener);
    }

    public void removeConnectedListener(ConnectedListener listener) {
        eventListenerList_.remove(ConnectedListener.class, listener);
    }


    public void addDataTransferOccurredListener(DataTransferOccurredListener listener) {
        eventListenerList_.add(DataTransferOccurredListener.class, listener);
    }

    public void removeDataTransferOccurredListener(DataTransferOccurredListener listener) {
        eventListenerList_.remove(DataTransferOccurredListener.class, listener);
    }

    public void addVisionProgramLoadedListener(VisionProgramLoadedListener listener) {
        eventListenerList_.add(VisionProgramLoadedListener.class, listener);
    }

    public void removeVisionProgramLoadedListener(VisionProgramLoadedListener listener) {
        eventListenerList_.remove(VisionProgramLoadedListener.class, listener);
    }

    public void addPDMClosedListener(PDMClosedListener listener) {
        eventListenerList_.add(PDMClosedListener.class, listener);
    }

    public void removePDMClosedListener(PDMClosedListener listener) {
        eventListenerList_.remove(PDMClosedListener.class, listener);
    }


    /**
     * Delivery is deferred to the Swing event thread, so listeners always run on the event thread
     * and after this method returns, even when it is called from a comm thread.
     */
    private void postGetDataCompleted(final boolean success) {
        debugPrint("postGetDataCompleted(" + Boolean.toString(success) + ")");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireGetDataCompleted(success);
            }
        });
    }


    /**
     * Walks the EventListenerList pairs from last to first, as that class requires: even slots
     * hold the listener class and odd slots the listener. One event object is created lazily and
     * shared by all matching listeners. If there are no matching listeners, no event is built.
     */
    private void fireGetDataCompleted(boolean success) {
        GetDataCompletedEvent getDataCompletedEvent = null;
        Object[] listeners = eventListenerList_.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==GetDataCompletedListener.class) {
                if (getDataCompletedEvent == null) {
                    getDataCompletedEvent = new GetDataCompletedEvent(
                        this, success);
                }
                ((GetDataCompletedListener)listeners[i+1]).getDataCompleted(getDataCompletedEvent);
            }
        }
    }

    private void fireConnectCompleted() {
        ConnectedEvent connectedEvent = null;
        Object[] listeners = eventListenerList_.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ConnectedListener.class) {
                if (connectedEvent == null) {
                    connectedEvent = new ConnectedEvent(this);
                }
                ((ConnectedListener)listeners[i+1]).connected(connectedEvent);
            }
        }
    }

    /**
     * Blocks all communication for this address before the file operation, so the caller must
     * balance it with fileOperationCompleted. The wait display is shown only when
     * showMessageDialog is true. The load-start notification fires for loads regardless of that
     * flag.
     */
    void fileOperationStarting(boolean isLoad, boolean showMessageDialog) {
        String message;
        blockEverything();

        if (showMessageDialog) {
            if (isLoad) {
                message = Localizer.getString("Loading_Prompt");
            } else {
                message = Localizer.getString("Saving_Prompt");
            }
            propChangeSupport_.firePropertyChange("ShowWaitDisplay", null,
                    message);
        }
        if (isLoad) {
            propChangeSupport_.firePropertyChange("VPFileLoadStarting", null,
                    ipAddress_);
        }

        // queue a single getData command on the device
        BatchCommand batch;
        String patchPath;
        DataType dataType;

        batch = new BatchCommand();
        patchPath = new String("Vision System.System:CPU Temperature");
        dataType = DataType.kInteger;
        batch.addGetDataCommand(patchPath, dataType);
        taskManager_.executeCommands(batch);
    }

    /**
     * Short form that passes empty strings and false for the extra arguments of the full overload.
     */
    void fileOperationCompleted(boolean isLoad, boolean showMessageDialog,
                                boolean success) {
        this.fileOperationCompleted(isLoad, "", false, "", showMessageDialog, success);
    }

    }
