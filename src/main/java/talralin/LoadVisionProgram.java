package talralin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.nio.IntBuffer;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

import vdcomm.ErrorChecker;
import vdcomm.InspectionApp;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Bean that loads a vision program file of the connected device (its deviceConnection
 * property) into the device. The file is fileToLoad in the device folder filePath, or, with
 * browsing enabled, the one the user picks from the device's program folder. A loaded program
 * of the same application is replaced, after a question when warnOnOverwrite is set.
 */
public class LoadVisionProgram {
	/**
	 * Passed unchanged as the timeout of every loadInspectionApp call.
	 */
	private static final long LOAD_TIMEOUT = 60000;
	/**
	 * Used only with browsing disabled; a browsed file always comes from VISION_PROGRAM_PATH.
	 */
	private String filePath_ = ImpactDeviceFile.VISION_PROGRAM_PATH;
	/**
	 * With browsing off and no name set, the path ends in a bare slash.
	 */
	private String fileToLoad_ = "";
	/**
	 * An empty filter matches every name; see matches.
	 */
	private String filenameFilter_ = "";
	private String applicationNameFilter_ = "";
	private boolean browsingEnabled_ = true;
	private boolean warnOnOverwrite_ = true;
	private boolean displayLoadingPrompt_ = true;
	private boolean loadSuccessful_;
	private DeviceConnection deviceConnection_;
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);
	private final EventListenerList listeners_ = new EventListenerList();

	/**
	 * Loads the program. The load runs on its own thread; LoadCompleted and the loadSuccessful
	 * property report its end on the event thread. Nothing happens without a connected device,
	 * when browsing is canceled or when the user keeps the loaded program.
	 */
	public void loadProgram() {
		// A missing connection is treated like a disconnected device.
		final ImpactConnector ic = deviceConnection_ == null ? null : deviceConnection_.getImpactConnector();
		if (ic == null || !ic.isConnected()) {
			return;
		}
		VisionDeviceManager vdMgr = ic.getVDManager();
		String file = fileToLoad_;
		String folder = filePath_;
		if (browsingEnabled_) {
			// The chooser only lists the program folder, so filePath must not be joined to a
			// browsed name.
			folder = ImpactDeviceFile.VISION_PROGRAM_PATH;
			file = browse(ic, vdMgr);
			if (file == null) {
				return;
			}
			// Stores the pick so listeners see it and a later load with browsing off uses it.
			setFileToLoad(file);
		}
		final String path = folder + "/" + file;
		final TaskManager taskManager = ic.getTaskManager();
		ErrorTypeHolder eh = new ErrorTypeHolder();
		final StringBuffer appName = new StringBuffer();
		// Only appName is kept; the other out-buffers are discarded.
		eh.value = vdMgr.getFileInfo(path, new StringBuffer(), appName, IntBuffer.allocate(1));
		// replace is true only when the file's application name was read and an application of
		// that name is loaded. If getFileInfo fails, the file is loaded as new.
		final InspectionApp loadedApp = ErrorChecker.isOK(eh) ? taskManager.getInspectionApp(appName.toString(), eh) : null;
		final boolean replace = ErrorChecker.isOK(eh);
		// Declining keeps the loaded program, and no LoadStarted or LoadCompleted fires.
		if (replace && warnOnOverwrite_ && JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(ic.getParentFrame(),
				MessageFormat.format(Localizer.getString("Load_Overwrite_Warning"), appName),
				Localizer.getString("Warning_Title"), JOptionPane.YES_NO_OPTION)) {
			return;
		}
		// Fired on the caller's thread before the worker starts, so LoadStarted always comes
		// before LoadCompleted.
		fireLoad(true);
		// Paired with fileOperationCompleted below, which runs even when the load fails.
		ic.fileOperationStarting(true, displayLoadingPrompt_);
		new Thread() {
			public void run() {
				ErrorTypeHolder eh = new ErrorTypeHolder();
				// Read before removeInspectionApp, so the completion report can name the unloaded
				// file.
				final String unloaded = replace ? loadedApp.getFilename(eh) : "";
				if (replace) {
					// Overwrites any getFilename error in eh with the removal result.
					eh.value = taskManager.removeInspectionApp(appName.toString(), true);
				}
				// A failed removal skips the load, and ok then reports the removal error.
				if (!replace || ErrorChecker.isOK(eh)) {
					taskManager.loadInspectionApp(path, LOAD_TIMEOUT, eh);
				}
				final boolean ok = ErrorChecker.isOK(eh);
				// loadSuccessful_ is written and both notifications fire only on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ic.fileOperationCompleted(true, path, replace, unloaded, displayLoadingPrompt_, ok);
						boolean old = loadSuccessful_;
						loadSuccessful_ = ok;
						// PropertyChangeSupport skips equal values, so two successful loads in a
						// row notify only once.
						pcs_.firePropertyChange("loadSuccessful", old, ok);
						// Fired after the property change, so LoadCompleted listeners already read
						// the new loadSuccessful.
						fireLoad(false);
					}
				});
			}
		}.start();
	}

	/**
	 * Shows the device's program folder, filtered by file name and application name.
	 * @return the chosen file name, or null when canceled
	 */
	private String browse(ImpactConnector ic, final VisionDeviceManager vdMgr) {
		ImpactDeviceFile dir = new ImpactDeviceFile(vdMgr);
		ImpactDeviceFileChooser chooser = new ImpactDeviceFileChooser(
				new ImpactFileSystemView(new File[] {dir}, dir, true, vdMgr));
		// With both filters empty no filter is installed, and every file is listed.
		if (!filenameFilter_.isEmpty() || !applicationNameFilter_.isEmpty()) {
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					StringBuffer appName = new StringBuffer();
					// The application filter reads the file info of each listed file from the
					// device. A file whose info cannot be read is hidden while that filter is set.
					return matches(filenameFilter_, f.getName()) && (applicationNameFilter_.isEmpty()
							|| ErrorType.kOk == vdMgr.getFileInfo(ImpactDeviceFile.VISION_PROGRAM_PATH + "/" + f.getName(),
									new StringBuffer(), appName, IntBuffer.allocate(1))
							&& matches(applicationNameFilter_, appName.toString()));
				}

				public String getDescription() {
					return filenameFilter_ + " " + applicationNameFilter_;
				}
			});
		}
		// Cancel and an approve without a selection both count as canceled.
		if (chooser.showOpenDialog(ic.getParentFrame()) != JFileChooser.APPROVE_OPTION
				|| chooser.getSelectedFile() == null) {
			return null;
		}
		// Only the name is returned; the caller joins it to VISION_PROGRAM_PATH.
		return chooser.getSelectedFile().getName();
	}

	/** @return whether the text matches the filter, in which * and ? are wildcards; an empty filter matches all */
	static boolean matches(String filter, String text) {
		// The filter is quoted literally with \Q...\E, and only * and ? are opened up. It must
		// match the whole text, case-sensitively. For example "ab*?" becomes \Qab\E.*\Q\E.\Q\E,
		// which matches "abc" but not "ab".
		return filter.isEmpty()
				|| text.matches("\\Q" + filter.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E");
	}

	private void fireLoad(boolean started) {
		// EventListenerList stores class/listener pairs. Walking backwards notifies the last-added
		// listener first, and each listener gets its own event.
		Object[] listeners = listeners_.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (started && listeners[i] == LoadStartedEventListener.class) {
				((LoadStartedEventListener) listeners[i + 1]).loadStarted(new LoadStartedEvent(this));
			} else if (!started && listeners[i] == LoadCompletedEventListener.class) {
				((LoadCompletedEventListener) listeners[i + 1]).loadCompleted(new LoadCompletedEvent(this));
			}
		}
	}

	/** @return the device folder of the program files */
	public String getFilePath() {
		return filePath_;
	}

	/** @param filePath the device folder of the program files */
	public void setFilePath(String filePath) {
		String old = filePath_;
		filePath_ = filePath;
		pcs_.firePropertyChange("filePath", old, filePath);
	}

	/** @return the name of the program file to load */
	public String getFileToLoad() {
		return fileToLoad_;
	}

	/** @param fileToLoad the name of the program file to load */
	public void setFileToLoad(String fileToLoad) {
		String old = fileToLoad_;
		fileToLoad_ = fileToLoad;
		pcs_.firePropertyChange("fileToLoad", old, fileToLoad);
	}

	/** @return the file name pattern of the files offered for browsing */
	public String getFilenameFilter() {
		return filenameFilter_;
	}

	/** @param filter the file name pattern of the files offered for browsing */
	public void setFilenameFilter(String filter) {
		String old = filenameFilter_;
		filenameFilter_ = filter;
		pcs_.firePropertyChange("filenameFilter", old, filter);
	}

	/** @return the application name pattern of the files offered for browsing */
	public String getApplicationNameFilter() {
		return applicationNameFilter_;
	}

	/** @param filter the application name pattern of the files offered for browsing */
	public void setApplicationNameFilter(String filter) {
		String old = applicationNameFilter_;
		applicationNameFilter_ = filter;
		pcs_.firePropertyChange("applicationNameFilter", old, filter);
	}

	/** @return whether the user picks the file from the device's program folder */
	public boolean isBrowsingEnabled() {
		return browsingEnabled_;
	}

	/** @param enabled whether the user picks the file from the device's program folder */
	public void setBrowsingEnabled(boolean enabled) {
		boolean old = browsingEnabled_;
		browsingEnabled_ = enabled;
		pcs_.firePropertyChange("browsingEnabled", old, enabled);
	}

	/** @return whether the user confirms replacing a loaded program of the same application */
	public boolean isWarnOnOverwrite() {
		return warnOnOverwrite_;
	}

	/** @param warn whether the user confirms replacing a loaded program of the same application */
	public void setWarnOnOverwrite(boolean warn) {
		boolean old = warnOnOverwrite_;
		warnOnOverwrite_ = warn;
		pcs_.firePropertyChange("warnOnOverwrite", old, warn);
	}

	/** @return whether the connector shows its wait display during the load */
	public boolean isDisplayLoadingPrompt() {
		return displayLoadingPrompt_;
	}

	/** @param display whether the connector shows its wait display during the load */
	public void setDisplayLoadingPrompt(boolean display) {
		boolean old = displayLoadingPrompt_;
		displayLoadingPrompt_ = display;
		pcs_.firePropertyChange("displayLoadingPrompt", old, display);
	}

	/** @return the connection of the device to load into */
	public DeviceConnection getDeviceConnection() {
		return deviceConnection_;
	}

	/** @param connection the connection of the device to load into */
	public void setDeviceConnection(DeviceConnection connection) {
		// Unlike the other setters, this fires no property change.
		deviceConnection_ = connection;
	}

	/** @return whether the last load succeeded */
	public boolean getLoadSuccessful() {
		// Stays false until the first load completes.
		return loadSuccessful_;
	}

	/** @param l the listener to add */
	public void addLoadStartedEventListener(LoadStartedEventListener l) {
		listeners_.add(LoadStartedEventListener.class, l);
	}

	/** @param l the listener to remove */
	public void removeLoadStartedEventListener(LoadStartedEventListener l) {
		listeners_.remove(LoadStartedEventListener.class, l);
	}

	/** @param l the listener to add */
	public void addLoadCompletedEventListener(LoadCompletedEventListener l) {
		listeners_.add(LoadCompletedEventListener.class, l);
	}

	/** @param l the listener to remove */
	public void removeLoadCompletedEventListener(LoadCompletedEventListener l) {
		listeners_.remove(LoadCompletedEventListener.class, l);
	}

	/** @param l the listener to add */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs_.addPropertyChangeListener(l);
	}

	/** @param l the listener to remove */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs_.removePropertyChangeListener(l);
	}
}
