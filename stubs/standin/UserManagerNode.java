package standin;

import java.util.HashMap;
import java.util.Map;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** Logons and the device lock (IUserManager). The stand-in keeps no user accounts: any user may log on. */
class UserManagerNode extends Node {

    private final Map<Integer, String> sessions_ = new HashMap<Integer, String>();
    private int nextSession_;

    UserManagerNode(VisionDeviceStandIn dev, Node parent) {
        super(dev, parent, "User Manager", vdm.IUserManagerOperations.class);
    }

    public int Logon(String user, String password, String clientVersion, ErrorTypeHolder e) {
        sessions_.put(++nextSession_, user);
        return nextSession_;
    }

    public ErrorType Logoff(int session) {
        return sessions_.remove(session) != null ? ErrorType.kOk : ErrorType.kNotFound;
    }

    public String GetUserName(int session, ErrorTypeHolder e) {
        String user = sessions_.get(session);
        e.value = user == null ? ErrorType.kNotFound : ErrorType.kOk;
        return user;
    }

    public ErrorType RevokeLock() {
        if (dev_.manager_.lockedBy_ != null) {
            dev_.manager_.lockedBy_ = null;
            dev_.manager_.lockChanged(false);
        }
        return ErrorType.kOk;
    }

    public String GetLockingClient(ErrorTypeHolder e) {
        return dev_.manager_.lockedBy_;
    }
}
