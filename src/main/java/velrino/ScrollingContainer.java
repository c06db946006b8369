package velrino;

import java.util.ArrayList;

/**
 * A container control that scrolls its children. The designer refuses to paste controls into it
 * and tells it when its children move or when it has been copied.
 */
public interface ScrollingContainer {

	/** Called after the container or one of its children was moved on the panel. */
	void controlMoved();

	/**
	 * Called after the container was pasted.
	 *
	 * @param beans the beans of its pasted children, or null
	 * @param fromTemplate whether the paste came from a template
	 */
	void clonedContainer(Object[] beans, boolean fromTemplate);

	/**
	 * Gives the beans that a copy of the selected beans must also take along.
	 *
	 * @param selectedBeans the selected beans
	 * @return the beans to copy
	 */
	ArrayList fetchLocalCopiedBeans(ArrayList selectedBeans);
}
