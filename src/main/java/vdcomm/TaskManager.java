package vdcomm;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;

import vdm.CommandListHolder;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITaskManager;

/** The task manager of a device: loaded programs, batches of port reads and writes, events, online state. */
public class TaskManager extends VdmObject {

    private final ITaskManager tm_;

    TaskManager(ITaskManager ref, String address) {
        super(ref, address);
        tm_ = ref;
    }

    /** @return a loaded program */
    public InspectionApp getInspectionApp(String appName, ErrorTypeHolder eh) {
        vdm.IInspectionApp a = call(eh, () -> tm_.GetInspectionApp(appName, eh));
        return a == null ? null : new InspectionApp(a, address_);
    }

    /** @return the names of the loaded programs */
    public String[] getInspectionApps(ErrorTypeHolder eh) {
        return call(eh, () -> tm_.GetInspectionApps(eh));
    }

    /** Loads a program file of the device. */
    public void loadInspectionApp(String fileName, long timeoutMs, ErrorTypeHolder eh) {
        // The error goes into the holder because this method returns nothing.
        eh.value = call(() -> tm_.LoadInspectionApp(fileName, timeoutMs));
    }

    /** Unloads a program. */
    public ErrorType removeInspectionApp(String appName, boolean force) {
        return call(() -> tm_.RemoveInspectionApp(appName, force));
    }

    /** @return the program files loaded when the device starts */
    public String[] getAppsToLoadOnStartup(ErrorTypeHolder eh) {
        return call(eh, () -> tm_.GetAppsToLoadOnStartup(eh));
    }

    /** Sets the program files loaded when the device starts. */
    public ErrorType setAppsToLoadOnStartup(String[] apps) {
        return call(() -> tm_.SetAppsToLoadOnStartup(apps));
    }

    /** Runs a batch in one call, reporting communication errors. */
    public ErrorType executeCommands(BatchCommand batch) {
        return executeCommands(batch, true);
    }

    /** Runs a batch in one call; a communication error is reported only when asked. */
    public ErrorType executeCommands(BatchCommand batch, boolean reportErrors) {
        // The holder carries the batch's commands out and the device's replies back in.
        CommandListHolder cmds = new CommandListHolder(batch.toSend());
        IntHolder time = new IntHolder();
        try {
            ErrorType e = tm_.ExecuteCommands(cmds, time);
            // Replies are handed to the batch even when the returned error type is not OK. The
            // batch gets the IP without its port.
            batch.received(cmds.value, time.value, Orb.ip(address_));
            return e;
        } catch (SystemException ex) {
            // When not reporting, a communication failure becomes kCommFailure without going
            // through failed().
            return reportErrors ? failed(ex) : ErrorType.kCommFailure;
        }
    }

    /** @return a device event ("OnlineEvent", "AppOpenedEvent", "AppClosedEvent", "PDMClosedEvent") */
    public Event getEvent(String eventName, ErrorTypeHolder eh) {
        vdm.IEvent e = call(eh, () -> tm_.GetEvent(eventName, eh));
        return e == null ? null : new Event(e, address_);
    }

    /** @return true when the device is online (running its programs) */
    public boolean isOnline(ErrorTypeHolder eh) {
        return callBool(eh, () -> tm_.IsOnline(eh));
    }

    /** Sets the device online or offline. */
    public ErrorType online(boolean online) {
        return call(() -> tm_.Online(online));
    }

    /** @return the kinds of tools, indexed by ToolType value */
    public ToolClassInfo[] getAvailableTools(ErrorTypeHolder eh) {
        vdm.ToolClassInfo[] t = call(eh, () -> tm_.GetAvailableTools(eh));
        if (t == null) {
            return null;
        }
        // Entries are converted in order, so each index still matches its ToolType value.
        ToolClassInfo[] r = new ToolClassInfo[t.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = new ToolClassInfo(t[i]);
        }
        return r;
    }
}
