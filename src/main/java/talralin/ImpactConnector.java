package talralin;
import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConnectIP;
import common.ConnectIPAndWait;
import common.ConnectionManager;
import common.ConsoleUtils;
import common.Enumeration;
import common.OEMResources;
import common.WTDataConversion;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import cpmpatchpanel.CPMPatchPanelSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;
import pptbeansupport.VirtualProperties;

import vdcomm.BatchCommand;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ErrorFunnel;
import vdcomm.ErrorHandlerClient;
import vdcomm.Event;
import vdcomm.EventCallback;
import vdcomm.EventData;
import vdcomm.FileManager;
import vdcomm.FileStats;
import vdcomm.InspectionApp;
import vdcomm.LockCallback;
import vdcomm.LogonManager;
import vdcomm.MultiDataTool;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.UserSession;
import vdcomm.VDEventOccuredEvent;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredEvent;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBase;
import vdcomm.WTString;
import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** 
 * ImpactConnector.
 * This is a bean to encapsulate explicit detailed operations with the Vision
 * Processor and Device Manager for Impact applications.  <p> 
 * 
 * It should contain just the basic interface for connection, 
 * disconnection, reading and writing.  Methods for aggregating and organizing
 * IO should be in a separate class and execute the required ImpactConnector 
 * operations.
 * <p>
 *
 */
/**
 * This class connects to a Vision Device and interprets events from that device
 * corresponding to toolblocks electing to talk.
 * <p>
 * 
 * Using notation from {@link DataPatch}, we let
 * <code>&lt;impactName&gt;:&lt;tagName&gt;</code> denote the
 * <code>&quot;outPatch&quot;</code> patch corresponding to the data tag,
 * <code>&lt;tagName&gt;</code>, on toolblock, <code>&lt;impactName&gt;</code>.
 * If we want to refer to the corresponding <code>&quot;inPatch&quot;</code>
 * patch (for writing into) we will use the notation
 * <code>&lt;impactName&gt;:&lt;tagName&gt;.write</code>. To read from this
 * patch we would simply write <code>&lt;impactName&gt;:&lt;tagName&gt;</code>.
 * <p>
 * After constructing and initializing an <code>ImpactConnector</code> object
 * with an <code>ipAddress_</code>, one may construct {@link DataPatch} objects
 * which allow one to read and write toolblock data. Then one may wish to listen
 * for the <code>&quot;resynchedDataPatches&quot;</code> property which is fired
 * off on the initial connection of a Vision Device and if the device is lost
 * and reconnected.
 * <p>
 * Then whenever a Vision Device is connected and a toolblock elects to talk, we
 * fire off a <code>"talk"</code>
 * <code>java.beans.PropertyChangeEvent</code> associated with the
 * <code>&quot;talk&quot;</code> property. Also fired off with the same
 * <code>PropertyChangeEvent</code> is a <code>DataPatch</code> object which
 * corresponds to the particular data tag that elected to talk.
 * <p>
 * This class therefore affords building an object oriented abstraction of the
 * application specific data elements resident on a Vision Device.
 */
/**
 *
 * ImpactConnector is JavaBeans(TM) component designed to facilitate
 * communication between Impact and remote applications.
 * <p>
 */
public class ImpactConnector implements ActionListener, Cloneable,
        DesignMode,
        ErrorHandlerClient,
        NewInstanceListener,
        PersistenceListener,
        VirtualProperties,
        VDEventOccuredListener,
        VDLockOccuredListener {

    /**
     * Per-device record stored in httpAddressInfoTable_ under the vdm address reported by the user
     * session. httpAddress_ holds the connector's ipAddress_ text, which the static block methods
     * use as the key into blockEverythingTable_. usageCount_ counts the connections sharing the
     * entry: it rises on each completed connection and falls in disconnect and abandonConnection,
     * which remove the entry once the count drops below 1.
     */
    static class HttpAddressInfo_ {
        String httpAddress_;
        int usageCount_;

        /**
         * A new entry is created by the first connection to its vdm address, so the count starts
         * at one rather than zero.
         */
        HttpAddressInfo_(String httpAddress) {
            httpAddress_ = httpAddress;
            usageCount_ = 1;
        }
    }

    /**
     * Read once when the class is initialized. Defining the impactconndebug system property, with
     * any value, turns on the console output of debugPrint; setting the property later has no
     * effect.
     */
    public static boolean IS_DEBUG_ON = (System.getProperty("impactconndebug") != null);

    //
    // private member variables
    //
    private boolean designTime_;
    /** Holds value of property ipAddress_. */
    /** The IP address of this Vision Device. */
    private String ipAddress_;
    /** Holds value of property newIpAddress_. */
    private String newIpAddress_;
    /** Holds value of property newIpMask_. */
    private String newIpMask_;
    /** Holds value of property warnB4restart_. */
    private boolean warnB4restart_;
    /**
     * Filled from the user session when a connection completes. It keys httpAddressInfoTable_, is
     * returned by getVdmAddress, and is used by disconnect and abandonConnection to find the entry
     * whose usage count they lower.
     */
    private String vdmAddress_;
    /**
     * Typed-in credentials. attemptConnection and attemptConnectionAndWait use them only while
     * userIDPassword_ is null; otherwise the user and password stored in that object win.
     */
    private String userID_;
    private String password_;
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
    /**
     * Some applications have no way to discern when things changed.  For them,
     * we will allow polling by using a timer to initiate a getDeviceData.
     */
    /** Holds value of property usingInternalGetDataTimer_. */
    private boolean usingInternalGetDataTimer_;
    /**
     * True while a poll started by the internal get-data timer is outstanding.
     * acquireDeviceDataCompleted and the watchdog read it to restart the timer instead of
     * reporting to clients, and it keeps internal polls from changing lastCommandSuccessful_.
     */
    private boolean internalGetDataInProcess_;
    /** Holds value of property internalGetDataTimer_. */
    private Timer internalGetDataTimer_;
    /**
     * Milliseconds between polls until another delay is set, so 1000 starts a poll about one
     * second after the previous one finished.
     */
    private static final int DEFAULT_INTERNAL_GETDATA_DELAY = 1000;
    /** Holds value of property showDeviceList_. */
    private boolean showDeviceList_;
    /**
     * True while at least one get, set, method or transfer patch is marked invalid.
     * updatePatchErrorFlag recomputes it, and setPatchError fires "patcherror" when it changes.
     */
    boolean patchError_;
    /**
     * Error names fetched from the device manager at connection and indexed by error value. Once
     * it is non-null, getErrString takes messages from it instead of from the device.
     */
    private String errorMessages_[];
    boolean online_;
    /**
     * Set once callbacks are registered after a connection and cleared by every disconnect path.
     * vdEventOccured adds its callback back to the event that fired only while this is true.
     */
    boolean registerForCallbacks_;
    /**
     * One EventCallback serves the online, app-opened, app-closed and PDM-closed events and
     * forwards them to vdEventOccured. The registration ID of each event is kept in the matching
     * callback ID field so the registration can be removed later.
     */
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
    /**
     * Registration ID of lockCallback_ on the device manager; -1 means none is registered, which
     * the disconnect paths check before removing it.
     */
    private int lockCallbackID_;
    ////////////////////////////////////
    // Property Change Support
    /** Property Change support */
    private PropertyChangeSupport propChangeSupport_;
    /**
     * Holds the typed listeners (get-data completed, connected, data transfer, program loaded, PDM
     * closed) as class and listener pairs, so one list serves every kind.
     */
    private EventListenerList eventListenerList_;
    /**
     * Non-null only from a completed connection until a disconnect or abandonConnection;
     * disconnect and nonGUIDisconnect do their teardown only while it is set.
     */
    private UserSession userSession_;
    /** Vision Device Manager used to manage all devices and connections.
     */
    /** the vdManager_ used to access the device */
    private VisionDeviceManager vdManager_;
    /** Task manager used to access the device.
     */
    /** the task manager used to get data from the device */
    private TaskManager taskManager_;
    /**
     * Used to inspect, remove and rename program files when a vision program is saved through a
     * method patch.
     */
    private FileManager fileManager_;
    /**
     * Created on demand by attemptToRevokeLock for the current address and kept until a disconnect
     * releases it.
     */
    private LogonManager logonManager_;
    /** reflection handle to the batch execute method */
    private Method executeBatchMethod_;
    /**
     * Batch command used to read the device data associated with all the active
     * data patches.
     */
    private BatchCommand getDataBatchCommand_;
    /**
     * Batch command used for the group of set data patches.
     */
    private BatchCommand setDataBatchCommand_;
    /** indicates if the last command executed on the vision device was successful */
    private boolean lastCommandSuccessful_;
    /**
     * Set from the success flag when a program load finishes in fileOperationCompleted, and read
     * by getLastLoadFileSuccessful.
     */
    boolean lastLoadFileSuccessful_;
    /**
     * Shared ConsoleUtils instance that performs the address format, mask and ping checks.
     */
    private ConsoleUtils consoleUtils_;
    /** the parent frame passed to us when the connection dlg is invoked. */
    private JFrame parentFrame_;
    /**
     * Localized OK text, fetched once in initControl, for the button of the connection error
     * dialog.
     */
    private String okOption_;
    /**
     * The Talker that runs the current device request. talkingDone compares its caller with this
     * field, so replacing it on a watchdog timeout makes a late completion from the old Talker
     * harmless. It is null after a disconnect.
     */
    private Talker talker_;
    /**
     * True from startTalk until a completion handler, the watchdog or a teardown clears it; read
     * and written through the synchronized setTalking and isTalking.
     */
    private boolean talking_;
    /** the patch that requested the talk. */
    private DataPatch subjectPatch_;
    /**
     * Chooses the completion handler in talkingDone: 0 set data, 1 get data, 2 method execution
     * and 3 refresh of the set patches, matching the public constants below; -1 means no talk is
     * running.
     */
    private int currentTalkType_;
    /**
     * One-shot timer restarted by each startTalk; if a talk has not completed within
     * WATCHDOG_DELAY, actionPerformed abandons it and empties the queue.
     */
    private Timer watchdogTimer_;
    /**
     * 60000 milliseconds, so each talk gets one minute.
     */
    private static final int WATCHDOG_DELAY = 60000;
    /**
     * FIFO of pending work, drained from the head by processTalkQueue. Entries are the shared get
     * or set BatchCommand, ad-hoc BatchCommands holding queued writes, MethodPatch objects, or
     * Integer command IDs.
     */
    private Vector talkQueue_;
    /**
     * One ConnectionManager shared by every instance of this class; setParentFrame changes its
     * frame for all of them.
     */
    private static ConnectionManager connectionManager_ = new ConnectionManager(null, Locale.getDefault(), "Version 11.8.4 Build 2");
    /**
     * Per-address count of "block everything" requests. While it is above zero isCommEnabled is
     * false and resynchAllPatches does nothing. File operations raise it and
     * fileOperationCompleted lowers it.
     */
    private static Hashtable<String, Integer> blockEverythingTable_ = new Hashtable<String, Integer>();
    /**
     * Per-address count of temporary communication blocks taken around patch resynchs. A positive
     * count keeps processTalkQueue from sending anything, and removeCommBlock restarts the queue
     * when the count returns to zero.
     */
    private static Hashtable<String, Integer> commEnableTable_ = new Hashtable<String, Integer>();
    /**
     * Last known lock state per address, shared so that a lock callback received by one connector
     * is seen by every connector to that address.
     */
    private static Hashtable<String, Boolean> deviceLockTable_ = new Hashtable<String, Boolean>();
    /**
     * Per-address flag that is set while a DeviceLockedDialog is open, so a second failed revoke
     * does not stack another dialog on top.
     */
    private static Hashtable<String, Boolean> lockMsgTable_ = new Hashtable<String, Boolean>();
    /**
     * Per-address "do not display" choice from the lock dialog's check box; while it is true,
     * displayDeviceLockedMessage shows nothing.
     */
    private static Hashtable<String, Boolean> inhibitLockMsgTable_ = new Hashtable<String, Boolean>();
    private static Hashtable<String, HttpAddressInfo_> httpAddressInfoTable_ = new Hashtable<String, HttpAddressInfo_>();

    // true while the patches are being resynched with the vision device
    private boolean resynching_;
    // set to true if the persistence methods are active
    private static boolean persistence_inProgress_;
    /**
     * The address held in ipAddress_ before a completed connection replaced it with the address
     * reported by the connection. It is the old value of the "iPAddress" event fired afterwards.
     */
    private String prevIPAddress_;
    //======= For Login Purposes =======
    private UserIDPassword userIDPassword_;
    /**
     * Access-level flags derived from userIDPassword_ by updateAccessLevels; each level also
     * enables the levels below it.
     */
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
    /**
     * Integer queued by queueTalkRequest(Integer). processTalkQueue matches the value 5 and
     * disconnects when it reaches the head of the queue.
     */
    private static final int DISCONNECT_COMMAND = 5;
    public static final Color PATCH_VALID_COLOR = Color.black;
    public static final Color PATCH_INVALID_COLOR = Color.red;
    private ArrayList passwordProtectedPrograms_;
    /**
     * When true, showConnectErrorDialog shows nothing, and each new ConnectIP attempt is told to
     * suppress its own device-not-found reporting.
     */
    private boolean suppressDeviceNotFoundError_;
    /**
     * The single connection error dialog, or null when none is open; the dialog's dispose resets
     * this to null.
     */
    private ConnectErrorDialog_ connectErrorDialog_;
    /**
     * Passed to each asynchronous ConnectIP so the attempt keeps retrying until the user cancels
     * it. The blocking connectDeviceAndWait path does not use it.
     */
    private boolean keepTryingToConnectUntilCanceled_;
    /**
     * System.nanoTime at the start of a get-data request; acquireDeviceDataCompleted subtracts it
     * to log the round trip in microseconds.
     */
    private long invokeTime_;
    /** Allows editing the address in the device selection dialog. */
    private boolean allowEditingIPAddress_;
    // patch whose execution result is logged
    /**
     * Method patch whose execution error message is recorded.
     **/
    private MethodPatch loggingMethodPatch_;

    public static void main(String[] args) {
    }

    /**
     * Bean constructor. The connector starts in design time, so no polling or transfer callbacks
     * run until setDesignTime(false), and it starts disconnected with an empty address and empty
     * credentials. The fields must be set before initControl, which walks the patch lists and may
     * call setIPAddress.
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
        // One-shot, non-coalescing poll timer. Each firing starts at most one get-data and the
        // completion handler restarts the timer, so polls never overlap and the delay counts from
        // the end of the previous poll.
        internalGetDataTimer_ = new Timer(DEFAULT_INTERNAL_GETDATA_DELAY, this);
        internalGetDataTimer_.setRepeats(false);
        internalGetDataTimer_.setCoalesce(false);
        showDeviceList_ = true;
        connectErrorDialog_ = null;
        keepTryingToConnectUntilCanceled_ = true;
        // Instances built while persistence_inProgress_ is set are not added as ErrorFunnel
        // clients.
        if (persistence_inProgress_ == false) {
            ErrorFunnel.getInstance(null).getHandler().addClient(this);
        }
        initControl();
    }

    public String getBuildVersion() {
        // A new BuildVersion is created on every call.
        return new BuildVersion().getBuildVersion();
    }

    // Does nothing; the build version is read-only.
    public void setBuildVersion(String buildVersion){}

    protected void finalize() throws Throwable {
        // Tears the connector down through destruct when the garbage collector finalizes the
        // object.
        destruct();
    }

    public void destruct() {
        // Removes this connector from the ErrorFunnel's clients and disconnects through
        // setConnected(false), which does nothing while a connection attempt is in progress.
        ErrorFunnel.getInstance(null).getHandler().removeClient(this);
        setConnected(false);
    }

    /**
     * Copy constructor used by clone. It copies each get, set, method and transfer patch with that
     * patch's copy constructor and binds the copy to this connector, so the two connectors share
     * no patch objects. The copy starts disconnected, with empty credentials, an empty event patch
     * list and empty callback tables.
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
        // The polling setting and the delay are copied; the in-process flag is not, because the
        // copy has not polled yet.
        usingInternalGetDataTimer_ = toCopy.usingInternalGetDataTimer_;
        internalGetDataInProcess_ = false;
        internalGetDataTimer_ = new Timer(toCopy.internalGetDataTimer_.getDelay(), this);
        internalGetDataTimer_.setRepeats(false);
        internalGetDataTimer_.setCoalesce(false);
        // initControl must run before the setters below, because it creates propChangeSupport_ and
        // talkQueue_, which they use. ipAddress_ is still empty at this point, so initControl does
        // not call setIPAddress.
        initControl();
        setParentFrame(toCopy.getParentFrame());
        // The source's address is copied without validation and without events.
        setIPAddressPD(toCopy.getIPAddress());
        // If the source is in run mode and polling is enabled, this starts the copy's poll timer.
        // The copy is not connected, so no transfer listeners are registered.
        setDesignTime(toCopy.isDesignTime());
        // Rebuilds both shared batch commands from the copied lists, because initControl left them
        // empty.
        updateGetDataBatchCommand();
        setShowDeviceList(toCopy.getShowDeviceList());
        setSuppressDNFError(toCopy.getSuppressDNFError());
        setAllowEditingIPAddress(toCopy.getAllowEditingIPAddress());
        setKeepTryingToConnectUntilCanceled(toCopy.getKeepTryingToConnectUntilCanceled());
        if (persistence_inProgress_ == false) {
            ErrorFunnel.getInstance(null).getHandler().addClient(this);
        }
    }


    public Object clone()
            throws CloneNotSupportedException {
        // Uses the copy constructor rather than Object.clone, so the clone gets its own lists,
        // timers, queue and listener support, and none of the original's listeners.
        ImpactConnector clonedImpactConnector;
        clonedImpactConnector = new ImpactConnector(this);
        return clonedImpactConnector;
    }



    void assistantChangedIPAddress(String mIPAddress) {
        // A null old value makes PropertyChangeSupport deliver the event even when the address has
        // not changed.
        propChangeSupport_.firePropertyChange("iPAddressAssistant", null, mIPAddress);
    }


    static void debugPrint(String str) {
        // Output goes to standard output only while IS_DEBUG_ON is set.
        if (IS_DEBUG_ON) {
            System.out.println(str);
        }
    }

    public void setAllowEditingIPAddress(boolean allow) {
        // PropertyChangeSupport skips a boolean event whose old and new values match, so listeners
        // hear only real changes.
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
        // The parameter is named show, but true suppresses the device-not-found reporting.
        boolean oldState = suppressDeviceNotFoundError_;

        suppressDeviceNotFoundError_ = show;

        propChangeSupport_.firePropertyChange("suppressDNFError",
                oldState,
                suppressDeviceNotFoundError_);
    }

    public boolean getSuppressDNFError() {
        return suppressDeviceNotFoundError_;
    }

    private void showConnectErrorDialog() {
        // While reporting is suppressed, nothing is shown or updated.
        if (suppressDeviceNotFoundError_) {
            return;
        }

        // The first error creates the dialog, and its constructor makes it visible. Later errors
        // reuse the open dialog and switch it back to the error text.
        if (connectErrorDialog_ == null) {
            connectErrorDialog_ = new ConnectErrorDialog_(this);
        } else {
            connectErrorDialog_.configureAsError();
        }
    }


    private void showConnectNoErrorDialog() {
        // Only an open error dialog is switched to the restored message; when none is open,
        // nothing is shown.
        if (connectErrorDialog_ != null) {
            connectErrorDialog_.configureAsRestored();
        }
    }

    private void clearConnectErrorDialog() {
        // Called from the dialog's dispose, so the next error builds a fresh dialog.
        connectErrorDialog_ = null;
    }

    public static void blockEverythingOnVdmAddress(String vdmAddress) {
        // Static entry point for callers that know the device by its vdm address. It finds the
        // address text that a connector stored for that vdm address and raises the count under
        // that key in blockEverythingTable_, the same key the instance methods use. Without a
        // registered connection for the vdm address nothing happens. Example: a count of 1 becomes
        // 2.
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

    public static int unblockEverythingOnVdmAddress(String vdmAddress) {
        // Lowers the block count of the connection registered under the vdm address and returns
        // the new count. With no registration it returns 0 and stores nothing; with a registration
        // but no stored count it stores and returns 0.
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

    private void blockEverything() {
        // Raises the count for this connector's address under the same lock the static methods
        // use. Overlapping operations stack: two blocks leave a count of 2, and communication
        // resumes only after two unblocks.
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

    private int unblockEverything() {
        // Lowers the count, never below zero, and returns what is left; abandonConnection keeps
        // calling it until it returns 0.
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

    private boolean isEverythingBlocked() {
        // Reads without the table lock, since a single Hashtable get is itself synchronized. A
        // missing entry or a zero count means not blocked.
        boolean blocked = false;

        Integer currentcount = (Integer) blockEverythingTable_.get(ipAddress_);
        if (currentcount != null) {
            if (currentcount.intValue() > 0) {
                blocked = true;
            }
        }

        return blocked;
    }

    private void addCommBlock() {
        // Taken around resynchs. Unlike blockEverything, it stops processTalkQueue but does not
        // stop resynchAllPatches itself.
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
        // When the count falls to exactly zero and work is waiting, processing is scheduled on the
        // event thread instead of running inside this table lock. Example: nested resynch blocks
        // going from 2 to 1 leave the queue alone; going from 1 to 0 starts it.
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

    private boolean isCommEnabled() {
        // Communication is enabled only if neither the everything-block count nor the comm-block
        // count for this address is above zero; a missing entry counts as zero.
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

    private boolean setDeviceLockState(boolean isLocked) {
        // Records the lock state for this address and returns the previous state, or false when
        // none was stored.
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
        // A missing entry reads as unlocked.
        Boolean prevState = deviceLockTable_.get(ipAddress_);
        if (prevState != null) {
            return prevState.booleanValue();
        } else {
            return false;
        }
    }

    private boolean setLockMsgDisplayed(boolean msgDisplayed) {
        // Stores the flag for this address and returns the previous value, or false when none was
        // stored.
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
        // Same pattern as setLockMsgDisplayed, for the user's inhibit choice.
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
        // Null while disconnected.
        return userSession_;
    }

    public void setUseInternalGetDataTimer(boolean useInternalGetDataTimer) {
        // Turning polling on starts the timer only in run mode, and only when it is not already
        // running, so a running poll cycle is not reset. Turning it off stops the timer; a poll
        // already in flight still finishes, but its completion does not restart the timer.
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


    public void setInternalGetDataDelay(int mSeconds) {
        // Sets both the first delay and the repeat delay. Because the timer is one-shot and
        // restarted after each completion, the first delay is the gap that matters. Example: 500
        // starts the next poll about 500 ms after the previous one completes. The event carries
        // the old repeat delay.
        int oldval = internalGetDataTimer_.getDelay();
        internalGetDataTimer_.setDelay(mSeconds);
        internalGetDataTimer_.setInitialDelay(mSeconds);
        propChangeSupport_.firePropertyChange("internalGetDataDelay", oldval, mSeconds);
    }


    public int getInternalGetDataDelay() {
        return internalGetDataTimer_.getDelay();
    }


    public void addGetDataCompletedListener(GetDataCompletedListener listener) {
        // Listeners are stored under their class in the shared EventListenerList; a listener added
        // twice is notified twice.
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


    private void postGetDataCompleted(final boolean success) {
        // The completion is posted to the event thread, so listeners run there even when the
        // caller holds the connector's lock, as acquireDeviceData does.
        debugPrint("postGetDataCompleted(" + Boolean.toString(success) + ")");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireGetDataCompleted(success);
            }
        });
    }


    private void fireGetDataCompleted(boolean success) {
        // The listener array alternates classes and listeners, so the loop steps by two from the
        // end and notifies later-added listeners first. The event is created once, and only when a
        // matching listener exists.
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
        // Same reverse, lazily built notification as fireGetDataCompleted; called after a
        // successful connection.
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

    void fileOperationStarting(boolean isLoad, boolean showMessageDialog) {
        // Prepares for a program load or save. It blocks all communication for this address until
        // fileOperationCompleted releases it, optionally asks listeners to show a wait display
        // with a localized prompt, and for loads announces "VPFileLoadStarting" with this address.
        // It needs a connection, because it ends by using taskManager_.
        String message;
        blockEverything();

        if (showMessageDialog) {
            if (isLoad) {
                message = Localizer.getString("Loading_Prompt");
            } else {
                message = Localizer.getString("Saving_Prompt");
            }
            // A null old value makes sure the event is delivered.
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
        // One fixed get-data read is executed directly through the task manager rather than
        // through the talk queue, so the block taken above does not hold it back.
        patchPath = new String("Vision System.System:CPU Temperature");
        dataType = DataType.kInteger;
        batch.addGetDataCommand(patchPath, dataType);
        taskManager_.executeCommands(batch);
    }

    void fileOperationCompleted(boolean isLoad, boolean showMessageDialog,
                                boolean success) {
        // Forwards with empty file names and no unload. For a load it still records success and
        // fires "VPFileLoadCompleted" and a program-loaded event with an empty name; for a save it
        // only unblocks, drains the queue and, when asked, hides the wait display.
        this.fileOperationCompleted(isLoad, "", false, "", showMessageDialog, success);
    }
	
   public void VPFileLoadCompleted( final String ipAddress){
      // Acts only when the address matches ignoring the port and the connector is connected. It
      // registers the app-opened callback again, which VPFileLoadStarting removed, reads the app
      // name from the event's data, looks up the program's file name, and then resynchs all
      // patches with notification. The program-loaded event fires only when a non-empty file name
      // was found; a lookup error leaves the name empty.
      if(addrsOnlyEqual( ipAddress, ipAddress_) && connected_){
		     // display the program name
	         String appName = null;
		     final ErrorTypeHolder eh = new ErrorTypeHolder();
			 appOpenedEvent_ = taskManager_.getEvent("AppOpenedEvent", eh);
			 String filename = "";
			 // now register for the app opened event.
			 if(  ErrorChecker.isOK(eh)){
				 // The registration uses the holder eh while the reads below use their own holder,
				 // so a failed registration does not stop the name lookup.
				 appOpenedCallbackID_ = appOpenedEvent_.addCallback( eventCallback_, true, eh);
				 // get the name of the app.
				 final ErrorTypeHolder eth = new ErrorTypeHolder();
				 final WTString wtAppName = new WTString();
				 eth.value = appOpenedEvent_.getData( "appName", wtAppName);
				 appName =
				 	ErrorChecker.isOK(eth) ?
				 		wtAppName.getStr() : null;
				
				 // get the vpp filename
				 if( ErrorChecker.isOK(eth)){
					 InspectionApp app = 
					 	getVDManager().getTaskManager(eth).getInspectionApp(appName, eth);
					 if( ErrorChecker.isOK(eth))
						 filename = app.getFilename(eth);
				 }
			}
			else{
				 appOpenedEvent_ = null;
				 ImpactConnector.debugPrint("error registering appOpenedCallback");
				}
			 
			 // Runs whether or not the event could be obtained, so the patches are refreshed after
			 // every completed load on this address.
			 resynchAllPatches(true);
			 if(filename != null && !filename.isEmpty())
				 fireVisionProgramLoaded(true, filename);
	 }
   }
   

   public void VPFileLoadStarting(final String ipAddress){
		// Removes the app-opened callback for this address before a load, so no app-opened
		// callback is active during the load; VPFileLoadCompleted adds it back.
		if(addrsOnlyEqual(ipAddress, ipAddress_)){
			if( null != appOpenedEvent_){
				appOpenedEvent_.removeCallback(appOpenedCallbackID_);
				appOpenedEvent_ = null;
			}
		}
	}
	
	void fileOperationCompleted(boolean loaded, String loadedFileNames, boolean unloaded, String unloadedFileNames, boolean showMessage, boolean successful) {
		// close everything...
		unblockEverything();
		// The block is released before the queue is processed. In the other order isCommEnabled
		// would still be false and nothing queued would be sent.
		processTalkQueue();
		// An unload is reported before a load, so swapping programs fires "unloaded" for the old
		// names first.
		if (unloaded) fireVisionProgramLoaded(false, unloadedFileNames);	// program unloaded
		if (loaded) {
			lastLoadFileSuccessful_ = successful;
     		// The null old value makes the event fire for repeated loads too; it carries this
     		// connector's address.
     		propChangeSupport_.firePropertyChange( "VPFileLoadCompleted", null, ipAddress_);    					
			fireVisionProgramLoaded(successful, loadedFileNames);	// list of loaded file names
		}
		if (showMessage) {
     		// An old value of "ShowWaitDisplay" and a new value of null tell listeners to hide the
     		// wait display shown by fileOperationStarting.
     		propChangeSupport_.firePropertyChange( "ShowWaitDisplay", "ShowWaitDisplay", null);    					
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Timer check
	@Override
	public void actionPerformed( ActionEvent event) {
		// The watchdog and the poll timer both use this connector as their listener, so the event
		// source selects the branch.
		Object source = event.getSource();
		if (source == watchdogTimer_) {
			// watchdog timer kicked off, get out of talk state.
			synchronized (this) {
				// cause talker's expected complete routine to become orphaned.
				if (null != talker_) {
					// The old Talker is killed and replaced. If it reports later, talkingDone sees
					// a different talker_ and ignores the report.
					talker_.kill();
				}
				talker_ = new Talker();
				debugPrint(new Date().toString() + " Watchdog time limit exceeded.");
				// For a get-data talk that timed out, an internal poll restarts the poll timer in
				// run mode, while a client request is told it failed. Other talk types are
				// abandoned without a completion event.
				switch(currentTalkType_) {
					case 1 :
						if (internalGetDataInProcess_) {
							// skip getting this one (not-completed asynchronous command)
							if (!isDesignTime() && usingInternalGetDataTimer_) {
								internalGetDataTimer_.restart();
							}
						}
						else {
							postGetDataCompleted(false);
						}
						break;
					default :
						break;
				}
				// Queued requests are discarded, not retried, and the connector returns to idle so
				// new requests can start at once.
				talkQueue_.clear();
				currentTalkType_ = -1;
				subjectPatch_ = null;
				setTalking(false);
			}
		}
		else if (source == internalGetDataTimer_) {
			/*
			 * poll the device data; if the poll was not started, restart
			 * the timer to try again.
			 */
			if( usingInternalGetDataTimer_){
				// internalAcquireDeviceData returns false when the connector is busy, blocked,
				// disconnected or has nothing to read. The timer is then restarted so polling
				// tries again after another delay; when it returns true,
				// acquireDeviceDataCompleted restarts the timer instead.
				if( !internalAcquireDeviceData()){
					if( !isDesignTime())
						internalGetDataTimer_.restart();
				}
			 }
		}
	}

	
	/**
	 * Creates a new MethodPatch based on the specified CPMPatchPanelSelection,
	 * or null if unsuccessful.
	 *
	 * @param sel The CPMPatchPanelSelection used to configure the MethodPatch.
	 * @return The new MethodPatch, or null.
	 */
	public MethodPatch createMethodPatch( CPMPatchPanelSelection sel) {
		// The new patch is not added to methodPatchList_. If a patch with the same location
		// already exists, that patch is returned instead, so callers share one object; a new patch
		// is validated against the live device and returned only if it is valid. Any exception
		// gives null.
		MethodPatch patch = null;
		
		try {
			// A null full name means the selection names nothing, and null is returned.
			String fullname = sel.getFullName();
			if( null != fullname) {
				String sysAlias = sel.getUserAliasName();

				patch = new MethodPatch( 2, fullname, sel.getApplicationName(), sel.getTaskName(), sel.getToolName(), null,
					sel.getExecuteMethod(), sysAlias);

				/*
				 * check for equivalent MethodPatch.
				 */
				MethodPatch existing = findEquivalentMethodPatch( patch);
				if( null != existing) {
					// use the existing MethodPatch
					patch = existing;
				} else {
					// not found: associate this object with this connector
					patch.setImpactConnector( this);

					this.validateMethodPatch( patch);
					if( !patch.isValid()) {
						// Only a new patch is dropped when invalid; an existing equivalent is
						// returned whatever its validity.
						patch = null;
					}
				}
			}
		} catch( Exception ex) {
			patch = null;
		}

		return patch;
	}

	
	/**
	 * Locates an existing version of the specified MethodPatch from the
	 * list of existing MethodPatchs.
	 *
	 * @param patch The MethodPatch to search for.
	 * @return The existing version of the specified MethodPatch, or null if
	 * not found.
	 */
	public MethodPatch findEquivalentMethodPatch( MethodPatch patch) {
		// Linear search by exact patch-location text over the method list; the first match wins,
		// and the method type is not compared.
		String location = patch.getPatchLocation();
		Iterator iter = this.getMethodPatchList().iterator();
		while( iter.hasNext()) {
			MethodPatch mp = (MethodPatch) iter.next();
			if( mp.getPatchLocation().equals( location)) {
				return mp;
			}
		}

		return null;
	}

	
	/**
	 * Creates a new DataPatch based on the specified CPMPatchPanelSelection,
	 * or null if unsuccessful.
	 *
	 * @param sel The CPMPatchPanelSelection used to configure the DataPatch.
	 * @return The new DataPatch, or null.
	 */
	public DataPatch createDataPatch( CPMPatchPanelSelection sel) {
		// Builds a data patch from a panel selection without adding it to any list and without
		// checking for an equivalent. Only patch types 0 and 1 (the get and set lists in
		// findEquivalentDataPatch) and 4 (data transfer) are handled. Any other type, a data type
		// with no matching Java classes, or any exception gives null.
		DataPatch patch = null;

		try {
			int patchType = sel.getPatchType();

			if(patchType == 0
					 || patchType == 1
					 || patchType == 4) {

				// A null result means the selection's data type maps to no Java class, so no patch
				// is built.
				Class[] possibleTypes = WTDataConversion.getClassesForDataType( sel.getDataType(), null, null);

				if( null != possibleTypes) {
					String fullname = sel.getFullName();
					String sysAlias = sel.getUserAliasName();
					if( patchType == 0
					 		 || patchType == 1) {
						patch = new DataPatch(   2, fullname, null, sel.getDataType().value(), patchType, fullname, sysAlias);
					 }
					else if( patchType == 4) {
						patch = new DataTransferPatch( 2, fullname, null, sel.getDataType().value(), patchType, fullname, sysAlias);
					}

					// The patch is bound to this connector before its tool is derived from its
					// name and its current value is read from the device; that read needs a
					// connection and a valid patch.
					patch.setImpactConnector( this);
					patch.updateToolFromPatchName();
					getPatchLocalValue( patch);
				    // prefer the Enumeration type when several types fit.
				    if( patch.possibleTypes_.length > 1){
						for( int j = 0; j < patch.possibleTypes_.length; j++){
							if( patch.possibleTypes_[ j ] == Enumeration.class){
								patch.setType( Enumeration.class);
								break;
							}
						}
					}
				}
			}
		} catch( Exception ex) {
			patch = null;
		}

		return patch;
	}

	
 	/**
	 * Locates an existing version of the specified DataPatch from the
	 * list of existing DataPatchs.
	 *
	 * @param patch The DataPatch to search for.
	 * @return The existing version of the specified DataPatch, or null if
	 * not found.
	 */
	public DataPatch findEquivalentDataPatch( DataPatch patch) {
		// Searches only the list that matches the patch type: 0 get, 1 set, 4 transfer; any other
		// type finds nothing. A match needs equal location text and an equal specificType_.
		Vector patches = null;

		switch( patch.getPatchType()) {
			case 0 : patches = getDataPatchList_; break;
			case 1 : patches = setDataPatchList_; break;
			case 4 : patches = dataTransferPatchList_; break;
			default : break;
		}

		if( null == patches) {
			return null;
		}

		String location = patch.getPatchLocation();
		Iterator iter = patches.iterator();
		while( iter.hasNext()) {
			DataPatch dp = (DataPatch) iter.next();

			if( dp.getPatchLocation().equals( location) &&
			 dp.specificType_.equals( patch.specificType_))  // allows alternate typed versions of the name to have separate patches
			{
				return dp;
			}
		}

		return null;
	}

	/**
	 * Returns true if the specified DataPatch has an existing version in the
	 * list of DataPatchs.
	 *
	 * @param patch The DataPatch to search for an existing version of.
	 * @return True if the specified DataPatch has an existing version in the
	 * list of DataPatchs, otherwise false.
	 */
	public boolean hasEquivalentDataPatch( DataPatch patch) {
		// Delegates to findEquivalentDataPatch, so it uses the same type-specific list and the
		// same location-and-type match.
		return (findEquivalentDataPatch( patch) != null);
	}


	/**
	 * Returns true if the specified MethodPatch has an existing version in the
	 * list of MethodPatchs.
	 *
	 * @param patch The MethodPatch to search for an existing version of.
	 * @return True if the specified MethodPatch has an existing version in the
	 * list of MethodPatchs, otherwise false.
	 */
	public boolean hasEquivalentMethodPatch( MethodPatch patch) {
		// Delegates to findEquivalentMethodPatch, so only the location is compared.
		return (findEquivalentMethodPatch( patch) != null);
	}

	/**
	 * Add the specified get data patch to the get data list of patches.
	 *
	 * @param patch The patch to add.
	 * @return True if the add is successful.
	 * 
	 * Also adds the target get data batch command & patch
	 */
	public boolean addGetDataPatch( DataPatch patch) {
    	// Rejects a patch that has an equivalent already listed or whose type is not 0. On success
    	// it also appends the patch's read to getDataBatchCommand_, so the next acquireDeviceData
    	// includes it without a rebuild.
    	boolean success = false;

		if( !hasEquivalentDataPatch( patch)) {
			if( patch.getPatchType() == 0) {
		    	getDataPatchList_.add( patch);
				getDataBatchCommand_.addGetDataCommand( patch.getPatchLocation(),  // dataName
						 patch.getDataType()                   // type
					);
		    	success = true;
			}
		}

    	return success;
    }

 
	/**
	 * Remove the specified get data patch from the get data list of patches.
	 *
	 * @param patch The patch to remove.
	 * @return True if the removal is successful.
	 * 
	 * also remove from the get batch command
	 */
	public boolean removeGetDataPatch( DataPatch patch) {
    	// Vector.contains and remove compare with equals. The batch is rebuilt from the remaining
    	// patches rather than edited.
    	boolean success = false;

		if( getDataPatchList_.contains( patch)) {
			getDataPatchList_.remove( patch);
			internalUpdateGetDataBatchCommand();
			success = true;
		}

    	return success;
    }

 
	/**
	 * Add the specified set data patch to the set data list of patches.
	 *
	 * @param patch The patch to add.
	 * @return True if the add is successful.
	 * 
	 * Also adds the target set data batch command & patch
	 */
	public boolean addSetDataPatch( DataPatch patch) {
		// The set list is backed by a batch of get-data commands: setDataBatchCommand_ is what
		// refreshSetDataPatches runs to read the current device values of the set patches. The
		// writes themselves go through setDeviceData.
		boolean success = false;

		if( !hasEquivalentDataPatch( patch)) {
			if( patch.getPatchType() == 1) {
				setDataPatchList_.add( patch);

				setDataBatchCommand_.addGetDataCommand(
					 		patch.getPatchLocation(),  		// GetDataName
					 		patch.getDataType()	// GetDataType
		 			);
				success = true;
			}
		}

		return success;
	}

	/**
	 * Remove the specified set data patch from the set data list of patches.
	 *
	 * @param patch The patch to remove.
	 * @return True if the removal is successful.
	 * 
	 * Also removes it from the setDataBatchCommand
	 */
	public boolean removeSetDataPatch( DataPatch patch) {
		boolean success = false;

		if( setDataPatchList_.contains( patch)) {
		  	setDataPatchList_.remove( patch);
			// update the set data batch command to reflect the remaining patches.
			internalUpdateSetDataBatchCommand();
			success = true;
		}

		return success;
	}


	/**
	 * Add the specified method patch to the method list of patches.
	 *
	 * @param patch The patch to add.
	 * @return True if the adding is successful.
	 */
	public boolean addMethodPatch( MethodPatch patch) {
		boolean success = false;

		// Only duplicates by equals are rejected here, not equivalent patches at the same
		// location.
		if( !methodPatchList_.contains( patch)) {
		  	methodPatchList_.add( patch);
			success = true;
		}

		return success;
    }

 
	/**
	 * Remove the specified method patch from the method list of patches.
	 *
	 * @param patch The patch to remove.
	 * @return True if the removal is successful.
	 */
	public boolean removeMethodPatch( MethodPatch patch) {
		boolean success = false;

		if( methodPatchList_.contains( patch)) {
		  	methodPatchList_.remove( patch);
			success = true;
		}

		return success;
	}
 
	/**
	 * Add the specified data transfer patch to the data transfer list of patches.
	 *
	 * @param patch The patch to add.
	 * @return True if the add is successful.
	 */
	public boolean addDataTransferPatch( DataPatch patch) {
    	// Adds the patch to the list only. The transfer listener is registered when the connector
    	// enters run mode while connected, or during a resynch.
    	boolean success = false;

		if( !hasEquivalentDataPatch( patch)) {
			if( patch.getPatchType() == 4) {
		    	dataTransferPatchList_.add( patch);
		    	success = true;
			}
		}

		return success;
    }

 
	/**
	 * Remove the specified data transfer patch from the data transfer list of patches.
	 *
	 * @param patch The patch to remove.
	 * @return True if the removal is successful.
	 */
	public boolean removeDataTransferPatch( DataTransferPatch patch) {
    	boolean success = false;

		if( dataTransferPatchList_.contains( patch)) {
			dataTransferPatchList_.remove( patch);
			success = true;
		}

    	return success;
    }

	/**
	 * Determines whether this connector is in design time.
	 *
	 * @param designTime When true, this connector is in design time.
	 */
    @Override
    public void setDesignTime( boolean designTime) {
		// Switching modes fires no property event. Entering design time drops queued work, stops
		// polling and, when connected, unregisters every transfer listener; leaving it registers
		// them again and restarts the poll timer if polling is enabled.
		designTime_ = designTime;
		// stop or resume polling and the data transfer listeners
		if (designTime_) {
			talkQueue_.clear();
			// stop polling
			if (usingInternalGetDataTimer_) {
				internalGetDataTimer_.stop();
				// A poll that completes after this point is treated like a client request and
				// updates lastCommandSuccessful_.
				internalGetDataInProcess_ = false;
			}
			if( connected_ ){
				final Iterator iter = dataTransferPatchList_.iterator();
				while( iter.hasNext()) {
					unregisterDataTransferListener( (DataTransferPatch) iter.next());
				}
			}
		} else {
			if( connected_ ){
				final Iterator iter = dataTransferPatchList_.iterator();
				while( iter.hasNext()) {
					registerDataTransferListener( (DataTransferPatch) iter.next());
				}
			}
			if (usingInternalGetDataTimer_) {
				internalGetDataTimer_.restart();
			}
		}
	 }


	 /**
	  * Returns true if this connector is in design time.
	  *
	  * @return True if this connector is in design time.
	  */
	 @Override
	 public boolean isDesignTime() {
		  return designTime_;
	 }
	 
	/**
	 * Called by the Talker when its request finishes, and honoured only for the current Talker.
	 * The watchdog is stopped and the completion handler for the talk type is posted to the event
	 * thread. talking_ stays true until that handler runs, so nothing else can start in between;
	 * an unknown type clears the talk state at once.
	 */
	synchronized void talkingDone(final Talker talker, final ErrorTypeHolder errTypeHolder, Object retVal) {
		if (talker_ == talker) {
			watchdogTimer_.stop();
			switch (currentTalkType_) {
				case 1 :
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							acquireDeviceDataCompleted(errTypeHolder);
						}
					});
					break;
				case 3 :
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refreshSetDataCompleted(errTypeHolder);
						}
					});
					break;
				case 2 :
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							executeMethodPatchCompleted(errTypeHolder);
						}
					});
					break;
				case 0 :
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							setDeviceDataCompleted(errTypeHolder);
						}
					});
					break;
				default :
					currentTalkType_ = -1;
					subjectPatch_ = null;
					setTalking(false);
			}
		}
		else {
			debugPrint( "Notification from orphaned Talker");
		}
	}
	
	synchronized void setTalking(boolean talking) {
		// Synchronized on the connector, the same monitor used by startTalk, talkingDone and
		// processTalkQueue.
		talking_ = talking;
	}
	
	synchronized boolean isTalking() {
		return talking_;
	}
	
	/**
	 * Method to assign the parent frame for this bean. 
	 *
	 * @param frm JFrame to assign.
	 */
	public void setParentFrame( JFrame frm) {
		// The frame is also given to the shared static ConnectionManager, so the frame set last by
		// any connector applies to all of them.
		parentFrame_ = frm;
		connectionManager_.setFrame( frm);
	}
	
	/**
	 * Method to give the parent frame to the bean. 
	 */
	public JFrame getParentFrame() {
		return( parentFrame_);
	}
	
	/**
	 * Method to provide the test mechanism for getOnline.
	 *
	 * @return !getOnline() answer.
	 */
	public boolean getInverseOnline() {
		// Negated property for bindings that need the opposite of online.
		return( !online_);
	}

	/**
	 * Method to provide the test mechanism for getConnected.
	 *
	 * @return !getConnected() answer.
	 */
	public boolean getInverseConnected() {
		return( !connected_);
	}

	/**
	 * Method to return the status of the previous data set command. 
	 *
	 * @return boolean true only if the command completed successfully.
	 */
	public boolean getLastDeviceCommandSuccessful() {
		// Covers client-started get, set, refresh and method requests; internal polls do not
		// change it.
		return( lastCommandSuccessful_);
	}
	
	/**
	 * Method to return the status of the previous file load command. 
	 *
	 * @return boolean true only if the command completed successfully.
	 */
	public boolean getLastLoadFileSuccessful() {
		return( lastLoadFileSuccessful_);
	}
	
	public synchronized void addPropertyChangeListener( PropertyChangeListener pcl) {
		// Listeners added here receive every named property event this class fires.
		propChangeSupport_.addPropertyChangeListener( pcl);
	}

	public synchronized void removePropertyChangeListener( PropertyChangeListener pcl) {
		propChangeSupport_.removePropertyChangeListener( pcl);
	}
	
	public VisionDeviceManager getVDManager() {
		return (vdManager_);
	}
	
	public DeviceConnection getDeviceConnection() {
		// Returns a new DeviceConnection wrapping this connector on each call.
		return new DeviceConnection(this);
	}
	
	public UserIDPassword getUserIDPassword() {
		// Returns the stored copy, not the object that was passed to setUserIDPassword.
		return this.userIDPassword_;
	}
	
	// stores a copy of the credentials and updates the enabled access levels
	public void setUserIDPassword(UserIDPassword value) {
		// With a non-null value, the plain user ID and password are overwritten through the
		// private setters, which work while connected and fire events, and then a copy is stored;
		// null clears only the combined object. Access levels are recomputed either way, and
		// "userIDPassword" fires only when the stored value differs by equals.
		UserIDPassword oldvalue = this.userIDPassword_;
		if (value != null) {
			privateSetUserID(value.getUserID());
			privateSetPassword(value.getPassword());
			this.userIDPassword_ = new UserIDPassword(value.getUserID(), value.getPassword(), value.getAccessLevel());
		} else {
			this.userIDPassword_ = null;
		}
		updateAccessLevels();
	// The two-sided test handles null: null to null fires nothing, and any change to or from null
	// fires. The null old value makes sure the event is delivered.
	if (null != oldvalue && !oldvalue.equals(this.userIDPassword_) ||
		null != this.userIDPassword_ && !this.userIDPassword_.equals(oldvalue)) {
		propChangeSupport_.firePropertyChange("userIDPassword", null, this.userIDPassword_);
	}

	}
	
	// whether a user with monitor (E) level access is allowed
	public boolean getLevelEMonitorEnabled()			
	{
		// True at every access level from 0 to 4.
		return this.monitorLevelEnabled_;
	}
	
	// whether a user with operator (D) level access is allowed
	public boolean getLevelDOperatorEnabled()
	{
		// True for access levels 1 to 4.
		return this.operatorLevelEnabled_;
	}

	// whether a user with controller (C) access is allowed
	public boolean getLevelCControllerEnabled()	
	{
		// True for access levels 2 to 4.
		return this.controllerLevelEnabled_;
	}
	
	public boolean getLevelBProgrammerEnabled()	
	{
		// True for access levels 3 and 4.
		return this.programmerLevelEnabled_;
	}
	
	public boolean getLevelAAdministratorEnabled()	
	{
		// True only for access level 4.
		return this.adminLevelEnabled_;
	}
	
	// each access level also enables all lower levels
	private void updateAccessLevels()
	{
		// Derives the five flags cumulatively from the access level: 0 enables monitor only, 1
		// adds operator, 2 adds controller, 3 adds programmer and 4 adds administrator. Example:
		// level 2 enables controller, operator and monitor. With no credentials, or with any other
		// level, all five are false.
		boolean oldmonitor = this.monitorLevelEnabled_;
		boolean oldoperator = this.operatorLevelEnabled_;
		boolean oldcontroller = this.controllerLevelEnabled_;
		boolean oldprogrammer = this.programmerLevelEnabled_;
		boolean oldadmin = this.adminLevelEnabled_;
		this.monitorLevelEnabled_ = false;
		this.operatorLevelEnabled_ = false;
		this.controllerLevelEnabled_ = false;
		this.programmerLevelEnabled_ = false;
		this.adminLevelEnabled_ = false;
		if (this.userIDPassword_ != null)
		{
			int level = this.userIDPassword_.getAccessLevel();
			switch (level)
			{
				case 0:
					this.monitorLevelEnabled_ = true;
					break;
				case 1:
					this.operatorLevelEnabled_ = true;
					this.monitorLevelEnabled_ = true;
					break;
				case 2:
					this.controllerLevelEnabled_ = true;
					this.operatorLevelEnabled_ = true;
					this.monitorLevelEnabled_ = true;
					break;
				case 3:
					this.programmerLevelEnabled_ = true;
					this.controllerLevelEnabled_ = true;
					this.operatorLevelEnabled_ = true;
					this.monitorLevelEnabled_ = true;
					break;
				case 4:
					this.adminLevelEnabled_ = true;
					this.programmerLevelEnabled_ = true;
					this.controllerLevelEnabled_ = true;
					this.operatorLevelEnabled_ = true;
					this.monitorLevelEnabled_ = true;
					break;
			}
		}
       // All five events are fired, but PropertyChangeSupport drops those whose old and new
       // booleans match, so listeners hear only the levels that changed.
       propChangeSupport_.firePropertyChange( "levelEMonitorEnabled", oldmonitor, this.monitorLevelEnabled_ );    					
       propChangeSupport_.firePropertyChange( "levelDOperatorEnabled", oldoperator, this.operatorLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelCControllerEnabled", oldcontroller, this.controllerLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelBProgrammerEnabled", oldprogrammer, this.programmerLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelAAdministratorEnabled", oldadmin, this.adminLevelEnabled_ ); 
	}
	
	// for lists - indicates if the list is currently shown
	public boolean getShowDeviceList() { 
		// When true and the address is empty, connectDevice opens the device selection dialog, and
		// retry offers it again after a failed attempt.
		return showDeviceList_;
	}
	
	// for lists - an indicator to show the list 
	public void setShowDeviceList(boolean show) { 
		showDeviceList_ = show;
	}
	
	// indicates that a connection attempt should continue to retry automatically until the user hits the Cancel button on the dialog
	public boolean getKeepTryingToConnectUntilCanceled() {
		// Copied into each asynchronous connection attempt.
		return keepTryingToConnectUntilCanceled_;
	}
	
	public void setKeepTryingToConnectUntilCanceled(boolean value) {
		keepTryingToConnectUntilCanceled_ = value;
	}
	
	@Override
	public String getVdmAddress() {
		// Empty until a connection completes; after that it holds the session's vdm address.
		return vdmAddress_;
	}

	/**
	 * Method to return IP Address of the bean. 
	 */
	public String getIPAddress() { 
		// After a connection this is the address reported by the connection, which may differ from
		// the address that was set.
		return ipAddress_;
	}

	/**
	 * Method to give the accessor the value of the UserID.
	 *
	 * @return The value of UserID.
	 */
	public String getUserID() {
		return( userID_);
	}

	/**
	 * Method to give the accessor the value of the password.
	 *
	 * @return The value of password.
	 */
	public String getPassword() {
		return( password_);
	}

	/**
	 * Method to assign the value of UserID. Ignored while connected or connecting.
	 *
	 * @param The value of UserID to assign.
	 */	
	public void setUserID( String userID) {
		// While connected, the new ID is ignored and the current one is fired again with a null
		// old value, so bound editors revert; while connecting, it is ignored silently. Otherwise
		// it is stored and the combined credentials are cleared, which also resets the access
		// levels.
		if(connected_){
			propChangeSupport_.firePropertyChange("userIDUserName", null, userID_);
		}
		else if (connecting_) {
			// not allowed while connecting
		}		
		else {
			String prev;
			prev = userID_;
			userID_ = userID;
			clearUserIDPassword();
			propChangeSupport_.firePropertyChange("userIDUserName", prev, this.userID_ );
		}
	}
	
	/**
	 * Stores the value directly: no connection check, no clearing of the credentials and no event.
	 */
	public void setUserIDPD(String userID) {
		this.userID_ = userID;
	}

	// This will set the userID even though connected
	private void privateSetUserID( String userID) {
			// Used by setUserIDPassword, which can run while connected after a successful logon.
			String prev;
			prev = userID_;
			userID_ = userID;
			propChangeSupport_.firePropertyChange("userIDUserName", prev, this.userID_ );
		}

	/**
	 * Method to assign the value of Password. Ignored while connected or connecting.
	 *
	 * @param The value of Password to assign.
	 */
	public void setPassword( String password) {
		// Same rules as setUserID: ignored and fired again while connected, ignored while
		// connecting, and otherwise stored with the combined credentials cleared.
		if(connected_){
			propChangeSupport_.firePropertyChange("userIDUserPassword", null, password_);
		}
		else if (connecting_) {
			// not allowed while connecting
		}		
		else {
			String prev;

			prev = password_;
			password_ = password;
			clearUserIDPassword();
			propChangeSupport_.firePropertyChange("userIDUserPassword", prev,  password_);
		}
	}

	public void setPasswordPD(String password) {
		// Stores the value directly: no connection check, no clearing of the credentials and no
		// event.
		this.password_ = password;
	}	

	// This will set the password even though connected
	private void privateSetPassword( String password) {
			// Counterpart of privateSetUserID, used by setUserIDPassword even while connected.
			String prev;
			prev = password_;
			password_ = password;
			propChangeSupport_.firePropertyChange("userIDUserPassword", prev, this.password_ );
	}

	private void clearUserIDPassword()
	{
		// Clearing the combined credentials also recalculates the access levels, which leaves all
		// five disabled.
		setUserIDPassword(null);
	}

	/**
	 * Method to give the accessor the value of the IP Address.
	 *
	 * @param The value of the IP Address to assign.
	 */
	public void setIPAddress( String addr) {

		// Ignored while a connection attempt is running; a null address is treated as empty.
		if( connecting_){
			debugPrint(
			  toString() + " setIPAddress("
			  + addr
			  + ") while connecting, abort."
		   );
		   return;
		}

		debugPrint(
			  toString() + " setIPAddress("
			  + addr
			  + ")"
		   );

		// prevAddress becomes the event's old value. It is set to null for rejected input so the
		// event is still delivered and bound editors snap back to the address that was kept.
		String prevAddress = ipAddress_;

		if( null == addr) {
			addr = "";
		}

		if( addr.length() > 0) {
			if( consoleUtils_.isIPAddressValid( addr)) {
				if( connected_ ){
					// A valid, different address while connected is stored and reconnected through
					// setConnected(true). connectDevice then finds the device answering at another
					// address and disconnects before connecting. An address that differs only in
					// its port is not stored.
					if( !addrsOnlyEqual( ipAddress_, addr)){
							ipAddress_ = addr;
							setConnected( true);
					}
				} 
				else {
						ipAddress_ = addr;
				}
			}
			else {
					// ipAddress not valid (leave connected as is)
					prevAddress = null;
			}
		}
		else{
			// new address is empty space
			if( !connected_ ){
				// Clearing the address is allowed only while disconnected.
				ipAddress_ = "";
			}
			else{
			// user is clearing the address while connected; this
			// field is not allowed to affect the connection.
				prevAddress = null;
			}
		}
		// Fired in every branch after the connecting check. When an unchanged, non-null address is
		// kept, PropertyChangeSupport suppresses the event as equal.
		propChangeSupport_.firePropertyChange( "iPAddress", 
					  prevAddress, ipAddress_
					);
	}
	
	

	public void setIPAddressPD( String addr) {
		// Stores the address without validation, reconnection or events; null becomes empty.
		ipAddress_ = (null == addr) ? "" : addr;
	}
	/**
	 * Pending address for changeToNewIPAddress; empty keeps the device's current address.
	 */
	public String getNewIPAddress(){ return newIpAddress_;}
	/**
	 * Pending mask for changeToNewIPAddress; empty keeps the device's current mask.
	 */
	public String getNewIPMask(){ return newIpMask_;}
	public boolean getWarnB4restart(){ return warnB4restart_;}

    /** Validates address and mask together, including the range and ping checks. */
    private boolean checkAddrAndMask(String addr, String mask) {
        // Runs the ConsoleUtils checks in order, each only when the one before passed:
        // maskOneZeroCheck, checkClientToHostMask, getSubnetHostAddress with
        // subnetHostOneZeroCheck, firstSectionRangeCheck, clientIPAddressCheck against the current
        // address, and finally pingIPAddressCheck. The result is the ping's outcome; any earlier
        // failure gives false.
        StringBuffer failedBuffer;
        boolean clientBit0 = false;
        boolean subnetBit0 = false;
        boolean ipAddress255 = false;

        if (consoleUtils_.maskOneZeroCheck(mask, parentFrame_)) { // check for no 1 followed by 0
            // Check for 0 for clients
            clientBit0 = consoleUtils_.checkClientToHostMask(mask, parentFrame_, false);
            if (clientBit0) { // don't execute any other code until the 0 bit is found in mask
                // Check for 0 in subnet host address
                failedBuffer = new StringBuffer();
                int subnetHostAddress =
                    consoleUtils_.getSubnetHostAddress(addr, mask, failedBuffer, parentFrame_);
                // The buffer must hold exactly "false" for the chain to go on; any other content
                // counts as a failure.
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
                                // The reused clientBit0 variable now holds the ping result, and
                                // that result is returned.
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
        // Same chain as checkAddrAndMask without the first-section range check and the ping, so it
        // can succeed while the device is unreachable.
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
        // The format check comes first, so an ill-formed address is never pinged; either failure
        // gives false.
        if (consoleUtils_.isIPAddressValid(addr)) {
            if (consoleUtils_.pingIPAddressCheck(addr, this.parentFrame_)) {
                ok = true;
            }
        }
        // Hides the wait display shown before the ping; the differing old and new values make the
        // event fire.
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
        // An empty mask passes. Otherwise a format error is shown on parentFrame_ and false is
        // returned.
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
        // An address equal to the pending one, apart from port and case, is ignored. With a
        // pending mask of more than one character the address is checked together with it,
        // otherwise on its own (format and ping). The event fires either way: with the real old
        // value when accepted, or with a null old value and the unchanged address when rejected.
        if (!this.addrsOnlyEqual(this.newIpAddress_, addr)) {
            boolean valid = false;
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
        // Confirmation is asked only while warnB4restart_ is set. 0 is JOptionPane.YES_OPTION, so
        // answering No or closing the dialog refuses the restart.
        boolean ok = true;
        if (this.warnB4restart_) {
            int resp =
                JOptionPane.showConfirmDialog(
                    this.parentFrame_,
                    Localizer.getString("Restart_Warning_Message"),
                    Localizer.getString("Warning_Title"),
                    JOptionPane.YES_NO_OPTION);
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
        // Stores the address without validation; null becomes empty.
        this.newIpAddress_ = null == addr ? "" : addr;
    }

    /** Setter for property newIpMask_, validates before storing. */
    public void setNewIPMask(String mask) {
        // With a pending address of more than one character, the mask is checked together with it;
        // otherwise only its format is checked. "newIPMask" fires whether the mask is accepted or
        // not, with a null old value on rejection.
        boolean valid = false;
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
        // Stores the mask without validation; null becomes empty.
        this.newIpMask_ = null == mask ? "" : mask;
    }

    /** will cause warning dialog on next restart after setting to true */
    public void setWarnB4restart(boolean warn) {
        // Read only by okToRestart; the setter fires no event.
        this.warnB4restart_ = warn;
    }

    /** Sets device at newIPAddress_ and restarts device */
    public void changeToNewIPAddress() {
        // Requires a connection. After confirmation it reads the device's current address, mask
        // and gateway, fills an empty new address or mask from them, validates, writes the new
        // settings with the existing gateway, restarts the device and announces the change. Each
        // failure shows an error dialog and returns before anything is written.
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
            ErrorType err = this.vdManager_.getIPAddress(sbAddr, sbMask, sbGate);
            if (ErrorChecker.isError(err)) {
                JOptionPane.showMessageDialog(
                    this.parentFrame_,
                    Localizer.getString("IP_Address_Read_Error"),
                    Localizer.getString("Error_Title"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // At least one of the pending address and the pending mask must be set.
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
            // A new address is validated in full together with the effective mask, ping included;
            // a change of the mask alone is validated without the range check and the ping.
            if (this.newIpAddress_.length() > 1) {
                if (!checkAddrAndMask(addr, mask)) {
                    return;
                }
            } else if (this.newIpMask_.length() > 1) {
                if (!checkMaskOnly(addr, mask)) {
                    return;
                }
            }

            this.propChangeSupport_.firePropertyChange(
                "ShowWaitDisplay",
                null,
                new String());
            err = vdManager_.setIPAddress(addr, mask, sbGate.toString());
            if (ErrorChecker.isError(err)) {
                // An authorization failure gets its own message and every other failure a general
                // one; in both cases the wait display is hidden before returning.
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
            // The value "old,new" uses the format that visionDeviceAddressChange parses.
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
        // Splits "old,new" at the first comma; with no comma, or a comma at position 0, the
        // connector is left unchanged. If either part equals this address apart from port and
        // case, an open connection is abandoned, the new address is stored and a reconnect is
        // posted to the event thread. Example: "A,B" with this connector at A:80 abandons the
        // connection, stores B and reconnects to B.
        int indexOfComma = oldAndNewAddress.indexOf(",");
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
        // Does nothing while connecting. Off the event thread, a running talk gets up to 101 waits
        // of 100 ms, about ten seconds, to finish; after that, or at once on the event thread, the
        // device is disconnected regardless.
        debugPrint(this.toString() + " disconnectDevice()");
        if (!this.connecting_) {
            // A talk ends on the event thread, so only a caller on another thread can wait for it.
            if (this.isTalking() && !SwingUtilities.isEventDispatchThread()) {
                try {
                    int count = 0;
                    do {
                        if (!this.isTalking()) {
                            break;
                        }
                        // Object.wait requires the caller to hold this object's monitor, so it
                        // is taken here; wait releases it while waiting.
                        synchronized (this) {
                            this.wait(100);
                        }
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
        // Compares the host parts case-insensitively after dropping any port, so "Dev:80" and
        // "dev:8080" are equal. Neither argument may be null.
        String no1 = this.withoutPort(addr1);
        String no2 = this.withoutPort(addr2);
        return no1.equalsIgnoreCase(no2);
    }

    private String withoutPort(String str) {
        // Cuts at the first colon when it is not the first character; a string that starts with a
        // colon is returned whole.
        int indexOfColon = str.indexOf(":");
        if (indexOfColon > 0) {
            str = str.substring(0, indexOfColon);
        }
        return str;
    }

    /** Connects to the vision device specified in ipAddress property */
    public void connectDevice() {
        // Ignored while connecting. With an empty address and showDeviceList_ set, the user can
        // pick a device, whose address and HTTP port are stored. An existing device manager is
        // asked for its current address: if that matches, nothing is done; if it differs, the old
        // connection is dropped first. If there is still no address, the not-connected events
        // fire.
        debugPrint(this.toString() + " connectDevice()");
        if (this.connecting_) {
            return;
        }
        boolean doConnect = true;
        if ((0 == ipAddress_.length()) && showDeviceList_) {
            DeviceDescription device =
                DeviceSelector.showDeviceSelection(
                    parentFrame_,
                    allowEditingIPAddress_,
                    false,
                    false,
                    allowEditingIPAddress_);
            if (device != null) {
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
                eh.value = vdManager_.getIPAddress(currIP, ipMask, gateway);
                if (ErrorChecker.isOK(eh)) {
                    // When the query fails, the attempt goes ahead without disconnecting first.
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
            this.connected_ = false;
            this.connecting_ = false;
            // Old true and new false, so the event fires even though connected_ was already false.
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
        // Blocking variant. It also refuses to start while a talk runs, never shows the device
        // list, and returns after the attempt has finished.
        debugPrint(this.toString() + " connectDevice()");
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
        // Reads the lock state shared by all connectors to this address.
        return getDeviceLockState();
    }

    /**
     * Getter for property connected_.
     *
     * @return Value of property connected_.
     */
    public boolean isConnected() {
        // Becomes true only when a connection attempt has completed, not when setConnected(true)
        // returns.
        return connected_;
    }

    public void setConnected(boolean state) {
        // Bean setter for "connected": true connects and false disconnects, and both are ignored
        // while an attempt is running. The flag itself changes only when the attempt or the
        // disconnect completes and fires its events.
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
        // Returns after the attempt completes, unless an attempt was already running.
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
        // Sets only the flag, with no connection and no event; restoredFromStorage reconnects when
        // it finds the flag true.
        this.connected_ = state;
    }

    /** Getter for property patchError_. */
    public boolean isPatchError() {
        return patchError_;
    }

    /** Setter for property patchError_. */
    private void setPatchError(boolean error) {
        // Fires "patcherror" only when the value changes.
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
        // Fires "online" and "inverseOnline"; each one is dropped when its value is unchanged.
        boolean oldState = online_;
        online_ = online;

        this.propChangeSupport_.firePropertyChange("online", oldState, online_);
        this.propChangeSupport_.firePropertyChange("inverseOnline", !oldState, !online_);
    }

    /** Getter for property getDataPatchList_. */
    public synchronized Vector getGetDataPatchList() {
        // Returns the live vectors, not copies, so changing them directly skips the batch-command
        // updates that the add and remove methods make.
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

    /** @return the properties of the get, set and data transfer patches, for binding */
    public synchronized PropertyDescriptor[] virtualPropertyDescriptors() {
        // Collects the non-null property descriptors of the get, set and transfer patches, in that
        // order, for bean property binding; method and event patches are not included.
        ArrayList<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
        for (Vector patches : new Vector[] {getDataPatchList_, setDataPatchList_, dataTransferPatchList_}) {
            for (Object patch : patches) {
                if (((DataPatch) patch).getPropertyDescriptor() != null)
                    list.add(((DataPatch) patch).getPropertyDescriptor());
            }
        }
        return list.toArray(new PropertyDescriptor[list.size()]);
    }

    /**
     * Rebuilds both shared batches from their lists, for example after a resynch has resolved the
     * patches again.
     */
    public void updateGetDataBatchCommand() {
        this.internalUpdateGetDataBatchCommand();
        this.internalUpdateSetDataBatchCommand();
    }

    private void internalUpdateGetDataBatchCommand() {
        // A new object replaces the old batch. processTalkQueue and queueTalkRequest recognise the
        // shared batches by identity, so from now on they compare against this new object.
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
        // Holds get-data commands for the set patches, which refreshSetDataPatches reads.
        this.setDataBatchCommand_ = new BatchCommand();
        Iterator i = this.setDataPatchList_.iterator();
        while (i.hasNext()) {
            DataPatch patch = (DataPatch) i.next();
            setDataBatchCommand_.addGetDataCommand(
                patch.getPatchLocation(),
                patch.getDataType());
        }
    }

    /**
     * Marks the connector as talking, restarts the watchdog and starts the talker.
     */
    private synchronized void startTalk() {
        // talking_ is set before the Talker starts, and the watchdog is restarted so this talk
        // gets a full minute.
        setTalking(true);
        this.watchdogTimer_.restart();
        this.talker_.talk();
    }

    /**
     * Client-requested read of all get patches. If a talk is running, work is queued or
     * communication is blocked, the shared get batch is queued; it is not added again when it is
     * already last in the queue. Otherwise the Talker runs it at once as talk type 1. When nothing
     * was queued or started (no connection, no get patches, a duplicate, or a failed setup),
     * listeners get a failed GetDataCompleted event.
     */
    public synchronized void acquireDeviceData() {
        boolean success = false;

        // Timestamp for the debug timing printed by acquireDeviceDataCompleted.
        invokeTime_ = System.nanoTime();

        if ((this.taskManager_ != null) && (this.getDataBatchCommand_.getCommandList().length > 0)) {
            if (isTalking() || !this.talkQueue_.isEmpty() || !isCommEnabled()) {
                success = this.queueTalkRequest(this.getDataBatchCommand_);
                if (success) {
                    debugPrint("acquireDeviceData() queued");
                } else {
                    debugPrint("acquireDeviceData() NOT queued");
                }
            } else {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                // A failed Talker setup leaves the request neither started nor queued, so the
                // failure event below fires.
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

        if (!success) {
            this.postGetDataCompleted(false);
        }
    }

    /**
     * Poll started by the internal timer. Unlike acquireDeviceData it never queues and never
     * reports a failure; it returns false so the timer can try again. The in-process flag marks
     * the completion as belonging to a poll.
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
                // Set before startTalk so the completion handler sees it.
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
        // Runs on the event thread after a get-data talk. Each get patch looks up its own result
        // in the shared batch: success marks it valid and stores the value, kNoChange marks it
        // valid but keeps the old value, and an error marks it invalid. Internal polls restart the
        // timer and client requests update lastCommandSuccessful_. GetDataCompleted then fires
        // with true even when the talk failed; failures show up as invalid patches and, for client
        // requests, in lastDeviceCommandSuccessful.
        int time = getDataBatchCommand_.getProcessingTime();
        debugPrint("IMPACT time = " + Integer.toString(time));

        long startTime = System.nanoTime();
        // Dividing nanoseconds by 1000 gives microseconds, so 2,500,000 ns is logged as 2500.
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
            WTBase acqData = getDataBatchCommand_.getData(patchPath, dataType, 1, eh);
            // notError accepts kNoChange, so an unchanged value still marks the patch valid.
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
        // Two divisions by 1000 turn nanoseconds into milliseconds, so 2,500,000 ns becomes 2.
        elapsed = elapsed / 1000 / 1000;
        debugPrint("update patch values = " + Long.toString(elapsed));

        // Updated before the success flag, so listeners of either event see the current patch
        // error state.
        this.updatePatchErrorFlag();

        // flag state is from the point of view of last polling/event request, so we need to know in
        // which context we were called back
        // do not update success flag on internal data queries
        if (this.internalGetDataInProcess_) {
            // Clearing the flag ends the poll, and the timer restart schedules the next poll one
            // delay after this completion.
            this.internalGetDataInProcess_ = false;

            if (!isDesignTime()) {
                if (usingInternalGetDataTimer_) {
                    internalGetDataTimer_.restart();
                }
            }
        } else {
            boolean oldState = lastCommandSuccessful_;
            // The holder passed in by the Talker decides success; a null holder counts as a
            // failure.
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

        // The talk state is cleared before listeners run, so a listener can start the next request
        // directly.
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
        // One ICMultiDataCallback is kept per tool path and shared by every transfer patch on that
        // tool. The first patch for a tool adds the callback to the tool and records its ID for
        // later removal; later patches only join its listener list. A locked device must have its
        // lock revoked first, otherwise nothing is registered, and a patch without a tool is
        // skipped.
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
            // Scanning the keys for an equal string finds the same entry that
            // toolCallbackTable_.get(toolPath) would find.
            java.util.Enumeration keyEnum = toolCallbackTable_.keys();
            while (keyEnum.hasMoreElements()) {
                keyName = (String) keyEnum.nextElement();
                if (keyName.equals(toolPath)) {
                    mdCallback = (ICMultiDataCallback) toolCallbackTable_.get(keyName);
                    break;
                }
            }

            // A failed registration discards the new callback, so the patch is not added as a
            // listener and the next call tries again.
            if (null == mdCallback) {
                mdCallback = new ICMultiDataCallback(this);
                int callbackID = mdTool.addCallback(mdCallback, false, eh);
                if (ErrorChecker.isOK(eh)) {
                    toolCallbackTable_.put(toolPath, mdCallback);
                    // The ID is keyed by the callback object, which is what
                    // unregisterDataTransferListener has when it removes the callback from the
                    // tool.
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
	
	/**
	 * Removes the patch's data transfer listener and, once the tool's
	 * callback has no listeners left, removes the callback from the tool
	 */
	/*package*/ void unregisterDataTransferListener(DataTransferPatch patch)
	{
		// remove the callback registration for this tool
		MultiDataTool mdTool = (MultiDataTool)patch.getTool();
		// Mirror of registerDataTransferListener: the patch leaves its tool's shared callback, and
		// once the callback has no listeners left it is removed from the tool and from both
		// tables. A locked device must have its lock revoked first, otherwise nothing changes.
		if(mdTool != null)
		{	
			if(patch.impactConnector_.isDeviceLocked())
			{
				boolean success = patch.impactConnector_.attemptToRevokeLock();
				if(!success)
				{
					debugPrint("registerDataTransferListener - could not revoke lock");
					return;
				}
			}
			// this tool could already have a callback object associated with it
			String toolPath = patch.getToolPath();

			String keyName = null;
			ICMultiDataCallback mdCallback = null;
			java.util.Enumeration keyEnum = toolCallbackTable_.keys();
			while(keyEnum.hasMoreElements())
			{
				keyName = (String)keyEnum.nextElement();
				if(keyName.equals(toolPath) )
				{
					mdCallback = (ICMultiDataCallback) toolCallbackTable_.get(keyName);
					break;
				}
			}
			if(mdCallback != null)
			{
				// remove this patch's listener
				mdCallback.removeVDMultiDataListener(patch);
				// if there are no other listeners associated with this callback object,
				// then remove the callback
				if(!mdCallback.anyListeners())
				{
					// get the id of the callback
					Integer id = (Integer)callbackIDTable_.get(mdCallback);
					if(id != null)
					{
						// remove the callback from the tool
						ErrorType err = mdTool.removeCallback(id);
						// A removal error from the tool is only logged; both tables are cleared
						// anyway.
						if(err.value() != 0)
							debugPrint("Error unregistering callback - " + Integer.toString(err.value()) );
						// remove the callback from the id table
						callbackIDTable_.remove(mdCallback);
						// remove the mapping from the tool path to the callback
						toolCallbackTable_.remove(keyName);
					}
				}
			}
		}
	}
	
	/**
	 * Notifies the DataTransferOccurredListeners that data has been transferred
	 */
	/*package*/ void fireDataTransferOccurred()
	{
		// fire the event to all it's listeners
		DataTransferOccurredEvent event = null;

		// Notifies the transfer listeners in reverse order with a single lazily built event.
		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == DataTransferOccurredListener.class)
			{
				// Lazily create the event:
				if(event == null)
					event = new DataTransferOccurredEvent(this);
				((DataTransferOccurredListener)listeners[i + 1]).dataTransferOccurred(event);
			}       
		}
	}
	  
	/**
	 * Fire VisionProgramLoadedListener.visionProgramLoaded(VisionProgramLoadedEvent) to all listeners.
	 */
	/*package*/ void fireVisionProgramLoaded(boolean loaded, String fileName)
	{
		// fire the event to all it's listeners
		VisionProgramLoadedEvent event = null;

		// loaded is false for an unloaded or closed program, and fileName may be empty or null
		// when the name could not be read.
		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == VisionProgramLoadedListener.class)
			{
				// Lazily create the event:
				if(event == null)
					event = new VisionProgramLoadedEvent(this, loaded, fileName);
				((VisionProgramLoadedListener)listeners[i + 1]).visionProgramLoaded(event);
			}       
		}
	}

	/**
	 * Fire PDMClosedListener.patternDatabaseManagerClosed(PDMClosedEvent) to all listeners.
	 */
	/*package*/ void firePDMClosed()
	{
		// fire the event to all it's listeners
		PDMClosedEvent event = null;

		// Same lazy, reverse-order notification as the other fire methods.
		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if(listeners[i] == PDMClosedListener.class)
			{
				// Lazily create the event:
				if(event == null)
					event = new PDMClosedEvent(this);
				((PDMClosedListener)listeners[i + 1]).patternDatabaseManagerClosed(event);
			}       
		}
	}

	/**
	 * Sets the data on the subject patch
	 */
	public void setDeviceData(DataPatch patch)
	{
		// Writes the current value of one patch. When idle with communication enabled, a device
		// lock is revoked first and the write is dropped if that fails; otherwise a one-command
		// batch runs as talk type 0 with this patch as its subject, so the completion sets the
		// patch's validity. When busy, the write is queued and may be merged with other queued
		// writes.
		synchronized(this)
		{
			if(taskManager_ != null)
			{
				boolean setData = false;
				// check to see if we are talking, and if we are set the flag
				if(!isTalking() && talkQueue_.isEmpty() && isCommEnabled() )
				{
					// no, so check to see if anyone owns the lock, if so then get the lock
					if(getDeviceLockState())
					{
						// if we own the lock or we got the lock setData is true
						setData = attemptToRevokeLock();
					}
					else
						setData = true;
				}
				else
				{
					// queue this request for later processing
					queueTalkRequest(patch);			
				}
		
				// check the lock return value
				if(setData)
				{
					// save the patch path
					String patchPath = patch.getPatchLocation();
					// save the patch data
					WTBase wtData = patch.getWTData();
					// print some info to the console
					debugPrint("setDeviceData() " + patchPath);
					// create a new batch command to execute the set data command
					BatchCommand batch = new BatchCommand();
					batch.addSetDataCommand(patchPath, wtData.getDataType(), wtData);
					// create an error holder to pass into the talker
					ErrorTypeHolder eh = new ErrorTypeHolder();
					// A failed setup starts nothing, and no completion is reported from here.
					if(talker_.setup(this, taskManager_, executeBatchMethod_, batch, eh) )
					{
						// set the commmand type so the status can be updated correctly
						currentTalkType_ = 0;
						subjectPatch_ = patch;
						// start talking
						startTalk();
					}
				}
			}
		}
	}
	
	/**
	 * Called upon completion of a setData command
	 */
	private synchronized void setDeviceDataCompleted(ErrorTypeHolder errTypeHolder)
	{
		// save the last commands success
		boolean oldState = lastCommandSuccessful_;

		// Runs on the event thread after a write. A direct write has a subject patch whose
		// validity follows the result; a queued batch has none, so only the success flag is
		// updated. A failure fires "lastSetDataUnsuccessful" with the patch or null, and
		// "lastDeviceCommandSuccessful" fires when the flag changes.
		if(subjectPatch_ != null)
		{
			// print some info to the console
			debugPrint("setDeviceDataCompleted() " + subjectPatch_.getPatchLocation());
	
			if (errTypeHolder != null && ErrorChecker.notError(errTypeHolder) )
			{
				// update the patch's valid flag
				subjectPatch_.setValid(true);
				// set the last commands result
				lastCommandSuccessful_ = true;
			}
			else
			{
				// update the patch's valid flag
				subjectPatch_.setValid(false);
				// set the last commands result
				lastCommandSuccessful_ = false;
			}
			// Recomputed because this patch's validity may have just changed.
			updatePatchErrorFlag();
		}
		else
		{
			// no subject patch, so only the command result is recorded
			if (errTypeHolder != null && ErrorChecker.notError(errTypeHolder) )
				lastCommandSuccessful_ = true;
			else
				lastCommandSuccessful_ = false;
		}
		
		// fire an event if we failed
		if(!lastCommandSuccessful_)
			propChangeSupport_.firePropertyChange("lastSetDataUnsuccessful", null, subjectPatch_);
		// fire an event about the status of the last command
		propChangeSupport_.firePropertyChange("lastDeviceCommandSuccessful", oldState, 
											 lastCommandSuccessful_);

		// reset the talk state and subjectPatch_
		currentTalkType_ = -1;
		subjectPatch_ = null;
		setTalking(false);
	}
	
	/**
	 * Updates the list of all the setData datat patches if they do not have any errors
	 */
	public void refreshSetDataPatches()
	{
		// Reads the current device values of all set patches through setDataBatchCommand_. Unlike
		// setDeviceData and method execution, no device lock is revoked, and a busy connector
		// queues the shared batch unless it is already last in the queue.
		if(taskManager_ != null && setDataBatchCommand_ != null)
		{
			// check to see if we are talking, and if we are set the flag
			if(!isTalking() && talkQueue_.isEmpty() && isCommEnabled() )
			{
				ErrorTypeHolder eh = new ErrorTypeHolder();
				// Uses the same Talker path as a get-data read; only the talk type differs.
				if(talker_.setup(this, taskManager_, executeBatchMethod_, setDataBatchCommand_, eh) )
				{
					// set the commmand type so the status can be updated correctly
					currentTalkType_ = 3;
					// start talking
					startTalk();
					debugPrint("refreshSetDataPatches() started");
				}
				else
					debugPrint("error starting refreshSetDataPatches()");
			}
			else
			{
				// queue this request for later processing
				boolean success = queueTalkRequest(setDataBatchCommand_);			
				if(success)
	          		debugPrint("refreshSetDataPatches() queued");
	          	else
	          		debugPrint("refreshSetDataPatches() NOT queued");
			}
		}
	}

    /**
     * Called upon completion of the command that refreshes
     * all the setData patches
     */
    private void refreshSetDataCompleted(ErrorTypeHolder errTypeHolder)
    {
		// check to make sure only one process is updating us
		synchronized(this)
		{ 
	    	// Each set patch takes its current value from the batch as its initial local value, or
	    	// is marked invalid with no value when its read failed. The talk state is cleared
	    	// inside the lock and the events are fired after leaving it, so listeners run without
	    	// the connector's monitor held.
	    	Iterator i = setDataPatchList_.iterator();
	    	while(i.hasNext() )
	    	{
				DataPatch patch = (DataPatch)i.next();
				String patchPath = patch.getPatchLocation();
				DataType dataType = patch.getDataType();
				ErrorTypeHolder eh = new ErrorTypeHolder();
				WTBase wtData = setDataBatchCommand_.getData(patchPath, dataType, 1, eh);
				if (ErrorChecker.notError(eh))
				{
		    		patch.setValid(true);
		      		patch.setInitialLocalData(wtData);
				}
				else
				{
					// can not get data of this type, so it's an invalid patch
					patch.setValid(false);
					patch.setInitialLocalData(null);		
				}
			}
	
			updatePatchErrorFlag();
		
			// reset the talk state and subjectPatch_
			currentTalkType_ = -1;
			subjectPatch_ = null;
			setTalking(false);
		} // sync

		boolean oldState = lastCommandSuccessful_;
		// check to see if this command was successful
		if (errTypeHolder != null && ErrorChecker.notError(errTypeHolder) )
			lastCommandSuccessful_ = true;
		else
			lastCommandSuccessful_ = false;

		// fire an event about the status of the last command
		propChangeSupport_.firePropertyChange("lastDeviceCommandSuccessful", oldState, 
											 lastCommandSuccessful_);
		// fire an event that a batch of patches was refreshed
		propChangeSupport_.firePropertyChange("refreshSetDataPatches", null, setDataPatchList_);

    	debugPrint("completed refreshSetDataPatches()");
    }

    /**
     * Gets the patch's local value from the VisionDevice
     */
    public void getPatchLocalValue(DataPatch patch)
    {
    	// get the patch's local value from the visiondevice and store it with the patch
    	if( patch.isValid() && taskManager_ != null )
    	{
			// Reads one patch synchronously on the caller's thread, bypassing the talk queue, the
			// talking flag and the block counts; invalid patches, and any patch while
			// disconnected, are skipped. A kNullDataRef result keeps the patch valid with no
			// value, and any other execution or read error marks it invalid with no value.
			BatchCommand batch = new BatchCommand();
			String patchPath = patch.getPatchLocation();
			DataType dataType = patch.getDataType();
			batch.addGetDataCommand(patchPath, dataType);
			ErrorTypeHolder eh = new ErrorTypeHolder();
			// executeCommands runs the batch and returns its overall status; the per-item result
			// comes from getData.
			ErrorType et = taskManager_.executeCommands(batch);
			if (ErrorChecker.notError(et))
			{
				WTBase acqData = batch.getData(patchPath, dataType, 1, eh);
				if (ErrorChecker.notError(eh))
					patch.setInitialLocalData(acqData);
				else
				{
					// can not get data of this type, so it's an invalid patch
					patch.setValid(false);
					patch.setInitialLocalData(null);		
				}
			}
			else if (et == ErrorType.kNullDataRef)
				patch.setInitialLocalData(null);
			else
			{
				// can not get data of this type, so it's an invalid patch
				patch.setValid(false);
				patch.setInitialLocalData(null);		
			}
    	}
    }

    /**
     * Fired when a the patch's data type is about to change
     */
    /*package*/ void dataTypeChanging(DataPatch patch)
    {
		// Fires "BasicToolPropChange" with a null old value and the patch's descriptor before the
		// type changes.
		propChangeSupport_.firePropertyChange("BasicToolPropChange", null, patch.getPropertyDescriptor());
    }
    
    /**
     * Fired when a patch's data type has changed
     */
    /*package*/ void dataTypeChanged(DataPatch patch)
    {
		// Reads the value again so it is held in the new type.
		getPatchLocalValue(patch);
    }

    /** 
     * Tries to find the method that will be invoked by this MethodPatch
     */
	private void validateMethodPatch(final MethodPatch patch)
	{
		// Resolves a method patch against the live device: the method type chooses the target
		// (task manager, app, task, tool or camera) and the reflected method to invoke later. The
		// result is stored on the patch: its valid flag, the app, task and tool objects found, and
		// the Method, each left null when the lookup did not get that far. Without a connection
		// the patch is left unchanged.
		if(taskManager_ != null)
		{
			boolean valid = false;
	        ErrorTypeHolder eh = new ErrorTypeHolder();

	        int type = patch.getMethodType();
	        String appName = patch.getInspectionApp();
	        String taskName = patch.getTask();
	        String toolName = patch.getTool();
	  		
	  		InspectionApp appObject = null;
	  		Task taskObject = null;
	  		Tool toolObject = null;
	  		Method method = null;

	 		// Types 0 and 1 need only the task manager's online(boolean) method. Types 2 and 4
	 		// target the tool when a tool name is given and the task otherwise, type 5 needs no
	 		// method, types 7 to 10 and 20 to 23 use the camera, and the rest need a tool. Any
	 		// other type leaves the patch invalid.
	 		switch(type)
	 		{
	 			case 0:
                case 1:
                	try
                	{
                		// A missing method leaves valid false and method null; the exception is
                		// not passed on.
                		method = taskManager_.getClass().getMethod("online", new Class[] {Boolean.TYPE} );
	 					valid = true;
                	}
	 				catch(NoSuchMethodException ex)
	 				{}
	 				break;

				case 2:
                    // Every step reuses the same holder, so the first lookup error stops the chain
                    // at that level.
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
							if( (toolName != null) && (toolName.length() > 0) )
	                    	{
								toolObject = taskObject.getTool(toolName, eh);
								if(ErrorChecker.isOK(eh) )
		 						{
									try
									{
				                    	method = toolObject.getClass().getMethod("run", new Class[] {Boolean.TYPE} );
		 								valid = true;
		 							}
									catch(NoSuchMethodException ex)
		 							{}
								}
							}
							else
							{
								try 
	 							{
	 								method = taskObject.getClass().getMethod("run", new Class[] {Boolean.TYPE} );
	 								valid = true;
	 							}
	 							catch(NoSuchMethodException ex)
	 							{}
	 						}
	 					}
					}
					break;

				case 3:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
                			toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									// A null parameter-type array asks for a method with no
									// parameters.
									method = toolObject.getClass().getMethod("retrain", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
					break;

				case 4:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
							if( (toolName != null) && (toolName.length() > 0) )
	                    	{
						    	toolObject = taskObject.getTool(toolName, eh);
								if(ErrorChecker.isOK(eh) )
		                    	{
		                    		try
		                    		{
		                    			method = toolObject.getClass().getMethod("abort", new Class[] {Boolean.TYPE} );
		                    			valid = true;
		                    		}
		                    		catch(NoSuchMethodException ex)
		                    		{}
		                    	}
							}
							else
							{
	                    		try
	                    		{
	                    			method = taskObject.getClass().getMethod("abort", new Class[] {Boolean.TYPE} );
	                    			valid = true;
	                    		}
	                    		catch(NoSuchMethodException ex)
	                    		{}
	                    	}
						}
					}
                    break;

                case 5:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						// only checks that the application's file name can be read
						appObject.getFilename(eh);
						if(ErrorChecker.isOK(eh) )
						{
							valid = true;
						}
					}
                    break;

                case 6:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("reset", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 7:
                    try
                    {
                        // Camera methods are looked up on the device manager's camera. valid
                        // follows whether a Method was found, so a camera lookup error also leaves
                        // the patch invalid.
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("pixelCalibrate", new Class[] {ErrorTypeHolder.class} );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 8:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("clearPixelCalibration", new Class[] {ErrorTypeHolder.class} );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 9:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("startAutoTrigger", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 10:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("stopAutoTrigger", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 11:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("addImage", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 12:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("runManager", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 13:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("loadDatabase", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 14:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("RenameFont", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 15:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("DeleteFont", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 16:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("DeleteAll", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 17:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("SetGoldChar", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 18:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("SaveFontLib", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 19:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
	                    	toolObject = taskObject.getTool(toolName, eh);
							if(ErrorChecker.isOK(eh) )
							{
								try
								{
									method = toolObject.getClass().getMethod("LoadFontLib", (Class[])null );
									valid = true;
								}
								catch(NoSuchMethodException ex)
								{}
							}
						}
					}
                    break;
                case 20:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("recompute3DWithEvent", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 21:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("calibrate", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
                case 22:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("findBlobCentroids", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
                    break;
				case 23:
                    try
                    {
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("snap", (Class[])null );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    if(method != null)
                        valid = true;
					break;
		   }
            
		   // The patch fields are overwritten even on failure, so objects from an earlier
		   // validation do not remain.
		   patch.setValid(valid);
	       patch.setAppObject(appObject);
	       patch.setTaskObject(taskObject);
	       patch.setToolObject(toolObject);		
	       patch.setMethod(method);
		}
	}

  /**
   * Same type table as validateMethodPatch(MethodPatch), used by resynchAllPatches. For types 2 to
   * 6 and 11 to 13 the app, task and tool come from the PatchObjectMap built once per resynch, and
   * a null lookup stops the chain; types 0 and 1 and the camera types query the task manager or
   * camera as before.
   */
  private void validateMethodPatch(MethodPatch patch, PatchObjectMap pom) {
    // Make sure the correct objects (task, tool) have been set.
    if (taskManager_ != null) {
      boolean valid = false;

      ErrorTypeHolder eh = new ErrorTypeHolder();
      int type = patch.getMethodType();
      String appName = patch.getInspectionApp();
      String taskName = patch.getTask();
      String toolName = patch.getTool();
    
      InspectionApp appObject = null;
      Task taskObject = null;
      Tool toolObject = null;
      Method method = null;

      switch (type) {
        case 0:
        case 1: {  //TaskManager level
            try {
                // boolean.class is the same Class object as Boolean.TYPE, so this finds the same
                // online method.
                method = taskManager_.getClass().getMethod("online", new Class[] {boolean.class});
                valid = true;
            } catch (NoSuchMethodException ex) {
            }
            break;
        }
        case 2: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                if ((toolName != null) && (toolName.length() > 0)) {
                  toolObject = pom.getTool(appName, taskName, toolName);
                  if (toolObject != null) {
                    try {
                      method = toolObject.getClass().getMethod("run", new Class[] {boolean.class});
                      valid = true;
                    } catch (NoSuchMethodException ex) {
                    }
                  }
                } else {
                  try {
                    method = taskObject.getClass().getMethod("run", new Class[] {boolean.class});
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 3: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                toolObject = pom.getTool(appName, taskName, toolName);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("retrain", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 4: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                if ((toolName != null) && (toolName.length() > 0)) {
                  toolObject = pom.getTool(appName, taskName, toolName);
                  if (toolObject != null) {
                    try {
                      method = toolObject.getClass().getMethod("abort", new Class[] {boolean.class});
                      valid = true;
                    } catch (NoSuchMethodException ex) {
                    }
                  }
                } else {
                  try {
                    method = taskObject.getClass().getMethod("abort", new Class[] {boolean.class});
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 5: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              // The holder is still fresh here, so only getFilename's result decides validity.
              appObject.getFilename(eh);
              if (ErrorChecker.isOK(eh)) {
                valid = true;
              }
            }
            break;
        }
        case 6: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                toolObject = pom.getTool(appName, taskName, toolName);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("reset", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 7: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("pixelCalibrate", new Class[] {ErrorTypeHolder.class});
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 8: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("clearPixelCalibration", new Class[] {ErrorTypeHolder.class});
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 9: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("startAutoTrigger", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 10: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("stopAutoTrigger", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 11: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                toolObject = pom.getTool(appName, taskName, toolName);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("addImage", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 12: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                toolObject = pom.getTool(appName, taskName, toolName);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("runManager", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 13: {
            appObject = pom.getInspectionApp(appName);
            if (appObject != null) {
              taskObject = pom.getTask(appName, taskName);
              if (taskObject != null) {
                toolObject = pom.getTool(appName, taskName, toolName);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("loadDatabase", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 14: {
            // Types 14 to 19 query the task manager directly instead of the map. The app and the
            // tool are tested for null, and the task through the holder.
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("RenameFont", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 15: {
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("DeleteFont", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 16: {
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("DeleteAll", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 17: {
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("SetGoldChar", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 18: {
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("SaveFontLib", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 19: {
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              if (ErrorChecker.isOK(eh)) {
                toolObject = taskObject.getTool(toolName, eh);
                if (toolObject != null) {
                  try {
                    method = toolObject.getClass().getMethod("LoadFontLib", (Class[]) null);
                    valid = true;
                  } catch (NoSuchMethodException ex) {
                  }
                }
              }
            }
            break;
        }
        case 20: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("recompute3DWithEvent", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 21: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("calibrate", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 22: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("findBlobCentroids", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        case 23: {
            try {
              // get a camera
              Camera camera = vdManager_.getCamera(eh);
              if (ErrorChecker.isOK(eh)) {
                method = camera.getClass().getMethod("snap", (Class[]) null);
              }
            } catch (NoSuchMethodException ex) {
            }
            valid = (method != null);
            break;
        }
        default:
            break;
      }

      patch.setValid(valid);
      patch.setAppObject(appObject);
      patch.setTaskObject(taskObject);
      patch.setToolObject(toolObject);
      patch.setMethod(method);
    }
  }

  /**
   * executeMethodPatch
   *
   * Note: This method does allow duplicate method patches to be put 
   * in the queue.
   */
  void executeMethodPatch(MethodPatch patch) {
    // If not talking then attempt to revoke any locks
    // and run the patch
    synchronized (this) {
      // Runs a method patch now or queues it; with no connection nothing happens. When busy,
      // already queued or blocked, the patch is queued; when free, a device lock is revoked first
      // and the call is dropped if that fails. When it runs, each listed type sets the patch's
      // valid flag, and an invalid patch fires "lastExecuteMethodUnsuccessful".
      if (taskManager_ != null) {
        boolean executeMethod = false;

        // if Busy then the job is queued
        if (isTalking() || (talkQueue_.isEmpty() == false) || isCommEnabled() == false) {
          queueTalkRequest(patch);
        } else {
          if (getDeviceLockState()) {
            executeMethod = attemptToRevokeLock();
          } else {
            executeMethod = true;
          }
        }

        if (executeMethod) {
          debugPrint("executeMethodPatch() " + patch.getPatchLocation());

          java.lang.reflect.Method method;
          ErrorTypeHolder eh = new ErrorTypeHolder();
          InspectionApp appObject = patch.getAppObject();
          Tool task = patch.getTaskObject();
          Tool tool = patch.getToolObject();
          int type = patch.getMethodType();
          method = patch.getMethod();

          // The patch is remembered so executeMethodPatchCompleted can store the error message of
          // this talk on it; the previous message is cleared first.
          if (method != null) {
            // needed for logging onThreadResponse
            loggingMethodPatch_ = patch;
            loggingMethodPatch_.setExecutionErrorMessage(null);
          }

          switch (type) {
            case 0:
            case 1: {  //TaskManager level
                if (method != null) {
                  patch.setValid(true);

                  // Type 0 passes true and type 1 passes false to the task manager's online
                  // method.
                  boolean online = (type == 0);

                  if (talker_.setup(this, taskManager_, method, online, eh)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 2: {
                // The patch starts invalid and becomes valid once a tool, or failing that a task,
                // is found; with neither it stays invalid.
                patch.setValid(false);
                if (method != null) {
                  // see if it is for a tool
                  if (tool != null) {
                    patch.setValid(true);

                    // used for both the tool or task
                    boolean newThread = true;

                    // For types 2 and 4 the boolean comes before the error holder in the setup
                    // call, true for type 2 and false for type 4. Types 3, 6, 11 to 19 and the
                    // camera types use the overload that takes the holder first.
                    if (talker_.setup(this, tool, method, newThread, eh)) {
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  } else {
                    // see if it is for a task
                    if (task != null) {
                      patch.setValid(true);

                      // used for both the tool or task
                      boolean newThread = true;

                      if (talker_.setup(this, task, method, newThread, eh)) {
                        currentTalkType_ = 2;
                        startTalk();
                      }
                    }
                  }
                }
                break;
            }
            case 3: {
                if ((method != null) && (tool != null)) {
                  patch.setValid(true);

                  // used for the tool
                  boolean newThread = false;

                  if (talker_.setup(this, tool, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 4: {
                patch.setValid(false);
                if (method != null) {
                  // see if it is for a tool
                  if (tool != null) {
                    patch.setValid(true);

                    // used for both the tool or task
                    boolean newThread = false;

                    if (talker_.setup(this, tool, method, newThread, eh)) {
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  } else {
                    // see if it is for a task
                    if (task != null) {
                      patch.setValid(true);

                      // used for both the tool or task
                      boolean newThread = false;

                      if (talker_.setup(this, task, method, newThread, eh)) {
                        currentTalkType_ = 2;
                        startTalk();
                      }
                    }
                  }
                }
                break;
            }
            case 5: {
                // Type 5 saves the program without the Talker. Communication for this address is
                // blocked and a wait display shown, and a SaveVPFile thread writes to a fixed
                // temporary path and then moves the file into place; fileOperationCompleted
                // releases the block when the thread ends.
                final String tempName = "/cf/VisionPrograms/~Temporary Vision Program.vp";

                patch.setValid(false);
                if (appObject != null) {
                   String name = appObject.getFilename(eh);
                   if (ErrorChecker.isOK(eh)) {
                     patch.setValid(true);

                      // block user input
                     fileOperationStarting(false, true);

                     // save the vision program on its own thread
                     SaveVPFile saveVPFile = new SaveVPFile(this, name, tempName, appObject);
                     saveVPFile.start();
                   }
                }
                break;
            }
            case 6: {
                if ((method != null) && (tool != null)) {
                  patch.setValid(true);

                  // used for the tool
                  boolean newThread = false;

                  if (talker_.setup(this, tool, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 7:
            case 8: {
                // Types 7 and 8 also need the camera at execution time; a camera error marks the
                // patch invalid.
                Camera camera = vdManager_.getCamera(eh);
                if ((method != null) && ErrorChecker.isOK(eh)) {
                  patch.setValid(true);

                  // used for the camera
                  boolean newThread = true;

                  if (talker_.setup(this, camera, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 9:
            case 10:
            case 20:
            case 21:
            case 22:
            case 23: {
                if (method != null) {
                  patch.setValid(true);

                  // used for the camera
                  boolean newThread = false;

                  Camera camera = vdManager_.getCamera(eh);
                  if (ErrorChecker.isOK(eh) &&
                      talker_.setup(this, camera, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 11:
            case 12:
            case 13: {
                if ((method != null) && (tool != null)) {
                  patch.setValid(true);

                  // used for the tool
                  boolean newThread = false;

                  if (talker_.setup(this, tool, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19: {
                if ((method != null) && (tool != null)) {
                  patch.setValid(true);

                  // used for the tool
                  boolean newThread = false;

                  if (talker_.setup(this, tool, method, eh, newThread)) {
                    currentTalkType_ = 2;
                    startTalk();
                  }
                } else {
                  patch.setValid(false);
                }
                break;
            }
          } // for (switch)

          // The null old value makes the event fire on every failure; it carries the patch.
          if (patch.isValid() == false) {
            propChangeSupport_.firePropertyChange("lastExecuteMethodUnsuccessful",
                                                   null, patch);
          }
        } // if (executeMethod) {
      } // if (taskManager != null)
    }
  }

  /**
   * Used for the shared get and set batches. The same object already last in the queue is not
   * added again, so repeated requests while busy collapse: three acquireDeviceData calls in a row
   * queue the get batch once. Returns whether the batch was added, and schedules processTalkQueue
   * on the event thread.
   */
  private synchronized boolean queueTalkRequest(BatchCommand command) {
    int length = talkQueue_.size();
    if (length > 0) {
      // Do not queue duplicate commands.
      if (talkQueue_.get(length - 1) == command) {
        return false;
      }
    }

    boolean success = talkQueue_.add(command);

    if (talkQueue_.isEmpty() == false) {
      debugPrint("queueing BatchCommand " + command.toString() +
                          " talkQueue_, contains " + talkQueue_.size() + " items");

      // try to process the queue
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          processTalkQueue();
        }
      });
    }
    return success;
  }

  /**
   * Appended without a duplicate check, and processing is scheduled on the event thread.
   */
  private synchronized void queueTalkRequest(MethodPatch patch) {
    talkQueue_.add(patch);

    if (talkQueue_.isEmpty() == false) {
      debugPrint("queueing MethodPatch " + patch.getPatchLocation() +
                          " talkQueue_, contains " + talkQueue_.size() + " items");

      // try to process the queue
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          processTalkQueue();
        }
      });
    }
  }

  /**
   * Queues a write for a set patch; any other patch is ignored. A write joins the last queued
   * BatchCommand unless that is one of the shared batches or already holds more than 19 commands,
   * so each ad-hoc batch carries at most 20 writes. Example: 25 writes while busy with an empty
   * queue make one batch of 20 and one of 5. Writes to the same patch are not merged.
   */
  private synchronized void queueTalkRequest(DataPatch patch) {
    // is DataSetPatch?
    if (patch.isDataSetPatch() == false) {
      return;
    }

    BatchCommand batchCmd = null;
    boolean addCmd = false;

    // if last in queue is a BatchCommand use it.
    if (talkQueue_.isEmpty() == false) {
      Object last = talkQueue_.lastElement();
      if (last instanceof BatchCommand) {
        batchCmd = (BatchCommand) last;

        // or is it the getData BatchCommand?
        if ((batchCmd == getDataBatchCommand_) ||
            (batchCmd == setDataBatchCommand_)) {
          // The shared get and set batches hold reads, so writes never join them.
          batchCmd = null;  // list of commands not new
          debugPrint("last item in queue is getData or refreshSetData command");
        } else {  // Too large to add another command?
          // When BatchCommand becomes to large just make another
          Command[] list = batchCmd.getCommandList();
          if (list.length > 19) {
            batchCmd = null;  // create new BatchCommand 
            debugPrint("BatchCommand large enough, adding another to queue ");
          }
        }
      }
    }

    if (batchCmd == null) {
      // generate a new BatchCommand on the spot and append to talkQueue_
      batchCmd = new BatchCommand();
      addCmd = true;
    }

    String patchPath = patch.getPatchLocation();
    WTBase wtData = patch.getWTData();
    batchCmd.addSetDataCommand(patchPath, wtData.getDataType(), wtData);

    if (addCmd) {
      // queue until it can be processed
      talkQueue_.add(batchCmd);
      debugPrint("queueing DataPatch " + patch.getPatchLocation() +
                          " talkQueue_, contains " + talkQueue_.size() + " items");

      // try to process the queue
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          processTalkQueue();
        }
      });
    } else if (IS_DEBUG_ON) {
      Command[] list = batchCmd.getCommandList();
      debugPrint("added DataPatch to existing BatchCommand " + patch.getPatchLocation() +
                          " BatchCommand, contains " + list.length +
                          " commands " +
                          "talkQueue_, contains " + talkQueue_.size() + " items");
    }
  }

  /**
   * The command ID is appended without checks; processTalkQueue handles DISCONNECT_COMMAND and
   * drops any other value.
   */
  private synchronized void queueTalkRequest(Integer commandID) {
    talkQueue_.add(commandID);

    if (talkQueue_.isEmpty() == false) {
      debugPrint("queueing command " + commandID.toString() +
                          " - talkQueue_, contains " + talkQueue_.size() + " items");

      // try to process the queue
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          processTalkQueue();
        }
      });
    }
  }

  /**
   * Drains the queue one item per call; it is called directly by fileOperationCompleted and
   * otherwise scheduled on the event thread. Without a connection all queued work is dropped. When
   * idle with communication enabled, the head item is started; it is removed only once its Talker
   * setup succeeds, so a failed setup leaves it at the head to be tried again. Items that cannot
   * run, such as a method patch with no Method, are dropped.
   */
  synchronized void processTalkQueue()
  {
    if (null == taskManager_)
    {
      talkQueue_.clear();
      return;
    }

    if (!isTalking()
      && !talkQueue_.isEmpty()
      && isCommEnabled())
    {
      Object queueObj = talkQueue_.get(0);
      if (null != queueObj)
      {
        // The shared get batch only reads, so it is sent without revoking a device lock.
        if (queueObj == getDataBatchCommand_)
        {
          ErrorTypeHolder eh = new ErrorTypeHolder();
          if (talker_.setup(this, taskManager_, executeBatchMethod_,
            getDataBatchCommand_, eh))
          {
            talkQueue_.remove(0);
            debugPrint("processTalkQueue() sent getDataBatchCommand_ ");
            currentTalkType_ = 1;
            subjectPatch_ = null;
            startTalk();
          }
        }
        else
        {
          // Every other item may change the device, so any device lock must be revoked first. If
          // it cannot be, this retries from the event thread a second later, leaving the item at
          // the head of the queue.
          if (getDeviceLockState())
          {
            boolean allLocksRevoked = attemptToRevokeLock();
            if (!allLocksRevoked)
            {
              // A one-shot timer tries again after one second; this return skips the immediate
              // reschedule at the end.
              Timer retryTimer = new Timer(1000, new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                {
                  processTalkQueue();
                }
              });
              retryTimer.setRepeats(false);
              retryTimer.start();
              return;
            }
          }

          // The shared set batch refreshes the set patches and runs as talk type 3.
          if (queueObj == setDataBatchCommand_)
          {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            if (talker_.setup(this, taskManager_, executeBatchMethod_,
              setDataBatchCommand_, eh))
            {
              talkQueue_.remove(0);
              debugPrint(
                "processTalkQueue() sent refresh setDataBatchCommand_ ");
              currentTalkType_ = 3;
              subjectPatch_ = null;
              startTalk();
            }
          }
          else if (queueObj instanceof BatchCommand)
          {
            // Any other batch holds queued writes and runs as talk type 0 with no subject patch,
            // so its completion updates only the success flag.
            BatchCommand batchCmd = (BatchCommand)queueObj;

            ErrorTypeHolder eh = new ErrorTypeHolder();
            if (talker_.setup(this, taskManager_, executeBatchMethod_,
              batchCmd, eh))
            {
              talkQueue_.remove(0);
              debugPrint("processTalkQueue() sent BatchCommand ");
              currentTalkType_ = 0;
              subjectPatch_ = null;
              startTalk();
            }
          }
          else if (queueObj instanceof Integer)
          {
            Integer command = (Integer)queueObj;
            int commandID = command.intValue();
            switch (commandID)
            {
              // disconnect clears the whole queue itself, this item included.
              case 5: // disconnect command
              {
                disconnect();
                break;
              }
              default:
              {
                // Don't know what this is - treat as handled
                talkQueue_.remove(0);
                break;
              }
            } // end switch command
          }
          else if (queueObj instanceof MethodPatch)
          {
            MethodPatch mPatch = (MethodPatch)queueObj;

            Method method = mPatch.getMethod();
            ErrorTypeHolder eh = new ErrorTypeHolder();
            InspectionApp appObject = mPatch.getAppObject();
            Tool task = mPatch.getTaskObject();
            Tool tool = mPatch.getToolObject();

            // As in executeMethodPatch, the patch is remembered so its error message can be
            // recorded on completion.
            if (null != method)
            {
              loggingMethodPatch_ = mPatch;
              loggingMethodPatch_.setExecutionErrorMessage(null);
            }

            int type = mPatch.getMethodType();
            switch (type)
            {
              case 0:
              case 1:
              {
                if (null != method)
                {
                  boolean online = type == 0;
                  if (talker_.setup(this, taskManager_, method, online, eh))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 2:
              {
                if (null != method)
                {
                  if (null != tool)
                  {
                    // The flag passed for each method type matches the value executeMethodPatch
                    // passes for that type.
                    boolean online = true;
                    if (talker_.setup(this, tool, method, online, eh))
                    {
                      talkQueue_.remove(0);
                      debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  }
                  else if (null != task)
                  {
                    boolean online = true;
                    if (talker_.setup(this, task, method, online, eh))
                    {
                      talkQueue_.remove(0);
                      debugPrint(
                        "processTalkQueue() executed " + mPatch.getPatchLocation());
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 3:
              {
                if (null != method && null != tool)
                {
                  boolean online = false;
                  if (talker_.setup(this, tool, method, eh, online))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 4:
              {
                if (null != method)
                {
                  if (null != tool)
                  {
                    boolean online = false;
                    if (talker_.setup(this, tool, method, online, eh))
                    {
                      talkQueue_.remove(0);
                      debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  }
                  else if (null != task)
                  {
                    boolean online = false;
                    if (talker_.setup(this, task, method, online, eh))
                    {
                      talkQueue_.remove(0);
                      debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 5:
              {
                // The item is removed before the save, so the save is tried once whatever its
                // outcome. Unlike executeMethodPatch, the save runs here on the event thread under
                // the connector lock, without blocking communication or showing a wait display.
                talkQueue_.remove(0);
                String tempName = "/cf/VisionPrograms/~Temporary Vision Program.vp";
                String name;
                if (null != appObject)
                {
                  // Save to a temporary file first, then replace the
                  // original program file with it.
                  name = appObject.getFilename(eh);
                  if (ErrorChecker.isOK(eh))
                  {
                    // Defaults to XML; the format of an existing file, read from the device,
                    // overrides it.
                    boolean saveXMLFormat = true;
                    FileStats fileStats = fileManager_.getStats(name, eh);
                    if (ErrorChecker.isOK(eh))
                    {
                      StringBuffer appName = new StringBuffer();
                      StringBuffer appType = new StringBuffer();
                      IntBuffer ver = IntBuffer.allocate(1);
                      IntBuffer saveXML = IntBuffer.allocate(1);
                      eh.value = vdManager_.getFileInfo(name, appType, appName,
                        ver, saveXML);
                      {
                        if (ErrorChecker.isOK(eh))
                        {
                          saveXMLFormat = saveXML.get(0) != 0;
                        }
                      }
                    }
                    // The app's file name is set back to the original after saving under the
                    // temporary name.
                    eh.value = appObject.save(tempName, true, saveXMLFormat);
                    appObject.setFilename(name);
                    if (ErrorChecker.isOK(eh))
                    {
                      fileStats = fileManager_.getStats(tempName, eh);
                      // A temporary file of size zero is never moved over the original. An
                      // existing original is removed before the rename, and if that removal fails
                      // the temporary file is deleted instead.
                      if (ErrorChecker.isOK(eh) && fileStats.getSize() != 0)
                      {
                        fileStats = fileManager_.getStats(name, eh);
                        if (ErrorChecker.isOK(eh))
                        {
                          eh.value = fileManager_.remove(name);
                          if (ErrorChecker.isOK(eh))
                          {
                            eh.value = fileManager_.rename(tempName,
                              name);
                          }
                          else
                          {
                            fileManager_.remove(tempName);
                          }
                        }
                        else
                        {
                          eh.value = fileManager_.rename(tempName,
                            name);
                        }
                      }
                    }
                  }
                }
                break;
              }
              case 6:
              {
                if (null != method && null != tool)
                {
                  if (talker_.setup(this, tool, method, eh, false))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 7:
              case 8:
              {
                Camera camera = vdManager_.getCamera(eh);
                if (null != method && ErrorChecker.isOK(eh))
                {
                  boolean sync = true;
                  if (talker_.setup(this, camera, method, eh, sync))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 9:
              case 10:
              case 20:
              case 21:
              case 22:
              case 23:
              {
                Camera camera = vdManager_.getCamera(eh);
                if (null != method && ErrorChecker.isOK(eh))
                {
                  boolean sync = false;
                  if (talker_.setup(this, camera, method, eh, sync))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }

                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              case 11:
              case 12:
              case 13:
              case 14:
              case 15:
              case 16:
              case 17:
              case 18:
              case 19:
              {
                if (null != method && null != tool)
                {
                  if (talker_.setup(this, tool, method, eh, false))
                  {
                    talkQueue_.remove(0);
                    debugPrint(
                      "processTalkQueue() executed " + mPatch.getPatchLocation());
                    currentTalkType_ = 2;
                    startTalk();
                  }
                }
                else
                {
                  talkQueue_.remove(0);
                }
                break;
              }
              default:
              {
                talkQueue_.remove(0);
              }
            }
          }
        }
      } // End of not null
      else
      {
        talkQueue_.remove(0);
      }
    } // End of vdm is in a free to talk state

    // Rescheduling stops while communication is disabled; removeCommBlock and
    // fileOperationCompleted start processing again when the block ends.
    if (!talkQueue_.isEmpty() && isCommEnabled())
    {
      debugPrint("talkQueue_ still has " + talkQueue_.size() + " items, requeueing");
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          processTalkQueue();
        }
      });
    }
    else
    {
      debugPrint("talkQueue_ now empty");
    }
  }

  private synchronized void executeMethodPatchCompleted(
  ErrorTypeHolder errTypeHolder)
  {
    // Runs on the event thread after a method talk. On failure the error message is stored on the
    // remembered patch and "lastExecuteMethodUnsuccessful" fires with it;
    // "lastDeviceCommandSuccessful" fires when the flag changes.
    debugPrint("executeMethodPatchCompleted()");
    boolean oldState = lastCommandSuccessful_;
    if (null != errTypeHolder && ErrorChecker.notError(errTypeHolder))
    {
      lastCommandSuccessful_ = true;
    }
    else
    {
      lastCommandSuccessful_ = false;
      String message = null != errTypeHolder
        ? getErrString(errTypeHolder.value) : null;
      if (null != loggingMethodPatch_)
      {
        loggingMethodPatch_.setExecutionErrorMessage(message);
      }
      propChangeSupport_.firePropertyChange(
        "lastExecuteMethodUnsuccessful", null, loggingMethodPatch_);
    }
    propChangeSupport_.firePropertyChange(
      "lastDeviceCommandSuccessful", oldState, lastCommandSuccessful_);
    currentTalkType_ = -1;
    subjectPatch_ = null;
    setTalking(false);
  }

  /**
   * Returns the error message for the given error.  The message comes from
   * the vision system, unless error messages are set on this bean; then the
   * message is looked up there by the error value and translated.
   */
  public String getErrString(ErrorType err)
  {
    // Starts from the device's message. Once errorMessages_ has been loaded at connection, the
    // name at the error's value is used as a Localizer key instead; for example, an error whose
    // value is 3 is translated from errorMessages_[3].
    String errorMessage = vdManager_.getErrString(err);
    if (null != errorMessages_)
    {
      String unlocalizedErrorMessage = errorMessages_[err.value()];
      errorMessage = Localizer.getString(unlocalizedErrorMessage);
    }
    return errorMessage;
  }

  /**
   * Checks get, set, method and transfer patches in that order and stops at the first invalid one;
   * setPatchError fires only when the result changes.
   */
  private void updatePatchErrorFlag()
  {
    boolean error = false;
    Iterator iter = getDataPatchList_.iterator();
    while (iter.hasNext() && !error)
    {
      DataPatch dPatch = (DataPatch)iter.next();
      if (!dPatch.isValid())
      {
        error = true;
      }
    }

    if (!error)
    {
      iter = setDataPatchList_.iterator();
      while (iter.hasNext() && !error)
      {
        DataPatch dPatch = (DataPatch)iter.next();
        if (!dPatch.isValid())
        {
          error = true;
        }
      }
    }

    if (!error)
    {
      iter = methodPatchList_.iterator();
      while (iter.hasNext() && !error)
      {
        MethodPatch mPatch = (MethodPatch)iter.next();
        if (!mPatch.isValid())
        {
          error = true;
        }
      }
    }
    if (!error)
    {
      iter = dataTransferPatchList_.iterator();
      while (iter.hasNext() && !error)
      {
        DataTransferPatch dtPatch = (DataTransferPatch)iter.next();
        if (!dtPatch.isValid())
        {
          error = true;
        }
      }
    }
    setPatchError(error);
  }

  /**
   * Disconnects from the vision device
   */
  private void disconnect()
  {

    // Orderly disconnect that talks to the device, with the queue emptied first so nothing new
    // starts. With a session: each registered callback is removed and its field cleared, transfer
    // listeners are unregistered while the managers still exist, "aboutToDisconnect" fires with
    // the user name before logoff, the use count of the shared address entry drops, managers and
    // the Talker are released and credentials cleared, and the disconnected events fire. Any
    // exception falls back to abandonConnection.
    registerForCallbacks_ = false;
    debugPrint("disconnecting - clearing talkQueue_");
    talkQueue_.clear();
    passwordProtectedPrograms_.clear();
    if (null != userSession_)
    {
      try
      {
        // Only unregister the callbacks that are still set; they are
        // cleared after removal, so a second disconnect() skips them.
        if (null != onlineEvent_)
        {
          // A removal error is only logged; the field is cleared anyway, so a later disconnect
          // does not try again.
          ErrorType err = onlineEvent_.removeCallback(onlineCallbackID_);
          if (ErrorChecker.isError(err))
          {
            debugPrint("error un-registering onlineCallback");
          }
          onlineEvent_ = null;
        }

        if (null != appOpenedEvent_)
        {
          ErrorType err
            = appOpenedEvent_.removeCallback(appOpenedCallbackID_);
          if (ErrorChecker.isError(err))
          {
            debugPrint("error un-registering appOpenedCallback");
          }
          appOpenedEvent_ = null;
        }

        if (null != appClosedEvent_)
        {
          ErrorType err
            = appClosedEvent_.removeCallback(appClosedCallbackID_);
          if (ErrorChecker.isError(err))
          {
            debugPrint("error un-registering appClosedCallback");
          }
          appClosedEvent_ = null;
        }

        if (null != pdmClosedEvent_)
        {
          ErrorType err
            = pdmClosedEvent_.removeCallback(pdmClosedCallbackID_);
          if (ErrorChecker.isError(err))
          {
            debugPrint("error un-registering pdmClosedCallbackID_");
          }
          pdmClosedEvent_ = null;
        }

        // -1 marks that no lock callback is registered.
        if (lockCallbackID_ >= 0) // Not -1
        {
          ErrorType err = vdManager_.removeLockCallback(lockCallbackID_);
          if (ErrorChecker.isError(err))
          {
            debugPrint("error un-registering removeLockCallback");
          }
          lockCallbackID_ = -1;
        }

        if (null != eventCallback_)
        {
          // Detaching this connector from the callback objects stops further vdEventOccured and
          // vdLockOccured calls from them.
          eventCallback_.removeVDEventOccuredListener(this);
          eventCallback_ = null;
        }

        if (null != lockCallback_)
        {
          lockCallback_.removeVDLockOccuredListener(this);
          lockCallback_ = null;
        }

        // Transfer listeners are unregistered before the task manager and the tools are released
        // below.
        Iterator iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
          unregisterDataTransferListener((DataTransferPatch)iter.next());
        }
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // The user name is read before logoff, while the session can still answer.
        String userName = userSession_.getUserName(eh);
        propChangeSupport_.firePropertyChange(
          "aboutToDisconnect", null, userName);
        userSession_.logoff();
        HttpAddressInfo_ info = httpAddressInfoTable_.get(vdmAddress_);
        if (null != info)
        {
          // The shared entry is removed when its last user leaves: a count of 2 becomes 1 and
          // stays, a count of 1 becomes 0 and is removed.
          if (--info.usageCount_ < 1)
          {
            httpAddressInfoTable_.remove(vdmAddress_);
          }
        }
        connected_ = false;
        userSession_ = null;
        vdManager_ = null;
        taskManager_ = null;
        fileManager_ = null;
        logonManager_ = null;
        // After the kill, talker_ is null, so a late completion from this Talker fails
        // talkingDone's identity check.
        talker_.kill();
        talker_ = null;
        // Also resets the access levels and fires their events.
        setUserIDPassword(null);
        propChangeSupport_.firePropertyChange("connected", true, false);
        propChangeSupport_.firePropertyChange("inverseConnected", false, true);
        // The null old value makes sure a fresh DeviceConnection is delivered.
        propChangeSupport_.firePropertyChange("deviceConnection", null,
          new DeviceConnection(this));
      }
      catch (Exception e)
      {
        abandonConnection();
      }
    }
  }

  /**
   * Disconnects from the vision device without firing property changes
   */
  public void nonGUIDisconnect()
  {
    // Disconnect for use without a GUI. It also leaves the ErrorFunnel, removes the device
    // callbacks and transfer listeners, logs off and releases the managers, but fires no property
    // events and ignores every exception.
    ErrorFunnel.getInstance(null).getHandler().removeClient(this);
    debugPrint("nonGUIDisconnect()");
    registerForCallbacks_ = false;
    talkQueue_.clear();
    passwordProtectedPrograms_.clear();
    if (null != userSession_)
    {
      try
      {
        // Only unregister the callbacks that are still set; they are
        // cleared after removal.
        if (null != onlineEvent_)
        {
          onlineEvent_.removeCallback(onlineCallbackID_);
          onlineEvent_ = null;
        }

        if (null != appOpenedEvent_)
        {
          appOpenedEvent_.removeCallback(appOpenedCallbackID_);
          appOpenedEvent_ = null;
        }

        if (null != appClosedEvent_)
        {
          appClosedEvent_.removeCallback(appClosedCallbackID_);
          appClosedEvent_ = null;
        }

        if (null != pdmClosedEvent_)
        {
          pdmClosedEvent_.removeCallback(pdmClosedCallbackID_);
          pdmClosedEvent_ = null;
        }

        if (lockCallbackID_ >= 0) // Not -1
        {
          vdManager_.removeLockCallback(lockCallbackID_);
          lockCallbackID_ = -1;
        }

        Iterator iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
          unregisterDataTransferListener((DataTransferPatch)iter.next());
        }
        userSession_.logoff();
        connected_ = false;
        userSession_ = null;
        vdManager_ = null;
        taskManager_ = null;
        fileManager_ = null;
        logonManager_ = null;
        talker_.kill();
        talker_ = null;
        setUserIDPassword(null);
      }
      catch (Exception e)
      {
        // ignored while disconnecting
      }
    }
  }

  /**
   *  Used to attempt an actual connection
   */
  private void attemptConnection(String ipAddress)
  {
    // Starts an asynchronous attempt and returns at once; a null address does nothing. connecting_
    // stays true until the attempt completes or fails, so the address and credential setters and
    // further connect requests are ignored meanwhile.
    debugPrint(toString() + " attemptConnection(" + ipAddress + ")");

    if (null == ipAddress)
    {
      return;
    }

    connected_ = false;
    connecting_ = true;

    // The property name contains a space, and listeners must use it as written.
    propChangeSupport_.firePropertyChange("attempt connect", false, true);

    String userID = getUserID();
    String password = getPassword();
    // Combined credentials from an earlier logon take precedence over the typed user ID and
    // password.
    if (null != userIDPassword_)
    {
      userID = userIDPassword_.getUserID();
      password = userIDPassword_.getPassword();
    }

    ConnectIP connectIP = connectionManager_.createConnection(ipAddress,
      userID, password);
    if (suppressDeviceNotFoundError_)
    {
      connectIP.suppressDeviceNotFoundError();
    }
    connectIP.setKeepTryingUntilCanceled(keepTryingToConnectUntilCanceled_);
    // The ConnectIP reports its outcome through this listener, with itself as the event source.
    connectIP.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        attemptConnection_actionPerformed(e);
      }
    });
    // The shared ConnectionManager runs the attempt.
    connectionManager_.start();
  }

	/**
	 * Blocking variant: it builds its own ConnectIPAndWait instead of using the shared manager,
	 * does not apply keepTryingToConnectUntilCanceled_, and processes the result on the same
	 * thread after connect returns.
	 */
	private void attemptConnectionAndWait(String ipAddress) {
		debugPrint(toString() + " attemptConnectionAndWait(" + ipAddress + ")");

		if (null == ipAddress) {
			return;
		}
		connected_ = false;
		connecting_ = true;

		String userID = getUserID();
		String password = getPassword();
		if (userIDPassword_ != null) {
			userID = userIDPassword_.getUserID();
			password = userIDPassword_.getPassword();
		}

		ConnectIPAndWait connectIP = new ConnectIPAndWait(parentFrame_,
				ipAddress, userID, password, false, Locale.getDefault(),
				"Version 11.8.4 Build 2");

		if (suppressDeviceNotFoundError_) {
			connectIP.suppressDeviceNotFoundError();
		}

		connectIP.connect();

		attemptConnectionAndWaitCompleted(connectIP);
	}

	/**
	 * Finishes a blocking attempt on the caller's thread. A device reporting
	 * ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL is refused with a dialog. Otherwise the session,
	 * managers, batch method, address and credentials are taken over, the patches resynched, the
	 * callbacks registered and the lock state read, and only then do the connection events fire.
	 * Each failure only clears connecting_ and fires no events.
	 */
	private void attemptConnectionAndWaitCompleted(ConnectIPAndWait connectIP) {
		if (connectIP.isConnected()) {
			ErrorTypeHolder eh = new ErrorTypeHolder();
			boolean legalConnection = true;
			int licenseLevel = connectIP.getVisionDeviceManager()
					.getLicenseLevel();
			if (licenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				legalConnection = false;
			}

			if (legalConnection) {
				showConnectNoErrorDialog();
				ImpactConnector impact = this;

				userSession_ = connectIP.getUserSession();

				vdmAddress_ = userSession_.getVdmAddress();
				// The shared entry gets this connector's address text before that text is replaced
				// below by the connection's address. A second connector to the same vdm address
				// raises the count instead of adding an entry.
				HttpAddressInfo_ addrinfo = httpAddressInfoTable_
						.get(vdmAddress_);
				if (addrinfo != null) {
					addrinfo.httpAddress_ = ipAddress_;
					addrinfo.usageCount_++;
				} else {
					addrinfo = new HttpAddressInfo_(ipAddress_);
					httpAddressInfoTable_.put(vdmAddress_, addrinfo);
				}

				vdManager_ = connectIP.getVisionDeviceManager();
				if (vdManager_ != null) {
					errorMessages_ = vdManager_.getErrorTypeNames(eh);
					taskManager_ = vdManager_.getTaskManager(eh);
					if (ErrorChecker.isOK(eh)) {
						// check for existence of BatchCommands
						Method executeBatchMethod = null;
						try {
							// executeCommands(BatchCommand) is looked up by reflection; when the
							// task manager lacks it, executeBatchMethod_ is null and that is what
							// the Talker receives.
							executeBatchMethod = taskManager_.getClass()
									.getMethod("executeCommands",
											new Class[] { BatchCommand.class });
						} catch (NoSuchMethodException ex) {
							executeBatchMethod = null;
						}
						executeBatchMethod_ = executeBatchMethod;

						fileManager_ = vdManager_.getFileManager(eh);
						prevIPAddress_ = ipAddress_;
						ipAddress_ = connectIP.getIPAddress();

						UserIDPassword uidpw = new UserIDPassword(connectIP
								.getUserID(), connectIP.getPassword(), connectIP
								.getAccessLevel());
						setUserIDPassword(uidpw);
						talker_ = new Talker();
						// The patches are resolved before callbacks and events, without their own
						// notification; "resynchedDataPatches" fires explicitly below.
						resynchAllPatches(false);
						boolean isOnline = taskManager_.isOnline(eh);
						if (ErrorChecker.isOK(eh)) {
							setOnline(isOnline);
						}

						// register for callbacks
						eventCallback_ = new EventCallback(userSession_);
						eventCallback_.addVDEventOccuredListener(impact);

						lockCallback_ = new LockCallback(userSession_);
						lockCallback_.addVDLockOccuredListener(impact);

						// Set before the events are registered, so vdEventOccured re-adds
						// callbacks from the first event on.
						registerForCallbacks_ = true;

						// get and add to onlineEvent a callback
						onlineEvent_ = (Event) taskManager_.getEvent(
								"OnlineEvent", eh);
						// A registration failure is logged and leaves that event field null, so
						// the disconnect paths skip it later.
						if (ErrorChecker.isOK(eh)) {
							onlineCallbackID_ = onlineEvent_.addCallback(
									eventCallback_, true, eh);
						} else {
							onlineEvent_ = null;
							debugPrint("error registering onlineCallback");
						}

						// get and add to appOpenedEvent a callback
						appOpenedEvent_ = (Event) taskManager_.getEvent(
								"AppOpenedEvent", eh);
						if (ErrorChecker.isOK(eh)) {
							appOpenedCallbackID_ = appOpenedEvent_.addCallback(
									eventCallback_, true, eh);
						} else {
							appOpenedEvent_ = null;
							debugPrint("error registering appOpenedCallback");
						}

						// get and add to appClosedEvent a callback
						appClosedEvent_ = (Event) taskManager_.getEvent(
								"AppClosedEvent", eh);
						if (ErrorChecker.isOK(eh)) {
							appClosedCallbackID_ = appClosedEvent_.addCallback(
									eventCallback_, true, eh);
						} else {
							appClosedEvent_ = null;
							debugPrint("error registering appClosedCallback");
						}

						pdmClosedEvent_ = (Event) taskManager_.getEvent(
								"PDMClosedEvent", eh);
						if (ErrorChecker.isOK(eh)) {
							pdmClosedCallbackID_ = pdmClosedEvent_
									.addCallback(eventCallback_, true, eh);
						} else {
							pdmClosedEvent_ = null;
							debugPrint("error registering pdmClosedCallbackID_");
						}

						// The shared lock state is taken from the device, so the first write knows
						// whether a revoke is needed.
						boolean locked = vdManager_.isVisionDeviceLocked(eh);
						if (ErrorChecker.isOK(eh)) {
							setDeviceLockState(locked);
						}

						// A registration error stores -1, so the disconnect paths skip removing
						// the lock callback.
						lockCallbackID_ = vdManager_.addLockCallback(
								lockCallback_, eh);
						if (ErrorChecker.isError(eh)) {
							debugPrint("error registering addLockCallback");
							lockCallbackID_ = -1;
						}

						// need to notify anyone interested in this that they
						// are now
						// either resynchronized, or now they can get at their
						// data
						// since the device that resides at the IP address has
						// changed
						// or it never existed in the first place
						propChangeSupport_.firePropertyChange(
								"resynchedDataPatches", null, this);
						propChangeSupport_.firePropertyChange("iPAddress",
								prevIPAddress_, ipAddress_);

						/*
						 * notify anyone that the IP address or nonexistent IP
						 * address changed
						 */
						propChangeSupport_.firePropertyChange(
								"deviceConnection", null, new DeviceConnection(
										impact));

						// advertise our connected state
						connected_ = true;
						// connected_ becomes true just before these events, so listeners see the
						// connected state; connecting_ is cleared only after all of them.
						propChangeSupport_
								.firePropertyChange("connected", false, true);
						propChangeSupport_.firePropertyChange(
								"inverseConnected", true, false);

						// advertise our online state
						propChangeSupport_.firePropertyChange("online",
								!online_, online_);
						propChangeSupport_.firePropertyChange("inverseOnline",
								online_, !online_);

						// The inverted old value makes the event fire even when the state is
						// unchanged.
						propChangeSupport_.firePropertyChange("deviceLocked",
								!locked, locked);

						connecting_ = false;

						fireConnectCompleted();
						// Re-applying the current polling setting starts the poll timer now that a
						// task manager exists; no event fires because the value does not change.
						setUseInternalGetDataTimer(getUseInternalGetDataTimer());
					} else { // couldn't get the task manager
						connecting_ = false;
					}
				} else { // couldn't get the Vision Device Manager object
					connecting_ = false;
				}
			} else { // legalConnection == false
				connecting_ = false;
				JOptionPane
						.showMessageDialog(
								null,
								Localizer
										.getString("CPM_Device_License_Incompatible_Error1")
										+ " "
										+ connectIP.getIPAddress()
										+ " "
										+ Localizer
												.getString("CPM_Device_License_Incompatible_Error2"),
								Localizer
										.getString("Software_Device_License_Incompatible_Title"),
								JOptionPane.ERROR_MESSAGE);
			}
		} else {
			connecting_ = false;
		}
	}

	/**
	 * Handles the outcome of an asynchronous attempt. On success the setup runs later on the event
	 * thread, following attemptConnectionAndWaitCompleted, and its property events are posted one
	 * further turn later. A refused license shows a dialog and retries as if an error had already
	 * been reported; a failed attempt retries on the event thread with the attempt's cancel and
	 * reporting flags.
	 */
	private void attemptConnection_actionPerformed(ActionEvent e) {
		ConnectIP connectIP = (ConnectIP) e.getSource();
		if (connectIP.isConnected()) {
			boolean legalConnection = true;
			int licenseLevel = connectIP.getVisionDeviceManager()
					.getLicenseLevel();
			if (licenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				legalConnection = false;
			}
			if (legalConnection) {
				showConnectNoErrorDialog();
				final ImpactConnector impact = this;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ErrorTypeHolder eh = new ErrorTypeHolder();

						userSession_ = connectIP.getUserSession();

						vdmAddress_ = userSession_.getVdmAddress();
						HttpAddressInfo_ addrinfo = (HttpAddressInfo_) httpAddressInfoTable_
								.get(vdmAddress_);
						if (addrinfo != null) {
							addrinfo.httpAddress_ = ipAddress_;
							addrinfo.usageCount_++;
						} else {
							addrinfo = new HttpAddressInfo_(ipAddress_);
							httpAddressInfoTable_.put(vdmAddress_, addrinfo);
						}

						vdManager_ = connectIP.getVisionDeviceManager();
						if (vdManager_ != null) {
							errorMessages_ = vdManager_.getErrorTypeNames(eh);
							taskManager_ = vdManager_.getTaskManager(eh);
							if (ErrorChecker.isOK(eh)) {
								// check for existence of BatchCommands
								Method executeBatchMethod = null;
								try {
									executeBatchMethod = taskManager_
											.getClass().getMethod(
													"executeCommands",
													new Class[] { BatchCommand.class });
								} catch (NoSuchMethodException ex) {
									executeBatchMethod = null;
								}
								executeBatchMethod_ = executeBatchMethod;

								fileManager_ = vdManager_.getFileManager(eh);
								prevIPAddress_ = ipAddress_;
								ipAddress_ = connectIP.getIPAddress();

								UserIDPassword uidpw = new UserIDPassword(
										connectIP.getUserID(), connectIP
												.getPassword(), connectIP
												.getAccessLevel());
								setUserIDPassword(uidpw);

								talker_ = new Talker();
								resynchAllPatches(false);
								boolean isOnline = taskManager_.isOnline(eh);
								if (ErrorChecker.isOK(eh)) {
									setOnline(isOnline);
								}

								// register for callbacks
								eventCallback_ = new EventCallback(
										userSession_);
								eventCallback_
										.addVDEventOccuredListener(impact);

								lockCallback_ = new LockCallback(userSession_);
								lockCallback_
										.addVDLockOccuredListener(impact);

								registerForCallbacks_ = true;

								// get and add to onlineEvent a callback
								onlineEvent_ = (Event) taskManager_.getEvent(
										"OnlineEvent", eh);
								if (ErrorChecker.isOK(eh)) {
									onlineCallbackID_ = onlineEvent_
											.addCallback(eventCallback_, true,
													eh);
								} else {
									onlineEvent_ = null;
									debugPrint("error registering onlineCallback");
								}

								// get and add to appOpenedEvent a callback
								appOpenedEvent_ = (Event) taskManager_
										.getEvent("AppOpenedEvent", eh);
								if (ErrorChecker.isOK(eh)) {
									appOpenedCallbackID_ = appOpenedEvent_
											.addCallback(eventCallback_, true,
													eh);
								} else {
									appOpenedEvent_ = null;
									debugPrint("error registering appOpenedCallback");
								}

								// get and add to appClosedEvent a callback
								appClosedEvent_ = (Event) taskManager_
										.getEvent("AppClosedEvent", eh);
								if (ErrorChecker.isOK(eh)) {
									appClosedCallbackID_ = appClosedEvent_
											.addCallback(eventCallback_, true,
													eh);
								} else {
									appClosedEvent_ = null;
									debugPrint("error registering appClosedCallback");
								}

								pdmClosedEvent_ = (Event) taskManager_
										.getEvent("PDMClosedEvent", eh);
								if (ErrorChecker.isOK(eh)) {
									pdmClosedCallbackID_ = pdmClosedEvent_
											.addCallback(eventCallback_, true,
													eh);
								} else {
									pdmClosedEvent_ = null;
									debugPrint("error registering pdmClosedCallbackID_");
								}

								boolean locked = vdManager_
										.isVisionDeviceLocked(eh);
								if (ErrorChecker.isOK(eh)) {
									setDeviceLockState(locked);
								}

								lockCallbackID_ = vdManager_.addLockCallback(
										lockCallback_, eh);
								if (ErrorChecker.isError(eh)) {
									debugPrint("error registering addLockCallback");
									lockCallbackID_ = -1;
								}

								// need to notify anyone interested in this that
								// they are now either resynchronized, or now
								// they can get at their data since the device
								// that resides at the IP address has changed or
								// it never existed in the first place
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										propChangeSupport_.firePropertyChange(
												"resynchedDataPatches", null,
												ImpactConnector.this);
										propChangeSupport_.firePropertyChange(
												"iPAddress", prevIPAddress_,
												ipAddress_);

										/*
										 * Notify anyone that the IP address or
										 * nonexistent IP address changed
										 */
										propChangeSupport_.firePropertyChange(
												"deviceConnection", null,
												new DeviceConnection(impact));

										// advertise our connected state
										connected_ = true;
										propChangeSupport_
												.firePropertyChange(
														"connected", false,
														true);
										propChangeSupport_
												.firePropertyChange(
														"inverseConnected",
														true, false);

										// advertise our online state
										propChangeSupport_.firePropertyChange(
												"online", !online_,
												online_);
										propChangeSupport_
												.firePropertyChange(
														"inverseOnline",
														online_,
														!online_);

										propChangeSupport_
												.firePropertyChange(
														"deviceLocked",
														!locked, locked);

										connecting_ = false;

										fireConnectCompleted();

										setUseInternalGetDataTimer(getUseInternalGetDataTimer());
									}
								});
							} else {
								connecting_ = false;
							}
						} else {
							connecting_ = false;
						}
					}
				});

			} else { // legalConnection == false
				JOptionPane
						.showMessageDialog(
								null,
								Localizer
										.getString("CPM_Device_License_Incompatible_Error1")
										+ " "
										+ connectIP.getIPAddress()
										+ " "
										+ Localizer
												.getString("CPM_Device_License_Incompatible_Error2"),
								Localizer
										.getString("Software_Device_License_Incompatible_Title"),
								JOptionPane.ERROR_MESSAGE);
				// Passing not-cancelled and error-already-reported lets retry offer the device
				// list in run mode without adding the connection error dialog.
				retry(ipAddress_, false, true);
			}

		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					retry(ipAddress_, connectIP.wasCanceledOrAborted(),
							connectIP.wasConnectErrorAnnunciated());
				}
			});
		}
	}

	/**
	 * After a failed attempt in run mode that was not cancelled: with the device list enabled the
	 * user can pick another device, which is tried at once; otherwise the connection error dialog
	 * appears unless the attempt already reported an error. When no new attempt starts, connecting
	 * ends and "connectError", "aboutToDisconnect" and the disconnected events fire.
	 */
	private void retry(String ipAddress, boolean wasCanceledOrAborted,
			boolean previousErrorAnnunciated) {
		String selectedDevice = null;

		if (!isDesignTime() && !wasCanceledOrAborted) {
			if (showDeviceList_) {
				DeviceDescription device = DeviceSelector
						.showDeviceSelection(parentFrame_,
								allowEditingIPAddress_, false, false,
								allowEditingIPAddress_);
				if (device != null) {
					selectedDevice = device.getIpAddrAndHttpPort();
				}
				// if there's no selectedDevice (user aborted from device lookup)
				// then we should leave the connector in its previous state
			} else if (!previousErrorAnnunciated) {
				showConnectErrorDialog();
			}
		}
		if (selectedDevice != null) {
			attemptConnection(selectedDevice);
		} else {
			connected_ = false;
			connecting_ = false;
			propChangeSupport_
					.firePropertyChange("connectError", null,
							ipAddress);
			// this indicates to interested parties that their connection to the
			// device needs
			// to be bumped since it's about to go away
			propChangeSupport_.firePropertyChange(
					"aboutToDisconnect", null, null);

			propChangeSupport_
					.firePropertyChange("connected", true, false);
			propChangeSupport_.firePropertyChange("inverseConnected", false,
					true);
		}
	}

	/**
	 * Aborts the current connection. Closes down the talker thread and fires
	 * off the <code>&quot;aboutToDisconnect&quot;</code> property change event
	 * to notify anyone listening on this that the connection is about to go
	 * away.
	 * 
	 */
	@Override
	public void abandonConnection() {
		// Drops the connection without talking to the device: the Talker is killed, the session
		// abandoned rather than logged off, and the managers, callback IDs and tool tables
		// forgotten. The shared address entry's count drops, and the everything-block count for
		// this address is wound back to zero, e.g. a count of 2 takes two calls returning 1 and
		// then 0; this also releases blocks taken by other connectors on that address. The events
		// are posted to the event thread.
		debugPrint("abandonConnection()");

		// kill thread
		if (talker_ != null) {
			talker_.kill();
			talker_ = null;
		}

		connected_ = false;
		connecting_ = false;
		if (userSession_ != null) {
			ErrorTypeHolder eh = new ErrorTypeHolder();

			userSession_.abandoned();
			userSession_ = null;
		}
		HttpAddressInfo_ info = (HttpAddressInfo_) httpAddressInfoTable_
				.get(vdmAddress_);
		if (info != null) {
			if (--info.usageCount_ < 1) {
				httpAddressInfoTable_.remove(vdmAddress_);
			}
		}
		vdManager_ = null;
		taskManager_ = null;
		fileManager_ = null;
		logonManager_ = null;
		talkQueue_.clear();
		currentTalkType_ = -1;
		subjectPatch_ = null;

		setTalking(false);
		while (unblockEverything() > 0); // just to clear thread count if any
		registerForCallbacks_ = false;

		passwordProtectedPrograms_.clear();

		// The IDs are reset without removing the callbacks from the device.
		onlineCallbackID_ = -1;
		onlineEvent_ = null;
		appOpenedCallbackID_ = -1;
		appOpenedEvent_ = null;
		appClosedCallbackID_ = -1;
		appClosedEvent_ = null;
		pdmClosedCallbackID_ = -1;
		pdmClosedEvent_ = null;
		lockCallbackID_ = -1;

		callbackIDTable_.clear();
		toolCallbackTable_.clear();

		setUserIDPassword(null);

		final ImpactConnector ic = this;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				propChangeSupport_.firePropertyChange(
						"deviceConnection", null, new DeviceConnection(ic));

				// this indicates to interested parties that their connection
				// to the device needs to be bumped since it's going away
				propChangeSupport_.firePropertyChange(
						"aboutToDisconnect", null, null);
				propChangeSupport_.firePropertyChange("connected",
						true, false);
				propChangeSupport_.firePropertyChange(
						"inverseConnected", false, true);
			}
		});
	}

    /**
     * Reinstalls the event and lock callbacks on the vision device.
     */
    public void reestablishConnection()
    {
       // Acts only while connected. It removes the four event callbacks and the lock callback,
       // ignoring errors, replaces the callback objects, registers everything again and refreshes
       // the shared lock state. No property events fire.
       if (connected_)
       {
            debugPrint("reestablishConnection()");
            ErrorTypeHolder eh = new ErrorTypeHolder();

            // unregister event callbacks
            if (onlineEvent_ != null)
                onlineEvent_.removeCallback(onlineCallbackID_);
            if (appOpenedEvent_ != null)
                appOpenedEvent_.removeCallback(appOpenedCallbackID_);
            if (appClosedEvent_ != null)
                appClosedEvent_.removeCallback(appClosedCallbackID_);
            if (pdmClosedEvent_ != null)
                pdmClosedEvent_.removeCallback(pdmClosedCallbackID_);

            if (lockCallbackID_ != -1)
                vdManager_.removeLockCallback(lockCallbackID_);


            if (eventCallback_ != null)
                eventCallback_.removeVDEventOccuredListener(this);
            if (lockCallback_ != null)
                lockCallback_.removeVDLockOccuredListener(this);

            // reregister event callbacks
            eventCallback_ = new EventCallback(userSession_);
            eventCallback_.addVDEventOccuredListener(this);

            lockCallback_ = new LockCallback(userSession_);
            lockCallback_.addVDLockOccuredListener(this);

            onlineEvent_ = taskManager_.getEvent("OnlineEvent", eh);
            if (ErrorChecker.isOK(eh))
                onlineCallbackID_ = onlineEvent_.addCallback(eventCallback_, true, eh);
            else
            {
                onlineEvent_ = null;
                debugPrint("error registering onlineCallback");
            }

            appOpenedEvent_ = taskManager_.getEvent("AppOpenedEvent", eh);
            if (ErrorChecker.isOK(eh))
                appOpenedCallbackID_ = appOpenedEvent_.addCallback(eventCallback_, true, eh);
            else
            {
                appOpenedEvent_ = null;
                debugPrint("error registering appOpenedCallback");
            }

            appClosedEvent_ = taskManager_.getEvent("AppClosedEvent", eh);
            if (ErrorChecker.isOK(eh))
                appClosedCallbackID_ = appClosedEvent_.addCallback(eventCallback_, true, eh);
            else
            {
                appClosedEvent_ = null;
                debugPrint("error registering appClosedCallback");
            }

            pdmClosedEvent_ = taskManager_.getEvent("PDMClosedEvent", eh);
            if (ErrorChecker.isOK(eh))
                pdmClosedCallbackID_ = pdmClosedEvent_.addCallback(eventCallback_, true, eh);
            else
            {
                pdmClosedEvent_ = null;
                debugPrint("error registering pdmClosedCallbackID_");
            }

            boolean locked = vdManager_.isVisionDeviceLocked(eh);
            if (ErrorChecker.isOK(eh))
                setDeviceLockState(locked);

            lockCallbackID_ = vdManager_.addLockCallback(lockCallback_, eh);
            if (ErrorChecker.isError(eh))
            {
                debugPrint("error registering addLockCallback");
                lockCallbackID_ = -1;
            }
        }
    }

    private void setResynching(boolean state)
    {
        // Fires "Resynching" when the flag changes.
        boolean prev = resynching_;
        resynching_ = state;

        propChangeSupport_.firePropertyChange("Resynching", prev, resynching_);
    }

    public boolean getResynching()
    {
        return resynching_;
    }

    /**
     * Refresh all the DataPatch, MethodPatch, and DataTransferPatch values with data
     * from the Vision Device.
     */
    public void resynchAllPatches(boolean notify)
    {
        // Public resynch that also re-registers the transfer listeners.
        resynchAllPatches(notify, true);
    }


    private void resynchAllPatches(boolean notify, boolean dataXferPatchesToo)
    {
        // Resolves every patch again, synchronously on the caller's thread, and does nothing while
        // everything is blocked. Otherwise a comm block holds queued work back, a wait display is
        // shown, and one PatchObjectMap is built for all lookups. Get, set and transfer patches
        // get their tool from their name and their value from the device, method patches are
        // validated, and then the error flag and both batches are rebuilt. Exceptions are
        // swallowed, and the cleanup after the catch still runs.
        if (isEverythingBlocked())
            return;

        setResynching(true);
        addCommBlock();
        propChangeSupport_.firePropertyChange("ShowWaitDisplay", null, new String());

        // Built once from the current task manager and used for every tool and method lookup
        // below.
        PatchObjectMap pom = new PatchObjectMap(taskManager_);

        try
        {
            long start = System.currentTimeMillis();
            int total = 0;

            Iterator iter = getDataPatchList_.iterator();

            while (iter.hasNext())
            {
                total++;
                DataPatch patch = (DataPatch) ((DataPatch) iter.next());

                // The tool is resolved through the map before the value is read.
                patch.updateToolFromPatchName(pom);

                getPatchLocalValue(patch);
            }

            iter = setDataPatchList_.iterator();
            
            while (iter.hasNext())
            {
                total++;
                DataPatch patch = (DataPatch) ((DataPatch) iter.next());

                patch.updateToolFromPatchName(pom);

                getPatchLocalValue(patch);
            }
            
           iter = methodPatchList_.iterator();

            while (iter.hasNext())
            {
                total++;
                MethodPatch mPatch = (MethodPatch) ((MethodPatch) iter.next());

                validateMethodPatch(mPatch, pom);
            }

            iter = dataTransferPatchList_.iterator();

            while (iter.hasNext())
            {
                total++;
                DataTransferPatch dtPatch = (DataTransferPatch) ((DataTransferPatch) iter.next());

                dtPatch.updateToolFromPatchName(pom);
                getPatchLocalValue(dtPatch);
            }
            // The batches are rebuilt after the patches are resolved, because their reads use each
            // patch's location and data type.
            updatePatchErrorFlag();
            updateGetDataBatchCommand();
            // Valid transfer patches are unregistered first and, in run mode, registered again;
            // invalid ones are skipped in both passes. The lock handler passes false to skip this
            // step.
            if (dataXferPatchesToo)
            {
                // unregister the valid ones first, then register them again
                iter = dataTransferPatchList_.iterator();
                while (iter.hasNext())
                {
                    DataTransferPatch dtPatch = (DataTransferPatch) ((DataTransferPatch) iter.next());
                    if (dtPatch.isValid())
                        unregisterDataTransferListener(dtPatch);
                }
                if (!designTime_)
                {
                    iter = dataTransferPatchList_.iterator();
                    while (iter.hasNext())
                    {
                        DataTransferPatch dtPatch = (DataTransferPatch) ((DataTransferPatch) iter.next());
                        if (dtPatch.isValid())
                            registerDataTransferListener(dtPatch);
                    }
                }
            }
            long time = System.currentTimeMillis() - start;
            debugPrint("resynchAllPatches() time = " + Long.toString(time) +
                       " # of patches = " + Integer.toString(total));
        }
        catch (Exception e) {
            // errors while resynching are ignored
        }

        setResynching(false);
        // When this brings the comm block count to zero, the queue starts again on the event
        // thread.
        removeCommBlock();

        if (notify)
            propChangeSupport_.firePropertyChange("resynchedDataPatches", null, this);

        // Hides the wait display shown at the start.
        propChangeSupport_.firePropertyChange("ShowWaitDisplay", "ShowWaitDisplay", null);
    }

    void resynchingDone(PatchResynchronizer synchro, boolean notify)
    {
        final boolean firenotify = notify;
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    setResynching(false);
                    removeCommBlock();
                    if (firenotify)
                        propChangeSupport_.firePropertyChange("resynchedDataPatches", null, this);
                } });
    }

    /**
     * Unregisters and then registers every transfer patch, valid or not, and regardless of design
     * time.
     */
    void reRegisterDataTransferPatches()
    {
        Iterator iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
            DataTransferPatch dtPatch = (DataTransferPatch) ((DataTransferPatch) iter.next());
            unregisterDataTransferListener(dtPatch);
        }

        iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
            DataTransferPatch dtPatch = (DataTransferPatch) ((DataTransferPatch) iter.next());
            registerDataTransferListener(dtPatch);
        }

    }

    /**
     * Null while disconnected.
     */
    public TaskManager getTaskManager()
    {
        return taskManager_;
    }

    private void initControl()
    {
        // Creates the per-instance helpers used throughout: property support, the listener list,
        // empty shared batches, the talk queue and the one-minute watchdog. Get, set and method
        // patches not yet bound are bound to this connector, and a non-empty address is applied
        // again through setIPAddress, which validates it.
        propChangeSupport_ = new PropertyChangeSupport(this);
        eventListenerList_ = new EventListenerList();

        getDataBatchCommand_ = new BatchCommand();
        setDataBatchCommand_ = new BatchCommand();

        talkQueue_ = new Vector();

        consoleUtils_ = ConsoleUtils.getInstance();

        // 60000 ms equals WATCHDOG_DELAY; the timer is one-shot and restarted by each talk.
        watchdogTimer_ = new Timer(60000, this);
        watchdogTimer_.setRepeats(false);

        okOption_ = Localizer.getString("OK");

        Iterator iter = getDataPatchList_.iterator();

        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());
            if (null == patch.getImpactConnector())
                patch.setImpactConnector(this);
        }

        iter = setDataPatchList_.iterator();
        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());
            if (null == patch.getImpactConnector())
                patch.setImpactConnector(this);
        }

        iter = methodPatchList_.iterator();

        while (iter.hasNext())
        {
            MethodPatch mp = (MethodPatch) ((MethodPatch) iter.next());
            if (null == mp.getImpactConnector())
                mp.setImpactConnector(this);
        }

        if (ipAddress_.length() > 0)
            setIPAddress(ipAddress_);

    }

    /**
     * Handler for the vdEventOccured event.
     *
     * @param e VDEventOccuredEvent vdEventOccured event object.
     */
    public void vdEventOccured(VDEventOccuredEvent e)
    {
        // Handles the device events registered at connection. It runs on the callback's thread, so
        // GUI-visible work is posted to the event thread. After each event, while
        // registerForCallbacks_ is set, the callback is added again to the event that fired and
        // the new ID stored. An event whose name cannot be read is ignored.
        EventData vdEvent = e.getVDEvent();
        ErrorTypeHolder eth = new ErrorTypeHolder();

        final String eventName = vdEvent.getEvent().getName(eth);
        debugPrint("vdEventOccured " + eventName);

        if (ErrorChecker.isOK(eth))
        {
            if (eventName.equals("AppOpenedEvent"))
            {
                WTString wtAppName = new WTString();
                eth.value = vdEvent.getData("appName", wtAppName);
                String appName = wtAppName.getStr();
                final String filename;
                if (ErrorChecker.isOK(eth))
                {
                    // The file name is looked up now, while the event data is at hand; any failure
                    // leaves it empty.
                    InspectionApp app = getVDManager().getTaskManager(eth).getInspectionApp(appName, eth);
                    if (ErrorChecker.isOK(eth))
                        filename = app.getFilename(eth);
                    else
                        filename = "";
                }
                else
                    filename = "";

                if (!isEverythingBlocked())
                {
                    // The extra comm block lasts from the event until after the resynch. Example:
                    // a count of 0 becomes 1 here, the resynch raises it to 2 and lowers it back
                    // to 1, and the later removeCommBlock brings it to 0 and restarts the queue.
                    addCommBlock(); // removed again once the resynch has run
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                resynchAllPatches(true);
                                // The second post runs after resynchAllPatches has returned, so
                                // listeners hear of the program after the patches are resolved.
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            removeCommBlock();
                                            fireVisionProgramLoaded(true, filename);
                                        }
                                    });
                            }
                        }
                    );
                }

                if (registerForCallbacks_)
                {
                    appOpenedEvent_ = vdEvent.getEvent();
                    if (appOpenedEvent_ != null)
                    {
                        appOpenedCallbackID_ = appOpenedEvent_.addCallback(eventCallback_, true, eth);
                        if (ErrorChecker.isError(eth))
                            debugPrint("error re-registering appOpenedCallback");
                    }
                }
            }
            else
            {
                if (eventName.equals("AppClosedEvent"))
                {

                    // The app name is read only when not blocked; while everything is blocked
                    // nothing is resynched and no unload event fires.
                    if  (!isEverythingBlocked())
                    {
                        addCommBlock(); // removed again once the resynch has run

                        WTString wtAppName = new WTString();
                        eth.value = vdEvent.getData("appName", wtAppName);
                        final String appName = ErrorChecker.isOK(eth) ? wtAppName.getStr() : null;
                        SwingUtilities.invokeLater(
                            new Runnable() {
                                public void run() {
                                    resynchAllPatches(true);
                                    SwingUtilities.invokeLater(
                                        new Runnable() {
                                            public void run() {
                                                removeCommBlock();
                                                fireVisionProgramLoaded(false, appName);
                                            }
                                        });
                                }
                            }
                        );
                    }
                    if (registerForCallbacks_)
                    {
                        appClosedEvent_ = vdEvent.getEvent();
                        if (appClosedEvent_ != null)
                        {
                            appClosedCallbackID_ = appClosedEvent_.addCallback(eventCallback_, true, eth);
                            if (ErrorChecker.isError(eth))
                                debugPrint("error re-registering appClosedCallback");
                        }
                    }
                }
                else
                {
                    if (eventName.equals("OnlineEvent"))
                    {
                        // The state comes from the task manager, not from the event data; a read
                        // error leaves online_ unchanged.
                        boolean isOnline = taskManager_.isOnline(eth);
                        if (ErrorChecker.isOK(eth))
                        {
                            if (isOnline)
                            {
                                debugPrint(" online ");
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            setOnline(true);
                                        }
                                    });
                            }
                            else
                            {
                                debugPrint(" offline ");
                                SwingUtilities.invokeLater(
                                    new Runnable() {
                                        public void run() {
                                            setOnline(false);
                                        }
                                    });
                            }
                        }

                        if (registerForCallbacks_)
                        {
                            onlineEvent_ = vdEvent.getEvent();
                            if (onlineEvent_ != null)
                            {
                                onlineCallbackID_ = onlineEvent_.addCallback(eventCallback_, true, eth);
                                if (ErrorChecker.isError(eth))
                                    debugPrint("error re-registering onlineCallback");
                            }

                        }
                    }
                    else
                    {
                        if (eventName.equals("PDMClosedEvent"))
                        {
                            debugPrint(" PDM Closed ");
                            // PDM closure is reported two event-thread turns later; nothing is
                            // resynched.
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        SwingUtilities.invokeLater(
                                            new Runnable() {
                                                public void run() {
                                                    firePDMClosed();
                                                }
                                        });
                                    }
                                }
                            );

                            if (registerForCallbacks_)
                            {
                                pdmClosedEvent_ = vdEvent.getEvent();
                                if (pdmClosedEvent_ != null)
                                {
                                    pdmClosedCallbackID_ = pdmClosedEvent_.addCallback(eventCallback_, true, eth);
                                    if (ErrorChecker.isError(eth))
                                        debugPrint("error re-registering pdmClosedCallbackID_");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handler for the vdLockOccured event.
     *
     * @param e VDLockOccuredEvent lock event object.
     */
    public void vdLockOccured(VDLockOccuredEvent e)
    {
        // Records the lock state for all connectors to this address right away on the callback
        // thread, then fires "deviceLocked" on the event thread. An unlock also resynchs all
        // patches, with notification but without re-registering transfer listeners.
        final boolean locked = e.getLockState();

        setDeviceLockState(locked);
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run()
                                       {
                                           propChangeSupport_.firePropertyChange("deviceLocked",
                                                                                 !locked,
                                                                                 locked);
                                       }
                                   });
        if (!locked)
        {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        resynchAllPatches(true, false);
                    }
                }
            );
        }
    }

    /**
     * Part of the PersistenceListener interface.
     * Called before serialization starts.
     */
    public void persistenceStarting()
    {
        // Static flag shared by all instances and set before serialization; the constructors check
        // it to skip ErrorFunnel registration.
        persistence_inProgress_ = true;
    }

    /**
     * Part of the PersistenceListener interface.
     * Called after serialization has finished.
     */
    public void persistenceComplete()
    {
        // Clears the static flag, so instances built afterwards register with the ErrorFunnel
        // again.
        persistence_inProgress_ = false;
    }

    /**
     * Part of the PersistenceListener interface.
     * Called after deserialization complete.
     */
    public void restoredFromStorage()
    {
        // Drops get, set and transfer patches whose specificType_ is still Object, then reconnects
        // when the restored connected_ flag is true; method patches are left as they are.
        Iterator iter = getDataPatchList_.iterator();
        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());

            if (patch.specificType_ == Object.class)
            {
                // Iterator.remove is used because removing through the Vector while iterating
                // would throw ConcurrentModificationException.
                iter.remove();  //remove patches whose type was never set
            }
        }
        iter = setDataPatchList_.iterator();
        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());

            if (patch.specificType_ == Object.class)
            {
                iter.remove();  //remove patches whose type was never set
            }
        }

        iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());

            if (patch.specificType_ == Object.class)
            {
                iter.remove();  //remove patches whose type was never set
            }
        }

        if (connected_)
            setConnected(true);
    }

    /**
     * Called when a new instance has been completed;
     * turns on the internal get-data timer.
     */
    public void newInstanceComplete()
    {
        // Polling is switched on for each completed new instance; the timer starts once the
        // connector is out of design time.
        setUseInternalGetDataTimer(true);
    }

    /**
     * Shows the device-locked dialog unless the message is inhibited
     * or already displayed.
     * @param lockingClient the client holding the lock
     */
    private void displayDeviceLockedMessage(String lockingClient)
    {
        // The dialog opens only when the user has not inhibited it for this address and none is
        // already open; its constructor marks it as open.
        if (!isLockMsgInhibit() && !isLockMsgDisplayed())
        {
            DeviceLockedDialog dlg = new DeviceLockedDialog(lockingClient);
            dlg.setVisible(true);
        }

    }

    /**
     * attempts to revoke the lock on the vision device when an operation
     * fails because of the device being locked.
     * @return boolean true if the lock was revoked
     */
    boolean attemptToRevokeLock()
    {
        // A LogonManager for this address is created on first need and kept; if it cannot be
        // created, the revoke fails. Result 0 means the lock was revoked; for result 18 the
        // locking client's name is fetched for the dialog. On failure the lock dialog is shown,
        // subject to its per-address flags.
        boolean successfulLockRevoke = false;
        String lockingClient = "";
        if (logonManager_ == null)
        {
            StringBuffer logonErr = new StringBuffer();
            logonManager_ = LogonManager.getLogonManager(ipAddress_, logonErr, false);
        }
        if ( logonManager_ != null )
        {
            ErrorType err = logonManager_.revokeLock();
            if (err.value() == 0)
            {
                successfulLockRevoke = true;
            }
            else if (err.value() == 18)
            {
                lockingClient = logonManager_.getLockingClient();
            }
        }

        if (!successfulLockRevoke)
        {
            displayDeviceLockedMessage(lockingClient);
        }
        return successfulLockRevoke;
    }

    /**
     * Saves an inspection app to a temporary file and then moves it
     * over the target file.
     */
    private class SaveVPFile extends Thread
    {
        /**
         * Fields for a thread started by executeMethodPatch for type 5. The thread keeps the
         * format of an existing program file, saves to the temporary name, sets the app's file
         * name back and moves a non-empty temporary file over the original. Completion is posted
         * to the event thread, where fileOperationCompleted releases the block and hides the wait
         * display.
         */
        private ImpactConnector instance_;
        private String filename_;
        private String tempname_;
        private InspectionApp app_;

        SaveVPFile(ImpactConnector instance, String filename,
                   String tempname, InspectionApp app)
        {
            instance_ = instance;
            filename_ = filename;
            tempname_ = tempname;
            app_ = app;
        }

        public void run()
        {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean saveXMLFormat = true;

           // keep the format (XML or not) of an existing file
            fileManager_.getStats(filename_, eh);
            if (ErrorChecker.isOK(eh))
            {
                StringBuffer appName = new StringBuffer();
                StringBuffer appType = new StringBuffer();
                IntBuffer ver = IntBuffer.allocate(1);
                IntBuffer saveXML = IntBuffer.allocate(1);

                eh.value = vdManager_.getFileInfo(filename_,
                                                  appType,
                                                  appName,
                                                  ver,
                                                  saveXML);
                if (ErrorChecker.isOK(eh))
                {
                    // A stored flag of 0 marks the existing file as non-XML, so the save keeps
                    // that format.
                    if (saveXML.get(0) == 0)
                        saveXMLFormat = false;
                }
            }

            eh.value = app_.save(tempname_, true, saveXMLFormat);
            // set the filename back as it's now in a tmp filename
            app_.setFilename(filename_);

            if (ErrorChecker.isOK(eh))
            {
                FileStats fileStats = fileManager_.getStats(tempname_, eh);
                if (ErrorChecker.isOK(eh))
                {
                    // check to make sure the new file isn't 0 bytes
                    if (fileStats.getSize() != 0)
                    {
                        // Whether the original exists decides between replacing it and a plain
                        // rename; if removing it fails, the temporary file is deleted and the
                        // original kept.
                        fileStats = fileManager_.getStats(filename_, eh);
                        if (ErrorChecker.isOK(eh))
                        {
                             // the old file exists: delete it and move
                             // the temp file into its place
                            eh.value = fileManager_.remove(filename_);
                            if (ErrorChecker.isOK(eh))
                                eh.value = fileManager_.rename(tempname_, filename_);
                            else
                                fileManager_.remove(tempname_);
                        }
                        else
                            // no old file: just rename the temp file
                           eh.value = fileManager_.rename(tempname_, filename_);

                    }
                }
            }

            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        // Passed as a non-load with showMessage true, so only the unblocking, the
                        // queue processing and the hiding of the wait display take place; the
                        // save's own result is not reported.
                        instance_.fileOperationCompleted(false, app_.getName(eh), false, "", true, true);
                    }
                });
        }
    }

    private class DeviceLockedDialog extends JDialog
    {
        /**
         * Its state is read when OK is pressed.
         */
        private JCheckBox checkboxDontDisplay_;
        public DeviceLockedDialog(String lockingClient) {
            // Owned by parentFrame_ and non-modal. The constructor only builds the dialog and
            // marks the message as displayed for this address; displayDeviceLockedMessage makes it
            // visible.
            super(parentFrame_, false);
            setLockMsgDisplayed(true);
            setTitle(Localizer.getString("Device_Locked"));

            Container contentPane = getContentPane();
            VerticalFlowLayout vertFLO = new VerticalFlowLayout();
            contentPane.setLayout(vertFLO);

            ErrorTypeHolder eh = new ErrorTypeHolder();
            // Names the device and its address; lockingClient is empty when the revoke failed with
            // a result other than 18.
            String name = vdManager_.getDeviceName(eh);
            JLabel actionMessage = new JLabel(Localizer.getString("Connector_Action_Error"));
            JLabel lockedMessage1 = new JLabel(name + " (" + ipAddress_  + ")");
            JLabel lockedMessage2 = new JLabel(Localizer.getString("Device_Locked_Editing") +
                    " " + lockingClient + ".");
            JLabel lockedMessage3 = new JLabel(OEMResources.getString("Device_Locked_Editing_Allow"));

            actionMessage.setBorder(new EmptyBorder(15, 15, 0, 10));
            lockedMessage1.setBorder(new EmptyBorder(0, 30, 0, 0));
            lockedMessage2.setBorder(new EmptyBorder(0, 15, 0, 0));
            lockedMessage3.setBorder(new EmptyBorder(0, 15, 0, 0));
            checkboxDontDisplay_ = new JCheckBox(Localizer.getString("Do_Not_Display_Message"));
            checkboxDontDisplay_.setBorder(new EmptyBorder(15, 15, 10, 0));

            JPanel buttonPanel = new JPanel();
            JButton okButton = new JButton(Localizer.getString("OK"));
            okButton.setMaximumSize(new Dimension(60, 25));
            okButton.setPreferredSize(new Dimension(60, 25));
            okButton.addActionListener(new ActionListener() {

                // OK stores the check box as this address's inhibit flag, allows the dialog to
                // open again, and closes it.
                public void actionPerformed(ActionEvent e) {
                    setLockMsgInhibit(checkboxDontDisplay_.isSelected());
                    setLockMsgDisplayed(false);
                    dispose();
                }
            });
            buttonPanel.add(okButton, null);

            contentPane.add(actionMessage);
            contentPane.add(lockedMessage1);
            contentPane.add(lockedMessage2);
            contentPane.add(lockedMessage3);
            contentPane.add(checkboxDontDisplay_);
            contentPane.add(buttonPanel);

            getLayeredPane().setLayer(this, JLayeredPane.MODAL_LAYER.intValue());
            setLocationRelativeTo(parentFrame_);
            pack();
        }
    }

    /**
     * Daemon thread that performs the same resynch steps as resynchAllPatches off the event
     * thread, using live device queries instead of a PatchObjectMap and without updating tools
     * from patch names, and then reports through resynchingDone. Being a daemon, it does not keep
     * the JVM alive.
     */
    private class PatchResynchronizer extends Thread {
        private ImpactConnector instance_;
        private boolean notify_;

        PatchResynchronizer(ImpactConnector instance, boolean notify) {
            instance_ = instance;
            notify_ = notify;
            setDaemon(true);
        }

        public void run() {
            try {
                // total counts the patches processed, for the debug line at the end.
                long start = System.currentTimeMillis();
                int total = 0;
                Iterator iter = instance_.getDataPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataPatch patch = (DataPatch) iter.next();
                    instance_.getPatchLocalValue(patch);
                }

                iter = instance_.setDataPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataPatch patch = (DataPatch) iter.next();
                    instance_.getPatchLocalValue(patch);
                }

                iter = instance_.methodPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    MethodPatch mPatch = (MethodPatch) iter.next();
                    instance_.validateMethodPatch(mPatch);
                }

                iter = instance_.dataTransferPatchList_.iterator();
                while (iter.hasNext()) {
                    total++;
                    DataTransferPatch dtPatch = (DataTransferPatch) iter.next();
                    instance_.getPatchLocalValue(dtPatch);
                }

                instance_.updatePatchErrorFlag();
                instance_.updateGetDataBatchCommand();

                // Register/Unregister data transfer listeners
                iter = instance_.dataTransferPatchList_.iterator();
                while (iter.hasNext()) {
                    DataTransferPatch dtPatch = (DataTransferPatch) iter.next();
                    if (dtPatch.isValid()) {
                        instance_.unregisterDataTransferListener(dtPatch);
                    }
                }

                if (!instance_.designTime_) {
                    iter = instance_.dataTransferPatchList_.iterator();
                    while (iter.hasNext()) {
                        DataTransferPatch dtPatch = (DataTransferPatch) iter.next();
                        if (dtPatch.isValid()) {
                            instance_.registerDataTransferListener(dtPatch);
                        }
                    }
                }

                long time = System.currentTimeMillis() - start;
                debugPrint("resynchAllPatches() time = " + Long.toString(time) + " # of patches = " + Integer.toString(total));
            }
            catch (Exception ignore) {
            }
            instance_.resynchingDone(this, notify_);
        }
    }

    /**
     * Modeless, always-on-top dialog that reports a failed connection and later a restored one.
     * TOOLKIT_EXCLUDE keeps it usable while modal dialogs are open, and a repeating five-second
     * timer pulls it to the front. The constructor shows it; dispose stops the timer and tells the
     * connector to forget it.
     */
    private class ConnectErrorDialog_ extends JDialog {
        ImpactConnector owner_;
        ConnectErrorDialog_ instance_;
        JLabel messageText_;
        JButton theButton_;
        Timer keepToFrontTimer_;

        /**
         * Stops and drops the current timer, so only one runs after each reconfiguration.
         */
        private void stoptimer() {
            if (keepToFrontTimer_ != null) {
                keepToFrontTimer_.stop();
                keepToFrontTimer_ = null;
            }
        }

        ConnectErrorDialog_(ImpactConnector owner) {
            owner_ = owner;
            instance_ = this;
            setModalityType(Dialog.ModalityType.MODELESS);
            setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
            setSize(300, 100);
            setTitle(Localizer.getString("Connect_Error_Title"));
            messageText_ = new JLabel(Localizer.getString("Connect_Error") + " " + owner.ipAddress_,
                    JLabel.CENTER);
            getContentPane().add(messageText_, BorderLayout.CENTER);

            theButton_ = new JButton(okOption_);
            theButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            theButton_.setMinimumSize(new Dimension(120, 25));
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(theButton_);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            // Centred on the screen and then raised by its own height of 100 pixels.
            setLocationRelativeTo(null);
            Point loc = getLocation();
            int height = getHeight();
            setLocation(loc.x, loc.y - height);

            setAlwaysOnTop(true);
            setVisible(true);
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        /**
         * The old timer is stopped before a new one starts, so repeated switches do not leave
         * timers running.
         */
        void configureAsRestored() {
            stoptimer();
            setTitle(Localizer.getString("Connection_Restored_Title"));
            messageText_.setText(Localizer.getString("Connection_Restored_Message"));
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        void configureAsError() {
            stoptimer();
            setTitle(Localizer.getString("Connect_Error_Title"));
            messageText_.setText(Localizer.getString("Connect_Error") + " " + owner_.ipAddress_);
            toFront();
            KeepToFront_ keepToFront = new KeepToFront_();
            keepToFrontTimer_ = new Timer(5000, keepToFront);
            keepToFrontTimer_.setRepeats(true);
            keepToFrontTimer_.start();
        }

        /**
         * Clearing the owner's reference makes the next connection error create a new dialog.
         */
        public void dispose()
        {
            stoptimer();
            owner_.clearConnectErrorDialog();
            super.dispose();
        }

        /**
         * Timer action that brings the dialog to the front every five seconds.
         */
        private class KeepToFront_ implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                instance_.toFront();
            }
        }
    }

    }
