package talralin;
import common.ConsoleUtils;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.ErrorHandlerClient;
import vdcomm.Event;
import vdcomm.EventCallback;
import vdcomm.EventData;
import vdcomm.FileManager;
import vdcomm.FileStats;
import vdcomm.InspectionApp;
import vdcomm.LockCallback;
import vdcomm.LogonManager;
import vdcomm.TaskManager;
import vdcomm.UserSession;
import vdcomm.VDEventOccuredEvent;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredEvent;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTString;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 *
 * ImpactConnector is JavaBeans(TM) component designed to facilitate
 * communication between Impact and remote applications.
 * <p>
 */
public class ImpactConnector implements VDEventOccuredListener,
                                        Cloneable,
                                        DesignMode,
                                        ActionListener,
                                        PersistenceListener,
                                        VDLockOccuredListener,
                                        ErrorHandlerClient,
                                        NewInstanceListener
{
    private boolean designTime_;
    private String ipAddress_;
    private boolean connected_;
    private Vector getDataPatchList_; // List containing DataPatch objects
    private Vector setDataPatchList_; // List containing DataPatch objects
    private Vector methodPatchList_; // List containing MethodPatch objects
    private Vector dataTransferPatchList_; // List of DataTransferPatch objects

    boolean registerForCallbacks_; // if true, register event callback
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
    private int lockCallbackID_ = -1;

    private PropertyChangeSupport propChangeSupport_;

    private EventListenerList eventListenerList_;

    private UserSession userSession_;
    private VisionDeviceManager vdManager_;
    private TaskManager taskManager_;
    private FileManager fileManager_;
    private vdcomm.LogonManager logonManager_;

    private BatchCommand getDataBatchCommand_;
    private BatchCommand setDataBatchCommand_;

    private ConsoleUtils consoleUtils_;

    private String okOption_;
    private Timer watchdogTimer_;

    private Vector talkQueue_;

    // true while the patches are being resynched with the vision device
    private boolean resynching_;

    // set to true if the persistence methods are active
    private static boolean persistence_inProgress_;

    /**
     * Reinstalls the event and lock callbacks on the vision device.
     */
    public void reestablishConnection()
    {
       // Acts only while connected; when disconnected no callbacks are touched and the stored IDs
       // stay as they are.
       if (connected_)
       {
            debugPrint("reestablishConnection()");
            // One holder is shared by every call below, and each call overwrites it, so each
            // isOK/isError check reflects only the call just before it.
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

            // -1 is the marker for "no lock callback installed"; it is set below whenever
            // registration fails.
            if (lockCallbackID_ != -1)
                vdManager_.removeLockCallback(lockCallbackID_);


            // Detach from the old callback objects before making new ones, so this object is not
            // left listening on both.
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
                // Nulled so the next reestablishConnection skips removeCallback for an event that
                // was never registered.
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

            // The current lock state is applied before the lock callback is added, so the state is
            // right even if no lock event ever arrives.
            boolean locked = vdManager_.isVisionDeviceLocked(eh);
            if (ErrorChecker.isOK(eh))
                setDeviceLockState(locked);

            lockCallbackID_ = vdManager_.addLockCallback(lockCallback_, eh);
            if (ErrorChecker.isError(eh))
            {
                debugPrint("error registering addLockCallback");
                // Reset to -1 so a later call does not try to remove a callback that was never
                // added.
                lockCallbackID_ = -1;
            }
        }
    }

    private void setResynching(boolean state)
    {
        boolean prev = resynching_;
        resynching_ = state;

        // PropertyChangeSupport fires only when the old and new values differ, so repeated calls
        // with the same state notify nobody.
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
        resynchAllPatches(notify, true);
    }


    private void resynchAllPatches(boolean notify, boolean dataXferPatchesToo)
    {
        // When everything is blocked, nothing runs: no resynch flag, no comm block and no wait
        // display.
        if (isEverythingBlocked())
            return;

        setResynching(true);
        // This comm block is paired with removeCommBlock below, which runs even if the pass
        // throws.
        addCommBlock();
        // The old value is null, so PropertyChangeSupport always fires this event. Line 306 sends
        // null as the new value to end it.
        propChangeSupport_.firePropertyChange("ShowWaitDisplay", null, new String());

        // One map is shared by every patch in this pass, so all of them resolve their tools
        // against the same snapshot.
        PatchObjectMap pom = new PatchObjectMap(taskManager_);

        try
        {
            long start = System.currentTimeMillis();
            int total = 0;

            Iterator iter = getDataPatchList_.iterator();

            while (iter.hasNext())
            {
                // The count covers all four lists and is used only in the timing message.
                total++;
                DataPatch patch = (DataPatch) ((DataPatch) iter.next());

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
            // The error flag and the get-data batch command are rebuilt only after every patch has
            // been refreshed, so they reflect the new tools.
            updatePatchErrorFlag();
            updateGetDataBatchCommand();
            // All valid listeners are removed first. At design time they are only removed and
            // never added back.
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
        removeCommBlock();

        if (notify)
            propChangeSupport_.firePropertyChange("resynchedDataPatches", null, this);

        propChangeSupport_.firePropertyChange("ShowWaitDisplay", "ShowWaitDisplay", null);
    }

    /**
     * Runs the end-of-resynch steps later on the event thread, not on the caller's thread.
     */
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
     * Unlike resynchAllPatches, this removes and re-adds every data transfer patch, whether it is
     * valid or not.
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

    public TaskManager getTaskManager()
    {
        return taskManager_;
    }

    private void initControl()
    {
        propChangeSupport_ = new PropertyChangeSupport(this);
        eventListenerList_ = new EventListenerList();

        getDataBatchCommand_ = new BatchCommand();
        setDataBatchCommand_ = new BatchCommand();

        talkQueue_ = new Vector();

        consoleUtils_ = ConsoleUtils.getInstance();

        // One-shot 60 s watchdog; this object is its ActionListener.
        watchdogTimer_ = new Timer(60000, this);
        watchdogTimer_.setRepeats(false);

        okOption_ = Localizer.getString("OK");

        Iterator iter = getDataPatchList_.iterator();

        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());
            // Only patches with no connector are claimed, so a patch already bound elsewhere keeps
            // its owner.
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

        // ipAddress_ must be non-null here; an empty address means no connection is attempted.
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
        EventData vdEvent = e.getVDEvent();
        ErrorTypeHolder eth = new ErrorTypeHolder();

        final String eventName = vdEvent.getEvent().getName(eth);
        debugPrint("vdEventOccured " + eventName);

        // If the name lookup fails, the event is ignored and its callback is not re-registered.
        if (ErrorChecker.isOK(eth))
        {
            if (eventName.equals("AppOpenedEvent"))
            {
                WTString wtAppName = new WTString();
                eth.value = vdEvent.getData("appName", wtAppName);
                String appName = wtAppName.getStr();
                final String filename;
                // Any failure in the lookup chain leaves filename empty rather than aborting the
                // notification.
                if (ErrorChecker.isOK(eth))
                {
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
                    // The block is taken on the calling thread right away, before the resynch is
                    // queued on the event thread.
                    addCommBlock(); // removed again once the resynch has run
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                resynchAllPatches(true);
                                // The second invokeLater queues the load notification behind
                                // anything already waiting on the event thread, including what the
                                // resynch posted.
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

                // The callback is added again each time this event fires, and the new ID replaces
                // the stored one so reestablishConnection removes the current one.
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

                    if  (!isEverythingBlocked())
                    {
                        addCommBlock(); // removed again once the resynch has run

                        WTString wtAppName = new WTString();
                        eth.value = vdEvent.getData("appName", wtAppName);
                        // appName is null when the event data can't be read; listeners receive
                        // that null.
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
                        // The online state is read from the task manager, not from the event.
                        // setOnline is called on the event thread.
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
                            SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        // Two nested invokeLater calls put firePDMClosed behind
                                        // anything queued before the first pass and during it.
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
        final boolean locked = e.getLockState();

        // The lock state is set at once on the calling thread. Only the property change is
        // deferred to the event thread.
        setDeviceLockState(locked);
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run()
                                       {
                                           // The old value is taken to be the opposite of the new
                                           // one, so this event always fires.
                                           propChangeSupport_.firePropertyChange("deviceLocked",
                                                                                 !locked,
                                                                                 locked);
                                       }
                                   });
        // On unlock, patches are resynched but data transfer listeners are left registered as they
        // are.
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
        // The flag is static, so one instance starting persistence marks it active for all
        // instances.
        persistence_inProgress_ = true;
    }

    /**
     * Part of the PersistenceListener interface.
     * Called after serialization has finished.
     */
    public void persistenceComplete()
    {
        persistence_inProgress_ = false;
    }

    /**
     * Part of the PersistenceListener interface.
     * Called after deserialization complete.
     */
    public void restoredFromStorage()
    {
        Iterator iter = getDataPatchList_.iterator();
        while (iter.hasNext())
        {
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());

            // Patches left with the placeholder type Object are dropped. Iterator.remove is used
            // so the list can be changed while it is walked.
            if (patch.specificType_ == Object.class)
            {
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
            // Elements of the data transfer list are read as DataPatch here, so they must be
            // DataPatch instances or this cast throws.
            DataPatch patch = (DataPatch) ((DataPatch) iter.next());

            if (patch.specificType_ == Object.class)
            {
                iter.remove();  //remove patches whose type was never set
            }
        }

        // The saved connected flag is applied again after restore, which re-runs the connection
        // setup.
        if (connected_)
            setConnected(true);
    }

    /**
     * Called when a new instance has been completed;
     * turns on the internal get-data timer.
     */
    public void newInstanceComplete()
    {
        setUseInternalGetDataTimer(true);
    }

    /**
     * Shows the device-locked dialog unless the message is inhibited
     * or already displayed.
     * @param lockingClient the client holding the lock
     */
    private void displayDeviceLockedMessage(String lockingClient)
    {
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
        boolean successfulLockRevoke = false;
        String lockingClient = "";
        // The logon manager is created on first use and kept, so later revoke attempts reuse it.
        // If creation fails, it is tried again next time.
        if (logonManager_ == null)
        {
            StringBuffer logonErr = new StringBuffer();
            logonManager_ = LogonManager.getLogonManager(ipAddress_, logonErr, false);
        }
        if ( logonManager_ != null )
        {
            ErrorType err = logonManager_.revokeLock();
            // Only a zero result counts as success. Every other result shows the locked dialog.
            if (err.value() == 0)
            {
                successfulLockRevoke = true;
            }
            else if (err.value() == 18)
            {
                // Only this result code asks for the locking client's name. Other failures show
                // the dialog with an empty name.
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
        private ImpactConnector instance_;
        private String filename_;
        private String tempname_;
        private InspectionApp app_;

        /**
         * The caller supplies both names; the temp file is written and then moved over filename_.
         */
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
            // XML is the default when the target does not exist or its file info can't be read.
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
                    if (saveXML.get(0) == 0)
                        saveXMLFormat = false;
                }
            }

            // The result of the save replaces any earlier error in eh, so the steps below depend
            // only on the save.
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

            // Completion is reported on the event thread in every case, including a failed save;
            // the outcome in eh is not passed on.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        instance_.fileOperationCompleted(false, app_.getName(eh), false, "", true, true);
                    }
                });
        }
    }
}
