/*
 * Wraps a device-side call-task tool so the UI can read and change which task it calls, and
 * re-sync it with that task. The constructor builds one Task property and one Resync method.
 * refreshImpl1 reads the called-task name from the device, caches it as calledTask_, and chooses
 * which property and method arrays are exposed. Setting the task or resyncing sends the request to
 * the device, checks the returned error, then refreshes the cache tree. A tool whose ToolType
 * carries a composite-tool path exposes no properties or methods, refuses task changes and hides
 * two timing ports.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotEnabledException;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;

import vdcomm.AggregateTool;
import vdcomm.CallTaskTool;
import vdcomm.PortDescription;
import vdcomm.Task;
import vdcomm.Tool;

import vdm.ErrorTypeHolder;

public class CallTaskTool1 extends Tool1
{

    /**
     * Holds the called task as last read from, or accepted by, the device. It is null until
     * refreshImpl1 runs, and getCalledTask dereferences it, so that must have happened first.
     */
    private VTTask calledTask_;
    private TaskProperty taskProperty_;
    private PropertyReference callTaskProperties_[];
    private PropertyReference compositeToolProperties_[];
    /**
     * Points at either the call-task arrays or the empty composite arrays; it is chosen again on
     * each refreshImpl1.
     */
    private PropertyReference properties_[];
    private ResyncMethod resyncMethod_;
    private MethodReference callTaskMethods_[];
    private MethodReference compositeToolMethods_[];
    private MethodReference methods_[];
    private ToolType type_;
    private CallTaskTool vdcommCallTaskTool_;

    public CallTaskTool1(Runnable1.Reference runnableRef, ToolType type, Task vdcommTask, AggregateTool vdcommTool)
    {
        super(runnableRef, type, vdcommTask, vdcommTool, false);
        taskProperty_ = new TaskProperty(runnableRef, true);
        callTaskProperties_ = (new PropertyReference[] {
            taskProperty_.getReference()
        });
        compositeToolProperties_ = new PropertyReference[0];
        resyncMethod_ = new ResyncMethod(runnableRef);
        callTaskMethods_ = (new MethodReference[] {
            resyncMethod_.getReference()
        });
        compositeToolMethods_ = new MethodReference[0];
        type_ = type;
        // vdcommTool_ is the inherited field set by the super constructor, so this cast is only
        // valid after super has run; it throws unless the device tool is a CallTaskTool.
        vdcommCallTaskTool_ = (CallTaskTool)vdcommTool_;
        refresh(true);
    }

    public synchronized void run()
    {
        try
        {
            // The cache tree is refreshed only when the run fails, and the same exception is then
            // rethrown to the caller.
            super.run();
            return;
        }
        catch(RuntimeException e)
        {
            VDICache.refreshTree(runnableRef_);
            throw e;
        }
    }

    public synchronized void runAll()
    {
        try
        {
            super.runAll();
            return;
        }
        catch(RuntimeException e)
        {
            VDICache.refreshTree(runnableRef_);
            throw e;
        }
    }

    public synchronized VTTask getCalledTask()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        Task1 thisTask = getTask();
        // Legal values are recomputed on every read, relative to this task's full name, so the
        // choices follow the device's current tasks.
        calledTask_.refreshLegalValues(visionDevice, thisTask.getFullName());
        return calledTask_;
    }

    public synchronized void setCalledTask(VTTask calledTask)
        throws NotSettableException
    {
        if(type_.isCompositeTool())
            throw new NotSettableException();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String calledTaskString = calledTask.get();
        // The localized "None" entry maps to an empty task name on the device, which reverses the
        // mapping done in refreshImpl1.
        if(calledTaskString.equals(Localizer.getString("None")))
            calledTaskString = "";
        eth.value = vdcommCallTaskTool_.setTaskName(calledTaskString);
        // If the device rejects the name, checkAndThrow throws before calledTask_ is replaced, so
        // local state changes only after the device accepts it.
        VDIException.checkAndThrow(runnableRef_, eth);
        calledTask_ = calledTask;
        VDICache.refreshTree(runnableRef_);
    }

    protected void resync()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // Asks the device tool to sync with its called task; the following cache refresh lets
        // dependent elements pick up the result.
        eth.value = vdcommCallTaskTool_.syncWithTask();
        VDIException.checkAndThrow(runnableRef_, eth);
        VDICache.refreshTree(runnableRef_);
    }

    protected synchronized void refreshImpl1(boolean deviceStateChanged)
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String calledTaskName = vdcommCallTaskTool_.getTaskName(eth);
        // Error code 19 from getTaskName is not thrown, and the returned name is used as is; any
        // other error is passed to checkAndThrow.
        if(eth.value.value() != 19)
            VDIException.checkAndThrow(runnableRef_, eth);
        // An empty device name is shown as the localized "None": "" becomes that string here, and
        // setCalledTask turns it back into "".
        if(calledTaskName.equals(""))
            calledTaskName = Localizer.getString("None");
        Runnable1.Reference toolReference = getReference();
        Task1 thisTask = toolReference.getTask();
        calledTask_ = new VTTask(calledTaskName);
        calledTask_.refreshLegalValues(visionDevice, thisTask.getFullName());
        // Composite tools get empty arrays, so they show neither the Task property nor the Resync
        // method.
        if(type_.isCompositeTool())
        {
            properties_ = compositeToolProperties_;
            methods_ = compositeToolMethods_;
        } else
        {
            properties_ = callTaskProperties_;
            methods_ = callTaskMethods_;
        }
    }

    protected PropertyReference[] getPropertyReferencesImpl1()
    {
        return properties_;
    }

    protected MethodReference[] getMethodReferencesImpl1()
    {
        return methods_;
    }

    protected PortDescription[] getPortDescriptions()
    {
        PortDescription portDescriptions[] = super.getPortDescriptions();
        // For composite tools the two timing ports are dropped. For example, ports A,
        // UsecsSinceRun and B become A and B. Other tools return the superclass list unchanged.
        if(type_.isCompositeTool())
        {
            Vector portDescriptionList = new Vector();
            for(int i = 0; i < portDescriptions.length; i++)
            {
                String portName = portDescriptions[i].getName();
                if(!portName.equals("UsecsSinceRun") && !portName.equals("UsecsSinceTrigger"))
                    portDescriptionList.add(portDescriptions[i]);
            }

            portDescriptions = new PortDescription[portDescriptionList.size()];
            portDescriptions = (PortDescription[])portDescriptionList.toArray(portDescriptions);
        }
        return portDescriptions;
    }

    protected boolean isPortNameLocalizable(String portName)
    {
        return portName.equals("UsecsSinceRun") || portName.equals("UsecsSinceTrigger");
    }

    protected String localizePortName(String portName)
    {
        String name = portName;
        // Composite tools keep their raw port names. Other tools look the name up, and a null
        // result or one starting with "!" falls back to the raw name.
        if(!type_.isCompositeTool())
            name = Localizer.getString(portName);
        if(name == null || name.startsWith("!"))
            name = portName;
        return name;
    }

    private class TaskProperty extends VDIAbstractProperty
    {

        public Element getValue()
            throws NotGettableException
        {
            return getCalledTask();
        }

        public void setValue(Element value)
            throws ClassCastException, NotSettableException
        {
            // A value that is not a VTTask throws ClassCastException. A composite tool throws
            // NotSettableException from setCalledTask, even though this property was built
            // settable.
            VTTask vtTask = (VTTask)value;
            setCalledTask(vtTask);
        }

        public TaskProperty(ElementReference elementReference, boolean isSettable)
        {
            super("Task", null, elementReference, VTTask.getType(), true, isSettable);
        }
    }


    public static class ToolType extends vdi.ToolType
    {

        /**
         * True only for types built by the Task1 constructor, which is the only place
         * compositeToolPath_ is assigned.
         */
        public boolean isCompositeTool()
        {
            return compositeToolPath_ != null;
        }

        Runnable1 createTool1(Runnable1.Reference runnableRef, Task vdcommTask, Tool vdcommTool)
        {
            return new CallTaskTool1(runnableRef, this, vdcommTask, (AggregateTool)vdcommTool);
        }

        protected Tool createNewToolImpl(VisionDevice1 visionDevice, Task vdcommTask, String toolName)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            CallTaskTool ctt = vdcommTask.createCallTaskTool(toolName, eth);
            VDIException.checkAndThrow(visionDevice, eth);
            // For a composite type, the new device tool is bound at once to the composite task's
            // full path.
            if(isCompositeTool())
            {
                eth.value = ctt.setTaskName(compositeToolPath_);
                VDIException.checkAndThrow(visionDevice, eth);
            }
            return ctt;
        }

        vdi.ToolType getSubType(VisionDevice1 visionDevice, Tool vdcommTool)
        {
            vdi.ToolType subType = this;
            ErrorTypeHolder eth = new ErrorTypeHolder();
            CallTaskTool vdcommCallTaskTool = (CallTaskTool)vdcommTool;
            boolean found = true;
            String calledTaskName = vdcommCallTaskTool.getTaskName(eth);
            // Error code 19 leaves found false, so no task lookup is made and this base type is
            // returned.
            if(eth.value.value() == 19)
                found = false;
            else
                VDIException.checkAndThrow(visionDevice, eth);
            if(found)
            {
                Task1.Reference calledTaskReference = Task1.Reference.getTaskReferenceFor(visionDevice, calledTaskName);
                Task1 calledTask = calledTaskReference.getTask();
                // When the called task is itself a composite tool, its type replaces this one. If
                // that type can't be read, the stack trace is printed and this type is kept.
                if(calledTask.isCompositeTool())
                    try
                    {
                        subType = calledTask.getCompositeToolType();
                    }
                    catch(NotGettableException e)
                    {
                        e.printStackTrace();
                    }
            }
            return subType;
        }

        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
        {
            super(nameKey, iconKey, toolType, toolTip);
        }

        /**
         * No explicit super call is made, so the fields are assigned here directly; the small icon
         * is the large icon scaled to 16 by 16 pixels.
         */
        ToolType(Task1 compositeTool)
        {
            name_ = compositeTool.getCompositeToolName();
            icon_ = compositeTool.getCompositeToolIcon();
            Image image = icon_.getImage();
            smallIcon_ = new ImageIcon(image.getScaledInstance(16, 16, 4));
            toolType_ = vdm.ToolType.kCallTaskTool;
            compositeToolPath_ = compositeTool.getFullName();
        }

        private String compositeToolPath_;
    }


    public class ResyncMethod extends VDIAbstractMethod
    {

        public void execute()
            throws NotEnabledException
        {
            resync();
        }

        public ResyncMethod(ElementReference elementReference)
        {
            // The button label comes from the localizer, and a notification event built on the
            // same element reference is passed along; execute runs resync.
            super(Localizer.getString("Sync_Button_Label"), null, elementReference, true, new VDINotificationEvent(112, elementReference));
        }
    }

}
