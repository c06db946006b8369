package talralin;
import common.ConnectionManager;
import common.ConsoleUtils;
import common.Enumeration;
import common.WTDataConversion;

import cpmpatchpanel.CPMPatchPanelSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.ErrorHandlerClient;
import vdcomm.Event;
import vdcomm.EventCallback;
import vdcomm.InspectionApp;
import vdcomm.TaskManager;
import vdcomm.VDEventOccuredListener;
import vdcomm.VDLockOccuredListener;
import vdcomm.VisionDeviceManager;
import vdcomm.WTString;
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
public class ImpactConnector 
	implements
		VDEventOccuredListener,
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
	private String newIpAddress_;
	private String newIpMask_;
	private boolean warnB4restart_;
	private String vdmAddress_;
	private String userID_, password_;
	private boolean connected_ , connecting_;

	private Vector getDataPatchList_;
	private Vector setDataPatchList_;
	private Vector methodPatchList_;
	private Vector dataTransferPatchList_;
	/**
	 * Some applications have no way to discern when things changed.  For them, 
	 * we will allow polling by using a timer to initiate a getDeviceData.
	 */
	private boolean    usingInternalGetDataTimer_;			// whether the timer mechanism is used to poll device data.
	private boolean    internalGetDataInProcess_ ;			// a polled get data is in progress.
	private Timer      internalGetDataTimer_;				// timer strobes an acquire device data call.
	 
	private boolean showDeviceList_;
	boolean online_; 
	
	private EventCallback eventCallback_;
	private int appOpenedCallbackID_;
	private Event appOpenedEvent_;
	
	private PropertyChangeSupport propChangeSupport_;	
	/** Vision Device Manager used to manage all devices and connections.
	 */
	private VisionDeviceManager vdManager_;	
	/** Task manager used to access the device.
	 */
	private TaskManager taskManager_;
	
	/** 
	 * Batch command used to read the device data associated with all the active
	 * data patches.
	 */
	private BatchCommand getDataBatchCommand_;				// bulk reader uses this to execute a batch get.
	/** 
	 * Batch command used for the group of set data patches.
	 */
	private BatchCommand setDataBatchCommand_;
	
	private boolean lastCommandSuccessful_;			// status of most recent command complete
	boolean lastLoadFileSuccessful_;			// status of most recent file load
	
	private ConsoleUtils consoleUtils_;
	private JFrame parentFrame_;
	
	private Talker talker_;
	private boolean talking_;
	private DataPatch subjectPatch_;
	private int currentTalkType_;
	private Timer watchdogTimer_;
	private Vector talkQueue_;
	
	private static ConnectionManager connectionManager_ =
		new ConnectionManager(null, Locale.getDefault(), "Version 11.8.4 Build 2");	
	
	private UserIDPassword userIDPassword_;
	private boolean monitorLevelEnabled_;
	private boolean operatorLevelEnabled_;
	private boolean controllerLevelEnabled_;
	private boolean programmerLevelEnabled_;
	private boolean adminLevelEnabled_;
	private boolean keepTryingToConnectUntilCanceled_;
	
   /**
    * Runs only when the reported address matches this connector's address and it is connected. The
    * app-opened callback is registered here, and VPFileLoadStarting removes it before the next
    * load.
    */
   public void VPFileLoadCompleted( final String ipAddress){
      if(addrsOnlyEqual( ipAddress, ipAddress_) && connected_){
		     // display the program name
	         String appName = null;
		     final ErrorTypeHolder eh = new ErrorTypeHolder();
			 appOpenedEvent_ = taskManager_.getEvent("AppOpenedEvent", eh);
			 String filename = "";
			 // now register for the app opened event.
			 if(  ErrorChecker.isOK(eh)){
				 // The callback ID is kept so VPFileLoadStarting can remove this same callback.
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
					 // The filename lookup reuses eth, so a failed app-name read skips it and
					 // filename stays "".
					 InspectionApp app = 
					 	getVDManager().getTaskManager(eth).getInspectionApp(appName, eth);
					 if( ErrorChecker.isOK(eth))
						 filename = app.getFilename(eth);
				 }
			}
			else{
				 // On failure the event is cleared so VPFileLoadStarting does not try to remove a
				 // callback that was never added.
				 appOpenedEvent_ = null;
				 ImpactConnector.debugPrint("error registering appOpenedCallback");
				}
			 
			 // Patches are resynchronised even when registration failed; the load event fires only
			 // when a non-empty filename was found.
			 resynchAllPatches(true);
			 if(filename != null && !filename.isEmpty())
				 fireVisionProgramLoaded(true, filename);
	 }
   }
   

   public void VPFileLoadStarting(final String ipAddress){
		if(addrsOnlyEqual(ipAddress, ipAddress_)){
			if( null != appOpenedEvent_){
				// Removes the callback registered by the previous VPFileLoadCompleted, so
				// callbacks do not pile up across loads.
				appOpenedEvent_.removeCallback(appOpenedCallbackID_);
				appOpenedEvent_ = null;
			}
		}
	}
	
	void fileOperationCompleted(boolean loaded, String loadedFileNames, boolean unloaded, String unloadedFileNames, boolean showMessage, boolean successful) {
		// close everything...
		unblockEverything();
		// The talk queue is processed before listeners hear about the unload or load.
		processTalkQueue();
		if (unloaded) fireVisionProgramLoaded(false, unloadedFileNames);	// program unloaded
		if (loaded) {
			// The status is set before the events fire so listeners reading
			// getLastLoadFileSuccessful see the new value.
			lastLoadFileSuccessful_ = successful;
     		propChangeSupport_.firePropertyChange( "VPFileLoadCompleted", null, ipAddress_);    					
			fireVisionProgramLoaded(successful, loadedFileNames);	// list of loaded file names
		}
		if (showMessage) {
     		propChangeSupport_.firePropertyChange( "ShowWaitDisplay", "ShowWaitDisplay", null);    					
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Timer check
	@Override
	public void actionPerformed( ActionEvent event) {
		Object source = event.getSource();
		if (source == watchdogTimer_) {
			// watchdog timer kicked off, get out of talk state.
			synchronized (this) {
				// cause talker's expected complete routine to become orphaned.
				if (null != talker_) {
					// The killed Talker is replaced, so talkingDone sees talker_ != talker and
					// drops any late notification from it.
					talker_.kill();
				}
				talker_ = new Talker();
				debugPrint(new Date().toString() + " Watchdog time limit exceeded.");
				switch(currentTalkType_) {
					// Talk type 1 is the get-data talk. A timer-driven poll only restarts the
					// timer; a get-data started another way is reported as failed so its caller is
					// not left waiting.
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
				// Queued talks are dropped, not retried, after a timeout; the reset leaves
				// currentTalkType_ at -1 with no subject patch.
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
				// internalAcquireDeviceData returns false when no poll was started; the timer is
				// restarted only then. A started poll is expected to restart the timer when it
				// completes.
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
		MethodPatch patch = null;
		
		try {
			String fullname = sel.getFullName();
			if( null != fullname) {
				String sysAlias = sel.getUserAliasName();

				// The leading 2 is passed as given; createDataPatch passes the same value to its
				// constructors.
				patch = new MethodPatch( 2, fullname, sel.getApplicationName(), sel.getTaskName(), sel.getToolName(), null,
					sel.getExecuteMethod(), sysAlias);

				/*
				 * check for equivalent MethodPatch.
				 */
				MethodPatch existing = findEquivalentMethodPatch( patch);
				// An equivalent patch is one with the same patch location; the fresh patch is then
				// dropped and the existing one returned without revalidation.
				if( null != existing) {
					// use the existing MethodPatch
					patch = existing;
				} else {
					// not found: associate this object with this connector
					patch.setImpactConnector( this);

					// A new patch that fails validation yields null, so callers never get an
					// invalid new patch.
					this.validateMethodPatch( patch);
					if( !patch.isValid()) {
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
		DataPatch patch = null;

		try {
			int patchType = sel.getPatchType();

			// Only patch types 0 (get), 1 (set) and 4 (data transfer) make data patches; any other
			// type returns null.
			if(patchType == 0
					 || patchType == 1
					 || patchType == 4) {

				Class[] possibleTypes = WTDataConversion.getClassesForDataType( sel.getDataType(), null, null);

				// A data type with no matching Java classes yields no patch.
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

					// Any exception in the steps from here on, including a failing local-value
					// read, makes the method return null.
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
		Vector patches = null;

		// Only types 0, 1 and 4 have lists; any other type finds no match.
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

			// Both location and specificType_ must match, so one name read as two types gives two
			// separate patches.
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
    	boolean success = false;

		// Duplicates are refused, and only type 0 patches are added. The batch command is extended
		// at the same time so it stays in step with the list.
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
    	boolean success = false;

		if( getDataPatchList_.contains( patch)) {
			getDataPatchList_.remove( patch);
			// Removal rebuilds the whole batch command from the remaining list rather than
			// removing a single entry.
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
		boolean success = false;

		if( !hasEquivalentDataPatch( patch)) {
			// The set list also gets its device reads through a get-data command in
			// setDataBatchCommand_.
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

		// Method patches use contains (object equality) here, not the location match used by
		// findEquivalentMethodPatch.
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
    	boolean success = false;

		// Data transfer patches have no batch command; they are served by listeners registered in
		// setDesignTime.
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
		// Entering design time drops queued talks, stops polling and unregisters transfer
		// listeners. Leaving it reverses this, but only re-registers listeners while connected.
		designTime_ = designTime;
		// stop or resume polling and the data transfer listeners
		if (designTime_) {
			talkQueue_.clear();
			// stop polling
			if (usingInternalGetDataTimer_) {
				internalGetDataTimer_.stop();
				// Cleared so the watchdog will not treat a stopped poll as still running.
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
	 * Runs on whichever thread the Talker reports from; only the Talker stored in talker_ may
	 * complete a talk, so a Talker replaced by the watchdog is ignored here. Each completion
	 * handler is posted to the Swing event thread rather than run inside this lock.
	 */
	synchronized void talkingDone(final Talker talker, final ErrorTypeHolder errTypeHolder, Object retVal) {
		if (talker_ == talker) {
			// Stop the watchdog first so it cannot fire and kill this Talker while its completion
			// is still being posted.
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
				// Unknown talk types get no completion handler, so the talk state is reset here or
				// talking_ would stay true.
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
		propChangeSupport_.addPropertyChangeListener( pcl);
	}

	public synchronized void removePropertyChangeListener( PropertyChangeListener pcl) {
		propChangeSupport_.removePropertyChangeListener( pcl);
	}
	
	public VisionDeviceManager getVDManager() {
		return (vdManager_);
	}
	
	public DeviceConnection getDeviceConnection() {
		return new DeviceConnection(this);
	}
	
	public UserIDPassword getUserIDPassword() {
		return this.userIDPassword_;
	}
	
	// stores a copy of the credentials and updates the enabled access levels
	public void setUserIDPassword(UserIDPassword value) {
		// A copy is stored, so later changes to the caller's object do not affect this connector.
		// A null argument clears the credentials and every access level.
		UserIDPassword oldvalue = this.userIDPassword_;
		if (value != null) {
			privateSetUserID(value.getUserID());
			privateSetPassword(value.getPassword());
			this.userIDPassword_ = new UserIDPassword(value.getUserID(), value.getPassword(), value.getAccessLevel());
		} else {
			this.userIDPassword_ = null;
		}
		updateAccessLevels();
	// Fires only on a real change; old and new null fires nothing. The old value is always sent as
	// null, so listeners do not get the previous credentials.
	if (null != oldvalue && !oldvalue.equals(this.userIDPassword_) ||
		null != this.userIDPassword_ && !this.userIDPassword_.equals(oldvalue)) {
		propChangeSupport_.firePropertyChange("userIDPassword", null, this.userIDPassword_);
	}

	}
	
	// whether a user with monitor (E) level access is allowed
	public boolean getLevelEMonitorEnabled()			
	{
		return this.monitorLevelEnabled_;
	}
	
	// whether a user with operator (D) level access is allowed
	public boolean getLevelDOperatorEnabled()
	{
		return this.operatorLevelEnabled_;
	}

	// whether a user with controller (C) access is allowed
	public boolean getLevelCControllerEnabled()	
	{
		return this.controllerLevelEnabled_;
	}
	
	public boolean getLevelBProgrammerEnabled()	
	{
		return this.programmerLevelEnabled_;
	}
	
	public boolean getLevelAAdministratorEnabled()	
	{
		return this.adminLevelEnabled_;
	}
	
	// each access level also enables all lower levels
	private void updateAccessLevels()
	{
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
       // PropertyChangeSupport fires these only for levels whose value actually changed.
       propChangeSupport_.firePropertyChange( "levelEMonitorEnabled", oldmonitor, this.monitorLevelEnabled_ );    					
       propChangeSupport_.firePropertyChange( "levelDOperatorEnabled", oldoperator, this.operatorLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelCControllerEnabled", oldcontroller, this.controllerLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelBProgrammerEnabled", oldprogrammer, this.programmerLevelEnabled_ ); 
       propChangeSupport_.firePropertyChange( "levelAAdministrationEnabled", oldadmin, this.adminLevelEnabled_ ); 
	}
	
	// for lists - indicates if the list is currently shown
	public boolean getShowDeviceList() { 
		return showDeviceList_;
	}
	
	// for lists - an indicator to show the list 
	public void setShowDeviceList(boolean show) { 
		showDeviceList_ = show;
	}
	
	// indicates that a connection attempt should continue to retry automatically until the user hits the Cancel button on the dialog
	public boolean getKeepTryingToConnectUntilCanceled() {
		return keepTryingToConnectUntilCanceled_;
	}
	
	public void setKeepTryingToConnectUntilCanceled(boolean value) {
		keepTryingToConnectUntilCanceled_ = value;
	}
	
	@Override
	public String getVdmAddress() {
		return vdmAddress_;
	}

	/**
	 * Method to return IP Address of the bean. 
	 */
	public String getIPAddress() { 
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
		// While connected the ID is not changed; the current value is fired so a bound editor
		// reverts to it.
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
			// Changing the ID discards the stored credential object and, with it, all access
			// levels.
			clearUserIDPassword();
			propChangeSupport_.firePropertyChange("userIDUserName", prev, this.userID_ );
		}
	}
	
	/**
	 * Sets the field with no event and no connection checks; setPasswordPD and setIPAddressPD do
	 * the same.
	 */
	public void setUserIDPD(String userID) {
		this.userID_ = userID;
	}

	// This will set the userID even though connected
	private void privateSetUserID( String userID) {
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
		this.password_ = password;
	}	

	// This will set the password even though connected
	private void privateSetPassword( String password) {
			String prev;
			prev = password_;
			password_ = password;
			propChangeSupport_.firePropertyChange("userIDUserPassword", prev, this.password_ );
	}

	private void clearUserIDPassword()
	{
		setUserIDPassword(null);
	}

	/**
	 * Method to give the accessor the value of the IP Address.
	 *
	 * @param The value of the IP Address to assign.
	 */
	public void setIPAddress( String addr) {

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

		String prevAddress = ipAddress_;

		// A null address is treated as empty.
		if( null == addr) {
			addr = "";
		}

		if( addr.length() > 0) {
			if( consoleUtils_.isIPAddressValid( addr)) {
				if( connected_ ){
					// Changing to a different valid address while connected reconnects through
					// setConnected(true); the same address does nothing.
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
				ipAddress_ = "";
			}
			else{
			// user is clearing the address while connected; this
			// field is not allowed to affect the connection.
				prevAddress = null;
			}
		}
		propChangeSupport_.firePropertyChange( "iPAddress", 
					  prevAddress, ipAddress_
					);
	}
	
	

	public void setIPAddressPD( String addr) {
		ipAddress_ = (null == addr) ? "" : addr;
	}
	public String getNewIPAddress(){ return newIpAddress_;}
	public String getNewIPMask(){ return newIpMask_;}
	public boolean getWarnB4restart(){ return warnB4restart_;}
}
