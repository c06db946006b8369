package vdi;

import framework.ElementReference;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.ArrayList;

import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Task;
import vdcomm.Tool;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Switch tool: runs one of its cases. A case is a port of the tool for which the device names an
 * aggregate tool; its children are the case nodes.
 */
public class SwitchTool extends Tool1
{
    /**
     * Cached case references. Null means not built yet or dropped by refreshImpl1, and the next
     * getChildReferencesImpl rebuilds it.
     */
    private CaseNode.Reference[] cases_;

    SwitchTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    private String getCaseTool(String portName)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String toolName = ((vdcomm.SwitchTool) vdcommTool_).getTool(portName, eth);
        // Any device error gives null, which callers read as "not a case".
        return ErrorChecker.isOK(eth) ? toolName : null;
    }

    @Override
    protected synchronized void refreshImpl1(boolean deviceStateChanged)
    {
        // Dropping the cache makes the next child query ask the device again which ports are
        // cases.
        cases_ = null;
    }

    @Override
    protected synchronized ElementReference[] getChildReferencesImpl()
    {
        if (cases_ == null)
        {
            VDIAddress address = runnableRef_.getAddress();
            PropertyReference[] properties = getPropertyReferences();
            ArrayList<CaseNode.Reference> cases = new ArrayList<CaseNode.Reference>();
            for (int i = 0; i < properties.length; i++)
            {
                String name = properties[i].getProperty().getName();
                // Only ports are asked about. Other properties, and ports the device names no tool
                // for, are skipped.
                String toolName = (properties[i] instanceof Port1.Reference) ? getCaseTool(name) : null;
                if (toolName == null)
                    continue;
                CaseNode.Reference caseRef = CaseNode.Reference.getReferenceFor(
                        new VDIAddress(address, address.getOwnerAddress(), name), name, (Port1.Reference) properties[i]);
                // Records the aggregate tool the device named for this case.
                caseRef.toolName_ = toolName;
                cases.add(caseRef);
            }
            cases_ = cases.toArray(new CaseNode.Reference[cases.size()]);
        }
        return cases_;
    }

    /** @return false when the switch's own input is a boolean, whose two cases must stay */
    public boolean canRemoveACase()
    {
        PortDescription[] ports = getPortDescriptions();
        for (int i = 0; i < ports.length; i++)
        {
            // A writable boolean port that is not itself a case counts as the switch's input. The
            // first one found forbids removal, and with none, removal is allowed.
            if (ports[i].isWriteable() && ports[i].getType().value() == DataType._kBoolean
                    && getCaseTool(ports[i].getName()) == null)
                return false;
        }
        return true;
    }

    /**
     * Told around the demotion of a case port; the device sends no port events that would need
     * ignoring meanwhile.
     * @param removing true before, false after the demotion
     */
    void clientRemovingPort(boolean removing)
    {
    }

    /**
     * Whether a port is a case; cases are the promoted ports of a switch.
     * @param portName port's name
     * @return true for a case
     */
    @Override
    protected boolean isPortPromoted(String portName)
    {
        return getCaseTool(portName) != null;
    }

    /**
     * Remove a case on the device, with its port and its tool.
     * @param portName case's name
     */
    @Override
    protected void demotePort(String portName)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = ((vdcomm.SwitchTool) vdcommTool_).removeCaseNode(portName);
        // Throws on a device error, so the local state is refreshed only after a successful
        // removal.
        VDIException.checkAndThrow(runnableRef_, eth);
        refresh(true);
    }

    /** Refresh the cases after a tool was removed from one. */
    void removedTool()
    {
        // Builds the case list first if a refresh dropped it.
        ElementReference[] cases = getChildReferencesImpl();
        for (int i = 0; i < cases.length; i++)
            ((CaseNode.Reference) cases[i]).refresh(true);
    }

    /**
     * Rename a case on the device and its node.
     * @param oldName case's name
     * @param newName new name
     * @throws NotSettableException never; the device reports a refused name as an error
     */
    void renameCaseNode(String oldName, String newName) throws NotSettableException
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = ((vdcomm.SwitchTool) vdcommTool_).renameCaseNode(oldName, newName);
        // Local names change only after the device accepted the rename.
        VDIException.checkAndThrow(runnableRef_, eth);
        ElementReference[] cases = getChildReferencesImpl();
        for (int i = 0; i < cases.length; i++)
        {
            CaseNode.Reference caseRef = (CaseNode.Reference) cases[i];
            // Cases are matched by their old name. The port reference and the node both take the
            // new name so they stay in step with the device.
            if (caseRef.nodeName_.equals(oldName))
            {
                caseRef.getPort().getReference().portName_ = newName;
                ((CaseNode) caseRef.getNode()).setName(newName);
            }
        }
        refresh(true);
    }

    /**
     * Type of switch tools.
     */
    public static class ToolType extends vdi.ToolType
    {
        /**
         * Create the type.
         * @param nameKey type's name
         * @param iconKey icon path
         * @param toolType device tool type
         * @param toolTip tool tip
         */
        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
        {
            super(nameKey, iconKey, toolType, toolTip);
        }

        @Override
        Runnable1 createTool1(Runnable1.Reference reference, Task vdcommTask, Tool vdcommTool)
        {
            return new SwitchTool(reference, this, vdcommTask, vdcommTool);
        }
    }
}
