package vdcomm;

import vdm.ErrorTypeHolder;
import vdm.IUserManager;

/** A user logged on to a device: the connection that the device's callbacks come back on. */
public class UserSession {

    private final VisionDeviceManager vdm_;
    private final IUserManager um_;
    private final int session_;

    UserSession(VisionDeviceManager vdm, IUserManager um, int session) {
        vdm_ = vdm;
        um_ = um;
        session_ = session;
    }

    /** @return the device address "ip:port" */
    public String getVdmAddress() {
        return vdm_.address_;
    }

    /** @return the manager of the device */
    public VisionDeviceManager getVisionDeviceManager() {
        return vdm_;
    }

    /** @return the user's access level, 0 (monitor) to 4 (administrator) */
    public int getAccessLevel(ErrorTypeHolder eh) {
        // A failed read gives null here, and the user then gets level 0, the lowest.
        vdm.UserType t = vdm_.currentUserType(eh);
        // A monitor user gives _kUserMonitor minus itself, which is 0.
        return t == null ? 0 : vdm.UserType._kUserMonitor - t.value();
    }

    /** @return the user's name */
    public String getUserName(ErrorTypeHolder eh) {
        return vdm_.call(eh, () -> um_.GetUserName(session_, eh));
    }

    /** Logs the user off. */
    public void logoff() {
        // The returned error is dropped, so a failed logoff is only seen through ErrorFunnel.
        vdm_.call(() -> um_.Logoff(session_));
    }

    /** Forgets the session without telling the device (the connection is lost). */
    public void abandoned() {
        // The device is never called here, so this still works after the connection is lost.
        Orb.setComStatus(getVdmAddress(), 2);
    }
}
