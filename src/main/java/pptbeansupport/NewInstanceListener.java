package pptbeansupport;

/**
 * A bean that is told when the designer has finished creating a new instance of it.
 */
public interface NewInstanceListener {

	/**
	 * Called once a new instance has been created and placed.
	 */
	void newInstanceComplete();

}
