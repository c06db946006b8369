package vdi;

import framework.Element;
import framework.ElementReference;
import framework.NotSettableException;
import framework.Property;
import framework.PropertyReference;

import vdcomm.AggregateTool;

import vdm.ErrorTypeHolder;

/**
 * A named body of a flow tool (a case, a branch, a loop body), backed by a device aggregate tool
 * whose tools are its children.
 */
public abstract class Node1 extends VDIAbstractElement implements ChildToolMutable
{
    private Node1.Reference nodeRef_;
    private AggregateTool vdcommRunTool_;
    private Property nameProperty_;
    private Runnable1.Reference[] children_;

    /**
     * Create a node.
     * @param nodeRef node's reference
     * @param vdcommRunTool device aggregate tool holding the node's tools
     */
    protected Node1(Node1.Reference nodeRef, AggregateTool vdcommRunTool)
    {
        nodeRef_ = nodeRef;
        vdcommRunTool_ = vdcommRunTool;
        // createNameProperty can be overridden and runs inside this constructor, so an override
        // must not rely on its own subclass's fields, which are still unset at this point.
        nameProperty_ = createNameProperty(nodeRef);
        // Fills children_ at once, so getChildReferences never returns null; a device error while
        // listing tools throws out of the constructor.
        refresh(true);
    }

    /**
     * Make the node's Name property; here it can only be read.
     * @param nodeRef node's reference
     * @return the property
     */
    protected Property createNameProperty(Node1.Reference nodeRef)
    {
        // Parent is null and the owner is the node; the value is read from the reference's name on
        // every get, so a later rename shows at once.
        return new VDIAbstractProperty("Name", null, nodeRef, VTString.getType(), true, false)
        {
            public Element getValue()
            {
                return new VTString(Node1.this.getName());
            }

            public void setValue(Element value) throws NotSettableException
            {
                throw new NotSettableException();
            }
        };
    }

    @Override
    public String getName()
    {
        return nodeRef_.nodeName_;
    }

    @Override
    public Node1.Reference getReference()
    {
        return nodeRef_;
    }

    /** @return the task holding the node */
    public Task1 getTask()
    {
        return nodeRef_.owner_.getTask();
    }

    /** @return the device aggregate tool holding the node's tools */
    public AggregateTool getVdcommRunTool()
    {
        return vdcommRunTool_;
    }

    @Override
    public synchronized void refresh(boolean deviceStateChanged)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] toolNames = vdcommRunTool_.getToolList(eth);
        // Throws before children_ is touched, so a failed read leaves the previous child list in
        // place.
        VDIException.checkAndThrow(nodeRef_.owner_, eth);
        VDIAddress address = nodeRef_.getAddress();
        Runnable1.Reference[] children = new Runnable1.Reference[toolNames.length];
        for (int i = 0; i < toolNames.length; i++)
            children[i] = Runnable1.Reference.getReferenceFor(new VDIAddress(address, address.getOwnerAddress(), toolNames[i]));
        // Replaced as a whole, never edited in place, so an array already returned by
        // getChildReferences keeps its old contents.
        children_ = children;
    }

    @Override
    public synchronized ElementReference[] getChildReferences()
    {
        return children_;
    }

    @Override
    public PropertyReference[] getPropertyReferences()
    {
        return new PropertyReference[] { nameProperty_.getReference() };
    }

    /**
     * Remove a child tool from the device.
     * @param childToolRef the child tool
     * @return true
     */
    public synchronized boolean removeChildTool(Runnable1.Reference childToolRef)
    {
        // The task removes the tool; the refresh then re-reads the device tool list so the removed
        // child drops out. Always returns true.
        getTask().removeToolFromTask(childToolRef);
        refresh(true);
        return true;
    }

    /**
     * Reference to a node. The node is made by the subclass's reference on first use; toolName_
     * names the device aggregate tool behind it.
     */
    public static class Reference implements ElementReference, VDICache.VDICacheElement
    {
        private VDIAddress address_;
        protected Node1 node_;
        protected Runnable1.Reference owner_;
        protected String toolName_;
        protected ElementReference parent_;
        protected String nodeName_;

        /**
         * Create a node reference; the owner is the task, the parent the flow tool.
         * @param address node's address
         * @param nodeName node's name
         */
        protected Reference(VDIAddress address, String nodeName)
        {
            address_ = address;
            nodeName_ = nodeName;
            owner_ = Task1.Reference.getReferenceFor(address.getOwnerAddress());
            // Found only through the cache, so parent_ stays null unless the flow tool's reference
            // was cached before this one was made.
            parent_ = (ElementReference) VDICache.getCacheElement(address.getParentAddress());
        }

        /** @return the node, null until made */
        public synchronized Node1 getNode()
        {
            return node_;
        }

        /** @return the node */
        public Element getElement()
        {
            return getNode();
        }

        /** @return the flow tool's reference */
        public ElementReference getParent()
        {
            return parent_;
        }

        /** @return the task's reference */
        public ElementReference getOwner()
        {
            return owner_;
        }

        /** @return the node's address, which its children's addresses share as their parent */
        public synchronized VDIAddress getAddress()
        {
            return address_;
        }

        /**
         * Refresh the node if it was made.
         * @param deviceStateChanged whether the device state changed
         */
        public void refresh(boolean deviceStateChanged)
        {
            Node1 node;
            // Reads node_ under the lock but refreshes outside it, so the device call does not
            // hold this reference's lock.
            synchronized (this)
            {
                node = node_;
            }
            if (node != null)
                node.refresh(deviceStateChanged);
        }
    }
}
