package vdi;

import framework.ElementReference;
import framework.ValueType;

/**
 * The device's system log, with its log entries as a property.
 */
public class SystemLogManagerSystemObject extends SystemObject
{
    SystemLogManagerSystemObject(Runnable1.Reference reference)
    {
        // readOnly is true, so the log is display only and none of its ports can be set.
        super(reference, new ToolType(PackageConstants.ELEMENT_NAME_SYSTEM_LOG_MANAGER,
                PackageConstants.ELEMENT_ICON_SYSTEM_LOG_MANAGER, vdm.ToolType.kAbortTool), true);
    }

    /**
     * The log entries, a list shown expanded or not.
     */
    public abstract static class LogEntriesProperty extends VDIAbstractProperty
    {
        /**
         * Defaults to false, so the entries are collapsed until setExpanded(true).
         */
        private boolean isExpanded_;

        protected LogEntriesProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                                     boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }

        /** @return whether the entries are shown expanded */
        public boolean isExpanded()
        {
            return isExpanded_;
        }

        /** @param expanded whether the entries are shown expanded */
        public void setExpanded(boolean expanded)
        {
            isExpanded_ = expanded;
        }
    }
}
