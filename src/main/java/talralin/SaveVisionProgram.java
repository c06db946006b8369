package talralin;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vdcomm.ErrorChecker;
import vdcomm.InspectionApp;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Bean that saves the vision program loaded on the connected device (its deviceConnection
 * property) to a device file: fileToSave in the device folder filePath, or, with browsing
 * enabled, the file the user picks or names in the device's program folder. An empty name
 * saves the program to its own file.
 */
public class SaveVisionProgram {
	private String filePath_ = ImpactDeviceFile.VISION_PROGRAM_PATH;
	private String fileToSave_ = "";
	private boolean browsingEnabled_ = true;
	private boolean warnOnOverwrite_ = true;
	private boolean displaySavingPrompt_ = true;
	private boolean saveSuccessful_;
	private DeviceConnection deviceConnection_;
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);

	/**
	 * Saves the program. The save runs on its own thread; the saveSuccessful property reports
	 * its end on the event thread. Nothing happens without a connected device with a loaded
	 * program, when browsing is canceled or when the user keeps an existing file.
	 */
	public void saveProgram() {
		// A missing connection is treated like a disconnected device.
		final ImpactConnector ic = deviceConnection_ == null ? null : deviceConnection_.getImpactConnector();
		if (ic == null || !ic.isConnected()) {
			return;
		}
		VisionDeviceManager vdMgr = ic.getVDManager();
		TaskManager taskManager = ic.getTaskManager();
		final ErrorTypeHolder eh = new ErrorTypeHolder();
		// Only the first loaded application is saved. With none loaded, nothing happens.
		String[] apps = taskManager.getInspectionApps(eh);
		if (!ErrorChecker.isOK(eh) || apps.length == 0) {
			return;
		}
		final InspectionApp app = taskManager.getInspectionApp(apps[0], eh);
		// The file the program came from. It is the target for an empty name and is exempt from
		// the overwrite question.
		String ownFile = ErrorChecker.isOK(eh) ? app.getFilename(eh) : null;
		if (!ErrorChecker.isOK(eh)) {
			return;
		}
		String file = fileToSave_;
		if (browsingEnabled_) {
			ImpactDeviceFile dir = new ImpactDeviceFile(vdMgr);
			ImpactDeviceFileChooser chooser = new ImpactDeviceFileChooser(
					new ImpactFileSystemView(new File[] {dir}, dir, true, vdMgr));
			// Save mode lets the user name a file that does not exist yet.
			chooser.setSaveMode(true);
			if (chooser.showSaveDialog(ic.getParentFrame()) != JFileChooser.APPROVE_OPTION
					|| chooser.getSelectedFile() == null) {
				return;
			}
			file = chooser.getSelectedFile().getName();
			setFileToSave(file);
		}
		// An empty name ("") saves back to ownFile. A name "x" saves to filePath + "/x".
		final String path = file.isEmpty() ? ownFile : filePath_ + "/" + file;
		// Only eh is used: an OK result is taken as the target file existing.
		vdMgr.getFileManager(eh).getStats(path, eh);
		// Saving back to the program's own file never asks.
		if (ErrorChecker.isOK(eh) && warnOnOverwrite_ && !path.equals(ownFile)
				&& JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(ic.getParentFrame(),
						MessageFormat.format(Localizer.getString("Save_Overwrite_Warning"), path),
						Localizer.getString("Warning_Title"), JOptionPane.YES_NO_OPTION)) {
			return;
		}
		// Unlike LoadVisionProgram, no started or completed events are fired; only the property
		// reports the end.
		ic.fileOperationStarting(false, displaySavingPrompt_);
		new Thread() {
			public void run() {
				final boolean ok = ErrorType.kOk == app.save(path, true, true);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Reports the application name, with no replace and no unloaded file,
						// since a save unloads nothing.
						ic.fileOperationCompleted(false, app.getName(eh), false, "", displaySavingPrompt_, ok);
						boolean old = saveSuccessful_;
						saveSuccessful_ = ok;
						// Fires only when the outcome differs from the previous save.
						pcs_.firePropertyChange("saveSuccessful", old, ok);
					}
				});
			}
		}.start();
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

	/** @return the name of the file to save to; empty for the program's own file */
	public String getFileToSave() {
		return fileToSave_;
	}

	/** @param fileToSave the name of the file to save to; empty for the program's own file */
	public void setFileToSave(String fileToSave) {
		String old = fileToSave_;
		fileToSave_ = fileToSave;
		pcs_.firePropertyChange("fileToSave", old, fileToSave);
	}

	/** @return whether the user picks or names the file in the device's program folder */
	public boolean isBrowsingEnabled() {
		return browsingEnabled_;
	}

	/** @param enabled whether the user picks or names the file in the device's program folder */
	public void setBrowsingEnabled(boolean enabled) {
		boolean old = browsingEnabled_;
		browsingEnabled_ = enabled;
		pcs_.firePropertyChange("browsingEnabled", old, enabled);
	}

	/** @return whether the user confirms replacing another existing file */
	public boolean isWarnOnOverwrite() {
		return warnOnOverwrite_;
	}

	/** @param warn whether the user confirms replacing another existing file */
	public void setWarnOnOverwrite(boolean warn) {
		boolean old = warnOnOverwrite_;
		warnOnOverwrite_ = warn;
		pcs_.firePropertyChange("warnOnOverwrite", old, warn);
	}

	/** @return whether the connector shows its wait display during the save */
	public boolean isDisplaySavingPrompt() {
		return displaySavingPrompt_;
	}

	/** @param display whether the connector shows its wait display during the save */
	public void setDisplaySavingPrompt(boolean display) {
		boolean old = displaySavingPrompt_;
		displaySavingPrompt_ = display;
		pcs_.firePropertyChange("displaySavingPrompt", old, display);
	}

	/** @return the connection of the device whose program is saved */
	public DeviceConnection getDeviceConnection() {
		return deviceConnection_;
	}

	/** @param connection the connection of the device whose program is saved */
	public void setDeviceConnection(DeviceConnection connection) {
		// Unlike the other setters, this fires no property change.
		deviceConnection_ = connection;
	}

	/** @return whether the last save succeeded */
	public boolean getSaveSuccessful() {
		return saveSuccessful_;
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
