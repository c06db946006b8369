package talralin;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Vector;
import javax.swing.SwingUtilities;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ErrorHandlerClient;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBase;

import vdm.Command;
import vdm.ErrorTypeHolder;

public class ImpactConnector implements VDEventOccuredListener, Cloneable,
     DesignMode, ActionListener, PersistenceListener,
     VDLockOccuredListener, ErrorHandlerClient, NewInstanceListener {

  public static boolean IS_DEBUG_ON = System.getProperty("impactconndebug") != null;

  ////////////////////////////////////
  // Property Change Support
  private PropertyChangeSupport propChangeSupport_;

  private VisionDeviceManager vdManager_;
  private TaskManager taskManager_;
  private BatchCommand getDataBatchCommand_;
  private BatchCommand setDataBatchCommand_;
  private Talker talker_;
  private int currentTalkType_;
  private Vector talkQueue_;
  // patch whose execution result is logged
  private MethodPatch loggingMethodPatch_;

  /**
   * Resolves a patch's target objects and reflective Method from its method type and the app, task
   * and tool names. The result is stored back into the patch for executeMethodPatch. Nothing is
   * changed when there is no task manager. An unknown type leaves the patch invalid with null
   * objects.
   */
  private void validateMethodPatch(MethodPatch patch, PatchObjectMap pom) {
    // Make sure the correct objects (task, tool) have been set.
    if (taskManager_ != null) {
      boolean valid = false;

      // A single error holder is shared by every lookup in this call, so an error set by an
      // earlier call is still seen by the later isOK checks in the same branch.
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
                // Types 0 and 1 both resolve the same online(boolean) method; which state is
                // requested is only decided at execution.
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
                // An empty or null tool name aims run at the task itself; otherwise the tool must
                // exist, or the patch stays invalid.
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
              // Type 5 has no reflective method; it is valid only if the app's filename can be
              // read without error.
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
            // For camera types, validity depends on the method alone. A camera lookup error leaves
            // the method null and the patch invalid.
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
            // Types 14 to 19 look objects up through the task manager instead of the patch object
            // map, so they depend on the device's live state rather than on mapped names.
            appObject = taskManager_.getInspectionApp(appName, eh);
            if (appObject != null) {
              taskObject = appObject.getTask(taskName, eh);
              // Only the error holder is checked here, not the task for null; the tool lookup
              // relies on getTask reporting any failure through the holder.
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

      // Objects are stored even when the patch is invalid, so a partly resolved app or task is
      // still kept on the patch.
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
      if (taskManager_ != null) {
        boolean executeMethod = false;

        // if Busy then the job is queued
        if (isTalking() || (talkQueue_.isEmpty() == false) || isCommEnabled() == false) {
          queueTalkRequest(patch);
        } else {
          // When the device is locked the patch runs only if the lock can be revoked. If revoking
          // fails the patch is neither run nor queued, and since validity is only reset inside the
          // switch, it keeps the valid flag from validation.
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

          // Only a patch that has a method becomes the logged patch, and its previous error
          // message is cleared first so a stale message is not reported for this run. Case 5 has
          // no method, so it leaves the previous logged patch in place.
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

                  // Type 0 sets the task manager online and type 1 sets it offline; both use the
                  // online(boolean) method found during validation.
                  boolean online = (type == 0);

                  // Each branch sets the talk type and starts talking only when the Talker accepts
                  // the setup. Otherwise the patch stays marked valid but nothing runs.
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
                patch.setValid(false);
                if (method != null) {
                  // see if it is for a tool
                  if (tool != null) {
                    patch.setValid(true);

                    // used for both the tool or task
                    boolean newThread = true;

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

                  // This setup overload takes the error holder before the boolean, unlike the run
                  // and online cases, which pass the boolean flag straight after the method.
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

                    if (talker_.setup(this, tool, method, eh, newThread)) {
                      currentTalkType_ = 2;
                      startTalk();
                    }
                  } else {
                    // see if it is for a task
                    if (task != null) {
                      patch.setValid(true);

                      // used for both the tool or task
                      boolean newThread = false;

                      if (talker_.setup(this, task, method, eh, newThread)) {
                        currentTalkType_ = 2;
                        startTalk();
                      }
                    }
                  }
                }
                break;
            }
            case 5: {
                // The program is saved under this fixed temporary path and the file's own name,
                // both handed to the save thread.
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
                // The camera is fetched again at execution time rather than stored in the patch,
                // so a camera error now marks the patch invalid even though validation succeeded.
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
                  // Here a camera error leaves the patch marked valid, unlike cases 7 and 8, and
                  // no talk is started.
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

          // Listeners are told about failures through this property; the old value is always null,
          // so every invalid patch fires a change event.
          if (patch.isValid() == false) {
            propChangeSupport_.firePropertyChange("lastExecuteMethodUnsuccessful",
                                                   null, patch);
          }
        } // if (executeMethod) {
      } // if (taskManager != null)
    }
  }

  /**
   * Drops the request only when the same command object is already last in the queue; an equal but
   * distinct command, or one deeper in the queue, is still added. Returns false in that case,
   * otherwise the result of the add.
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
   * Unlike the BatchCommand overload, this one queues every patch, including one already at the
   * tail.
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
   * Only set-data patches are queued; any other DataPatch is silently dropped. Consecutive
   * set-data patches are merged into the BatchCommand at the tail of the queue so they go to the
   * device as one batch.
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
          batchCmd = null;  // list of commands not new
          debugPrint("last item in queue is getData or refreshSetData command");
        } else {  // Too large to add another command?
          // When BatchCommand becomes to large just make another
          Command[] list = batchCmd.getCommandList();
          // A batch holds at most 20 commands before a new one is started: with 20 commands in the
          // tail batch, the 21st patch goes into a fresh BatchCommand.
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

    // A processTalkQueue run is scheduled only when a new BatchCommand was appended. A patch
    // merged into an existing batch relies on the run already scheduled for that batch.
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
   * Every command ID is queued, repeats included, and each add schedules its own processTalkQueue
   * run.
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
}
