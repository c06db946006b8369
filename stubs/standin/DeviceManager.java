/*
 * Builds the camera, task, file and user managers once and hands out their references; startUp
 * reads name and startup lines from the settings file and then loads those programs, and
 * SaveSettings writes the same line format back. Lock callbacks get increasing ids from 1; each
 * lock change copies the registered set and schedules a call to each on the device's callback
 * executor, dropping, under the device's lock, any whose call raises a CORBA system exception.
 * GetErrorTypeNames collects names from 0 until from_int throws BAD_PARAM, and GetFileInfo gives
 * kNotFound for a missing or unmapped path and kFailed for a file with no program name.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ILockCallback;

/** The device manager of the stand-in (IVisionDeviceManager): its parts, network settings, lock and licence. */
class DeviceManager extends Node {

    private static final String SETTINGS = "/cf/settings.xml";
    final CameraNode camera_;
    final TaskManagerNode tasks_;
    private final FileManagerNode files_;
    private final UserManagerNode users_;
    String lockedBy_;
    private final Map<Integer, ILockCallback> lockCallbacks_ = new LinkedHashMap<Integer, ILockCallback>();
    private int nextId_;
    private String[] network_ = {"127.0.0.1", "255.0.0.0", "0.0.0.0"};

    DeviceManager(VisionDeviceStandIn dev) {
        super(dev, null, "Stand-in Vision Device", vdm.IVisionDeviceManagerOperations.class);
        camera_ = new CameraNode(dev, this);
        tasks_ = new TaskManagerNode(dev, this);
        files_ = new FileManagerNode(dev, this);
        users_ = new UserManagerNode(dev, this);
    }

    /** Reads the settings file: the device name and the programs loaded at start, which it loads. */
    void startUp() throws IOException {
        File f = dev_.file(SETTINGS);
        if (f != null && f.isFile()) {
            for (String line : Files.readAllLines(f.toPath())) {
                if (line.startsWith("name ")) {
                    name_ = line.substring(5);
                } else if (line.startsWith("startup ")) {
                    tasks_.startup_.add(line.substring(8));
                }
            }
        }
        tasks_.loadStartupApps();
    }

    public String GetDeviceName(ErrorTypeHolder e) {
        return name_;
    }

    public ErrorType SetDeviceName(String name) {
        name_ = name;
        return ErrorType.kOk;
    }

    public vdm.ITaskManager GetTaskManager(ErrorTypeHolder e) {
        return vdm.ITaskManagerHelper.unchecked_narrow(tasks_.ref());
    }

    public vdm.ICamera GetCamera(ErrorTypeHolder e) {
        return vdm.ICameraHelper.unchecked_narrow(camera_.ref());
    }

    public vdm.IFileManager GetFileManager(ErrorTypeHolder e) {
        return vdm.IFileManagerHelper.unchecked_narrow(files_.ref());
    }

    public vdm.IUserManager GetUserManager(ErrorTypeHolder e) {
        return vdm.IUserManagerHelper.unchecked_narrow(users_.ref());
    }

    public String[] GetErrorTypeNames(ErrorTypeHolder e) {
        List<String> names = new ArrayList<String>();
        try {
            for (int i = 0;; i++) {
                names.add(ErrorType.from_int(i).toString());
            }
        } catch (org.omg.CORBA.BAD_PARAM end) {
            return names.toArray(new String[0]);
        }
    }

    public ErrorType GetFileInfo(String path, StringHolder type, StringHolder appName, IntHolder version,
            BooleanHolder xml) {
        File f = dev_.file(path);
        String name = f != null ? ProgramFile.appName(f) : null;
        if (name == null) {
            return f != null && f.isFile() ? ErrorType.kFailed : ErrorType.kNotFound;
        }
        type.value = "InspectionApp";
        appName.value = name;
        version.value = ProgramFile.VERSION;
        xml.value = false;
        return ErrorType.kOk;
    }

    public ErrorType GetIPAddress(StringHolder addr, StringHolder mask, StringHolder gateway) {
        addr.value = network_[0];
        mask.value = network_[1];
        gateway.value = network_[2];
        return ErrorType.kOk;
    }

    /** Stores the settings; the stand-in keeps serving on 127.0.0.1. */
    public ErrorType SetIPAddress(String addr, String mask, String gateway) {
        network_ = new String[] {addr, mask, gateway};
        return ErrorType.kOk;
    }

    public boolean IsSecurityEnabled(ErrorTypeHolder e) {
        return false;
    }

    public boolean IsUsingCameraLink(ErrorTypeHolder e) {
        return false;
    }

    public boolean IsVisionDeviceLocked(ErrorTypeHolder e) {
        return lockedBy_ != null;
    }

    public vdm.UserType GetCurrentUserType(ErrorTypeHolder e) {
        return vdm.UserType.kUserAdministrator;
    }

    public int AddLockCallback(ILockCallback cb, ErrorTypeHolder e) {
        lockCallbacks_.put(++nextId_, cb);
        return nextId_;
    }

    public ErrorType RemoveLockCallback(int id) {
        return lockCallbacks_.remove(id) != null ? ErrorType.kOk : ErrorType.kNotFound;
    }

    /** A client takes (or gives back) the lock; the registered clients are told. */
    public ErrorType LockVisionDevice(String client, boolean lock) {
        lockedBy_ = lock ? client : null;
        lockChanged(lock);
        return ErrorType.kOk;
    }

    void lockChanged(boolean locked) {
        for (Map.Entry<Integer, ILockCallback> c : new ArrayList<>(lockCallbacks_.entrySet())) {
            dev_.callbacks_.execute(() -> {
                try {
                    c.getValue().LockOccured(locked);
                } catch (org.omg.CORBA.SystemException gone) {
                    synchronized (dev_) {
                        lockCallbacks_.remove(c.getKey());
                    }
                }
            });
        }
    }

    /** Unloads every program and loads the start-up programs again. */
    public ErrorType Restart() {
        tasks_.unloadAll();
        tasks_.loadStartupApps();
        return ErrorType.kOk;
    }

    public ErrorType SaveSettings(String fileName) {
        File f = dev_.file(fileName);
        if (f == null) {
            return ErrorType.kNotAuthorized;
        }
        StringBuilder sb = new StringBuilder("name ").append(name_).append('\n');
        tasks_.startup_.forEach(s -> sb.append("startup ").append(s).append('\n'));
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), sb.toString().getBytes("UTF-8"));
            return ErrorType.kOk;
        } catch (IOException ex) {
            return ErrorType.kFailed;
        }
    }

    public vdm.VisionDeviceInfo GetVisionDeviceInfo(ErrorTypeHolder e) {
        return new vdm.VisionDeviceInfo(VisionDeviceStandIn.licenseLevel(), "Stand-in", "0", "1");
    }

    public ErrorType SetHighPriorityConnection(boolean b) {
        return ErrorType.kOk;
    }
}
