package pptbeansupport;

/**
 * A bean of which a control panel application may hold only a limited number.
 */
public interface LimitedInstancesListener {

	/**
	 * Get the number of instances allowed in one application.
	 * @return number of instances allowed
	 */
	int getNumberAllowedInstances();

}
