package pptbeansupport;

/**
 * A control that holds other controls and is told when it has been restored from a copy.
 */
public interface GroupControlListener {

	/**
	 * Called after the control and its children have been pasted from a copy.
	 * @param childBeans the copied children
	 */
	void restoredFromCopy(Object[] childBeans);

}
