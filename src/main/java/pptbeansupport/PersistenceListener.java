package pptbeansupport;

/**
 * A bean that is told when the panel holding it is saved or restored.
 */
public interface PersistenceListener {

	/**
	 * Called before the bean is saved.
	 */
	void persistenceStarting();

	/**
	 * Called after the bean has been saved.
	 */
	void persistenceComplete();

	/**
	 * Called after the bean has been restored from a saved panel.
	 */
	void restoredFromStorage();

}
