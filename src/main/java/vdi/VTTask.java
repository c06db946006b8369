package vdi;

import framework.EnumeratedStringValue;
import framework.ValueType;

import java.util.ArrayList;

import vdcomm.InspectionApp;
import vdcomm.TaskManager;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Name of a task on the device ("Program.Task"), chosen from the device's tasks or the localized
 * "None".
 */
public class VTTask extends VTString implements EnumeratedStringValue
{
    /**
     * Until refreshLegalValues() runs, the localized "None" is the only legal value.
     */
    private String[] legalValues_ = { Localizer.getString("None") };

    /**
     * Create a task value.
     * @param taskName full task name, or the localized "None"
     */
    public VTTask(String taskName)
    {
        super(taskName);
    }

    /**
     * Read the legal values from the device: "None" and every task's full name except the caller.
     * @param visionDevice device
     * @param callerFullName full name of the task that may not be chosen
     */
    public synchronized void refreshLegalValues(VisionDevice1 visionDevice, String callerFullName)
    {
        ArrayList<String> values = new ArrayList<String>();
        // "None" always comes first, even when the device has no tasks.
        values.add(Localizer.getString("None"));
        ErrorTypeHolder eth = new ErrorTypeHolder();
        TaskManager taskManager = visionDevice.getTaskManager();
        String[] apps = taskManager.getInspectionApps(eth);
        // legalValues_ is assigned only at the end, so a device error thrown here or in the loop
        // leaves the previous list in place.
        VDIException.checkAndThrow(visionDevice, eth);
        for (int i = 0; i < apps.length; i++)
        {
            InspectionApp app = taskManager.getInspectionApp(apps[i], eth);
            VDIException.checkAndThrow(visionDevice, eth);
            String[] tasks = app.getTasks(eth);
            VDIException.checkAndThrow(visionDevice, eth);
            for (int j = 0; j < tasks.length; j++)
            {
                String fullName = apps[i] + "." + tasks[j];
                // The caller's own task is left out, so a task cannot choose itself.
                if (!fullName.equals(callerFullName))
                    values.add(fullName);
            }
        }
        // A new array replaces the old one, and getLegalValues() returns that array itself.
        legalValues_ = values.toArray(new String[values.size()]);
    }

    /** @return "None" and the tasks found by the last refresh */
    public synchronized String[] getLegalValues()
    {
        return legalValues_;
    }

    /**
     * Get the type of task values.
     * @return task type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Task", DataType.kString);
    }
}
