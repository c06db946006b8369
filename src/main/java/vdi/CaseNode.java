/*
 * Represents one case branch of a switch tool as a node whose children are tools. Renaming goes
 * through the owning SwitchTool. Deleting removes each child tool and then demotes the case port,
 * and removing a child refreshes the switch tool. The nested Reference is cached in VDICache by
 * address and builds its CaseNode lazily on the first getNode.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.Property;
import framework.PropertyNodeReference;

import vdcomm.AggregateTool;
import vdcomm.Task;

import vdm.ErrorTypeHolder;

public class CaseNode extends Node1
    implements Deleteable
{

    CaseNode(CaseNode.Reference nodeRef, AggregateTool vdcommTool, SwitchTool switchTool)
    {
        super(nodeRef, vdcommTool);
        switchTool_ = switchTool;
        caseNodeRef_ = nodeRef;
    }

    public synchronized void setName(String name)
    {
        // The old address must be read before nodeName_ changes, because getAddress takes its name
        // from nodeName_; VDICache then moves the entry from the old key to the new one.
        VDIAddress oldAddress = caseNodeRef_.getAddress();
        caseNodeRef_.nodeName_ = name;
        VDIAddress newAddress = caseNodeRef_.getAddress();
        VDICache.setName(oldAddress, newAddress);
    }

    public synchronized boolean removeChildTool(Runnable1.Reference childToolRef)
    {
        Task1 task = getTask();
        // After removal the switch tool is refreshed and told that a tool was removed; the result
        // is always true.
        task.removeToolFromTask(childToolRef);
        switchTool_.refreshImpl1(true);
        switchTool_.removedTool();
        return true;
    }

    public void delete()
    {
        ElementReference childrenRefs[] = ((CaseNode)caseNodeRef_.getElement()).getChildReferences();
        for(int i = 0; i < childrenRefs.length; i++)
        {
            // Children that are not tool references are skipped, and each tool is removed through
            // whatever element its reference names as parent.
            if(!(childrenRefs[i] instanceof Runnable1.Reference))
                continue;
            Runnable1.Reference childRef = (Runnable1.Reference)childrenRefs[i];
            ElementReference parentReference = childRef.getParent();
            ChildToolMutable parent = (ChildToolMutable)parentReference.getElement();
            parent.removeChildTool(childRef);
        }

        // The demotion is wrapped in clientRemovingPort(true/false). The false call is always
        // made, and an exception is passed on to the caller.
        switchTool_.clientRemovingPort(true);
        try
        {
            switchTool_.demotePort(caseNodeRef_.nodeName_);
        }
        finally
        {
            switchTool_.clientRemovingPort(false);
        }
    }

    protected Property createNameProperty(Node1.Reference nodeRef)
    {
        return new CaseNodeNameProperty_(nodeRef);
    }

    private SwitchTool switchTool_;
    private CaseNode.Reference caseNodeRef_;

    protected class CaseNodeNameProperty_ extends VDIAbstractProperty
    {

        public Element getValue()
            throws NotGettableException
        {
            VTString vtString = new VTString(CaseNode.this.getName());
            return vtString;
        }

        public void setValue(Element element)
            throws ClassCastException, NotSettableException
        {
            VTString newNodeName = (VTString)element;
            // The rename goes through the switch tool with the current and new names rather than
            // through setName directly.
            CaseNode.this.switchTool_.renameCaseNode(CaseNode.this.getName(), newNodeName.get());
        }

        public CaseNodeNameProperty_(Node1.Reference nodeRef)
        {
            super("Name", null, nodeRef, VTString.getType(), true, true);
        }
    }


    public static class Reference extends Node1.Reference
        implements ElementReference, VDICache.VDICacheElement, PropertyNodeReference
    {

        protected Reference(VDIAddress parentAddress, String nodeName, Port1.Reference portRef)
        {
            super(parentAddress, nodeName);
            casePortRef_ = portRef;
        }

        public synchronized Node1 getNode()
        {
            // The node is built on the first call and reused after that; synchronization ensures
            // concurrent callers share one node. The parent element must be a SwitchTool or the
            // cast throws.
            if(node_ == null)
            {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                Task1 task = owner_.getTask();
                VisionDevice1 visionDevice = owner_.getVisionDevice();
                Task vdcommTask = task.getVdcommTask();
                AggregateTool vdcommTool = vdcommTask.getAggregateTool(toolName_, eth);
                VDIException.checkAndThrow(visionDevice, eth);
                node_ = new CaseNode(this, vdcommTool, (SwitchTool)parent_.getElement());
            }
            return node_;
        }

        public synchronized VDIAddress getAddress()
        {
            VDIAddress address = super.getAddress();
            // Takes the parent-based address from the superclass and replaces its name with this
            // node's name.
            address.setName(nodeName_);
            return address;
        }

        public static CaseNode.Reference getReferenceFor(VDIAddress address, String nodeName, Port1.Reference portRef)
        {
            // Holding the cache lock turns the lookup and insert into one step, so each address
            // has a single Reference. An existing entry is returned as is, and the nodeName and
            // portRef given here are then ignored.
            synchronized(VDICache.getVDICache())
            {
                CaseNode.Reference element = (CaseNode.Reference)VDICache.getCacheElement(address);
                if(element == null)
                {
                    element = new CaseNode.Reference(address, nodeName, portRef);
                    VDICache.addCacheElement(element);
                }
                return element;
            }
        }

        /**
         * The node's property is its case port, resolved through the stored port reference.
         */
        public Property getProperty()
        {
            return getPort();
        }

        public Port1 getPort()
        {
            return casePortRef_.getPort();
        }

        private Port1.Reference casePortRef_;
    }

}
