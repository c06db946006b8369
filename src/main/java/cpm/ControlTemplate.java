package cpm;

/**
 * Controls saved to or read from a template file.
 */
public class ControlTemplate
{
	private Control[] controls_;

	/**
	 * @param controls the controls, each before the ones it contains
	 */
	public ControlTemplate(Control[] controls)
	{
		// The array is kept as given, not copied, and getControls returns that same array.
		controls_ = controls;
	}

	/** @return the controls */
	public Control[] getControls()
	{
		return controls_;
	}

	/** @return the number of controls */
	public int getNumControls()
	{
		return controls_.length;
	}
}
