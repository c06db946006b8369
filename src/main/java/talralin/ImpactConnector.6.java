package talralin;

import common.ConnectIP;
import common.ConnectionManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import javax.swing.SwingUtilities;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ErrorFunnel;
import vdcomm.ErrorHandlerClient;
import vdcomm.Event;
import vdcomm.EventCallback;
import vdcomm.FileManager;
import vdcomm.FileStats;
import vdcomm.InspectionApp;
import vdcomm.LockCallback;
import vdcomm.LogonManager;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.UserSession;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class ImpactConnector
    implements VDEventOccuredListener,
               Cloneable,
               DesignMode,
               ActionListener,
               PersistenceListener,
               VDLockOccuredListener,
               ErrorHandlerClient,
               NewInstanceListener
{
  // Device address together with the number of connectors using it
  static class HttpAddressInfo_
  {
      String httpAddress_;
      int usageCount_;

      HttpAddressInfo_(String httpAddress)
      {
          httpAddress_ = httpAddress;
          usageCount_ = 1;
      }
  }

  private String vdmAddress_;
  private boolean connected_;
  private boolean connecting_;
  private Vector getDataPatchList_;
  private Vector setDataPatchList_;
  private Vector methodPatchList_;
  private Vector dataTransferPatchList_;
  private String[] errorMessages_;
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
  private int lockCallbackID_ = -1; // not -1 indicates a lock callback is registered
  private PropertyChangeSupport propChangeSupport_;
  private UserSession userSession_;
  private VisionDeviceManager vdManager_;
  private TaskManager taskManager_;
  private FileManager fileManager_;
  private LogonManager logonManager_;
  private Method executeBatchMethod_;
  private BatchCommand getDataBatchCommand_;
  private BatchCommand setDataBatchCommand_;
  private boolean lastCommandSuccessful_;
  private Talker talker_;
  private DataPatch subjectPatch_;
  private int currentTalkType_;
  private Vector talkQueue_;


  private static ConnectionManager connectionManager_ =
    new ConnectionManager(null, Locale.getDefault(), "Version 11.8.4 Build 2");
  private static Hashtable<String, HttpAddressInfo_> httpAddressInfoTable_ =
    new Hashtable<>();


  //======= For Login Purposes =======

  private UserIDPassword userIDPassword_;
  private ArrayList passwordProtectedPrograms_ = new ArrayList();
  private boolean suppressDeviceNotFoundError_;
  private boolean keepTryingToConnectUntilCanceled_;

  /**
   * Method patch whose execution error message is recorded.
   **/
  private MethodPatch loggingMethodPatch_;

  /**
   * Runs at most one queued item per call and re-posts itself on the Swing event thread while
   * items remain and communication is enabled. An item leaves the queue only once its talk has
   * been set up, so a failed talker_.setup() leaves the head in place and it is tried again on the
   * next pass.
   */
  synchronized void processTalkQueue()
  {
    // With no task manager nothing can be sent, so every pending item is dropped rather than left
    // to re-post forever.
    if (null == taskManager_)
    {
      talkQueue_.clear();
      return;
    }

    // Only one talk may be in progress; a new one starts only when the previous talk has finished
    // and communication is enabled.
    if (!isTalking()
      && !talkQueue_.isEmpty()
      && isCommEnabled())
    {
      Object queueObj = talkQueue_.get(0);
      if (null != queueObj)
      {
        // The get-data batch is matched by identity before the lock check, so reads go out even
        // while the device is locked.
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
          // it cannot be, this waits a second (releasing the monitor) and retries from the event
          // thread, leaving the item at the head of the queue.
          if (getDeviceLockState())
          {
            boolean allLocksRevoked = attemptToRevokeLock();
            if (!allLocksRevoked)
            {
              try
              {
                wait(1000);
              }
              catch(InterruptedException e) { }
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run()
                {
                  processTalkQueue();
                }
              });
              return;
            }
          }

          // The set-data batch is matched by identity before the general BatchCommand branch; the
          // order matters because it is itself a BatchCommand and would otherwise get talk type 0
          // instead of 3.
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
            // Command 5 leaves the item in place because disconnect() clears the whole queue
            // itself.
            switch (commandID)
            {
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

            // Remembers the patch so that executeMethodPatchCompleted() can attach an error
            // message to it; the message from any earlier run is cleared first.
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
                  // Type 0 runs the method online and type 1 offline, both against the task
                  // manager.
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
              // The tool is preferred over the task when both are set. If both are null the item
              // is neither sent nor removed, and it stays at the head of the queue.
              case 2:
              {
                if (null != method)
                {
                  if (null != tool)
                  {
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
              // Same as type 2 but offline; with a method and neither tool nor task the item
              // likewise stays queued.
              case 4:
              {
                if (null != method)
                {
                  if (null != tool)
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
                  else if (null != task)
                  {
                    boolean online = false;
                    if (talker_.setup(this, task, method, eh, online))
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
              // This case saves the program directly instead of starting a talk, so the item is
              // removed first whatever the outcome.
              case 5:
              {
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
                    // XML is the default when the file's stats or info cannot be read, for example
                    // a program that has never been saved.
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
                    eh.value = appObject.save(tempName, true, saveXMLFormat);
                    appObject.setFilename(name);
                    if (ErrorChecker.isOK(eh))
                    {
                      fileStats = fileManager_.getStats(tempName, eh);
                      // The original is replaced only if the temporary file exists and is not
                      // empty, so a failed or empty save never deletes a good program.
                      if (ErrorChecker.isOK(eh) && fileStats.getSize() != 0)
                      {
                        // If the original file is missing, the temporary file is simply renamed
                        // into place. If the original cannot be removed, the temporary file is
                        // deleted and the original is left as it was.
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
                // Types 7 and 8 and the group below share the same camera-based setup. If the
                // camera cannot be obtained, the item is dropped rather than retried.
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

    // The queue is re-posted rather than looped so that each item is handled in its own
    // event-thread turn and the monitor is released between items.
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

  /**
   * Called when a talk ends. It records whether the command succeeded, clears the talk state, and
   * frees the talker so the queue can move on.
   */
  private synchronized void executeMethodPatchCompleted(
  ErrorTypeHolder errTypeHolder)
  {
    debugPrint("executeMethodPatchCompleted()");
    boolean oldState = lastCommandSuccessful_;
    // A null holder counts as a failure, and then the message is null.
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
      // The patch is sent as the new value with a null old value, so this event fires on every
      // failure, even twice in a row.
      propChangeSupport_.firePropertyChange(
        "lastExecuteMethodUnsuccessful", null, loggingMethodPatch_);
    }
    // PropertyChangeSupport skips this event when the old and new values are equal, so listeners
    // hear only about changes in success.
    propChangeSupport_.firePropertyChange(
      "lastDeviceCommandSuccessful", oldState, lastCommandSuccessful_);
    // -1 marks that no talk is in progress.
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
    String errorMessage = vdManager_.getErrString(err);
    // err.value() is used as an index into errorMessages_, so the array must hold an entry for
    // every error value that can occur. When the array is set, the device's own message is
    // replaced even if the entry is null.
    if (null != errorMessages_)
    {
      String unlocalizedErrorMessage = errorMessages_[err.value()];
      errorMessage = Localizer.getString(unlocalizedErrorMessage);
    }
    return errorMessage;
  }

  /**
   * The patch error flag is true if any get-data, set-data, method or data-transfer patch is not
   * valid. The search stops at the first invalid patch.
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

    // Clearing the flag first keeps callbacks that arrive during teardown from re-registering
    // anything.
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

        // The lock callback has no event object, so -1 stands for "not registered".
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
          eventCallback_.removeVDEventOccuredListener(this);
          eventCallback_ = null;
        }

        if (null != lockCallback_)
        {
          lockCallback_.removeVDLockOccuredListener(this);
          lockCallback_ = null;
        }

        Iterator iter = dataTransferPatchList_.iterator();
        while (iter.hasNext())
        {
          unregisterDataTransferListener((DataTransferPatch)iter.next());
        }
        // aboutToDisconnect fires while the session is still logged on, so listeners can still use
        // the user name and the device.
        ErrorTypeHolder eh = new ErrorTypeHolder();
        String userName = userSession_.getUserName(eh);
        propChangeSupport_.firePropertyChange(
          "aboutToDisconnect", null, userName);
        userSession_.logoff();
        // Several connectors can share one address; the table entry is removed only when the last
        // one disconnects.
        HttpAddressInfo_ info = httpAddressInfoTable_.get(vdmAddress_);
        if (null != info)
        {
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
        // The talker is killed and cleared, so processTalkQueue must not run again until a new
        // connection creates one.
        talker_.kill();
        talker_ = null;
        setUserIDPassword(null);
        propChangeSupport_.firePropertyChange("connected", true, false);
        propChangeSupport_.firePropertyChange("inverseConnected", false, true);
        propChangeSupport_.firePropertyChange("deviceConnection", null,
          new DeviceConnection(this));
      }
      catch (Exception e)
      {
        // Any failure part way through falls back to abandoning the connection, so the object is
        // not left half connected.
        abandonConnection();
      }
    }
  }

  /**
   * Disconnects from the vision device without firing property changes
   */
  public void nonGUIDisconnect()
  {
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
    debugPrint(toString() + " attemptConnection(" + ipAddress + ")");

    if (null == ipAddress)
    {
      return;
    }

    connected_ = false;
    connecting_ = true;

    propChangeSupport_.firePropertyChange("attempt connect", false, true);

    String userID = getUserID();
    String password = getPassword();
    // Credentials set on userIDPassword_ take priority over the bean's userID and password
    // properties.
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
    connectIP.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        attemptConnection_actionPerformed(e);
      }
    });
    // The connection manager is static and shared by all connectors, so this starts work for every
    // connection created so far.
    connectionManager_.start();
  }

}
