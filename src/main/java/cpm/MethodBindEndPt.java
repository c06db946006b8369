package cpm;

/**
 * One end of a method binding: on the source side the name of an event listener method of a
 * control's bean (for example "actionPerformed"), on the destination side the name of a public
 * method of a control's bean that takes no argument or the event, or the location of a method
 * patch of a device connector.
 */
public class MethodBindEndPt
{
	private Control control_;
	private String methodName_;

	/**
	 * @param control the control
	 * @param methodName the method's name
	 */
	public MethodBindEndPt(Control control, String methodName)
	{
		control_ = control;
		methodName_ = methodName;
	}

	/** @return the control */
	public Control getControl()
	{
		return control_;
	}

	/** @return the method's name */
	public String getMethodName()
	{
		return methodName_;
	}

	/**
	 * Equal only for the same control instance and an equal method name; methodName_ must not be
	 * null here.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof MethodBindEndPt) && ((MethodBindEndPt) o).control_ == control_
			&& ((MethodBindEndPt) o).methodName_.equals(methodName_);
	}

	public int hashCode()
	{
		// Hashes the control by identity, matching equals, which compares controls with ==.
		return System.identityHashCode(control_) ^ methodName_.hashCode();
	}

	/** @return "control.method" */
	public String toString()
	{
		return control_.getName() + "." + methodName_;
	}
}
