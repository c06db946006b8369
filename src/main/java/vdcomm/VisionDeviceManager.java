package vdcomm;

import java.nio.IntBuffer;

import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.StringHolder;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IVisionDeviceManager;

/**
 * The manager of a vision device, found at corbaloc:iiop:&lt;ip&gt;:&lt;port&gt;/VisionDeviceManager (port:
 * Orb.DEFAULT_PORT or the system property vdcomm.port).
 */
public class VisionDeviceManager extends VdmObject {

    private final IVisionDeviceManager vdm_;
    /**
     * The names are cached once they are read successfully. A failed read leaves this null, so the
     * next call tries again.
     */
    private String[] errorNames_;

    /** Connects to the device at "ip" or "ip:port"; a failure shows on the first call. */
    public VisionDeviceManager(String address) {
        // The address is normalized once for the lookup and once for the stored address, so both
        // get the same form.
        this(Orb.resolve(Orb.address(address)), Orb.address(address));
    }

    private VisionDeviceManager(IVisionDeviceManager ref, String address) {
        super(ref, address);
        vdm_ = ref;
    }

    vdm.IUserManager userManager(ErrorTypeHolder eh) {
        return call(eh, () -> vdm_.GetUserManager(eh));
    }

    /** @return the task manager */
    public TaskManager getTaskManager(ErrorTypeHolder eh) {
        vdm.ITaskManager t = call(eh, () -> vdm_.GetTaskManager(eh));
        return t == null ? null : new TaskManager(t, address_);
    }

    /** @return the camera */
    public Camera getCamera(ErrorTypeHolder eh) {
        vdm.ICamera c = call(eh, () -> vdm_.GetCamera(eh));
        return c == null ? null : new Camera(c, address_);
    }

    /** @return the file manager */
    public FileManager getFileManager(ErrorTypeHolder eh) {
        vdm.IFileManager f = call(eh, () -> vdm_.GetFileManager(eh));
        return f == null ? null : new FileManager(f, address_);
    }

    /** @return the device name */
    public String getDeviceName(ErrorTypeHolder eh) {
        return call(eh, () -> vdm_.GetDeviceName(eh));
    }

    /** @return the names of the error codes, in ErrorType order */
    public String[] getErrorTypeNames(ErrorTypeHolder eh) {
        return call(eh, () -> vdm_.GetErrorTypeNames(eh));
    }

    /** @return the device's name for an error code */
    public synchronized String getErrString(ErrorType err) {
        if (errorNames_ == null) {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            String[] names = getErrorTypeNames(eh);
            errorNames_ = ErrorChecker.isOK(eh) ? names : null;
        }
        // A code with no name from the device, or an empty cache, falls back to the enum's own
        // text.
        return errorNames_ != null && err.value() < errorNames_.length ? errorNames_[err.value()] : err.toString();
    }

    /** Reads the header of a program file: its type, program name and version. */
    public ErrorType getFileInfo(String path, StringBuffer type, StringBuffer appName, IntBuffer version) {
        // Same as the full form but without asking whether the file is XML.
        return getFileInfo(path, type, appName, version, null);
    }

    /** Reads the header of a program file: its type, program name, version and whether it is XML (1) or not (0). */
    public ErrorType getFileInfo(String path, StringBuffer type, StringBuffer appName, IntBuffer version,
            IntBuffer saveXml) {
        StringHolder t = new StringHolder(), n = new StringHolder();
        IntHolder v = new IntHolder();
        BooleanHolder x = new BooleanHolder();
        ErrorType e = call(() -> vdm_.GetFileInfo(path, t, n, v, x));
        // The caller's buffers change only on kOk. On any error they keep their old content.
        if (e == ErrorType.kOk) {
            type.setLength(0);
            type.append(t.value);
            appName.setLength(0);
            appName.append(n.value);
            // This is an absolute put: the buffer's position is unchanged, and it needs a capacity
            // of at least 1.
            version.put(0, v.value);
            if (saveXml != null) {
                saveXml.put(0, x.value ? 1 : 0);
            }
        }
        return e;
    }

    /** Reads the network settings. */
    public ErrorType getIPAddress(StringBuffer addr, StringBuffer mask, StringBuffer gateway) {
        StringHolder a = new StringHolder(), m = new StringHolder(), g = new StringHolder();
        // The three buffers are overwritten only when the read succeeds.
        ErrorType e = call(() -> vdm_.GetIPAddress(a, m, g));
        if (e == ErrorType.kOk) {
            addr.setLength(0);
            addr.append(a.value);
            mask.setLength(0);
            mask.append(m.value);
            gateway.setLength(0);
            gateway.append(g.value);
        }
        return e;
    }

    /** Changes the network settings. */
    public ErrorType setIPAddress(String addr, String mask, String gateway) {
        return call(() -> vdm_.SetIPAddress(addr, mask, gateway));
    }

    /** @return true when users must log on with a password */
    public boolean isSecurityEnabled(ErrorTypeHolder eh) {
        return callBool(eh, () -> vdm_.IsSecurityEnabled(eh));
    }

    /** @return true when a Camera Link camera is in use */
    public boolean isUsingCameraLink(ErrorTypeHolder eh) {
        return callBool(eh, () -> vdm_.IsUsingCameraLink(eh));
    }

    /** @return true when a client holds the device lock */
    public boolean isVisionDeviceLocked(ErrorTypeHolder eh) {
        return callBool(eh, () -> vdm_.IsVisionDeviceLocked(eh));
    }

    /** Registers a lock callback; @return its id for removeLockCallback */
    public int addLockCallback(LockCallback cb, ErrorTypeHolder eh) {
        // On failure this returns -1 with the reason in the holder, so do not pass that -1 to
        // removeLockCallback.
        return callInt(eh, () -> vdm_.AddLockCallback(cb.ref_, eh));
    }

    /** Removes a lock callback. */
    public ErrorType removeLockCallback(int id) {
        return call(() -> vdm_.RemoveLockCallback(id));
    }

    /** Restarts the device. */
    public ErrorType restart() {
        return call(() -> vdm_.Restart());
    }

    /** Saves the device settings to a file on the device. */
    public ErrorType saveSettings(String fileName) {
        return call(() -> vdm_.SaveSettings(fileName));
    }

    /** @return model, serial number and licence level */
    public VisionDeviceInfo getVisionDeviceInfo(ErrorTypeHolder eh) {
        vdm.VisionDeviceInfo i = call(eh, () -> vdm_.GetVisionDeviceInfo(eh));
        return i == null ? null : new VisionDeviceInfo(i);
    }

    /** @return the licence level; the lite level when it cannot be read */
    public int getLicenseLevel() {
        // A failed read is treated as the lite level, so an unreachable device counts as lite.
        ErrorTypeHolder eh = new ErrorTypeHolder();
        VisionDeviceInfo i = getVisionDeviceInfo(eh);
        return ErrorChecker.isOK(eh) ? i.getLicenseLevel() : VisionDeviceInfo.LITE_LICENSE_LEVEL;
    }

    vdm.UserType currentUserType(ErrorTypeHolder eh) {
        return call(eh, () -> vdm_.GetCurrentUserType(eh));
    }

    void setHighPriorityConnection(boolean b) {
        // The result is dropped, and a communication failure is only reported.
        call(() -> vdm_.SetHighPriorityConnection(b));
    }
}
