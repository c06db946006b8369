package talralin;

import common.ConnectIP;
import common.ConnectIPAndWait;
import common.ConsoleUtils;
import common.impactfinder.DeviceDescription;
import common.impactfinder.DeviceSelector;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.DesignMode;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pptbeansupport.NewInstanceListener;
import pptbeansupport.PersistenceListener;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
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
import vdm.ErrorTypeHolder;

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
public class ImpactConnector implements VDEventOccuredListener, Cloneable,
		DesignMode, ActionListener, PersistenceListener, VDLockOccuredListener,
		ErrorHandlerClient, NewInstanceListener {

	/** The IP address of this Vision Device. */
	private String ipAddress_;
	private String vdmAddress_;
	private boolean connected_;
	private boolean connecting_;
	private Hashtable toolCallbackTable_, callbackIDTable_;
	private boolean showDeviceList_;
	private String[] errorMessages_;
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
	private int lockCallbackID_ = -1;
	private PropertyChangeSupport propChangeSupport_;

	private UserSession userSession_;

	private VisionDeviceManager vdManager_;
	private TaskManager taskManager_;
	private FileManager fileManager_;
	private LogonManager logonManager_;
	private Method executeBatchMethod_;

	private JFrame parentFrame_;
	private Talker talker_;
	private DataPatch subjectPatch_;
	private int currentTalkType_;
	private Vector talkQueue_;

	/**
	 * Shared by every connector in the process and keyed by the device's VDM address. usageCount_
	 * counts the live connections to that address: it is incremented on each successful connect
	 * and decremented in abandonConnection. The entry is removed once the count drops below 1.
	 */
	private static Hashtable<String, HttpAddressInfo_> httpAddressInfoTable_ = new Hashtable<String, HttpAddressInfo_>();

	static class HttpAddressInfo_ {
		HttpAddressInfo_(String httpAddress) {
			httpAddress_ = httpAddress;
			usageCount_ = 1;
		}

		String httpAddress_;
		int usageCount_;
	}

	private String prevIPAddress_;

	private UserIDPassword userIDPassword_;
	private ArrayList passwordProtectedPrograms_ = new ArrayList();
	private boolean suppressDeviceNotFoundError_;
	private boolean allowEditingIPAddress_;

	/**
	 * Runs the blocking connect and then completes setup on the same thread. A null address
	 * returns at once and leaves connected_ and connecting_ untouched.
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
		// Credentials stored from a previous successful connection take precedence over
		// getUserID() and getPassword().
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

	private void attemptConnectionAndWaitCompleted(ConnectIPAndWait connectIP) {
		if (connectIP.isConnected()) {
			ErrorTypeHolder eh = new ErrorTypeHolder();
			boolean legalConnection = true;
			int licenseLevel = connectIP.getVisionDeviceManager()
					.getLicenseLevel();
			// A lite-licensed device is refused even though the connection itself succeeded. Only
			// connecting_ is cleared and an error dialog is shown; no state is kept from
			// connectIP.
			if (licenseLevel == ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL) {
				legalConnection = false;
			}

			if (legalConnection) {
				showConnectNoErrorDialog();
				ImpactConnector impact = this;

				userSession_ = connectIP.getUserSession();

				vdmAddress_ = userSession_.getVdmAddress();
				HttpAddressInfo_ addrinfo = httpAddressInfoTable_
						.get(vdmAddress_);
				if (addrinfo != null) {
					// ipAddress_ still holds the address the connection was requested with at this
					// point, because it is replaced from connectIP further down. An existing entry
					// takes this connector's requested address, overwriting whatever the previous
					// user stored.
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
							// The batch entry point is looked up by reflection, so task managers
							// without executeCommands(BatchCommand) still connect. For those,
							// executeBatchMethod_ stays null.
							executeBatchMethod = taskManager_.getClass()
									.getMethod("executeCommands",
											new Class[] { BatchCommand.class });
						} catch (NoSuchMethodException ex) {
							executeBatchMethod = null;
						}
						executeBatchMethod_ = executeBatchMethod;

						fileManager_ = vdManager_.getFileManager(eh);
						// The old address is saved before ipAddress_ is overwritten, so the
						// "iPAddress" event can carry both the old and the new value.
						prevIPAddress_ = ipAddress_;
						ipAddress_ = connectIP.getIPAddress();

						UserIDPassword uidpw = new UserIDPassword(connectIP
								.getUserID(), connectIP.getPassword(), connectIP
								.getAccessLevel());
						setUserIDPassword(uidpw);
						talker_ = new Talker();
						// Patches are resynchronised and the online state is read before any
						// device callbacks are registered, so no event handler runs against a
						// half-built connection.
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

						// Set before the event lookups below. It stays true even if some of those
						// registrations fail.
						registerForCallbacks_ = true;

						// get and add to onlineEvent a callback
						onlineEvent_ = (Event) taskManager_.getEvent(
								"OnlineEvent", eh);
						// When the event cannot be fetched, the field is nulled and its callback
						// ID keeps its previous value (-1 after an abandon). The same pattern
						// applies to the three events below.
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

						boolean locked = vdManager_.isVisionDeviceLocked(eh);
						if (ErrorChecker.isOK(eh)) {
							setDeviceLockState(locked);
						}

						lockCallbackID_ = vdManager_.addLockCallback(
								lockCallback_, eh);
						if (ErrorChecker.isError(eh)) {
							debugPrint("error registering addLockCallback");
							// -1 marks "no lock callback registered". abandonConnection resets it
							// to the same value.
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
						propChangeSupport_
								.firePropertyChange("connected", false, true);
						propChangeSupport_.firePropertyChange(
								"inverseConnected", true, false);

						// advertise our online state
						propChangeSupport_.firePropertyChange("online",
								!online_, online_);
						propChangeSupport_.firePropertyChange("inverseOnline",
								online_, !online_);

						propChangeSupport_.firePropertyChange("deviceLocked",
								!locked, locked);

						// connecting_ stays true through all notifications above and is cleared
						// just before connect completion is announced.
						connecting_ = false;

						fireConnectCompleted();
						// Re-applies the current timer setting now that a task manager exists.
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
		}
	}

	private void attemptConnection_actionPerformed(ActionEvent e) {
		// The event source must be a ConnectIP; any other source throws ClassCastException here.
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
				// Setup runs on the event dispatch thread. The property events are deferred by a
				// second invokeLater, so connected_ stays false until that later turn runs.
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
				// The license dialog has already been shown, so retry is told the error was
				// announced and does not show a second one.
				retry(ipAddress_, false, true);
			}

		} else {
			// Retry runs on the event dispatch thread because it may open dialogs.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					retry(ipAddress_, connectIP.wasCanceledOrAborted(),
							connectIP.wasConnectErrorAnnunciated());
				}
			});
		}
	}

	/**
	 * With the device list enabled, the user may pick another device, which starts a fresh
	 * attemptConnection. Design time and a canceled or aborted connect skip all prompting. A
	 * dialog is shown only if no earlier error was announced.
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
		// A null selection (no list shown, or the user backed out) falls through to the failure
		// events, which announce a disconnect. This happens even if the connector was never
		// connected.
		if (selectedDevice != null) {
			attemptConnection(selectedDevice);
		} else {
			connected_ = false;
			connecting_ = false;
			// Listeners receive the address that failed as the new value of "connectError".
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
		debugPrint("abandonConnection()");

		// kill thread
		if (talker_ != null) {
			// The talker thread is stopped first so it cannot act on the managers being cleared
			// below.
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
			// Releases this connection's share of the address entry. The entry is removed only
			// when no other connector still uses that VDM address.
			if (--info.usageCount_ < 1) {
				httpAddressInfoTable_.remove(vdmAddress_);
			}
		}
		vdManager_ = null;
		taskManager_ = null;
		fileManager_ = null;
		logonManager_ = null;
		// talkQueue_ must already be initialised, otherwise this throws.
		talkQueue_.clear();
		currentTalkType_ = -1;
		subjectPatch_ = null;

		setTalking(false);
		while (unblockEverything() > 0); // just to clear thread count if any
		registerForCallbacks_ = false;

		passwordProtectedPrograms_.clear();

		// Callback IDs go back to -1, matching the "not registered" value used when lock
		// registration fails.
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

		// Clearing the stored credentials means the next connect falls back to getUserID() and
		// getPassword().
		setUserIDPassword(null);

		final ImpactConnector ic = this;
		// Disconnect events are posted to the event dispatch thread. By the time listeners run,
		// every field above is already cleared and connected_ is false.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				propChangeSupport_.firePropertyChange(
						"deviceConnection", null, new DeviceConnection(ic));

				// this indicates to interested parties that their connection
				// to the device needs to be bumped since it's going away
				propChangeSupport_.firePropertyChange(
						"aboutToDisconnect", null, null);
				// The events are fired as true to false regardless of the prior state, so
				// listeners are notified even if no connection had completed.
				propChangeSupport_.firePropertyChange("connected",
						true, false);
				propChangeSupport_.firePropertyChange(
						"inverseConnected", false, true);
			}
		});
	}

}
