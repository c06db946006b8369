package talralin;

import java.io.File;

import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.InspectionApp;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorTypeHolder;

/**
 * One vision program file in the device's program folder, as listed by ImpactDeviceFile. It
 * knows whether the device has the program loaded when the folder was read.
 */
@SuppressWarnings("serial")
class VisionProgramFile extends File {
	private final boolean loaded_;

	VisionProgramFile(ImpactDeviceFile parent, String name, VisionDeviceManager vdMgr,
			FileManager fileManager, TaskManager taskManager) {
		super(parent, name);
		// Computed once at construction, so a later load or unload is not reflected.
		loaded_ = isLoaded(taskManager, ImpactDeviceFile.VISION_PROGRAM_PATH + "/" + name);
	}

	/**
	 * @return true if a loaded inspection application was read from this file
	 */
	boolean isLoaded() {
		return loaded_;
	}

	private static boolean isLoaded(TaskManager taskManager, String devicePath) {
		// Without a task manager a file never counts as loaded.
		if (taskManager != null) {
			ErrorTypeHolder eh = new ErrorTypeHolder();
			String[] apps = taskManager.getInspectionApps(eh);
			if (ErrorChecker.isOK(eh)) {
				for (String appName : apps) {
					InspectionApp app = taskManager.getInspectionApp(appName, eh);
					// Compared with the full device path, so a program loaded from another folder
					// does not count.
					if (ErrorChecker.isOK(eh) && devicePath.equals(app.getFilename(eh))) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
