package cpm;

import javax.swing.JPanel;

/**
 * The bean of a control panel: the surface that the panel's controls are placed on.
 */
public class CPanelBean extends JPanel
{
	/** An empty surface without a layout manager. */
	public CPanelBean()
	{
		// A null layout, so the controls keep the bounds set on them.
		super(null);
	}
}
