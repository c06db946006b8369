package pptbeansupport;

import javax.swing.JPanel;

/**
 * A bean that is told what happens to it on a panel.
 */
public interface PanelListener {

	/**
	 * Called when the bean is added to a panel.
	 * @param panel the panel
	 */
	void addedToPanel(JPanel panel);

	/**
	 * Called when the bean is removed from a panel.
	 * @param panel the panel
	 */
	void removedFromPanel(JPanel panel);

	/**
	 * Called when the bean is selected on its panel.
	 */
	void selectedOnPanel();

	/**
	 * Called when the beans inside this one have been put in a new order.
	 * @param children the beans inside, in their new order
	 */
	void contentsReordered(Object[] children);

}
