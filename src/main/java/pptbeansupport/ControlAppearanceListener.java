package pptbeansupport;

/**
 * A control that follows the appearance chosen for the controls of a panel.
 */
public interface ControlAppearanceListener {

	/**
	 * Called when the appearance changes.
	 * @param appearance the new appearance
	 * @return true when the control took the appearance
	 */
	boolean appearanceChanged(int appearance);

	/**
	 * Get the names of the properties that make up the control's appearance.
	 * @return property names
	 */
	String[] getAppearanceProperties();

}
