package talralin;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.event.EventListenerList;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.Camera;
import vdcomm.ErrorChecker;
import vdcomm.ErrorHandlerClient;
import vdcomm.InspectionApp;
import vdcomm.MultiDataTool;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTBase;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class ImpactConnector implements
                VDEventOccuredListener,
                Cloneable,
                DesignMode,
                ActionListener,
                PersistenceListener,
                VDLockOccuredListener,
                ErrorHandlerClient,
				NewInstanceListener
{	
	//
	// private member variables
	//
	private Vector              setDataPatchList_;
	private Hashtable			toolCallbackTable_;
	private Hashtable			callbackIDTable_;
	private PropertyChangeSupport
								propChangeSupport_;
	private EventListenerList 	eventListenerList_;
	private VisionDeviceManager	vdManager_;
	private TaskManager			taskManager_;
	private Method 				executeBatchMethod_;
	private BatchCommand 		setDataBatchCommand_;
	private boolean 			lastCommandSuccessful_;
	private Talker				talker_;
	private DataPatch			subjectPatch_;
	private int					currentTalkType_;
	private Vector				talkQueue_;
	
	/**
	 * Removes the patch's data transfer listener and, once the tool's
	 * callback has no listeners left, removes the callback from the tool
	 */
	/*package*/ void unregisterDataTransferListener(DataTransferPatch patch)
	{
		// remove the callback registration for this tool
		MultiDataTool mdTool = (MultiDataTool)patch.getTool();
		if(mdTool != null)
		{	
			// A locked device must have its lock revoked before the tool's callbacks can change;
			// if revocation fails the listener stays registered and both tables are left
			// untouched.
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
			// The tool path is matched by walking the keys and keeping the matching key itself,
			// because that same key is what gets removed from toolCallbackTable_ below.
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
					// Without a recorded id the tool cannot be asked to drop the callback, so both
					// table entries are kept in that case.
					if(id != null)
					{
						// remove the callback from the tool
						ErrorType err = mdTool.removeCallback(id);
						// A nonzero error value is only logged; the table entries are removed
						// either way, so this connector stops tracking the callback even if the
						// device still holds it.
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

		// EventListenerList stores pairs of (listener class, listener), so class entries sit at
		// even indexes and each listener follows at i + 1; starting at length - 2 visits the last
		// pair first.
		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			// The event is built at most once and only when a matching listener exists, so no
			// object is created when nobody listens.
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

		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			// Same pairwise walk as fireDataTransferOccurred; all matching listeners receive the
			// same loaded flag and file name.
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

		Object[] listeners = eventListenerList_.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for(int i = listeners.length - 2; i >= 0; i -= 2)
		{
			// Same pairwise walk as fireDataTransferOccurred, with the event created lazily.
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
		// Holding the monitor keeps the talk check, the lock handling and the talker setup
		// together, so a completion callback cannot change the talk state halfway through.
		synchronized(this)
		{
			// With no task manager the request is dropped without being queued or reported.
			if(taskManager_ != null)
			{
				// setData becomes true only when nothing is talking, the queue is empty and
				// communication is enabled; any other state queues the patch and leaves setData
				// false.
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
					// The batch carries one set-data command for this patch path, typed by the
					// patch's own data.
					batch.addSetDataCommand(patchPath, wtData.getDataType(), wtData);
					// create an error holder to pass into the talker
					ErrorTypeHolder eh = new ErrorTypeHolder();
					// If setup fails nothing is started and the patch is neither queued nor
					// marked, so the request is lost.
					if(talker_.setup(this, taskManager_, executeBatchMethod_, batch, eh) )
					{
						// set the commmand type so the status can be updated correctly
						currentTalkType_ = 0;
						// subjectPatch_ is the patch whose valid flag is updated when this command
						// completes.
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

		// subjectPatch_ can be null, in which case only the command result and the property change
		// events are produced.
		if(subjectPatch_ != null)
		{
			// print some info to the console
			debugPrint("setDeviceDataCompleted() " + subjectPatch_.getPatchLocation());
	
			// A null holder counts as a failure, so the patch becomes invalid and
			// lastCommandSuccessful_ becomes false.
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
			// The patch error flag is refreshed only after the valid flag has been set, so it
			// reflects this command's outcome.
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
		// subjectPatch_ is cleared after the events fire, so listeners of
		// "lastSetDataUnsuccessful" still receive the failed patch.
		subjectPatch_ = null;
		// The talking flag is cleared last, after the state is reset, so queued requests do not
		// start before this command's cleanup is finished.
		setTalking(false);
	}
	
	/**
	 * Updates the list of all the setData datat patches if they do not have any errors
	 */
	public void refreshSetDataPatches()
	{
		// Nothing happens when either the task manager or the shared refresh batch is missing.
		if(taskManager_ != null && setDataBatchCommand_ != null)
		{
			// check to see if we are talking, and if we are set the flag
			if(!isTalking() && talkQueue_.isEmpty() && isCommEnabled() )
			{
				ErrorTypeHolder eh = new ErrorTypeHolder();
				// The shared setDataBatchCommand_ is run again each time rather than rebuilt, so
				// its results are read back from that same object on completion.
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
				// When queueing fails the refresh is only logged and not retried.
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
	    	// Each patch reads its value from the refresh batch by its own path and type; index 1
	    	// is the item requested, and a failed read marks the patch invalid and clears its
	    	// local data.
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
	
			// The aggregate error flag is recomputed once, after every patch in the list has been
			// updated.
			updatePatchErrorFlag();
		
			// reset the talk state and subjectPatch_
			currentTalkType_ = -1;
			subjectPatch_ = null;
			setTalking(false);
		} // sync

		// The result is recorded outside the synchronized block, so the property change events
		// fire without holding this object's monitor.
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

    	// "refreshSetDataPatches" carries the whole patch list as its new value and null as the
    	// old one, so the event is fired even when no patch changed.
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
			// This read runs the batch directly through the task manager, so unlike set-data it
			// does not go through the talker, the talk queue or the device lock.
			BatchCommand batch = new BatchCommand();
			String patchPath = patch.getPatchLocation();
			DataType dataType = patch.getDataType();
			batch.addGetDataCommand(patchPath, dataType);
			ErrorTypeHolder eh = new ErrorTypeHolder();
			// Three outcomes are handled: success stores the value, kNullDataRef clears the value
			// but keeps the patch valid, and any other error marks the patch invalid.
			ErrorType et = taskManager_.executeCommands(batch);
			if (ErrorChecker.notError(et))
			{
				// A batch that succeeds overall can still fail to return data of this type, and
				// that case also marks the patch invalid.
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
		// The event carries the patch's property descriptor as its new value and null as the old
		// one, so it fires even if the descriptor is unchanged.
		propChangeSupport_.firePropertyChange("BasicToolPropChange", null, patch.getPropertyDescriptor());
    }
    
    /**
     * Fired when a patch's data type has changed
     */
    /*package*/ void dataTypeChanged(DataPatch patch)
    {
		// After the type changes, the local value is read again using the new type, which can mark
		// the patch invalid.
		getPatchLocalValue(patch);
    }

    /** 
     * Tries to find the method that will be invoked by this MethodPatch
     */
	private void validateMethodPatch(final MethodPatch patch)
	{
		// With no task manager the patch is left exactly as it was, and none of its flags or
		// objects are reset.
		if(taskManager_ != null)
		{
			boolean valid = false;
	        ErrorTypeHolder eh = new ErrorTypeHolder();

	        // The method type picks what is looked up: 0 and 1 use the task manager, 2 to 6 and 11
	        // to 19 use the application, task or tool, and 7 to 10 and 20 to 23 use the camera.
	        int type = patch.getMethodType();
	        String appName = patch.getInspectionApp();
	        String taskName = patch.getTask();
	        String toolName = patch.getTool();
	  		
	  		InspectionApp appObject = null;
	  		Task taskObject = null;
	  		Tool toolObject = null;
	  		Method method = null;

	 		switch(type)
	 		{
	 			case 0:
                case 1:
                	try
                	{
                		// Types 0 and 1 both use online(boolean); the patch decides which argument
                		// to pass.
                		method = taskManager_.getClass().getMethod("online", new Class[] {Boolean.TYPE} );
	 					valid = true;
                	}
	 				catch(NoSuchMethodException ex)
	 				{}
	 				break;

				case 2:
                    appObject = taskManager_.getInspectionApp(appName, eh);
					if(ErrorChecker.isOK(eh) )
					{
						// Each lookup goes on only while the shared error holder stays OK, so the
						// first failure leaves the deeper objects null and the patch invalid.
						taskObject = appObject.getTask(taskName ,eh);
						if(ErrorChecker.isOK(eh) )
						{
							// A null or empty tool name means the task itself is run instead of
							// one of its tools.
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
									// A null parameter array finds the no-argument method of that
									// name.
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
                        // The camera comes from the vision device manager, so these cases need no
                        // application, task or tool and leave those objects null on the patch.
                        Camera camera = vdManager_.getCamera(eh);
                        if(ErrorChecker.isOK(eh) )
                            method = camera.getClass().getMethod("pixelCalibrate", new Class[] {ErrorTypeHolder.class} );
                    }
                    catch(NoSuchMethodException ex)
                    {}
                    // For camera types validity follows from whether a method was found, since the
                    // method lookup is skipped when getting the camera fails.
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
            
		   // All five fields are written every time, so objects from an earlier validation are
		   // replaced by null whenever a lookup fails, and an unknown type leaves the patch
		   // invalid with no method.
		   patch.setValid(valid);
	       patch.setAppObject(appObject);
	       patch.setTaskObject(taskObject);
	       patch.setToolObject(toolObject);		
	       patch.setMethod(method);
		}
	}

}
