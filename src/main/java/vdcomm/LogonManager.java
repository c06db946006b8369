package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IUserManager;

/** Logs users on to a device and handles its lock. */
public class LogonManager {

    private final VisionDeviceManager vdm_;
    private final IUserManager um_;

    private LogonManager(VisionDeviceManager vdm, IUserManager um) {
        vdm_ = vdm;
        um_ = um;
    }

    /**
     * @param ipAddress the device, "ip" or "ip:port"
     * @param errMsg receives the reason when the device cannot be reached
     * @param highPriority whether the connection is a high-priority one
     * @return the logon manager of the device, or null
     */
    public static LogonManager getLogonManager(String ipAddress, StringBuffer errMsg, boolean highPriority) {
        VisionDeviceManager vdm = new VisionDeviceManager(ipAddress);
        ErrorTypeHolder eh = new ErrorTypeHolder();
        IUserManager um = vdm.userManager(eh);
        if (um == null || !ErrorChecker.isOK(eh)) {
            // The message names the address in "ip:port" form and the error type from the holder.
            errMsg.append("Vision device ").append(vdm.address_).append(" not reached: ").append(eh.value);
            return null;
        }
        // High priority is set only after the user manager has been reached.
        if (highPriority) {
            vdm.setHighPriorityConnection(true);
        }
        return new LogonManager(vdm, um);
    }

    /** Logs a user on; @return the session, or null with the error in the holder */
    public UserSession logon(String user, String password, String clientVersion, ErrorTypeHolder eh) {
        // The session id means something only when the holder reports OK, so it is checked before
        // use.
        int session = vdm_.callInt(eh, () -> um_.Logon(user, password, clientVersion, eh));
        if (!ErrorChecker.isOK(eh)) {
            return null;
        }
        // A successful logon marks the device's communication status as OK (0).
        Orb.setComStatus(vdm_.address_, 0);
        return new UserSession(vdm_, um_, session);
    }

    /** Takes the device lock away from the client holding it. */
    public ErrorType revokeLock() {
        return vdm_.call(() -> um_.RevokeLock());
    }

    /** @return the client holding the device lock, empty when none does */
    public String getLockingClient() {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        String c = vdm_.call(eh, () -> um_.GetLockingClient(eh));
        // A null result, including one caused by an error, reads as an empty string, the same as
        // when no client holds the lock.
        return c != null ? c : "";
    }
}
